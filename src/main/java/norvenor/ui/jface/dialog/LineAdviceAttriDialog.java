/*
 * Edits the statement inserted by an advice whose pointcut is a line pointcut. The constructor
 * stores the advice as the dialog's member and copies its line number, id and statement.
 * createDialogArea shows these in a label and a JavaStatementEditor, okPressed writes the edited
 * text back into that same Advice, and cancel clears the member.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * advice editor. 
 */
public class LineAdviceAttriDialog extends AspectMemberAttriDialog {
	/**
	 * 
	 * @param shell
	 * @param advice
	 */
	public LineAdviceAttriDialog(Shell shell , Advice advice ){
		super(shell);
		super.setAspectMember(advice);
		// The cast needs the advice's pointcut to be a LinePointcut; any other kind throws
		// ClassCastException here.
		LinePointcut pointcut = (LinePointcut)advice.getPointcut();
		this.line = pointcut.getLineNum();
		this.id = advice.getId();
		this.statement = advice.getStatement();
		int style = this.getShellStyle();
	    this.setShellStyle( style | 
	    					SWT.DIALOG_TRIM | 
	    					SWT.RESIZE | SWT.MAX | SWT.MIN );
	}
	
	String statement;
	int line = -1 ,id=-1;
	protected JavaStatementEditor text;

	protected Control createDialogArea(Composite parent) {

		this.getShell().setText("line pointcut insert statement");

		Composite composite = (Composite)super.createDialogArea(parent);	
		Label label = new Label( composite , SWT.NULL);

		String lab = "insert statement" ;
		if( line > 0 )lab += "  line:" + line;
		if( id > 0 )lab+= "  id:" + id;
		label.setText(lab);

		GridData gdata = new GridData( GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER );
		label.setLayoutData( gdata );
		
		text = new JavaStatementEditor(composite);
		// A null statement is shown as empty text.
		if( statement == null )statement = "";
		text.setText( statement );

		return composite;
	}

	protected void okPressed() {
		Advice advice = (Advice)this.getAspectMember();
		// The advice is changed in place, so the caller's object holds the new statement before
		// super.okPressed closes the dialog.
		advice.setStatement(text.getText());
		super.okPressed();
	}

	protected void cancelPressed() {
		super.setAspectMember(null);
		super.cancelPressed();
	}
}
