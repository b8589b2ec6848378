package norvenor.ui.jface.dialog;

/**
 * Shared string constants naming join point kinds, advice timings and the all-lines option.
 * AspectMemberAttriDialog implements this interface, so it and its subclasses can use the names
 * unqualified.
 */
public interface AdviceAttriStringValue {

	final String METHOD_CALL_STR = "MethodCall";

	final String METHOD_EXECUTE_STR = "MethodExecution";

	final String CONSTRUCTOR_CALL_STR = "ConstructorCall";

	final String CONSTRUCTOR_EXECUTE_STR = "ConstructorExecution";

	final String FIELD_READ_STR = "FieldGet";

	final String FIELD_WRITE_STR = "FieldSet";

	final String BEFORE_STR = "Before";

	final String AFTER_STR = "After";

	final String AROUND_STR = "Around";

	final String HANDLER_STR = "Handler";

	final String CAST_STR = "Cast";

	final String INSTANCEOF_STR = "Instanceof";

	final String ALL_LINE_STR = "AllLines";



}
