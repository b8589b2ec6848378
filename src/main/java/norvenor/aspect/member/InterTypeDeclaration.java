/*
 * A member declaration (a Java source statement) that the Weaver adds to every class its type
 * pattern includes.
 */
package norvenor.aspect.member;

import norvenor.aspect.AspectMember;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;

public abstract class InterTypeDeclaration extends AspectMember {

	private static final long serialVersionUID = 1L;

	private TypePattern declare;
	private String statement;

	protected InterTypeDeclaration(TypePattern declare, String statement) {
		this.declare = declare;
		this.statement = statement;
	}

	public TypePattern getDeclare() {
		return declare;
	}

	public String getStatement() {
		return statement;
	}

	/**
	 * Compiles the statement and adds it to clazz.
	 */
	public abstract void declare(CtClass clazz) throws CannotCompileException;

	public String toString() {
		return new StringBuffer("id:").append(getId()).append(" declare ")
			.append(declare).append(" {").append(statement).append("}").toString();
	}
}
