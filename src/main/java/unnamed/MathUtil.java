/*
 * Small static helpers: absolute value and maximum through Math, an integer power by repeated
 * multiplication, a bounded random number from one shared Random, and linear searches over
 * primitive arrays.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {

    private static Random random;

    static {
        random = new Random();
    }

    public static int abs(int value) {
        return Math.abs(value);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * Multiplies exponent times, so a zero or negative exponent returns 1 and a result past the
     * long range wraps; power(2, 10) gives 1024.
     */
    public static long power(int base, int exponent) {
        long result = 1L;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    /**
     * A random number in 0..bound-1 (0 when bound is not positive).
     */
    public static int randomInt(int bound) {
        return bound > 0 ? random.nextInt(bound) : 0;
    }

    /**
     * Returns the first index whose value equals key, or -1 when none does or the array is empty;
     * byte and short values are widened to int for the comparison.
     */
    public static int indexOfByte(int key, byte[] values) {
        int i = -1;
        for (int j = 0; j < values.length; j++) {
            if (values[j] == key) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfShort(int key, short[] values) {
        int i = -1;
        for (int j = 0; j < values.length; j++) {
            if (values[j] == key) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfInt(int key, int[] values) {
        int i = -1;
        for (int j = 0; j < values.length; j++) {
            if (values[j] == key) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfLong(long key, long[] values) {
        int i = -1;
        for (int j = 0; j < values.length; j++) {
            if (values[j] == key) {
                i = j;
                break;
            }
        }
        return i;
    }
}
