/*
 * Context action that turns the editor's current text selection into pointcut members. The
 * selected offset and length are passed, with the file and shell, to
 * CandidateTreeNodeCreater.makePointcut. The returned members are handed to the editor in a single
 * replaceAspectMember call.
 */
package norvenor.ui.editor.action;

import norvenor.aspect.AspectMember;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.widget.tree.CandidateTreeNodeCreater;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Display;

/**
 * 通过选择文本区域创建端点action
 * 
 */
public class PointcutSelectAction extends Action {
	protected NorvenorEditor editor;

	public PointcutSelectAction(NorvenorEditor editor) {
		this.editor = editor;
		setText("Insert Point Norvenor(Pointcut)");
	}
	
		
	public void run() {
		try{
			ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();

			int start = selection.getOffset();
			int length = selection.getLength();

			AspectMember[] members = CandidateTreeNodeCreater.makePointcut(
					editor.getFile(), start, length , editor.getSite().getShell());
			//取消dialog情况,
			if (members == null) {
				Display.getDefault().beep();
				return;
			}
			// An empty array leaves the editor unchanged and does not beep.
			if (members.length > 0) {
				editor.replaceAspectMember(members);
			}
		
		}catch (Exception e) {
			// Any failure, including a selection that is not an ITextSelection, is only logged.
			Logger.log(e);
		}

	}
}
