/*
 * Progress-dialog operation that runs DebugCodeWeaver.weaveOne on a single file and keeps its
 * returned text in errLog.
 */
package norvenor.weaver.dialog;

import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class WeaveOne extends AbstractWeave {

	protected IFile file;

	public WeaveOne(IFile file, Shell shell) {
		super(shell);
		this.file = file;
	}
	protected void exec(IProgressMonitor monitor) {
		monitor.setTaskName("weaving this file");
	  // Written on the worker thread, so getErrLog sees the result only once exec() has returned.
	  errLog =	DebugCodeWeaver.weaveOne(file, monitor);

	}

}
