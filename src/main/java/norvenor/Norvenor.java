/*
 * Runtime entry points that woven code calls inside the debugged program. Its class file is copied
 * into the project's output folder when weaving. breakpoint() is the target of the method
 * breakpoint that BreakPointSetterUtil sets; printVariables prints the rows built by
 * thisJoinPoint.variables (name, value, declaration).
 */
package norvenor;

public class Norvenor {

	/**
	 * Does nothing: the debugger stops on entry and steps back to the caller.
	 */
	public static void breakpoint() {
	}

	public static void printVariables(Object[][] variables) {
		for (int i = 0; i < variables.length; i++) {
			System.out.println(variables[i][2] + " " + variables[i][0] + " = " + variables[i][1]);
		}
	}
}
