/*
 * Checked exception for weaving failures, where each constructor pairs the usual message or cause
 * with a WeaveErrorLog that callers read back through getLog.
 */
package norvenor.aspect.weaver;

public class WeaveException extends Exception{

    private static final long serialVersionUID = 1L;
    /**
     * @return Returns the log.
     */
    public WeaveErrorLog getLog() {
        return log;
    }
    /**
     * May be null, since every constructor stores whatever log it is given.
     */
    protected WeaveErrorLog log;
    
    public WeaveException(WeaveErrorLog aLog){
        super();
        log = aLog;
    }
    public WeaveException(String string, WeaveErrorLog aLog){
        super(string);
        log = aLog;
    }
    public WeaveException(Throwable throwable, WeaveErrorLog aLog){
        super(throwable);
        log = aLog;
    }
    public WeaveException(String string, Throwable throwable, WeaveErrorLog aLog){
        super(string, throwable);
        this.log = aLog;
    }
}
