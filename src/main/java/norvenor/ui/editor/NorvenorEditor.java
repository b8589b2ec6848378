/*
 * A Java compilation-unit editor extended with Norvenor menu actions and two aspect stores. The line
 * aspect belongs to each editor. The member aspect for a project is held by whichever editor last
 * called getMemberAspect, which is tracked in the static lastEditor. When another editor asks for
 * it, the previous holder's aspect is saved and the new editor's project record is loaded. Add and
 * remove calls routed here change the right store by member kind or id and refresh the view page.
 * Dispose saves both stores.
 */
package norvenor.ui.editor;

import norvenor.aspect.Aspect;
import norvenor.aspect.AspectMember;
import norvenor.aspect.LineAspect;
import norvenor.aspect.file.AspectRecFile;
import norvenor.aspect.file.LineAspectFileRec;
import norvenor.aspect.member.Advice;
import norvenor.debug.Logger;
import norvenor.ui.ActivePartProvider;
import norvenor.ui.action.ActionProvider;
import norvenor.ui.editor.action.PointcutSelectAction;
import norvenor.ui.image.ImageProvider;
import norvenor.ui.marker.LineAdviceMarkerUtil;
import norvenor.ui.preference.NorvenorPreferencePage;
import norvenor.ui.view.NorvenorViewPage;
import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class NorvenorEditor extends CompilationUnitEditor {

	public NorvenorEditor() {
		super();
	}

	/**
	 * One image per editor instance, shown in place of whatever title image the superclass
	 * proposes; dispose releases it.
	 */
	final Image editorImage = ImageProvider.IMAGE_EDITOR.createImage();

	public void updatedTitleImage(Image img) {
		super.updatedTitleImage(editorImage);
	}

	/**
	 * Key under which createActions registers the pointcut select action and the context menu
	 * looks it up.
	 */
	static final String pointcutSelectActionId = "pointcutSelectionAction";

	protected NorvenorEditorRulerAction norvenorRulerActions;

	protected void createActions() {
		super.createActions();
		IAction action = new PointcutSelectAction(this);
		setAction(pointcutSelectActionId, action);
		// Must exist before the ruler menu is shown, because rulerContextMenuAboutToShow uses it
		// without a null check.
		norvenorRulerActions = new NorvenorEditorRulerAction(this);
	}

	public void editorContextMenuAboutToShow(IMenuManager menu) {
		menu.add(new Separator("norvenorEditor"));
		IAction action = getAction(pointcutSelectActionId);
		menu.add(action);

		super.editorContextMenuAboutToShow(menu);
	}

	protected void rulerContextMenuAboutToShow(IMenuManager menu) {
		norvenorRulerActions.menuAboutToShow(menu);
		super.rulerContextMenuAboutToShow(menu);
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		IActionBars actionBar = getEditorSite().getActionBars();
		createToolBarAction(actionBar);
	}

	/**
	 * Shared by all editors and built only once; dispose sets it to null so the next
	 * createToolBarAction builds a fresh one.
	 */
	private static IMenuManager submenu;
	static final String subName = "Norvenor";
	static final String menuId = "norvenor.editorbar.menu";

	public void createSubMenu() {
		if (submenu == null) {
			submenu = new MenuManager(subName, menuId);
			IAction actions[] = ActionProvider.getActions();
			for (int i = 0; i < actions.length; i++) {
				IAction action = actions[i];
				submenu.add(action);
			}
		}

	}

	private void createToolBarAction(IActionBars actionBar) {
		IMenuManager menu = actionBar.getMenuManager();
		// Looking up menuId keeps the submenu from being added twice when several editors share
		// the same action bars.
		IContributionItem item = menu.find(menuId);
		if (item == null) {
			createSubMenu();
			menu.add(submenu);
		}
	}

	public IFile getFile() {

		IEditorInput ei = getEditorInput();
		// Returns null for inputs that are not file-based.
		if (ei instanceof IFileEditorInput) {
			return ((IFileEditorInput) ei).getFile();
		}
		return null;

	}

	/* (non-Javadoc)
	 * Method declared on IAdaptable
	 */
	public Object getAdapter(Class required) {
		if (required.equals(NorvenorViewPage.class)) {
			// The view page is created lazily, with one page per editor; any other adapter request
			// goes to the superclass.
			if (aspectViewPage == null) {
				aspectViewPage = new NorvenorViewPage(this);
			}
			return aspectViewPage;
		} 
		return super.getAdapter(required);
	}
	
	protected NorvenorViewPage aspectViewPage;
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// Markers are rebuilt from the stored line aspect as soon as the editor is initialised. A
		// failure to open the Norvenor view is only logged, so the editor still opens.
		LineAdviceMarkerUtil.setMarkerFromLineAspect(this, null);
		try {
				ActivePartProvider.activate("norvenor.ui.view.norvenorView");
		} catch (Exception e) {
			Logger.log(e);
		}

	}
	

	
	public void dispose() {
		submenu = null;
		// Both aspects are saved before lastEditor is cleared. saveMemberAspect goes through
		// getMemberAspect, and if another editor is the holder, that editor's aspect is saved
		// first and this one becomes the holder; the next line then releases it.
		saveLineAspect();
		saveMemberAspect();
		if(lastEditor == this) lastEditor = null;
		super.dispose();
		editorImage.dispose();
		}
	
	public void doSave(IProgressMonitor monitor) {
		super.doSave(monitor);
		// After the text is saved, the current markers are written back into the line aspect.
		LineAdviceMarkerUtil.syncMarkerToLAspect(this, null);
	}
	public void updateView(IProgressMonitor monitor, boolean mark) {
		// The refresh is skipped if the page was never created or its control is gone. Weaving
		// marks are applied only when the preference is on and the caller asks for them.
		if(aspectViewPage != null && !aspectViewPage.getControl().isDisposed())
			aspectViewPage.update();
		
		if(NorvenorPreferencePage.getAdviceMarkAtOnce() && mark)
		DebugCodeWeaver.marking(getFile(), monitor,true);
	}
	
	
	public void setFocus() {
		super.setFocus();
		// Focus only triggers a reload when a different editor holds the member aspect; with no
		// holder, nothing more happens.
		if(lastEditor!=null && lastEditor!= this) {
			getMemberAspect();
			updateView(null, false);
		}
		
	}
	
	private LineAspect laspect;
	public LineAspect getLineAspect() {
		return getLineAspect(false);
	}
	public LineAspect getLineAspect(boolean checkForSynchrSource) {
		// Loaded once; later calls return the cached aspect whatever flag they pass.
		if (laspect == null) {
			laspect = LineAspectFileRec.load(this,checkForSynchrSource);
		}
		return laspect;
	}

	public void saveLineAspect() {
//		 save the line pointcut information
		LineAspectFileRec.save(this, false);
	}

	//member aspect
	private static NorvenorEditor lastEditor = null;
	private Aspect maspect;

	
	public static NorvenorEditor getLastEditor(){
		return lastEditor;
	}
	
	public Aspect getMemberAspect() {
		// Example: editor A holds the aspect and editor B calls this method. A's aspect is saved
		// to A's project, B loads its own project's record, and B becomes lastEditor. Any maspect
		// B held before is replaced.
		if (this != lastEditor) {//switch project
			if(lastEditor != null){
				maspect = lastEditor.maspect;
				if(maspect!= null)
					lastEditor.saveAspect0(maspect);
			}
			IFile file = this.getFile();
			maspect = AspectRecFile.load(file.getProject());
			lastEditor = this;
		}
		// Retries the load if this editor is already the holder but has no aspect yet.
		if(maspect == null) {
			IFile file = getFile();
			maspect = AspectRecFile.load(file.getProject());
		}
		return maspect;
	}
	public void saveMemberAspect() {
		saveAspect0(getMemberAspect());
	}
	private void saveAspect0(Aspect aspect) {
		// Does nothing for a null aspect or an editor whose input is not a file.
		if(aspect!=null) {
			IFile file = getFile();
			if(file != null)
				AspectRecFile.save(aspect, file.getProject());
		}
	}
	
	public void replaceAspectMember(AspectMember member) {
		replaceAspectMember(new AspectMember[] {member});
	}
	public void replaceAspectMember(AspectMember[] members) {
		Aspect aspect = null;
		for (int i = 0; i < members.length; i++) {
			AspectMember member = members[i];
			// Each member is sent by kind: line advice goes to the line aspect, everything else to
			// the member aspect, and it is replaced under its id.
			if(member instanceof Advice && ((Advice)member).isLineAdvice()){
				aspect = getLineAspect(false);
			} else {
				aspect = getMemberAspect();
			}
			aspect.replaceAspectMember(member.getId(), member);
		}
		if(aspect instanceof LineAspect) {
			updateView(null, false);
		} else {
			updateView(null, true);
		}
		// The Norvenor view is brought forward after the change.
		ActivePartProvider.activate("norvenor.ui.view.norvenorView");
	}
	
	public AspectMember[] getAllAspectMember() {
		AspectMember[] ladvices = getLineAspect().getAllAspectMember();
		AspectMember[] madvices = getMemberAspect().getAllAspectMember();
		// Line members come first. Example: 2 line members and 3 member-aspect members give a
		// 5-slot array, with the latter at indexes 2 to 4.
		AspectMember[] tmp = new AspectMember[ladvices.length+madvices.length];

		System.arraycopy(ladvices, 0, tmp, 0, ladvices.length);
		System.arraycopy(madvices, 0, tmp, ladvices.length, madvices.length);
		return tmp;
	}
	
	public Advice[] getAllAdvice() {
		// Only the member aspect is consulted; line advice is not included.
		return getMemberAspect().getAllAdvice();
	}
	public AspectMember getAspectMember(int id) {
		Aspect aspect = getAspect(id);
		return aspect.getAspectMember(id);
		
	}
	
	public void removeAspectMember(int[] ids) {
		Aspect aspect = null;
		for (int i = 0; i < ids.length; i++) {
			aspect = getAspect(ids[i]);
			aspect.removeAspectMember(ids[i]);
		}
		// The store of the last id decides whether markers are rebuilt. With an empty ids array
		// the aspect stays null and only the view is refreshed.
		if(aspect instanceof LineAspect) {
			
			LineAdviceMarkerUtil.setMarkerFromLineAspect(this, null);
			updateView(null, false);
		} else {
			updateView(null, true);
		}
	}
	public void removeAspectMember(AspectMember[] advices) {
		int[] aids = new int[advices.length];
		for (int i = 0; i < aids.length; i++) {
			aids[i] = advices[i].getId();
		}
		removeAspectMember(aids);
	}
	public void removeAspectMember(AspectMember advice) {
		removeAspectMember(new AspectMember[] {advice});
	}
	
	// ids from 10000 upward are looked up in the line aspect
	public Aspect getAspect(int id) {
		Aspect aspect = null;
		// Example: id 10000 is looked up in the line aspect, and id 9999 in the member aspect.
		if(id >=10000){
			aspect = getLineAspect(false);

		} else {
			aspect = getMemberAspect();
		}
		return aspect;
	}
	
	public void removeAllLinePointcut() {
		// The line aspect is replaced by an empty one, and the markers are then rebuilt to match
		// it.
		laspect = new LineAspect();
		LineAdviceMarkerUtil.setMarkerFromLineAspect(this, null);
		updateView(null, false);
	}

	public void removeAllAspectMember(){
			// This editor becomes the holder first, so the emptied aspect is the one the next
			// switch or dispose saves to the project record.
			getMemberAspect();
			maspect = new Aspect();
			updateView(null, false);
	}
	
	
}
