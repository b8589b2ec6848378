/*
 * Weaves TestTargetClass with a line advice and with inter-type declarations, runs the woven copy
 * and checks what the woven code did.
 */
package norvenor.debug.test;

import norvenor.aspect.Aspect;
import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.member.intertype.MethodDeclaration;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.aspect.pattern.TypePattern;
import norvenor.aspect.weaver.Weaver;
import norvenor.weaver.ClassSrcFileRec;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.Loader;

import junit.framework.TestCase;

/**
 * Each test weaves its own copy of TestTargetClass, loads that copy and checks what the woven code
 * did to it.
 */
public class LineInterTypeWeaveTest extends TestCase {

	static final String CLASS_NAME = "norvenor.debug.test.TestTargetClass";

	/** The line of "n += 100;" in TestTargetClass's constructor. */
	static final int CONSTRUCTOR_LINE = 26;

	/**
	 * Builds a new ClassPool on the system class path for each call, so every test weaves a
	 * CtClass of its own. It fails the test if the weaver logged anything, then loads the woven
	 * bytes through a javassist Loader bound to that pool and calls the no-argument constructor.
	 */
	private Object wovenInstance(Aspect aspect, LineAspect laspect) throws Exception {
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		CtClass clazz = cp.get(CLASS_NAME);
		Weaver w = new Weaver(new ClassSrcFileRec(null, null, CLASS_NAME), aspect, laspect);
		w.weave(clazz);
		assertEquals("", w.getErrLog());
		Constructor constr = new Loader(cp).loadClass(CLASS_NAME).getDeclaredConstructor();
		// Lets the constructor be called even when it is not public.
		constr.setAccessible(true);
		return constr.newInstance();
	}

	public void testLineAdviceRunsOnItsLine() throws Exception {
		LineAspect laspect = new LineAspect();
		laspect.addAspectMember(new Advice(new LinePointcut(CONSTRUCTOR_LINE, "n += 100;"), "n += 5;", "BEFORE"));
		// Same line as the enabled advice but adds 1000, so a result of 1105 would show that a
		// disabled advice was woven too.
		Advice disabled = new Advice(new LinePointcut(CONSTRUCTOR_LINE, "n += 100;"), "n += 1000;", "BEFORE");
		disabled.setAvail(false);
		laspect.addAspectMember(disabled);
		Object o = wovenInstance(new Aspect(), laspect);
		// getField only finds public fields, so n must be public in the target class.
		Field n = o.getClass().getField("n");
		n.setAccessible(true);
		// 105 is the line's own 100 plus the enabled advice's 5.
		assertEquals(105, n.getInt(o));
	}

	public void testInterTypeDeclarationsAreAdded() throws Exception {
		Aspect aspect = new Aspect();
		aspect.addAspectMember(new FieldDeclaration(new TypePattern(CLASS_NAME), "public int extra = 7;"));
		aspect.addAspectMember(new MethodDeclaration(new TypePattern(CLASS_NAME), "public int added() { return n + extra; }"));
		// Its type pattern names String, so it must leave TestTargetClass alone.
		aspect.addAspectMember(new MethodDeclaration(new TypePattern("java.lang.String"), "public int other() { return 1; }"));
		// Null line aspect: only the inter-type declarations are woven here.
		Object o = wovenInstance(aspect, null);
		Method added = o.getClass().getMethod("added");
		added.setAccessible(true);
		// 107 is n, which the constructor leaves at 100, plus the declared field's initial 7.
		assertEquals(Integer.valueOf(107), added.invoke(o));
		// run, f and added: the declaration for String is not applied here
		assertEquals(3, o.getClass().getDeclaredMethods().length);
	}
}
