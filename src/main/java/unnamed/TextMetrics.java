package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and measures text with the one game font on the shared Graphics (FrameHandler.graphics).
 */
public final class TextMetrics {

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    static {
        TextUtil.setFont(font);
    }

    public static int getFontHeight() {
        return font.getHeight();
    }

    public static int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public static void setColor(int rgb) {
        FrameHandler.graphics.setColor(rgb);
    }

    public static void drawString(String s, int x, int y, int anchor) {
        Graphics g = FrameHandler.graphics;
        g.setFont(font);
        g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Wraps text to width and draws its lines from (x, y), clipped to (clipX, clipY, width, height). */
    public static void drawWrapped(String text, int x, int y, int clipX, int clipY, int width, int height) {
        drawWrapped(text, x, y, clipX, clipY, width, height, 0);
    }

    /** As above, with extra pixels between lines. */
    public static void drawWrapped(String text, int x, int y, int clipX, int clipY, int width, int height, int extra) {
        if (text == null) {
            return;
        }
        int[] clip = getClip();
        FrameHandler.graphics.clipRect(clipX, clipY, width, height);
        String[] lines = TextUtil.wrapText(text, width, 0);
        for (int i = 0; i < lines.length; i++) {
            drawString(lines[i], x, y + i * (getFontHeight() + extra), 0);
        }
        setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /** {x, y, w, h} of the current clip. */
    public static int[] getClip() {
        Graphics g = FrameHandler.graphics;
        return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
    }

    public static void setClip(int x, int y, int w, int h) {
        FrameHandler.graphics.setClip(x, y, w, h);
    }

    /** Dims a rectangle with rgb at level percent opacity. */
    public static void drawShade(int rgb, int level, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        int argb = ((level * 255 / 100) << 24) | (rgb & 0xffffff);
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        // An ARGB image blends on every Graphics; drawRGB does not on the host's off-screen images.
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) {
            FrameHandler.graphics.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void fillRect(int x, int y, int w, int h) {
        FrameHandler.graphics.fillRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        FrameHandler.graphics.drawLine(x1, y1, x2, y2);
    }
}
