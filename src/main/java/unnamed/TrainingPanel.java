package unnamed;

/** Training panel (state 26, fixed building 1). It opens and returns to the saved main state. */
public final class TrainingPanel {
    private TrainingPanel() {
    }

    public static void init() {
    }

    public static void open(int tab) {
    }

    public static void update() {
        if (Popup.isClose()) {
            GameStateMachine.returnToMainState();
        }
    }

    public static void render() {
        Popup.drawPage("训练", "暂无内容");
    }
}
