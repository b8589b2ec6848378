/*
 * Wraps a NorvenorEditor behind INorvenorEditor, forwarding the file lookup and the all-line-pointcut
 * removal straight to it.
 */
package norvenor.manipulate;

import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.core.resources.IFile;

class NorvenorEditorImpl implements INorvenorEditor{

  NorvenorEditor editor;
  public NorvenorEditorImpl(NorvenorEditor editor){
    this.editor = editor;
  }
  
  
  public IFile getFile(){
    return editor.getFile();
    
  }
  
  public void deleteAllLinePointcuts(){
    editor.removeAllLinePointcut();
  }
}
