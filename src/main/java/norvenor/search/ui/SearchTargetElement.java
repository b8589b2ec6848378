/*
 * A tree node for one Java element, holding both the live JDT element and its string form, plus
 * the list of queries run on it. Only the string form survives serialization, since the JDT
 * element is transient; setJavaElement keeps the two in step.
 */
package norvenor.search.ui;

import norvenor.stringjavamodel.ModelConverter;
import norvenor.stringjavamodel.SJavaElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;

/**
 * 検索された結果をツリーに表示するための基本要素
 * @see org.eclipse.jdt.core.IJavaElement　javaエレメント
 */
public class SearchTargetElement extends SearchElement {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 親要素．ルート要素の場合はnull
	 */
	protected QueryElement parentQuery;
	
	/**
	 * この要素に関連付けられたjavaエレメント．
	 * 保存時にnullが入るので，必要な時に復元しなければならない．
	 */
	protected transient IJavaElement element;
	
	/**
	 * javaエレメントの文字列表現
	 */
	protected SJavaElement stringElement;
	
	/**
	 * この要素の子要素．QueryElementのリスト．
	 */
	protected List queries;

	public SearchTargetElement(QueryElement parentQuery, IJavaElement element) {
		// The element is set first so stringElement is filled from it; a null parent marks a root
		// node.
		setJavaElement(element);
		this.queries = new ArrayList();
		this.parentQuery = parentQuery;
	}

	public QueryElement getParentQuery() {
		return parentQuery;
	}
	
	/**
	 * 与えられたクエリを子に設定する
	 * @param query QueryElement 検索内容を表す要素
	 */
	public void addQuery(QueryElement query) {
		query.setTargetElement(this);
		// The newest query is inserted first, so getFirstChild returns the latest search.
		queries.add(0, query);
	}

	public void removeQuery(QueryElement query) {
		queries.remove(query);
	}
	
	/** 
	 * この要素に関連付けられたクエリを返す
	 * @return QueryElement[]
	 */
	public QueryElement[] getQueries() {
		// Returns a new array, so callers cannot change the list through it.
		QueryElement[] tmp = new QueryElement[queries.size()];
		queries.toArray(tmp);
		return tmp;
	}
	
	/**
	 * この要素に関連付けられたjavaエレメントを設定する．
	 * @param element IJavaElement 設定するjavaエレメント．
	 */
	public void setJavaElement(IJavaElement element) {
		this.element = element;
		this.stringElement = ModelConverter.get(element);
	}

	public IJavaElement getJavaElement() {
		return element;
	}
	
	public SJavaElement getSJavaElement() {
		return stringElement;
	}	

	/**
	 * この要素に対する検索があるかどうかを返す．
	 * @return boolean true：検索がある
	 */
	public boolean hasQuery() {
		if (queries.size() > 0) {
			return true;
		}
		return false;
	}

	public String toString() {
		return stringElement.toString();
	}
	
	/**
	 * 与えられたクエリだけを子要素として持つSearchTargetElementを返す
	 * @param query QueryElement 子要素にするクエリ．nullの場合は子要素なし
	 * @return SearchTargetElement cloneされたSearchTargetElement
	 */
	public SearchTargetElement clone(QueryElement query) {
		// The copy has no parent and no live JDT element, only the shared string form; the given
		// query is added without setting its targetElement, unlike addQuery.
		SearchTargetElement ste = new SearchTargetElement(null, null);
		ste.stringElement = stringElement;				
		ste.queries = new ArrayList();
		if (query != null) {
			ste.queries.add(query);
		}
		return ste;		
	}

	public SearchElement getParent() {
		return parentQuery;
	}
	
	public SearchElement getFirstChild() {
		if (queries == null || queries.size() == 0) {
			return null;
		}
		return (QueryElement) queries.get(0);
	}
	
	public void memberRemoved(IMember member) {
		// Marks this node as changed; memberAdded clears the mark and changeLog again.
		pathChanged = true;
	}
	
	public void memberAdded(IMember member) {
		pathChanged = false;
		changeLog = null;
	}
}
