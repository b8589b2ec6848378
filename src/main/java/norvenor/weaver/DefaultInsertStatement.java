/*
 * The statement a newly created advice starts with, one per pointcut kind: it prints the join
 * point and where it happens.
 */
package norvenor.weaver;

public class DefaultInsertStatement {

	private static final String PRINT = "System.out.println(thisJoinPoint + \" \" + thisJoinPoint.location);";

	public static final String HANDLER = PRINT;
	public static final String CAST = PRINT;
	public static final String INSTANCE_OF = PRINT;
	public static final String METHOD_CALL = PRINT;
	public static final String METHOD_EXECUTION = PRINT;
	public static final String CONSTRUCTOR_CALL = PRINT;
	public static final String CONSTRUCTOR_EXECUTION = PRINT;
	public static final String FIELD_GET = "System.out.println(thisJoinPoint + \" \" + thisJoinPoint.field + \" \" + thisJoinPoint.location);";
	public static final String FIELD_SET = FIELD_GET;
	public static final String ALL_LINES_POINTCUT = PRINT;
}
