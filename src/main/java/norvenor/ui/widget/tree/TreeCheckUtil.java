/*
 * Helpers for the checkbox tree. checkChild pushes one check state down an item's whole subtree,
 * and getCheckBottomNode walks the TreeNode models and returns only the checked leaves, in
 * depth-first order.
 */
package norvenor.ui.widget.tree;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;

public class TreeCheckUtil {
	public static void checkChild(TreeItem item, boolean check){
		
		item.setChecked(check);
		TreeItem child[] = item.getItems();
		for(int i = 0; i < child.length; i++)
			checkChild(child[i],check);
	}
	
	public static TreeNode[] getCheckBottomNode(TreeNode[] node){
		List list = new LinkedList();
		for(int i = 0; i < node.length; i++){
			list.addAll(getCheckBottomNode(node[i]));
		}
		TreeNode[] tmp = new TreeNode[list.size()];
		list.toArray(tmp);
		return tmp;
	}

	// collects the checked leaf nodes below the given node
	private static List getCheckBottomNode(TreeNode node) {
		List children = node.getChildrenList();
		List list = new LinkedList();
		
		// A parent's own check state is ignored and only leaves count, so a partly checked branch
		// still yields its checked leaves.
		if(children != null && children.size() >  0){
			for(Iterator it = children.iterator(); it.hasNext();){
				TreeNode child = (TreeNode)it.next();
				list.addAll(getCheckBottomNode(child));
			}
			return list;
		}else if(node.item.getChecked())
			list.add(node);
		return list;
	}
}
