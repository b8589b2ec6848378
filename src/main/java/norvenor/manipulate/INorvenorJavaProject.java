package norvenor.manipulate;

/**
 *　Bugdelのユーザーコードからの操作を実現するAPIです。
 *　このインタフェースはBugdelCoreをスタートポイントで利用します。
 */
public interface INorvenorJavaProject {
  
  /**
   * このプロジェクト内のクラスを開いてBugdelEditorを作ります。
   * @param classname　開くエディターに対応するクラス名(packageからのクラス名)
   * @return NorvenorEditor 生成されたBugdelEditor。クラスが見つからない場合はnull
   */
  public INorvenorEditor openNorvenorEditor(String classname);
  
  /**
   * 対象のプロジェクト全体で
   *　ビヘイビアを結合させます
   * @return true ビヘイビアを正確に結合させることができた
   * false ビヘイビアを正確に結合させることができなかった
   */
  public boolean weaveAll();
  /**
   * 指定されたクラスのソースファイルにAdviceに登録されたbehaviorを結合させます
   * @param classname 対象のクラス名（packageからのクラス名）
   * @return true ビヘイビアを正確に結合させることができた
   * false ビヘイビアを正確に結合させることができなかった
   */
  
  public boolean weaveFile(String classname);
  
  /**
   * 　このプロジェクト内のクラスファイルを元のクラスファイルに戻します
   * @return true ちゃんとunweave出来た
   * false うまくunweaveできなかった
   */
  public boolean unweaveAll();
  /**
   * 新しくAdviceをBugdelのWeaverに登録します。
   * このメソッドが実行された後も、weave関数を実行しない限り選択されたクラスファイルへのweaveは実行されません。
   * 
   * @param access_pattern　
   * 　Adviceが働きかけるアクセスの種類
   *　"FIELD_GET", "FIELD_SET", "METHOD_EXECUTION", "METHOD_CALL",
   *　"CONSTRUCTOR_EXECUTION", "CONSTRUCTOR_CALL", "HANDLER", "CAST",
   *　"INSTANCE_OF", "ALL_LINES_POINTCUT" のいずれか
   * @param class_name Adviceが働きかけるクラス名（型）
   * @param target_name Adviceが働きかけるフィールド名、メソッド名など
   *　（"HANDLER"、"CAST"、"INSTANCE_OF"の場合は使われません）
   * @param insert_point 挿入位置
   * @param inset_statement 挿入する文
   * @param withinAvailable withinの指定を有効にするかどうか
   * @param within within の型
   * @param withincode withincode のメソッド
   * @return 登録されたAdviceのID
   */
  public int setAdvice(String access_pattern,
      String class_name,
      String target_name,
      String insert_point,
      String inset_statement,
      boolean withinAvailable,
      String within,
      String withincode);
  
  /**
   * 登録されているAdviceの数と各種ＩＤを取得します。
   * @return
   * IDの配列を返します。
   * IDはAdviceごとに独自の番号を持っています。
   * 配列の長さはAdviceの数と等しくなります。
   */
  public int[] allAdviceInfo();
  
  /**
   * 具体的なある１つのAdviceの情報にアクセスします。
   * @param id 対応するAdviceのID
   * @return Adviceの情報
   */
  public IAdvice getAdvice(int id);
  
  /**
   * 指定されたIDのAdviceを削除します。
   * @param id 削除するAdviceのID
   */
  public void deleteAdvice(int id);
  
  /**
   * Aspectに存在していたAdviceを全て削除します。
   */
  public void deleteAllAdvices();
}
