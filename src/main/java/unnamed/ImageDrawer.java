package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Images by id through ResourceCache, named sprites and maps, drawn on FrameHandler.graphics.
 * An id without data measures PLACEHOLDER x PLACEHOLDER and draws nothing; a sprite without a
 * FrameResource is one still frame of MISSING_FRAME_MS.
 */
public final class ImageDrawer {
	private static final int PLACEHOLDER = 16;
	private static final int MISSING_FRAME_MS = 100;
	/** A map without art: large enough that the buildings placed on it can be scrolled to. */
	private static final int MISSING_MAP_WIDTH = 1280;
	private static final int MISSING_MAP_HEIGHT = 960;

	private static SegmentCache cache;
	private static boolean keepCache;
	private static final Hashtable sprites = new Hashtable();
	private static final Hashtable maps = new Hashtable();

	/** A named sprite. loops: -1 forever, else plays left; status 0 playing, 1 loops done. */
	private static final class Sprite {
		int res, x, y, action, frame, loops = -1, status;
		boolean visible = true;
		long time = TimeUtil.currentTime();
	}

	/** A map: its resource, scroll position and the sprites of its layer, in add order. */
	private static final class MapEntry {
		int res, scrollX, scrollY;
		Vector layer = new Vector();
	}

	// ---- images by id, cache and source

	public static int getWidth(int id, int frame) {
		Resource res = ResourceCache.get(id, true);
		return res == null ? PLACEHOLDER : Resource.getWidth(res, frame);
	}

	public static int getHeight(int id, int frame) {
		Resource res = ResourceCache.get(id, true);
		return res == null ? PLACEHOLDER : Resource.getHeight(res, frame);
	}

	/** Top-left at x, y; transform 0..7 as in Resource.drawTransformedRegion. */
	public static void drawImage(int id, int x, int y, int transform) {
		if (ResourceCache.get(id, true) != null) {
			Resource.drawResource(FrameHandler.graphics, id, x, y, transform);
		}
	}

	public static void loadImage(int id, int frame) {
		ResourceCache.get(id, true);
	}

	public static void releaseImage(int id) {
		if (!keepCache) {
			ResourceCache.remove(id);
		}
	}

	/** While true, releases leave parsed resources cached. */
	public static void setKeepCache(boolean keep) {
		keepCache = keep;
	}

	public static void collectGarbage() {
		System.gc();
	}

	/** Forgets all sprites and maps. */
	public static void reset() {
		sprites.clear();
		maps.clear();
	}

	/** Empties the resource cache. */
	public static void clear() {
		ResourceCache.clear();
	}

	/** Makes the resource source: resources come from serverUrl + resource/...?path=resourcePath. */
	public static void init(String resourcePath, String serverUrl, int chunkSize) {
		cache = new SegmentCache();
		cache.configure(serverUrl, resourcePath, chunkSize);
		ResourceCache.source = cache;
		ResourceCache.clear();
	}

	/** Opens the source made by init, so downloads start. The endpoint itself is not needed. */
	public static void loadResource(String endpoint) {
		if (cache != null) {
			cache.open();
		}
	}

	/**
	 * Fetches serverUrl + resource/...?name=path + name through the source made by init; the
	 * bytes once every segment has arrived, else null (the caller retries).
	 */
	public static byte[] download(String serverUrl, String path, String name, boolean wait) {
		if (cache == null) {
			return null;
		}
		cache.preloadNamed(serverUrl, path, name, wait);
		byte[] bytes = cache.getNamedBytes(name);
		if (bytes != null) {
			cache.evictNamed(name);
		}
		return bytes;
	}

	public static boolean isLoaded(int id) {
		return ResourceCache.contains(id);
	}

	// ---- named sprites

	/** Creates or replaces the sprite: action 0, frame 0, visible, looping forever. Always 0. */
	public static int createSprite(String name, int resId, int x, int y) {
		Sprite s = new Sprite();
		s.res = resId;
		s.x = x;
		s.y = y;
		sprites.put(name, s);
		return 0;
	}

	public static int createSprite(String name, int resId, int x, int y, boolean flag) {
		return createSprite(name, resId, x, y);
	}

	public static void removeSprite(String name, boolean releaseData) {
		Sprite s = (Sprite) sprites.remove(name);
		if (s != null && releaseData) {
			releaseImage(s.res);
		}
	}

	/** Starts action at frame 0; loops -1 plays forever, n >= 0 plays max(n, 1) times. */
	public static void setAction(String name, int action, int loops) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			s.action = action;
			s.frame = 0;
			s.loops = loops < 0 ? -1 : Math.max(loops, 1);
			s.status = 0;
			s.time = TimeUtil.currentTime();
		}
	}

	public static int getAction(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? -1 : s.action;
	}

	public static void setFrame(String name, int action, int frame, boolean flag) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			s.action = action;
			s.frame = frame % frameCount(s);
		}
	}

	public static int getFrameCount(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? 1 : frameCount(s);
	}

	/** 0 playing, 1 loops done, 2 no such sprite. */
	public static int getStatus(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? 2 : s.status;
	}

	public static void setPosition(String name, int x, int y) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			s.x = x;
			s.y = y;
		}
	}

	public static int getX(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? 0 : s.x;
	}

	public static int getY(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? 0 : s.y;
	}

	/** A hidden sprite is neither drawn nor advanced. */
	public static void setVisible(String name, boolean visible) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			s.visible = visible;
		}
	}

	public static void bindImage(String name, int resId) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			s.res = resId;
		}
	}

	/** Steps to the next frame once the current one's time is up, counting loops. */
	public static void updateSprite(String name) {
		Sprite s = (Sprite) sprites.get(name);
		if (s == null || !s.visible || s.status == 1) {
			return;
		}
		FrameResource fr = frames(s);
		long now = TimeUtil.currentTime();
		if (now - s.time < (fr == null ? MISSING_FRAME_MS : fr.getDuration(s.action, s.frame))) {
			return;
		}
		s.time = now;
		if (++s.frame < frameCount(s)) {
			return;
		}
		if (s.loops > 0 && --s.loops == 0) {
			s.frame--;
			s.status = 1;
		} else {
			s.frame = 0;
		}
	}

	/** updateSprite for every sprite. */
	public static void update() {
		for (Enumeration e = sprites.keys(); e.hasMoreElements();) {
			updateSprite((String) e.nextElement());
		}
	}

	public static void drawSprite(String name, int transform) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null && s.visible) {
			drawSprite(s, s.x, s.y, transform);
		}
	}

	public static void loadAnimation(String name) {
		Sprite s = (Sprite) sprites.get(name);
		if (s != null) {
			ResourceCache.get(s.res, true);
		}
	}

	/** The height of frame 0, or the placeholder. */
	public static int getAnimationHeight(String name) {
		Sprite s = (Sprite) sprites.get(name);
		return s == null ? PLACEHOLDER : getHeight(s.res, 0);
	}

	/** The sprite's frames, or null when its resource is missing or not a FrameResource. */
	private static FrameResource frames(Sprite s) {
		Resource res = ResourceCache.get(s.res, true);
		if (res instanceof FrameResource && s.action < ((FrameResource) res).getActionCount()) {
			return (FrameResource) res;
		}
		return null;
	}

	private static int frameCount(Sprite s) {
		FrameResource fr = frames(s);
		return fr == null ? 1 : Math.max(fr.getFrameCount(s.action), 1);
	}

	private static void drawSprite(Sprite s, int x, int y, int transform) {
		Resource res = ResourceCache.get(s.res, true);
		if (res == null) {
			return;
		}
		FrameResource fr = frames(s);
		if (fr != null) {
			if (s.frame < fr.getFrameCount(s.action)) {
				fr.drawFrame(FrameHandler.graphics, s.action, s.frame, x, y, transform);
			}
		} else if (!(res instanceof FrameResource)) {
			res.draw(FrameHandler.graphics, x, y, transform);
		}
	}

	// ---- maps

	public static void loadMap(String map, int resId, int scrollX, int scrollY) {
		MapEntry m = new MapEntry();
		m.res = resId;
		m.scrollX = scrollX;
		m.scrollY = scrollY;
		maps.put(map, m);
	}

	/** The map resource's width; a missing map counts as screen-sized. */
	public static int getMapWidth(String map) {
		Resource res = mapResource(map);
		return res == null ? MISSING_MAP_WIDTH : Resource.getWidth(res, 0);
	}

	public static int getMapHeight(String map) {
		Resource res = mapResource(map);
		return res == null ? MISSING_MAP_HEIGHT : Resource.getHeight(res, 0);
	}

	private static Resource mapResource(String map) {
		MapEntry m = (MapEntry) maps.get(map);
		return m == null ? null : ResourceCache.get(m.res, true);
	}

	public static void setScrollX(String map, int x) {
		MapEntry m = (MapEntry) maps.get(map);
		if (m != null) {
			m.scrollX = x;
		}
	}

	public static void setScrollY(String map, int y) {
		MapEntry m = (MapEntry) maps.get(map);
		if (m != null) {
			m.scrollY = y;
		}
	}

	public static void initMap(String map) {
		mapResource(map);
	}

	public static void beginLayer(String map) {
		MapEntry m = (MapEntry) maps.get(map);
		if (m != null) {
			m.layer.removeAllElements();
		}
	}

	/** Appends the sprite to the map's layer; only layer 0 and order 0 occur. */
	public static void addToLayer(String map, int layer, String sprite, int order) {
		MapEntry m = (MapEntry) maps.get(map);
		if (m != null) {
			m.layer.addElement(sprite);
		}
	}

	/** The layer keeps add order, so there is nothing to close. */
	public static void endLayer(String map) {
	}

	/** Marks the start of a map frame; nothing to do. */
	public static void beginDraw(String map) {
	}

	/** Within w x h: the map at (-scrollX, -scrollY), then its layer's visible sprites, which use map coordinates. */
	public static void drawMap(String map, int w, int h) {
		MapEntry m = (MapEntry) maps.get(map);
		if (m == null) {
			return;
		}
		Graphics g = FrameHandler.graphics;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(0, 0, w, h);
		Resource res = ResourceCache.get(m.res, true);
		if (res != null) {
			res.draw(g, -m.scrollX, -m.scrollY, 0);
		}
		for (int i = 0; i < m.layer.size(); i++) {
			Sprite s = (Sprite) sprites.get(m.layer.elementAt(i));
			if (s != null && s.visible) {
				drawSprite(s, s.x - m.scrollX, s.y - m.scrollY, 0);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** Forgets the map and its layer; releaseData also drops its resource. */
	public static void releasePackage(String name, boolean releaseData) {
		MapEntry m = (MapEntry) maps.remove(name);
		if (m != null && releaseData) {
			releaseImage(m.res);
		}
	}
}
