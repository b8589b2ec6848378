/*
 * Matches methods and constructors by declaring type, name and parameter types. The member part
 * is written "name(params)": "f(*)" any f, "f()" f without parameters, "new(int)" a constructor,
 * "clinit" the class initializer; a name without parentheses takes any parameters. The one
 * argument form holds only the member part, with any declaring type.
 */
package norvenor.aspect.pattern;

import javassist.CtBehavior;
import javassist.CtConstructor;

public class MethodPattern extends Pattern {

	private static final long serialVersionUID = 1L;

	public MethodPattern(String type, String name) {
		super(type, name);
	}

	public MethodPattern(String type, String name, String params) {
		super(type, name + "(" + params + ")");
	}

	public MethodPattern(String method) {
		super("", method);
	}

	public boolean includeBehav(CtBehavior behav) {
		if (!new TypePattern(name1).includeClass(behav.getDeclaringClass()))
			return false;
		if (name2.length() == 0)
			return true;
		int index = name2.indexOf('(');
		String name = index < 0 ? name2 : name2.substring(0, index).trim();
		String behavName = behav.getName();
		if (behav instanceof CtConstructor)
			behavName = ((CtConstructor) behav).isClassInitializer() ? "clinit" : "new";
		if (!NameMatchUtil.match(name, behavName))
			return false;
		return index < 0
			|| NameMatchUtil.matchParams(name2.substring(index + 1, name2.lastIndexOf(')')), behav.getSignature());
	}
}
