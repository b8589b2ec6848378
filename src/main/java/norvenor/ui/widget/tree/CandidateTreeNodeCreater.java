/*
 * Builds a tree of pointcut candidates for a Java element chosen in an editor, shows it in a
 * PointcutSelectTree popup and turns the checked nodes into AspectMember objects. makePointcut
 * resolves the element at a file offset and passes it to createAspectMember, which opens the
 * dialog and converts each result, adding a within pointcut for the enclosing member to each
 * Advice. Every TreeNode carries a label, a kind and a value. Types get inter-type, declare,
 * field, method and nested-type children, while a chosen method or field sits under a node for its
 * declaring type. Exceptions are logged through Logger and give an empty array or null instead.
 */
package norvenor.ui.widget.tree;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.ClassMemberPointcut;
import norvenor.aspect.member.pointcut.WithinPointcut;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.debug.Logger;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IInitializer;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.core.SourceMethod;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CandidateTreeNodeCreater {
	
	public static final String METHOD		=	"M: ";
	public static final String CONSTRUCTOR	=	"C: ";
	public static final String FIELD		=	"F: ";
	public static final String TYPE			=	"T: ";
	public static final String	FILE		=	"file: ";
	public static final String	DEC			=	"another: ";
	public static final String	INTER_TYPE	=	"inter-type: ";
    
    
    
    /**
     * Passes a null point, so the popup stays at the cursor location that the dialog constructor
     * captured.
     */
    public static AspectMember[]	createAspectMember(IJavaElement jelement, IJavaElement within, Shell shell){
    	return createAspectMember( jelement, within, shell, null);
    }
    
    public static AspectMember[]	createAspectMember(IJavaElement jelement, IJavaElement within, Shell shell, Point point){
        try{
            List nodeEl = CandidateTreeNodeCreater.makePointcutCandidateFromJavaElement( jelement);
            PointcutSelectTree dialog = new PointcutSelectTree(shell);
            dialog.setNodeElement(nodeEl);
            // Without an explicit point the dialog keeps the cursor position read in its
            // constructor.
            if(point != null)
                dialog.point = point;
            // open blocks in its own event loop until the popup is disposed, and returns null
            // unless OK stored a selection.
            TreeNode nodes[] = dialog.open();
            
            if(nodes != null && nodes.length > 0){
            	AspectMember members[] = new AspectMember[nodes.length];
            	for(int i = 0; i < nodes.length; i++){
            		AspectMember  member = nodes[i].toAspectMember();
            		// Only Advice members get the within restriction, and only when an enclosing
            		// element was found.
            		if( member instanceof Advice && within != null ){
            			setWithinPointcut((Advice)member,within);
            		}
            		members[i] = member;
            	}
            	
            	return members;
            }
            
        }catch(Exception e){
        	Logger.log(e);
        }
        
        // Reached on cancel, on an empty selection or after any exception, so this method never
        // returns null.
        return new AspectMember[0];
    }
    
    
    public static AspectMember[]	makePointcut(IFile file, int start, int length, Shell shell){
        try{
            ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
            // codeSelect with length 0 resolves the element referenced at the offset, and
            // getElementAt gives the member that encloses the offset, which becomes the within
            // scope.
            IJavaElement[] els = unit.codeSelect(start, 0);
            IJavaElement within = unit.getElementAt(start);
            
            // Null rather than an empty array tells callers that nothing could be resolved at the
            // offset.
            if(els.length <= 0) {
                return null;
            }
            
            IJavaElement element = els[0];
            if(element == null){
                return null;
            }
            
            
            return createAspectMember(els[0], within, shell);
            
        }catch(Exception e){
        	Logger.log(e);
        }
        return null;
    }
    
    /**
     * Names the enclosing type and member in a WithinPointcut so the advice applies only inside
     * that scope.
     */
    private static void setWithinPointcut(Advice advice, IJavaElement dec){
    	String typeName = "";
    	String methodName = "";
    	// Initializer blocks are named clinit, and fields and types leave the method name empty.
    	if( dec  instanceof IInitializer){
    		 methodName = "clinit";
    	}else if( dec instanceof IMethod ){
    		IMethod m = (IMethod)dec;
    		methodName = methodToString(m);
    		try{
    		if( m.isConstructor()){
    			// A constructor Foo(int) gives "Foo(int)" from methodToString; the text from '('
    			// is "(int)", so the name becomes "new(int)".
    			methodName = new StringBuffer("new").append(methodName.substring(methodName.indexOf('('))).toString();
    		}
    		}catch(Exception e){
    			Logger.log(e);
    			// Falls back to an empty method name rather than keeping a half-built one.
    			methodName = "";
    		}
    	}
    	
    	// A type is used as is, any other member gives its declaring type, and otherwise the type
    	// name stays empty.
    	IType decType = null;
    	if(  dec instanceof IType ){
    		decType = (IType) dec;
    	}else if( dec instanceof IMember ){
    		decType = ((IMember) dec).getDeclaringType();
    	}
    	if(decType != null){
    		typeName = decType.getFullyQualifiedName();
    	}
    	
    	
    	TypePattern type = new TypePattern(typeName);
    	MethodPattern method = new MethodPattern(methodName);
    
    	
    	// The cast needs the advice to hold a ClassMemberPointcut; if it does not, the
    	// ClassCastException is caught and logged by createAspectMember, which then returns an
    	// empty array.
    	ClassMemberPointcut pointcut = (ClassMemberPointcut)advice.getPointcut();
    	WithinPointcut wp = new WithinPointcut(type,method);
    	pointcut.setWithinPointcut(wp);
    	pointcut.setEnviromentPointcutsAvail(false);
    	
    	
    }


    
    
	/**
	 * Returns a list with one root. A type gives its full type node, and a method or field gives a
	 * "T: " node for its declaring type holding only that member's node. Any other element kind
	 * gives an empty list, which makes the dialog beep and return.
	 */
	public static List makePointcutCandidateFromJavaElement(IJavaElement el) throws JavaModelException {
		List nodes = new LinkedList();
		if( el instanceof IType ){
			IType type = (IType)el;
			TreeNode node = createTypeNode(type);
			nodes.add(node);
			
			
		}else if( el instanceof IMethod){
			IMethod  method = (IMethod)el;
			TreeNode node = createMethodNode(method);
			TreeNode declareType = new TreeNode(new StringBuffer("T: ").append(method.getDeclaringType().getFullyQualifiedName()).toString(),
					"declareType",method.getDeclaringType().getFullyQualifiedName());
			declareType.addChild(node);
			nodes.add(declareType);
			
		}else if( el instanceof IField){
			IField field = (IField)el;
			TreeNode node = createFieldNode(field);
			TreeNode declareType = new TreeNode(new StringBuffer("T: ").append(field.getDeclaringType().getFullyQualifiedName()).toString(),
					"declareType",field.getDeclaringType().getFullyQualifiedName());
			declareType.addChild(node);
			nodes.add(declareType);
			
		}
		
		return nodes;
	}


	/**
	 * Builds "name(types)" with each parameter type qualified by resolving it against the
	 * declaring type, so the text can be used as a method pattern.
	 */
	public static String methodToString(IMethod method) {
		StringBuffer str = new StringBuffer();
		str.append(method.getElementName());
		str.append("(");
		String sign[] = method.getParameterTypes();
		String packageName = method.getDeclaringType().getPackageFragment().getElementName(); 
		IType decType	= method.getDeclaringType();
		for (int i = 0; i < sign.length; i++) {
			if(i != 0)
				str.append(", ");
			String paramName = Signature.toString(sign[i]);
			
			String paramClassType = paramName;
			int array = 0;
			// Array dimensions are counted from the "[]" suffix, two characters each. For
			// "String[][]", indexOf gives 6 and the length is 10, so array is (10-6)/2 = 2 and
			// "String" is resolved alone.
			if(paramClassType.indexOf("[]") > 0){
				array = ( paramClassType.length() - paramClassType.indexOf("[]")) / 2;
				paramClassType = paramClassType.substring(0,paramClassType.indexOf("[]")); 
			}else{
				array = 0;
			}
			
			String[][] resolve = null;
			try {
				// resolveType returns null when the name cannot be resolved, which selects the
				// fallback branch below.
				resolve = decType.resolveType(paramClassType);
			} catch (JavaModelException e) {
				Logger.log(e);
			}
			
			if(resolve != null){
				// Only the first resolved candidate is used, and an empty package part adds no
				// prefix or dot.
				String packageDecName = resolve[0][0];
				if(packageDecName != null && packageDecName.length() > 0){
					str.append(packageDecName);
					str.append(".");
				}
				// Nested type names come back dotted, so Outer.Inner becomes Outer$Inner.
				str.append(resolve[0][1].replace('.','$'));
			}else{
				if(packageName != null && packageName.length() > 0 && method.getDeclaringType().getElementName().equals(paramName)){
					str.append(packageName);
					str.append(".");
				}
				str.append(paramName);
			}
			
			if(array > 0 ){
				// The suffix is skipped when the text already ends with brackets, as it does when
				// the unresolved name kept its own "[]".
				if(!str.toString().endsWith("[]")){
					for(int j= 0; j < array;j++){
						str.append("[]");
					}

				}
			}
		}
		str.append(")");
		return str.toString();
	}

	/**
	 * Constructors get the "C: " prefix and methods the "M: " prefix. The node value is the
	 * methodToString text, and each child's value names a pointcut kind.
	 */
	private static TreeNode createMethodNode(IMethod method) throws JavaModelException{
		
		String methodName = methodToString(method);
		String label = methodName;
		
		String	tree_node_kind = "";
		String	call_pointcut_kind = "";
		String	execution_pointcut_kind = "";
		if(method.isConstructor()){
			label 					= new StringBuffer(CONSTRUCTOR).append(label).toString();
			tree_node_kind 			= "constructor";
			call_pointcut_kind		= "CONSTRUCTOR_CALL";
			execution_pointcut_kind	= "CONSTRUCTOR_EXECUTION";
		}else{
			label 					= new StringBuffer(METHOD).append(label).toString();
			tree_node_kind			= "method";
			call_pointcut_kind		= "METHOD_CALL";
			execution_pointcut_kind	= "METHOD_EXECUTION";
		}
		
		
		TreeNode node = new TreeNode(label,tree_node_kind, methodName);
		
		
		// Call is offered for every method, including those without a source resource.
		node.addChild(new TreeNode("Call","accessPattern",call_pointcut_kind));
		IResource source = method.getResource();
		// Execution and line pointcuts need the method's source
		if(source != null && method instanceof SourceMethod){
			node.addChild(new TreeNode("Execution","accessPattern",execution_pointcut_kind));
			node.addChild(new TreeNode("AllLines","accessPattern","ALL_LINES_POINTCUT"));
		}
		return node;
	}
	
	/**
	 * A field count of type int gets the label "F: count - int" and the bare field name as its
	 * value, with Set and Get children.
	 */
	private static TreeNode createFieldNode(IField field) throws JavaModelException{
		StringBuffer str = new StringBuffer();
		str.append(FIELD);
		str.append(field.getElementName());
		str.append(" - ");
		str.append(Signature.toString(field.getTypeSignature()));
		TreeNode node = new TreeNode(str.toString(), "field",field.getElementName());
		node.addChild(new TreeNode("Set", "accessPattern", "FIELD_SET"));
		node.addChild(new TreeNode("Get", "accessPattern", "FIELD_GET"));
		return node;
	}

	/**
	 * Recursive. Children are added in this order: the inter-type node, the declare node, one node
	 * per field, one per method, then a full subtree for each member type.
	 */
	private static TreeNode createTypeNode(IType type) throws JavaModelException {
		String className = type.getFullyQualifiedName();
		String label = new StringBuffer(TYPE).append(className).toString();
		TreeNode root =  new TreeNode(label,"declareType",className);
		String typeName = type.getFullyQualifiedName();
		TreeNode interType = new TreeNode(new StringBuffer(INTER_TYPE).append(typeName).toString(), "interType",typeName);
		TreeNode fieldDec = new TreeNode("Field", "accessPattern", "fieldInterType");
		TreeNode methodDec = new TreeNode("Method", "accessPattern", "mehodInterType");
		interType.addChild(fieldDec);
		interType.addChild(methodDec);
		root.addChild(interType);
		
		// Any exception here drops only the declare node; fields, methods and nested types are
		// still added.
		try{
			TreeNode declare = new TreeNode(new StringBuffer(DEC).append(typeName).toString(), "declareType", typeName);
			// Handler is offered only for types whose supertype hierarchy includes
			// java.lang.Throwable.
			if(isThrowable(type)){
				TreeNode node = new TreeNode("Handler", "accessPattern", "HANDLER");
				declare.addChild(node);
			}
			TreeNode castNode = new TreeNode("Cast", "accessPattern", "CAST");
			declare.addChild(castNode);
			TreeNode instanceofNode = new TreeNode("Instanceof", "accessPattern", "INSTANCE_OF");
			declare.addChild(instanceofNode);
			
			root.addChild(declare);
			
			
			
		}catch(Exception e){
			Logger.log(e);
		}
		
		IField fields[] = type.getFields();
		for(int i = 0; i < fields.length; i++){
			TreeNode node = createFieldNode(fields[i]);
			root.addChild(node);
		}
		IMethod methods[] = type.getMethods();
		for(int i = 0; i < methods.length; i++){
			TreeNode node = createMethodNode(methods[i]);
			root.addChild(node);
		}
		
		IType innerClass[] = type.getTypes();
		for(int i = 0; i < innerClass.length; i++){
			TreeNode node = createTypeNode(innerClass[i]);
			root.addChild(node);
		}
		
		
		return root;
	}

	/**
	 * Builds the supertype hierarchy without a progress monitor and looks up Throwable in the
	 * type's own project. Model errors are logged and count as not throwable.
	 */
	public static final boolean isThrowable(IType type) {
		try {
			ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
			IType throwable = type.getJavaProject().
												findType("java.lang.Throwable");
			return hierarchy.contains(throwable);
		} catch (JavaModelException e) {
			Logger.log(e);
			return false;
		}
	}
	

}
