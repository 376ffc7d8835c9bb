package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element marking a touch rectangle. No caller fixes the layout; the plainest one is
 * taken: short x, short y, short w, short h. Nothing reads it, so it is skipped and draws nothing.
 */
final class TouchArea extends Resource {

	void readData(DataInputStream stream) throws IOException {
		for (int i = 0; i < 4; i++) {
			stream.readShort();
		}
	}

	public void draw(Graphics g, int x, int y, int transform) {
	}
}
