package unnamed;

import java.util.Hashtable;

/**
 * Marquee text: draws text clipped to a width and, while scroll is true, slides it sideways over
 * time, keeping one start time per key.
 */
public final class MarqueeText {

	/** key -> Long start time of the slide */
	private static final Hashtable starts = new Hashtable();

	private MarqueeText() {
	}

	public static void drawMarquee(String key, String text, int x, int y, int width, boolean scroll, int color) {
		if (text == null) {
			return;
		}
		int offset = 0;
		if (scroll) {
			Long start = (Long) starts.get(key);
			long now = TimeUtil.currentTime();
			if (start == null) {
				start = new Long(now);
				starts.put(key, start);
			}
			// 30 pixels a second, then a gap of a quarter width before the text comes round again.
			int span = TextMetrics.stringWidth(text) + width / 4;
			offset = (int) ((now - start.longValue()) * 30 / 1000 % span);
		} else {
			starts.remove(key);
		}
		int[] clip = TextMetrics.getClip();
		FrameHandler.graphics.clipRect(x, y, width, TextMetrics.getFontHeight());
		TextMetrics.setColor(color);
		TextMetrics.drawString(text, x - offset, y, 0);
		if (offset > 0) {
			TextMetrics.drawString(text, x - offset + TextMetrics.stringWidth(text) + width / 4, y, 0);
		}
		TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void release() {
		starts.clear();
	}
}
