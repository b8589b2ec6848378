/*
 * Entry point for structured search. It parses a query string and walks it against a Java project,
 * dispatching each single query to the type, package, project or reference engine by its type
 * string. It also runs a JDT SearchEngine search inside a progress dialog and carries a
 * CoreException from the worker thread back to the caller through a static field.
 */
package norvenor.search.engine.parser;

import norvenor.search.engine.PackageEngine;
import norvenor.search.engine.ProjectEngine;
import norvenor.search.engine.ReferenceEngine;
import norvenor.search.engine.TypeEngine;
import norvenor.search.ui.QueryElement;
import norvenor.search.ui.SearchTargetElement;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class Engine {
    public final static String FAIL_QUERY = "query failed";

    public static SearchTargetElement searchMainWithQuery(IJavaProject jProject,
            String query) {
        QueryParser parser = new QueryParser(query);
        try {
            // executeToLevelQuery catches its own failures and records them in the tree, so only
            // parse errors reach the catch below.
            return Query.executeToLevelQuery(jProject, parser.parse());
        } catch (QueryParseException e) {
            // A parse error yields a bare root for the project holding one empty "query parse err"
            // entry, so the caller still receives a tree.
            SearchTargetElement se = new SearchTargetElement(null, jProject);
            QueryElement qe = new QueryElement("query parse err",
                    new IJavaElement[0]);
            se.addQuery(qe);
            return se;
        }
    }

    /**
     * 从projectName取得IJavaProject
     * @param projectName
     * @return
     */
    public static IJavaProject getJavaProject(String projectName) {
        // getProject and JavaCore.create only build handles; whether the project exists or has the
        // Java nature is not checked here.
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(projectName);
        return JavaCore.create(project);
    }

    /**
     * Holds a CoreException raised inside the runnable in searchWithDialog, because
     * IRunnableWithProgress.run cannot throw it. Every call shares it.
     */
    private static CoreException coreException;

    public static void searchWithDialog(final SearchRequestor requestor,
            final IJavaSearchScope scope, final SearchPattern pattern)
            throws InvocationTargetException, InterruptedException,
            CoreException {
        final SearchEngine engine = new SearchEngine();
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {
                    engine.search(pattern, new SearchParticipant[] { SearchEngine
                            .getDefaultSearchParticipant() }, scope, requestor,
                            monitor);
                } catch (CoreException e) {
                    coreException = e;
                }
            }
        };
        Shell shell = new Shell();
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        // Cleared before each run so that an exception from an earlier search is not rethrown. run
        // blocks until the forked search ends, and any recorded exception is then rethrown on the
        // caller's thread.
        coreException = null;
        try {
            dialog.run(true, true, op);
        } finally {
            shell.dispose();
        }
        if (coreException != null)
            throw coreException;
    }

    public static QueryElement executeQuery(Query query,
            IJavaElement targetElement) {
        // Dispatches on the type string. targetElement must be the element kind the branch casts
        // to (member, package fragment, Java project or type), or a ClassCastException follows. An
        // unknown type raises a RuntimeException naming it, which executeToLevelQuery turns into a
        // "query failed" entry.
        String queryType = query.getType();
        if (queryType.equals("referenceField"))
            return ReferenceEngine.getFields((IMember) targetElement,true);
        if (queryType.equals("referenceMethod"))
            return ReferenceEngine.getMethods((IMember) targetElement,true);
        if (queryType.equals("referenceType"))
            return ReferenceEngine.getTypes((IMember) targetElement,true);
        if (queryType.equals("class"))
            return PackageEngine.getClasses((IPackageFragment) targetElement);
        if (queryType.equals("interface"))
            return PackageEngine
                    .getInterfaces((IPackageFragment) targetElement);
        if (queryType.equals("type"))
            return PackageEngine.getTypes((IPackageFragment) targetElement);
        // Only this branch passes the query argument on. For the other branches the argument is
        // used afterwards, by Query.getNextTargetElement, to pick one match.
        if (queryType.equals("package") && targetElement instanceof IJavaProject)
            return ProjectEngine.getPackages((IJavaProject) targetElement, query
                    .getArg());
        if (queryType.equals("constructor"))
            return TypeEngine.getConstructors((IType) targetElement);
        if (queryType.equals("field"))
            return TypeEngine.getFields((IType) targetElement);
        if (queryType.equals("method"))
            return TypeEngine.getMethods((IType) targetElement);
        if (queryType.equals("package"))
            return TypeEngine.getPackage((IType) targetElement);
        if (queryType.equals("subType"))
            return TypeEngine.getSubTypes((IType) targetElement);
        if (queryType.equals("superType"))
            return TypeEngine.getSuperTypes((IType) targetElement);
        throw new RuntimeException(new StringBuffer(
                "can not match: wrong query type: ").append(queryType)
                .toString());
    }
}
