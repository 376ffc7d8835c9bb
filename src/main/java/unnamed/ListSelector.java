/*
 * Keeps tab strips in one shared table, keyed by string. A caller creates a strip, sets its bounds
 * and adds tabs, then calls update each frame to move the selection and draw to paint it.
 * getSelected reads the current index. Each tab's width is the strip width split evenly over the
 * tabs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tab strips by key: one tab per {normal, selected} image pair, laid side by side across the top
 * of the strip's bounds; left/right keys and taps change the selection.
 */
public final class ListSelector {

	private static final Hashtable strips = new Hashtable();

	private static final class Strip {
		short[] bounds = new short[4];
		final Vector tabs = new Vector();
		int selected;
	}

	private ListSelector() {
	}

	public static void create(String key) {
		strips.put(key, new Strip());
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array move the strip.
	 */
	public static void setBounds(String key, short[] rect) {
		Strip s = (Strip) strips.get(key);
		if (s != null) {
			s.bounds = rect;
		}
	}

	/** images is {normal, selected}; label is unused by every caller (null). */
	public static void addTab(String key, short[] images, String label) {
		Strip s = (Strip) strips.get(key);
		if (s != null) {
			s.tabs.addElement(images);
		}
	}

	/** Mode bit 1: left/right keys; bit 2: taps on a tab. */
	public static void update(String key, int mode) {
		Strip s = (Strip) strips.get(key);
		if (s == null || s.tabs.size() == 0) {
			return;
		}
		int n = s.tabs.size();
		if ((mode & 1) != 0) {
			if (InputHandler.isKeyPressed(4)) {
				// Adding n before subtracting keeps the index non-negative; with 3 tabs, 0 wraps
				// to (0+3-1)%3 = 2.
				s.selected = (s.selected + n - 1) % n;
				InputHandler.clearInput();
			} else if (InputHandler.isKeyPressed(8)) {
				s.selected = (s.selected + 1) % n;
				InputHandler.clearInput();
			}
		}
		if ((mode & 2) != 0) {
			for (int i = 0; i < n; i++) {
				// Bounds {10,0,90,…} with 3 tabs give width 30, so tab 2 spans x 70..99; its
				// height comes from its normal image.
				if (InputHandler.isPointerInRect(1, tabX(s, i), s.bounds[1], tabWidth(s), tabHeight(s, i))) {
					s.selected = i;
					InputHandler.clearInput();
					break;
				}
			}
		}
	}

	public static int getSelected(String key) {
		Strip s = (Strip) strips.get(key);
		return s == null ? 0 : s.selected;
	}

	public static void setSelected(String key, int index) {
		Strip s = (Strip) strips.get(key);
		// An out-of-range index is ignored and the selection stays as it was.
		if (s != null && index >= 0 && index < s.tabs.size()) {
			s.selected = index;
		}
	}

	public static void draw(String key) {
		Strip s = (Strip) strips.get(key);
		if (s == null) {
			return;
		}
		for (int i = 0; i < s.tabs.size(); i++) {
			short[] images = (short[]) s.tabs.elementAt(i);
			int image = images[i == s.selected && images.length > 1 ? 1 : 0];
			ImageDrawer.drawImage(image, tabX(s, i) + (tabWidth(s) - ImageDrawer.getWidth(image, 0)) / 2, s.bounds[1], 0);
		}
	}

	public static void release() {
		strips.clear();
	}

	private static int tabWidth(Strip s) {
		// Only reached with at least one tab: update returns early on none, and draw's loop does
		// not run.
		return s.bounds[2] / s.tabs.size();
	}

	private static int tabX(Strip s, int i) {
		return s.bounds[0] + i * tabWidth(s);
	}

	private static int tabHeight(Strip s, int i) {
		return ImageDrawer.getHeight(((short[]) s.tabs.elementAt(i))[0], 0);
	}
}
