package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image (resource types 1, 5, 6 and 13). No caller shows how the four types differ, so all
 * four read the plainest body: int length, then length bytes of an encoded image (PNG).
 */
final class ImageResource extends Resource {
	private Image image;

	/** The type is not kept: the four bodies read alike. */
	ImageResource(int type) {
	}

	void readResType1(DataInputStream stream) throws IOException {
		readImage(stream);
	}

	void readResType5(DataInputStream stream) throws IOException {
		readImage(stream);
	}

	void readResType6(DataInputStream stream) throws IOException {
		readImage(stream);
	}

	void readResType13(DataInputStream stream) throws IOException {
		readImage(stream);
	}

	private void readImage(DataInputStream stream) throws IOException {
		byte[] data = new byte[stream.readInt()];
		stream.readFully(data);
		image = Image.createImage(data, 0, data.length);
	}

	int getWidth() {
		return image.getWidth();
	}

	int getHeight() {
		return image.getHeight();
	}

	public void draw(Graphics g, int x, int y, int transform) {
		Resource.drawTransformedRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
