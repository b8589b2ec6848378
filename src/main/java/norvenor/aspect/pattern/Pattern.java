/*
 * Common base of the patterns: the declaring type pattern (name1) and the member part (name2), as
 * the user wrote them.
 */
package norvenor.aspect.pattern;

import java.io.Serializable;

public abstract class Pattern implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String name1;
	protected String name2;

	protected Pattern(String name1, String name2) {
		this.name1 = NameMatchUtil.removeFrontBackSpace(name1);
		this.name2 = NameMatchUtil.removeFrontBackSpace(name2);
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public String toString() {
		return name2.length() == 0 ? name1 : name1 + "." + name2;
	}
}
