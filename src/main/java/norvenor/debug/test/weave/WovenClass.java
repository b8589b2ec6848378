/*
 * Weaving target for the WeaveTest subclasses: foo() holds a few casts (and calls) for their
 * pointcuts to match.
 */
package norvenor.debug.test.weave;

public class WovenClass {

	public void foo() {
		Object o = "woven";
		String s = (String) o;
		Object n = new Integer(s.length());
		int i = ((Integer) n).intValue();
		System.out.println(s + i);
	}
}
