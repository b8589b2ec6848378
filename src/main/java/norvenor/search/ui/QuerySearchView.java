/*
 * The query search view (ActionProvider.QUERY_VIEW_ID): hosts one QuerySearchComposite.
 */
package norvenor.search.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class QuerySearchView extends ViewPart {

	/**
	 * Created in createPartControl. setFocus relies on that having run first.
	 */
	private QuerySearchComposite composite;

	public void createPartControl(Composite parent) {
		composite = new QuerySearchComposite(parent, SWT.NONE);
	}

	public void setFocus() {
		// Passes the view's focus on to the search composite.
		composite.setFocus();
	}
}
