/*
 * Static entry point that hands out project handles and the active Norvenor editor; the private
 * constructor keeps it from being instantiated.
 */
package norvenor.manipulate;

import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 *NorvenorCoreクラスはBugdelの機能を
 *ユーザーコードから実行させるためのAPIを提供します。
 *NorvenorCoreのfactoryメソッドを使って対象となるJavaProjectのインスタンスを得てください。
 *
 */
public class NorvenorCore {
  private NorvenorCore(){};

  
  /**
   * 与えられたプロジェクト名で、対象となるINorvenorJavaProjectのインスタンスを得ます。
   * このインスタンスは与えられた名前のプロジェクトへの参照を保持しているだけで
   * 与えられた名前のプロジェクトがすでにワークスペースに作られているかどうかは考慮しません。
   * @param projectName 対象となるプロジェクト名
   * @return　作られたマニュピレータ
   */
  public static INorvenorJavaProject getProject(String projectName){
    return new NorvenorJavaProjectImpl(projectName);
  }
  
  /**
   * アクティブなBugdelEditorのインスタンスを取得します。
   * @return　INorvenorEditor アクティブなエディターがBugdelEditorでない場合はnull
   */
  public static INorvenorEditor getActiveNorvenorEditor(){
    NorvenorEditor editor = null;
    IEditorPart editorPart = ActivePartProvider.getActiveEditor();
    // When the provider reports no active editor, the active page is asked instead; that page may
    // itself be null, which leaves editorPart null.
    if(editorPart == null){
      IWorkbenchPage page = ActivePartProvider.getActivePageFromNonUiThread();
      if(page!=null){
        editorPart = page.getActiveEditor();
      }
    }
    // Only a NorvenorEditor is wrapped; any other editor kind, or none, returns null instead of
    // throwing.
    if(editorPart != null && editorPart instanceof NorvenorEditor){
      editor = (NorvenorEditor) editorPart;
      return new NorvenorEditorImpl(editor);
    }else{
      return null;
    }
  }
}
