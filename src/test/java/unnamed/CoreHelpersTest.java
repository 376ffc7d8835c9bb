/*
 * Checks small shared helpers: wrapping text by pixel width, tracking key and pointer edges and
 * holds across endFrame calls, and the TimeUtil number parsing, URL encoding and rectangle
 * overlap. The device and font are prepared once for the class, because wrapping measures strings
 * with TextMetrics.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreHelpersTest {

    @BeforeClass
    public static void device() {
        TestSupport.initDevice();
        TextMetrics.getFontHeight();
    }

    @Test
    public void wrapTextBreaksAtWidthAndControlCharacters() {
        // The limit is the width of three characters, so five characters split into lines of three
        // and two, and the newline starts a new line; the form feed adds a fixed line and then an
        // empty one.
        int w = TextMetrics.stringWidth("\u54c8\u54c8\u54c8");
        String[] lines = TextUtil.wrapText("\u54c8\u54c8\u54c8\u54c8\u54c8\n\u54c8\f", w, 0);
        assertArrayEquals(new String[] { "\u54c8\u54c8\u54c8", "\u54c8\u54c8", "\u54c8", "\u4e0b\u4e00\u9875", "" }, lines);
        // Empty input gives one empty line, not an empty array.
        assertArrayEquals(new String[] { "" }, TextUtil.wrapText("", w, 0));
    }

    @Test
    public void keyPressIsAnEdgeThenHeld() {
        InputHandler.endFrame();
        // A key counts as pressed only in the frame it goes down; after endFrame it counts as
        // held, and releasing it ends the hold.
        InputHandler.keyEvent(2, true);
        assertTrue(InputHandler.isKeyPressed(2));
        assertFalse(InputHandler.isKeyHeld(2));
        InputHandler.endFrame();
        assertFalse(InputHandler.isKeyPressed(2));
        assertTrue(InputHandler.isKeyHeld(2));
        InputHandler.keyEvent(2, false);
        assertFalse(InputHandler.isKeyHeld(2));
        InputHandler.keyEvent(65536, true);
        // clearInput drops a press that has not yet been seen by a frame.
        InputHandler.clearInput();
        assertFalse(InputHandler.isKeyPressed(65536));
        InputHandler.keyEvent(65536, false);
    }

    @Test
    public void pointerDownAndTapAreSeparateModes() {
        // Mode 8 matches while the pointer is down. Mode 1 matches only in the frame after
        // release, when getPointerX already gives -1, and it is gone one endFrame later.
        InputHandler.pointerEvent(50, 60, true);
        assertTrue(InputHandler.isPointerInRect(8, 40, 50, 20, 20));
        assertFalse(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
        InputHandler.endFrame();
        InputHandler.pointerEvent(52, 61, false);
        assertEquals(-1, InputHandler.getPointerX());
        assertTrue(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
        assertFalse(InputHandler.isPointerInRect(1, 0, 0, 10, 10));
        InputHandler.endFrame();
        assertFalse(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
    }

    @Test
    public void tapWithinOneFrameIsDownForAFrameThenReleased() {
        // A press and release inside one frame keep the position for that frame; the tap then
        // shows in the next frame and clears after one more endFrame.
        FrameHandler canvas = new GameStateTicker();
        InputHandler.endFrame();
        canvas.pointerPressed(50, 60);
        canvas.pointerReleased(50, 60);
        assertEquals(50, InputHandler.getPointerX());
        assertFalse(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
        InputHandler.clearInput();
        InputHandler.endFrame();
        assertEquals(-1, InputHandler.getPointerX());
        assertTrue(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
        InputHandler.endFrame();
        assertFalse(InputHandler.isPointerInRect(1, 40, 50, 20, 20));
    }

    @Test
    public void timeUtilParsesAndEncodes() {
        // parseInt gives 0 for a non-number, and isNumber rejects a lone minus sign.
        assertEquals(-12, TimeUtil.parseInt("-12"));
        assertEquals(0, TimeUtil.parseInt("x"));
        assertTrue(TimeUtil.isNumber("-3"));
        assertFalse(TimeUtil.isNumber("-"));
        // Spaces and non-ASCII characters become percent escapes of their UTF-8 bytes.
        assertEquals("a%20%E4%BD%A0", TimeUtil.encodeUrl("a \u4f60"));
        // getRectOverlap returns 0 when the rectangles overlap and 1 when they lie apart.
        assertEquals(0, TimeUtil.getRectOverlap(0, 0, 10, 10, 5, 5, 10, 10));
        assertEquals(1, TimeUtil.getRectOverlap(0, 0, 10, 10, 20, 20, 5, 5));
    }
}
