/*
 * Copies files into a Java project's class-file output folder: the entries bundled under the
 * plugin's config/copyliblary/ directory, and the .class files of given runtime classes. Files
 * that already exist are left in place. Each failure is logged and does not stop the remaining
 * copies.
 */
package norvenor.weaver;

import norvenor.NorvenorPlugin;
import norvenor.debug.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.osgi.framework.Bundle;

public class ClassFileCopy {

	public static void libraryCopy(IJavaProject jProject,IProgressMonitor monitor) {
		try {
			IContainer outPutLocation = JavaProjectUtil.getClassFileOutDir(jProject);
			Bundle bundle =NorvenorPlugin.getDefault().getBundle();
			final String LIBRARY_DIR = "config/copyliblary/";
			Enumeration enu = bundle.getEntryPaths(LIBRARY_DIR);
			while(enu.hasMoreElements()){
				String s = (String)enu.nextElement();
				libraryCopy(bundle,s,outPutLocation,monitor);
			}
			
		} catch (Exception e) {
			Logger.log(e);
		}
	}
	/**
	 * Entry paths ending in '/' are folders: the folder is created under outDir and its entries
	 * are copied recursively, with CVS folders skipped. Other entries are copied as files unless a
	 * file of that name already exists.
	 */
	public static void libraryCopy(Bundle bundle,String path,IContainer outDir,IProgressMonitor monitor){
		if(path.endsWith("/")){
			path = path.substring(0,path.length()-1);
			if(path.endsWith("CVS"))
				return;
			try{
				// Takes the last path segment with its leading slash, so
				// "config/copyliblary/lib/", trimmed to "config/copyliblary/lib", gives "/lib".
				IPath outFilePath = new Path(path.substring(path.lastIndexOf("/")));
				IFolder dir = outDir.getFolder(outFilePath);
				if(!dir.exists()){
					dir.create(true,true,monitor);
				}
				Enumeration enu = bundle.getEntryPaths(path);
				while(enu.hasMoreElements()){
					String s = (String)enu.nextElement();
					libraryCopy(bundle,s,dir,monitor);
				}
				dir.refreshLocal(IResource.DEPTH_ZERO,monitor);
			}catch(Exception e){
				Logger.log(e);
			}
		}else{
			
			try {
				IPath outFilePath = new Path(path.substring(path.lastIndexOf("/")));
				IFile file = outDir.getFile(outFilePath);
				if(file.exists())
					return;
				URL url = bundle.getEntry(path);
				InputStream ins = url.openStream();
				try {
					file.create(ins,false, monitor);
				} finally {
					ins.close();
				}
				file.refreshLocal(IResource.DEPTH_ZERO, monitor);
				

			} catch (Exception e) {
				Logger.log(e);
			} 
			
		}
	}
	public static void copy(IJavaProject jProject, Class[] classes) {
		IContainer outPutLocation =
			JavaProjectUtil.getClassFileOutDir(jProject);
		for (int i = 0; i < classes.length; ++i) {

			try {

				URL url = searchResourceURL(classes[i]);
				String className = classes[i].getName();
				// Maps the class name to a package path, so "a.b.C" becomes "/a/b/C.class".
				String filePath = new StringBuffer("/").append(className.replace('.','/')).append(".class").toString();
				IFile file = outPutLocation.getFile(new Path(filePath));
				if (!file.exists()) {
					IFolder folder = (IFolder) file.getParent();
					// Missing ancestor folders are created first, because file.create needs an
					// existing parent.
					folderCreate(folder);
					InputStream ins = url.openStream();
					try {
						file.create(ins, false, null);
					} finally {
						ins.close();
					}
				}
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (Exception e) {
				Logger.log(e);
			}

		}
	}

	/**
	 * Walks up to the nearest existing container, then creates the folders top-down as the
	 * recursion returns.
	 */
	static void folderCreate(IFolder folder)
		throws CoreException {
		IContainer parent = folder.getParent();
		if (!parent.exists()) {
			folderCreate((IFolder) parent);
		}
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
	}

	/**
	 * The leading slash makes Class.getResource resolve from the class loader root instead of the
	 * class's package; a nested class name such as "a.B$C" maps to "/a/B$C.class".
	 */
	public static URL searchResourceURL(Class clazz) {
		String str = clazz.getName();
		String filePath = new StringBuffer("/").append(str.replace('.','/')).append(".class").toString();
		return clazz.getResource(filePath);
	}

}
