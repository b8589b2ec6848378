/*
 * Extends a Javassist class pool over one class-file output directory and records each non-array
 * class it creates, so that modified classes can later be written back there. Lookups search that
 * directory before the parent pool. Classes registered through addJumpMethodIncludeClass are
 * checked later by verifyCheck, which gathers error text and attaches markers to their source
 * files.
 */
package norvenor.weaver;

import norvenor.adviceUtil.jump.JumpCodeInserter;
import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.aspect.weaver.WeaveException;
import norvenor.debug.Logger;
import norvenor.ui.marker.WeaveErrorMarkerUtil;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.eclipse.core.runtime.IProgressMonitor;

public class BinDirClassPool extends ClassPool {

	private String classFileOutDir;
	private Vector createdClass;

	protected BinDirClassPool(String classFileOutDir, ClassPool parent)
		throws NotFoundException {
		super(parent);
		insertClassPath(classFileOutDir);
		// Child-first lookup makes the output directory's class files win over same-named classes
		// that the parent pool can see.
		this.childFirstLookup = true;
		this.classFileOutDir = classFileOutDir;
		createdClass = new Vector();
	}

	protected CtClass createCtClass(String classname, boolean useCache) {
		CtClass clazz = super.createCtClass(classname, useCache);
		if (clazz != null && !clazz.isArray()) {
			// Skips classes already recorded, so writeFiles visits each class once.
			if (!createdClass.contains(clazz))
				createdClass.add(clazz);
		}
		return clazz;
	}


	public void writeFiles(IProgressMonitor monitor) {
		monitor.subTask("write file");
		monitor.beginTask("write file",createdClass.size());
		Enumeration it = createdClass.elements();
		while (it.hasMoreElements()) {
			CtClass clazz = (CtClass) it.nextElement();
			monitor.subTask(clazz.getName());
			monitor.worked(1);
			// Unmodified classes are not written; a failed write is logged and the loop moves on
			// to the next class.
			if (clazz.isModified()) {
				try {
					clazz.writeFile(classFileOutDir);

					// Detaching after the write removes the class from this pool.
					clazz.detach();
				} catch (Exception e) {
					Logger.log(e);
				}
			}
		}
		createdClass = null;

	}

	public void addJumpMethodIncludeClass(ClassSrcFileRec rec){
		jumpIncludeClasses.add(rec);
	}
	/**
	 * A synchronized set; records compare by class name, so a second record for the same class is
	 * not added.
	 */
	private Set jumpIncludeClasses=Collections.synchronizedSet(new HashSet());

	public String verifyCheck(boolean mark, IProgressMonitor monitor) {
		// With nothing registered, returns an empty string without touching the monitor.
		if (jumpIncludeClasses.size() == 0)
			return "";
		monitor.subTask("verify check");
		monitor.beginTask("verify check", jumpIncludeClasses.size());
		StringBuffer errLog = new StringBuffer();
		Enumeration it = Collections.enumeration(jumpIncludeClasses);
		while (it.hasMoreElements()) {
			ClassSrcFileRec rec = (ClassSrcFileRec) it.nextElement();
			try {
				CtClass clazz = get(rec.getClassName());
				monitor.subTask(clazz.getName());
				monitor.worked(1);
				try{
					JumpCodeInserter.verifyCheck(clazz);
				}catch(WeaveException we){
					WeaveErrorLog log = we.getLog();
					errLog.append(log.log());
					WeaveErrorMarkerUtil.addAll(rec.getSrcFile(),new WeaveErrorLog[]{log});
				}
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		return errLog.toString();
	}
	
	
}
