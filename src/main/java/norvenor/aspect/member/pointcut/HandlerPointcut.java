/*
 * catch blocks of the exception types a type pattern names (BEFORE only).
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.TypePattern;

public class HandlerPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public HandlerPointcut(TypePattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "HANDLER";
	}
}
