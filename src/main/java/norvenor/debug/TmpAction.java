/*
 * Editor menu action that logs a marker, finds the Java element at the start of the editor's
 * current text selection and logs its name, logging any exception instead of throwing it.
 */
package norvenor.debug;

import norvenor.ui.action.NorvenorMenubarAction;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.text.ITextSelection;

public class TmpAction extends NorvenorMenubarAction {

	
	public TmpAction() {
		setText("tmp action");
		setToolTipText("tmp action");
	}

	
	protected void run(NorvenorEditor editor) {
		try {
			Logger.log("TEMP ACTION");
			
			ITextSelection selection = (ITextSelection)editor.getSelectionProvider().getSelection();
			int start = selection.getOffset();
			int length = selection.getLength();
			length++;
			
			// The compilation unit is built from the editor's file, and the element is looked up
			// at the selection's start offset only.
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(editor.getFile());
			IJavaElement el = unit.getElementAt(start);
			Logger.log(el.getElementName());
			
		} catch (Exception e) {
			Logger.log(e);
		}
	}
	public static void main(String[] argz) {
		System.out.println();
	}
}
