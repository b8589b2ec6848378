/*
 * JUnit checks that each kind of pattern matches a known member of java.lang.String or an array
 * type, loaded through the default ClassPool.
 */
package norvenor.debug.test;

import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;

import javassist.ClassPool;
import javassist.CtClass;

import junit.framework.Assert;
import junit.framework.TestCase;

public class PatternTest extends TestCase {

	ClassPool pool;
	CtClass clazz;
	
	public void setUp() throws Exception {
		pool = ClassPool.getDefault();
		clazz = pool.get("java.lang.String");
	}
	
	public void test1() throws Exception {
		
		// Expects the java..String form to match java.lang.String.
		TypePattern t = new TypePattern("java..String");
		Assert.assertTrue(t.includeClass(clazz));
	}

	public void test2() throws Exception {
		// Needs the String class on the pool's path to declare a field named coder, which cod*r
		// must match.
		FieldPattern f = new FieldPattern("*", "cod*r");
		Assert.assertTrue(f.includeField(clazz.getDeclaredField("coder")));
	}

	public void test3() throws Exception {
		MethodPattern m = new MethodPattern("java.lang.String", "charAt", "int");
		Assert.assertTrue(m.includeBehav(clazz.getDeclaredMethod("charAt")));
	}
	
	public void test4() throws Exception {
		ConstructorPattern c = new ConstructorPattern("java.lang.String", "char[]");
		// The constructor is looked up by its exact parameter list, a single char array type
		// obtained from the pool.
		Assert.assertTrue(c.includeBehav(clazz.getDeclaredConstructor(new CtClass[] {pool.get("char[]")})));
	}
	
	public void test5() throws Exception{
		TypePattern t = new TypePattern("int[]");
		Assert.assertTrue(t.includeClass(pool.get("int[]")));
	}
	
	
}
