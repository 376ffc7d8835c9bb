/*
 * Tests ImageDrawer against ResourceCache, whose static source is either left unset or replaced by
 * BytesSource, an in-memory ResourceSource fed from a table of ids to bytes. Ids that load nothing
 * fall back to placeholders: a 16 by 16 size, a 1280-wide map, and sprites that still end their
 * loop. Ids that do load play their frames on update. tearDown unsets the source and clears both
 * the cache and the drawer, so loaded entries do not leak into the next test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

public class ImageDrawerTest {

    /** Serves resources from bytes held in the test. */
    static final class BytesSource implements ResourceSource {
        /**
         * Keys are Integer ids and values are raw bytes, which loadEntry parses with
         * Resource.readResource on every call.
         */
        final Hashtable data = new Hashtable();

        /**
         * Preloading and eviction do nothing, since each load parses the bytes from the table
         * again.
         */
        public void preloadSegments(int id, boolean flag) {
        }

        /**
         * An unknown id and a parse exception both return null, which reaches ImageDrawer as a
         * missing resource.
         */
        public Resource loadEntry(int id) {
            byte[] b = (byte[]) data.get(new Integer(id));
            try {
                return b == null ? null : Resource.readResource(new DataInputStream(new ByteArrayInputStream(b)));
            } catch (Exception e) {
                return null;
            }
        }

        public void evict(int id) {
        }
    }

    @After
    public void tearDown() {
        ResourceCache.source = null;
        ResourceCache.clear();
        ImageDrawer.reset();
    }

    /**
     * Id 3030 has no source, yet sizing, drawing, sprite creation and map loading all go ahead on
     * placeholder values instead of failing.
     */
    @Test
    public void missingIdHasPlaceholderSizeAndDrawsNothing() {
        TestSupport.initDevice();
        assertEquals(16, ImageDrawer.getWidth(3030, 0));
        assertEquals(16, ImageDrawer.getHeight(3030, 0));
        ImageDrawer.drawImage(3030, 0, 0, 0);
        ImageDrawer.createSprite("s", 3030, 1, 2);
        assertEquals(16, ImageDrawer.getAnimationHeight("s"));
        ImageDrawer.drawSprite("s", 0);
        ImageDrawer.loadMap("m", 3030, 0, 0);
        assertEquals(1280, ImageDrawer.getMapWidth("m"));
    }

    /**
     * Sprite 9 is built from ResourceReadTest.frames(). Status reads 0 while the loop plays, and 2
     * for a name never created. After setAction picks action 1 with its 2 frames, two updates 210
     * ms apart run it past its last frame, and status 1 shows it holds there.
     */
    @Test
    public void spritePlaysItsLoopsThenHolds() throws Exception {
        BytesSource src = new BytesSource();
        src.data.put(new Integer(9), ResourceReadTest.frames());
        ResourceCache.source = src;
        ImageDrawer.createSprite("s", 9, 0, 0, true);
        assertEquals(0, ImageDrawer.getStatus("s"));
        assertEquals(2, ImageDrawer.getStatus("none"));
        ImageDrawer.setAction("s", 1, 0);
        assertEquals(2, ImageDrawer.getFrameCount("s"));
        assertEquals(22, ImageDrawer.getHeight(9, 2));
        for (int i = 0; i < 2; i++) {
            Thread.sleep(210);
            ImageDrawer.update();
        }
        assertEquals(1, ImageDrawer.getStatus("s"));
        ImageDrawer.setFrame("s", 1, 5, true);
        assertEquals(1, ImageDrawer.getAction("s"));
        assertTrue(ImageDrawer.isLoaded(9));
    }

    /**
     * Id 1234 never loads, but after 110 ms updateSprite still marks the loop as ended with status
     * 1.
     */
    @Test
    public void missingSpriteStillEndsItsLoop() throws Exception {
        ImageDrawer.createSprite("s", 1234, 0, 0);
        ImageDrawer.setAction("s", 0, 0);
        Thread.sleep(110);
        ImageDrawer.updateSprite("s");
        assertEquals(1, ImageDrawer.getStatus("s"));
    }
}
