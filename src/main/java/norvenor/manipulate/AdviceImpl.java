/*
 * Adapts a norvenor Advice to the IAdvice view, either wrapping an existing advice or building one
 * from the strings that setAdvice accepts. The building constructor maps an access-pattern keyword
 * to a pointcut kind and pattern, attaches a within/withincode restriction, and wraps the result
 * in a new Advice. The getters read the same values back out of that pointcut, so getAccessPattern
 * returns the keyword the constructor consumed.
 */
package norvenor.manipulate;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.AllLinesPointcut;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.member.pointcut.ClassMemberPointcut;
import norvenor.aspect.member.pointcut.ConstructorCallPointcut;
import norvenor.aspect.member.pointcut.ConstructorExecutionPointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.member.pointcut.HandlerPointcut;
import norvenor.aspect.member.pointcut.InstanceofPointcut;
import norvenor.aspect.member.pointcut.MethodCallPointcut;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.aspect.member.pointcut.SetPointcut;
import norvenor.aspect.member.pointcut.WithinPointcut;
import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;

class AdviceImpl implements IAdvice{
  /**
   * Package-visible so NorvenorJavaProjectImpl can register the built advice and read its id
   * directly.
   */
  Advice advice;
  public AdviceImpl(Advice advice){
    this.advice = advice;
  }
  
  /**
   * access_pattern must be one of the ten keywords, matched case-sensitively; any other value
   * leaves pointcut null, and setWithinPointcut below then throws NullPointerException.
   */
  public AdviceImpl(String access_pattern,
      String class_name,
      String target_name,
      String insert_point,
      String inset_statement,
      boolean withinAvailable,
      String within,
      String withincode){
    ClassMemberPointcut pointcut= null;
    if(access_pattern.equals("FIELD_GET")){
      // Field, method, constructor and all-lines kinds pair class_name with target_name in a
      // two-name pattern, which getClassName and getTargetName later read back as name1 and name2.
      FieldPattern fp = new FieldPattern(class_name, target_name);
      pointcut = new GetPointcut(fp);
    }else if(access_pattern.equals("FIELD_SET")){
      FieldPattern fp = new FieldPattern(class_name, target_name);
      pointcut = new SetPointcut(fp);
    }else if(access_pattern.equals("METHOD_EXECUTION")){
      MethodPattern mp = new MethodPattern(class_name, target_name); 
      pointcut = new MethodExecutionPointcut(mp);
    }else if(access_pattern.equals("METHOD_CALL")){
      MethodPattern mp = new MethodPattern(class_name, target_name); 
      pointcut = new MethodCallPointcut(mp);
    }else if(access_pattern.equals("CONSTRUCTOR_EXECUTION")){
      ConstructorPattern cp = new ConstructorPattern(class_name, target_name);
      pointcut = new ConstructorExecutionPointcut(cp);
    }else if(access_pattern.equals("CONSTRUCTOR_CALL")){
      ConstructorPattern cp = new ConstructorPattern(class_name, target_name);
      pointcut = new ConstructorCallPointcut(cp);
    }else if(access_pattern.equals("HANDLER")){
      // HANDLER, CAST and INSTANCE_OF build a TypePattern from class_name alone and ignore
      // target_name.
      TypePattern tp = new TypePattern(class_name);
      pointcut = new HandlerPointcut(tp);
    }else if(access_pattern.equals("CAST")){
      TypePattern tp = new TypePattern(class_name);
      pointcut = new CastPointcut(tp);
    }else if(access_pattern.equals("INSTANCE_OF")){
      TypePattern tp = new TypePattern(class_name);
      pointcut = new InstanceofPointcut(tp);
    }else if(access_pattern.equals("ALL_LINES_POINTCUT")) {
      MethodPattern mp = new MethodPattern(class_name, target_name); 
      pointcut = new AllLinesPointcut(mp);
    }
    
    // The within restriction is attached in every case, even when withinAvailable is false; the
    // flag is stored separately on the next line.
    WithinPointcut wp = new WithinPointcut(new TypePattern(within), new MethodPattern(withincode));
    pointcut.setWithinPointcut(wp);
    pointcut.setEnviromentPointcutsAvail(withinAvailable);
    
    // insert_point becomes the advice's before/after value, read back by getInsertPoint; WeaveTest
    // passes "BEFORE" and "AFTER" here.
    advice = new Advice(pointcut, inset_statement, insert_point);
  
  }
  
  /**
   * Tests the pointcut's class against each kind in turn and returns the keyword the constructor
   * maps to that class; a pointcut of any other kind throws RuntimeException.
   */
  public String getAccessPattern(){
    Pointcut p = advice.getPointcut();
    if(p instanceof GetPointcut){
      return "FIELD_GET";
    }else if(p instanceof SetPointcut){
      return "FIELD_SET";
    }else if(p instanceof MethodExecutionPointcut){
      return "METHOD_EXECUTION";
    }else if(p instanceof MethodCallPointcut){
      return "METHOD_CALL";
    }else if(p instanceof ConstructorCallPointcut){
      return "CONSTRUCTOR_CALL";
    }else if(p instanceof ConstructorExecutionPointcut){
      return "CONSTRUCTOR_EXECUTION";
    }else if(p instanceof HandlerPointcut){
      return "HANDLER";
    }else if(p instanceof CastPointcut){
      return "CAST";
    }else if(p instanceof InstanceofPointcut){
      return "INSTANCE_OF";
    }else if(p instanceof AllLinesPointcut){
      return "ALL_LINES_POINTCUT";
    }
    throw new RuntimeException("pointcut kind is wrong");
  }




  /**
   * Casts to ClassMemberPointcut, which the string constructor always builds; an advice wrapped
   * through the other constructor with a different pointcut kind gives ClassCastException here and
   * in the other getters.
   */
  public String getClassName(){
    ClassMemberPointcut p = (ClassMemberPointcut) advice.getPointcut();
    return p.getPattern().getName1();
  }
  public String getTargetName(){
    ClassMemberPointcut p = (ClassMemberPointcut) advice.getPointcut();
    return p.getPattern().getName2();
  }
  public String getInsertPoint(){
    return advice.getBeforeAfter();
  }
  public String getInsetStatement(){
    return advice.getStatement();
  }
  
  public boolean isWithinAvailable(){
    ClassMemberPointcut cp = (ClassMemberPointcut) advice.getPointcut();
    return cp.isEnviromentPointcutsAvail();
  }
  /**
   * Returns the type name from the within restriction that the string constructor attached.
   */
  public String getWithin(){
    ClassMemberPointcut cp = (ClassMemberPointcut) advice.getPointcut();
    WithinPointcut p = cp.getWithinPointcut();
    return p.getTypeName();
  }
  public String getWithincode(){
    ClassMemberPointcut cp = (ClassMemberPointcut) advice.getPointcut();
    WithinPointcut p = cp.getWithinPointcut();
    return p.getMethodName();
  }
  
  public String toString(){
    return advice.toString();
  }
}
