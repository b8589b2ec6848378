/*
 * Pairs a java.io File with the workspace IFile for the same location, so callers write through
 * the File and then call refresh so the workspace picks up the change.
 */
package norvenor.aspect.file;

import norvenor.debug.Logger;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FileAndIFile {
    private File file;
    private IFile ifile;
    
    public FileAndIFile(File file,IFile ifile){
        this.file = file;
        this.ifile= ifile;
    }
    
    public File getFile(){
        return file;
    }
    public IFile getIFile(){
        return ifile;
    }
    
    public void refresh(){
        try {
            // DEPTH_ZERO refreshes only this resource; failures are logged, not thrown.
            ifile.refreshLocal(IResource.DEPTH_ZERO,null);
        } catch (CoreException e) {
            Logger.log(e);
        }
    }
}
