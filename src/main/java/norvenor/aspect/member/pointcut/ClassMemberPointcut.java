/*
 * A pointcut over class members that a pattern names. It may carry a within pointcut (the type and
 * method where the join point occurs); that restriction applies only while the environment
 * pointcuts are enabled.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.member.Pointcut;
import norvenor.aspect.pattern.Pattern;

import javassist.CtBehavior;
import javassist.CtClass;

public abstract class ClassMemberPointcut extends Pointcut {

	private static final long serialVersionUID = 1L;

	private Pattern pattern;
	private WithinPointcut withinPointcut;
	private boolean enviromentPointcutsAvail;

	protected ClassMemberPointcut(Pattern pattern) {
		this.pattern = pattern;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public WithinPointcut getWithinPointcut() {
		return withinPointcut;
	}

	public void setWithinPointcut(WithinPointcut withinPointcut) {
		this.withinPointcut = withinPointcut;
	}

	public boolean isEnviromentPointcutsAvail() {
		return enviromentPointcutsAvail;
	}

	public void setEnviromentPointcutsAvail(boolean avail) {
		this.enviromentPointcutsAvail = avail;
	}

	/**
	 * True when a join point in this class and behavior passes the within restriction.
	 */
	public boolean isWithin(CtClass withinType, CtBehavior withinBehavior) {
		return !enviromentPointcutsAvail || withinPointcut == null
			|| withinPointcut.includes(withinType, withinBehavior);
	}

	/**
	 * The kind of join point, as the access pattern names it, e.g. "METHOD_CALL".
	 */
	public abstract String getKind();

	public String toString() {
		String s = getKind().toLowerCase() + "(" + pattern + ")";
		if (enviromentPointcutsAvail && withinPointcut != null)
			s += " && " + withinPointcut;
		return s;
	}
}
