/*
 * Implements the project-level API by resolving a workspace project by name and delegating to
 * Norvenor's weaving and aspect-member utilities. Class names are resolved through JDT to their
 * source file, which is then either opened in a Norvenor editor on the display thread or woven
 * alone. Weaving reports success as an empty error log, and any exception is logged and turned
 * into false or null. Advice management goes through AspectMemberAddRemoveUtil, keyed by the
 * project and integer advice ids.
 */
package norvenor.manipulate;

import norvenor.aspect.member.Advice;
import norvenor.debug.Logger;
import norvenor.ui.editor.AspectMemberAddRemoveUtil;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.weaver.dialog.AbstractWeave;
import norvenor.weaver.dialog.UnWeaveAll;
import norvenor.weaver.dialog.WeaveAll;
import norvenor.weaver.dialog.WeaveOne;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * INorvenorJavaProjectの実装クラス
 *
 */
class NorvenorJavaProjectImpl implements INorvenorJavaProject {

  IProject project;
  /**
   * Written by the runnable on the display thread and read after syncExec returns; reset to null
   * at each open so a failed open never wraps an earlier editor.
   */
  private NorvenorEditor editor;
  public NorvenorJavaProjectImpl(String projectName) {
    this.project = ResourcesPlugin.getWorkspace().getRoot().
    getProject(projectName);
  }
  
  public INorvenorEditor openNorvenorEditor(String classname){
    try{
      editor = null;
      IJavaProject jproject = JavaCore.create(project);
      IType type = jproject.findType(classname);/*classnameの前にprojectNameが必要?*/
      if(type == null) return null;
      ICompilationUnit iunit = type.getCompilationUnit();
      // A type read from a binary has no compilation unit, so getResource fails on null; that
      // exception is caught below and null is returned.
      final IFile file = (IFile)iunit.getResource();
  
      Runnable open = new Runnable() {
        public void run() {
          IWorkbench workbench = PlatformUI.getWorkbench();
          IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
          IWorkbenchPage page = window.getActivePage();
          // With no active page nothing is opened and editor stays null.
          if (page != null) {
            try {
              editor = (NorvenorEditor)
                page.openEditor(new FileEditorInput(file),
                                "norvenor.ui.editor.NorvenorEditor");
            }
            catch (PartInitException e) {
              Logger.log(e);
            }
          }
        }

      };
      // getCurrent is non-null only on a UI thread; other threads fall back to the default
      // display, where syncExec runs the opener and blocks until it finishes.
      Display display = Display.getCurrent();
      if(display == null){
        display = Display.getDefault();
      }
      // エディターが開かれるまで待ってから返す
      display.syncExec(open);
      // If no page was active or opening failed, null is returned.
      return editor == null ? null : new NorvenorEditorImpl(editor);
    }catch(Exception e){
      Logger.log(e);
      return null;
    }
  }
  
  public boolean weaveAll() {
    try {
      AbstractWeave weave = new WeaveAll(project, null);
      weave.exec();
      // Success means an empty error log; a non-empty log and a thrown exception both give false,
      // and unweaveAll and weaveFile follow the same rule.
      if (weave.getErrLog().length()!=0) {
        return false;
      }
      return true;
    } catch (Exception e) {
      Logger.log(e);
      return false;
    }
  }
  
  public boolean weaveFile(String classname){
    try {
      IJavaProject jproject = JavaCore.create(project);
      IType type = jproject.findType(classname);/*classnameの前にprojectNameが必要？*/
      // A missing type is not checked here as it is in openNorvenorEditor; the resulting exception
      // is logged and false is returned.
      ICompilationUnit iunit = type.getCompilationUnit();
      final IFile file = (IFile)iunit.getResource();
      AbstractWeave weave = new WeaveOne(file, null);
      weave.exec();
      if (weave.getErrLog().length()!=0) {
        return false;
      }
      return true;
    } catch (Exception e) {
      Logger.log(e);
      return false;
    }
  }

  public boolean unweaveAll() {
    try {
      AbstractWeave weave = new UnWeaveAll(project, null);
      weave.exec();
      if (weave.getErrLog().length()!=0) {
        return false;
      }
      return true;
    } catch (Exception e) {
      Logger.log(e);
      return false;
    }
  }

  public int setAdvice(String access_pattern,
      String class_name,
      String target_name,
      String insert_point,
      String inset_statement,
      boolean withinAvailable,
      String within,
      String withincode) {
    AdviceImpl adviceImpl = new AdviceImpl(access_pattern
                        ,class_name
                        ,target_name
                        ,insert_point
                        ,inset_statement
                        ,withinAvailable
                        ,within
                        ,withincode);
    // Registers the freshly built Advice with the project's aspect, then returns the id that same
    // Advice reports.
    AspectMemberAddRemoveUtil.add(project, new Advice[] { adviceImpl.advice});
    return adviceImpl.advice.getId();
  }
  
  public int[] allAdviceInfo(){
    return AspectMemberAddRemoveUtil.getAllIds(project);
  }
  
  public IAdvice getAdvice(int id){
    Advice ad = AspectMemberAddRemoveUtil.getAdvice(project, id);
    // The Advice returned for the id is wrapped directly, with no copy made here.
    return new AdviceImpl(ad);
  }

  public void deleteAdvice(int id) {
    AspectMemberAddRemoveUtil.remove(project, id);
  }

  public void deleteAllAdvices() {
    AspectMemberAddRemoveUtil.removeAll(project);
  }

}
