/*
 * Shows the line advice of an editor's file as markers. The markers hold the advice id and move
 * with the text as it is edited; syncMarkerToLAspect writes their lines back into the line aspect
 * and saves it.
 */
package norvenor.ui.marker;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Both methods return at once when the editor has no file, and each logs an exception instead of
 * passing it on; neither uses its monitor.
 */
public class LineAdviceMarkerUtil {

	public static final String MARKER_TYPE = "norvenor.lineAdviceMarker";
	/**
	 * The marker attribute holding the advice id that syncMarkerToLAspect uses to find the advice
	 * again.
	 */
	public static final String ADVICE_ID = "adviceId";

	/**
	 * Rebuilds the markers from the line aspect. The file's old markers are deleted first, so it
	 * ends with one marker per advice.
	 */
	public static void setMarkerFromLineAspect(NorvenorEditor editor, IProgressMonitor monitor) {
		IFile file = editor.getFile();
		if (file == null)
			return;
		try {
			file.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO);
			// Without a document provider the marker gets only a line number and no character
			// range.
			IDocument document = editor.getDocumentProvider() == null ? null
				: editor.getDocumentProvider().getDocument(editor.getEditorInput());
			Advice[] advices = editor.getLineAspect().getAllAdvice();
			for (int i = 0; i < advices.length; i++) {
				// Every advice of the line aspect is cast to a LinePointcut. Any other kind
				// throws, and the catch logs it with the markers made so far left in place.
				int line = ((LinePointcut) advices[i].getPointcut()).getLineNum();
				IMarker marker = file.createMarker(MARKER_TYPE);
				marker.setAttribute(ADVICE_ID, advices[i].getId());
				marker.setAttribute(IMarker.LINE_NUMBER, line);
				marker.setAttribute(IMarker.MESSAGE, "id:" + advices[i].getId() + " " + advices[i].getStatement());
				if (document != null && line > 0 && line <= document.getNumberOfLines()) {
					IRegion region = document.getLineInformation(line - 1);
					marker.setAttribute(IMarker.CHAR_START, region.getOffset());
					marker.setAttribute(IMarker.CHAR_END, region.getOffset() + region.getLength());
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Writes each marker's current line into the advice with the marker's id. The line aspect is
	 * saved even when no marker changed anything.
	 */
	public static void syncMarkerToLAspect(NorvenorEditor editor, IProgressMonitor monitor) {
		IFile file = editor.getFile();
		if (file == null)
			return;
		try {
			IMarker[] markers = file.findMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO);
			for (int i = 0; i < markers.length; i++) {
				// A marker without the id attribute asks for member -1. A result that is not an
				// Advice is skipped.
				Object advice = editor.getLineAspect().getAspectMember(markers[i].getAttribute(ADVICE_ID, -1));
				int line = markers[i].getAttribute(IMarker.LINE_NUMBER, -1);
				// A line below 1, including the -1 default, leaves the pointcut's line unchanged.
				if (advice instanceof Advice && line > 0)
					((LinePointcut) ((Advice) advice).getPointcut()).setLineNum(line);
			}
			editor.saveLineAspect();
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
