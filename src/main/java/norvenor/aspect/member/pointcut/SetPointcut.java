/*
 * Writes of the fields a field pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.FieldPattern;

public class SetPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public SetPointcut(FieldPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "FIELD_SET";
	}
}
