/*
 * Wraps a Java project by name only.
 */
package norvenor.stringjavamodel;

import javassist.ClassPool;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class SJavaProject extends SJavaElement {

	private static final long serialVersionUID = 1L;

	protected String projectName;

	public SJavaProject(IJavaProject project)

	{
		projectName = project.getElementName();
	}

	public String toString() {
		return projectName;
	}

	/**
	 * Javassist has no project object, so the name string is returned.
	 */
	public Object toJavassistModel(ClassPool pool) {
		return projectName;
	}
	
	 public boolean equals(Object obj) {

			if (obj instanceof SJavaProject) {

				return (((SJavaProject)obj).projectName.equals(projectName));

			} else {

				return false;

			}

		}

	 /**
	  * Returns the given project without comparing it with the stored name.
	  */
	 public IJavaElement toJDTModel(IJavaProject project) {
		return project;
	}

	 /**
	  * Looks the project up by the stored name in the workspace root and wraps it with
	  * JavaCore.create.
	  */
	 public IJavaElement toJDTModel() {
		 
		IProject p =	ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

		return JavaCore.create(p);
	}



}
