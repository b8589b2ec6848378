/*
 * Drives the plug-in's dialogs and menus the way a user does: a dialog is answered from a timer
 * while its own event loop runs, menus are shown and their items selected by label.
 */
package norvenor.tests;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class UI {

	/**
	 * Runs answer on the next shell whose title contains title, once it shows.
	 */
	public static void onShell(final String title, final Consumer<Shell> answer) {
		final Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible() && shells[i].getText().contains(title)) {
						answer.accept(shells[i]);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * The first control of this type below parent whose text contains text (null: any).
	 */
	public static <T extends Control> T find(Control parent, Class<T> type, String text) {
		if (type.isInstance(parent) && (text == null
				|| (parent instanceof Button && ((Button) parent).getText().contains(text))))
			return type.cast(parent);
		Control[] children = parent instanceof Composite ? ((Composite) parent).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++) {
			T found = find(children[i], type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	public static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Shows the menu and selects its item whose label contains text; "a/b" selects b in submenu a.
	 */
	public static void menu(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		String[] path = text.split("/", 2);
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().contains(path[0])) {
				if (path.length > 1)
					menu(items[i].getMenu(), path[1]);
				else
					select(items[i]);
				menu.notifyListeners(SWT.Hide, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
