/*
 * Base for members that keeps only the fully qualified name of the declaring type and resolves it
 * on demand in a Javassist pool or a JDT project.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public abstract class SMember extends SJavaElement {

	/**
	 * Null when built with a null type, as for a top-level SType; both lookups then return null.
	 */
	private String declaringTypeName;

	public SMember(IType type)

	{
		if (type != null)
			declaringTypeName = type.getFullyQualifiedName();
	}

	public String getDeclaringTypeName() {
		return declaringTypeName;
	}

	public abstract String toString();
	
	public CtClass getDeclaringCtClass(ClassPool pool) {
		if (declaringTypeName == null)
			return null;
		try {	
			return pool.get(declaringTypeName);
		} catch (NotFoundException e) {
			// A missing class is created in the pool rather than reported.
			return pool.makeClass(declaringTypeName);
		}
	}
	
	public IType getDeclaringType(IJavaProject project) {

		if (declaringTypeName == null)
			return null;
		try {	
			return project.findType(declaringTypeName);
		} catch (JavaModelException e) {
			Logger.log(e);
		}
		
		return null;
	}


}
