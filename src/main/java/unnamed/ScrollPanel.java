package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Scrolling text panels by key, each a ScrollList list with one slot as tall as the text, so the
 * offset, auto-scroll and scroll bar come from ScrollList.
 */
public final class ScrollPanel {

	/** key -> Integer content width */
	private static final Hashtable widths = new Hashtable();

	/** key -> Integer pointer y of the drag under way */
	private static final Hashtable dragY = new Hashtable();

	private ScrollPanel() {
	}

	public static void create(String key, short[] rect) {
		ScrollList.register(key, rect);
		widths.put(key, new Integer(rect.length > 2 ? rect[2] : 0));
	}

	public static void reset(String key) {
		ScrollList.unregister(key);
		widths.remove(key);
	}

	public static void setContentSize(String key, int width, int height) {
		widths.put(key, new Integer(width));
		ScrollList.clearSlots(key);
		ScrollList.addSlot(key, height);
	}

	/** {x, y, w, h, content width, offset, 0, content height}; null for an unknown key. */
	public static short[] getRect(String key) {
		short[] e = ScrollList.getEntry(key);
		if (e == null) {
			return null;
		}
		Integer w = (Integer) widths.get(key);
		// ScrollList counts a 3-pixel gap into the content height of the one slot.
		int content = ScrollList.getSlotCount(key) > 0 ? e[5] - 3 : 0;
		return new short[] { e[0], e[1], e[2], e[3], (short) (w == null ? 0 : w.intValue()), e[4], 0, (short) content };
	}

	/**
	 * Mode bit 1: up/down keys scroll by a line; bit 2: drags move the text. Returns 2 when down is
	 * pressed at the end (focus should leave), else 0.
	 */
	public static int update(String key, int mode) {
		short[] e = ScrollList.getEntry(key);
		if (e == null) {
			return 0;
		}
		int max = e[5] - 3 - e[3];
		if (max < 0) {
			max = 0;
		}
		int line = TextMetrics.getFontHeight();
		if ((mode & 1) != 0) {
			if (InputHandler.isKeyPressed(1) || InputHandler.isKeyHeld(1)) {
				e[4] = (short) (e[4] - line < 0 ? 0 : e[4] - line);
				InputHandler.clearInput();
			} else if (InputHandler.isKeyPressed(2) || InputHandler.isKeyHeld(2)) {
				if (e[4] >= max) {
					InputHandler.clearInput();
					return 2;
				}
				e[4] = (short) (e[4] + line > max ? max : e[4] + line);
				InputHandler.clearInput();
			}
		}
		if ((mode & 2) != 0 && InputHandler.isPointerInRect(8, e[0], e[1], e[2], e[3])) {
			int y = InputHandler.getPointerY();
			Integer last = (Integer) dragY.get(key);
			if (last != null) {
				int off = e[4] + last.intValue() - y;
				e[4] = (short) (off < 0 ? 0 : off > max ? max : off);
			}
			dragY.put(key, new Integer(y));
		} else {
			dragY.remove(key);
		}
		return 0;
	}

	/** ScrollList.checkTimeout: 3 after wrapping to the top. */
	public static int autoScroll(String key, long interval, long start) {
		return ScrollList.checkTimeout(key, interval, start);
	}

	public static void drawScrollBar(String key, int x, int y, int h) {
		ScrollList.drawScrollBar(key, x, y, h);
	}

	public static void release() {
		Enumeration keys = widths.keys();
		while (keys.hasMoreElements()) {
			ScrollList.unregister((String) keys.nextElement());
		}
		widths.clear();
		dragY.clear();
	}
}
