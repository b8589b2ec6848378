/*
 * Checks, inside a running workbench, that the plug-in offers its editor for Java files, registers
 * its two views, its preference page and the page nested under it, and has written nothing
 * mentioning norvenor to the platform log.
 */
package norvenor.tests;

import java.nio.file.Files;

import junit.framework.TestCase;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class StartTest extends TestCase {

	public void testPlugInIsRegisteredAndStartsCleanly() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The editors the registry lists for a .java file name; the loop ORs each id match, so the
		// plug-in's editor may appear at any position.
		IEditorDescriptor[] editors = workbench.getEditorRegistry().getEditors("A.java");
		boolean found = false;
		for (int i = 0; i < editors.length; i++)
			found |= editors[i].getId().equals("norvenor.ui.editor.NorvenorEditor");
		assertTrue(found);
		assertNotNull(workbench.getViewRegistry().find("norvenor.ui.view.norvenorView"));
		assertNotNull(workbench.getViewRegistry().find("norvenor.search.ui.querySearchView"));
		assertNotNull(workbench.getPreferenceManager().find("norvenor.ui.preference.NorvenorPreferencePage"));
		// Preference node ids joined by "/" form a path, so this finds the open-editor page only
		// when it is nested under the main page.
		assertNotNull(workbench.getPreferenceManager().find(
			"norvenor.ui.preference.NorvenorPreferencePage/norvenor.openEditor.ui.OpenEditorPreferencePage"));
		// With no log file the log counts as empty; the log text is the assertion message, so a
		// failure shows the entries.
		String log = Platform.getLogFileLocation().toFile().exists()
			? new String(Files.readAllBytes(Platform.getLogFileLocation().toFile().toPath())) : "";
		assertFalse(log, log.contains("norvenor"));
	}
}
