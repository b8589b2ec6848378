/*
 * Turns JDT model elements into serializable string-based wrappers, and turns JDT type signatures
 * into dotted type names resolved against a declaring type; the wrapper constructors call
 * resolveTypeName for their parameter types.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;

public class ModelConverter {

	/**
	 * Returns null for element kinds not tested below.
	 */
	public static SJavaElement get(IJavaElement element) {
		if (element instanceof IPackageFragment)
			return new SPackage((IPackageFragment) element);
		else if (element instanceof IType) {
			return new SType((IType) element);
		} else if (element instanceof IMethod) {
			IMethod method = (IMethod) element;
			if (SBehavior.isConstructor(method))
				return new SConstructor(method);
			else
				return new SMethod(method);
		} else if (element instanceof IField)
			return new SField((IField) element);

		else if (element instanceof IJavaProject)
			return new SJavaProject((IJavaProject) element);
		return null;
	}


	/**
	 * Example: "[QString;" reads as "String[]", the "[]" is stripped to "String" for lookup,
	 * resolveType gives package "java.lang", and the result is "java.lang.String[]" since the
	 * suffix is kept from the readable name.
	 */
	static String resolve(String qTypeName, IType decType) {

		String paramName = Signature.toString(qTypeName);
		String paramClassType = paramName;
		if (paramClassType.indexOf("[]") > 0)
			paramClassType = paramClassType.substring(0, paramClassType
					.indexOf("[]"));

		String[][] resolve = null;

		// first try solve name using decType:
		try {
			resolve = decType.resolveType(paramClassType);

		} catch (Exception e) {
			Logger.log(e);
		}

		StringBuffer resolveName = new StringBuffer();

		if (resolve != null) // resolved
		{
			// Only the first candidate's package is used, joined to the text after the last dot of
			// the readable name.
			String packageDecName = resolve[0][0];

			if (packageDecName != null && packageDecName.length() > 0) {
				resolveName.append(packageDecName);
				resolveName.append(".");
			}
			resolveName.append(paramName.substring(paramName.lastIndexOf('.') + 1));

		} else // cannot resolve
		{
			// Fallback when resolution yields null or throws: the readable name is kept, with the
			// package prefixed only if the check below holds.
			String packageName = decType.getPackageFragment().getElementName();
			if (packageName.length() > 0
					&& (decType.getElementName().equals(paramName))) {
				resolveName.append(packageName);
				resolveName.append(".");
			}
			resolveName.append(paramName);
		}

		return resolveName.toString();
	}

	static String resolveTypeName(String qType, IMember member) {
		return resolve(qType, member.getDeclaringType());
	}
	
	

}
