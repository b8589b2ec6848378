/*
 * new expressions of the constructors a constructor pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.ConstructorPattern;

public class ConstructorCallPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public ConstructorCallPointcut(ConstructorPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "CONSTRUCTOR_CALL";
	}
}
