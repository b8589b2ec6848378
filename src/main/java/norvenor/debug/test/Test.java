/*
 * Declares a member class and three anonymous Runnable classes so that JavassistTest has inner
 * classes to list.
 */
package norvenor.debug.test;

class Test {
	
	static int staticField;
	
	public Test() {
		Runnable r = new Runnable() { public void run() {}};
		Runnable r2 = new Runnable() { public void run() {}};
		Runnable r3 = new Runnable() { public void run() {}};
	}
	
	class A {}

}
