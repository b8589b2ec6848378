/*
 * Holds one node of a labelled tree model, where a kind string and a data string describe a type,
 * a member or an access pattern, and turns that model into SWT check-box items and into aspect
 * members. Children are stored in insertion order but handed out sorted by label, so the SWT tree
 * shows them alphabetically. The static createTree methods walk the model depth first and create
 * each item under its parent's item. toAspectMember reads a leaf's own data and the data of its
 * parent and grandparent to build an advice or an inter-type declaration.
 */
package norvenor.ui.widget.tree;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.member.intertype.MethodDeclaration;
import norvenor.aspect.member.pointcut.AllLinesPointcut;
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
import norvenor.debug.Logger;
import norvenor.weaver.DefaultInsertStatement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeNode implements Comparable {

	/**
	 * Category string that toAspectMember compares against TreeNodeConstant values such as
	 * ACCESS_PATTERN and CONSTRUCTOR, so it must be non-null there.
	 */
	public String kindOfData;
	public String data;
	public String label;
	/**
	 * SWT item for this node; it stays null until createItem runs, and child items are created
	 * under it.
	 */
	public TreeItem item;

	private TreeNode parent;
	/**
	 * Children in insertion order; getChildren hands out a sorted copy.
	 */
	private List child;

	public String toString() {
		return new StringBuffer("TreeNode:")
				.append(label)
				.append(" ")
				.append(kindOfData)
				.append(" ")
				.append(data)
				.toString();
	}

	public TreeNode(final String label, final String kindOfData, final String data) {
		this.label =label;
		this.kindOfData = kindOfData;
		this.data = data;
		this.child = new LinkedList();
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Copies the children into a new array and sorts it by label through compareTo, so reordering
	 * the result leaves this node's list untouched.
	 */
	public TreeNode[] getChildren() {
		TreeNode[] tmp = new TreeNode[child.size()];
		child.toArray(tmp);
		Arrays.sort(tmp);
		return tmp;
	}
	/**
	 * Returns the live list, not a copy, and nodes added through it get no parent link, unlike
	 * those added with addChild.
	 */
	public List getChildrenList(){
		return child;
	}

	/**
	 * Sets the back link that getParent reads before storing the node; there is no duplicate
	 * check, so adding a node twice lists it twice.
	 */
	public void addChild(TreeNode node) {
		node.parent = this;
		child.add(node);
	}
	public void createItem(Tree parent) {
		item = new TreeItem(parent, SWT.CHECK);
		item.setText(label);
	}
	/**
	 * Needs parent.item to exist already, so a parent must be built before its children.
	 */
	public void createItem(TreeNode parent) {
		item = new TreeItem(parent.item, SWT.CHECK);
		item.setText(label);
	}

	public boolean isBottom() {
		int n = child.size();
		if (n > 0)
			return false;
		return true;
	}


	/**
	 * Builds every root in list order; a null or empty list adds nothing but still selects the
	 * first top-level item if the tree has one.
	 */
	public static void createTree(Tree parent, List roots) {
		if (roots != null && roots.size() > 0) {
			Iterator it = roots.iterator();
			while (it.hasNext()) {
				TreeNode node = (TreeNode) it.next();
				createTree(parent, node);
			}
		}
		if (parent.getItemCount() > 0)
			parent.setSelection(new TreeItem[] { parent.getItems()[0] });
	}

	/**
	 * Creates the root item, then its children in label order, and expands only this root; the
	 * deeper levels stay collapsed.
	 */
	public static void createTree(Tree parent, TreeNode root) {
		if (root == null)
			return;
		root.createItem(parent);
		if (root.child != null && root.child.size() > 0) {
			TreeNode[] nodes = root.getChildren();
			for (int i = 0; i < nodes.length; ++i) {
				TreeNode tn = nodes[i];
				createTree(root, tn);
			}
		}
		root.item.setExpanded(true);
	}

	/**
	 * Recursive step for non-root nodes: it creates the item under the parent's item and recurses
	 * into the sorted children without expanding them.
	 */
	private static void createTree(TreeNode parent, TreeNode node) {
		if (node == null)
			return;
		node.createItem(parent);

		if (node.child != null && node.child.size() > 0) {
			TreeNode[] nodes = node.getChildren();
			for (int i = 0; i < nodes.length; ++i) {
				TreeNode tn = nodes[i];
				createTree(node, tn);
			}
		}
	}

	/**
	 * Only a leaf whose kind is ACCESS_PATTERN is converted; any other node is logged and gets
	 * null. For member patterns the grandparent's data gives the declaring type and the parent's
	 * data gives the member, and every advice is created with "BEFORE".
	 */
	public AspectMember toAspectMember() {
		if (this.isBottom() && kindOfData.equals(TreeNodeConstant.ACCESS_PATTERN)) {
			String accessPattern = data;
			if (accessPattern.equals("HANDLER")) {
				TypePattern pattern = new TypePattern(getParent().getParent().data);
				return new Advice(new HandlerPointcut(pattern),DefaultInsertStatement.HANDLER,"BEFORE");
			}
			if (accessPattern.equals("CAST")) {
				TypePattern pattern = new TypePattern(getParent().getParent().data);
				return new Advice(new CastPointcut(pattern),DefaultInsertStatement.CAST,"BEFORE");
			}
			if (accessPattern.equals("INSTANCE_OF")) {
				TypePattern pattern = new TypePattern(getParent().getParent().data);
				return new Advice(new InstanceofPointcut(pattern),DefaultInsertStatement.INSTANCE_OF,"BEFORE");
			}
			if (accessPattern.equals("METHOD_CALL")) {
				String declare = getParent().getParent().data;
				String method = getParent().data;
				MethodPattern pattern = new MethodPattern(declare,method);
				return new Advice(new MethodCallPointcut(pattern),DefaultInsertStatement.METHOD_CALL,"BEFORE");
			}
			if (accessPattern.equals("METHOD_EXECUTION")) {
				String declare = getParent().getParent().data;
				String method = getParent().data;
				MethodPattern pattern = new MethodPattern(declare,method);
				return new Advice(new MethodExecutionPointcut(pattern),DefaultInsertStatement.METHOD_EXECUTION,"BEFORE");
			}
			if (accessPattern.equals("CONSTRUCTOR_CALL")) {
				String declare = getParent().getParent().data;
				String methodName = getParent().data;
				
				// Keeps only the text between the first '(' and the first ')', so parent data
				// "Foo(int, String)" yields "int, String"; the data must contain both characters,
				// with '(' first.
				methodName = methodName.substring(methodName.indexOf('(')+1,methodName.indexOf(')'));
					ConstructorPattern pattern = new ConstructorPattern(declare, methodName);
				return new Advice(new ConstructorCallPointcut(pattern),DefaultInsertStatement.CONSTRUCTOR_CALL,"BEFORE");
			}
			if (accessPattern.equals("CONSTRUCTOR_EXECUTION")) {
				String declare = getParent().getParent().data;
				
				String methodName = getParent().data;
				methodName = methodName.substring(methodName.indexOf('(')+1,methodName.indexOf(')'));
				ConstructorPattern pattern = new ConstructorPattern(declare,methodName);
				return new Advice(new ConstructorExecutionPointcut(pattern),DefaultInsertStatement.CONSTRUCTOR_EXECUTION,"BEFORE");
			}
			if (accessPattern.equals("FIELD_GET")) {
				String declare = getParent().getParent().data;
				String fieldName = getParent().data;
				FieldPattern pattern = new FieldPattern(declare,fieldName);
				return new Advice(new GetPointcut(pattern),DefaultInsertStatement.FIELD_GET,"BEFORE");
			}
			if (accessPattern.equals("FIELD_SET")) {
				String declare = getParent().getParent().data;
				String fieldName = getParent().data;
				FieldPattern pattern = new FieldPattern(declare,fieldName);
				return new Advice(new SetPointcut(pattern),DefaultInsertStatement.FIELD_SET,"BEFORE");
			}
			// Inter-type entries sit one level higher in the tree, so the target class comes from
			// the parent rather than the grandparent.
			if (accessPattern.equals(TreeNodeConstant.FIELD_INTER_TYPE)) {
				String decClass = getParent().data;
				return new FieldDeclaration(new TypePattern(decClass),"");
			}
			if (accessPattern.equals(TreeNodeConstant.METHOD_INTER_TYPE)) {
				String decClass = getParent().data;
				return new MethodDeclaration(new TypePattern(decClass),"");
			}
			if (accessPattern.equals("ALL_LINES_POINTCUT")){
				String declare = getParent().getParent().data;
				TreeNode behavior= getParent();
				String methodName = behavior.data;
				// A constructor parent is rewritten into method-pattern form, so "Foo(int)"
				// becomes "new(int)"; method names pass through unchanged.
				if(behavior.kindOfData.equals(TreeNodeConstant.CONSTRUCTOR)){
					methodName = methodName.substring(methodName.indexOf('(')+1,methodName.indexOf(')'));
					methodName = "new("+methodName+")";
				}
				MethodPattern pattern = new MethodPattern(declare, methodName);
				return new Advice(new AllLinesPointcut(pattern),DefaultInsertStatement.ALL_LINES_POINTCUT,"BEFORE");
			}
			// A leaf whose access pattern matches none of the cases above raises an unchecked
			// exception instead of returning null.
			throw new RuntimeException("anything wrong");

		} else {
			Logger.log("TreeNode is not Buttom  TreeNode#toPointcut");
		}
		return null;
	}


	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	public int compareTo(Object o) {
		// Orders by label alone; o must be a TreeNode and both labels must be non-null, or a
		// ClassCastException or NullPointerException follows.
		return label.compareTo(((TreeNode) o).label);
	}
}
