/*
 * Wraps a type by fully qualified name and maps it to a Javassist class or a JDT type.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.ClassPool;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class SType extends SMember {


	private static final long serialVersionUID = 1L;

	protected String name;

	public SType(IType type)

	{

		// The superclass keeps the enclosing type, which is null for a top-level type.
		super(type.getDeclaringType());

		// getFullyQualifiedName separates nested types with '$', the form ClassPool.get also
		// takes.
		name = type.getFullyQualifiedName();
	}

	public String getTypeName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public Object toJavassistModel(ClassPool pool) {

		try {
			return pool.get(name);
		} catch (NotFoundException e) {
			// A class missing from the pool is created in it.
			return pool.makeClass(name);
		}


	}

	public IJavaElement toJDTModel(IJavaProject project) {

		try {
			return project.findType(name);
		} catch (JavaModelException e) {
			Logger.log(e);
		}

		return null;
	}

}
