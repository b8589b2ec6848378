/*
 * Read-only view of one registered advice, with one getter per setAdvice parameter.
 */
package norvenor.manipulate;

public interface IAdvice {
  public String getAccessPattern();
  public String getClassName();
  public String getTargetName();
  public String getInsertPoint();
  public String getInsetStatement();
  public boolean isWithinAvailable();
  public String getWithin();
  public String getWithincode();
}
