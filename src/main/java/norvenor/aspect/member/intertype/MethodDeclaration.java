/*
 * Inter-type declaration of a method, e.g. "public void test(){..}".
 */
package norvenor.aspect.member.intertype;

import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtNewMethod;

public class MethodDeclaration extends InterTypeDeclaration {

	private static final long serialVersionUID = 1L;

	public MethodDeclaration(TypePattern declare, String statement) {
		super(declare, statement);
	}

	/**
	 * CtNewMethod.make compiles the whole method source against clazz; a syntax error, an unknown
	 * name or a method with the same signature throws CannotCompileException, which Weaver.weave
	 * logs before moving on.
	 */
	public void declare(CtClass clazz) throws CannotCompileException {
		clazz.addMethod(CtNewMethod.make(getStatement(), clazz));
	}
}
