/*
 * Runs the workbench tests on the UI thread once the workbench the README starts is up, prints the
 * results and ends the workbench with exit code 0 when all passed, 1 otherwise.
 */
package norvenor.tests;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

public class WorkbenchTests implements IStartup {

	public static Test suite() {
		TestSuite suite = new TestSuite("norvenor workbench");
		suite.addTestSuite(StartTest.class);
		suite.addTestSuite(WeaveProjectTest.class);
		suite.addTestSuite(EditorTest.class);
		suite.addTestSuite(QueryTest.class);
		suite.addTestSuite(BreakpointTest.class);
		return suite;
	}

	public void earlyStartup() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					ok = TestRunner.run(suite()).wasSuccessful();
				} finally {
					System.exit(ok ? 0 : 1);
				}
			}
		});
	}
}
