/*
 * Base class for the dialogs that edit an aspect member's attributes, plus a factory that picks
 * the concrete dialog from the member's type. Subclasses keep the edited member through
 * setAspectMember. Callers open the dialog and then read the result back with getAspectMember.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.InterTypeDeclaration;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Aspect 对象属性修改对话框的基类
 * 
 */
public abstract class AspectMemberAttriDialog extends Dialog implements
		AdviceAttriStringValue,IAspectMemberAttriDialog {

	/**
	 * Advice 对象
	 */
	private AspectMember member;

	/**
	 * Line advice gets LineAdviceAttriDialog and other advice gets the class-member wizard. An
	 * inter-type declaration gets its own dialog. Any other member type, or null, returns null, so
	 * callers must check the result before calling open.
	 */
	public static IAspectMemberAttriDialog createDialog(Shell parent,
			AspectMember member) {

		IAspectMemberAttriDialog dialog = null;
		if (member instanceof Advice) {
			Advice advice = (Advice) member;
			if (advice.isLineAdvice()) {
				dialog = new LineAdviceAttriDialog(parent, advice);
			} else {
				dialog = new ClassMemberAdviceAttriWizardDialog(parent,
						advice);
			}
		
		}else if (member instanceof InterTypeDeclaration) {
			InterTypeDeclaration declaration = (InterTypeDeclaration)member;
			dialog = new InterTypeDeclarationDialog(parent, declaration);
		}

		return dialog;
	}

	protected AspectMemberAttriDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * 
	 * @return advice 对象
	 */
	public AspectMember getAspectMember() {
		return member;
	}

	/**
	 * 
	 * 设置advice 对象
	 */
	public void setAspectMember(AspectMember advice) {
		this.member = advice;
	}

}
