/*
 * Models a local variable or method argument inside a method or constructor. The caller class is
 * taken from the behavior's declaring class. Reads and writes are plain use of the variable's
 * name, and it is always accessible. `this` is read-only and gets a higher sort key than other
 * locals. Locals compared with each other sort by name alone.
 */
package norvenor.adviceUtil.variables;

import javassist.CtBehavior;

/**
 * This class represents Local variables.
 * It includes method argument variables.
 */
public class LocalVariable extends Variable {
    
    protected CtBehavior withinBehavior;
    
    public LocalVariable( String name , String sign , CtBehavior withinBehavior ){
        super( name , sign, withinBehavior.getDeclaringClass() );
        this.withinBehavior = withinBehavior;
        // `this` gets `order` 1 and other locals 0. This only matters against other kinds of
        // variables, because two locals compare by name alone.
        if( name.equals( "this" ) )
            order = 1;
        else 
            order = 0;
    }
    
    /**
     * @see Variable#getModifierCode()
     */
    public String getModifierCode() {
        return "local";
    }
    
    public boolean isWritable(){
        if( getName().equals(  "this" ) )
            return false;
        else
            return true;
    }
    
    /**
     * Between two locals only the names count; against any other variable the weighted comparison
     * in `Variable` is used.
     */
    public int compareTo( Object o ){
        if( o instanceof LocalVariable ){
            String s1 = getName();
            String s2 = ((LocalVariable)o).getName();
            return ( s1.compareTo(s2) );
        }else{
            return super.compareTo(o);
        }
    }

    protected String getterCode(){
        return getName();
    }
    protected String setterCode( String input ){
        // Generated source assigns straight to the local, for example `count = <input>`.
        return getName() + " = " + input;
    }
    
    public boolean isAccessible(){
        return true;
    }

}
