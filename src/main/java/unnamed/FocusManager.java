package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of named focus groups: an ordered list of (button id, x, y) plus a focus index. The
 * buttons come from ButtonRenderer, which also gives their sizes for pointer hits.
 */
public final class FocusManager {

	/** key -> Group */
	private static final Hashtable groups = new Hashtable();

	private static final class Group {
		final Vector ids = new Vector();
		final Vector xs = new Vector();
		final Vector ys = new Vector();
		byte focus;
	}

	private FocusManager() {
	}

	private static Group group(String key) {
		return (Group) groups.get(key);
	}

	/** Creates the group, or keeps an existing one. */
	public static void createGroup(String key, boolean enabled) {
		Group g = group(key);
		if (g == null) {
			g = new Group();
			groups.put(key, g);
		}
	}

	/** Removes all buttons, focus 0; returns 0. */
	public static int clear(String key) {
		Group g = group(key);
		if (g != null) {
			g.ids.removeAllElements();
			g.xs.removeAllElements();
			g.ys.removeAllElements();
			g.focus = 0;
		}
		return 0;
	}

	public static void addButton(String key, String buttonId, int x, int y) {
		Group g = group(key);
		if (g == null) {
			createGroup(key, true);
			g = group(key);
		}
		g.ids.addElement(buttonId);
		g.xs.addElement(new Integer(x));
		g.ys.addElement(new Integer(y));
	}

	public static int getButtonCount(String key) {
		Group g = group(key);
		return g == null ? 0 : g.ids.size();
	}

	public static byte getFocus(String key) {
		Group g = group(key);
		return g == null ? 0 : g.focus;
	}

	public static void setFocus(String key, int index) {
		Group g = group(key);
		if (g != null && index >= 0 && index < g.ids.size()) {
			g.focus = (byte) index;
		}
	}

	public static void setFocus(String key, String buttonId) {
		Group g = group(key);
		if (g != null) {
			setFocus(key, g.ids.indexOf(buttonId));
		}
	}

	/**
	 * Mode bit 1: up/left and down/right move focus (wrapping), fire activates. Bit 2: a press on
	 * a button focuses it, a release on it activates. Returns the focused id followed by "2"
	 * (activated), "1" (focus taken or moved) or "0" (nothing).
	 */
	public static String update(String key, int mode) {
		Group g = group(key);
		if (g == null || g.ids.size() == 0) {
			return "0";
		}
		int n = g.ids.size();
		char state = '0';
		if ((mode & 2) != 0) {
			for (int i = 0; i < n; i++) {
				String id = (String) g.ids.elementAt(i);
				int x = ((Integer) g.xs.elementAt(i)).intValue();
				int y = ((Integer) g.ys.elementAt(i)).intValue();
				int w = ButtonRenderer.getWidth(id);
				int h = ButtonRenderer.getHeight(id);
				if (InputHandler.isPointerInRect(1, x, y, w, h)) {
					g.focus = (byte) i;
					state = '2';
					break;
				} else if (InputHandler.isPointerInRect(8, x, y, w, h)) {
					g.focus = (byte) i;
					state = '1';
					break;
				}
			}
		}
		if (state == '0' && (mode & 1) != 0) {
			if (InputHandler.isKeyPressed(65536)) {
				state = '2';
			} else if (InputHandler.isKeyPressed(1) || InputHandler.isKeyPressed(4)) {
				g.focus = (byte) ((g.focus + n - 1) % n);
				state = '1';
			} else if (InputHandler.isKeyPressed(2) || InputHandler.isKeyPressed(8)) {
				g.focus = (byte) ((g.focus + 1) % n);
				state = '1';
			}
		}
		if (state == '2') {
			InputHandler.clearInput();
		} else if (state == '1' && (mode & 1) != 0) {
			InputHandler.clearInput();
		}
		return (String) g.ids.elementAt(g.focus) + state;
	}

	private static int coord(String key, String buttonId, boolean wantX) {
		Group g = group(key);
		if (g == null) {
			return 0;
		}
		int i = g.ids.indexOf(buttonId);
		if (i < 0) {
			return 0;
		}
		return ((Integer) (wantX ? g.xs : g.ys).elementAt(i)).intValue();
	}

	public static int getX(String key, String buttonId) {
		return coord(key, buttonId, true);
	}

	public static int getY(String key, String buttonId) {
		return coord(key, buttonId, false);
	}

	/** Draws each button; the focused one is highlighted only when focused is true. */
	public static void paint(String key, boolean focused, boolean flag) {
		Group g = group(key);
		if (g == null) {
			return;
		}
		for (int i = 0; i < g.ids.size(); i++) {
			ButtonRenderer.draw((String) g.ids.elementAt(i), ((Integer) g.xs.elementAt(i)).intValue(),
					((Integer) g.ys.elementAt(i)).intValue(), focused && i == g.focus);
		}
	}

	public static void paint(String key, boolean focused) {
		paint(key, focused, false);
	}

	public static void release() {
		groups.clear();
	}
}
