/*
 * Decides where a change to a project's aspect members is applied and runs it there. The active
 * NorvenorEditor is used if it edits a file of the same project. Failing that, the editor that last
 * held the member aspect is used if its project matches. Otherwise the project's aspect record is
 * loaded, changed and saved. Subclasses supply both exec bodies, and callers then invoke exec().
 */
package norvenor.ui.editor;

import norvenor.aspect.Aspect;
import norvenor.aspect.file.AspectRecFile;
import norvenor.ui.ActivePartProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorPart;

abstract class AspectMemberOperation {
	protected IProject project;
	
	public AspectMemberOperation(IProject project) {
		super();
		this.project = project;
	}
	abstract void exec(Aspect aspect);
    abstract void exec(NorvenorEditor editor);
    public void exec() {
    	
    	IEditorPart ep = 
					ActivePartProvider.getActiveEditor();
			if(ep!=null && ep instanceof NorvenorEditor) {
				
				NorvenorEditor editor = (NorvenorEditor) ep;
				// Projects are compared by name only.
				if(
						this.project.getName().equals(
							editor.getFile().getProject().getName())
				) {//there is an active editor
					exec(editor);
					return;
				}
			}
		// Covers the case where focus is on some other part but a Norvenor editor for this project
		// is still open.
		NorvenorEditor editor = NorvenorEditor.getLastEditor();
		if(editor!=null && 
				this.project.getName().equals(
						editor.getFile().getProject().getName())
					) {
			exec(editor);
			
		} else {
			Aspect aspect = AspectRecFile.load(project);
			exec(aspect);
			// The record is written back even when exec left the aspect empty.
			AspectRecFile.save(aspect, project);
		}
    	
    	
    }
}
