package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The off-screen back buffer: beginBuffer points FrameHandler.graphics at a screen-sized image,
 * endBuffer points it back and blits the image.
 */
public final class BackBuffer {

	/** {x, y, w, h} of each buffer within the screen; there is one. */
	public static final short[][] bufferRects = { { 0, 0, 0, 0 } };

	private static boolean enabled;

	private static boolean clear;

	private static Image buffer;

	private static Graphics screen;


	private BackBuffer() {
	}

	public static void enableBuffer(boolean on) {
		enabled = on;
	}

	/** Fill the buffer black at each beginBuffer. */
	public static void enableClear(boolean on) {
		clear = on;
	}

	public static void beginBuffer() {
		if (!enabled || screen != null) {
			return;
		}
		int w = TimeUtil.getScreenWidth();
		int h = TimeUtil.getScreenHeight();
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Image.createImage(w, h);
			bufferRects[0][2] = (short) w;
			bufferRects[0][3] = (short) h;
		}
		screen = FrameHandler.graphics;
		FrameHandler.graphics = buffer.getGraphics();
		FrameHandler.graphics.setFont(TextMetrics.font);
		if (clear) {
			FrameHandler.graphics.setColor(0);
			FrameHandler.graphics.fillRect(0, 0, w, h);
		}
	}

	public static void endBuffer() {
		if (screen == null) {
			return;
		}
		FrameHandler.graphics = screen;
		screen = null;
		FrameHandler.graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** Every frame ends with endBuffer's blit, so nothing is left to flush. */
	public static void flush() {
	}

	/** Meaning not visible (MallPanel passes 6746). */
	public static void useBuffer(short id) {
	}

	public static int currentBuffer() {
		return 0;
	}

	/** Copies part of the buffer to the screen while buffering is on. */
	public static void drawRegion(int srcX, int srcY, int dstX, int dstY, int w, int h) {
		if (!enabled || buffer == null || screen != null) {
			return;
		}
		FrameHandler.graphics.drawRegion(buffer, srcX, srcY, Math.min(w, buffer.getWidth() - srcX),
				Math.min(h, buffer.getHeight() - srcY), 0, dstX, dstY, Graphics.TOP | Graphics.LEFT);
	}

	/** Back to the plain drawing state before the login scene: buffer and clear off, page closed. */
	public static void reset() {
		endBuffer();
		enabled = false;
		clear = false;
		InfoBox.close();
	}
}
