/*
 * Loads norvenor.debug.test.Test through the default ClassPool and prints each entry of its
 * InnerClasses attribute.
 */
package norvenor.debug.test;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.bytecode.InnerClassesAttribute;

public class JavassistTest {
	public static void main(String[] args) throws Exception {
		String className = "norvenor.debug.test.Test";
		ClassPool cpool = ClassPool.getDefault();
		CtClass clazz = cpool.get(className);
		// Test declares a member class and anonymous classes, so it carries this attribute.
		InnerClassesAttribute attr = (InnerClassesAttribute)clazz.getClassFile().getAttribute(InnerClassesAttribute.tag);
		for (int i = 0; i < attr.tableLength(); i ++) {
			System.out.println(attr.innerClass(i));
		}

		int n = 0;
		n++;
	}
}
