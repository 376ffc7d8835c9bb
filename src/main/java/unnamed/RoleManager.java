package unnamed;

/**
 * System texts, the user agreement, and the role login on the game connection.
 */
public final class RoleManager {

    /** System texts by index. */
    public static final String[] messages = new String[35];

    static {
        for (int i = 0; i < messages.length; i++) {
            messages[i] = "";
        }
        messages[1] = "正在登录，请稍候...";
        messages[3] = "账号或密码不能为空";
        messages[8] = "登录被拒绝";
        messages[9] = "账号已被封停";
        messages[10] = "登录失败，请稍后再试";
        messages[29] = "您的客户端版本过低，请更新后再登录";
        messages[32] = "该服务器已关闭";
        messages[33] = "该服务器正在维护，请稍后再试";
        messages[34] = "该服务器已满，请选择其他服务器";
    }

    /** Pages of the user agreement shown before registering. */
    public static final String[] treatyTexts = {
        "用户协议\n一、注册账号即表示您同意遵守本协议。\n二、请妥善保管您的账号和密码，因自身原因造成的损失由您自行承担。",
        "三、请勿利用游戏从事违法活动，请勿使用外挂或利用漏洞。\n四、违反本协议的账号可能被停用。\n五、本协议的解释权归运营方所有。"
    };

    /** Logs the role in on the game server (message 4101); the reply goes to LoginScreen.onAccountLogin. */
    public static void requestLogin(long roleId) {
        GameConnection.send((short) 4101, roleBody(roleId));
    }

    /** Enters a role that lives on another server (message 4102); the reply goes to LoginScreen.onLoginResult. */
    public static void enterServer(long roleId) {
        GameConnection.send((short) 4102, roleBody(roleId));
        GameConnection.connect();
    }

    private static byte[] roleBody(long roleId) {
        String key = "roleLogin";
        DataReader.openWriter(key);
        DataReader.writeLong(key, roleId);
        byte[] body = DataReader.toByteArray(key);
        DataReader.closeWriter(key);
        return body;
    }

    /** Before going back to the login or start screen: closes the game connection. */
    public static void reset() {
        GameConnection.close();
    }

    /** Each frame: a game connection that broke in the game shows the disconnect error. */
    public static void update() {
        if (GameConnection.takeLost()) {
            int state = GameStateMachine.getState();
            if (state >= 6 && state != 71) {
                GameStateMachine.showError(-5);
            }
        }
    }
}
