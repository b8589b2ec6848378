/*
 * Casts to the types a type pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.TypePattern;

public class CastPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public CastPointcut(TypePattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "CAST";
	}
}
