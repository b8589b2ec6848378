/*
 * The actions of the Norvenor menu and of the Norvenor view's bar, each handing its work to the
 * class that does it. The actions are built once and shared.
 */
package norvenor.ui.action;

import norvenor.aspect.AspectMember;
import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.editor.action.PointcutSelectAction;
import norvenor.ui.image.ImageProvider;
import norvenor.ui.jface.dialog.CompileErrDialog;
import norvenor.ui.jface.dialog.InterTypeDeclarationDialog;
import norvenor.weaver.dialog.AbstractWeave;
import norvenor.weaver.dialog.Marking;
import norvenor.weaver.dialog.UnWeaveAll;
import norvenor.weaver.dialog.WeaveAll;
import norvenor.weaver.dialog.WeaveOne;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

public class ActionProvider {

	/**
	 * The id the "query" action shows through ActivePartProvider.activate.
	 */
	public static final String QUERY_VIEW_ID = "norvenor.search.ui.querySearchView";

	/**
	 * Built on the first call to getActions and then returned every time, so each menu or bar
	 * showing them holds the same action objects.
	 */
	private static IAction[] actions;

	public static IAction[] getActions() {
		if (actions == null) {
			actions = new IAction[] {
				new NorvenorMenubarAction("weave all", ImageProvider.IMAGE_WEAVE) {
					protected void run(NorvenorEditor editor) {
						// Weave all works on the project of the editor's file, while weave this
						// and marking work on the file alone.
						exec(new WeaveAll(editor.getFile().getProject(), shell(editor)), editor);
					}
				},
				new NorvenorMenubarAction("weave this", ImageProvider.IMAGE_WEAVE_THIS) {
					protected void run(NorvenorEditor editor) {
						exec(new WeaveOne(editor.getFile(), shell(editor)), editor);
					}
				},
				new NorvenorMenubarAction("unweave all", ImageProvider.IMAGE_UNWEAVE) {
					protected void run(NorvenorEditor editor) {
						exec(new UnWeaveAll(editor.getFile().getProject(), shell(editor)), editor);
					}
				},
				new NorvenorMenubarAction("marking", ImageProvider.IMAGE_MARKING) {
					protected void run(NorvenorEditor editor) {
						exec(new Marking(editor.getFile(), shell(editor)), editor);
					}
				},
				new NorvenorMenubarAction("create pointcut", ImageProvider.IMAGE_POINTCUT) {
					protected void run(NorvenorEditor editor) {
						new PointcutSelectAction(editor).run();
					}
				},
				new NorvenorMenubarAction("create inter-type declaration", ImageProvider.IMAGE_INTERTYPE) {
					protected void run(NorvenorEditor editor) {
						// The dialog's result is read after open() returns. A null member leaves
						// the editor unchanged.
						InterTypeDeclarationDialog dialog = new InterTypeDeclarationDialog(shell(editor));
						dialog.open();
						AspectMember member = dialog.getAspectMember();
						if (member != null)
							editor.replaceAspectMember(member);
					}
				},
				new NorvenorMenubarAction("advice view", ImageProvider.IMAGE_ADVICE_VIEW) {
					protected void run(NorvenorEditor editor) {
						// Brings the advice view forward, or does nothing when no workbench page
						// is active.
						ActivePartProvider.activate("norvenor.ui.view.norvenorView");
					}
				},
				new NorvenorMenubarAction("query", ImageProvider.IMAGE_QUERY) {
					protected void run(NorvenorEditor editor) {
						ActivePartProvider.activate(QUERY_VIEW_ID);
					}
				},
			};
		}
		return actions;
	}

	private static Shell shell(NorvenorEditor editor) {
		return editor.getSite().getShell();
	}

	/**
	 * Runs the weave, then shows its error log in a dialog only when the log is non-null and
	 * non-empty. A null or empty log means nothing is shown.
	 */
	private static void exec(AbstractWeave weave, NorvenorEditor editor) {
		weave.exec();
		if (weave.getErrLog() != null && weave.getErrLog().length() > 0)
			CompileErrDialog.open(shell(editor), weave.getErrLog());
	}
}
