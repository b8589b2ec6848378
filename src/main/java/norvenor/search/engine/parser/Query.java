/*
 * Represents one step of a search path, a query type with a text argument, and runs a chain of
 * such steps against a Java project. Each step lists candidates from the current element, attaches
 * the list to the result tree, and moves to the candidate whose displayed text equals the argument
 * once all whitespace is removed.
 */
package norvenor.search.engine.parser;

import norvenor.debug.Logger;
import norvenor.search.ui.QueryElement;
import norvenor.search.ui.SearchTargetElement;
import norvenor.ui.widget.tree.CandidateTreeNodeCreater;

import java.io.Serializable;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;

public class Query implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 查询类型，constructor method等
     */
    protected String type;

    /**
     * 查询的查询参数
     */
    protected String arg;

    public Query(String type, String arg) {
        this.type = type;
        // A null argument is stored as an empty string, so getArg and the matching never see null.
        if (arg == null)
            arg = "";
        this.arg = arg;
    }

    public String getType() {
        return type;
    }

    public String getArg() {
        return arg;
    }

    public String toString() {
        return new StringBuffer("Query: ").append(type).append(" ").append(arg)
                .toString();
    }

    /**
     * Gives the text used both for argument matching and for the paths built by
     * QueryParser.getQueryPathString.
     */
    public static String toStringFromJavaElement(IJavaElement element){
        if (element instanceof IMethod) {
            IMethod m = (IMethod) element;
            return CandidateTreeNodeCreater.methodToString(m);
        } else {
            return element.getElementName();
        }
    }
    
    private static boolean equalsElementString(IJavaElement element, String arg) {
        String s1 = removeExtraChar(toStringFromJavaElement(element));
        String s2 = removeExtraChar(arg);
        return s1.equals(s2);
    }

    /**
     * For package(a.b)>type(C)>method(), the project root receives the package list, the match a.b
     * receives its types, and C receives its methods. If a step fails partway, the lists already
     * attached stay in place and the root gains a "query failed" entry carrying the message.
     */
    public static SearchTargetElement executeToLevelQuery(
            IJavaProject jProject, Query[] queries) {
        SearchTargetElement top = new SearchTargetElement(null, jProject);
        try {
            SearchTargetElement se = top;
            for (int i = 0; i < queries.length; i++) {
                se = getNextTargetElement(queries[i], se, i == queries.length - 1);
            }
            return top;
        } catch (Exception e) {
            Logger.log(e);
            QueryElement qe = new QueryElement("query failed "
                    + e.getMessage(), new IJavaElement[0]);
            top.addQuery(qe);
        }
        return top;
    }

    protected static SearchTargetElement getNextTargetElement(Query query,
            SearchTargetElement targetSearchElement, boolean last) {
        QueryElement qe = Engine.executeQuery(query, targetSearchElement
                .getJavaElement());
        targetSearchElement.addQuery(qe);
        SearchTargetElement[] matches = qe.getMatches();
        for (int i = 0; i < matches.length; i++) {
            IJavaElement el = matches[i].getJavaElement();
            if (equalsElementString(el, query.arg))
                return matches[i];
        }
        // On the last step a missing match is not an error: its listing is already attached, and
        // the loop ends without using the null.
        if(last)
            return null;
        throw new RuntimeException(new StringBuffer(
                "can not match: wrong args: ").append(query).toString());
    }

    /**
     * Removes every space, tab and line break, including inner ones, so "foo (int, String)"
     * becomes "foo(int,String)".
     */
    public static String removeExtraChar(String s) {
        s = s.replace('\t', ' ');
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        s = s.replaceAll(" ", "");
        return s;
    }
}
