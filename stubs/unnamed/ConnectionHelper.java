package unnamed;

/**
 * STAND-IN for one partner channel's own sign-in service (channels starting "Nine1"). No such
 * service is part of this build: open() only tells the player and closes the waiting dialog.
 */
public final class ConnectionHelper {

    public static void open(byte mode) {
        DialogManager.showMessage((byte) 0, "该渠道登录暂不可用，请使用账号登录", (byte) 0);
    }
}
