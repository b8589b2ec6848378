/*
 * Window > Preferences > Norvenor > Open Editor: whether .java files open in the Norvenor editor
 * by default. startObserve applies the stored value to the editor registry and follows its
 * changes.
 */
package norvenor.openEditor.ui;

import norvenor.NorvenorPlugin;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * A GRID field-editor page whose one checkbox writes OPEN_NORVENOR_EDITOR into the plugin's store.
 * Changing that key is what triggers the listener registered in startObserve.
 */
public class OpenEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String OPEN_NORVENOR_EDITOR = "openNorvenorEditor";

	public static final String EDITOR_ID = "norvenor.ui.editor.NorvenorEditor";

	public OpenEditorPreferencePage() {
		super(GRID);
		// The store is set here, before createFieldEditors runs, so the checkbox loads from and
		// saves to the plugin's store.
		setPreferenceStore(NorvenorPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Adds one listener and then applies the current value once. A second call would add a second
	 * listener.
	 */
	public static void startObserve() {
		final IPreferenceStore store = NorvenorPlugin.getDefault().getPreferenceStore();
		store.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Other keys are ignored. The value is read back from the store.
				if (OPEN_NORVENOR_EDITOR.equals(event.getProperty()))
					apply(store.getBoolean(OPEN_NORVENOR_EDITOR));
			}
		});
		apply(store.getBoolean(OPEN_NORVENOR_EDITOR));
	}

	/**
	 * True makes EDITOR_ID the default for *.java; false makes it JDT's compilation unit editor.
	 */
	private static void apply(boolean norvenor) {
		// Without a running workbench nothing is applied, but later changes still reach the
		// listener.
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getEditorRegistry().setDefaultEditor("*.java",
				norvenor ? EDITOR_ID : JavaUI.ID_CU_EDITOR);
	}

	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(OPEN_NORVENOR_EDITOR, "open .java files in the Norvenor editor",
			getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
