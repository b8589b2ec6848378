/*
 * Progress-dialog operation that runs DebugCodeWeaver.marking on one file with true as its last
 * argument; it never assigns errLog itself.
 */
package norvenor.weaver.dialog;

import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class Marking extends AbstractWeave {
	IFile file;

	public Marking(IFile file, Shell shell) {
		super(shell);
		this.file = file;
	}
	protected void exec(IProgressMonitor monitor) {
		monitor.setTaskName("marking");
		DebugCodeWeaver.marking(file, monitor, true);
	}
}
