/*
 * Weaves logging advice into a renamed copy of WovenClass, loads the result and calls its foo
 * method; subclasses supply only the pointcut. test() renames the class through the default
 * Javassist pool and attaches the same pointcut to an AFTER and a BEFORE advice. It then weaves,
 * fails on any error log, and defines the class in a fresh loader. The static counter n gives each
 * run a distinct class name.
 */
package norvenor.debug.test.weave;

import norvenor.aspect.Aspect;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.weaver.Weaver;
import norvenor.debug.Logger;

import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;

public abstract class WeaveTest {

	/**
	 * Starts at -1 so the first getNextName call gives 0 and the plain WovenClass name; later
	 * calls give that name plus a suffix, e.g. n=2 appends "2".
	 */
	static int n = -1;

	public WeaveTest() {
	}

	public String getNextName() {
		n++;
		return getName();
	}

	public String getName() {
		if (n == 0)
			return WovenClass.class.getName();
		else
			return WovenClass.class.getName() + n;
	}

	public String getInsertStatement() {
		return "norvenor.debug.Logger.out.println(\"weave :\"+thisJoinPoint+\" \"+thisJoinPoint.location);";
	}

	public void test() throws Exception {
		String className = WovenClass.class.getName();
		ClassPool cpool = ClassPool.getDefault();
		CtClass clazz = cpool.getAndRename(className, getNextName());
		Pointcut pointcut = pointcut();
		String statement = getInsertStatement();
		Advice advice1 = new Advice(pointcut, "norvenor.debug.Logger.out.print(\"after: \");" + statement, "AFTER");
		Advice advice2 = new Advice(pointcut, "norvenor.debug.Logger.out.print(\"before: \");" + statement, "BEFORE");
		Aspect aspect = new Aspect();
		aspect.addAspectMember(advice1);
		aspect.addAspectMember(advice2);
		Weaver w = new Weaver(null, aspect, null);
		w.weave(clazz);
		String log = w.getErrLog();
		if (log != null && log.length() > 0) {
			Logger.log(log);
			throw new Exception("weave test err");
		}
		ClassLoader loader = new ClassLoader() {};
		
		Class clas = clazz.toClass(loader, null);
		Method method = clas.getDeclaredMethod("foo");
		method.invoke(clas.newInstance());
	}

	protected abstract Pointcut pointcut();
}
