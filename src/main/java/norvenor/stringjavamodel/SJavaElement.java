/*
 * Serializable base of the string wrappers, each mapping back to a Javassist or JDT object.
 */
package norvenor.stringjavamodel;

import java.io.Serializable;

import javassist.ClassPool;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;

public abstract class SJavaElement implements Serializable {

	public SJavaElement() {
		
		super();
	}

	public abstract String toString();
	
	public abstract Object toJavassistModel(ClassPool pool);
	
	public abstract IJavaElement toJDTModel(IJavaProject project);

	public boolean equals(Object obj) {

		Class lc = getClass();

		Class rc = obj.getClass();

		// Equal when obj is of this class or a subclass and toString matches; swapping the
		// operands can change the answer.
		if (lc.isAssignableFrom(rc)) {// left is less derived than right

			return (this.toString().equals( obj.toString()));

		} else {

			return false;

		}

	}

	// equal wrappers print the same, so they hash the same
	public int hashCode() {
		return toString().hashCode();
	}

}
