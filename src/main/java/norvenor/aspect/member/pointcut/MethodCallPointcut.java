/*
 * Calls of the methods a method pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;

public class MethodCallPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public MethodCallPointcut(MethodPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "METHOD_CALL";
	}
}
