package unnamed;

import java.util.Random;

public final class MathUtil {

    private static Random random;

    static {
        random = new Random();
    }

    /**
     * Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, which is negative.
     */
    public static int abs(int paramInt) {
        return Math.abs(paramInt);
    }

    public static int max(int paramInt1, int paramInt2) {
        return Math.max(paramInt1, paramInt2);
    }

    /**
     * An exponent of 0 or below returns 1. Results past the long range wrap silently, so power(2,
     * 64) returns 0.
     */
    public static long power(int paramInt1, int paramInt2) {
        long l = 1L;
        for (int i = 0; i < paramInt2; i++) {
            l *= paramInt1;
        }
        return l;
    }

    /**
     * A random number in 0..paramInt-1 (0 when paramInt is not positive).
     */
    public static int absValue(int paramInt) {
        return paramInt > 0 ? random.nextInt(paramInt) : 0;
    }

    /**
     * Returns the first matching index, or -1 if there is none. Bytes are widened for the
     * comparison, so a value outside -128..127 never matches.
     */
    public static int indexOfByte(int paramInt, byte[] paramArrayOfByte) {
        int i = -1;
        for (int j = 0; j < paramArrayOfByte.length; j++) {
            if (paramArrayOfByte[j] == paramInt) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfShort(int paramInt, short[] paramArrayOfShort) {
        int i = -1;
        for (int j = 0; j < paramArrayOfShort.length; j++) {
            if (paramArrayOfShort[j] == paramInt) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfInt(int paramInt, int[] paramArrayOfInt) {
        int i = -1;
        for (int j = 0; j < paramArrayOfInt.length; j++) {
            if (paramArrayOfInt[j] == paramInt) {
                i = j;
                break;
            }
        }
        return i;
    }

    public static int indexOfLong(long paramLong, long[] paramArrayOfLong) {
        int i = -1;
        for (int j = 0; j < paramArrayOfLong.length; j++) {
            if (paramArrayOfLong[j] == paramLong) {
                i = j;
                break;
            }
        }
        return i;
    }
}
