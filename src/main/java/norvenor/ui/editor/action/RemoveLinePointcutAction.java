/*
 * Ruler action that removes a line pointcut: it deletes the given marker, then removes the
 * inherited aspect member from the editor.
 */
package norvenor.ui.editor.action;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * 删除行端点action
 *
 */
public class RemoveLinePointcutAction extends RulerActions{
	
	protected IMarker marker ;

	public RemoveLinePointcutAction(NorvenorEditor editor, int rulerLine,
			IMarker marker) {
		super(editor, rulerLine);
		this.marker = marker;
	}

	public void run() {
		try {
			marker.delete();
		} catch (CoreException e1) {
			Logger.log(e1);
		}
		// This step runs even when deleting the marker failed.
		editor.removeAspectMember(aspectMember);
	}
}
