/*
 * Runs the shared weave-and-invoke test from WeaveTest, supplying a cast pointcut built from the
 * type pattern string "java.lang.Object+".
 */
package norvenor.debug.test.weave;

import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.pattern.TypePattern;

public class CastWeaveTest extends WeaveTest{
	public static void main(String args[]) throws Exception{
		new CastWeaveTest().test();
	}
	
	public Pointcut pointcut(){
		return new CastPointcut(new TypePattern("java.lang.Object+"));
	}

	
}
