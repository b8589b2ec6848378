/*
 * Answers per-project queries for the search engine: the source packages of a Java project whose
 * name matches the query argument (a name pattern as NameMatchUtil reads it; none or "*" gives
 * all of them).
 */
package norvenor.search.engine;

import norvenor.aspect.pattern.NameMatchUtil;
import norvenor.debug.Logger;
import norvenor.search.ui.QueryElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;

public class ProjectEngine {

    public static QueryElement getPackages(IJavaProject project, String arg) {
        try {
            IPackageFragment[] packages = project.getPackageFragments();
            List list = new ArrayList();
            for (int i = 0; i < packages.length; i++) {
                if (packages[i].getKind() == IPackageFragmentRoot.K_SOURCE
                        && (arg == null || NameMatchUtil.match(arg, packages[i].getElementName())))
                    list.add(packages[i]);
            }
            return new QueryElement("package", (IJavaElement[]) list.toArray(new IJavaElement[list.size()]));
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement("package : query failed", new IJavaElement[0]);
        }
    }
}
