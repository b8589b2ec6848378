/*
 * Weaving target for WeaveTest, where construction adds 100 to n and run hits a constructor call,
 * a method call, a handler, an instanceof and a cast once each.
 */
package norvenor.debug.test;

class TestTargetClass {

	public int n;
	public int m;

	public void run() {
		Object tt = new TestTargetClass();
		f();

		try {
			throw new Exception();
		} catch (Exception e) {
			boolean z = tt instanceof TestTargetClass;
			((TestTargetClass) tt).toString();
		}
	}

	public TestTargetClass() {
		m += 10;
		n += 100;
	}

	public void f() {
	}

}
