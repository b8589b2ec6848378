/*
 * Every source line of the methods or constructors a method pattern names.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;

public class AllLinesPointcut extends ClassMemberPointcut {

	private static final long serialVersionUID = 1L;

	public AllLinesPointcut(MethodPattern pattern) {
		super(pattern);
	}

	public String getKind() {
		return "ALL_LINES_POINTCUT";
	}
}
