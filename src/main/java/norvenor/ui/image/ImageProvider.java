/*
 * Holds the plugin's icon descriptors as static fields. Each descriptor is built at class load by
 * resolving an icon path against the plugin bundle's root entry.
 */
package norvenor.ui.image;

import norvenor.NorvenorPlugin;
import norvenor.debug.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ImageProvider {
	
	/**
	 * This must stay above the descriptor fields, because static initialisers run in textual order
	 * and every getImage call reads this URL.
	 */
	public static URL pluginInstallURL = NorvenorPlugin.getDefault().getBundle().getEntry("");
	/**
	 * 编辑器图标
	 */
	public static ImageDescriptor IMAGE_EDITOR = getImage("icons/norvenorEditor.gif");
	/**
	 * weave 图标
	 */
	public static ImageDescriptor IMAGE_WEAVE = getImage("icons/weave.gif");
	/**
	 * 端点图标
	 */
	public static ImageDescriptor IMAGE_POINTCUT = getImage("icons/pointcutcreate.gif");

	/**
	 * unweave 图标
	 */
	public static ImageDescriptor IMAGE_UNWEAVE = getImage("icons/unweave.gif");

	public static ImageDescriptor IMAGE_MARKING = getImage("icons/marking.gif");

	
	public static ImageDescriptor IMAGE_WEAVE_THIS = getImage("icons/weaveThis.gif");

	public static ImageDescriptor IMAGE_ADVICE_VIEW = getImage("icons/adviceView.gif");
	
	public static ImageDescriptor IMAGE_INTERTYPE =  getImage("icons/interTypeCreate.gif");

	public static ImageDescriptor IMAGE_TEST_RUN =  getImage("icons/testRun.gif");
	
	public static ImageDescriptor IMAGE_QUERY = getImage("icons/query.gif");
	
	
	/**
	 * Resolves the path relative to pluginInstallURL. A malformed URL is logged and yields null,
	 * so any descriptor field may end up null.
	 */
	public static ImageDescriptor getImage(String local){
			
		try {
			URL url = new URL(pluginInstallURL,local);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			Logger.log(e);
			return null;
		}
	}
}
