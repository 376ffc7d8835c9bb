/*
 * Builds resource byte streams by hand and reads them through Resource.readResource, checking that
 * each type produces the right class, id, sizes and frame data and consumes the stream exactly to
 * its end. Each stream starts with a short id and a byte type; what follows depends on the type.
 * frames is shared with SegmentCacheTest as a known 42-byte resource.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ResourceReadTest {

    static DataInputStream in(byte[] b) {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty ARGB PNG of the given size, encoded in memory.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    static byte[] frames() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // Frame resource: id 9, type 3, two actions, each a frame count then six shorts per frame;
        // 2 + 1 + 1 + 1 + 12 + 1 + 24 = 42 bytes.
        d.writeShort(9);
        d.writeByte(3);
        d.writeByte(2); // actions
        d.writeByte(1); // action 0: one frame
        short[] f0 = { 1, 0, 0, 10, 11, 50 };
        for (int i = 0; i < 6; i++) d.writeShort(f0[i]);
        d.writeByte(2); // action 1: two frames
        for (int k = 0; k < 2; k++) {
            short[] f = { 1, -5, -6, (short) (20 + k), (short) (21 + k), 200 };
            for (int i = 0; i < 6; i++) d.writeShort(f[i]);
        }
        return b.toByteArray();
    }

    @Test
    public void imageTypesReadAnEncodedImage() throws IOException {
        TestSupport.initDevice();
        // Each of these type bytes is followed by an int length and the encoded image bytes, and
        // each reads as an ImageResource of 7 by 5.
        int[] types = { 1, 5, 6, 13 };
        byte[] img = png(7, 5);
        for (int t = 0; t < types.length; t++) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeShort(42);
            d.writeByte(types[t]);
            d.writeInt(img.length);
            d.write(img);
            DataInputStream s = in(b.toByteArray());
            Resource r = Resource.readResource(s);
            assertTrue(r instanceof ImageResource);
            assertEquals(42, r.resourceId);
            assertEquals(7, Resource.getWidth(r, 0));
            assertEquals(5, Resource.getHeight(r, 0));
            // Nothing left in the stream shows the reader took exactly the declared image length.
            assertEquals(0, s.available());
            r.draw(FrameHandler.graphics, 3, 4, 2);
        }
    }

    @Test
    public void groupReadsEveryElementKind() throws IOException {
        TestSupport.initDevice();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(7);
        // Group: id 7, type 4, width 30, height 40, then a count of 7 elements, each led by its
        // kind byte.
        d.writeByte(4);
        d.writeShort(30);
        d.writeShort(40);
        d.writeByte(7);
        d.writeByte(1); d.writeShort(99); d.writeShort(1); d.writeShort(2); d.writeByte(0);      // image
        d.writeByte(2); d.writeByte(0); d.writeInt(0xff0000); d.writeShort(0); d.writeShort(0);
        d.writeShort(5); d.writeShort(5);                                                       // shape
        d.writeByte(3); d.writeShort(1); d.writeShort(1); d.writeInt(0); d.writeUTF("a");       // text
        d.writeByte(7); d.writeUTF("script");                                                    // script
        d.writeByte(8); d.writeShort(0); d.writeShort(0); d.writeShort(4); d.writeShort(4);     // touch area
        d.writeByte(9); d.writeByte(1); d.writeShort(2); d.writeShort(3);                        // marker
        d.writeByte(3); d.writeShort(2); d.writeShort(2); d.writeInt(0); d.writeUTF("last");    // text again
        DataInputStream s = in(b.toByteArray());
        GroupResource g = (GroupResource) Resource.readResource(s);
        assertEquals(0, s.available());
        assertEquals(7, g.resourceId);
        assertEquals(30, Resource.getWidth(g, 0));
        assertEquals(40, Resource.getHeight(g, 0));
        Class[] kinds = { ImageElement.class, ShapeElement.class, TextElement.class, ScriptElement.class,
                TouchArea.class, MarkerElement.class, TextElement.class };
        assertEquals(kinds.length, g.elements.size());
        for (int i = 0; i < kinds.length; i++) {
            assertSame(kinds[i], g.elements.elementAt(i).getClass());
        }
        // textElement holds the last text element read, "last", not the first.
        assertEquals("last", g.textElement.text);
        g.draw(FrameHandler.graphics, 10, 10, 0); // image 99 has no data: skipped
    }

    @Test
    public void frameResourceCountsFramesOverAllActions() throws IOException {
        DataInputStream s = in(frames());
        FrameResource f = (FrameResource) Resource.readResource(s);
        assertEquals(0, s.available());
        assertEquals(9, f.resourceId);
        assertEquals(2, f.getActionCount());
        assertEquals(2, f.getFrameCount(1));
        assertEquals(200, f.getDuration(1, 0));
        // Frames are numbered across all actions: frame 0 is action 0's (fourth short 10), frame 2
        // is action 1's second frame, whose fifth short is 21 + 1 = 22.
        assertEquals(10, Resource.getWidth(f, 0));
        assertEquals(22, Resource.getHeight(f, 2));
    }

    @Test
    public void unknownTypeGivesNull() throws IOException {
        // Id 1 with type 2: an unknown type gives null.
        assertNull(Resource.readResource(in(new byte[] { 0, 1, 2, 0, 0 })));
    }
}
