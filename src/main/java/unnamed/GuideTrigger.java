package unnamed;

/** Starts a tutorial by id. The tutorials are not in the code: none ever starts. */
public final class GuideTrigger {
    private GuideTrigger() {
    }

    public static boolean trigger(byte id) {
        return false;
    }
}
