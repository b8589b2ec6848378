/*
 * Models a field declared in a superclass of the class where code is inserted. When the field's
 * class pool is a `BinDirClassPool`, the constructor looks for a generated getter in the declaring
 * class. If there is none, it tries to add both a getter and a setter there. `existAccessorMethod`
 * then decides everything else: with accessors, reads and writes go through those methods; without
 * them, they use the field name directly, and accessibility follows Java's rules on the field's
 * modifiers and packages. Accessor names combine the declaring class name and the field name.
 */
package norvenor.adviceUtil.variables;

import norvenor.debug.Logger;
import norvenor.weaver.BinDirClassPool;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;

public class SuperClassFieldVariable extends ClassFieldVariable {
    
    boolean existAccessorMethod;
    
    public SuperClassFieldVariable( String name , String typeSign , CtField field , CtClass callerClass ){
        super( name , typeSign, field, callerClass );
        // Puts superclass fields after the caller's own fields when sorting: non-static 2, static
        // 3, against 0 and 1 for own fields.
        order += 2;
        existAccessorMethod = false;
        ClassPool cp = field.getDeclaringClass().getClassPool();
        // Accessors are looked up or created only for classes from this pool type; for any other
        // pool `existAccessorMethod` stays false.
        if( cp instanceof BinDirClassPool ){
            try {
                // Only the getter is checked; finding it is taken to mean the matching setter was
                // added with it.
                field.getDeclaringClass().getDeclaredMethod( getGetterName() );
                existAccessorMethod = true;
            } catch ( NotFoundException e ){
                existAccessorMethod = createAccessorMethod();
            }
        }
    }
    
    public boolean isAccessible() {
        // With generated public accessors the field can be reached whatever its own modifiers are.
        if( existAccessorMethod )
            return true;
        
        int flag = field.getModifiers();
        
        if( javassist.Modifier.isPublic( flag ) )
            return true;
        
        if( samePackage(field.getDeclaringClass(), getCallerClass() )){
            if( !javassist.Modifier.isPrivate( flag ) ){
                //package-scope
                return true;
            }else{
                //private
                return false;
            }
        }else{
            //different package: subclass code reaches protected fields, static ones too
            if( isStatic() && !javassist.Modifier.isProtected( flag ) )
                return false;
            if( javassist.Modifier.isProtected( flag ) )
                return true;
        }
        return false;
    }
    
    /**
     * Both packages `null` (the default package) count as the same; exactly one `null` does not.
     */
    private static boolean samePackage( CtClass c1, CtClass c2 ){
        String p1 = c1.getPackageName();
        String p2 = c2.getPackageName();
        if( p1 == null ){
            if( p2 == null )
                return true;
            else
                return false;
        } else
            return p1.equals( p2 );
    }

    
    protected String getterCode(){
        if( existAccessorMethod ){
            String code = getGetterName() + "()";
            if( Modifier.isStatic( field.getModifiers() ) ){
                // Static accessors are called with Javassist's `ClassName#method()` form, for
                // example `a.b.C#get_a_b_C_n_ByNorvenor()`; instance ones go through `super.`.
                return field.getDeclaringClass().getName() + "#" + code;
            }
            return "super." + code;
        }else{
            return getName();
        }
    }
    
    protected String setterCode( String input ){
        if( existAccessorMethod ){
            String code = getSetterName() + "(" + input + ")";
            // Uses the stored static flag, the same fact `getterCode` reads from the field
            // modifiers.
            if( isStatic() ){
                return field.getDeclaringClass().getName() + "#" + code;
            }
            return "super." + code;
        }else
            return getName() + " = " + input;
    }
    
    protected String getSetterName(){
        // For field `n` in class `a.b.C` this builds `set_a_b_C_n_ByNorvenor`; dots become
        // underscores so the result is a valid method name.
        StringBuffer sb = new StringBuffer();
                sb.append( "set_" );
                sb.append( field.getDeclaringClass().getName().replace( '.' , '_' ) );
                sb.append( "_" );
                sb.append( field.getName() );
                sb.append( "_ByNorvenor" );
        return sb.toString();
    }
    
    protected String getGetterName(){
        // Built the same way as the setter name with a `get_` prefix, for example
        // `get_a_b_C_n_ByNorvenor`.
        StringBuffer sb = new StringBuffer();
                sb.append( "get_" );
                sb.append( field.getDeclaringClass().getName().replace( '.' , '_' ) );
                sb.append( "_" );
                sb.append( field.getName() );
                sb.append( "_ByNorvenor" );
        return sb.toString();
    }
    
    
    /**
     * creates accessor method into declaring class if it could.
     * @return
     */
    boolean createAccessorMethod(){
        CtClass decClass = field.getDeclaringClass();
        try {
            CtMethod setter = null;
            // Creates an instance getter from the field; for a static field the `STATIC` bit is
            // added to it below.
            CtMethod getter = CtNewMethod.getter( getGetterName(), field );
            if( !isStatic() )
                setter = CtNewMethod.setter( getSetterName(), field );
            else{
                // A static field gets a setter built from source instead of `CtNewMethod.setter`.
                setter = createStaticSetter();
                getter.setModifiers( getter.getModifiers() | Modifier.STATIC );
            }
            
            // The setter is added before the getter.
            decClass.addMethod( setter );
            decClass.addMethod( getter );
            return true;
        } catch ( CannotCompileException e ) {
            Logger.log( e );
        } catch ( NotFoundException e ) {
            Logger.log( e );
        }
        // On either failure the error is logged and `false` is returned, so reads and writes fall
        // back to the plain field name.
        return false;
    }
    
    
    /**
     * creates setter method for static field.
     * @return
     * @throws NotFoundException
     * @throws CannotCompileException
     */
    protected CtMethod createStaticSetter() throws NotFoundException, CannotCompileException{
        CtClass fieldType = field.getType();
        StringBuffer sbuf = new StringBuffer();
        sbuf.append( "{" );
        // The body is `{name=$1;}`, where `$1` is Javassist's name for the first parameter.
        sbuf.append( getName() );
        sbuf.append( "=$1;}" );
        String body = sbuf.toString();
        CtMethod setter = CtNewMethod.make( 
            Modifier.PUBLIC | Modifier.STATIC,
            CtClass.voidType,
            getSetterName(),
            new CtClass[] {
                fieldType
            },
            new CtClass[0],
            body,
            field.getDeclaringClass()
        );
        return setter;
    }

}
