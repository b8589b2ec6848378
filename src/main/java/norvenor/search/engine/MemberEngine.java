/*
 * Answers per-member queries for the search engine: the type that declares a member.
 */
package norvenor.search.engine;

import norvenor.search.ui.QueryElement;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;

public class MemberEngine {

    public static QueryElement getDecType(IMember member) {
        IJavaElement type = member.getDeclaringType();
        IJavaElement[] elements = type == null ? new IJavaElement[0] : new IJavaElement[] { type };
        return new QueryElement("declaringType", elements);
    }
}
