/*
 * Holds the kind strings stored in TreeNode.kindOfData, plus the two inter-type values that
 * TreeNode.toAspectMember compares against a leaf's data.
 */
package norvenor.ui.widget.tree;

public interface TreeNodeConstant {
	public static final String  ACCESS_PATTERN = "accessPattern";
	public static final String FIELD_INTER_TYPE = "fieldInterType";
	public static final String METHOD_INTER_TYPE = "mehodInterType";
	
	public static final String TYPE = "type";
	public static final String METHOD = "method";
	public static final String CONSTRUCTOR = "constructor";
	public static final String FIELD = "field";
	public static final String INTER_TYPE = "interType";
	public static final String DECLARE_TYPE = "declareType";
}
