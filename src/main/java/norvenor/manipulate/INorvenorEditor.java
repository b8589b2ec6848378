package norvenor.manipulate;

import org.eclipse.core.resources.IFile;

/**
 *Bugdelエディターのユーザーコードからの操作を実現するAPIです。
 *このインターフェースはBugdelCoreをスタートポイントで利用します。
 *
 */
public interface INorvenorEditor {
  /**
   * ファイルを取得します。
   * @return IFile　ファイル
   */
  public IFile getFile();
  
  /**
   * allLinePointcutを全て削除します。
   */
  public void deleteAllLinePointcuts();
}
