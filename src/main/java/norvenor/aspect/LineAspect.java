/*
 * The line advice of one source file. Its ids start at 10000, which is how NorvenorEditor tells
 * them from the project's member aspect.
 */
package norvenor.aspect;

public class LineAspect extends Aspect {

	private static final long serialVersionUID = 1L;

	protected int getFirstId() {
		return 10000;
	}
}
