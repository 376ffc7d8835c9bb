package unnamed;

/** Events shown over the fief map. The events are not in the code: none is ever running. */
public final class FiefEvents {
    private FiefEvents() {
    }

    /** Called when the map enters another city; no event depends on it. */
    public static void setCity(long id) {
    }

    public static void update() {
    }

    public static void draw() {
    }

    /** -1 = no event. */
    public static int getState() {
        return -1;
    }
}
