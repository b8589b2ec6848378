/*
 * A $bp advice woven into a project stops a debug launch of the woven class at its join point, and
 * a call of Norvenor.breakpoint() stops in the calling method.
 */
package norvenor.tests;

import norvenor.manipulate.INorvenorJavaProject;
import norvenor.manipulate.NorvenorCore;

import junit.framework.TestCase;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;

/**
 * Both checks run in one debug launch of demo.Main. The test expects it to stop first in twice and
 * then, after a resume, in Other.hello.
 */
public class BreakpointTest extends TestCase {

	/** The top frame of the main thread once it stops outside norvenor.Norvenor. */
	static IJavaStackFrame stoppedFrame(ILaunch launch) throws Exception {
		// Polls for up to 60 seconds. If no stop is found in that time, the AssertionError at the
		// end fails the test.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// The debug target can still be null just after the launch; the loop then sees no
			// threads and keeps polling.
			IThread[] threads = launch.getDebugTarget() == null ? new IThread[0] : launch.getDebugTarget().getThreads();
			for (int i = 0; i < threads.length; i++) {
				// Only the thread named main counts, and only when it is suspended, not stepping,
				// and its top frame is outside norvenor.Norvenor. A suspension inside that runtime
				// class is therefore not returned.
				if (threads[i].getName().equals("main") && threads[i].isSuspended() && !threads[i].isStepping() && threads[i].getTopStackFrame() != null
						&& !((IJavaStackFrame) threads[i].getTopStackFrame()).getDeclaringTypeName().equals("norvenor.Norvenor"))
					return (IJavaStackFrame) threads[i].getTopStackFrame();
			}
			// Events are pumped on the calling thread, which must be the UI thread because
			// Display.getCurrent() is null elsewhere. It sleeps 20 ms only when no event was
			// waiting.
			if (!Display.getCurrent().readAndDispatch())
				Thread.sleep(20);
		}
		throw new AssertionError("the launch did not stop");
	}

	public void testBreakpointAdviceStopsADebugLaunch() throws Exception {
		// Both debug UI preferences are set to never, so a suspend neither switches perspective
		// nor asks to.
		InstanceScope.INSTANCE.getNode("org.eclipse.debug.ui").put("org.eclipse.debug.ui.switch_perspective_on_suspend", MessageDialogWithToggle.NEVER);
		InstanceScope.INSTANCE.getNode("org.eclipse.debug.ui").put("org.eclipse.debug.ui.switch_to_perspective", MessageDialogWithToggle.NEVER);
		TestProject.create("breakpointDemo", new String[] { "demo/Main.java", WeaveProjectTest.MAIN, "demo/Other.java", WeaveProjectTest.OTHER });
		INorvenorJavaProject project = NorvenorCore.getProject("breakpointDemo");
		// The $bp advice runs before demo.Main.twice. The second advice calls
		// Norvenor.breakpoint() itself before demo.Other.hello.
		project.setAdvice("METHOD_EXECUTION", "demo.Main", "twice", "BEFORE", "$bp System.out.println(1);", false, "*", "*");
		project.setAdvice("METHOD_EXECUTION", "demo.Other", "hello", "BEFORE", "norvenor.Norvenor.breakpoint();", false, "*", "*");
		project.openNorvenorEditor("demo.Main");
		assertTrue(project.weaveAll());

		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// newInstance(null, ...) makes a working copy that is not stored in any container.
		ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType(
			IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION).newInstance(null, "breakpointDemo");
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "breakpointDemo");
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "demo.Main");
		// The final false launches without building first.
		ILaunch launch = config.launch(ILaunchManager.DEBUG_MODE, null, false);
		try {
			IJavaStackFrame frame = stoppedFrame(launch);
			assertEquals("demo.Main", frame.getDeclaringTypeName());
			assertEquals("twice", frame.getMethodName());
			// Resuming lets main go on to the call of hello, where the second stop is expected.
			frame.getThread().resume();
			frame = stoppedFrame(launch);
			assertEquals("demo.Other", frame.getDeclaringTypeName());
			assertEquals("hello", frame.getMethodName());
		} finally {
			// Terminating in finally ends the debugged VM even when an assertion fails.
			launch.terminate();
		}
	}
}
