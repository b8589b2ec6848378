/*
 * Turns a query string such as package(a.b)>type(C)>method() into an array of Query steps. It also
 * does the reverse, building a path string for a result node by walking its parent queries up to
 * the root.
 */
package norvenor.search.engine.parser;

import norvenor.search.ui.QueryElement;
import norvenor.search.ui.SearchTargetElement;

import java.util.ArrayList;
import java.util.List;

public class QueryParser {
    public final static String QUERY_SEPARATOR = ">";

    String src = null;

    public QueryParser(String src) {
        this.src = src;
    }

    public Query[] parse() throws QueryParseException {
        /**
         * parse the input string generate query array
         */
        String querySequence = Query.removeExtraChar(src);
        // Without any parenthesis the whole text, for example a.b, becomes a single package query.
        if (querySequence.indexOf('(') < 0) {
            return new Query[] { new Query("package", querySequence) };
        }
        String[] ss = querySequence.split(QUERY_SEPARATOR);
        try {
            List queries = new ArrayList();
            for (int i = 0; i < ss.length; i++) {
                // dispose each
                String s = ss[i];
                if (s != null && s.length() > 0) {
                    // The type is the text before the first "(" and the argument runs to the last
                    // ")", so method(foo(int)) yields the argument foo(int). A segment lacking
                    // either character throws, and the exception is rethrown as a
                    // QueryParseException.
                    String queryType = s.substring(0, s.indexOf('('));
                    String arg = s.substring(s.indexOf('(') + 1, s
                            .lastIndexOf(')'));
                    queries.add(new Query(queryType, arg));
                }
            }
            Query[] tmp = new Query[queries.size()];
            queries.toArray(tmp);
            return tmp;
        } catch (Exception e) {
            throw new QueryParseException(e.getMessage());
        }
    }

    public static String getQueryPathString(SearchTargetElement se) {
        StringBuffer path = new StringBuffer();
        QueryElement qe = se.getParentQuery();
        // Each level is prepended, so the root's query comes first. parse accepts the leading ">"
        // and the line breaks, because it strips whitespace and skips empty segments.
        while (qe != null) {
            path.insert(0, new StringBuffer(">").append(qe.getQueryString())
                    .append("(").append(
                            Query.toStringFromJavaElement(se.getJavaElement())).append(
                            ")\n").toString());
            se = qe.getTargetElement();
            qe = se.getParentQuery();
        }
        return path.toString();
    }
}
