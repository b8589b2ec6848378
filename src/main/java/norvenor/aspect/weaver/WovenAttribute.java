/*
 * Marks a Javassist class as already woven by attaching a custom class-file attribute whose single
 * data byte is 1, and tests a class for that mark.
 */
package norvenor.aspect.weaver;

import java.util.Arrays;

import javassist.CtClass;
import javassist.bytecode.AttributeInfo;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ConstPool;

public class WovenAttribute extends AttributeInfo{

    public static final String tag = "WovenAttribute";
    /**
     * The one-byte payload compared in both isWoven and isWovenClass; an attribute with this tag
     * but other data counts as not woven.
     */
    private static final byte[] woven = new byte[]{1};
    
    public WovenAttribute(ConstPool cp){
        super(cp, tag, woven);
    }
    
    public boolean isWoven(){
        byte[]data=get();
        return Arrays.equals(woven,data);
    }
    
    public static void addWovenAttribute(CtClass clazz){
        ClassFile file=clazz.getClassFile();
        ConstPool cpool= file.getConstPool();
        WovenAttribute attr=new WovenAttribute(cpool);
        file.addAttribute(attr);
    }
    
    public static boolean isWovenClass(CtClass clazz){
        ClassFile file=clazz.getClassFile();
        // read back from a class file, the attribute is a plain AttributeInfo
        AttributeInfo attr=file.getAttribute(tag);
        // A class without an attribute under this tag is reported as not woven.
        if(attr!=null){
            return Arrays.equals(woven,attr.get());
        }else{
            return false;
        }
    }
}
