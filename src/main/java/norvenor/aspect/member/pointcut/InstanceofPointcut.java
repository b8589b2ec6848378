/*
 * instanceof tests against the types a type pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.TypePattern;

public class InstanceofPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public InstanceofPointcut(TypePattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "INSTANCE_OF";
	}
}
