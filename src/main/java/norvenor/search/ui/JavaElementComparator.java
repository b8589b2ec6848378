/*
 * Orders Java elements for the search views: two types sort with interfaces ahead of classes, and
 * everything else, including two types of the same kind, sorts by element name. A failure while
 * checking whether a type is an interface is logged and falls back to name order.
 */
package norvenor.search.ui;

import norvenor.debug.Logger;

import java.util.Comparator;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;

class JavaElementComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        try {
            // interfaces sort before classes
            if (o1 instanceof IType && o2 instanceof IType) {
                IType l = (IType) o1;
                IType r = (IType) o2;
                int n1 = 0;
                int n2 = 0;
                if (l.isInterface()) {
                    n1++;
                }
                if (r.isInterface()) {
                    n2++;
                }
                // n1 and n2 are each 0 or 1, so n2 - n1 is -1 when only the left is an interface,
                // putting it first, and 1 when only the right is.
                if (n1 != n2) {
                    return n2 - n1;
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // Both arguments must be IJavaElement, since these casts sit outside the try block.
        IJavaElement l = (IJavaElement) o1;
        IJavaElement r = (IJavaElement) o2;
        return l.getElementName().compareTo(r.getElementName());
    }
}
