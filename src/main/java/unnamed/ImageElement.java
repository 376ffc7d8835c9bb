package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element showing an image resource. No caller fixes the layout; the plainest one is
 * taken: short imageId, short x, short y, byte transform.
 */
final class ImageElement extends Resource {
	private short imageId;
	private short x;
	private short y;
	private byte transform;

	void read(DataInputStream stream) throws IOException {
		imageId = stream.readShort();
		x = stream.readShort();
		y = stream.readShort();
		transform = stream.readByte();
	}

	public void draw(Graphics g, int x0, int y0, int location) {
		Resource.drawResource(g, imageId, x0 + x, y0 + y, transform);
	}
}
