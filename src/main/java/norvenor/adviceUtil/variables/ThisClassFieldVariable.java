/*
 * Models a field of the class where code is inserted. It is always accessible, and reads and
 * writes use the bare field name.
 */
package norvenor.adviceUtil.variables;

import javassist.CtClass;
import javassist.CtField;

public class ThisClassFieldVariable extends ClassFieldVariable {
    
    /**
     * @param name
     * @param sign
     * @param field
     * @param callerClass
     */
    public ThisClassFieldVariable( String name, String sign, CtField field, CtClass callerClass ) {
        super( name, sign, field, callerClass );
    }
    
    /**
     * @see Variable#isAccessible()
     */
    public boolean isAccessible() {
        // Any field, private ones too, is visible from the code of its own class.
        return true;
    }
    
    protected String getterCode(){
        return getName();
    }
    protected String setterCode( String input ){
        return getName() + " = " + input;
    }
}
