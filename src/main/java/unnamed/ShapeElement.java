package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element drawing a shape. No caller fixes the layout; the plainest one is taken:
 * byte kind (0 filled rectangle, 1 outline, 2 line from x, y to x + w, y + h), int rgb,
 * short x, short y, short w, short h.
 */
final class ShapeElement extends Resource {
	private byte kind;
	private int rgb;
	private short x;
	private short y;
	private short w;
	private short h;

	void read(DataInputStream stream) throws IOException {
		kind = stream.readByte();
		rgb = stream.readInt();
		x = stream.readShort();
		y = stream.readShort();
		w = stream.readShort();
		h = stream.readShort();
	}

	public void draw(Graphics g, int x0, int y0, int transform) {
		g.setColor(rgb);
		if (kind == 0) {
			g.fillRect(x0 + x, y0 + y, w, h);
		} else if (kind == 1) {
			g.drawRect(x0 + x, y0 + y, w, h);
		} else if (kind == 2) {
			g.drawLine(x0 + x, y0 + y, x0 + x + w, y0 + y + h);
		}
	}
}
