/*
 * Executions of the bodies of the constructors a constructor pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.ConstructorPattern;

public class ConstructorExecutionPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public ConstructorExecutionPointcut(ConstructorPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "CONSTRUCTOR_EXECUTION";
	}
}
