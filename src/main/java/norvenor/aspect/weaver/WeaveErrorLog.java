/*
 * Holds the details of one weaving failure (the aspect's title, the class file, the line, the
 * failing code and the Throwable that caused it) and renders them as a multi-line text block
 * through log and toString.
 */
package norvenor.aspect.weaver;

public class WeaveErrorLog { 
    private String title;
    private String classFile;
    private String message;
    private String code;
    private int line;
    private Throwable exception;
    
    /**
     * The message is copied from t when the log is built, so t must not be null; a later
     * setMessage replaces only that copy, not the stored Throwable.
     */
    public WeaveErrorLog(String title, String classFile, Throwable t, String code, int line){
        this.title = title;
        this.classFile = classFile;
        this.message = t.getMessage();
        this.code = code;
        this.line = line;
        this.exception = t;
    }
    
    public String log(){
        StringBuffer errLog = new StringBuffer();
        if(title!=null && title.length()>0) errLog.append(title+"\n");
        errLog.append(classFile+" line:"+line+"\n");
        errLog.append(message+"\n");
        errLog.append("["+code+"]\n");
        errLog.append("\n");
        return errLog.toString();
    }
    public String toString(){
        return log();
    }
    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }
    /**
     * @return Returns the line.
     */
    public int getLine() {
        return line;
    }
    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }
    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }
    /**
     * @return Returns the classFile.
     */
    public String getClassFile() {
        return classFile;
    }
    /**
     * @param classFile The classFile to set.
     */
    public void setClassFile(String classFile) {
        this.classFile = classFile;
    }
    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }
    /**
     * @param line The line to set.
     */
    public void setLine(int line) {
        this.line = line;
    }
    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
