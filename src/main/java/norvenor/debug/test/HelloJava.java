/*
 * Tiny target for MethodCallTest: run passes static field a to foo, which prints both.
 */
package norvenor.debug.test;

class HelloJava {

	static int a = 1;

	public static void run() {
		foo(a);
	}

	public static void foo(int b) {
		System.out.println("b=" + b);
		System.out.println("a=" + a);
	}
}
