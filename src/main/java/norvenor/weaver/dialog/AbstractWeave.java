/*
 * Runs a subclass operation on a worker thread inside a cancellable progress dialog, and keeps
 * error text in errLog for the caller to read after exec() returns. On cancellation errLog is
 * copied from DebugCodeWeaver.errLog; another failure is logged and its text is errLog.
 */
package norvenor.weaver.dialog;

import norvenor.debug.Logger;
import norvenor.weaver.DebugCodeWeaver;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractWeave {
	protected Shell shell;

	public AbstractWeave(Shell shell) {
		this.shell = shell;
	}

	protected String errLog = "";

	public String getErrLog() {
		return errLog;
	}

	abstract protected  void exec(IProgressMonitor monitor);

	public final void exec() {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor pm) {
				exec(pm);
			}
		};
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			// fork=true keeps the work off the UI thread; cancelable=true enables the Cancel
			// button.
			dialog.run(true, true, op);
		} catch (InterruptedException e) {
			Logger.log("operation canceled");
			errLog = DebugCodeWeaver.errLog.toString();
		} catch (Exception e) {
			Logger.log(e);
			errLog = e instanceof InvocationTargetException ? e.getCause().toString() : e.toString();
		}
	}

}
