/*
 * Progress-dialog operation that runs DebugCodeWeaver.unweaveAll over a project; it keeps no
 * result and never assigns errLog itself.
 */
package norvenor.weaver.dialog;

import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class UnWeaveAll extends AbstractWeave{
	IProject project;
	public UnWeaveAll(IProject project, Shell shell) {
		super(shell);
		this.project = project;
	}
	protected void exec(IProgressMonitor monitor) {
		monitor.setTaskName("unweaving all classes");
		DebugCodeWeaver.unweaveAll(project, monitor);
	}
}
