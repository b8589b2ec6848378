/*
 * Builds the code behind thisJoinPoint.variables: the locals live at a bytecode index of a
 * behavior, the fields of its class and the accessible fields of its superclasses, sorted, as
 * rows of an Object[][] named localAndClassVariablesByNorvenor.
 */
package norvenor.adviceUtil.variables;

import norvenor.debug.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtField;
import javassist.Modifier;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;

/**
 * Both methods are static and keep no state; createVariableAccessCode relies on getVariables for
 * the row order of the map.
 */
public class VariableMapUtil {

	/**
	 * createVariableAccessCode declares the local array under this name and hands the same name to
	 * every readCode and writeCode, so all generated statements refer to one array.
	 */
	public static final String mapName = "localAndClassVariablesByNorvenor";

	/**
	 * @return read code, write code and the declaration of the map, in this order
	 */
	public static String[] createVariableAccessCode(CtBehavior behavior, int index) {
		// Row i of the map belongs to variables.get(i), so the sorted order from getVariables
		// fixes each row number used below.
		List variables = getVariables(behavior, index);
		StringBuffer read = new StringBuffer();
		StringBuffer write = new StringBuffer();
		for (int i = 0; i < variables.size(); i++) {
			Variable v = (Variable) variables.get(i);
			// Every variable gets read code but only writable ones get write code: with three
			// variables of which one is not writable, write holds two statements while the map
			// still has three rows.
			read.append(v.readCode(mapName, String.valueOf(i)));
			if (v.isWritable())
				write.append(v.writeCode(mapName, String.valueOf(i)));
		}
		// Three slots per row, the width Norvenor.printVariables reads from each row.
		String declare = "java.lang.Object[][] " + mapName + " = new java.lang.Object["
			+ variables.size() + "][3];";
		return new String[] { read.toString(), write.toString(), declare };
	}

	private static List getVariables(CtBehavior behavior, int index) {
		List list = new ArrayList();
		boolean isStatic = Modifier.isStatic(behavior.getModifiers());
		CodeAttribute ca = behavior.getMethodInfo().getCodeAttribute();
		LocalVariableAttribute lva = ca == null ? null
			: (LocalVariableAttribute) ca.getAttribute(LocalVariableAttribute.tag);
		// A behavior without code or without a local variable table contributes no locals; the
		// null check runs before tableLength is called.
		for (int i = 0; lva != null && i < lva.tableLength(); i++) {
			int start = lva.startPc(i);
			// A local is live when index lies in [start, start + length): start 4 and length 10
			// cover indexes 4 through 13 but not 14.
			if (start <= index && index < start + lva.codeLength(i))
				list.add(new LocalVariable(lva.variableName(i), lva.descriptor(i), behavior));
		}
		CtClass clazz = behavior.getDeclaringClass();
		CtField[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// A static behavior has no this, so it sees only static fields; an instance behavior
			// sees every field of its class.
			if (!isStatic || Modifier.isStatic(fields[i].getModifiers()))
				list.add(new ThisClassFieldVariable(fields[i].getName(),
					fields[i].getFieldInfo2().getDescriptor(), fields[i], clazz));
		}
		try {
			for (CtClass sup = clazz.getSuperclass(); sup != null; sup = sup.getSuperclass()) {
				fields = sup.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (isStatic && !Modifier.isStatic(fields[i].getModifiers()))
						continue;
					Variable v = new SuperClassFieldVariable(fields[i].getName(),
						fields[i].getFieldInfo2().getDescriptor(), fields[i], clazz);
					if (v.isAccessible())
						list.add(v);
				}
			}
		} catch (Exception e) {
			// A superclass that cannot be loaded ends the whole walk; fields collected before it
			// stay in the list.
			Logger.log(e);
		}
		// Collections.sort needs the Variable objects to be mutually comparable.
		Collections.sort(list);
		return list;
	}
}
