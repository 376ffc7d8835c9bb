package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element drawing a line of text. No caller fixes the layout; the plainest one is taken:
 * short x, short y, int rgb, then the text as writeUTF.
 */
final class TextElement extends Resource {
	private short x;
	private short y;
	private int rgb;
	String text;

	void read(DataInputStream stream) throws IOException {
		x = stream.readShort();
		y = stream.readShort();
		rgb = stream.readInt();
		text = stream.readUTF();
	}

	public void draw(Graphics g, int x0, int y0, int transform) {
		g.setColor(rgb);
		g.drawString(text, x0 + x, y0 + y, Graphics.TOP | Graphics.LEFT);
	}
}
