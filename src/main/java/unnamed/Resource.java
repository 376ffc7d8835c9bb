/*
 * Decodes resources from a data stream into image, group or frame objects that share one draw
 * contract, and offers static helpers that fetch them from ResourceCache by index, read their size
 * and draw them. readResource reads an id and a type tag, then hands the rest of the record to the
 * matching subclass reader; group resources are built here from tagged elements. The size helpers
 * branch on the concrete subclass, while drawResource and drawElement delegate to the object's own
 * draw method.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Resource {
	/**
	 * Set by readResource from the leading short of each record.
	 */
	public short resourceId;

	public abstract void draw(Graphics graphics, int x, int y, int transform);

	/**
	 * Indexed by the transform argument of drawTransformedRegion, and the value found is passed on
	 * as the drawRegion transform, so the index must be 0 to 7.
	 */
	private static int[] translations = { 0, 1, 2, 3, 2, 7, 1, 4 };
	private static int[] rotationTable = { 0, 6, 4, 2 };
	private static int[] manipulationTable = { 0, 16384, 8192, 180, 16474, 90, 270, 8282 };

	/**
	 * Reads one record: a short id, a byte type, then a body whose layout depends on the type.
	 * Types 1, 5, 13 and 6 become an ImageResource with the matching reader, 4 a GroupResource and
	 * 3 a FrameResource; any other type closes the stream and returns null.
	 */
	public static Resource readResource(DataInputStream stream) throws IOException {
		Resource res = null;
		int resType = 0;
		ImageResource imgRes;
		GroupResource groupRes;
		FrameResource frameRes;
		short resId = stream.readShort();
		resType = stream.readByte();
		TimeUtil.log(new StringBuffer().append("读取资源|| resType = ").append(resType).append("   id = ").append(resId).toString());
		switch (resType) {
		case 1:
			(imgRes = new ImageResource(1)).readResType1(stream);
			res = imgRes;
			res.resourceId = resId;
			break;
		case 5:
			(imgRes = new ImageResource(5)).readResType5(stream);
			res = imgRes;
			res.resourceId = resId;
			break;
		case 13:
			(imgRes = new ImageResource(13)).readResType13(stream);
			res = imgRes;
			res.resourceId = resId;
			break;
		case 6:
			(imgRes = new ImageResource(6)).readResType6(stream);
			res = imgRes;
			res.resourceId = resId;
			break;
		case 4:
			(res = groupRes = new GroupResource()).resourceId = resId;
			groupRes.width = stream.readShort();
			groupRes.height = stream.readShort();
			int length = stream.readByte();
			for (int i = 0; i < length; i++) {
				MarkerElement markerElement;
				TouchArea ta;
				ScriptElement scriptElement;
				TextElement te;
				ShapeElement se;
				ImageElement ie;
				// A tag other than 1, 2, 3, 7, 8 or 9 adds nothing and reads no further bytes.
				byte tag = stream.readByte();
				if (tag == 1) {
					(ie = new ImageElement()).read(stream);
					groupRes.elements.addElement(ie);
				} else if (tag == 2) {
					(se = new ShapeElement()).read(stream);
					groupRes.elements.addElement(se);
				} else if (tag == 3) {
					(te = new TextElement()).read(stream);
					// When several text elements appear, this field keeps the last one, while
					// every one of them still goes into the element list.
					groupRes.textElement = te;
					groupRes.elements.addElement(te);
				} else if (tag == 7) {
					(scriptElement = new ScriptElement()).read(stream);
					groupRes.elements.addElement(scriptElement);
				} else if (tag == 8) {
					(ta = new TouchArea()).readData(stream);
					groupRes.elements.addElement(ta);
				} else if (tag == 9) {
					(markerElement = new MarkerElement()).readData(stream);
					groupRes.elements.addElement(markerElement);
				}
			}
			// Returns here directly because the id was already set when the group was created.
			return groupRes;
		case 3:
			(frameRes = new FrameResource()).read(stream);
			res = frameRes;
			res.resourceId = resId;
			break;
		default:
			stream.close();
		}
		return res;

	}

	public static Resource getResource(int index) {

		Resource res = ResourceCache.get(index, true);
		if (res != null) {
			return res;
		}
		return null;
	}

	public static ImageResource getBitmap(int index) {
		Resource res = ResourceCache.get(index, true);
		if (res != null) {
			// A resource of another subclass at this index throws ClassCastException here; an
			// index with no resource gives null.
			return (ImageResource) res;
		}
		return null;
	}

	public static GroupResource getSprite(int index) {
		Resource res = ResourceCache.get(index, true);
		if (res != null) {
			// Same cast rule as getBitmap: a non-group resource throws ClassCastException.
			return (GroupResource) res;
		}
		return null;
	}

	/**
	 * index selects a frame only for FrameResource; images and groups ignore it, and null or any
	 * other subclass gives 0.
	 */
	public static int getWidth(Resource res, int index) {
		int width = 0;
		if (res != null) {
			if (res instanceof ImageResource) {
				width = ((ImageResource) res).getWidth();
			} else if (res instanceof FrameResource) {
				width = ((FrameResource) res).getFrameWidth(index);
			} else if (res instanceof GroupResource) {
				width = ((GroupResource) res).width;
			}
		}
		return width;
	}

	public static int getHeight(Resource res, int index) {
		int height = 0;
		if (res != null) {
			if (res instanceof ImageResource) {
				height = ((ImageResource) res).getHeight();
			} else if (res instanceof FrameResource) {
				height = ((FrameResource) res).getFrameHeight(index);
			} else if (res instanceof GroupResource) {
				height = ((GroupResource) res).height;
			}
		}
		return height;
	}

	public static void drawTransformedRegion(Graphics g, Image image,
			int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor) {
		g.drawRegion(image, x_src, y_src, width, height,
				translations[transform], x_dest, y_dest, anchor);
	}

	/**
	 * Tests a w by h rectangle at (x, y) against a screen-sized view whose top-left is (xPos,
	 * yPos). Edges count as touching, so with xPos 0 and a 240-wide screen a rectangle at x = 240
	 * is still on screen.
	 */
	public static boolean isOnScreen(int xPos, int yPos, int x, int y, int w,
			int h) {
		if (x + w >= xPos && y + h >= yPos && x <= xPos + TimeUtil.getScreenWidth()
				&& y <= yPos + TimeUtil.getScreenHeight()) {
			return true;
		}
		return false;
	}

	public static void drawResource(Graphics g, int resourceIndex, int xPos,
			int yPos, int transform) {
		// A missing resource is logged with its index instead of being drawn.
		Resource res = ResourceCache.get(resourceIndex, true);
		if (res != null) {
			res.draw(g, xPos, yPos, transform);
		} else {
			TimeUtil.log(new StringBuffer().append("绘制资源为空 ： ").append(resourceIndex).toString());
		}
	}

	public static void drawElement(Graphics g, Resource element, int xPos,
			int yPos, int transform) {
		// Null elements are skipped silently.
		if (element != null) {
			element.draw(g, xPos, yPos, transform);
		}
	}

}
