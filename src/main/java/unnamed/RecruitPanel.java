package unnamed;

/**
 * Recruit panel. Fixed building 2 only asks for a refresh ("刷新招募将领.."); nothing opens the panel
 * (no recruit reply exists), so it only answers the map's calls.
 */
public final class RecruitPanel {
    /** ScrollList key of the recruit list. */
    public static String listId = "recruitlist";
    public static int savedIndex;
    public static int currentIndex;
    public static int selection;
    private static boolean closed;

    private RecruitPanel() {
    }

    public static void setMode(int m) {
        closed = false;
    }

    /** Would send the recruit request; no message for it exists. */
    public static void request(int page) {
    }

    /** 0 = close. */
    public static int update() {
        if (Popup.isClose()) {
            closed = true;
            return 0;
        }
        return 1;
    }

    public static boolean isClosed() {
        return closed;
    }

    public static void draw() {
        Popup.drawPage("招募将领", "暂无将领");
    }

    public static void select(int index) {
        savedIndex = index;
    }
}
