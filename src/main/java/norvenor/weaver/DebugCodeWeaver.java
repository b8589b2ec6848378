/*
 * Weaves the aspect data that the UI saved under a project into the class files of its output
 * folder, and restores them. Before a class is woven for the first time its class file is kept
 * under the aspect folder; a woven class is given back that copy before it is woven again, so
 * weaving always starts from the compiler's output. The runtime that woven code calls is copied
 * into the output folder. Errors go to errLog, to the returned text and to markers on the source.
 */
package norvenor.weaver;

import norvenor.adviceUtil.BreakPointSetterUtil;
import norvenor.aspect.Aspect;
import norvenor.aspect.LineAspect;
import norvenor.aspect.file.AspectFileConstant;
import norvenor.aspect.file.AspectRecFile;
import norvenor.aspect.file.LineAspectFileRec;
import norvenor.aspect.joinpoint.JoinPointContext;
import norvenor.aspect.weaver.Weaver;
import norvenor.aspect.weaver.WovenAttribute;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.marker.WeaveErrorMarkerUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class DebugCodeWeaver {

	public static StringBuffer errLog = new StringBuffer();

	public static final String JOIN_POINT_MARKER = "norvenor.joinPointMarker";

	private static final String BACKUP_DIR = AspectFileConstant.ASPECT_DIR + "unwoven/";

	public static String weaveAll(IProject project, IProgressMonitor monitor) {
		return weave(project, null, monitor, true);
	}

	public static String weaveOne(IFile file, IProgressMonitor monitor) {
		return weave(file.getProject(), file, monitor, true);
	}

	/**
	 * Replaces the join point markers of the file by the join points its advice hits now; with
	 * mark false the old markers are only removed. Nothing is written.
	 */
	public static void marking(IFile file, IProgressMonitor monitor, boolean mark) {
		try {
			file.deleteMarkers(JOIN_POINT_MARKER, false, IResource.DEPTH_ZERO);
		} catch (Exception e) {
			Logger.log(e);
		}
		if (mark)
			weave(file.getProject(), file, monitor, false);
	}

	public static void unweaveAll(IProject project, IProgressMonitor monitor) {
		IJavaProject jProject = JavaCore.create(project);
		try {
			IContainer outDir = JavaProjectUtil.getClassFileOutDir(jProject);
			IFile[] classFiles = JavaProjectUtil.getJavaClassFiles(jProject);
			for (int i = 0; i < classFiles.length; i++) {
				if (WovenAttribute.isWovenClass(read(classFiles[i])))
					copy(backupOf(outDir, classFiles[i]), classFiles[i]);
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		BreakPointSetterUtil.deleteNorvenorMethodBreakpoint(project);
	}

	private static synchronized String weave(IProject project, IFile only, IProgressMonitor monitor, boolean write) {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		errLog = new StringBuffer();
		IJavaProject jProject = JavaCore.create(project);
		try {
			IContainer outDir = JavaProjectUtil.getClassFileOutDir(jProject);
			IFile[] classFiles = JavaProjectUtil.getJavaClassFiles(jProject);
			Map sources = sourcesByName(jProject);
			// the aspects are read from their files, so the project's open Norvenor editor saves
			// what it holds first
			NorvenorEditor editor = NorvenorEditor.getLastEditor();
			if (editor != null && project.equals(editor.getFile().getProject())) {
				editor.saveMemberAspect();
				editor.saveLineAspect();
			}
			Aspect aspect = AspectRecFile.load(project);
			Map lineAspects = new HashMap();

			ClassPool parent = new ClassPool(true);
			String[] classPath = JavaProjectUtil.getAllClassPath(jProject, false);
			for (int i = 0; i < classPath.length; i++) {
				try {
					parent.appendClassPath(classPath[i]);
				} catch (Exception e) {
					Logger.log(e);
				}
			}
			if (write) {
				for (int i = 0; i < classFiles.length; i++) {
					CtClass read = read(classFiles[i]);
					if (only != null && !only.equals(sourceOf(read, sources)))
						continue;
					if (WovenAttribute.isWovenClass(read))
						copy(backupOf(outDir, classFiles[i]), classFiles[i]);
					else
						copy(classFiles[i], backupOf(outDir, classFiles[i]));
				}
			}
			BinDirClassPool pool = new BinDirClassPool(outDir.getLocation().toOSString(), parent);
			monitor.beginTask("weave", classFiles.length);
			for (int i = 0; i < classFiles.length; i++) {
				if (monitor.isCanceled())
					break;
				try {
					monitor.worked(1);
					String className = inOutDir(outDir, classFiles[i]).removeFileExtension().toString().replace('/', '.');
					monitor.subTask(className);
					CtClass clazz = pool.get(className);
					IFile src = sourceOf(clazz, sources);
					if (only != null && !only.equals(src))
						continue;
					if (src != null && !lineAspects.containsKey(src)) {
						lineAspects.put(src, LineAspectFileRec.load(src));
						// marking() has already removed the join point markers
						if (write)
							src.deleteMarkers(WeaveErrorMarkerUtil.MARKER_TYPE, false, IResource.DEPTH_ZERO);
					}
					LineAspect laspect = src == null ? null : (LineAspect) lineAspects.get(src);
					ClassSrcFileRec rec = new ClassSrcFileRec(src, classFiles[i], className);
					Weaver weaver = new Weaver(rec, aspect, laspect);
					weaver.setModify(write);
					weaver.weave(clazz);
					if (write) {
						errLog.append(weaver.getErrLog());
						WeaveErrorMarkerUtil.addAll(src, weaver.getErrLogs());
						if (laspect != null && laspect.size() > 0)
							pool.addJumpMethodIncludeClass(rec);
					} else if (src != null) {
						JoinPointContext[] jps = weaver.getJoinPoints();
						for (int j = 0; j < jps.length; j++) {
							IMarker marker = src.createMarker(JOIN_POINT_MARKER);
							marker.setAttribute(IMarker.LINE_NUMBER, jps[j].line);
							marker.setAttribute(IMarker.MESSAGE, jps[j].getToString());
						}
					}
				} catch (Exception e) {
					Logger.log(e);
					errLog.append(e).append("\n");
				}
			}
			if (write) {
				// verifyCheck reads the woven classes from the pool, which writeFiles detaches
				errLog.append(pool.verifyCheck(true, monitor));
				pool.writeFiles(monitor);
				outDir.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				ClassFileCopy.libraryCopy(jProject, monitor);
				// also copies norvenor.Norvenor, the runtime class woven code calls
				BreakPointSetterUtil.setNorvenorMethodBreakpoint(project);
			}
		} catch (Exception e) {
			Logger.log(e);
			errLog.append(e).append("\n");
		}
		monitor.done();
		return errLog.toString();
	}

	/**
	 * Source files by package path and file name, e.g. "a/b/C.java".
	 */
	private static Map sourcesByName(IJavaProject jProject) {
		Map map = new HashMap();
		IFile[] files = JavaProjectUtil.getJavaSourceFiles(jProject);
		for (int i = 0; files != null && i < files.length; i++) {
			ICompilationUnit unit = (ICompilationUnit) JavaCore.create(files[i]);
			String pkg = unit == null ? "" : unit.getParent().getElementName().replace('.', '/');
			map.put((pkg.length() > 0 ? pkg + "/" : "") + files[i].getName(), files[i]);
		}
		return map;
	}

	/**
	 * The path of a class file below the output folder, e.g. "a/b/C.class".
	 */
	private static IPath inOutDir(IContainer outDir, IFile classFile) {
		return classFile.getFullPath().removeFirstSegments(outDir.getFullPath().segmentCount());
	}

	private static IFile backupOf(IContainer outDir, IFile classFile) {
		return classFile.getProject().getFile(BACKUP_DIR + inOutDir(outDir, classFile));
	}

	private static IFile sourceOf(CtClass clazz, Map sources) {
		String source = clazz.getClassFile().getSourceFile();
		String pkg = clazz.getPackageName() == null ? "" : clazz.getPackageName().replace('.', '/') + "/";
		return source == null ? null : (IFile) sources.get(pkg + source);
	}

	private static CtClass read(IFile classFile) throws Exception {
		InputStream in = classFile.getContents(true);
		try {
			return new ClassPool().makeClass(in);
		} finally {
			in.close();
		}
	}

	private static void copy(IFile from, IFile to) throws Exception {
		if (!from.exists())
			return;
		InputStream in = from.getContents(true);
		try {
			if (to.exists()) {
				to.setContents(in, true, false, null);
			} else {
				// a backup always lies in a folder below the project
				ClassFileCopy.folderCreate((IFolder) to.getParent());
				to.create(in, true, null);
			}
		} finally {
			in.close();
		}
	}
}
