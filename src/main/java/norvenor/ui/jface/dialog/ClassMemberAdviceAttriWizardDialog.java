/*
 * Edits an advice on a class-member pointcut: its statement, BEFORE or AFTER, and whether its
 * within pointcut applies. okPressed builds a new Advice on the same pointcut that keeps the id
 * and the enabled flag of the old one; cancel clears the member.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.ClassMemberPointcut;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog edits a copy. The caller reads the new Advice through getAspectMember, but the within
 * flag is written straight into the pointcut it shares with the old advice.
 */
public class ClassMemberAdviceAttriWizardDialog extends AspectMemberAttriDialog {

	protected Advice advice;
	protected Button before, after, within;
	protected JavaStatementEditor text;

	public ClassMemberAdviceAttriWizardDialog(Shell shell, Advice advice) {
		super(shell);
		super.setAspectMember(advice);
		this.advice = advice;
		// Adds trim, resize, maximize and minimize to the default shell style.
		setShellStyle(getShellStyle() | SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX | SWT.MIN);
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText("advice");
		Composite composite = (Composite) super.createDialogArea(parent);
		Label label = new Label(composite, SWT.NULL);
		label.setText("id:" + advice.getId() + "  " + advice.getPointcut());
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite radios = new Composite(composite, SWT.NULL);
		// Three columns put before, after and the within checkbox on one row.
		radios.setLayout(new GridLayout(3, false));
		before = new Button(radios, SWT.RADIO);
		before.setText(BEFORE_STR);
		after = new Button(radios, SWT.RADIO);
		after.setText(AFTER_STR);
		// Any value other than exactly Advice.BEFORE shows as AFTER.
		boolean isBefore = Advice.BEFORE.equals(advice.getBeforeAfter());
		before.setSelection(isBefore);
		after.setSelection(!isBefore);
		within = new Button(radios, SWT.CHECK);
		Pointcut p = advice.getPointcut();
		// The checkbox is only enabled when the pointcut is a ClassMemberPointcut that has a
		// within pointcut. In every other case it stays disabled, and okPressed leaves the
		// pointcut alone.
		if (p instanceof ClassMemberPointcut && ((ClassMemberPointcut) p).getWithinPointcut() != null) {
			ClassMemberPointcut cp = (ClassMemberPointcut) p;
			within.setText(cp.getWithinPointcut().toString());
			within.setSelection(cp.isEnviromentPointcutsAvail());
		} else {
			within.setText("within");
			within.setEnabled(false);
		}

		text = new JavaStatementEditor(composite);
		// A null statement is shown as an empty editor.
		text.setText(advice.getStatement() == null ? "" : advice.getStatement());
		return composite;
	}

	protected void okPressed() {
		Pointcut p = advice.getPointcut();
		// Enabled only in the branch above, so the cast cannot fail. The flag is set on the same
		// pointcut object the old advice holds.
		if (within.isEnabled())
			((ClassMemberPointcut) p).setEnviromentPointcutsAvail(within.getSelection());
		// The new advice reuses pointcut p and takes the editor's text and the selected radio
		// button.
		Advice edited = new Advice(p, text.getText(), before.getSelection() ? Advice.BEFORE : Advice.AFTER);
		edited.setId(advice.getId());
		edited.setAvail(advice.isAvail());
		setAspectMember(edited);
		super.okPressed();
	}

	protected void cancelPressed() {
		// Cancel leaves no member, so callers treat a null getAspectMember as nothing to apply.
		setAspectMember(null);
		super.cancelPressed();
	}
}
