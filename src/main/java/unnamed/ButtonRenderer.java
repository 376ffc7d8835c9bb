package unnamed;

import java.util.Hashtable;

/**
 * Registry of named buttons: skin style, normal and focus image, label and size. Style -1 is an
 * invisible hit area. FocusManager places and draws them.
 */
public final class ButtonRenderer {

	/** id -> int[] {style, imageId, focusImageId, width, height} */
	private static final Hashtable buttons = new Hashtable();

	private static final Hashtable labels = new Hashtable();

	private ButtonRenderer() {
	}

	/** Creates or replaces a button; image -1 means none. */
	public static void createButton(String id, int style, int imageId, int focusImageId, String label, int width) {
		buttons.put(id, new int[] { style, imageId, focusImageId, width, DialogManager.getStyleHeight(style) });
		labels.put(id, label == null ? "" : label);
	}

	/** An invisible hit area (check box, link text). */
	public static void createArea(String id, int w, int h) {
		buttons.put(id, new int[] { -1, -1, -1, w, h });
		labels.put(id, "");
	}

	public static void setSize(String id, int w, int h) {
		int[] b = (int[]) buttons.get(id);
		if (b != null) {
			b[3] = w;
			b[4] = h;
		} else {
			// AccountMenu sizes its form rows without creating them: they are hit areas.
			createArea(id, w, h);
		}
	}

	public static int getWidth(String id) {
		int[] b = (int[]) buttons.get(id);
		return b == null ? 0 : b[3];
	}

	public static int getHeight(String id) {
		int[] b = (int[]) buttons.get(id);
		return b == null ? 0 : b[4];
	}

	public static void release() {
		buttons.clear();
		labels.clear();
	}

	/** Draws one button at (x, y); areas draw nothing. */
	static void draw(String id, int x, int y, boolean focused) {
		int[] b = (int[]) buttons.get(id);
		if (b == null || b[0] < 0) {
			return;
		}
		int image = focused ? b[2] : b[1];
		String label = (String) labels.get(id);
		if (image >= 0 && label.length() == 0) {
			DialogManager.drawButton(x, y, b[0], b[3], image, focused);
		} else {
			DialogManager.drawButton(x, y, b[0], b[3], label, focused);
		}
	}
}
