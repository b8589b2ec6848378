/*
 * Supplies the tree structure: roots come from the input list, and levels alternate between
 * targets and queries, a target's children being its queries and a query's children being its
 * results.
 */
package norvenor.search.ui;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 検索された結果を表示するツリのコンテントプロバイダ
 * @see java.util.List 検索された結果list
 */
class TreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof QueryElement) {
			return ((QueryElement) parentElement).getMatches();
		} else if (parentElement instanceof SearchTargetElement) {
			return ((SearchTargetElement) parentElement).getQueries();
		}
		// Any other object kind has no children and yields null.
		return null;
	}

	public Object getParent(Object element) {
		// Parent links run from query to target and from target to query; a root target returns
		// null.
		if (element instanceof QueryElement) {
			return ((QueryElement) element).getTargetElement();
		} else if (element instanceof SearchTargetElement) {
			SearchTargetElement se = (SearchTargetElement) element;
			return se.getParentQuery();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof QueryElement) {
			if ( ((QueryElement)element).getMatches().length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (element instanceof SearchTargetElement) {
			SearchTargetElement se = (SearchTargetElement) element;
			return se.hasQuery();
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// The input must be a List, such as the composite's topProjects; each entry becomes a
		// root.
		List list = (List) inputElement;
		Object[] tmp = new Object[list.size()];
		list.toArray(tmp);
		return tmp;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
