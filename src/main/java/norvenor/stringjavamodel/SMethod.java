/*
 * Wraps a method by name and parameter type names, and finds or builds the matching Javassist
 * method on the declaring class.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IMethod;

public class SMethod extends SBehavior {


	private static final long serialVersionUID = 1L;

	private String methodName;

	public SMethod(IMethod method)

	{

		super(method);
		this.methodName = method.getElementName();

	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * E.g. "run(int,java.lang.String)"; the declaring type is not part of it.
	 */
	public String toString() {
		return methodName + "(" + super.toString() + ")";
	}
	

	public Object toJavassistModel(ClassPool pool) {
		CtClass decClass = super.getDeclaringCtClass(pool);
		CtClass[] params = super.getParamCtClasses(pool);
		try {
			return decClass.getDeclaredMethod(methodName, params);
		} catch (NotFoundException e) {
			// No such method: builds a void method with these parameters, no exceptions and an
			// empty body; a compile failure is logged and rethrown unchecked.
			try {
				return CtNewMethod.make(CtClass.voidType, methodName, params, new CtClass[0],"{}",decClass);
			} catch (CannotCompileException e1) {
				Logger.log(e1);	
				throw new RuntimeException();
			}
		}
	}

	
}
