package unnamed;

/**
 * Hands every received game message to the handler that answers it, on the game thread, once per
 * frame. A reply carries the id of its request.
 */
public final class InboxProcessor {

    private static final String KEY = "msg";

    /** Dispatches all messages received since the last frame. */
    public static void process() {
        Object[] frame;
        while ((frame = GameConnection.takeMessage()) != null) {
            dispatch(((Short) frame[0]).shortValue(), (byte[]) frame[1]);
        }
    }

    static void dispatch(short id, byte[] payload) {
        if (id == 4101) {
            LoginScreen.onAccountLogin(payload);
            return;
        }
        if (id == 4103) {
            LoginScreen.onCreatePlayer(payload);
            return;
        }
        DataReader.openReader(payload, KEY);
        if (id == 4099) {
            LoginScreen.onChooseRoleMessage(KEY);
        } else if (id == 4102) {
            LoginScreen.onLoginResult(KEY);
        } else if (id == 5158) {
            LoginScreen.onCountryList(KEY);
        } else if (id == 4106) {
            LoginScreen.onCountryInfo(KEY, 0);
        } else if (id == 4107) {
            LoginScreen.onEnterGameResult(KEY);
        } else if (id == 4100) {
            // game login: 0 leaves the login screen for the game
            byte result = DataReader.readByte(KEY);
            String text = DataReader.readString(KEY);
            if (result == 0) {
                DialogManager.setWaiting(false);
                DialogManager.setVisible(false);
                GameStateMachine.setSavedState(6);
                GameStateMachine.returnToMainState();
            } else {
                DialogManager.showMessage((byte) 0, text, (byte) 0);
            }
        } else if (id == 4353) {
            MallPanel.parseGoods(KEY);
        } else if (id == 4354) {
            PurchaseDialog.onReply(KEY);
        } else if (id == 4112) {
            CityData.load(KEY);
        } else if (id == 4368) {
            GameStateMachine.resetRetryCount();
        }
        DataReader.closeReader(KEY);
    }
}
