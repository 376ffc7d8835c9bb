package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element marking a point. No caller fixes the layout; the plainest one is taken:
 * byte id, short x, short y. Nothing reads it, so it is skipped and draws nothing.
 */
final class MarkerElement extends Resource {

	void readData(DataInputStream stream) throws IOException {
		stream.readByte();
		stream.readShort();
		stream.readShort();
	}

	public void draw(Graphics g, int x, int y, int transform) {
	}
}
