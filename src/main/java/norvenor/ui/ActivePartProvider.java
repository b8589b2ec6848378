/*
 * Finds the active workbench page and editor, from the UI thread or from any other thread, and
 * brings a view forward.
 */
package norvenor.ui;

import norvenor.debug.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ActivePartProvider {

	/**
	 * Null off the UI thread or when no page is open.
	 */
	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page = getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	public static IWorkbenchPage getActivePageFromNonUiThread() {
		final IWorkbenchPage[] page = new IWorkbenchPage[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				page[0] = getActivePage();
			}
		});
		return page[0];
	}

	public static void activate(String viewId) {
		IWorkbenchPage page = getActivePage();
		if (page == null)
			return;
		try {
			page.showView(viewId, null, IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			Logger.log(e);
		}
	}

	private static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}
}
