/*
 * Common base that turns a variable into Java source text for inserted code. Subclasses supply
 * modifiers, writability, accessibility and the raw read and write expressions. `readCode` fills
 * one row of an `Object[][]` map with name, boxed value and declaration text. It uses a private
 * static helper that it adds to the caller class when missing, and inline assignments otherwise.
 * `writeCode` takes column 1 of a row, unboxes or casts it to the variable's type, and assigns it
 * through `setterCode`. `compareTo` orders by a per-kind weight, then by name.
 */
package norvenor.adviceUtil.variables;

import norvenor.debug.Logger;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;
import javassist.bytecode.Descriptor;

/**
 * This class represents variables.
 * The purpose of this class is to treat all variable in a same way.
 */
public abstract class Variable implements Comparable{
    
    /**
     * Constant `true`, so `readCode` always tries to find or create the helper method first.
     */
    private static final boolean useUnderMethod = true;
    
    public static final String SetVariableToAObject_Name = "variableToArrayObjectByNorvenor";
    
    /**
     * The helper writes its three arguments into row `$2` of map `$1`, in the column order of the
     * inline form.
     */
    public static String setVariableTOAObjectMethod_SRC =
    "private static void variableToArrayObjectByNorvenor"
    +"(java.lang.Object[][] map, int index, java.lang.String name, java.lang.Object value, java.lang.String mod)"
    + "{$1[$2][0] = $3;$1[$2][1] = $4;$1[$2][2] = $5;}";
    
    
    
    
    private CtClass callerClass;
    
    private String  name;
    private String  sign;
    
    /**
     * @param name
     * @param sign type descriptor, example "F", "I", "Z", "Ljava/lang/Object;"
     * @param callerClass
     */
    public Variable( String name , String sign , CtClass callerClass ){
        this.name = name;
        this.sign = sign;
        this.callerClass = callerClass;
    }
    
    public String getName(){
        return this.name;
    }
    public String getSignature(){
        return sign;
    }
    public CtClass getCallerClass(){
        return callerClass;
    }
    
    public String toString(){
        return getDeclareStatement() + " " + name;
    }
    
    /**
     * returns variable's type in source code format.
     * @return
     */
    public String getTypeSourceCode(){
        // For `[[I` the dimension is 2, the component `I` becomes `int`, and the loop gives
        // `int[][]`; `Ljava/lang/String;` gives `java.lang.String`.
        int arrayCount  = Descriptor.arrayDimension(sign);
        String type = Descriptor.toArrayComponent(sign, arrayCount);
        type = Descriptor.toClassName(type);
        while(arrayCount-- > 0){
            type = type + "[]";
        }
        return type;
    }
    
    /**
     * returns modifiers in source code format.
     * @return
     */
    protected abstract String getModifierCode();
    
    /**
     * returns true if this variable could have some value in Java Lang.
     * Otherwise returns false and this flag is used for deciding whether this variable is selectable variable or not.
     * @return
     */
    public abstract boolean isWritable();
    
    public abstract boolean isAccessible();
    
    /**
     * returns Java statement for reading this variable.
     * @return
     */
    protected abstract String getterCode();
    /**
     * returns Java statement for writing the specified Java statement to this variable.
     * @param input
     * @return
     */
    protected abstract String setterCode( String input );
    
    /**
     * returns declaration statement of this variable.
     * @return like "static boolean"
     */
    public final String getDeclareStatement(){
        StringBuffer sb = new StringBuffer();
        sb.append( getModifierCode() );
        sb.append( " " );
        sb.append( getTypeSourceCode() );
        // The trim removes the leading space when the modifier text is empty, as for a field with
        // no modifiers.
        return sb.toString().trim();
    }
    
    /**
     * Sort weight per kind of variable, set by the subclass constructors.
     */
    protected int order = 0;
    
    public int compareTo( Object o ){
        if( o instanceof Variable ){
            Variable n2 = (Variable) o;
            String s1 = getName();
            String s2 = n2.getName();
            int n = s1.compareTo( s2 );
            // Each weight step is worth 100: names `a` vs `b` give -1, and weight 1 vs 0 turns
            // that into 99, so the higher weight sorts later.
            n += order * 100;
            n -= n2.order * 100;
            return n;
        }else
            return 0;
    }

    public String readCode( String mapName , String arrayNumber ){
        
        CtMethod m = null;
        if( useUnderMethod )
            try {
            // Looks the helper up by name in the caller class; it is compiled and added only the
            // first time it is not found.
            m = getCallerClass().getDeclaredMethod( SetVariableToAObject_Name );
        } catch ( NotFoundException e1 ) {
            CtClass clazz = getCallerClass();
            try {
                CtMethod tmp = CtNewMethod.make( setVariableTOAObjectMethod_SRC , clazz );
                clazz.addMethod( tmp );
                m = tmp;
            } catch ( CannotCompileException e ) {
                // If compiling fails, `m` stays `null` and the inline statements below are
                // returned.
                Logger.log( e );
            }
            
            
        }
        
        
        
        // Inline form: three assignments to columns 0, 1 and 2 of the given row, with name and
        // declaration text as string literals.
        String s1 = mapName + "[" + arrayNumber + "][0] = \"" + getName() + "\";\n";
        String s2 = mapName + "[" + arrayNumber + "][1] = " + readCode0() + ";\n";
        String s3 = mapName + "[" + arrayNumber + "][2] = \"" + getDeclareStatement() + "\";\n";
        
        
        // falls back to inline assignments when the helper method is unavailable
        if( m != null ){
            // One call replaces the three assignments, for example
            // `variableToArrayObjectByNorvenor(map, 0, "i", new java.lang.Integer(i), "local
            // int");`.
            return SetVariableToAObject_Name + "(" + mapName + ", " + arrayNumber + ", \"" + getName() + "\", "+ readCode0() + ", \"" + getDeclareStatement() + "\");";
        }else
            return s1 + s2 + s3;
    }
    
    
    /**
     * wraps primitive values into their wrapper objects.
     * @return
     */
    private String readCode0(){
        
        String sign = getSignature();
        
        // Only primitive descriptors are one character long; they are boxed so they fit in an
        // `Object` slot, and any other type passes through unchanged.
        if( sign.length() == 1 ){
            char c = sign.charAt(0);
            switch( c ){
                case 'B': return "new java.lang.Byte(" + getterCode() + ")";
                case 'C': return "new java.lang.Character(" + getterCode() + ")";
                case 'D': return "new java.lang.Double(" + getterCode() + ")";
                case 'F': return "new java.lang.Float(" + getterCode() + ")";
                case 'I': return "new java.lang.Integer(" + getterCode() + ")";
                case 'J': return "new java.lang.Long(" + getterCode() + ")";
                case 'S': return "new java.lang.Short(" + getterCode() + ")";
                case 'Z': return "new java.lang.Boolean(" + getterCode() + ")";
            }
        }
        return getterCode();
    }
    
    public String writeCode( String mapName , String arrayNumber ){
        
        // Reads column 1 of the row, for example `map[0][1]`; for an `int` local `x` this gives `x
        // = ((java.lang.Number)map[0][1]).intValue();`.
        String code = mapName + "[" + arrayNumber + "][1]";
        code = writeCode0( code );
        return setterCode( code ) + ";\n";
        
    }
    
    private String writeCode0( String wrappedName ){
        String sign = getSignature();
        
        if( sign.length() == 1 ){
            char c = sign.charAt(0);
            switch( c ){
                // Numeric types are read through `Number`, so any numeric wrapper in the map
                // converts; `char` and `boolean` need their exact wrapper.
                case 'B': return "((java.lang.Number)" 		+ wrappedName + ").byteValue()";
                case 'C': return "((java.lang.Character)" 	+ wrappedName + ").charValue()";
                case 'D': return "((java.lang.Number)" 		+ wrappedName + ").doubleValue()";
                case 'F': return "((java.lang.Number)" 		+ wrappedName + ").floatValue()";
                case 'I': return "((java.lang.Number)" 		+ wrappedName + ").intValue()";
                case 'J': return "((java.lang.Number)" 		+ wrappedName + ").longValue()";
                case 'S': return "((java.lang.Number)" 		+ wrappedName + ").shortValue()";
                case 'Z': return "((java.lang.Boolean)"		+ wrappedName + ").booleanValue()";
            }
        }
        
        // References and arrays are cast to their source type, for example
        // `(java.lang.String)map[0][1]`.
        String type = getTypeSourceCode();
        return "(" + type + ")" + wrappedName;
    }
}
