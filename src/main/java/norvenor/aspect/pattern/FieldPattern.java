/*
 * Matches fields by declaring type pattern and field name pattern.
 */
package norvenor.aspect.pattern;

import javassist.CtField;

public class FieldPattern extends Pattern {

	private static final long serialVersionUID = 1L;

	public FieldPattern(String type, String name) {
		super(type, name);
	}

	public boolean includeField(CtField field) {
		return new TypePattern(name1).includeClass(field.getDeclaringClass())
			&& NameMatchUtil.match(name2, field.getName());
	}
}
