/*
 * Stores and restores a project's Aspect by Java serialization in the file ASPECT_FILE inside that
 * project. getFileRec turns the workspace path into a local file, creating it and its parent
 * folders when absent, and pairs it with its workspace handle. save, load and getModificationTime
 * all go through it. After writing, save refreshes the workspace resource so the workspace sees
 * the new contents.
 */
package norvenor.aspect.file;

import norvenor.aspect.Aspect;
import norvenor.debug.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 *<p>
 * It control AdviceData File.
 *</p>
 */

public class AspectRecFile implements AspectFileConstant{
	
	public static long getModificationTime(IProject project){
		try {
			FileAndIFile rec = getFileRec(project);
			File file = rec.getFile();
			return file.lastModified();
		}
		catch (IOException e) {
			// -1 means the file could not be resolved or created.
			return -1;
		}
	}
    
     /**
     *<p>
     * It store input Aspect in ASPECT_FILE
     *</p>
     * @param aspect
     */
    public static void save(Aspect aspect, IProject project){
   
        if(aspect.size() == 0) aspect = new Aspect();
        
        try {
        	FileAndIFile rec = getFileRec(project);
			OutputStream outs = new FileOutputStream(rec.getFile());
			try {
				// Closing the object stream also closes outs; the finally closes outs as well when
				// writeObject throws.
				ObjectOutput oouts = new ObjectOutputStream(outs);
				oouts.writeObject(aspect);
				oouts.close();
			} finally {
				outs.close();
			}
			
			// Without this refresh the workspace would keep treating the file as out of sync with
			// disk.
			rec.refresh();
		}
		catch (IOException e) {
			Logger.log(e);
		}
    }
	
	
    /**
     *<p>
     * It return Aspect from ASPECT_FILE
     *</p>
     */
    public static Aspect load(IProject project) {
        try {
        	FileAndIFile rec = getFileRec(project);
			// getFileRec creates a missing file, so this is true whenever it returns. A freshly
			// created empty file makes the ObjectInputStream constructor throw, and the catch
			// below turns that into an empty Aspect.
			if (rec.getFile().exists()){

			    InputStream ins = new FileInputStream(rec.getFile());
			    try {
				    ObjectInputStream oins = new ObjectInputStream(ins);
				    Aspect aspect = (Aspect)oins.readObject();
				    oins.close();
				    return aspect;
			    } finally {
				    ins.close();
			    }
			    
		    }
		}
		catch (Exception e) {
		}
        // Reached on any exception, such as empty, unreadable or wrongly typed content.
        return new Aspect();
	}
	
	private static FileAndIFile getFileRec(IProject project)throws IOException{
        IFile file = project.getFile(ASPECT_FILE);
        // java.io needs a local file system path, not a workspace path.
        String path = file.getLocation().toOSString(); 
        File adviceFile = new File(path);
		
		if(!adviceFile.exists()) {
			File dir = adviceFile.getParentFile();
			dir.mkdirs();
			adviceFile.createNewFile();
		}
		
		return new FileAndIFile(adviceFile,file);
	}


}
