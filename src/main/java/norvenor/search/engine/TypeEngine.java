/*
 * Answers per-type queries for the search engine. From a Java type it collects the package,
 * ordinary methods, constructors, fields, all supertypes or direct subtypes, and wraps them in a
 * QueryElement labelled with the same query name that Engine.executeQuery dispatches on. Apart
 * from the package lookup, exceptions from the Java model are logged and turned into an empty
 * QueryElement labelled "<kind> : query failed". Subtype lookup goes through getTypeHierarchy,
 * which builds the hierarchy on a worker thread under a progress dialog and passes it back through
 * a shared static field.
 */
package norvenor.search.engine;

import norvenor.debug.Logger;
import norvenor.search.ui.QueryElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class TypeEngine {
    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getPackage(IType type) {
        // getPackageFragment is a handle lookup that throws no model exception, so there is no try
        // block, and the array always holds exactly one element.
        IJavaElement[] elements = { type.getPackageFragment() };
        return new QueryElement("package", elements);
    }

    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getMethods(IType type) {
        try {
            // The Java model returns constructors from getMethods as well, so they are filtered
            // out here; getConstructors applies the opposite test to the same array.
            IMethod[] members = type.getMethods();
            List list = new ArrayList();
            for (int i = 0; i < members.length; i++) {
                if (!members[i].isConstructor())
                    list.add(members[i]);
            }
            IMethod[] tmp = new IMethod[list.size()];
            list.toArray(tmp);
            return new QueryElement("method", tmp);
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("method : query failed", new IJavaElement[0]);
        }
    }

    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getConstructors(IType type) {
        try {
            IMethod[] members = type.getMethods();
            List list = new ArrayList();
            for (int i = 0; i < members.length; i++) {
                if (members[i].isConstructor())
                    list.add(members[i]);
            }
            IMethod[] tmp = new IMethod[list.size()];
            list.toArray(tmp);
            return new QueryElement("constructor", tmp);
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("constructor : query failed", new IJavaElement[0]);
        }
    }

    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getFields(IType type) {
        try {
            IMember[] members = type.getFields();
            return new QueryElement("field", members);
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("field : query failed", new IJavaElement[0]);
        }
    }

    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getSuperTypes(IType type) {
        try {
            // Built with a null monitor on the caller's thread and without a dialog.
            // getAllSupertypes gives the transitive superclasses and superinterfaces, not only the
            // direct ones.
            ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
            IType[] members = hierarchy.getAllSupertypes(type);
            return new QueryElement("superType", members);
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("superType : query failed", new IJavaElement[0]);
        }
    }

    /**
     * 从IType构建QueryElement.
     * 
     * @param type
     * @return QueryElement 构建的QueryElement
     */
    public static QueryElement getSubTypes(IType type) {
        try {
            // Subtypes need a full hierarchy over the type's Java project, and getSubtypes returns
            // only the direct subtypes. A null hierarchy ends in a NullPointerException, which is
            // caught below.
            ITypeHierarchy hierarchy = getTypeHierarchy(type, true);
            IMember[] members = hierarchy.getSubtypes(type);
            return new QueryElement("subType", members);
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("subType : query failed", new IJavaElement[0]);
        }
    }

    /**
     * Carries the result out of the runnable, since IRunnableWithProgress.run returns nothing.
     * Every caller of getTypeHierarchy shares it.
     */
    private static ITypeHierarchy hierarchy;

    public static ITypeHierarchy getTypeHierarchy(final IType type, final boolean includeSubtypes)
            throws InvocationTargetException, InterruptedException {
        // Creates a Shell and a dialog, so this must be called on the SWT UI thread.
        Shell shell = new Shell();
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {
                    if (includeSubtypes)
                        hierarchy = type.newTypeHierarchy(type.getJavaProject(), monitor);
                    else
                        hierarchy = type.newSupertypeHierarchy(monitor);
                } catch (CoreException e) {
                    Logger.log(e);
                }
            }
        };
        // fork=true builds the hierarchy on a worker thread and cancelable=true shows a Cancel
        // button. run blocks until the worker ends, so the field is written before it is read
        // below; it is cleared first, so a failed build gives null, not the previous hierarchy.
        hierarchy = null;
        try {
            dialog.run(true, true, op);
        } finally {
            shell.dispose();
        }
        return hierarchy;
    }
}
