/*
 * Base of the actions in the Norvenor menu and view bar: run() hands the active Norvenor editor to
 * run(NorvenorEditor), or beeps when none is active.
 */
package norvenor.ui.action;

import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

public abstract class NorvenorMenubarAction extends Action {

	protected NorvenorMenubarAction() {
	}

	protected NorvenorMenubarAction(String text, ImageDescriptor image) {
		setText(text);
		setToolTipText(text);
		setImageDescriptor(image);
	}

	public void run() {
		IEditorPart editor = ActivePartProvider.getActiveEditor();
		if (!(editor instanceof NorvenorEditor))
			editor = NorvenorEditor.getLastEditor();
		if (editor instanceof NorvenorEditor)
			run((NorvenorEditor) editor);
		else
			Display.getDefault().beep();
	}

	protected abstract void run(NorvenorEditor editor);
}
