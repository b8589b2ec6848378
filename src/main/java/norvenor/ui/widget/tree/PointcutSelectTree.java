/*
 * Shows a small resizable popup near the cursor, holding a checkbox tree built from the candidate
 * TreeNode list, and blocks in its own event loop until the popup is disposed. setNodeElement must
 * be called before open. open returns the checked leaf nodes collected when OK is pressed, or null
 * after CANCEL, with no candidates or when the popup closes another way. A static reference lets a
 * newly constructed dialog dispose the previous popup. Checking an item applies the same state to
 * its subtree through TreeCheckUtil.
 */
package norvenor.ui.widget.tree;

import norvenor.debug.Logger;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class PointcutSelectTree {

	/**
	 * Background colour shared by the popup shell, its label and the tree.
	 */
	public static final Color backColor = new Color(Display.getDefault(),new RGB(255,255,200));
	/**
	 * Most recently constructed dialog, which the next constructor uses to close the older popup.
	 */
	private static PointcutSelectTree pre;

public PointcutSelectTree(Shell parent) {
	this(parent,0);
}
private PointcutSelectTree(Shell parent, int style) {
	this.parent = parent;
	// only one selection popup is kept open at a time
	if(pre != null && pre.shell != null && !pre.shell.isDisposed()){
		pre.dispose();
	}
	pre = this;
	Display display = parent.getDisplay();
	
	// Default position; callers may overwrite point before calling open.
	point = display.getCursorLocation();
}

public void setNodeElement(List node) {
	this.node = node;
}
/**
 * Disposing the shell ends the event loop in open, which then returns whatever result holds.
 */
protected void dispose(){
	if(tree != null && !tree.isDisposed())
		tree.dispose();
	if(shell != null && !shell.isDisposed())
		shell.dispose();
}

public Shell getParent() {
	return parent;
}

public Tree getTree() {
	return tree;
}



private Shell parent;
private List node;
private Tree tree;
public Point point = null;
final int xsize = 200;
final int ysize = 250;

public TreeNode[] open() {
	Shell parent = getParent();
	Display display = parent.getDisplay();
	if(node == null || node.size() == 0){
		display.beep();
		return result;
	}
	shell = new Shell(parent,SWT.RESIZE);
	shell.setSize(xsize,ysize);
	// The corner is shifted up and left by a third of the size. A cursor at (600, 400) puts the
	// top-left corner at (534, 317).
	shell.setLocation(point.x - xsize / 3, point.y - ysize / 3);
	MyShellListener l = new MyShellListener();
	shell.addControlListener(l);
	shell.addShellListener(l);
	createComponent(shell);
	shell.setText("Selsect Insert Point Norvenor(Pointcut)");
	shell.open();
	while (!shell.isDisposed()) {
		if (!display.readAndDispatch())
			display.sleep();
	}
	return result;
}
class MyShellListener implements ControlListener , ShellListener{

	public void controlMoved(ControlEvent e) {
		
	}

	public void controlResized(ControlEvent e) {
		Shell shell = (Shell)e.getSource();
		Point p = shell.getSize();
		int xsize = p.x;
		int ysize = p.y;
		shell.setSize(xsize, ysize);
		setLocation(xsize,ysize);
	}

	public void shellActivated(ShellEvent e) {
		
	}

	public void shellClosed(ShellEvent e) {
	}

	/**
	 * Losing focus closes the popup only after it has been shrunk below 40 pixels in either
	 * dimension; a popup of normal size stays open.
	 */
	public void shellDeactivated(ShellEvent e) {
		Point p = shell.getSize();
		if((p.x >= 40) && (p.y >= 40))
			return;
		
		dispose();
		
	}

	public void shellDeiconified(ShellEvent e) {
		
	}

	public void shellIconified(ShellEvent e) {
		
	}
	
}
Shell	shell;
/**
 * At the initial 200x250 size, OK sits at x 105, CANCEL at x 140, and the tree is 195x215 below
 * the 30-pixel label.
 */
void setLocation(int xsize,int ysize){
	ok.setLocation(xsize - 95,0);
	cancel.setLocation(xsize - 60,0);
	tree.setSize(xsize - 5,ysize - 35);
}

private Button ok;
private Button cancel;
/**
 * node must be set first because createTree fills the tree from it, and the tree must exist before
 * setLocation sizes it.
 */
protected void createComponent(final Shell shell){
	shell.setBackground(backColor);
	
	ok = new Button(shell, SWT.PUSH);
	ok.setSize(30,25);
	ok.setText("OK");
	OKButtonBushListener oklistener =  new OKButtonBushListener();
	ok.addSelectionListener(oklistener);
	
	cancel = new Button(shell, SWT.PUSH);
	cancel.setSize(60,25);
	cancel.setText("CANCEL");
	cancel.addSelectionListener(new SelectionListener(){		
		public void widgetDefaultSelected(SelectionEvent e) {

		}
		public void widgetSelected(SelectionEvent e) {
			dispose();
		}
	});
	
	Label label = new Label(shell,SWT.NONE);
	label.setLocation(0,0);
	label.setSize(120,30);
	label.setText(" select Insert Point \n   Norvenor(pointcut)");
	label.setBackground(backColor);
	tree = new Tree(shell,SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL);
	tree.setLocation(0,30);
	
	TreeNode.createTree(tree,node);
	
	TreeCheckListener listener = new TreeCheckListener();
	tree.addSelectionListener(listener);
	tree.addMouseListener(listener);
	tree.addKeyListener(listener);
	tree.addTreeListener(listener);
	tree.setBackground(backColor);
	setLocation(xsize,ysize);
	if (tree.getHorizontalBar() != null) {
			tree.getHorizontalBar().setSelection(0);
	}
	if (tree.getVerticalBar() != null ) {
		tree.getVerticalBar().setSelection(0);
	}
	
}
/**
 * Stays null unless OK succeeds, which open reports as no selection.
 */
private TreeNode[] result;
class OKButtonBushListener implements SelectionListener{

	public void widgetSelected(SelectionEvent event){
		try{
			// Collects checked leaves from the model nodes, reading each node's check state
			// through its item. On error the result stays null and the popup still closes.
			TreeNode[] tmp = new TreeNode[node.size()];
			node.toArray(tmp);
			PointcutSelectTree.this.result = TreeCheckUtil.getCheckBottomNode(tmp);
			
		}catch(Exception e){
				Logger.log(e);
		}
		PointcutSelectTree.this.dispose();
	}
	public void widgetDefaultSelected(SelectionEvent e){
		
	}
}

class TreeCheckListener implements SelectionListener, MouseListener, KeyListener, TreeListener{
	
	// checking or unchecking an item applies the same state to its whole subtree; a plain
	// selection changes no check
	public void widgetSelected(SelectionEvent e){
		if(e.detail != SWT.CHECK)
			return;
		TreeItem item = (TreeItem)e.item;
		boolean check = item.getChecked();
		TreeCheckUtil.checkChild(item, check);
		
	}

	public void mouseDoubleClick(MouseEvent e) {
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	public void mouseDown(MouseEvent e) {
		
	}

	public void mouseUp(MouseEvent e) {
		
	}

	public void keyPressed(KeyEvent e) {
		
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void treeCollapsed(TreeEvent e) {
		
	}

	public void treeExpanded(TreeEvent e) {
		
	}
}
/**
 * Stand-alone demo with one root node and two children.
 */
public static void main(String[] args){
	Shell shell = new Shell();
	PointcutSelectTree dialog = new PointcutSelectTree(shell,0);
	TreeNode root = new TreeNode("l:root","root","root");
	root.addChild(new TreeNode("l:child1","child1","child1"));
	root.addChild(new TreeNode("l:child2","child2","child2"));
	List list = new LinkedList();
	list.add(root);	
	dialog.setNodeElement(list);
	dialog.open();
}
}
