/*
 * The query search: queries run by the parser and its engines on a project's Java model, and the
 * query view, opened from the editor, turning a method it found into a pointcut.
 */
package norvenor.tests;

import norvenor.manipulate.NorvenorCore;
import norvenor.search.engine.MemberEngine;
import norvenor.search.engine.TypeEngine;
import norvenor.search.engine.parser.Engine;
import norvenor.search.ui.QueryElement;
import norvenor.search.ui.QuerySearchComposite;
import norvenor.search.ui.SearchTargetElement;
import norvenor.ui.action.ActionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

/**
 * Both tests build their project from SOURCES.
 */
public class QueryTest extends TestCase {

	/**
	 * Two packages. shapes.Rect implements the interface Shape and reads both its fields in area.
	 * app.App.total creates a Rect and calls area, which gives the queries fields, methods and
	 * types to follow.
	 */
	static final String[] SOURCES = {
		"shapes/Rect.java", "package shapes;\n"
			+ "public class Rect implements Shape {\n"
			+ "	int width, height;\n"
			+ "	public int area() { return width * height; }\n"
			+ "}\n"
			+ "interface Shape { int area(); }\n",
		"app/App.java", "package app;\n"
			+ "public class App {\n"
			+ "	int total() { shapes.Rect r = new shapes.Rect(); return r.area(); }\n"
			+ "}\n" };

	/** The names the last query of the chain found. */
	static List<String> found(IJavaProject project, String query) {
		// Follows the chain level by level. At each level it takes the first query and goes on in
		// that query's last match that carries a query of its own. When no match does, that
		// query's matches are the result.
		SearchTargetElement element = Engine.searchMainWithQuery(project, query);
		QueryElement last = null;
		while (element != null && element.getQueries().length > 0) {
			last = element.getQueries()[0];
			SearchTargetElement[] matches = last.getMatches();
			element = null;
			for (int i = 0; i < matches.length; i++)
				if (matches[i].hasQuery())
					element = matches[i];
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < last.getMatches().length; i++)
			names.add(last.getMatches()[i].getJavaElement().getElementName());
		Collections.sort(names);
		// The list starts with the final query's string, followed by the sorted names; for
		// example, package(shapes)>class() gives [class, Rect].
		names.add(0, last.getQueryString());
		return names;
	}

	public void testQueriesFindTheProjectsElements() throws Exception {
		IJavaProject project = TestProject.create("queryDemo", SOURCES);
		// package(*) also matches the default package, whose empty name sorts before app.
		assertEquals("[package, , app, shapes]", found(project, "package(*)").toString());
		// package() after type(Rect) goes back up to the package that holds the type.
		assertEquals("[package, shapes]", found(project, "package(shapes)>type(Rect)>package()").toString());
		assertEquals("[class, Rect]", found(project, "package(shapes)>class()").toString());
		assertEquals("[interface, Shape]", found(project, "package(shapes)>interface()").toString());
		// referenceField lists the fields area reads, sorted as height, width.
		assertEquals("[referenceField, height, width]",
			found(project, "package(shapes)>type(Rect)>method(area())>referenceField()").toString());
		assertEquals("[referenceMethod, area]",
			found(project, "package(app)>type(App)>method(total())>referenceMethod()").toString());
		// Only checks that Rect is among the types total refers to; any other names in the result
		// are not checked.
		assertTrue(found(project, "package(app)>type(App)>method(total())>referenceType()").contains("Rect"));
		assertEquals("Rect", MemberEngine.getDecType(project.findType("shapes.Rect").getMethod("area", new String[0]))
			.getMatches()[0].getJavaElement().getElementName());
		// The missing closing parenthesis gives the single entry "query parse err".
		assertEquals("[query parse err]", found(project, "package(shapes)>type(Rect").toString());
		// getSubTypes of Shape has Rect as its first match.
		assertEquals("Rect", TypeEngine.getSubTypes(project.findType("shapes.Rect").getCompilationUnit().getType("Shape")).getMatches()[0].getJavaElement().getElementName());
		// a hierarchy that cannot be built is a failed query, not the hierarchy built before it
		assertEquals("subType : query failed", TypeEngine.getSubTypes(project.findType("shapes.Rect").getType("Gone")).getQueryString());
	}

	public void testQueryViewMakesAPointcutOfAFoundMethod() throws Exception {
		TestProject.create("queryViewDemo", SOURCES);
		NorvenorCore.getProject("queryViewDemo").openNorvenorEditor("app.App");
		// Runs each action from the provider whose text is "query". The composite looked up next
		// lies in the active workbench window.
		IAction[] actions = ActionProvider.getActions();
		for (int i = 0; i < actions.length; i++)
			if (actions[i].getText().equals("query"))
				actions[i].run();
		QuerySearchComposite composite = UI.find(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), QuerySearchComposite.class, null);
		assertNotNull(composite);

		// The project and type dialogs are each answered by typing a name, then pressing OK only
		// once their list has a selected row.
		UI.onShell("Project Selection", shell -> {
			UI.find(shell, Text.class, null).setText("queryViewDemo");
			pressOkWhenListed(shell);
		});
		UI.select(UI.find(composite, Button.class, "select project"));
		UI.onShell("Select Class or Interface", shell -> {
			UI.find(shell, Text.class, null).setText("App");
			pressOkWhenListed(shell);
		});
		UI.select(UI.find(composite, Button.class, "select type"));

		Tree tree = UI.find(composite, Tree.class, null);
		tree.setSelection(EditorTest.item(tree.getItems(), "App"));
		// Both menus are used on the App node, one for a method query and one for a field query;
		// App is selected again before the second.
		UI.menu(tree.getMenu(), "members/method");
		tree.setSelection(EditorTest.item(tree.getItems(), "App"));
		UI.menu(tree.getMenu(), "members/field");
		// the query nodes share one image, made once
		assertSame(EditorTest.item(tree.getItems(), "method").getImage(), EditorTest.item(tree.getItems(), "field").getImage());
		// total, a method of App, is the element turned into an execution pointcut.
		tree.setSelection(EditorTest.item(tree.getItems(), "total"));
		UI.onShell("Pointcut", shell -> {
			EditorTest.item(UI.find(shell, Tree.class, null).getItems(), "Execution").setChecked(true);
			UI.select(UI.find(shell, Button.class, "OK"));
		});
		UI.menu(tree.getMenu(), "pointcut");
		// The project must now report exactly one advice.
		assertEquals(1, NorvenorCore.getProject("queryViewDemo").allAdviceInfo().length);
	}

	/** Presses OK once the dialog's list shows a selected element. */
	static void pressOkWhenListed(final org.eclipse.swt.widgets.Shell shell) {
		// The Runnable checks every 300 ms and schedules itself again until the shell's list has a
		// selected row. It then presses OK a single time.
		Display.getCurrent().timerExec(300, new Runnable() {
			public void run() {
				Table list = UI.find(shell, Table.class, null);
				if (list.getSelectionCount() > 0)
					UI.select(UI.find(shell, Button.class, "OK"));
				else
					Display.getCurrent().timerExec(300, this);
			}
		});
	}
}
