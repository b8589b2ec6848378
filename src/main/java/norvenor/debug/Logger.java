/*
 * Static debug logging helpers with a swappable output stream: log(Throwable) makes an empty log
 * call and then writes the stack trace to that stream, and the primitive overloads box their
 * argument and pass it on to log(Object).
 */
package norvenor.debug;

import java.io.PrintStream;

/**
 * ログを表示するクラスです。
 * ログの出力先を組み替えたり、ログの表示をオンオフすることができます。
 *
 */
public class Logger {
	
	public static final boolean DEBUG 			= false;
	public static final boolean H_VERSION 		= false;
	
	public static int insertCounter = 0;
	
	/**
	 * Public and reassignable, defaulting to standard error.
	 */
	public static PrintStream out = System.err;

	public static void log(Object obj) {
	}
	
	public static void log() {
		log("");
	}
	
	private static String logHeaderFormat(StackTraceElement stackTrace) {
		return "at " + stackTrace.getClassName()
		+ ".<>(" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + ")";
	}
	
	
	/**
	 * Throwableを出力します。
	 * @param t 出力したいThrowable
	 */
	public static void log(Throwable t) {
		log();
		// A failure while printing is itself printed to the default printStackTrace target.
		try {
			t.printStackTrace(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void log(boolean b) {	log(new Boolean(b)); }	
	public static void log(double d) {	log(new Double(d)); }
	public static void log(long  l)	 {	log(new Long(l)); }	
	
	public static void logDialog(String text) {}
	
}
