/*
 * The type and the method (withincode) in which a join point occurs. An empty part matches
 * anything.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.member.Pointcut;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;

import javassist.CtBehavior;
import javassist.CtClass;

public class WithinPointcut extends Pointcut {

	private static final long serialVersionUID = 1L;

	private TypePattern type;
	private MethodPattern method;

	public WithinPointcut(TypePattern type, MethodPattern method) {
		this.type = type;
		this.method = method;
	}

	public String getTypeName() {
		return type.getTypeName();
	}

	public String getMethodName() {
		return method.getName2();
	}

	/**
	 * The type part must match first. An empty method part then accepts any behavior, even a null
	 * one, while a non-empty part needs a non-null behavior that the method pattern includes. An
	 * empty type part matches every class, because NameMatchUtil.match accepts an empty pattern.
	 */
	public boolean includes(CtClass withinType, CtBehavior withinBehavior) {
		if (!type.includeClass(withinType))
			return false;
		if (method.getName2().length() == 0)
			return true;
		return withinBehavior != null && method.includeBehav(withinBehavior);
	}

	public String toString() {
		return "within(" + getTypeName() + ") && withincode(" + getMethodName() + ")";
	}
}
