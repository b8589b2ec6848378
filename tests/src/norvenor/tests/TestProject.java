/*
 * A throw-away Java project for the workbench tests: sources under src/, classes in bin/, the
 * workbench's JRE; and a run of one of its classes in a separate JVM.
 */
package norvenor.tests;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

import java.io.ByteArrayInputStream;

public class TestProject {

	/**
	 * Creates and builds the project; sources holds pairs of a path below src/ and its text.
	 */
	public static IJavaProject create(String name, String[] sources) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deleting the project and its content first means a rerun starts with only the given
		// sources.
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		IJavaProject jProject = JavaCore.create(project);
		// The raw classpath has src as the only source folder and the workbench's default JRE
		// container, and the output location is bin, which run puts on the class path.
		jProject.setRawClasspath(new IClasspathEntry[] {
			JavaCore.newSourceEntry(project.getFullPath().append("src")),
			JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
			project.getFullPath().append("bin"), null);
		// sources is read in pairs, so an odd length makes sources[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < sources.length; i += 2) {
			IFile file = project.getFile("src/" + sources[i]);
			IPath folders = file.getProjectRelativePath().removeLastSegments(1);
			// folders is project-relative and starts with src, which already exists, so creation
			// starts at the second segment; for "demo/Main.java", folders is src/demo and only
			// src/demo is created.
			for (int j = 2; j <= folders.segmentCount(); j++) {
				IFolder folder = project.getFolder(folders.uptoSegment(j));
				if (!folder.exists())
					folder.create(true, true, null);
			}
			file.create(new ByteArrayInputStream(sources[i + 1].getBytes("UTF-8")), true, null);
		}
		// A full build compiles the sources into bin before returning, so run can start a class
		// straight away.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		return jProject;
	}

	public static String run(IJavaProject jProject, String mainClass) throws Exception {
		String bin = jProject.getProject().getFolder("bin").getLocation().toOSString();
		// The child JVM is the one running the workbench, with only the project's bin folder on
		// its class path; stderr is merged into the output read below.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", bin, mainClass)
			.redirectErrorStream(true).start();
		// Reading all output before waitFor drains the pipe until the child closes it, so the
		// child never blocks on a full buffer.
		String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
		process.waitFor();
		return out;
	}
}
