/*
 * Keeps the screen size in two static fields that every getter reads, so setScreenSize must run
 * first or readers see the 800 by 480 default. The parse helpers fall back to 0 instead of
 * throwing, so bad input and a real zero look the same to the caller. The validity checks,
 * rectangle test, query encoding and calendar formatting keep no state. Logging goes to standard
 * output, and opening a page or quitting goes through the GameMIDlet.instance singleton.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Time, screen size, parsing, URL encoding, logging, quit and open-URL through the MIDlet.
 */
public final class TimeUtil {

    /**
     * These defaults hold only until the canvas calls setScreenSize.
     */
    private static int screenWidth = 800;

    private static int screenHeight = 480;

    /** Called by the game canvas before any game class reads the size. */
    static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Decimal value, negatives included; 0 for null or non-numbers. */
    public static int parseInt(String s) {
        try {
            // trim lets " 42 " parse as 42. A null string, text such as "4a", or a value outside
            // the int range like "3000000000" throws inside the try and gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** An optional '-' then at least one digit. */
    public static boolean isNumber(String s) {
        if (s == null) {
            return false;
        }
        // Skip a single leading minus. A lone "-" or an empty string leaves i at the length and is
        // rejected.
        int i = s.startsWith("-") ? 1 : 0;
        if (i >= s.length()) {
            return false;
        }
        for (; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static String bytesToString(byte[] b) {
        if (b == null) {
            return null;
        }
        try {
            // If UTF-8 is unsupported, the platform's default charset decodes instead.
            return new String(b, "UTF-8");
        } catch (Exception e) {
            return new String(b);
        }
    }

    public static void log(String msg) {
        System.out.println(msg);
    }

    /** 1 when the two rectangles do not overlap, 0 when they do (touching edges overlap). */
    public static int getRectOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so shared edges count as overlap: x1=0, w1=10 and x2=10 give
        // 10 > 10 false, so the result is 0.
        if (x1 > x2 + w2 || x2 > x1 + w1 || y1 > y2 + h2 || y2 > y1 + h1) {
            return 1;
        }
        return 0;
    }

    /** Query encoding of the UTF-8 bytes: A-Z a-z 0-9 - _ . * stay, every other byte becomes %XX. */
    public static String encodeUrl(String s) {
        StringBuffer sb = new StringBuffer();
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (Exception e) {
            b = s.getBytes();
        }
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0..255 before the range checks. For example, a
            // space (32) gives nibbles 2 and 0 and becomes "%20".
            int c = b[i] & 0xff;
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_'
                    || c == '.' || c == '*') {
                sb.append((char) c);
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(c >> 4));
                sb.append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }

    public static int getDateField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.get(field);
    }

    /** A time as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        // Calendar.MONTH counts from 0, hence the +1. Calendar.getInstance uses the device's
        // default time zone.
        return c.get(Calendar.YEAR) + "-" + twoDigits(c.get(Calendar.MONTH) + 1) + "-"
                + twoDigits(c.get(Calendar.DAY_OF_MONTH)) + " " + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
                + twoDigits(c.get(Calendar.MINUTE));
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** Non-empty and only ASCII letters and digits. */
    public static boolean isValidText(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    public static void openUrl(String url) {
        try {
            GameMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
            log("openUrl: " + e);
        }
    }

    public static void exit() {
        if (GameMIDlet.instance != null) {
            // destroyApp(true) runs the MIDlet's own shutdown first, then notifyDestroyed tells
            // the platform it is done. With no instance set, nothing happens.
            GameMIDlet.instance.destroyApp(true);
            GameMIDlet.instance.notifyDestroyed();
        }
    }
}
