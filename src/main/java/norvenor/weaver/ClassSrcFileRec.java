/*
 * Pairs a class's source file with its compiled class file under the class's fully qualified name.
 */
package norvenor.weaver;

import org.eclipse.core.resources.IFile;

public class ClassSrcFileRec {

	/**
	 * src is the file that BinDirClassPool.verifyCheck attaches weave error markers to.
	 */
	protected IFile src,bytecode;
	protected String className;
	
	public ClassSrcFileRec(IFile src,IFile bytecode,String className){
		this.src = src;
		this.bytecode = bytecode;
		this.className = className;
	}
	
	/**
	 * Reports whether each file exists, along with its file-system location.
	 */
	public String toString(){
		StringBuffer strb = new StringBuffer();
		strb.append(
			new StringBuffer("[src ")
			.append(src.exists())
			.append(" ")
			.append(src.getLocation().toOSString())
			.append("\n").toString());
		strb.append(
			new StringBuffer("bytecode ")
				.append(bytecode.exists())
				.append(" ")	
				.append(bytecode.getLocation().toOSString())
				.append("]\n").toString());
		return strb.toString();
	}
	
	public IFile getBytecode() {
		return bytecode;
	}

	public String getClassName() {
		return className;
	}

	public IFile getSrcFile(){
		return src;
	}




	/**
	 * Equality uses the class name alone, so two records for one class are equal even when their
	 * files differ.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof ClassSrcFileRec){
			return ((ClassSrcFileRec)obj).className.equals(className);
		}
		return false;
	}

	// consistent with equals, which compares by class name only
	public int hashCode() {
		return className == null ? 0 : className.hashCode();
	}
}
