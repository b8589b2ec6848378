/*
 * Dialog for giving many advices the same statement at once. A checkbox tree lists the editor's
 * line aspect and member aspect as roots, with their advices as children. Checking items, or
 * double-clicking an advice, seeds the statement editor below the tree. OK writes that editor's
 * text into every checked advice. One inner class serves as both content provider and label
 * provider.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.Aspect;
import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 修改所有标记语句的对话框
 * 
 */
public class ChangeAllAdviceStatementDialog extends Dialog {

	Aspect[] aspects;

	NorvenorEditor editor;
	CheckboxTreeViewer treev;
	JavaStatementEditor text;

	public ChangeAllAdviceStatementDialog(Shell parent, NorvenorEditor editor) {
		super(parent);
		// The tree roots are fixed here, line aspect first and member aspect second.
		aspects = new Aspect[] { editor.getLineAspect(false),
				editor.getMemberAspect() };
		// set before the shell is made, since the style is read only then
		setShellStyle(
				getShellStyle()
				& ~SWT.APPLICATION_MODAL // 去掉APPLICATION_MODAL模态		
	                    & ~SWT.SYSTEM_MODAL // 去掉SYSTEM_MODAL模态
	                    & ~SWT.PRIMARY_MODAL // 去掉PRIMARY_MODAL模态
				);

	}

	protected Control createDialogArea(Composite parent) {

		getShell().setText("insert statement");
		Composite contarea = (Composite) super.createDialogArea(parent);
		Label label = new Label(contarea, SWT.NONE);
		label.setText("  select edited advice.");
		treev = new CheckboxTreeViewer(contarea, SWT.BORDER);
		ViewContentProvider vc = new ViewContentProvider();
		treev.setContentProvider(vc);
		treev.setLabelProvider(vc);
		// getElements returns this two-element array unchanged as the tree roots.
		treev.setInput(aspects);
		treev.addCheckStateListener(new CheckBoxListenner());
		treev.addDoubleClickListener(new DoubleClickListener());

		GridData gdata = new GridData(2820);
		gdata.heightHint = 250; 
		gdata.widthHint = 500;
		treev.getControl().setLayoutData(gdata);

		label = new Label(contarea, SWT.NONE);
		label.setText("\n\n  statement  and check changed advices");

		// 修改statement 文本框
		text = new JavaStatementEditor(contarea);

		return contarea;
	}

	/**
	 * 手动更改check后的文本一致
	 * 
	 * 
	 */
	class CheckBoxListenner implements ICheckStateListener {

		/**
		 * Checking or unchecking an aspect cascades to all its advices. While the statement box is
		 * empty, the first checked advice with a non-empty statement fills it.
		 */
		public void checkStateChanged(CheckStateChangedEvent event) {

			Object obj = event.getElement();
			boolean check = event.getChecked();

			String s = text.getText();

			if (obj instanceof Aspect) {
				Aspect aspect = (Aspect) obj;
				Advice[] advices = aspect.getAllAdvice();
				for (int i = 0; i < advices.length; i++) {
					treev.setChecked(advices[i], check);
					// s is updated after the first fill, so later advices never overwrite it. For
					// example, with statements "", "a", "b", the box ends up holding "a".
					if (check && (s == null || s.length() == 0)) {
						if (advices[i].getStatement().length() > 0) {
							s = advices[i].getStatement();	
							text.setText(s);
						}
					}

				}
			}

			// Checking a single advice only seeds the box. It does not change its aspect's check
			// state.
			if (obj instanceof Advice) {

				Advice advice = (Advice) obj;

				if (check && (s == null || s.length() == 0)) {
					if (advice.getStatement().length() > 0) {
						s = advice.getStatement();
						text.setText(s);
					}

				}

			}

		}

	}

	class ViewContentProvider implements ITreeContentProvider,
			ILabelProvider {

		public ViewContentProvider() {

		}

		/**
		 * The cast holds because hasChildren is true only for Aspect elements.
		 */
		public Object[] getChildren(Object parentElement) {
			Aspect aspect = (Aspect) parentElement;
			return aspect.getAllAdvice();
		}

		public Object getParent(Object element) {
			if (element instanceof Advice) {
				Advice advice = (Advice) element;
				return advice.getAspect();
			}
			return null;
		}

		public boolean hasChildren(Object element) {

			return element instanceof Aspect;
		}

		public Object[] getElements(Object inputElement) {
			return (Aspect[]) inputElement;
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {

		}

		public Image getImage(Object element) {

			return null;
		}

		/**
		 * Any root that is not a LineAspect is labelled as class member advice.
		 */
		public String getText(Object element) {
			if (element instanceof Advice) {
				return element.toString();
			}
			if (element instanceof LineAspect) {
				return "line number advice";
			}
			return "class member advice";
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

		}

	}

	protected void okPressed() {
		// The statements are written before super.okPressed closes the dialog, while the tree and
		// text widgets still exist.
		setStatement();
		super.okPressed();
	}

	protected void setStatement() {
		String statement = text.getText();
		Object[] objs = treev.getCheckedElements();
		for (int i = 0; i < objs.length; i++) {
			// Aspect rows are skipped and only checked advice rows receive the text. An advice
			// unchecked after its aspect was checked keeps its old statement.
			if (!(objs[i] instanceof Aspect)) {
				Advice advice = (Advice) objs[i];
				advice.setStatement(statement);
			}
		}
	}

	
	/**
	 * 
	 *  选择一个fat advice 时切换statement
	 */
    class DoubleClickListener implements IDoubleClickListener {

		public  void doubleClick(DoubleClickEvent event) {
			
			// Double-clicking an advice replaces the box text with its statement, discarding
			// anything typed. Double-clicking an aspect does nothing.
			Object target = ((StructuredSelection) event.getSelection())
					.getFirstElement();
			if(target instanceof Advice){
				 Advice a = (Advice) target;
				 text.setText(a.getStatement());
			}

		}

    }
	
	
}
