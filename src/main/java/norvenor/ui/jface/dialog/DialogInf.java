/*
 * Shared settings of the dialogs: the font of their text fields.
 */
package norvenor.ui.jface.dialog;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

public class DialogInf {

	public static Font font = JFaceResources.getTextFont();
}
