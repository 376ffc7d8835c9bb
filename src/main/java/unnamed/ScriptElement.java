package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A group element holding a script. No caller fixes the layout; the plainest one is taken: the
 * script as writeUTF. Nothing runs or reads it, so it is skipped and draws nothing.
 */
final class ScriptElement extends Resource {

	void read(DataInputStream stream) throws IOException {
		stream.readUTF();
	}

	public void draw(Graphics g, int x, int y, int transform) {
	}
}
