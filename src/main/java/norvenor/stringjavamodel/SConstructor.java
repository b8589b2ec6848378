/*
 * Wraps a constructor and maps it to a Javassist constructor on the declaring class, matched by
 * parameter types.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewConstructor;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IMethod;

public class SConstructor extends SBehavior {


	private static final long serialVersionUID = 1L;

	public SConstructor(IMethod method)

	{

		super(method);

	}

	/**
	 * Gives e.g. "a.B(int,java.lang.String)", the text SJavaElement.equals compares.
	 */
	public String toString() {
		return super.getDeclaringTypeName() + "(" + super.toString() + ")";
	}
	

	public Object toJavassistModel(ClassPool pool) {
		CtClass decClass = super.getDeclaringCtClass(pool);
		CtClass[] params = super.getParamCtClasses(pool);
		try {
			return decClass.getDeclaredConstructor(params);
		} catch (NotFoundException e) {
			// No matching constructor: builds one with these parameters, no exceptions and an
			// empty body; a compile failure is logged and rethrown unchecked.
			try {
				return CtNewConstructor.make(params, new CtClass[0],"{}",decClass);
			} catch (CannotCompileException e1) {
				Logger.log(e1);	
				throw new RuntimeException();
			}
		}
	}
	

	

}
