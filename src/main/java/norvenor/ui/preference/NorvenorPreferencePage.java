/*
 * Window > Preferences > Norvenor: whether the join points of the advice are marked in the editor
 * as soon as the aspect changes.
 */
package norvenor.ui.preference;

import norvenor.NorvenorPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NorvenorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ADVICE_MARK_AT_ONCE = "adviceMarkAtOnce";

	public NorvenorPreferencePage() {
		super(GRID);
		setPreferenceStore(NorvenorPlugin.getDefault().getPreferenceStore());
	}

	public static boolean getAdviceMarkAtOnce() {
		return NorvenorPlugin.getDefault().getPreferenceStore().getBoolean(ADVICE_MARK_AT_ONCE);
	}

	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(ADVICE_MARK_AT_ONCE, "mark join points when the advice changes",
			getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
