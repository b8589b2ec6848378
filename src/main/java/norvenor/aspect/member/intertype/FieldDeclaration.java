/*
 * Inter-type declaration of a field, e.g. "static int n = 100;".
 */
package norvenor.aspect.member.intertype;

import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;

public class FieldDeclaration extends InterTypeDeclaration {

	private static final long serialVersionUID = 1L;

	public FieldDeclaration(TypePattern declare, String statement) {
		super(declare, statement);
	}

	/**
	 * CtField.make compiles the statement in the context of clazz, so it may use that class's
	 * members; a compile failure surfaces as CannotCompileException, which Weaver.weave records
	 * before moving on.
	 */
	public void declare(CtClass clazz) throws CannotCompileException {
		clazz.addField(CtField.make(getStatement(), clazz));
	}
}
