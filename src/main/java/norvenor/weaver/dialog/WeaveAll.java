/*
 * Progress-dialog operation that runs DebugCodeWeaver.weaveAll on a project and stores the
 * returned text in errLog for getErrLog.
 */
package norvenor.weaver.dialog;

import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class WeaveAll extends AbstractWeave{
	IProject project;
	public WeaveAll(IProject project, Shell shell) {
		super(shell);
		this.project = project;
	}

	protected void exec(IProgressMonitor monitor) {
		monitor.setTaskName("weaving all classes");
	 errLog =	DebugCodeWeaver.weaveAll(project,monitor);
	}

}
