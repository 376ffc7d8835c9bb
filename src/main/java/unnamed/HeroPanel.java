package unnamed;

/**
 * Hero panel: fixed building 0 shows it inside the map, toolbar button 3 opens it as state 42, and
 * the mall ends a purchase in state 42. It opens and returns; the hero list is not in the first
 * commit.
 */
public final class HeroPanel {
    public static int page;
    private static int tab;

    private HeroPanel() {
    }

    public static void init() {
        page = 0;
    }

    public static void open(int tab) {
        setTab(tab);
    }

    public static void setTab(int t) {
        tab = t;
    }

    /** Would fetch the hero list; no message for it exists. */
    public static void load() {
    }

    /** 0 = close. */
    public static int update() {
        return Popup.isClose() ? 0 : -1;
    }

    public static void draw() {
        Popup.drawPage("将领", "暂无将领");
    }
}
