/*
 * Matches classes by name; a trailing "+" also matches every subtype ("java.lang.Object+").
 */
package norvenor.aspect.pattern;

import javassist.CtClass;
import javassist.NotFoundException;

public class TypePattern extends Pattern {

	private static final long serialVersionUID = 1L;

	public TypePattern(String type) {
		super(type, "");
	}

	public String getTypeName() {
		return name1;
	}

	public boolean includeClass(CtClass clazz) {
		if (clazz == null)
			return false;
		// Without a trailing "+", only the class's own name is compared.
		if (!name1.endsWith("+"))
			return NameMatchUtil.match(name1, clazz.getName());
		// The "+" is stripped, and the rest is tried against the class and all of its supertypes.
		return includeSubtype(name1.substring(0, name1.length() - 1), clazz);
	}

	private static boolean includeSubtype(String type, CtClass clazz) {
		if (clazz == null)
			return false;
		// Depth first: the class itself, then each interface and its superinterfaces, then the
		// superclass chain. For example, "java.util.Collection+" matches java.util.ArrayList
		// through List.
		if (NameMatchUtil.match(type, clazz.getName()))
			return true;
		try {
			CtClass[] interfaces = clazz.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (includeSubtype(type, interfaces[i]))
					return true;
			}
			// Primitives have no supertypes; for other classes, the walk ends when getSuperclass
			// returns null, which the null check at entry rejects.
			return !clazz.isPrimitive() && includeSubtype(type, clazz.getSuperclass());
		} catch (NotFoundException e) {
			// A supertype the class pool cannot find counts as no match instead of an error.
			return false;
		}
	}
}
