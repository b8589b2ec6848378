/*
 * Wraps a package fragment by its dotted name.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.ClassPool;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

public class SPackage extends SJavaElement {


	private static final long serialVersionUID = 1L;

	String packageName;

	public SPackage(IPackageFragment pack)

	{
		packageName = pack.getElementName();
	}

	public String toString() {
		return packageName;
	}

	/**
	 * Packages have no Javassist counterpart here, so this always yields null.
	 */
	public Object toJavassistModel(ClassPool pool) {
		return null;
	}

	public IJavaElement toJDTModel(IJavaProject project) {
		
		try {
			IPackageFragment[] packs = project.getPackageFragments();
			// Returns the first fragment with the same name; a project may hold one such fragment
			// per source folder or library.
			for (int i =0; i< packs.length; i++) {
				IPackageFragment p = packs[i];
				if (p.getElementName().equals(packageName))
					return p;
			}
		} catch (JavaModelException e) {
			Logger.log(e);
		}

		return null;
	}


}
