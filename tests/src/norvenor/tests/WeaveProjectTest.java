/*
 * Weaving a project through NorvenorCore and DebugCodeWeaver, as the editor's and the view's
 * actions do, and running what was woven.
 */
package norvenor.tests;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.manipulate.INorvenorJavaProject;
import norvenor.manipulate.NorvenorCore;
import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.marker.WeaveErrorMarkerUtil;
import norvenor.weaver.DebugCodeWeaver;

import junit.framework.TestCase;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;

public class WeaveProjectTest extends TestCase {

	static final String MAIN = "package demo;\n"
		+ "public class Main {\n"
		+ "	static int twice(int x) {\n"
		+ "		int y = x * 2;\n"
		+ "		return y;\n"
		+ "	}\n"
		+ "	public static void main(String[] args) {\n"
		+ "		System.out.println(\"result \" + twice(21) + Other.hello());\n"
		+ "	}\n"
		+ "}\n";

	static final String OTHER = "package demo;\n"
		+ "class Other {\n"
		+ "	static String hello() {\n"
		+ "		return \" hello\";\n"
		+ "	}\n"
		+ "}\n";

	/**
	 * Builds the project from Main and Other, then sets one BEFORE advice on execution of every
	 * method of every class matching demo.*, with statement as its body.
	 */
	static INorvenorJavaProject project(String name, String statement) throws Exception {
		TestProject.create(name, new String[] { "demo/Main.java", MAIN, "demo/Other.java", OTHER });
		INorvenorJavaProject project = NorvenorCore.getProject(name);
		project.setAdvice("METHOD_EXECUTION", "demo.*", "*", "BEFORE", statement, false, "*", "*");
		return project;
	}

	public void testWeaveAllRunsTheAdviceAndUnweaveAllRestores() throws Exception {
		INorvenorJavaProject project = project("weaveDemo", "System.out.println(\"exec \" + thisJoinPoint);");
		project.openNorvenorEditor("demo.Main");
		NorvenorEditor editor = (NorvenorEditor) ActivePartProvider.getActiveEditor();
		editor.replaceAspectMember(new Advice(new LinePointcut(5, "return y;"),
			"$readVariables(); norvenor.Norvenor.printVariables(thisJoinPoint.variables);", Advice.BEFORE));
		editor.saveLineAspect();
		EditorTest.close(editor);
		IJavaProject jProject = JavaCore.create(editor.getFile().getProject());

		// The weaver's error log is the failure message, so a failed weave shows why.
		assertTrue(DebugCodeWeaver.errLog.toString(), project.weaveAll());
		String woven = TestProject.run(jProject, "demo.Main");
		// Each part of the output is checked: the execution advice, the line advice's variable
		// dump and the program's own result.
		assertTrue(woven, woven.contains("exec ") && woven.contains("y = 42") && woven.contains("result 42 hello"));
		// weaving again starts from the unwoven classes, so each advice still runs once
		assertTrue(project.weaveAll());
		assertEquals(woven, TestProject.run(jProject, "demo.Main"));
		assertTrue(project.unweaveAll());
		// trim drops the line separator that println adds, leaving just the program's text.
		assertEquals("result 42 hello", TestProject.run(jProject, "demo.Main").trim());
	}

	public void testWeaveFileAndMarkingTouchOnlyThatFile() throws Exception {
		INorvenorJavaProject project = project("weaveOneDemo", "System.out.println(\"exec \" + thisJoinPoint);");
		IProject iproject = project.openNorvenorEditor("demo.Other").getFile().getProject();
		IJavaProject jProject = JavaCore.create(iproject);
		// Only Other is woven here, so the output should have an "exec " line from hello but no
		// join-point text naming main.
		assertTrue(project.weaveFile("demo.Other"));
		String woven = TestProject.run(jProject, "demo.Main");
		assertTrue(woven, woven.contains("exec ") && !woven.contains("main"));

		// Marking is asked for Main.java alone; the test expects two join-point markers there and
		// none on Other.java.
		DebugCodeWeaver.marking(iproject.getFile("src/demo/Main.java"), null, true);
		IMarker[] markers = iproject.getFile("src/demo/Main.java").findMarkers(DebugCodeWeaver.JOIN_POINT_MARKER, false, IResource.DEPTH_ZERO);
		assertEquals(2, markers.length);
		assertEquals(0, iproject.getFile("src/demo/Other.java").findMarkers(DebugCodeWeaver.JOIN_POINT_MARKER, false, IResource.DEPTH_ZERO).length);
	}

	public void testAdviceSetWithTheEditorOpenIsWoven() throws Exception {
		INorvenorJavaProject project = project("openEditorDemo", "System.out.println(\"exec\");");
		IJavaProject jProject = JavaCore.create(project.openNorvenorEditor("demo.Main").getFile().getProject());
		// Advice added while the editor is open: a call of Other.hello, made from main, should
		// print "call" after weaveAll.
		project.setAdvice("METHOD_CALL", "demo.Other", "hello", "BEFORE", "System.out.println(\"call\");", false, "*", "*");
		assertTrue(project.weaveAll());
		assertTrue(TestProject.run(jProject, "demo.Main").contains("call"));
		project.setAdvice("METHOD_CALL", "demo.Main", "twice", "BEFORE", "System.out.println(\"twice\");", false, "*", "*");
		// weaveFile on Main alone has to pick up the advice on calls to twice set just before it.
		assertTrue(project.weaveFile("demo.Main"));
		assertTrue(TestProject.run(jProject, "demo.Main").contains("twice"));
		EditorTest.close((NorvenorEditor) ActivePartProvider.getActiveEditor());
	}

	public void testDeletedAdviceIsNoLongerListedOrWoven() throws Exception {
		INorvenorJavaProject project = project("deleteDemo", "System.out.println(\"exec\");");
		// project() set exactly one advice, so index 0 is that advice.
		project.deleteAdvice(project.allAdviceInfo()[0]);
		assertEquals(0, project.allAdviceInfo().length);
		// After re-adding the same advice, deleteAllAdvices must also empty the list.
		project.setAdvice("METHOD_EXECUTION", "demo.*", "*", "BEFORE", "System.out.println(\"exec\");", false, "*", "*");
		project.deleteAllAdvices();
		assertEquals(0, project.allAdviceInfo().length);
		// With no advice left, weaving must leave the output the same as the unwoven program's.
		assertTrue(project.weaveAll());
		assertEquals("result 42 hello", TestProject.run(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()
			.getProject("deleteDemo")), "demo.Main").trim());
	}

	public void testAdviceMayUseAJarInsideTheProject() throws Exception {
		INorvenorJavaProject project = project("jarDemo", "System.out.println(tool.Tool.name());");
		IProject iproject = ResourcesPlugin.getWorkspace().getRoot().getProject("jarDemo");
		// Javassist builds tool.Tool in memory with a static name() method, and it is stored in
		// the project as tool.jar.
		CtClass tool = new ClassPool(true).makeClass("tool.Tool");
		tool.addMethod(CtNewMethod.make("public static String name() { return \"tool\"; }", tool));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(jar);
		out.putNextEntry(new JarEntry("tool/Tool.class"));
		out.write(tool.toBytecode());
		out.close();
		iproject.getFile("tool.jar").create(new ByteArrayInputStream(jar.toByteArray()), true, null);
		IJavaProject jProject = JavaCore.create(iproject);
		IClasspathEntry[] entries = jProject.getRawClasspath();
		IClasspathEntry[] withJar = new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, withJar, 0, entries.length);
		// The jar goes after the existing classpath entries as a library entry; the advice body
		// calls tool.Tool.name(), so weaving succeeds only if the weaver compiles advice against
		// the project's jars.
		withJar[entries.length] = JavaCore.newLibraryEntry(iproject.getFile("tool.jar").getFullPath(), null, null);
		jProject.setRawClasspath(withJar, null);
		assertTrue(DebugCodeWeaver.errLog.toString(), project.weaveAll());
	}

	public void testAdviceThatDoesNotCompileGivesErrorTextAndMarker() throws Exception {
		// The advice body calls a method nowhere declared, so compiling it fails.
		INorvenorJavaProject project = project("weaveErrorDemo", "notDeclared();");
		IProject iproject = NorvenorCore.getProject("weaveErrorDemo").openNorvenorEditor("demo.Main").getFile().getProject();
		// A failed weave must return false, leave text in the error log and put a weave-error
		// marker on Main.java.
		assertFalse(project.weaveAll());
		assertTrue(DebugCodeWeaver.errLog.length() > 0);
		assertTrue(iproject.getFile("src/demo/Main.java").findMarkers(WeaveErrorMarkerUtil.MARKER_TYPE, false, IResource.DEPTH_ZERO).length > 0);
	}
}
