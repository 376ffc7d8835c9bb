package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Animation frames (resource type 3). No caller fixes the layout; the plainest one is taken:
 * byte actionCount; per action byte frameCount; per frame short partId, short dx, short dy,
 * short width, short height, short millis. A frame draws its part (an image or group resource,
 * by id) at dx, dy from the given position and lasts millis.
 */
final class FrameResource extends Resource {
	private static final int PART = 0, DX = 1, DY = 2, WIDTH = 3, HEIGHT = 4, MILLIS = 5;

	/** [action][frame][PART..MILLIS] */
	private short[][][] frames;

	void read(DataInputStream stream) throws IOException {
		frames = new short[stream.readByte()][][];
		for (int a = 0; a < frames.length; a++) {
			frames[a] = new short[stream.readByte()][6];
			for (int f = 0; f < frames[a].length; f++) {
				for (int k = 0; k < 6; k++) {
					frames[a][f][k] = stream.readShort();
				}
			}
		}
	}

	/** index counts frames over all actions in order. */
	int getFrameWidth(int index) {
		return frameAt(index)[WIDTH];
	}

	int getFrameHeight(int index) {
		return frameAt(index)[HEIGHT];
	}

	private short[] frameAt(int index) {
		int a = 0;
		while (index >= frames[a].length) {
			index -= frames[a].length;
			a++;
		}
		return frames[a][index];
	}

	int getActionCount() {
		return frames.length;
	}

	int getFrameCount(int action) {
		return frames[action].length;
	}

	int getDuration(int action, int frame) {
		return frames[action][frame][MILLIS];
	}

	void drawFrame(Graphics g, int action, int frame, int x, int y, int transform) {
		short[] f = frames[action][frame];
		Resource.drawResource(g, f[PART], x + f[DX], y + f[DY], transform);
	}

	public void draw(Graphics g, int x, int y, int transform) {
		drawFrame(g, 0, 0, x, y, transform);
	}
}
