/*
 * Executions of the bodies of the methods a method pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;

public class MethodExecutionPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public MethodExecutionPointcut(MethodPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "METHOD_EXECUTION";
	}
}
