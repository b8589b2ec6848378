/*
 * Base of the actions of the editor's ruler menu. rulerLine is the clicked source line (1-based);
 * aspectMember is the line advice on that line, or null when there is none.
 */
package norvenor.ui.editor.action;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jface.action.Action;

public abstract class RulerActions extends Action {

	protected NorvenorEditor editor;
	protected AspectMember aspectMember;
	protected int rulerLine;

	public RulerActions(NorvenorEditor editor, int rulerLine) {
		this.editor = editor;
		this.rulerLine = rulerLine;
		this.aspectMember = lineAdvice(editor, rulerLine);
	}

	/**
	 * The first line advice of the editor's file on this line, or null.
	 */
	public static Advice lineAdvice(NorvenorEditor editor, int line) {
		Advice[] advices = editor.getLineAspect().getAllAdvice();
		for (int i = 0; i < advices.length; i++) {
			if (((LinePointcut) advices[i].getPointcut()).getLineNum() == line)
				return advices[i];
		}
		return null;
	}
}
