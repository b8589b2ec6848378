/*
 * Puts weave errors on a source file as problem markers of the type plugin.xml registers, one per
 * error, at the error's line.
 */
package norvenor.ui.marker;

import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.debug.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

public class WeaveErrorMarkerUtil {

	public static final String MARKER_TYPE = "norvenor.weaveErrorMarker";

	public static void addAll(IFile file, WeaveErrorLog[] logs) {
		if (file == null || !file.exists())
			return;
		try {
			for (int i = 0; i < logs.length; i++) {
				IMarker marker = file.createMarker(MARKER_TYPE);
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.LINE_NUMBER, Math.max(logs[i].getLine(), 1));
				marker.setAttribute(IMarker.MESSAGE, "weave error: " + logs[i].getMessage());
			}
		} catch (CoreException e) {
			Logger.log(e);
		}
	}
}
