/*
 * Edits an inter-type declaration: whether it is a field or a method, the class it is declared on,
 * and the Java statement. createDialogArea builds the widgets, create then fills them from the
 * member given to the constructor, and okPressed turns the widgets into a new FieldDeclaration or
 * MethodDeclaration that keeps the old id. That new object is passed up through setAspectMember.
 * An empty class name keeps the dialog open with an error box, and cancel clears the member being
 * edited.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.member.intertype.MethodDeclaration;
import norvenor.aspect.pattern.NameMatchUtil;
import norvenor.aspect.pattern.TypePattern;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for editing an inter-type field or method declaration.
 */
public class InterTypeDeclarationDialog extends AspectMemberAttriDialog {

	/**
	 * This is the declaration being edited; it stays null when a new one is created, in which case
	 * the widgets start empty and neither radio button is selected.
	 */
	protected InterTypeDeclaration aspectmember = null;

	 /**
	  * instance constructor.
	  */
	 public InterTypeDeclarationDialog(Shell parentShell) {
		super(parentShell);		 	
		// The parent shell's own style is combined with trim, resize, maximize and minimize flags.
		int style = parentShell.getStyle();
	    this.setShellStyle( style | 
	    					SWT.DIALOG_TRIM | 
	    					SWT.RESIZE | SWT.MAX | SWT.MIN );
	}
	 	
	/**
	 * instance constructor.
	 */
	protected InterTypeDeclarationDialog(Shell parentShell , InterTypeDeclaration interType){
		this(parentShell);
		this.aspectmember = interType;
	}

	protected Control createDialogArea(Composite parent) {
		this.getShell().setText("set inter-type declaration");
	
		Composite composite = (Composite)super.createDialogArea(parent);

		// The id label appears only when an existing member has a positive id.
		if (aspectmember != null && aspectmember.getId() > 0){
			Label label = new Label(composite , SWT.NULL);
			label.setText(new StringBuffer("id:").append(aspectmember.getId()).toString());
		}
		interTypeKind = new Group( composite , SWT.SHADOW_NONE );
		interTypeKind.setLayout( new GridLayout( 3 , true) );
		interTypeKind.setText( "field or method" );
		field = new Button( interTypeKind , SWT.RADIO );
		field.setText( "field" );
		method = new Button( interTypeKind , SWT.RADIO );
		method.setText( "method" );
		SelectionListener listener = new ButtonListener();
		field.addSelectionListener( listener );
		method.addSelectionListener( listener );

		
		Label label = new Label( composite , SWT.NULL );
		label.setText("declare class name");

		GridData gdata = new GridData( GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER );
		label.setLayoutData( gdata );
		
		clazzName = new Text( composite , SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL );
		gdata = new GridData(GridData.FILL_HORIZONTAL);
		clazzName.setLayoutData(gdata);
		clazzName.setFont(DialogInf.font);
		
		label = new Label( composite , SWT.NULL );
		label.setText( "declare statement" );
 
		example = new Label( composite , SWT.NULL );
		// All example strings are padded to 31 characters, so this label, laid out once for this
		// text, has room when later code swaps in the other examples.
		example.setText( "example: int n = 100;          " );
		
		statement = new JavaStatementEditor(composite);
		
		return composite;
	}
	
	
	public void create() {
		// The widgets exist only after super.create() has run createDialogArea, so they can be
		// filled only after this call.
		super.create();
		toWidgetDataFromAspectMember();	
	}
	
	private void toWidgetDataFromAspectMember() {
		if ( aspectmember == null )return;
		// Any declaration that is not a FieldDeclaration is shown as a method.
		if ( aspectmember instanceof FieldDeclaration ){
			field.setSelection(true);
			example.setText( "example: static int n = 100;   " );
		}
		else {
			method.setSelection(true);
			example.setText( "example: public void test(){..}" );
		}
				
		clazzName.setText( aspectmember.getDeclare().getTypeName() );
		statement.setText( aspectmember.getStatement() );
	}
	
	private InterTypeDeclaration toAspectMemberFromWidget() {
		String className = NameMatchUtil.removeFrontBackSpace(clazzName.getText());
		String statementText = statement.getText();
		
		TypePattern classPattern = new TypePattern(className);
		InterTypeDeclaration dec = null;
		
		// If the field radio is not selected, a MethodDeclaration is built, and this includes the
		// case where neither radio was ever selected.
		if (field.getSelection()){
			dec = new FieldDeclaration(classPattern, statementText );
		}
		else {
			dec = new MethodDeclaration(classPattern, statementText );
		}
		
		// Copying the old id lets the new object take the place of the edited one instead of being
		// a separate member.
		if (this.aspectmember != null) {
			int id = aspectmember.getId();
			dec.setId(id);
		}
		return dec;
	}
	
	/**
	 * Notifies that the ok button of this dialog has been pressed.
	 */
	protected void okPressed() {
		String name = this.clazzName.getText();
		// Only an empty class name is rejected here; the error box keeps the dialog open so the
		// user can correct the input.
		if (name == null || name.equals("")) {
			MessageDialog.openError(
				this.getShell(),
				"error",
				"input [declare class]");
		} else {
			AspectMember member = toAspectMemberFromWidget();
			super.setAspectMember(member);
			super.okPressed();			
		}
	}
	
	/**
	 * Notifies that the cancel button of this dialog has been pressed.
	 */
	protected void cancelPressed() {
		// Clearing the edited member on cancel means no earlier declaration is carried over.
		this.aspectmember = null;
		super.cancelPressed();		
	}
	
	Group interTypeKind;

	Button field,method;
	Text clazzName;
	JavaStatementEditor statement;
	Label example;
	
	class ButtonListener implements SelectionListener {
		public void widgetSelected( SelectionEvent e ){
			// This runs for both radio buttons, including the one being deselected, and shows the
			// example for whichever is now selected.
			if (field.getSelection()){
				example.setText( "example: int n = 100;          " );
			}
			else{
				example.setText( "example: public void test(){..}" );	
			}	
		}
		
		public void widgetDefaultSelected(SelectionEvent e){}
	}
}

// end of class
