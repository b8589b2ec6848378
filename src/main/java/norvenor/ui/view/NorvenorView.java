/*
 * Keeps a view whose contents follow the active editor. The PageBookView base asks doCreatePage
 * for a page for each editor part. For a NorvenorEditor, the page comes from the editor's getAdapter
 * with the NorvenorViewPage class as key. Other parts get no page, so the default message page is
 * shown. Activating a NorvenorEditor refreshes its page, and the view's menu and tool bar carry the
 * shared actions.
 */
package norvenor.ui.view;

import norvenor.ui.action.ActionProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 *  View showing a page for the active NorvenorEditor.
 */
public class NorvenorView extends PageBookView{
	
	public void createPartControl(Composite parent){
		super.createPartControl(parent);
		
		IActionBars bars = getViewSite().getActionBars();
		
		// The actions go on the view's own action bars once, so they stay the same whichever page
		// is showing.
		this.createToolBarAction(bars);
	}
	
	/**
	 *  Adds the shared Norvenor actions to the view menu and the tool bar.
	 *  @param b
	 */
	private void createToolBarAction(IActionBars b){
		IMenuManager menu = b.getMenuManager();
		IToolBarManager bar = b.getToolBarManager();
		// Named separators frame the actions; the closing "additions" group is the standard slot
		// where other contributions can be placed.
		menu.add(new Separator("norvenor"));
		bar.add(new Separator("norvenor"));
		
		IAction[] actions = ActionProvider.getActions();
		// Each action goes into both the menu and the tool bar, so the same IAction instance
		// appears in two places and shares its enabled state.
		for(int i = 0; i < actions.length; i++){
			IAction a = actions[i];
			menu.add(a);
			bar.add(a);
		}
		
		menu.add(new Separator("additions"));
		bar.add(new Separator("additions"));
	}
	
	protected IPage createDefaultPage(PageBook b){
		MessagePage page = new MessagePage();
		// initPage runs before createControl so the page has its site when it builds its widgets.
		this.initPage(page);
		page.createControl(b);
		page.setMessage("NorvenorEditor is not active.");
		return page;
	}

	protected PageBookView.PageRec doCreatePage(IWorkbenchPart part){
		if(part instanceof NorvenorEditor){
			// The editor supplies the page through getAdapter keyed by the class; the view only
			// initialises it and creates its control inside the page book.
			Page page = part.getAdapter(NorvenorViewPage.class);
			this.initPage(page);

			page.createControl(this.getPageBook());

			return new PageRec(part, page);
		}
		// Returning null for a part that is not a NorvenorEditor makes the base class fall back to
		// the default page.
		return null;
	}

	protected void doDestroyPage(IWorkbenchPart part, PageRec rec){
		IPage page = rec.page;
		// The page is disposed before the record that refers to it.
		page.dispose();
		rec.dispose();
	}

	/**
	 *  Returns the current page when asked for a NorvenorViewPage.
	 */
	public Object getAdapter(Class key){
		// Class objects are compared by identity, so only the exact NorvenorViewPage class returns
		// the current page; any other key goes to the base class.
		if(key == NorvenorViewPage.class){
			return this.getCurrentPage();
		}else{
			return super.getAdapter(key);
		}
	}

	protected IWorkbenchPart getBootstrapPart(){
		IWorkbenchPage page = getSite().getPage();
		if(page != null){
			// The editor active when the view opens decides the first page shown.
			return page.getActiveEditor();
		}else{
			return null;
		}
	}

	protected boolean isImportant(IWorkbenchPart part){
		// Every editor counts as important, so switching to an editor that is not a NorvenorEditor
		// also switches the view, to the default page.
		return(part instanceof IEditorPart);
	}

	/**
	 *  Refreshes the page of a NorvenorEditor when it becomes active.
	 */
	public void partActivated(IWorkbenchPart part){
		super.partActivated(part);
		// The base class has already switched to the editor's page; the page then reloads its rows
		// and check marks so it reflects the editor's current aspect members.
		if(part instanceof NorvenorEditor){
			NorvenorEditor editor = (NorvenorEditor)part;
			NorvenorViewPage vp = (NorvenorViewPage)editor.getAdapter(NorvenorViewPage.class);
			// A null adapter result is skipped.
			if(vp != null) vp.update();
		}
	}
}
