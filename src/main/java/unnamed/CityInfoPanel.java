package unnamed;

/**
 * City information (state 15, toolbar button 0; state 36 for its second page, which nothing
 * enters). Fire opens the city panel (result 1), the return button closes (result 0).
 */
public final class CityInfoPanel {
    private static long city = -1;

    private CityInfoPanel() {
    }

    public static void open(long mapId) {
        city = mapId;
    }

    /** 0 = close, 1 = open the city panel for getSelection(), 2 = stay. */
    public static int update() {
        if (InputHandler.isKeyPressed(65536)) {
            InputHandler.clearInput();
            return 1;
        }
        return Popup.isBack() ? 0 : 2;
    }

    public static long getSelection() {
        return city;
    }

    public static void draw() {
        int c = CityData.cityIndex(city);
        StringBuffer text = new StringBuffer();
        int[][] types = CityData.resourceTypes();
        if (c >= 0) {
            for (int i = 0; i < types[c].length; i++) {
                text.append("资源").append(types[c][i]).append(": ").append(CityData.resourceAmount(c, types[c][i])).append("  ");
            }
        }
        Popup.drawPage("城池信息 " + CityData.cityName(c), text.toString());
    }

    /** State 36: nothing enters it; 0 = close. */
    public static int updateSecondary() {
        return 0;
    }

    public static void renderSecondary() {
        Popup.drawPage("城池信息", "");
    }
}
