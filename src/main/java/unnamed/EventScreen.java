package unnamed;

/** Event screen (state 60, toolbar button 4). It opens and returns; no event list is in the code. */
public final class EventScreen {
    /** The state machine sets it to -1 on close. */
    public static int selectedIndex = -1;

    private EventScreen() {
    }

    public static void open(int type, int index) {
        selectedIndex = index;
    }

    /** 0 = close. */
    public static int update() {
        return Popup.isClose() ? 0 : 1;
    }

    public static void render() {
        Popup.drawPage("事件", "暂无事件");
    }

    public static void tick() {
    }
}
