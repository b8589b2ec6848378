/*
 * The Norvenor editor, its ruler, the Norvenor view page, their dialogs and the preference pages,
 * driven through their menus and dialogs.
 */
package norvenor.tests;

import norvenor.NorvenorPlugin;
import norvenor.aspect.AspectMember;
import norvenor.aspect.file.AspectRecFile;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.manipulate.NorvenorCore;
import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.editor.action.RulerActions;
import norvenor.ui.marker.LineAdviceMarkerUtil;
import norvenor.ui.preference.NorvenorPreferencePage;
import norvenor.ui.view.NorvenorViewPage;
import norvenor.weaver.DebugCodeWeaver;

import junit.framework.TestCase;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.source.IVerticalRulerExtension;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Each test builds its own project and closes its editors without saving their text.
 */
public class EditorTest extends TestCase {

	/**
	 * Creates the project with demo.Main and demo.Other. It returns the active editor, taken to be
	 * the one openNorvenorEditor just opened.
	 */
	static NorvenorEditor open(String project, String className) throws Exception {
		TestProject.create(project, new String[] { "demo/Main.java", WeaveProjectTest.MAIN, "demo/Other.java", WeaveProjectTest.OTHER });
		NorvenorCore.getProject(project).openNorvenorEditor(className);
		return (NorvenorEditor) ActivePartProvider.getActiveEditor();
	}

	/** Types the statement into the dialog's statement editor and presses OK. */
	static void answer(String title, final String statement) {
		UI.onShell(title, shell -> {
			UI.find(shell, StyledText.class, null).setText(statement);
			UI.select(UI.find(shell, Button.class, "OK"));
		});
	}

	/**
	 * Searches depth first, parent before children, for the first item whose text contains text,
	 * and returns null when none does. Matching is on a part of the label, so "Execution" also
	 * finds a longer label holding that word.
	 */
	static TreeItem item(TreeItem[] items, String text) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().contains(text))
				return items[i];
			TreeItem found = item(items[i].getItems(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	public void testPointcutFromSelectionIsShownEditedAndSaved() throws Exception {
		NorvenorEditor editor = open("editorDemo", "demo.Main");
		IProject project = editor.getFile().getProject();
		// The selection covers the five letters of twice in the call twice(21), so the pointcut is
		// made from that method.
		editor.selectAndReveal(WeaveProjectTest.MAIN.indexOf("twice(21)"), 5);
		UI.onShell("Pointcut", shell -> {
			Tree tree = UI.find(shell, Tree.class, null);
			TreeItem execution = item(tree.getItems(), "Execution");
			execution.setChecked(true);
			// selecting its parent without ticking it keeps the tick below
			Event select = new Event();
			select.item = execution.getParentItem();
			tree.notifyListeners(org.eclipse.swt.SWT.Selection, select);
			UI.select(UI.find(shell, Button.class, "OK"));
		});
		// The action's result is the only member of the aspect, so it is read at index 0.
		editor.getAction("pointcutSelectionAction").run();
		Advice advice = (Advice) editor.getMemberAspect().getAllAspectMember()[0];
		assertTrue(advice.getPointcut() instanceof MethodExecutionPointcut);

		NorvenorViewPage page = (NorvenorViewPage) editor.getAdapter(NorvenorViewPage.class);
		Table table = (Table) page.getControl();
		assertEquals(1, table.getItemCount());
		// A Selection event whose detail is CHECK, sent after clearing the row's tick, is the
		// notification a click on the check box gives. It turns the advice off.
		Event check = new Event();
		check.item = table.getItem(0);
		check.detail = org.eclipse.swt.SWT.CHECK;
		table.getItem(0).setChecked(false);
		table.notifyListeners(org.eclipse.swt.SWT.Selection, check);
		assertFalse(advice.isAvail());

		table.setSelection(0);
		answer("advice", "System.out.println(1);");
		UI.menu(table.getMenu(), "edit");
		advice = (Advice) editor.getMemberAspect().getAllAspectMember()[0];
		assertEquals("System.out.println(1);", advice.getStatement());

		// The one-element array carries the shell's style out of the lambda, which cannot assign a
		// local variable.
		final int[] style = new int[1];
		UI.onShell("insert statement", shell -> {
			style[0] = shell.getStyle();
			Tree tree = UI.find(shell, Tree.class, null);
			Event all = new Event();
			// Ticks the tree's second top item with a CHECK selection event, the way a click
			// would.
			all.item = tree.getItem(1);
			all.detail = org.eclipse.swt.SWT.CHECK;
			tree.getItem(1).setChecked(true);
			tree.notifyListeners(org.eclipse.swt.SWT.Selection, all);
			UI.find(shell, StyledText.class, null).setText("System.out.println(2);");
			UI.select(UI.find(shell, Button.class, "OK"));
		});
		UI.menu(table.getMenu(), "edit insert statement");
		assertEquals("System.out.println(2);", advice.getStatement());
		// With no APPLICATION_MODAL bit set, the insert statement dialog does not block the
		// workbench window.
		assertEquals(0, style[0] & org.eclipse.swt.SWT.APPLICATION_MODAL);

		// After the close, the loaded record must hold the one advice with the second statement,
		// still turned off.
		close(editor);
		AspectMember[] saved = AspectRecFile.load(project).getAllAspectMember();
		assertEquals(1, saved.length);
		assertEquals("System.out.println(2);", ((Advice) saved[0]).getStatement());
		assertFalse(saved[0].isAvail());

		// Reopening shows the saved advice as the table's first row again, so it can be deleted.
		editor = reopenMain(project);
		table = (Table) ((NorvenorViewPage) editor.getAdapter(NorvenorViewPage.class)).getControl();
		table.setSelection(0);
		UI.menu(table.getMenu(), "delete");
		assertEquals(0, editor.getMemberAspect().size());
		close(editor);
	}

	public void testJoinPointsAreMarkedWhenTheAdviceChangesIfThePreferenceIsOn() throws Exception {
		// main sets count twice, so one Set pointcut on count, made from the five letters selected
		// at count = 1, has two join points.
		String counter = "package demo;\npublic class Counter {\n\tstatic int count;\n"
			+ "\tpublic static void main(String[] args) {\n\t\tcount = 1;\n\t\tcount = 2;\n\t}\n}\n";
		TestProject.create("markDemo", new String[] { "demo/Counter.java", counter });
		NorvenorCore.getProject("markDemo").openNorvenorEditor("demo.Counter");
		NorvenorEditor editor = (NorvenorEditor) ActivePartProvider.getActiveEditor();
		Table table = (Table) ((NorvenorViewPage) editor.getAdapter(NorvenorViewPage.class)).getControl();
		IPreferenceStore store = NorvenorPlugin.getDefault().getPreferenceStore();
		// The same steps run with the preference on and then off. Only with it on does adding the
		// advice mark its 2 join points, and deleting the advice leaves 0 markers in both rounds.
		for (boolean on : new boolean[] { true, false }) {
			store.setValue(NorvenorPreferencePage.ADVICE_MARK_AT_ONCE, on);
			editor.selectAndReveal(counter.indexOf("count = 1"), 5);
			UI.onShell("Pointcut", shell -> {
				item(UI.find(shell, Tree.class, null).getItems(), "Set").setChecked(true);
				UI.select(UI.find(shell, Button.class, "OK"));
			});
			editor.getAction("pointcutSelectionAction").run();
			assertEquals(on ? 2 : 0, joinPointMarkers(editor));
			table.setSelection(0);
			UI.menu(table.getMenu(), "delete");
			assertEquals(0, joinPointMarkers(editor));
		}
		close(editor);
	}

	/**
	 * Counts the join point markers on the editor's file alone.
	 */
	static int joinPointMarkers(NorvenorEditor editor) throws Exception {
		return editor.getFile().findMarkers(DebugCodeWeaver.JOIN_POINT_MARKER, false, IResource.DEPTH_ZERO).length;
	}

	static void close(NorvenorEditor editor) {
		// The false closes the editor without saving its text.
		editor.getSite().getPage().closeEditor(editor, false);
	}

	/**
	 * Opens demo.Main of the same project again and returns the editor that is active afterwards.
	 */
	static NorvenorEditor reopenMain(IProject project) {
		NorvenorCore.getProject(project.getName()).openNorvenorEditor("demo.Main");
		return (NorvenorEditor) ActivePartProvider.getActiveEditor();
	}

	/** Shows the ruler menu for the line and selects the item labelled text. */
	static void rulerMenu(NorvenorEditor editor, int line, String text) {
		// The ruler acts on the line of the last mouse activity. So that location is set to x 0
		// and one pixel below the top of the line; line - 1 is used because StyledText lines count
		// from 0.
		IVerticalRulerInfo ruler = (IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class);
		StyledText widget = (StyledText) editor.getAdapter(Control.class);
		((IVerticalRulerExtension) ruler).setLocationOfLastMouseButtonActivity(0, widget.getLinePixel(line - 1) + 1);
		UI.menu(ruler.getControl().getMenu(), text);
	}

	public void testLineAdviceFromTheRulerKeepsItsMarker() throws Exception {
		NorvenorEditor editor = open("rulerDemo", "demo.Main");
		IFile file = editor.getFile();
		answer("line pointcut", "System.out.println(3);");
		rulerMenu(editor, 5, "add line advice");
		assertEquals("System.out.println(3);", RulerActions.lineAdvice(editor, 5).getStatement());
		// The title image is kept so the test can check that closing the editor disposed it.
		Image image = editor.getTitleImage();
		close(editor);
		assertTrue(image.isDisposed());

		editor = reopenMain(file.getProject());
		IMarker[] markers = file.findMarkers(LineAdviceMarkerUtil.MARKER_TYPE, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals(5, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("System.out.println(3);", RulerActions.lineAdvice(editor, 5).getStatement());

		rulerMenu(editor, 5, "remove line advice");
		assertNull(RulerActions.lineAdvice(editor, 5));
		// Removing the advice also removes its marker.
		assertEquals(0, file.findMarkers(LineAdviceMarkerUtil.MARKER_TYPE, false, IResource.DEPTH_ZERO).length);
		close(editor);
	}

	public void testEditorsOfOneProjectShareTheFocusAndTheAspect() throws Exception {
		NorvenorEditor main = open("twoEditorsDemo", "demo.Main");
		IProject project = main.getFile().getProject();
		// The advice matches every method of every demo class and goes into the project's aspect,
		// which both editors share.
		NorvenorCore.getProject(project.getName()).setAdvice("METHOD_EXECUTION", "demo.*", "*", "BEFORE", "System.out.println(1);", false, "*", "*");
		NorvenorCore.getProject(project.getName()).openNorvenorEditor("demo.Other");
		NorvenorEditor other = (NorvenorEditor) ActivePartProvider.getActiveEditor();
		// Opening Other makes it the last editor, the one whose aspects the weaver saves before it
		// reads them.
		assertSame(other, NorvenorEditor.getLastEditor());

		// under Xvfb no window manager makes the workbench window active
		Shell shell = main.getSite().getShell();
		shell.forceActive();
		// Tries for up to 20 rounds of 50 ms, pumping all waiting events each round. It stops
		// early once the shell is active.
		for (int i = 0; i < 20 && shell.getDisplay().getActiveShell() != shell; i++) {
			while (shell.getDisplay().readAndDispatch());
			Thread.sleep(50);
		}
		main.getSite().getPage().activate(main);
		// Activating the editor must give its text widget the focus.
		assertTrue(((StyledText) main.getAdapter(Control.class)).isFocusControl());
		main.getSite().getPage().activate(other);
		// clearing the editor that does not hold the aspect still clears the project's record
		main.removeAllAspectMember();
		close(main);
		close(other);
		// Once both editors are closed, the project's record must be empty.
		assertEquals(0, AspectRecFile.load(project).size());
	}

	/** Opens Window > Preferences on the page, ticks its check box and presses Apply and Close. */
	static void tick(String pageId) {
		// With setBlockOnOpen(false), open returns at once and the test can go on to work the
		// page.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Button box = UI.find(((IPreferencePage) dialog.getSelectedPage()).getControl(), Button.class, "");
		// The selection is flipped before the selection event is sent, as a click on a check box
		// both flips and notifies.
		box.setSelection(!box.getSelection());
		UI.select(box);
		UI.select(UI.find(dialog.getShell(), Button.class, "Apply and Close"));
	}

	public void testPreferencePagesKeepTheirValues() throws Exception {
		// Each page is ticked twice, so its preference ends where it started.
		boolean before = NorvenorPreferencePage.getAdviceMarkAtOnce();
		tick("norvenor.ui.preference.NorvenorPreferencePage");
		assertEquals(!before, NorvenorPreferencePage.getAdviceMarkAtOnce());
		tick("norvenor.ui.preference.NorvenorPreferencePage");

		tick("norvenor.openEditor.ui.OpenEditorPreferencePage");
		// Ticking the open editor page makes the Norvenor editor the default for .java files, and
		// the second tick gives that default back to the Java editor.
		assertEquals("norvenor.ui.editor.NorvenorEditor",
			PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("A.java").getId());
		tick("norvenor.openEditor.ui.OpenEditorPreferencePage");
		assertEquals("org.eclipse.jdt.ui.CompilationUnitEditor",
			PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("A.java").getId());
	}
}
