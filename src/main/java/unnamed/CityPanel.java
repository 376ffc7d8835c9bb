package unnamed;

/**
 * City panel: state 12 (fixed buildings 3, 5, 6, 7 open tabs 2..5), state 40, and inside the fief
 * map the building panel of a slot (sub-panel 8) and the city list (sub-panel 2). The tabs'
 * contents are not in the code: they open and return.
 */
public final class CityPanel {
    private static long city = -1;
    private static int tab;
    private static long buildingCity = -1;
    private static int building = -1;
    private static int selectedCity;

    private CityPanel() {
    }

    public static void reset() {
        tab = 0;
    }

    public static void setCity(long id) {
        city = id;
    }

    public static void openTab(int t) {
        tab = t;
    }

    /** State 12; the state machine ignores the result, so closing returns by itself. */
    public static void update() {
        if (Popup.isClose()) {
            GameStateMachine.returnToMainState();
        }
    }

    public static void render() {
        Popup.drawPage("城池 " + CityData.cityName(CityData.cityIndex(city)), "第" + tab + "页 暂无内容");
    }

    /** State 40: nothing enters it; 0 = close. */
    public static int updateSecondary() {
        return 0;
    }

    public static void renderSecondary() {
        Popup.drawPage("城池", "");
    }

    public static void prepareBuilding() {
        building = -1;
    }

    /** b indexes CityData's buildings of the city; -1 is an empty slot. */
    public static void setBuilding(long mapId, int b) {
        buildingCity = mapId;
        building = b;
    }

    /** 0 = close. */
    public static int updateBuilding() {
        return Popup.isClose() ? 0 : 1;
    }

    public static void drawBuilding() {
        int c = CityData.cityIndex(buildingCity);
        if (CityData.buildingId(c, building) < 0) {
            Popup.drawPage("建筑", "空地");
            return;
        }
        String text = "类型 " + CityData.buildingType(c, building) + "  等级 " + CityData.buildingLevel(c, building);
        int state = CityData.buildingState(c, building);
        if (state == 2 || state == 3) {
            text = text + "  " + (state == 2 ? "升级中" : "运作中") + " 剩余 " + CityData.remainingMillis(c, building) / 1000 + " 秒";
        }
        Popup.drawPage("建筑", text);
    }

    public static void openCityList(int a, int b) {
        selectedCity = CityData.cityIndex(FiefMapScreen.getMapId());
        if (selectedCity < 0) {
            selectedCity = 0;
        }
    }

    /** 0 = close, 1 = a city was chosen (getSelectedCity), 2 = still open. */
    public static int updateCityList() {
        int count = CityData.cities().length;
        if (InputHandler.isKeyPressed(1) && selectedCity > 0) {
            selectedCity--;
        } else if (InputHandler.isKeyPressed(2) && selectedCity < count - 1) {
            selectedCity++;
        } else if (InputHandler.isKeyPressed(65536) && count > 0) {
            InputHandler.clearInput();
            return 1;
        } else if (Popup.isBack()) {
            return 0;
        } else {
            for (int i = 0; i < count; i++) {
                if (InputHandler.isPointerInRect(1, 20, rowY(i), TimeUtil.getScreenWidth() - 40, rowHeight())) {
                    selectedCity = i;
                    InputHandler.clearInput();
                    return 1;
                }
            }
        }
        return 2;
    }

    /** Index into CityData.cities(). */
    public static int getSelectedCity() {
        return selectedCity;
    }

    public static void drawCityList() {
        Popup.drawPage("城池列表", "");
        int w = TimeUtil.getScreenWidth() - 40;
        for (int i = 0; i < CityData.cities().length; i++) {
            DialogManager.drawPanel(i == selectedCity ? 3 : 5, 20, rowY(i), w, rowHeight());
            DialogManager.drawText(CityData.cityName(i), 30, rowY(i) + 8, 0, i == selectedCity ? 8321219 : 16777215);
        }
    }

    /** Called with 0 when an upgrade finishes; the panel reads CityData when drawn, so nothing to do. */
    public static void refresh(int what, long mapId) {
    }

    private static int rowHeight() {
        return TextMetrics.getFontHeight() + 16;
    }

    private static int rowY(int i) {
        return 20 + 3 * TextMetrics.getFontHeight() + i * (rowHeight() + 4);
    }
}
