package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A group of elements (resource type 4), read by Resource.readResource: short width, short
 * height, byte count, then count tagged elements. Elements draw relative to the group's corner.
 */
final class GroupResource extends Resource {
	short width;
	short height;
	Vector elements = new Vector();
	/** The last text element read. */
	TextElement textElement;

	public void draw(Graphics g, int x, int y, int transform) {
		for (int i = 0; i < elements.size(); i++) {
			Resource.drawElement(g, (Resource) elements.elementAt(i), x, y, transform);
		}
	}
}
