/*
 * Eclipse plugin activator that keeps the single instance in a static field for getDefault, loads
 * an optional resource bundle for getResourceString, and ties the debug listener from
 * BreakPointSetterUtil to the plugin's lifetime by adding it in start and removing it in stop.
 */
package norvenor;

import norvenor.adviceUtil.BreakPointSetterUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class NorvenorPlugin extends AbstractUIPlugin {

	//The shared instance.
	private static NorvenorPlugin plugin;

	//Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public NorvenorPlugin() {
		super();
		// getDefault and getResourceString depend on this assignment, so before the constructor
		// runs getDefault returns null.
		plugin = this;
		try {
			resourceBundle =
				ResourceBundle.getBundle("NorvenorResources");
		} catch (MissingResourceException x) {
			// A null bundle is allowed and makes getResourceString fall back to the marker form
			// for every key.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static NorvenorPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or '!key!' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= NorvenorPlugin.getDefault().getResourceBundle();
		try {
			// A missing bundle or key yields the key wrapped in exclamation marks, e.g. key
			// "title" gives "!title!", so callers never get null.
			return (bundle != null) ? bundle.getString(key) : "!" + key + "!";   //$NON-NLS-2$ //$NON-NLS-1$
		} catch (MissingResourceException e) {
			return "!" + key + "!";   //$NON-NLS-2$ //$NON-NLS-1$
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	private ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * @see AbstractUIPlugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This is the same static instance that stop removes, so the add and the remove refer to
		// one object.
		JDIDebugModel.addJavaBreakpointListener(BreakPointSetterUtil.breakpointListener);
		
		try {
			// Any Exception or NoClassDefFoundError from the observer is swallowed, so plugin
			// start still succeeds if that class or what it needs cannot load.
			norvenor.openEditor.ui.OpenEditorPreferencePage.startObserve();
		} catch(Exception e) {
		} catch(NoClassDefFoundError e) {
		}
	}

	/**
	 * @see AbstractUIPlugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		JDIDebugModel.removeJavaBreakpointListener(BreakPointSetterUtil.breakpointListener);
	}

}
