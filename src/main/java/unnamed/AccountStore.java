package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;


/**
 * The saved account (one record of the "account" record store), the passport replies of the
 * account-menu path (types 0-9), notices (92), server transfer (101-103), and the account menu's
 * login, register, settings and account-manager screens, which run as text inputs and dialogs.
 */
public final class AccountStore {

    private static final String STORE = "account";

    /** Account and password of the saved login ("" when none or not remembered). */
    public static String savedAccount = "";
    public static String savedPassword = "";
    private static String savedSuffix = "";
    private static boolean remember;

    /** Account-menu screen: 0 the form, 1 register, 2 settings, 38 account manager. */
    public static int currentScreen;
    /** Screen the start screen shows next: 20 help, 48 site confirm, 55 member-centre confirm. */
    public static int pendingScreen;
    public static int rowSpacing;
    /** Text of the start menu's help page. */
    public static String helpContent = "账号：使用已注册的账号和密码登录。\n注册账号：新建一个账号。\n"
            + "游戏设置：开关音乐。\n账号管理：修改密码。";
    private static int backScreen;

    private static String account = "";
    private static String password = "";
    /** Step of the text-input flow of the open screen: 0 none, 1 first input, 2 second input. */
    private static int step;
    private static String firstInput;
    private static String lastInput;
    private static final Vector notices = new Vector();

    public static void loadSavedAccount() {
        try {
            byte[] record = DeviceInfo.readRecord(STORE);
            if (record != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                savedAccount = in.readUTF();
                savedPassword = in.readUTF();
                savedSuffix = in.readUTF();
                remember = in.readBoolean();
                // The form shows the saved login, so logging in without retyping uses it.
                account = savedAccount;
                password = savedPassword;
            }
        } catch (Exception e) {
            TimeUtil.log("account: " + e);
        }
    }

    /** Saves the login; callers pass "" as password when it is not remembered. */
    public static void save(String account, String password, String suffix, boolean rememberPassword) {
        savedAccount = account;
        savedPassword = password;
        savedSuffix = suffix;
        remember = rememberPassword;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(account);
            out.writeUTF(password);
            out.writeUTF(suffix);
            out.writeBoolean(rememberPassword);
            DeviceInfo.writeRecord(STORE, bytes.toByteArray());
        } catch (Exception e) {
            TimeUtil.log("account: " + e);
        }
    }

    public static String getAccountSuffix() {
        return savedSuffix;
    }

    public static boolean isRememberPassword() {
        return remember;
    }

    /** The saved account kind, shown as the account menu's server row. */
    public static String getServerName() {
        return savedSuffix;
    }

    /** The client-update choice: opens the download page. */
    public static void openUpdatePage() {
        TimeUtil.openUrl(Platform.getHomepage());
    }

    /** After a server list arrived. The recent servers come from the server; nothing is kept here. */
    public static void refreshHistory() {
    }

    public static int indexOf(String[] arr, String s) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    public static void setAccount(String s) {
        account = s;
    }

    public static void setPassword(String s) {
        password = s;
    }

    /** The account menu's login: passport type 0 with the typed account and password. */
    public static void login() {
        if (account.equals("") || password.equals("")) {
            DialogManager.showMessage(RoleManager.messages[3]);
            return;
        }
        DialogManager.showWaiting(RoleManager.messages[1]);
        DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
        PassportManager.scheduleLogin(0, "common/area/list.action?username=" + TimeUtil.encodeUrl(account)
                + "&password=" + TimeUtil.encodeUrl(password) + "&channelId=" + Platform.getChannelId()
                + "&cType=" + Platform.getClientType() + "&cVersion=" + Platform.getVersion() + "&target=1,2,3,91");
    }

    public static void setScreen(int s) {
        backScreen = currentScreen;
        currentScreen = s;
    }

    public static int getBackScreen() {
        return backScreen;
    }

    /** Register screen: account, then password, then passport type 1. */
    public static void openRegister() {
        currentScreen = 1;
        step = 1;
        InputHandler.resetText("regAccount");
        InputHandler.openTextInput("regAccount", "注册账号", "", 0, 3, 16, 3, false);
    }

    /** Settings screen: music on or off (settings row 2). */
    public static void openSettings() {
        currentScreen = 2;
        DialogManager.showChoice("音乐", new String[] { "musicOn", "musicOff" }, new short[] { -1, -1 },
                new String[] { "开", "关" }, DeviceInfo.getSetting(2));
    }

    /** Account manager: old password, then new password, then passport type 2. */
    public static void openAccountManager() {
        currentScreen = 38;
        step = 1;
        InputHandler.resetText("oldPassword");
        InputHandler.openTextInput("oldPassword", "原密码", "", 0, 6, 20, 3, true);
    }

    /** Fills the screen behind the account menu. */
    public static void drawBackground() {
        FrameHandler.graphics.setColor(0x1a1008);
        FrameHandler.graphics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
    }

    /** Each frame: advances the open account screen. */
    public static void poll() {
        if (currentScreen == 2) {
            int choice = DialogManager.pollResult();
            if (choice >= 0) {
                DialogManager.setVisible(false);
                if (DeviceInfo.getSetting(2) != choice) {
                    if (choice == 0) {
                        Soundtrack.enableSound();
                    } else {
                        Soundtrack.disableSound();
                    }
                }
                DeviceInfo.setSetting(2, choice);
                DeviceInfo.saveSettings();
                currentScreen = 0;
            }
        } else if (currentScreen == 1 && step > 0) {
            String text = secondInput("regAccount", "regPassword", "密码");
            if (text != null) {
                account = firstInput;
                password = text;
                PassportManager.scheduleLogin(1, "system/user/register.action?username="
                        + TimeUtil.encodeUrl(firstInput) + "&password=" + TimeUtil.encodeUrl(text)
                        + "&repeatPassword=" + TimeUtil.encodeUrl(text) + "&channelId=" + Platform.getChannelId()
                        + "&quick=0&cType=" + Platform.getClientType() + "&target=1,3,91");
            }
        } else if (currentScreen == 38 && step > 0) {
            String text = secondInput("oldPassword", "newPassword", "新密码");
            if (text != null) {
                lastInput = text;
                PassportManager.scheduleLogin(2, "system/user/password.action?username="
                        + TimeUtil.encodeUrl(savedAccount) + "&oldPassword=" + firstInput
                        + "&newPassword=" + text + "&repeatPassword=" + text);
            }
        }
    }

    /**
     * The two-input flows: the first confirmed text is kept and the second input opens; returns the
     * second text once confirmed, else null.
     */
    private static String secondInput(String firstKey, String secondKey, String secondTitle) {
        String key = step == 1 ? firstKey : secondKey;
        String text = InputHandler.getText(key);
        if (text.equals("")) {
            return null;
        }
        InputHandler.resetText(key);
        if (step == 1) {
            firstInput = text;
            step = 2;
            InputHandler.resetText(secondKey);
            InputHandler.openTextInput(secondKey, secondTitle, "", 0, 6, 20, 3, true);
            return null;
        }
        step = 0;
        return text;
    }

    /** One queued notice, or null. */
    public static String takeMessage() {
        if (notices.isEmpty()) {
            return null;
        }
        String s = (String) notices.elementAt(0);
        notices.removeElementAt(0);
        return s;
    }

    private static void notice(String s) {
        notices.addElement(s);
    }

    /** The error text of a "-n`message" reply, or null when the reply is not an error. */
    private static String error(String[] fields, String fallback) {
        if (fields.length == 0) {
            return fallback;
        }
        if (fields[0].startsWith("-") && TimeUtil.isNumber(fields[0])) {
            return fields.length > 1 ? fields[1] : fallback;
        }
        return null;
    }

    /** Login reply (as type 50): on success the session is kept and the login screen takes over. */
    public static void handleResponse0(String reply) {
        // Ends the waiting dialog; a hidden but still waiting one would keep eating every key.
        DialogManager.setWaiting(false);
        DialogManager.setVisible(false);
        String[] lines = TextUtil.splitString(reply, "\n", false);
        String[] header = TextUtil.splitString(lines[0], "`", true);
        String err = error(header, "登录失败");
        if (err != null || header.length < 2) {
            notice(err != null ? err : "登录失败");
            return;
        }
        PassportManager.setAccount(header[0]);
        PassportManager.setPassword(header[1]);
        save(account, password, savedSuffix, true);
        currentScreen = 0;
        GameStateMachine.setState(71);
        LoginScreen.initialize();
        // Same reply as type 50: the login screen goes on to the server and role steps.
        LoginScreen.onLoginReply(reply);
    }

    /** Register reply: "session`account[`password]", then the new account logs in. */
    public static void handleResponse1(String reply) {
        String[] fields = TextUtil.splitString(reply, "`", true);
        String err = error(fields, "注册失败");
        if (err != null || fields.length < 2) {
            notice(err != null ? err : "注册失败");
            currentScreen = 0;
            return;
        }
        account = fields[1];
        if (fields.length > 2) {
            password = fields[2];
        }
        save(account, password, savedSuffix, true);
        currentScreen = 0;
        notice("注册成功");
        login();
    }

    /** Password change reply: "1" is success. */
    public static void handleResponse2(String reply) {
        currentScreen = backScreen;
        if (reply.trim().equals("1")) {
            save(savedAccount, remember ? lastInput : "", savedSuffix, remember);
            // The form and the next login use the new password; a password typed on the form earlier is dropped.
            InputHandler.resetText("passWord");
            AccountMenu.passwordText = password = lastInput;
            notice("修改密码成功");
        } else {
            notice("修改密码失败");
        }
    }

    public static void handleResponse3(String reply) {
        TimeUtil.log("type 3 reply dropped");
    }

    public static void handleResponse4(String reply) {
        TimeUtil.log("type 4 reply dropped");
    }

    /** Bind-info text. */
    public static void handleResponse5(String reply) {
        if (!reply.equals("-1")) {
            notice(reply);
        }
    }

    /** Password-recovery text. */
    public static void handleResponse6(String reply) {
        if (!reply.equals("-1")) {
            notice(reply);
        }
    }

    public static void handleResponse7(String reply) {
        TimeUtil.log("type 7 reply dropped");
    }

    public static void handleResponse8(String reply) {
        TimeUtil.log("type 8 reply dropped");
    }

    public static void handleResponse9(String reply) {
        TimeUtil.log("type 9 reply dropped");
    }

    /** A notice text. */
    public static void handleResponse92(String reply) {
        notice(reply);
    }

    /** Character info on the account-menu path: the transfer flow lives on the login screen. */
    public static void handleResponse101(String reply) {
        TimeUtil.log("type 101 reply dropped");
    }

    /** Asks to move a role to another server (passport type 102). */
    public static void requestTransfer(String fromServerKey, long roleId, String toServerKey) {
        PassportManager.scheduleLogin(102, "/transfer?session=" + PassportManager.getAccount() + "&fromKey="
                + fromServerKey + "&roleId=" + roleId + "&toKey=" + toServerKey);
    }

    /** Transfer reply "code`message`status". */
    public static void handleResponse102(String reply) {
        String[] fields = TextUtil.splitString(reply, "`", true);
        if (fields.length < 3) {
            LoginScreen.showTransferResult(fields.length > 1 ? fields[1] : reply, -1, -1);
            return;
        }
        LoginScreen.showTransferResult(fields[1], TimeUtil.parseInt(fields[0]), TimeUtil.parseInt(fields[2]));
    }

    /** Transfer-info reply "code`message`status[`roleId]"; the explanation request only shows the message. */
    public static void handleResponse103(String reply) {
        String[] fields = TextUtil.splitString(reply, "`", true);
        String message = fields.length > 1 ? fields[1] : reply;
        if (TransferRequest.op == 1) {
            DialogManager.showMessage((byte) 0, message, (byte) 0);
            return;
        }
        if (fields.length > 3) {
            TransferRequest.transferInfo = TimeUtil.parseLong(fields[3]);
        }
        LoginScreen.showTransferResult(message, fields.length > 0 ? TimeUtil.parseInt(fields[0]) : -1,
                fields.length > 2 ? TimeUtil.parseInt(fields[2]) : -1);
    }

    /** Sends the activation code of a trial server (passport type 92); the reply shows as a notice. */
    public static void store(String code, boolean flag) {
        PassportManager.scheduleLogin(92, "system/user/activate.action?session=" + PassportManager.getAccount()
                + "&code=" + TimeUtil.encodeUrl(code) + "&channelId=" + Platform.getChannelId());
    }
}
