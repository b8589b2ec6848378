/*
 * Matches constructors by declaring type pattern and parameter list ("" none, "*" any).
 */
package norvenor.aspect.pattern;

import javassist.CtBehavior;
import javassist.CtConstructor;

public class ConstructorPattern extends Pattern {

	private static final long serialVersionUID = 1L;

	public ConstructorPattern(String type, String params) {
		super(type, params);
	}

	public boolean includeBehav(CtBehavior behav) {
		// A class initializer is a CtConstructor but fails isConstructor, so static initializers
		// never match. The type part may end in "+" to cover subclasses, and the parameter list
		// must match exactly unless it is "*" or "..".
		return behav instanceof CtConstructor && ((CtConstructor) behav).isConstructor()
			&& new TypePattern(name1).includeClass(behav.getDeclaringClass())
			&& NameMatchUtil.matchParams(name2, behav.getSignature());
	}

	public String toString() {
		return name1 + ".new(" + name2 + ")";
	}
}
