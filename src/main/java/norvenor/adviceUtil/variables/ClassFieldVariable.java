/*
 * Base for variables that are fields of a class, covering both the caller's own class and a
 * superclass. It records whether the field is static and uses that to shift the sort key. Modifier
 * text comes from the field's real modifiers, and any `final` field is reported as not writable.
 */
package norvenor.adviceUtil.variables;

import javassist.CtClass;
import javassist.CtField;
import javassist.Modifier;

/**
 * This class represents Class field variables.
 * It includes this/super (class) field variables.
 * Static field is also included.
 */
abstract class ClassFieldVariable extends Variable {
    
    protected CtField   field;
    private   boolean   isStatic;
    
    public ClassFieldVariable( String name , String sign ,CtField field , CtClass callerClass ){
        super( name , sign , callerClass );
        this.field = field;
        this.isStatic = Modifier.isStatic( field.getModifiers() );
        // `order` is already reset to 0 by `Variable`'s initializer here, so static fields get 1
        // and sort after instance fields of the same kind in `compareTo`.
        if( isStatic ) order++;

    }
    
    protected boolean isStatic(){
        return this.isStatic;
    }
    
    /**
     * @see Variable#getModifierCode()
     */
    public String getModifierCode() {
        return Modifier.toString( field.getModifiers() );
    }

    /**
     * This depends on final modifier.
     */
    public boolean isWritable(){
        // A `final` field cannot be assigned, so write code must not be generated for it.
        if( Modifier.isFinal( field.getModifiers() ) )
            return false;
        else
            return true;
    }
}
