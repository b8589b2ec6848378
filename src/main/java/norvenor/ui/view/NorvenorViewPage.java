/*
 * Shows a NorvenorEditor's aspect members as rows of a multi-select check table and turns user
 * gestures into calls on that editor. Rows come from the editor's getAllAspectMember through the
 * content provider. Each check mark mirrors a member's isAvail, and checking or unchecking writes
 * back through setAvail. A double click or the edit entry opens an attribute dialog for one
 * member, the delete entries remove the selection or whole groups, and update re-reads everything.
 * The context menu is rebuilt on every showing from actions created once and stored by string ID.
 */
package norvenor.ui.view;

import norvenor.aspect.AspectMember;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.ChangeAllAdviceStatementDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.Page;

/**
 *  Page listing the aspect members of a NorvenorEditor.
 */
public class NorvenorViewPage extends Page{

	/**
	 * Null until createControl runs; update and setFocus check for that, so calling them before
	 * the control exists does nothing.
	 */
	private CheckboxTableViewer viewer;
	private NorvenorEditor editor;

	/**
	 *  @param editor the editor whose aspect members are shown
	 */
	public NorvenorViewPage(NorvenorEditor editor){
		this.editor = editor;
	}

	public void createControl(Composite parent){
		Table table = new Table(parent,
                SWT.CHECK | SWT.MULTI);
		viewer = new CheckboxTableViewer(table);
		
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new NorvenorPageLabelProvider(this));
		// The editor itself is the viewer input, which the content provider casts back to reach
		// its members.
		viewer.setInput(editor);
		viewer.addDoubleClickListener(new DoubleClickListener());
		viewer.addCheckStateListener(new CheckBoxListenner());
		
		// The content provider does not set check marks, so they are applied from each member's
		// isAvail once the rows exist.
		this.setCheckBox();

		createContextMenu();
	}
	
	public Control getControl(){
		return viewer.getControl();
	}
	
	public void setFocus(){
		if(this.viewer != null){
			viewer.getControl().setFocus();
		}
	}
	
	public void update(){
		if(this.viewer != null){
			// refresh(true) re-reads the members and their labels; members new to the viewer start
			// unchecked, so setCheckBox follows to bring every mark back in step with isAvail.
			this.viewer.refresh(true);
			this.setCheckBox();
		}
	}

	/**
	 *  Checks the entries of the aspect members that are available.
	 */
	protected void setCheckBox(){
		
		AspectMember[] members = editor.getAllAspectMember();
		for(int i = 0; i < members.length; i++){
			// setChecked ignores a member the viewer does not show.
			this.viewer.setChecked(members[i], members[i].isAvail());
		}
	}
	
	/**
	 * No images are supplied, so rows show only the text LabelProvider derives from each member's
	 * toString.
	 */
	static class NorvenorPageLabelProvider extends LabelProvider{
		
		final NorvenorViewPage page;
		NorvenorPageLabelProvider(NorvenorViewPage page){
			this.page = page;
		}
		
	 	public Image getImage(Object element){
			return null;
		}
	}

	class CheckBoxListenner implements ICheckStateListener{
		public void checkStateChanged(CheckStateChangedEvent event){
			AspectMember member
						= (AspectMember)event.getElement();
			// The flag is written straight into the member object; no refresh or dialog follows a
			// check change.
			member.setAvail(event.getChecked());
		}
	}
	
	class ViewContentProvider
		implements	IStructuredContentProvider{
		
		public void inputChanged(Viewer v, Object oldInput, Object newInput){
		}
	 	public void dispose(){
	 	}
	 	public Object[] getElements(Object inputElement){
	 		NorvenorEditor editor = (NorvenorEditor)inputElement;
	 		// A null input gives an empty table.
	 		if(editor == null){
	 			return new Object[0];
	 		}else{
				return editor.getAllAspectMember();
	 		}
	 	}
	}
	 	
	 	
	/**
	 *  Creates the context menu of the table.
	 */
	 protected void createContextMenu(){
	 	// The actions must exist before the first showing, because contextMenuAboutToShow looks
	 	// them up in the map by ID.
	 	this.createActions();
	 	
		MenuManager menuMgr = new MenuManager("#NorvenorView", "#NorvenorView");
		// With remove-all-when-shown set, the menu is emptied before each showing and refilled by
		// the listener, so its entries can depend on the selection at that moment.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(
			new IMenuListener(){
				public void menuAboutToShow(IMenuManager m){
					contextMenuAboutToShow(m);
				}
			}
		);

		Menu menu = menuMgr.createContextMenu(this.viewer.getControl());

		this.viewer.getControl().setMenu(menu);
	}
	
	/**
	 * Maps each ID string below to its Action; createActions fills it and the menu code only reads
	 * it.
	 */
	protected Map actions = new HashMap();
    final String ID_EDIT = "edit";
    final String ID_INSERT_STATEMENT = "insetStatementEdit";
    final String ID_DELETE = "delete";
	final String ID_DELETE_ALL_LINE = "deleteAllLineAdvices"; 
    final String ID_DELETE_ALL_MEMBER = "deleteAllMembers"; 
	final String ID_SEARCH = "checkSearchPath";

	protected void createActions(){
		Action action = new Action(){
			public void run(){
				NorvenorViewPage.this.adviceEdit();
			}
		};
		action.setText("edit");
		this.actions.put(ID_EDIT, action);
		
		action = new Action(){
			public void run(){
				NorvenorViewPage.this.insertStatementEdit();
			}
		};
		action.setText("edit insert statement");
		this.actions.put(ID_INSERT_STATEMENT, action);

		action = new Action(){
			public void run(){
				NorvenorViewPage.this.removeAdvice();
			}
		};
		action.setText("delete");
		this.actions.put(ID_DELETE, action);

		action = new Action(){
			public void run(){
				NorvenorViewPage.this.deleteAllLineAdvices();
			}
		};
		action.setText("all of line advice");
		this.actions.put(ID_DELETE_ALL_LINE, action);

		action = new Action(){
			public void run(){
				NorvenorViewPage.this.deleteAllAspectMember();
			}
		};
		action.setText("all of aspect member");
		this.actions.put(ID_DELETE_ALL_MEMBER, action);
	}

	/**
	 *  Fills the context menu; edit and delete only when something is selected.
	 */
	protected void contextMenuAboutToShow(IMenuManager manager){
		AspectMember[] targets = this.getSelectedAdvice();
		// With nothing selected, edit and delete are left out rather than shown disabled; the
		// insert-statement entry and the delete group always appear.
		if(targets.length > 0){
			manager.add((IAction)this.actions.get(ID_EDIT));
			manager.add((IAction)this.actions.get(ID_DELETE));
		}
		
		manager.add((IAction)this.actions.get(ID_INSERT_STATEMENT));
		
		// A fresh sub-menu is built on each showing because the parent menu is cleared every time.
		MenuManager deleteMenu = new MenuManager("delete group");
		deleteMenu.add((IAction)this.actions.get(this.ID_DELETE_ALL_LINE));
		deleteMenu.add((IAction)this.actions.get(this.ID_DELETE_ALL_MEMBER));
		manager.add(deleteMenu);
		
	}

	/**
	 *  @return the selected aspect members
	 */
	final AspectMember[] getSelectedAdvice(){
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		Object[] key = selection.toArray();
		AspectMember[] tmp = new AspectMember[key.length];
		// System.arraycopy checks each element's type at run time. The selection holds only
		// members from the content provider, so copying into an AspectMember array works; for
		// example, three selected rows give an array of length three.
		System.arraycopy(key, 0, tmp, 0, key.length);
		return tmp;
	}

	/**
	 *  Opens the edit dialog for a single selected aspect member.
	 */
	final void adviceEdit(){
		AspectMember[] targets = this.getSelectedAdvice();
	
		if(targets.length == 0){
			MessageDialog.openInformation(this.editor.getSite().getShell(), "err", "select advice");
		}else if(targets.length == 1){
			AspectMember m = targets[0];
			final IAspectMemberAttriDialog dialog
									= AspectMemberAttriDialog.createDialog(
											this.editor.getSite().getShell(),
											m
										);
			dialog.open();
			// After the dialog closes, a null result leaves the editor unchanged; a non-null one
			// replaces the member in the editor.
			m = dialog.getAspectMember();
			if(m != null){
				this.editor.replaceAspectMember(m);
			}
		}
	}
	
	/**
	 *  Removes the selected aspect members, asking first when more than one is selected.
	 */
	final void removeAdvice(){
		AspectMember[] targets = this.getSelectedAdvice();

		if(targets.length == 0){
			MessageDialog.openInformation(this.editor.getSite().getShell(), "err", "select advice");
		}else if(targets.length == 1){
			final AspectMember advice = targets[0];
			editor.removeAspectMember(advice);
		}else{
			boolean b = MessageDialog.openConfirm(
					this.getSite().getShell(),
					"delete advice",
					new StringBuffer("delete ").append(targets.length).append(" advices").toString()
				);
			if(b) editor.removeAspectMember(targets);
		}
	}

	class DoubleClickListener implements IDoubleClickListener{
		public void doubleClick(DoubleClickEvent event){
			// Double click shares the edit path, so the same single-selection rule applies.
			NorvenorViewPage.this.adviceEdit();
		}
	}

	final void deleteAllLineAdvices(){
		final boolean b = MessageDialog.openConfirm(this.editor.getSite().getShell(), 
			"confirm", "delete all line advices");
		// Removal happens only after the user confirms; cancelling leaves the editor untouched,
		// and the same holds for deleting all aspect members below.
		if(b){
			this.editor.removeAllLinePointcut();
		}
	}
	
	final void deleteAllAspectMember(){
		final boolean b = MessageDialog.openConfirm(this.editor.getSite().getShell(), 
			"confirm", "delete all advices");
		if(b) this.editor.removeAllAspectMember();
	}

	final void insertStatementEdit(){
		final Dialog dialog 
				= new ChangeAllAdviceStatementDialog(this.editor.getSite().getShell(), this.editor);
		
		int b = dialog.open();

		// Only an OK result reloads the rows and check marks; any other result leaves the table as
		// it is.
		if(b == Dialog.OK) this.update();
		
	}
}
