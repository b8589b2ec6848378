/*
 * Fills the editor's ruler menu for the clicked line: add a line advice there, and edit or remove
 * each line advice the line already has.
 */
package norvenor.ui.editor;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.ui.editor.action.PointcutAttriChangeAction;
import norvenor.ui.editor.action.RemoveLinePointcutAction;
import norvenor.ui.editor.action.RulerActions;
import norvenor.ui.jface.dialog.LineAdviceAttriDialog;
import norvenor.ui.marker.LineAdviceMarkerUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IVerticalRulerInfo;

/**
 * Builds the ruler menu items for one editor. menuAboutToShow is called each time the menu opens,
 * so the clicked line is read afresh every time.
 */
public class NorvenorEditorRulerAction {

	protected NorvenorEditor editor;

	public NorvenorEditorRulerAction(NorvenorEditor editor) {
		this.editor = editor;
	}

	public void menuAboutToShow(IMenuManager menu) {
		// Without a ruler adapter or a file behind the editor, no Norvenor items are added.
		IVerticalRulerInfo ruler = (IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class);
		if (ruler == null || editor.getFile() == null)
			return;
		// The ruler reports 0-based lines. Adding 1 gives the 1-based number that LinePointcut and
		// the marker LINE_NUMBER use; a click on the first line gives 0, which becomes 1.
		final int line = ruler.getLineOfLastMouseButtonActivity() + 1;
		menu.add(new Separator("norvenorRuler"));
		menu.add(new RulerActions(editor, line) {
			{
				// An instance initializer, so rulerLine has already been set by the RulerActions
				// constructor when the text is built.
				setText("add line advice at line " + rulerLine);
			}

			public void run() {
				// The new advice stores the line number and that line's trimmed text, with an
				// empty statement and BEFORE.
				Advice advice = new Advice(new LinePointcut(rulerLine, lineText(rulerLine)), "", Advice.BEFORE);
				LineAdviceAttriDialog dialog = new LineAdviceAttriDialog(editor.getSite().getShell(), advice);
				dialog.open();
				// Only a member returned by the dialog is stored. After the replace, markers are
				// refreshed from the line aspect and the aspect is saved.
				if (dialog.getAspectMember() != null) {
					editor.replaceAspectMember(dialog.getAspectMember());
					LineAdviceMarkerUtil.setMarkerFromLineAspect(editor, null);
					editor.saveLineAspect();
				}
			}
		});
		// With no advice on the line the loop below never runs, so no edit or remove item appears.
		boolean hasAdvice = RulerActions.lineAdvice(editor, line) != null;
		try {
			// Only markers of exactly this type on the file itself, not subtypes and not children.
			IMarker[] markers = editor.getFile().findMarkers(LineAdviceMarkerUtil.MARKER_TYPE, false, IResource.DEPTH_ZERO);
			// Stops at the first marker on the line, so edit and remove are added at most once.
			for (int i = 0; hasAdvice && i < markers.length; i++) {
				// A marker with no line attribute yields -1, which never equals a 1-based line.
				if (markers[i].getAttribute(IMarker.LINE_NUMBER, -1) == line) {
					menu.add(new PointcutAttriChangeAction(editor, line));
					RemoveLinePointcutAction remove = new RemoveLinePointcutAction(editor, line, markers[i]);
					remove.setText("remove line advice at line " + line);
					menu.add(remove);
					break;
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Takes a 1-based line and converts it for IDocument. A line outside the document, or any
	 * other failure, gives "".
	 */
	private String lineText(int line) {
		try {
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			IRegion region = document.getLineInformation(line - 1);
			return document.get(region.getOffset(), region.getLength()).trim();
		} catch (Exception e) {
			return "";
		}
	}
}
