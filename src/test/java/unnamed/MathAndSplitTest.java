/*
 * Checks the small helpers in TextUtil and MathUtil: splitting on a separator with and without
 * empty pieces, the range of randomInt, and the first-match index searches.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathAndSplitTest {

    @Test
    public void splitStringKeepsOrDropsEmptyPieces() {
        assertArrayEquals(new String[] { "a", "", "b" }, TextUtil.splitString("a``b", "`", false));
        // With the flag true, empty pieces are dropped, including the one after the trailing
        // separator.
        assertArrayEquals(new String[] { "a", "b" }, TextUtil.splitString("a``b`", "`", true));
    }

    @Test
    public void randomIntIsInRange() {
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 500; i++) {
            int n = MathUtil.randomInt(5);
            assertTrue(n >= 0 && n < 5);
            seen[n] = true;
        }
        for (int i = 0; i < 5; i++) {
            assertTrue(seen[i]);
        }
        // A bound of 0 gives 0 rather than an error.
        assertEquals(0, MathUtil.randomInt(0));
    }

    @Test
    public void indexSearchesFindFirstOrMinusOne() {
        assertEquals(1, MathUtil.indexOfShort(7, new short[] { 3, 7, 7 }));
        // (byte) 200 is stored as -56, so searching for the int 200 finds no match and gives -1.
        assertEquals(-1, MathUtil.indexOfByte(200, new byte[] { (byte) 200 }));
        assertEquals(2, MathUtil.indexOfLong(9L, new long[] { 1L, 2L, 9L }));
    }
}
