package norvenor.aspect.file;

/**
 *<p>
 * Base folder of the Aspect File
 *</p>
 */

public interface AspectFileConstant {
    
    /**
	 *<p>
	 * Header of Aspect File
	 *</p>
	 */
    public static final String ASPECT_DIR =
    	new StringBuffer(".norvenor").append("1.6.3".replace('.','_')).append("/").toString();
    
    public static final String DESCRIPTOR = "norvenor";
    /**
	 *<p>
	 * Aspect File
	 *</p>
	 */

	public static final String ASPECT_FILE =
        ASPECT_DIR+"MemberAspectData."+DESCRIPTOR;
    
    public static final String LINE_POINTCUT_DIR = 
    	ASPECT_DIR+"lineAspect/";
}
