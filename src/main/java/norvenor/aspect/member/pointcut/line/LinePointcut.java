/*
 * One source line of the file whose LineAspect holds it. The around info is the text of that
 * line when the advice was set, kept to show the user where it was.
 */
package norvenor.aspect.member.pointcut.line;

import norvenor.aspect.member.Pointcut;

public class LinePointcut extends Pointcut {

	private static final long serialVersionUID = 1L;

	private int lineNum;
	private String aroundInfo;

	public LinePointcut(int lineNum, String aroundInfo) {
		this.lineNum = lineNum;
		this.aroundInfo = aroundInfo;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getAroundInfo() {
		return aroundInfo;
	}

	public String toString() {
		return "line(" + lineNum + ") " + aroundInfo;
	}
}
