/*
 * Reads of the fields a field pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.FieldPattern;

public class GetPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public GetPointcut(FieldPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "FIELD_GET";
	}
}
