/*
 * A statement inserted BEFORE or AFTER the join points its pointcut selects. Advice on a line
 * pointcut is line advice and lives in the LineAspect of its source file.
 */
package norvenor.aspect.member;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.pointcut.line.LinePointcut;

public class Advice extends AspectMember {

	private static final long serialVersionUID = 1L;

	public static final String BEFORE = "BEFORE";
	public static final String AFTER = "AFTER";

	private Pointcut pointcut;
	private String statement;
	private String beforeAfter;

	public Advice(Pointcut pointcut, String statement, String beforeAfter) {
		this.pointcut = pointcut;
		this.statement = statement;
		this.beforeAfter = beforeAfter;
	}

	public Pointcut getPointcut() {
		return pointcut;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getBeforeAfter() {
		return beforeAfter;
	}

	public boolean isLineAdvice() {
		return pointcut instanceof LinePointcut;
	}

	public String toString() {
		return new StringBuffer("id:").append(getId()).append(" ")
			.append(isLineAdvice() ? "" : beforeAfter.toLowerCase() + " ")
			.append(pointcut).append(" {").append(statement).append("}").toString();
	}
}
