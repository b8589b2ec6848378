/*
 * JUnit tests that weave TestTargetClass with one pointcut of each kind, run the woven copy and
 * check field n. Each test builds a pointcut from a pattern; execWeavedClass wraps it in advice
 * running n++, weaves a fresh copy through Weaver, loads it with a Javassist Loader, constructs
 * it, invokes run and returns n. The expected values count the 100 added by the constructor plus
 * one per advice run on that instance.
 */
package norvenor.debug.test;

import norvenor.aspect.Aspect;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.member.pointcut.ConstructorCallPointcut;
import norvenor.aspect.member.pointcut.ConstructorExecutionPointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.member.pointcut.HandlerPointcut;
import norvenor.aspect.member.pointcut.InstanceofPointcut;
import norvenor.aspect.member.pointcut.MethodCallPointcut;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.aspect.member.pointcut.SetPointcut;
import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.aspect.weaver.Weaver;
import norvenor.weaver.ClassSrcFileRec;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.Loader;

import junit.framework.Assert;
import junit.framework.TestCase;

public class WeaveTest extends TestCase {
	
	String className = "norvenor.debug.test.TestTargetClass";
	ClassSrcFileRec rec = new ClassSrcFileRec(null, null, className);
	String statement = "n++;";
	/**
	 * Keeps the most recently woven CtClass so that a test can inspect it after weaving.
	 */
	CtClass clazz = null;// for inspecting a weaved class

	public int execWeavedClass(Aspect aspect, String writeDir) throws Exception {
		Weaver w = new Weaver(rec, aspect, null);
		// A new pool per call gives each test an unwoven copy of the class rather than one already
		// changed by an earlier test through a shared pool.
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		clazz = cp.get(className);// for inspecting a weaved class
		clazz.getDeclaredConstructor(new CtClass[0]);
		w.weave(clazz);
		// Weaving must leave the weaver's error log empty.
		Assert.assertTrue(w.getErrLog().length() == 0);

		// With a directory, the woven class is only written there, and -1 is returned without
		// running it.
		if (writeDir != null) {
			clazz.writeFile(writeDir);
			return -1;
		}
		
		// Loading through the pool's Loader runs the woven bytecode, not the class file on the
		// system path.
		ClassLoader loader = new Loader(cp);
		Class c = loader.loadClass(className);
		Constructor constr = c.getDeclaredConstructor();
		// TestTargetClass is package-private and is defined by a different loader, so reflective
		// access is opened explicitly.
		constr.setAccessible(true);
		Object o = constr.newInstance();
		Method m = c.getDeclaredMethod("run");
		m.setAccessible(true);
		m.invoke(o);

		// Reads n from the same instance that run was invoked on.
		Field f = c.getDeclaredField("n");
		f.setAccessible(true);
		int result = f.getInt(o);


		System.out.println(result);
		return result;
	}

	public int execWeavedClass(Aspect aspect) throws Exception {
		return execWeavedClass(aspect, null);
	}

	/**
	 * Adds both BEFORE and AFTER advice running statement, so each matched join point on the
	 * instance adds 2 to n.
	 */
	public int execWeavedClass(Pointcut pointcut) throws Exception {
		Aspect aspect = new Aspect();
		aspect.addAspectMember(new Advice(pointcut, statement, "BEFORE"));
		aspect.addAspectMember(new Advice(pointcut, statement, "AFTER"));

		return execWeavedClass(aspect);
	}
	public int execWeavedClass(Pointcut pointcut, String writeDir) throws Exception {
		Aspect aspect = new Aspect();
		aspect.addAspectMember(new Advice(pointcut, statement, "BEFORE"));
		aspect.addAspectMember(new Advice(pointcut, statement, "AFTER"));

		return execWeavedClass(aspect, writeDir);
	}

	/**
	 * Expected 102: the constructor's own execution gets n++ before and after, around n += 100,
	 * giving 1 + 100 + 1.
	 */
	public void testConstructorExecution() throws Exception {
		ConstructorPattern pattern = new ConstructorPattern(className, "");
		Pointcut pointcut = new ConstructorExecutionPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	public void testConstructorCall() throws Exception {
		ConstructorPattern pattern = new ConstructorPattern(className, "");
		Pointcut pointcut = new ConstructorCallPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	/**
	 * The constructor reads m once in m += 10, so the get advice adds 2 to the 100 from n += 100.
	 */
	public void testFieldGet() throws Exception {
		FieldPattern pattern = new FieldPattern(className, "m");
		Pointcut pointcut = new GetPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	public void testFieldSet() throws Exception {
		FieldPattern pattern = new FieldPattern(className, "m");
		Pointcut pointcut = new SetPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	public void testMethodCall() throws Exception {
		MethodPattern pattern = new MethodPattern(className, "f", "*");
		Pointcut pointcut = new MethodCallPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	public void testMethodExecution() throws Exception {
		MethodPattern pattern = new MethodPattern(className, "f", "*");
		Pointcut pointcut = new MethodExecutionPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}

	/**
	 * Only BEFORE advice is added here, so the single catch block in run gives 100 + 1.
	 */
	public void testHandler() throws Exception {
		TypePattern pattern = new TypePattern("java.lang.Exception");
		Pointcut pointcut = new HandlerPointcut(pattern);
		Aspect aspect = new Aspect();
		aspect.addAspectMember(new Advice(pointcut, statement, "BEFORE"));
		Assert.assertEquals(execWeavedClass(aspect), 101);
	}
	
	public void testInstanceof() throws Exception {
		TypePattern pattern = new TypePattern("*");
		Pointcut pointcut = new InstanceofPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}
	
	public void testCast() throws Exception {
		TypePattern pattern = new TypePattern("*");
		Pointcut pointcut = new CastPointcut(pattern);
		Assert.assertEquals(execWeavedClass(pointcut), 102);
	}

	/**
	 * Comments are cut from the advice, but not "//" or "/*" in a string, and a line break still
	 * parts two tokens: f runs once, adding the string's length 6.
	 */
	public void testAdviceKeepsStringsAndLineBreaks() throws Exception {
		MethodPattern pattern = new MethodPattern(className, "f", "*");
		Aspect aspect = new Aspect();
		aspect.addAspectMember(new Advice(new MethodExecutionPointcut(pattern),
			"int\nk = \"a//b/*\".length(); // the length\nn += k;", "BEFORE"));
		Assert.assertEquals(106, execWeavedClass(aspect));
	}
}
