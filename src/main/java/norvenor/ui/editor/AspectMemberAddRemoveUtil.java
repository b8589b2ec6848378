/*
 * Adds, removes, lists and looks up aspect members for a project without the caller choosing where
 * they live. Each helper passes AspectMemberOperation an anonymous subclass with two bodies: one
 * for a NorvenorEditor and one for a loaded Aspect record. The operation's exec() then runs one of
 * the two. Helpers that return a value pass it out through a static field, because the anonymous
 * class cannot assign to the method's local variables.
 */
package norvenor.ui.editor;

import norvenor.aspect.Aspect;
import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;

import org.eclipse.core.resources.IProject;

public class AspectMemberAddRemoveUtil {

	public static void add(IProject project, final AspectMember[] members) {
		new AspectMemberOperation(project) {
			void exec(Aspect aspect) {
				for (int i = 0; i < members.length; i++)
					aspect.addAspectMember(members[i]);
			}

			void exec(NorvenorEditor editor) {
				// On the editor path the members are stored by their ids, while the record path
				// adds them.
				editor.replaceAspectMember(members);
			}
		}.exec();
	}

	public static void remove(IProject project, final int id) {
		new AspectMemberOperation(project) {
			void exec(Aspect aspect) {
				aspect.removeAspectMember(id);
			}

			void exec(NorvenorEditor editor) {
				editor.removeAspectMember(new int[] { id });
			}
		}.exec();
	}

	public static void removeAll(IProject project) {
		new AspectMemberOperation(project) {
			void exec(Aspect aspect) {
				aspect.removeAllAspectMember();
			}

			void exec(NorvenorEditor editor) {
				editor.removeAllAspectMember();
			}
		}.exec();
	}

	/**
	 * Carries getAdvice's result out of the anonymous class.
	 */
	private static Advice advice;

	public static Advice getAdvice(IProject project, final int id) {
		// Cleared first so a value from an earlier call cannot be returned.
		advice = null;
		new AspectMemberOperation(project) {
			void exec(Aspect aspect) {
				// The cast throws ClassCastException if the member with this id is not an Advice.
				advice = (Advice) aspect.getAspectMember(id);
			}

			void exec(NorvenorEditor editor) {
				advice = (Advice) editor.getAspectMember(id);
			}
		}.exec();
		return advice;
	}

	public static int[] getAllIds(IProject project) {
		// The ids come back in the same order as the advice returned by getAllAdvice.
		Advice[] as = getAllAdvice(project);
		int[] ids = new int[as.length];
		for (int i = 0; i < as.length; i++)
			ids[i] = as[i].getId();
		return ids;
	}

	private static Advice[] advices;

	public static Advice[] getAllAdvice(IProject project) {
		// Reset so that the result always comes from this call's operation.
		advices = null;
		new AspectMemberOperation(project) {
			void exec(Aspect aspect) {
				advices = aspect.getAllAdvice();
			}

			void exec(NorvenorEditor editor) {
				advices = editor.getAllAdvice();
			}
		}.exec();
		return advices;
	}
}
