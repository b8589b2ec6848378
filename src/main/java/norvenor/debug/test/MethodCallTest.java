/*
 * Prints the bytecode of HelloJava.run, rewrites its call to foo with Javassist, prints the
 * bytecode again, then loads the class and invokes run.
 */
package norvenor.debug.test;

import norvenor.adviceUtil.jump.JumpCodeInserter;

import java.lang.reflect.Method;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

public class MethodCallTest {
	
	public static void main(String[] argz) throws Exception {
		CtClass clazz = ClassPool.getDefault().get("norvenor.debug.test.HelloJava");
		JumpCodeInserter.printBytecode(clazz.getDeclaredMethod("run"));
		clazz.instrument(new ExprEditor() {
			public void edit(MethodCall m) {
				String methodName = m.getMethodName();
				if (methodName.equals("foo"))
					try {
						// The call's arguments are evaluated before this block, so foo still
						// receives 1 while a is already 10, printing b=1 and a=10.
						m.replace("{{a=10;}{$_ = $proceed($$);}}");
					} catch (CannotCompileException e) {}
			}
		});
		
		JumpCodeInserter.printBytecode(clazz.getDeclaredMethod("run"));
		
		Class c = clazz.toClass();
		Method m = c.getDeclaredMethod("run");
		m.invoke(null);
	}

}
