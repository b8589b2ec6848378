/*
 * Answers per-package queries for the search engine: the types declared in the compilation units
 * of a package, all of them, only the classes or only the interfaces.
 */
package norvenor.search.engine;

import norvenor.debug.Logger;
import norvenor.search.ui.QueryElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;

public class PackageEngine {

    /**
     * Kind codes for the private getTypes.
     */
    private static final int ALL = 0, CLASS = 1, INTERFACE = 2;

    public static QueryElement getTypes(IPackageFragment pack) {
        return getTypes(pack, "type", ALL);
    }

    public static QueryElement getClasses(IPackageFragment pack) {
        return getTypes(pack, "class", CLASS);
    }

    public static QueryElement getInterfaces(IPackageFragment pack) {
        return getTypes(pack, "interface", INTERFACE);
    }

    /**
     * Walks every compilation unit of the package. getAllTypes includes nested types as well as
     * top-level ones.
     */
    private static QueryElement getTypes(IPackageFragment pack, String label, int kind) {
        try {
            List list = new ArrayList();
            ICompilationUnit[] units = pack.getCompilationUnits();
            for (int i = 0; i < units.length; i++) {
                IType[] types = units[i].getAllTypes();
                for (int j = 0; j < types.length; j++) {
                    // ALL keeps every type. Otherwise a type is kept when its isInterface()
                    // matches the kind. For example, with kind CLASS an interface gives false ==
                    // true, so it is skipped.
                    if (kind == ALL || (kind == INTERFACE) == types[j].isInterface())
                        list.add(types[j]);
                }
            }
            return new QueryElement(label, (IJavaElement[]) list.toArray(new IJavaElement[list.size()]));
        } catch (Exception e) {
            Logger.log(e);
            return new QueryElement(label + " : query failed", new IJavaElement[0]);
        }
    }
}
