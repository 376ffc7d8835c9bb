package unnamed;

/** Store panel (state 24, fixed building 8). It opens and returns. */
public final class StorePanel {
    private StorePanel() {
    }

    public static void open() {
    }

    /** Negative = close. */
    public static int update() {
        return Popup.isClose() ? -1 : 0;
    }

    public static void render() {
        Popup.drawPage("商店", "暂无内容");
    }
}
