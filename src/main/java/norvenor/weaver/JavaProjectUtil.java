/*
 * Collects the classpath and the compiled and source files of an Eclipse Java project for the
 * weaver, using only static helpers and no shared state. getAllClassPath turns the resolved
 * non-source classpath entries into OS path strings and can append the output folder.
 * getJavaClassFiles and getJavaSourceFiles each pick a root container, either the output folder or
 * each raw source folder, and pass it to the recursive searchFiles, which gathers files by name
 * suffix. getClassFileOutDir falls back to the project itself when the output folder cannot be
 * resolved.
 */
package norvenor.weaver;

import norvenor.debug.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

public class JavaProjectUtil {
    /**
     * Expects a file-based editor; any other editor input fails the cast to IFileEditorInput.
     */
    public static IJavaProject getJavaProject(IEditorPart editor) {
        IFileEditorInput in = (IFileEditorInput) editor.getEditorInput();
        IFile file = in.getFile();
        IProject project = file.getProject();
        return JavaCore.create(project);
    }

    public static final String[] getAllClassPath(IJavaProject jProject,
            boolean includeBinDir) {
        List list = getAllClassPathList(jProject, includeBinDir);
        String tmp[] = new String[list.size()];
        return (String[]) list.toArray(tmp);
    }

    /**
     * Never throws for classpath failures: they are logged, and the list may then hold only the
     * output folder, or nothing.
     */
    private static final List getAllClassPathList(IJavaProject jProject,
            boolean includeBinDir) {

        List entry = new LinkedList();
        try {
            entry.addAll(getClassPath(jProject));
        } catch (Exception e) {
            Logger.log(e);
        }
        if (includeBinDir) {
            IContainer container = getClassFileOutDir(jProject);
            // The output folder's filesystem location comes last, after all library entries.
            String path = container.getLocation().toOSString();
            entry.add(path);
        }
        return entry;
    }

    private static final List getClassPath(final IJavaProject jProject)
            throws JavaModelException {
        List classpath = new LinkedList();


        // Passing true makes JDT skip entries it cannot resolve rather than throw.
        IClasspathEntry[] classpathEntries = jProject.getResolvedClasspath(true);
        String workspacePath = jProject.getProject().getWorkspace().getRoot()
                .getLocation().toOSString();
        for (int i = 0; i < classpathEntries.length; ++i) {
            // Source folders are left out, so the compiled output only appears through
            // includeBinDir.
            if (classpathEntries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                continue;
            }
            IClasspathEntry classpathEntry = classpathEntries[i];
            final IPath path = classpathEntry.getPath();
            String pathName = path.toOSString();
            // Workspace paths are made absolute on disk; on Windows "/proj/lib/a.jar" prints as
            // "\proj\lib\a.jar" and becomes "C:\ws\proj\lib\a.jar" when the workspace root is
            // "C:\ws". Elsewhere a path such as "/proj/lib/a.jar" is one only if the workspace
            // holds it, so an outside "/usr/lib/a.jar" is kept as it is.
            if (!path.isAbsolute() || pathName.startsWith("\\")
                    || pathName.startsWith(File.separator)
                    && jProject.getProject().getWorkspace().getRoot().exists(path)) {
                pathName = new StringBuffer(workspacePath).append(pathName)
                        .toString();
            }
            classpath.add(pathName);
        }
        return classpath;
    }

    /**
     * If reading or mapping the output location throws, the project root is returned instead, so
     * callers always get a container.
     */
    public static IContainer getClassFileOutDir(IJavaProject jProject) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try {
            IPath classFilePath = jProject.getOutputLocation();
            return root.getFolder(classFilePath);
        } catch (Exception e) {
            return jProject.getProject();
        }
    }

    public static IFile[] getJavaClassFiles(IJavaProject jProject)
            throws JavaModelException {
        IContainer classDir = getClassFileOutDir(jProject);
        List entry = searchFiles(classDir, ".class");
        IFile[] tmp = new IFile[entry.size()];
        return (IFile[]) entry.toArray(tmp);
    }

    public static IFile[] getJavaSourceFiles(IJavaProject jProject) {
        IProject project = jProject.getProject();
        List srcClassPath = new LinkedList();

        IClasspathEntry[] classpathentries;
        try {
            classpathentries = jProject.getRawClasspath();
        } catch (JavaModelException e) {
            // Returns null rather than an empty array when the raw classpath cannot be read, so
            // callers must check for it.
            return null;
        }

        for (int i = 0; i < classpathentries.length; i++) {
            if (classpathentries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                IClasspathEntry sourceEntry = classpathentries[i];
                IPath sourcePath = sourceEntry.getPath();
                // Drops the leading project segment, e.g. "/proj/src" becomes "src", so findMember
                // resolves it inside this project; a missing folder yields null, which searchFiles
                // treats as empty.
                sourcePath = sourcePath.removeFirstSegments(1);
                IResource srcContainer = project.findMember(sourcePath);

                srcClassPath.addAll(searchFiles(srcContainer, ".java"));

            }
        }

        IFile[] files = new IFile[srcClassPath.size()];
        return (IFile[]) srcClassPath.toArray(files);

    }

    /**
     * Walks depth-first: containers recurse into their members, files are kept when their name
     * ends with the suffix (case-sensitive, so "A.CLASS" is skipped), and null or other resources
     * give an empty list.
     */
    private static List searchFiles(IResource resource, String extension) {
        List files = new LinkedList();
        if (resource instanceof IContainer) {
            try {
                IResource[] member = ((IContainer) resource).members();
                for (int i = 0; i < member.length; i++) {
                    files.addAll(searchFiles(member[i], extension));
                }
                return files;
            } catch (CoreException e) {

            }
        } else if (resource instanceof IFile) {
            String name = ((IFile) resource).getName();
            if (name.endsWith(extension)) {
                files.add(resource);
            }
        }
        return files;
    }
}
