/*
 * Answers reference queries for the search engine through JDT's SearchEngine: the declarations of
 * the fields a member accesses, of the methods it calls and of the types it references. With the
 * flag set and a display at hand, the search runs under a progress dialog.
 */
package norvenor.search.engine;

import norvenor.debug.Logger;
import norvenor.search.ui.QueryElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchRequestor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class ReferenceEngine {

    /**
     * Selects which of the three JDT searches the runnable performs.
     */
    private static final int FIELDS = 0, METHODS = 1, TYPES = 2;

    public static QueryElement getFields(IMember member, boolean monitor) {
        return search(member, "referenceField", FIELDS, monitor);
    }

    public static QueryElement getMethods(IMember member, boolean monitor) {
        return search(member, "referenceMethod", METHODS, monitor);
    }

    public static QueryElement getTypes(IMember member, boolean monitor) {
        return search(member, "referenceType", TYPES, monitor);
    }

    /**
     * The requestor gathers each distinct matched Java element into list. The runnable runs one
     * JDT declaration search for the member, either inside a modal progress dialog or directly.
     * The label names the result, or ends in " : query failed" when the search throws.
     */
    private static QueryElement search(final IMember member, String label, final int kind, boolean monitor) {
        final List list = new ArrayList();
        final SearchRequestor requestor = new SearchRequestor() {
            public void acceptSearchMatch(SearchMatch match) {
                // Matches whose element is not an IJavaElement are dropped, and list.contains
                // keeps each element only once. The check is a linear scan per match.
                if (match.getElement() instanceof IJavaElement && !list.contains(match.getElement()))
                    list.add(match.getElement());
            }
        };
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor pm) {
                SearchEngine engine = new SearchEngine();
                try {
                    if (kind == FIELDS)
                        engine.searchDeclarationsOfAccessedFields(member, requestor, pm);
                    else if (kind == METHODS)
                        engine.searchDeclarationsOfSentMessages(member, requestor, pm);
                    else
                        engine.searchDeclarationsOfReferencedTypes(member, requestor, pm);
                } catch (CoreException e) {
                    // run(IProgressMonitor) here declares no checked exception, so the
                    // CoreException is wrapped. It then reaches the catch below, directly or
                    // through the dialog's own wrapping.
                    throw new RuntimeException(e);
                }
            }
        };
        try {
            // Display.getCurrent() is non-null only on a UI thread. There the search runs unforked
            // and cancelable under a dialog on the active shell. Elsewhere, or with the flag off,
            // it runs at once with no progress shown.
            if (monitor && Display.getCurrent() != null)
                new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(false, true, op);
            else
                op.run(new NullProgressMonitor());
            // Both paths run the search on this thread, so list is complete once run returns.
            return new QueryElement(label, (IJavaElement[]) list.toArray(new IJavaElement[list.size()]));
        } catch (Exception e) {
            // Covers search failures and anything the dialog throws, including a user cancel, and
            // returns an empty element array.
            Logger.log(e);
            return new QueryElement(label + " : query failed", new IJavaElement[0]);
        }
    }
}
