/*
 * Bytecode helpers for code inserted in the middle of a method: printBytecode dumps a behavior's
 * instructions, verifyCheck runs Javassist's data-flow analyzer over every method of a woven class
 * and reports the first method whose inserted code does not verify.
 */
package norvenor.adviceUtil.jump;

import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.aspect.weaver.WeaveException;
import norvenor.debug.Logger;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.InstructionPrinter;
import javassist.bytecode.analysis.Analyzer;

public class JumpCodeInserter {

	public static void printBytecode(CtBehavior behavior) {
		Logger.out.println(behavior.getLongName());
		CodeAttribute ca = behavior.getMethodInfo().getCodeAttribute();
		if (ca == null)
			return;
		try {
			for (CodeIterator it = ca.iterator(); it.hasNext();) {
				int pos = it.next();
				Logger.out.println(pos + ": " + InstructionPrinter.instructionString(it, pos, ca.getConstPool()));
			}
		} catch (BadBytecode e) {
			Logger.log(e);
		}
	}

	public static void verifyCheck(CtClass clazz) throws WeaveException {
		CtBehavior[] behaviors = clazz.getDeclaredBehaviors();
		for (int i = 0; i < behaviors.length; i++) {
			if (behaviors[i].getMethodInfo().getCodeAttribute() == null)
				continue;
			try {
				new Analyzer().analyze(clazz, behaviors[i].getMethodInfo());
			} catch (BadBytecode e) {
				throw new WeaveException(e, new WeaveErrorLog("verify error",
					clazz.getName(), e, behaviors[i].getLongName(),
					behaviors[i].getMethodInfo().getLineNumber(0)));
			}
		}
	}
}
