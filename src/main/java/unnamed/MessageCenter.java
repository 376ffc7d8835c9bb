package unnamed;

/**
 * Message centre: state 22 (fixed building 4) and, in the map, sub-panel 12. It opens and returns;
 * no message carries notices or mail, so there is never a notice.
 */
public final class MessageCenter {
    private static byte state;

    private MessageCenter() {
    }

    public static void open() {
        state = 0;
    }

    /**
     * 0 = close. The map ignores the result of its sub-panel 12, so closing there also hands the
     * map back its input.
     */
    public static int update() {
        if (Popup.isClose()) {
            if (GameStateMachine.getState() == 9) {
                FiefMapScreen.state = 0;
            }
            return 0;
        }
        return 1;
    }

    public static void draw() {
        Popup.drawPage("消息", "暂无消息");
    }

    public static void tick() {
    }

    /** -1 = no notice. */
    public static int getNoticeId() {
        return -1;
    }

    public static void setState(byte s) {
        state = s;
    }

    /** Would ask for the notice text; no message for it exists. */
    public static void request() {
    }
}
