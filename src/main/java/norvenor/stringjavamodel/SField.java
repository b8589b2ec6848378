/*
 * Wraps a field by declaring type name and field name only, and looks it up again in a Javassist
 * pool or a JDT project.
 */
package norvenor.stringjavamodel;

import norvenor.debug.Logger;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.NotFoundException;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;

public class SField extends SMember {

	private static final long serialVersionUID = 1L;

	private String fieldName;

	public SField(IField field)

	{

		super(field.getDeclaringType());

		this.fieldName = field.getElementName();

	}

	public String getFieldName() {
		return fieldName;
	}
	
	
	public CtField getCtField(ClassPool pool) {
		CtClass dec = super.getDeclaringCtClass(pool);
		try {
			return dec.getDeclaredField(fieldName);
		} catch (NotFoundException e) {
			// The field's type is not recorded, so when the field is missing a new int-typed
			// CtField with that name on the declaring class is returned.
			try {
				return new CtField(CtClass.intType, fieldName, dec);
			} catch (CannotCompileException e1) {
				Logger.log(e1);
				throw new RuntimeException();
			}

		}
		
	}
	
	public Object toJavassistModel(ClassPool pool) {
		return getCtField(pool);
	}
	
	
	
	/**
	 * Only the name, so SJavaElement.equals treats same-named fields of different classes as
	 * equal.
	 */
	public String toString() {
		return fieldName;
	}
	


	public IJavaElement toJDTModel(IJavaProject  project) {
		IType dec = getDeclaringType(project);
		return dec == null ? null : dec.getField(fieldName);
	}
}
