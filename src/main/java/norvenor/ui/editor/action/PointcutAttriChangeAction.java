/*
 * Ruler menu action that opens the attribute dialog for the aspect member at a ruler line and,
 * when the dialog returns a member, puts it back into the editor in place of the old one.
 */
package norvenor.ui.editor.action;

import norvenor.aspect.member.Advice;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

/**
 * 端点属性修改操作
 * 
 */
public class PointcutAttriChangeAction extends RulerActions {
	public PointcutAttriChangeAction(NorvenorEditor editor, int rulerLine) {
		super(editor, rulerLine);

		// The label shows the ruler line and the pointcut text, and it casts the inherited
		// aspectMember to Advice.
		setText("id:" + rulerLine + " "
				+ ((Advice) aspectMember).getPointcut().toString());

	}

	public void run() {
		IAspectMemberAttriDialog dialog = AspectMemberAttriDialog
				.createDialog(editor.getSite().getShell(), aspectMember);
		dialog.open();

		// 得到更改后的端点对象
		aspectMember = dialog.getAspectMember();
		if (aspectMember != null)
			editor.replaceAspectMember(aspectMember);

	}

}
