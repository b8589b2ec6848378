/*
 * Thrown by QueryParser when a query string is malformed; the message says what was wrong.
 */
package norvenor.search.engine.parser;

public class QueryParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryParseException(String message) {
		super(message);
	}
}
