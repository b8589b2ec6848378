/*
 * Common base for methods and constructors that keeps the JDT signature and the parameter type
 * names as plain strings, resolved once at construction through ModelConverter. These strings
 * later yield Javassist parameter classes or locate the matching JDT method again.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public abstract class SBehavior extends SMember {

	
	/**
	 * Stays null when the structure is unknown or reading the signature fails; toJDTModel then
	 * finds no match and returns null.
	 */
	protected String jdtSign;
	private String[] paramTypeNames;

	
	public SBehavior(IMethod method)

	{

		super(method.getDeclaringType());
		
		try {
			if (method.isStructureKnown())
				jdtSign = method.getSignature();
		} catch (JavaModelException e) {
			
		}

		
		String[] qualifiedParamTypeNames = method.getParameterTypes();
		paramTypeNames = new String[qualifiedParamTypeNames.length];
		for (int i =0; i< qualifiedParamTypeNames.length; i++) {
			paramTypeNames[i] = ModelConverter.resolveTypeName(qualifiedParamTypeNames[i],method);
		}


	}

	public String[] getParamTypeNames() {
		return paramTypeNames;
	}
	
	public CtClass[] getParamCtClasses(ClassPool pool) {
		CtClass[] tmp = new CtClass[paramTypeNames.length];
		for (int i =0; i< paramTypeNames.length; i++) {
			try {
				// A type missing from the pool is created there with makeClass, which changes the
				// pool.
				tmp[i] = pool.get(paramTypeNames[i]);
			} catch (NotFoundException e) {
				tmp[i] = pool.makeClass(paramTypeNames[i]);
			}
		}
		
		return tmp;
	}

	/**
	 * Joins parameter names with commas and no spaces, e.g. "int,java.lang.String"; empty when
	 * there are no parameters.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i =0; i< paramTypeNames.length; i++) {
			if (i!=0)
				sb.append(",");
			sb.append(paramTypeNames[i]);
		}
		
		return sb.toString();
		
	}
	
	
	public static boolean isConstructor(IMethod method) {
		try	{
			return method.isConstructor();
		}  catch (JavaModelException e) {
			String constructorName = method.getDeclaringType().getElementName();
			constructorName = constructorName.substring(constructorName.lastIndexOf('.') +1);
			return constructorName.equals(method.getElementName());
		}
	}

	
	
	public IJavaElement toJDTModel(IJavaProject project) {
		IType dec = getDeclaringType(project);
		if (dec == null)
			return null;
		
		try {
			IMethod[] methods = dec.getMethods();
			
			// The first method whose signature equals the stored one is returned.
			for (int i =0; i< methods.length; i++) { //match signature
				IMethod m = methods[i];
				String sing = m.getSignature();
				if (sing.equals(jdtSign))
					return m;
			}
			
			return null;
		} catch (JavaModelException e ) {
			Logger.log(e);
		}
		return null;

	}

}
