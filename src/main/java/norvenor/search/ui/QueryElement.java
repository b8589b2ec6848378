/*
 * Builds and checks the middle level of the search-result tree: a QueryElement names one kind of
 * search, held as its query string, run on a parent SearchTargetElement, and holds that search's
 * results as child SearchTargetElements. Parent links are set from both sides: the constructor
 * makes each result point back to this query, while SearchTargetElement.addQuery sets
 * targetElement. The isReference and isHierarchy pairs re-run a search through the engine classes
 * and report a change when a stored result is no longer among the fresh results.
 */
package norvenor.search.ui;

import norvenor.search.engine.MemberEngine;
import norvenor.search.engine.ReferenceEngine;
import norvenor.search.engine.TypeEngine;

import java.util.Arrays;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;

/**
 * 検索結果ツリの中間要素．
 *
 */
public class QueryElement extends SearchElement {
	private static final long serialVersionUID = 1L;
	
	/**この要素の親要素*/
	protected SearchTargetElement targetElement;
	/**検索種別を表す文字列*/
	protected String queryString;
	/**この要素についての結果のjavaエレメント*/
	protected SearchTargetElement[] matches;
	
	/**
	 * Sorts the given array in place with JavaElementComparator before wrapping, so children
	 * appear in that order and the caller's array is reordered too; with a null array, matches
	 * stays null.
	 */
	public QueryElement(String queryString, IJavaElement[] els) {
		if (els != null) {
			Arrays.sort(els, new JavaElementComparator());
			SearchTargetElement[] tmp = new SearchTargetElement[els.length];
			for(int i = 0; i < tmp.length; i++) {
				tmp[i] = new SearchTargetElement(this, els[i]);
			}	
			matches = tmp;
		}	
		this.queryString = queryString;
	}
	
	public String getQueryString() {
		return queryString;
	}
	
	public SearchTargetElement[] getMatches() {
		return matches;
	}
	
	public SearchTargetElement getTargetElement() {
		return targetElement;
	}
	
	/**
	 * 与えられたサーチターゲットだけを子要素として持つQueryElementを返す
	 * @param match SearchTargetElement 子要素にするサーチターゲット
	 * @return QueryElement cloneされたQueryElement
	 */
	public QueryElement clone(SearchTargetElement match) {
		// Passing nulls skips sorting and wrapping; the single match is then set directly and
		// keeps its own parent link.
		QueryElement q = new QueryElement(null, null);
		q.queryString = queryString;
		q.matches = new SearchTargetElement [] { match };
		q.targetElement = targetElement;
		return q;		
	}
	
	public String toString() {
		return queryString;
	}
	
	protected void setTargetElement(SearchTargetElement element) {
		targetElement = element;
	}
	
	/**この要素が参照系検索要素であるかどうかを返す*/
	boolean isReferenceQuery() {
		// queryString must be non-null here, since equals is called on it.
		String q = queryString;
		if (q.equals("declaringType")) {
			return true;
		}
		if (q.equals("referenceField")) {
			return true;
		}
		if (q.equals("referenceMethod")) {
			return true;
		}
		if (q.equals("referenceType")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 参照関係に変化があるかどうかを返す
	 * @param member IMember この要素（クエリ）を持つmember
	 * @param monitor boolean 検索エンジンに渡すフラグ
	 * @return boolean true:変化あり
	 */
	boolean isReferenceChanged(IMember member, boolean monitor) {
		if (member == null) {
			return false;
		}
		// The engine call is picked by query kind; unknown kinds leave match null and report no
		// change.
		QueryElement match = null;
		String q = queryString;
		if (q.equals("declaringType")) {
			match = MemberEngine.getDecType(member);
		} else if (q.equals("referenceField")) {
			match = ReferenceEngine.getFields(member, monitor);
		} else if (q.equals("referenceMethod")) {
			match = ReferenceEngine.getMethods(member, monitor);
		} else if (q.equals("referenceType")) {
			match = ReferenceEngine.getTypes(member, monitor);
		}
		// 今回の結果にクエリの結果があったらfalse
		if (match != null) {
			// Only the first stored result is checked, compared by string form: if it prints as X
			// and any fresh result also prints as X, the reference still exists and false is
			// returned.
			SearchTargetElement ste = matches[0];
			String s = ste.getSJavaElement().toString();
			SearchTargetElement[] nowMatch = match.getMatches();
			for (int i = 0; i < nowMatch.length; i++) {
				if (nowMatch[i].getSJavaElement().toString().equals(s)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**この要素が階層系検索要素であるかどうかを返す*/
	boolean isHierarchyQuery() {
		String q = queryString;
		if (q.equals("subType")) {
			return true;
		}
		if (q.equals("superType")) {
			return true;
		}
		return false;		
	}
	
	/**
	 * 階層関係に変化があるかどうかを返す
	 * @param type IType この要素（クエリ）を持つtype
	 * @return boolean true:変化あり
	 */
	boolean isHierarchyChanged(IType type, boolean monitor) {
		QueryElement reSuperTypes = null;
		SearchTargetElement checkSuperType = null;
		String q = queryString;
		// For "subType" this query hangs under the supertype, so the given type's supertypes are
		// recomputed and the parent must still be among them; for "superType" the parent is the
		// subtype, rebuilt as a JDT element in the given type's project, and the first stored
		// result must still be one of its supertypes.
		if (q.equals("subType")) {
			reSuperTypes = TypeEngine.getSuperTypes(type);
			checkSuperType = targetElement;
		} else if (q.equals("superType")) {
			IJavaElement subtype = targetElement.getSJavaElement().toJDTModel(type.getJavaProject());
			reSuperTypes = TypeEngine.getSuperTypes((IType)subtype);
			checkSuperType = matches[0];
		} else   {
			return false;
		}
		if (reSuperTypes != null) {
			String s = checkSuperType.getSJavaElement().toString();
			SearchTargetElement[] nowMatch = reSuperTypes.getMatches();
			for (int i = 0; i < nowMatch.length; i++) {
				if (nowMatch[i].getSJavaElement().toString().equals(s)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public SearchElement getParent() {
		return targetElement;
	}
	
	public SearchElement getFirstChild() {
		// Returns null when there are no results, including when matches was never set.
		if (matches == null || matches.length == 0) {
			return null;
		}
		return matches[0];
	}
}
