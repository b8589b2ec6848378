/*
 * Shows a resizable window with a read-only message in red and an OK button, and blocks the caller
 * until the window is disposed. The static open builds the dialog and calls the instance open,
 * which creates the shell, adds the widgets through createComponent, shows the shell and then runs
 * its own event loop. OkButtonListener disposes the widgets and the shell, which ends that loop.
 * ShellControlListener resizes the text and moves the button whenever the shell size changes.
 */
package norvenor.ui.jface.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CompileErrDialog extends Dialog {

	/** 
	 * opens the compile error dialog.
	 * @param parent
	 */
	static public void open( Shell parent , String message ){
		CompileErrDialog dialog = new CompileErrDialog(parent);
		dialog.open(message);
	}

	protected CompileErrDialog(Shell parent) {
		super(parent);
	}
	
	/**
	 * open
	 */
	protected void open(String message){
		Shell parent = this.getParent();
		shell = new Shell( parent , SWT.SHELL_TRIM | SWT.BORDER );
		
		createComponent( shell , message );
		shell.setText("weave error");
		Image image = shell.getDisplay().getSystemImage(SWT.ICON_ERROR);
		shell.setImage(image);
		shell.open();
		
		Display display = parent.getDisplay();
		// This local event loop keeps open from returning until the shell is disposed, either by
		// the OK button or by closing the window.
		while (shell.isDisposed() == false) {
			if (display.readAndDispatch() == false) {
				display.sleep();
			}
		}
	}
	Shell shell;
	Button ok;
	Text text;
	
	/**
	 * These are the starting width and height of the shell; after any resize, the layout is worked
	 * out again from the real shell size.
	 */
	final int x = 300, y = 360;

	protected void createComponent( Shell shell , String message ) {
		shell.setSize( x , y );
		shell.addControlListener( new ShellControlListener() );
		
		text = new Text( shell , SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );		
		text.setEditable(false);
		text.setBounds(20, 10, 250, 280);
		text.setText(message);
		text.setFont(DialogInf.font);
		text.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		text.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
		
		ok = new Button( shell , SWT.NONE );
		ok.setText("OK");
	
		
		ok.setBounds(210, 300, 60, 20);
		ok.setFocus();
		
		ok.addSelectionListener( new OkButtonListener() );
	}

	class OkButtonListener implements SelectionListener {
		public void widgetSelected( SelectionEvent e ) { 
			Object target = e.getSource();
			// Only the OK button is acted on, and the widgets are disposed before the shell
			// itself.
			if ( target == ok ){
				ok.dispose();
				text.dispose();
				shell.dispose();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	class ShellControlListener implements ControlListener {
		public void controlMoved(ControlEvent e) {}
		
		public void controlResized(ControlEvent e) {
			Shell shell = (Shell)e.getSource();
			Point p = shell.getSize();			
			int x = p.x,y = p.y;
			// The text keeps a 50 px width margin and an 80 px height margin, and the button sits
			// 90 px from the right and 60 px from the bottom; for the starting 300x360 shell this
			// gives text 250x280 and button at 210,300, the same as the fixed bounds set in
			// createComponent.
			text.setSize( x - 50  , y - 80 );
			ok.setLocation( x - 90 , y - 60 );
		}
	}
}
