package unnamed;

public final class ThreadUtil {

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** The variant SegmentCache picks by a flag; nothing shows a difference. */
    public static void pause(long ms) {
        sleep(ms);
    }
}
