/*
 * Common base for tree nodes: parent and first-child navigation plus change flags that are kept
 * when serialized.
 */
package norvenor.search.ui;

import java.io.Serializable;

/**
 * 検索する前のソースファイルと、検索後に変化があるかどうかを示します。
 * ツリーに表示するのに必要なメソッドを持ちます。
 *
 */
public abstract class SearchElement implements Serializable {
	
	public boolean pathChanged = false;
	public String changeLog = null;
	
	public abstract SearchElement getParent();
	public abstract SearchElement getFirstChild();
}
