/*
 * Keeps one serialized LineAspect per Java source file, stored under LINE_POINTCUT_DIR in folders
 * that mirror the source's package. getFileRec maps a source IFile to that storage file, creating
 * it when absent. save writes a line aspect through it and refreshes the workspace, and load reads
 * it back or falls back to an empty LineAspect. The editor overloads pass the editor's file to the
 * IFile versions.
 */
package norvenor.aspect.file;

import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;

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
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 *<p>
 * It control LineAdvice File.
 *</p>
 */

public class LineAspectFileRec implements AspectFileConstant {
	
	private static FileAndIFile getFileRec(IFile file)throws IOException{

		try{
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file); 
			
			IPackageDeclaration[] ps = unit.getPackageDeclarations();
			// Sources in the default package keep the empty dirName, so the path still gains a
			// leading "/" before the file name.
			String dirName = "";
			if(ps.length > 0){
				IPackageDeclaration packageDec = unit.getPackageDeclarations()[0];
				dirName = packageDec.getElementName().replace('.','/');
			}
			
			String fileName = file.getName();
			// For example, Foo.java in package a.b becomes LINE_POINTCUT_DIR + "a/b/Foo.norvenor".
			// A name without '.' makes substring throw; that is caught below as a
			// RuntimeException.
			fileName = fileName.substring(0,fileName.lastIndexOf('.')) + "." + DESCRIPTOR;
			fileName = dirName + "/" + fileName;
			IPath filePath = new Path(LINE_POINTCUT_DIR+fileName);
			
			IFile ifile = file.getProject().getFile(filePath);

			File adviceFile = new File(ifile.getLocation().toOSString());
		
			if(!adviceFile.exists()) {
				File dir = adviceFile.getParentFile();
				dir.mkdirs();
				adviceFile.createNewFile();
			}
		
			return new FileAndIFile(adviceFile, ifile);
		
		}catch(JavaModelException e){
			Logger.log(e);		
		}catch(RuntimeException e){
			Logger.log(e);
		}
		// Reached only after one of the catches has logged, so callers see a single IOException
		// type for every failure.
		throw new IOException("LineAspectFileRec#getFileRec");
	}
	
	private static void save(IFile target, LineAspect laspect){

		if(laspect.size() == 0) laspect = new LineAspect();
        
		try {
			FileAndIFile fileRec = getFileRec(target);
			OutputStream outs = new FileOutputStream(fileRec.getFile());
			try {
				ObjectOutput oouts = new ObjectOutputStream(outs);
				oouts.writeObject(laspect);
				oouts.close();
			} finally {
				outs.close();
			}
			fileRec.refresh();
		}
		catch (IOException e) {
			Logger.log(e);
		}
	}
    
    public static LineAspect load(IFile target) {
		try {
			FileAndIFile fileRec = getFileRec(target);
			// A storage file just created by getFileRec is empty; reading it throws, and the catch
			// falls through to an empty LineAspect.
			if (fileRec.getFile().exists()){
			    InputStream ins = new FileInputStream(fileRec.getFile());
			    try {
				    ObjectInputStream oins = new ObjectInputStream(ins);
				    LineAspect laspect = (LineAspect)oins.readObject();
				    oins.close();
				    return laspect;
			    } finally {
				    ins.close();
			    }
		    
			}
		}
		catch (Exception e) {
		}
		return new LineAspect();
	} 
    
    /**
     * Writes the line aspect held by the editor to the storage file of the editor's source file.
     */
    public static void save(NorvenorEditor editor,boolean check){
    	LineAspect laspect = editor.getLineAspect(false);
    	if(check) Logger.log("wrong");
    	save(editor.getFile(),laspect);
    }
    
    public static LineAspect load(NorvenorEditor editor,boolean check){
    	return load(editor.getFile());
    }
    
    
    /**
     * Returns at once on null. Every advice in the aspect must carry a LinePointcut, otherwise the
     * cast throws ClassCastException.
     */
    static void setLinePointcutLineNumber(NorvenorEditor editor,LineAspect laspect){
    	
    	if(laspect == null) return;
    	
    	Advice[] advices = laspect.getAllAdvice();
    	for(int i=0; i < advices.length; i++){
    		LinePointcut p = (LinePointcut)advices[i].getPointcut();
    		p.getAroundInfo();
    	}
    }
}
