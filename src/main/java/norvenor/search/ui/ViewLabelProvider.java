/*
 * Gives tree nodes their icons and labels, reusing the JDT label provider for the Java element
 * wrapped in each target node and a fixed query icon for query nodes.
 */
package norvenor.search.ui;

import norvenor.ui.image.ImageProvider;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.ui.JavaElementImageDescriptor;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * 検索された結果を表示するツリ要素の表示を決める．
 * @see norvenor.search.ui.SearchTargetElement 結果list内の要素→アイテムの基本要素
 * @see norvenor.search.ui.QueryElement 　結果list内の要素→その下の要素
 */
class ViewLabelProvider extends JavaElementLabelProvider {

	public ViewLabelProvider() {
	}

	/**
	 * アイテムごとのイメージを返す．
	 */
	public Image getImage(Object element) {
		if (element instanceof SearchTargetElement) {
			// Unwraps to the JDT element so the icon matches its kind; after deserialization this
			// element is null until restored.
			return super.getImage(((SearchTargetElement)element).getJavaElement());
		} else if (element instanceof QueryElement) {

			ImageDescriptor desc = ImageProvider.IMAGE_QUERY;

			// Built once from the query icon, with no overlay flags and a 22 by 16 size, and
			// released by dispose.
			if (queryImage == null)
				queryImage = (new JavaElementImageDescriptor(desc, 0, new Point(22, 16))).createImage();
			return queryImage;
		}
		return null;
	}

	private Image queryImage;

	public void dispose() {
		if (queryImage != null)
			queryImage.dispose();
		super.dispose();
	}

	/**
	 * アイテムごとの文字列を作成する．
	 */
	public String getText(Object element) {
		if (element instanceof SearchTargetElement) {
			IJavaElement jelement = ((SearchTargetElement)element).getJavaElement();
			String text = super.getText(jelement);
			// Methods and fields get their declaring type's name in front, so a method setPosition
			// in type Rect shows as Rect#setPosition followed by the rest of its JDT label.
			if (jelement instanceof IMethod || jelement instanceof IField) {
				text = ((IMember)jelement).getDeclaringType().getElementName() + "#" + text;
			}
			return text;
		} else {
			// Query nodes show their query string through toString.
			return element.toString();
		}
	}
	
}
