/*
 * Holds what is known about one join point (kind, source file and line, bytecode index, target
 * expression, field, and enclosing class and behavior) and rewrites advice source so it can be
 * inserted there. getApplyCode runs the steps in a fixed order: it strips comments with
 * EscapeCommentLexer, expands thisJoinPoint.variables, handles thisJoinPoint.weavehost and $bp,
 * and finally replaces the remaining thisJoinPoint forms with literals built from the fields.
 * Every replacement goes through codeReplace.
 */
package norvenor.aspect.joinpoint;

import norvenor.adviceUtil.BreakPointSetterUtil;
import norvenor.adviceUtil.WeaveHostUtil;
import norvenor.adviceUtil.variables.VariableMapUtil;
import norvenor.debug.Logger;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.Signature;

/**
 *<p>
 * It replace joinpoint pattern to the target program code.
 *</p>
 */

public class JoinPointContext { 
    
    public static final String pattern = "thisJoinPoint";
    /**
     * The s-prefixed constants are regular expressions with escaped dots used by codeReplace,
     * while the plain ones are searched for literally with indexOf.
     */
    public static final String sTargetObj = pattern + "\\.target";
    public static final String sfield = pattern + "\\.field";
    public static final String sFileName = pattern + "\\.file";
    public static final String sFilePath = pattern + "\\.filePath";
    public static final String sLine = pattern + "\\.line";
    public static final String sKind = pattern + "\\.kind";
    public static final String sToString = pattern + "\\.string";
    public static final String sLocation = pattern + "\\.location";
    public static final String sWithinType = pattern + "\\.within";
    public static final String sWithinBehavior = pattern + "\\.withincode";
    
    public static final String localValues = pattern + ".variables";
    
    /**
     * Each '.' becomes "\.", giving the regex "thisJoinPoint\.variables".
     */
    public static final String sLocalValues = localValues.replaceAll("\\.","\\\\\\.");
    public static final String sReadVariables = "\\$readVariables\\(\\)";
    public static final String sWriteVariables = "\\$writeVariables\\(\\)";
    public static final String breakpoint = "$bp";
    
    public static final String weavehost =  pattern+".weavehost"; 
    
    public static final String sWeavehost = weavehost.replaceAll("\\.","\\\\\\.");   
    
    public String kind;
    public IFile sourceFile;
    public int line;
    public int indexOfBytecode;
    
    public String targetObject;
    public String accessField;
    public CtClass withinType;
    public CtBehavior withinBehavior;
        
    public String toString;

     
    public JoinPointContext(
    		String kind, int indexOfBytecode,
			IFile sourceFile, int line,String targetObject,
			String accessField, CtClass withinType,
			CtBehavior withinBehavior,String toString){
    	this.kind = kind;
    	this.sourceFile = sourceFile;
    	this.indexOfBytecode = indexOfBytecode;
    	this.line = line;
    	
    	this.targetObject = targetObject;
    	this.accessField = accessField;
    	this.withinType = withinType;
    	this.withinBehavior = withinBehavior;
	        
    	this.toString = toString;
    }
    
    public String getLocation(){
        String location = "not found type";
        if(withinType != null && withinType.getName() != null)
            location = withinType.getName() + ".<>";
        
        String fileName = "unknowFile";
        if(sourceFile != null) fileName = sourceFile.getName();
        location = "at " + location + "(" + fileName + ":" + line + ")";
        
        return location;
    }
    
    public String getToString(){
        return kind + " " + toString;
    }
    /**
     * The text before '(' from Signature.toString is taken as the return type. It is kept only for
     * a CtMethod when returnType is true, and the name and parameter list follow, with '/' turned
     * into '.'. On any failure, including a signature without '(', it returns the bare name.
     */
    public static String behavorNameAndSign(CtBehavior b,boolean returnType){
        String name = b.getName();
        try{
            String sign = 
                Signature.toString(b.getSignature()); 
            int index = sign.indexOf('(');
            String s="";
            if(returnType && b instanceof CtMethod) s += sign.substring(0,index);
            s += name;
            s += sign.substring(index);
            s = s.replace('/','.');
            return s;
        }catch(Exception e){
            Logger.log(e);
            return name;
        }
    }
    
    /**
     * Order matters. Comments go first, so commented-out references are never expanded. The
     * variables and weavehost forms must be handled before setThisJoinPointPattern, because its
     * last step turns every remaining bare "thisJoinPoint" into a string literal, which would
     * break them.
     */
    public String getApplyCode(String code, boolean modify){
    	
    	EscapeCommentLexer lex = new EscapeCommentLexer(code);
    	code = lex.getAvailString();
    	
    	if(code.indexOf(localValues) >= 0) code = setLocalValues(code);
    	
    	if(code.indexOf(weavehost)>=0){
    		// withinType must be non-null. A class gets a field added; for an interface, the
    		// second element of WeaveHostUtil.getWeaveHostSRC() is put in front of the code
    		// instead.
    		if(!Modifier.isInterface(withinType.getModifiers()))WeaveHostUtil.addWeaveHostField(withinType);
            else code = WeaveHostUtil.getWeaveHostSRC()[1] + code;
    		code = codeReplace(code,sWeavehost,"weavehostNamesByNorvenor");
    	}
    	
    	if(code.indexOf(breakpoint) >= 0) code = setBreakPoint(code, modify);
    	if(code.indexOf(pattern) >= 0) code = setThisJoinPointPattern(code);
        
        return code;
    }
    
    private String setThisJoinPointPattern(String code){
        // targetObject and accessField are inserted as raw expression text and must be non-null,
        // since codeReplace calls replaceAll on the replacement.
        code = codeReplace(code,sTargetObj,targetObject);
        code = codeReplace(code,sfield,accessField);
        
        String fileName = "unknown file";
        String filePath = "unknown filePath";
        if(sourceFile != null){
        	fileName = sourceFile.getName();
        	filePath = sourceFile.getFullPath().toString();
        }
        
        // The filePath form must be replaced before file, and withincode before within, because
        // the shorter regex would otherwise match the start of the longer form and leave "Path" or
        // "code" behind.
        code = codeReplace(code,sFilePath,"\""+filePath+"\"");
        code = codeReplace(code,sFileName,"\""+fileName+"\"");
        code = codeReplace(code,sLine,String.valueOf(line));
        code = codeReplace(code,sKind,"\""+kind+"\"");
       
        String typeName = withinType.getName();
        String behaviorName = "<>";
        if(withinBehavior!= null) behaviorName = behavorNameAndSign(withinBehavior,false);
        
        code = codeReplace(code,sWithinBehavior,"\""+behaviorName+"\"");
        code = codeReplace(code,sWithinType,"\""+typeName+"\"");
        code = codeReplace(code,sLocation,"\""+getLocation()+"\"");
        code = codeReplace(code,sToString,"\""+getToString()+"\"");
        // Any bare thisJoinPoint left over becomes the getToString literal; for kind "call" and
        // toString "foo()" this gives "\"call foo()\"".
        code = codeReplace(code,pattern,"\""+getToString()+"\"");
        
        return code;
    }
    
    // escapes '$' so the replacement is inserted literally
    private static String codeReplace(String source, String pattern,String replace){
        // In a replaceAll replacement '$' refers to a group, so each '$' is turned into "\$";
        // "a$b" is then inserted as "a$b".
        replace = replace.replaceAll("\\$","\\\\\\$");
        return source.replaceAll(pattern, replace);
    }
    
    private String setLocalValues(String code){
        // The result holds the read code at [0], the write code at [1], and at [2] a prefix placed
        // in front of the advice.
        String[] variableAccessCodes = VariableMapUtil.createVariableAccessCode(
            withinBehavior,indexOfBytecode);
        String readCode = variableAccessCodes[0];
        String writeCode = variableAccessCodes[1];
        
        code = variableAccessCodes[2]+
            codeReplace(code,sLocalValues, "localAndClassVariablesByNorvenor");
       
        // The prefix is added before these two replacements, so any placeholders in it are
        // expanded as well.
        code  = codeReplace(code,sReadVariables,readCode);
        code  = codeReplace(code,sWriteVariables,writeCode);
        return code;
    }
    
    private String setBreakPoint(String code, boolean edit){
        // A line breakpoint is added only when edit is true and there is a source file; a failure
        // is logged and the rewrite still goes on.
        if(edit && sourceFile != null) {
            try {
                BreakPointSetterUtil.addLineBreakPoint(sourceFile,withinType.getName(),line);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        // The escaped "\$bp" matches a literal "$bp". Every occurrence is removed whether or not a
        // breakpoint was set.
        code = code.replaceAll("\\"+breakpoint,"");
        return code;
    }
}
