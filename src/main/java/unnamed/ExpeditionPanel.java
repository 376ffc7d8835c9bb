package unnamed;

/** Expedition panel (state 32, fixed building 9). It opens and returns to the saved main state. */
public final class ExpeditionPanel {
    private ExpeditionPanel() {
    }

    public static void open() {
    }

    public static void update() {
        if (Popup.isClose()) {
            GameStateMachine.returnToMainState();
        }
    }

    public static void render() {
        Popup.drawPage("出征", "暂无内容");
    }
}
