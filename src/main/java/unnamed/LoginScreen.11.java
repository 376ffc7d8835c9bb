package unnamed;

// 登录面板的绘制、登录与注册请求及其应答、服务器列表与分区的解析
public final class LoginScreen {
    public static byte chooseRoleStage;
    private static boolean loginQueued = false;
    private static boolean chatEnabled = false;
    private static short[] codes;
    private static int subKeyWidth;
    private static int inputWidth;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Centres the panel on screen. For example, an 800 pixel wide screen gives (800 - 360) / 2 =
     * 220.
     */
    static int panelX = (DeviceUtil.screenWidth() - LoginScreen.panelWidth) / 2;
    static int panelY = (DeviceUtil.screenHeight() - LoginScreen.panelHeight) / 2;
    private static String loginListKey = "comlistbeginnewlogin";
    private static int cursorTick;
    private static String sessionId = "";
    static private String account = "";
    private static String password = "";
    private static String accountRegion = "";
    private static long startTime;
    private static boolean rememberPassword = true;
    private static String optionText = "";
    private static String defaultPassword = "";
    private static boolean nameInvalid = false;
    private static String lastSelectedServer = "";
    private static byte state;
    private static byte chooseRoleMode;
    private static String accountSuffix = "";

    static String[] areaIds;
    static String[] areaNames;
    /**
     * This is 0 for the fixed groups and -100 for a real area until a server list arrives, then 0
     * or the error code -1, -2 or -3.
     */
    static byte[] areaStates;
    /**
     * The area arrays are indexed by group as in areaIds, and the per-server ones by position
     * within that group.
     */
    static String[][] areaServerNames;
    static String[][] areaServerIds;
    static String[][] areaServerNames2;
    static String[][] areaServerLabels;
    static byte[][] areaServerStates;
    static int[][] areaServerTopRecommends;
    static int[][] areaServerMergeds;
    static String[][] areaServerRoles;
    static byte[][] areaServerRedPointers;
    static String[][] areaServerHints;
    static String[][][] areaServerIcons;
    static int[][] areaServerPointers;
    private static boolean autoLogin;
    private static String accountName = "";
    private static String accountPassword = "";
    private static String currentServerName;
    private static String noneServerName = "无";
    private static String SubAddress;
    private static int errorCode;

    private static void drawLoginPanel2() {
        Images.getHeight(4466, 0);
        int checkWidth = Images.getWidth(4466, 0);

        // 绘制登录面板背景图
        Ui.drawFrame(13, panelX, panelY, panelWidth, panelHeight);
        Layout.draw(loginListKey, true, false);

        // 绘制帐号、密码标签和后缀图标
        int labelWidth = Images.getWidth(4420, 0);
        // Labels are centred with the input box, using half of what remains of panelWidth after
        // the input, the label and a 5 pixel gap.
        Images.draw(4420, panelX + (panelWidth - inputWidth - labelWidth - 5) / 2,
                Layout.getY(loginListKey, "beginAccountInput") + 3, 0);
        Images.draw(4416, panelX + (panelWidth - inputWidth - labelWidth - 5) / 2,
                Layout.getY(loginListKey, "beginpasswordInput") + 3, 0);
        Images.draw(6303, Layout.getX(loginListKey, "beginAccountSuffix") - Images.getWidth(6303, 0),
                Layout.getY(loginListKey, "beginAccountSuffix") + (subKeyWidth - Images.getHeight(6303, 0)) / 2, 0);
        TextRenderer.setColor(16777215);

        // 帐号或密码输入框有焦点时闪烁光标
        cursorTick++;
        // Focus 0 is the account field and focus 1 is the password field. The cursor shows for 20
        // of every 40 ticks.
        if ((Layout.getFocus(loginListKey) == 0 || Layout.getFocus(loginListKey) == 1) && cursorTick % 40 < 20) {
            // The counter is reset only while the cursor is visible, once it passes 300.
            if (cursorTick > 300) {
                cursorTick = 0;
            }
            TextRenderer.drawString("|", Layout.getX(loginListKey, "beginAccountInput") + 5
                    + TextRenderer.stringWidth(Layout.getFocus(loginListKey) == 0 ? account
                            : password.length() == 0 ? "" : "******"),
                    Layout.getY(loginListKey,
                            Layout.getFocus(loginListKey) == 0 ? "beginAccountInput" : "beginpasswordInput")
                            + (Images.getHeight(4434, 0) - TextRenderer.getHeight()) / 2,
                    0);
        }

        // 绘制帐号，密码和后缀输入的具体字符串
        Ui.drawString(account, Layout.getX(loginListKey, "beginAccountInput") + 5,
                Layout.getY(loginListKey, "beginAccountInput") + (subKeyWidth - FontInfo.height) / 2, 0, 16777215);
        // Any non-empty password is drawn as six stars, whatever its length.
        Ui.drawString(password.length() > 0 ? "******" : password, Layout.getX(loginListKey, "beginpasswordInput") + 5,
                Layout.getY(loginListKey, "beginpasswordInput") + (subKeyWidth - FontInfo.height) / 2, 0, 16777215);
        Ui.drawString(accountSuffix, Layout.getX(loginListKey, "beginAccountSuffix") + 5,
                Layout.getY(loginListKey, "beginAccountSuffix") + (subKeyWidth - FontInfo.height) / 2, 0, 16777215);

        Images.draw(4466, Layout.getX(loginListKey, "beginRemenberPassword"),
                Layout.getY(loginListKey, "beginRemenberPassword"), 0);
        // The label turns red (16711680, 0xFF0000) while focus 2, the checkbox, is selected.
        Ui.drawString("记住密码", Layout.getX(loginListKey, "beginRemenberPassword") + checkWidth + 3,
                Layout.getY(loginListKey, "beginRemenberPassword") - 2, 0,
                Layout.getFocus(loginListKey) == 2 ? 16711680 : 16777215);

        // 记住密码的Check框打钩
        if (rememberPassword) {
            Images.draw(4465, Layout.getX(loginListKey, "beginRemenberPassword"),
                    Layout.getY(loginListKey, "beginRemenberPassword"), 0);
        }

        // 绘制设置、忘记密码和退出按钮
        short[] buttonImages = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078};
        String[] buttonKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
                "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        // Only entries 6 to 8 are drawn here; the first three have no image (-1).
        for (int i = 6; i < 9; i++) {
            Images.draw(buttonImages[i], Layout.getX(loginListKey, buttonKeys[i]),
                    Layout.getY(loginListKey, buttonKeys[i]), 0);
        }
    }

    private static void sendLoginRequest() {
        // Clears the queued flag and raises chatEnabled until onLoginReply has parsed the server
        // list.
        loginQueued = false;
        chatEnabled = true;
        final String cType = "cType=" + GameConfig.getClientType() + "&cVersion=" + GameConfig.getVersion();
        final String channelId = AppInfo.getChannelId();
        final String target = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91";
        final String gameKey = "diwang.sanguo";

        String username = DeviceUtil.encodeUrl(account);
        String encodedPassword = DeviceUtil.encodeUrl(password);

        final StringBuffer sb = new StringBuffer();
        sb.append("common/area/list.action?");

        // The session is sent only once one is known; a null or empty value leaves it out.
        if (sessionId != null && !sessionId.equals("")) {
            sb.append("session=").append(sessionId).append("&");
        }

        sb.append("username=").append(username);

        // The region goes after an unescaped "@", so the server receives username@region.
        if (accountRegion != null && !accountRegion.equals("")) {
            sb.append("@").append(accountRegion);
        }

        sb.append("&").append("password=").append(encodedPassword);
        sb.append("&").append("channelId=").append(channelId);
        sb.append("&").append("source=").append(gameKey);

        String cType2 = cType;
        if (cType2 != null) {
            // This makes sure exactly one "&" separates the client type from the previous
            // parameter.
            if (!cType2.startsWith("&")) {
                cType2 = "&" + cType2;
            }

            sb.append(cType2);
        }
        sb.append("&").append("gameKey=").append(gameKey);
        sb.append("&target=").append(target);
        // 50 is the request id for the area list; the register request uses 51.
        Net.sendRequest(50, sb.toString());
    }

    public static void onLoginReply(String result) {
        final String[] infos2 = StringUtil.split(result, "`", true);
        // An error reply starts with a negative number. The text after the first backtick, if
        // there is one, is shown instead of the generic failure message.
        if (infos2[0].startsWith("-") && DeviceUtil.parseInt(infos2[0]) < 0) {
            if (infos2.length < 2) {
                Ui.showMessage((byte) 0, "登陆失败", (byte) 0);
            } else {
                final String message = infos2[1];
                Ui.showMessage((byte) 0, message, (byte) 0);
            }

            return;
        }

        Ui.setLoading(false);
        final String[] result2 = StringUtil.split(result, "\n", false);
        final String infos1 = result2[0];
        // Header fields are backtick-separated: session id, user id, then further fields. The last
        // two of these are a notice and a number.
        final String[] infos = StringUtil.split(infos1, "`", true);
        Net.setSessionId(infos[0]);
        Net.setUserId(infos[1]);

        // When the third header field is empty, autoLogin is set only when nextInt(10) returns 0,
        // and it is cleared in every other case.
        if (infos[2].equals("") && RandomUtil.nextInt(10) == 0) {
            Ui.setLoading(true);
            autoLogin = true;
        } else {
            autoLogin = false;
        }
        // The second-to-last header field is shown as a notice, with loading kept on, when it is
        // non-empty and the header has more than four fields.
        if (!infos[infos.length - 2].equals("") && infos.length > 4) {
            Ui.setLoading(true);
            Ui.showMessage((byte) 2, infos[infos.length - 2], (byte) 1);
        }
        DeviceUtil.parseInt(infos[infos.length - 1]);

        String[] areas2 = new String[0];
        if (!result2[1].equals("")) {
            areas2 = StringUtil.split(result2[1], "`", false);
        }
        // 前三个分组固定为最近、推荐、全部
        final String[] groupNames = new String[]{"最近", "推荐", "全部"};
        // Group indexes 0 to 2 are the fixed groups with ids "1", "2" and "3". Real areas from the
        // area line start at index 3, so 2 areas give 5 groups.
        final int areaCount = areas2.length + 3;
        areaIds = new String[areaCount];
        areaNames = new String[areaCount];
        areaStates = new byte[areaCount];
        for (int i = 0; i < areaCount; ++i) {
            if (i < 3) {
                areaIds[i] = (i + 1) + "";
                areaNames[i] = groupNames[i];
                areaStates[i] = 0;
            } else {
                final String areaName = areas2[i - 3];
                final String[] tmpInfos = StringUtil.split(areaName, ":", true);
                areaIds[i] = tmpInfos[0];
                areaNames[i] = tmpInfos[1];
                // -100 marks a real area whose state has not yet been set by onServerList.
                areaStates[i] = -100;
            }
        }

        // The reply has a header line, an area line, one line per server, then a trailing line, so
        // servers are lines 2 to length-2. For example, 6 lines give 3 servers on lines 2, 3 and
        // 4.
        final int realServerCount = result2.length - 3;
        final String[] serverAreaIds = new String[realServerCount];
        final String[] serverNames = new String[realServerCount];
        final String[] serverIds = new String[realServerCount];
        final String[] serverNames2 = new String[realServerCount];
        final String[] serverLabels = new String[realServerCount];
        final String[] serverHints = new String[realServerCount];
        final int[] serverPointers = new int[realServerCount];
        final int[] serverTopRecommends = new int[realServerCount];
        final int[] serverMergeds = new int[realServerCount];
        final byte[] serverRedPointers = new byte[realServerCount];
        final String[] serverRoles = new String[realServerCount];
        final byte[] serverStates = new byte[realServerCount];

        final int[] groupCounts = new int[areaCount];
        for (int i = 0; i < realServerCount; ++i) {
            final String areaServer = result2[i + 2];
            // Each server row needs at least twelve backtick fields: area id, name, second name,
            // label, hint, pointer, top recommend, red pointer, roles, state, merged and server
            // id.
            final String[] infos3 = StringUtil.split(areaServer, "`", true);
            serverAreaIds[i] = infos3[0];
            serverNames[i] = infos3[1];
            // 找不到所属分区的服务器归入“全部”
            int group = 2;
            for (int j = 0; j < areaIds.length; ++j) {
                if (areaIds[j].equals(serverAreaIds[i])) {
                    group = j;
                    break;
                }
            }
            ++groupCounts[group];
            serverNames2[i] = infos3[2];
            serverLabels[i] = infos3[3];
            serverHints[i] = infos3[4];
            serverPointers[i] = DeviceUtil.parseInt(infos3[5]);
            serverTopRecommends[i] = DeviceUtil.parseInt(infos3[6]);
            serverRedPointers[i] = (byte) DeviceUtil.parseInt(infos3[7]);
            serverRoles[i] = infos3[8];
            serverStates[i] = (byte) DeviceUtil.parseInt(infos3[9]);
            serverMergeds[i] = DeviceUtil.parseInt(infos3[10]);
            serverIds[i] = infos3[11];
        }

        LoginScreen.areaServerNames = new String[areaCount][];
        LoginScreen.areaServerIds = new String[areaCount][];
        LoginScreen.areaServerNames2 = new String[areaCount][];
        LoginScreen.areaServerLabels = new String[areaCount][];
        LoginScreen.areaServerStates = new byte[areaCount][];
        LoginScreen.areaServerTopRecommends = new int[areaCount][];
        LoginScreen.areaServerMergeds = new int[areaCount][];
        LoginScreen.areaServerRoles = new String[areaCount][];
        LoginScreen.areaServerRedPointers = new byte[areaCount][];
        LoginScreen.areaServerHints = new String[areaCount][];
        LoginScreen.areaServerIcons = new String[areaCount][][];
        LoginScreen.areaServerPointers = new int[areaCount][];
        final String areaServerManifestPath = "/game/" + AppInfo.getChannelId();
        for (int l = 0; l < areaCount; ++l) {
            LoginScreen.areaServerNames[l] = new String[groupCounts[l]];
            LoginScreen.areaServerIds[l] = new String[groupCounts[l]];
            LoginScreen.areaServerNames2[l] = new String[groupCounts[l]];
            LoginScreen.areaServerLabels[l] = new String[groupCounts[l]];
            LoginScreen.areaServerStates[l] = new byte[groupCounts[l]];
            LoginScreen.areaServerTopRecommends[l] = new int[groupCounts[l]];
            LoginScreen.areaServerMergeds[l] = new int[groupCounts[l]];
            LoginScreen.areaServerRoles[l] = new String[groupCounts[l]];
            LoginScreen.areaServerRedPointers[l] = new byte[groupCounts[l]];
            LoginScreen.areaServerHints[l] = new String[groupCounts[l]];
            LoginScreen.areaServerIcons[l] = new String[groupCounts[l]][];
            LoginScreen.areaServerPointers[l] = new int[groupCounts[l]];
            int index = 0;
            for (int m = 0; m < realServerCount; ++m) {
                // Servers are copied in reply order, so within a group they keep the order the
                // server sent them.
                if (serverAreaIds[m].equals(areaIds[l])) {
                    LoginScreen.areaServerNames[l][index] = serverNames[m];
                    LoginScreen.areaServerNames2[l][index] = serverNames2[m];
                    LoginScreen.areaServerLabels[l][index] = serverLabels[m];
                    LoginScreen.areaServerStates[l][index] = serverStates[m];
                    LoginScreen.areaServerTopRecommends[l][index] = serverTopRecommends[m];
                    LoginScreen.areaServerMergeds[l][index] = serverMergeds[m];
                    LoginScreen.areaServerRoles[l][index] = serverRoles[m];
                    LoginScreen.areaServerRedPointers[l][index] = serverRedPointers[m];
                    final String td = serverHints[m];
                    // The hint field is split on "Y". The first part is the hint text and any
                    // further parts become the icon list. With no extra parts, the two default
                    // paths under /game/<channel id> are used.
                    final String[] tdinfo = StringUtil.split(td, "Y", true);
                    LoginScreen.areaServerHints[l][index] = tdinfo[0];
                    if (tdinfo.length > 1) {
                        LoginScreen.areaServerIcons[l][index] = new String[tdinfo.length - 1];
                        for (int n = 0; n < tdinfo.length - 1; ++n) {
                            LoginScreen.areaServerIcons[l][index][n] = tdinfo[n + 1];
                        }
                    } else {
                        LoginScreen.areaServerIcons[l][index] = new String[]{
                                areaServerManifestPath + "/res/",
                                areaServerManifestPath + "/other/"};
                    }

                    LoginScreen.areaServerPointers[l][index] = serverPointers[m];
                    LoginScreen.areaServerIds[l][index] = serverIds[m];
                    ++index;
                }
            }
        }

        ServerHistory.refresh();
        final String lastLine = result2[result2.length - 1];
        if (lastLine != null && !lastLine.equals("") && DeviceUtil.isNumeric(lastLine)) {
            DeviceUtil.parseInt(lastLine);
        }

        // chatEnabled stays true from sendLoginRequest until the server list has been parsed here.
        chatEnabled = false;
        selectFirstServer();
        if (lastSelectedServer.equals("")) {
            lastSelectedServer = "无";
        }
        GameConfig.selectServer(SubAddress);
        // errorCode 0 switches straight to SubAddress and asks for the character. Codes 1 and 2
        // report the recent server as under maintenance or full, and reopen server choice with
        // state 3 and stage 5. Any other value requests the role list.
        if (LoginScreen.errorCode != 0) {
            if (LoginScreen.errorCode == 1) {
                Ui.showMessage((byte) 0, "您最近登录的" + noneServerName + "正在维护，请稍候再试或尝试其他服务器。", (byte) 0);
                initLayout();
                state = 3;
                chooseRoleStage = 5;
            } else if (LoginScreen.errorCode == 2) {
                Ui.showMessage((byte) 0, "您最近登录的" + noneServerName + "已人满为患，请稍候再试或尝试其他服务器。", (byte) 0);
                initLayout();
                state = 3;
                chooseRoleStage = 5;
            } else {
                chooseRoleMode = 0;
                requestRoleList(Net.getSessionId(), Net.getUserId(), AppInfo.getChannelId());
                Ui.showMessage((byte) 1, "请求角色信息。。。", (byte) 0);
            }
        } else {
            GameConfig.serverAddress = SubAddress;
            Ui.showMessage((byte) 1, "请求转服中角色信息...", (byte) 0);
            requestCharacterInfo(currentServerName);
        }

        // This runs on every branch above. The password is stored only when remember password is
        // ticked; otherwise an empty string is stored.
        AccountStore.save(account, (rememberPassword) ? password : "", accountSuffix, rememberPassword);
    }

    private static void setAreaFlags(int flag) {
        // The loop starts at 3 so the fixed groups 最近, 推荐 and 全部 keep their state.
        for (int s = 3; s < areaStates.length; ++s) {
            areaStates[s] = (byte) (flag);
        }
    }

    public static void onServerList(String result) {
        // -1, -2 and -3 are error replies. The code is written into every real area's state and
        // the server lists stay unchanged.
        if (result.equals("-1")) {
            setAreaFlags(-1);
            return;
        } else if (result.equals("-2")) {
            setAreaFlags(-2);
            return;
        } else if (result.equals("-3")) {
            setAreaFlags(-3);
            return;
        }
        // A normal reply marks all real areas as 0 before their servers are refilled.
        setAreaFlags(0);

        final String[] srsp = StringUtil.split(result, "\n", true);
        final int realServerCount = (srsp == null) ? 0 : srsp.length;
        final String[] serverAreaIds = new String[realServerCount];
        final String[] serverNames = new String[realServerCount];
        final String[] serverIds = new String[realServerCount];
        final String[] serverNames2 = new String[realServerCount];
        final String[] serverLabels = new String[realServerCount];
        final String[] serverHints = new String[realServerCount];
        final int[] serverPointers = new int[realServerCount];
        final int[] serverTopRecommends = new int[realServerCount];
        final int[] serverMergeds = new int[realServerCount];
        final byte[] serverRedPointers = new byte[realServerCount];
        final String[] serverRoles = new String[realServerCount];
        final byte[] serverStates = new byte[realServerCount];
        // This needs areaIds and the outer area arrays from an earlier onLoginReply.
        final int[] groupCounts = new int[areaIds.length];

        for (int j = 0; j < realServerCount; ++j) {
            final String[] infos = StringUtil.split(srsp[j], "`", true);
            serverAreaIds[j] = infos[0];
            serverNames[j] = infos[1];
            // 找不到所属分区的服务器归入“全部”
            int group = 2;
            for (int i = 0; i < areaIds.length; ++i) {
                if (areaIds[i].equals(serverAreaIds[j])) {
                    group = i;
                    break;
                }
            }
            ++groupCounts[group];
            serverNames2[j] = infos[2];
            serverLabels[j] = infos[3];
            serverHints[j] = infos[4];
            serverPointers[j] = DeviceUtil.parseInt(infos[5]);
            serverTopRecommends[j] = DeviceUtil.parseInt(infos[6]);
            serverRedPointers[j] = (byte) DeviceUtil.parseInt(infos[7]);
            serverRoles[j] = infos[8];
            serverStates[j] = (byte) DeviceUtil.parseInt(infos[9]);
            serverMergeds[j] = DeviceUtil.parseInt(infos[10]);
            serverIds[j] = infos[11];
        }

        final String areaServerManifestPath = "/game/" + AppInfo.getChannelId();
        for (int l = 0; l < areaIds.length; ++l) {
            int index = 0;
            for (int m = 0; m < realServerCount; ++m) {
                if (serverAreaIds[m].equals(areaIds[l])) {
                    // Arrays are allocated only for a group that has none yet. Existing ones are
                    // kept and overwritten from index 0, so they must hold at least groupCounts[l]
                    // entries.
                    if (LoginScreen.areaServerNames[l] == null || LoginScreen.areaServerNames[l].length <= 0) {
                        LoginScreen.areaServerNames[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerIds[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerNames2[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerLabels[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerStates[l] = new byte[groupCounts[l]];
                        LoginScreen.areaServerTopRecommends[l] = new int[groupCounts[l]];
                        LoginScreen.areaServerMergeds[l] = new int[groupCounts[l]];
                        LoginScreen.areaServerRoles[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerRedPointers[l] = new byte[groupCounts[l]];
                        LoginScreen.areaServerHints[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerIcons[l] = new String[groupCounts[l]][];
                        LoginScreen.areaServerPointers[l] = new int[groupCounts[l]];
                    }

                    LoginScreen.areaServerNames[l][index] = serverNames[m];
                    LoginScreen.areaServerNames2[l][index] = serverNames2[m];
                    LoginScreen.areaServerLabels[l][index] = serverLabels[m];
                    LoginScreen.areaServerStates[l][index] = serverStates[m];
                    LoginScreen.areaServerTopRecommends[l][index] = serverTopRecommends[m];
                    LoginScreen.areaServerMergeds[l][index] = serverMergeds[m];
                    LoginScreen.areaServerRoles[l][index] = serverRoles[m];
                    LoginScreen.areaServerRedPointers[l][index] = serverRedPointers[m];
                    final String td = serverHints[m];
                    final String[] tdinfo = StringUtil.split(td, "Y", true);
                    LoginScreen.areaServerHints[l][index] = tdinfo[0];
                    if (tdinfo.length > 1) {
                        LoginScreen.areaServerIcons[l][index] = new String[tdinfo.length - 1];
                        for (int n = 0; n < tdinfo.length - 1; ++n) {
                            LoginScreen.areaServerIcons[l][index][n] = tdinfo[n + 1];
                        }
                    } else {
                        LoginScreen.areaServerIcons[l][index] = new String[]{
                                areaServerManifestPath + "/res/",
                                areaServerManifestPath + "/other/"};
                    }

                    LoginScreen.areaServerPointers[l][index] = serverPointers[m];
                    LoginScreen.areaServerIds[l][index] = serverIds[m];
                    ++index;
                }
            }
        }
        resetServerList();
    }

    private static void sendRegisterRequest(final String username,
            final String password, final String repeatPassword,
            final String verifyCode, final int quick) {
        final String cType = "cType=" + GameConfig.getClientType();
        // A quick registration adds target 4 to the requested targets.
        final String target = quick == 1 ? "1,3,4,91" : "1,3,91";
        final String channelId = AppInfo.getChannelId();
        final String gameKey = "diwang.sanguo";
        final StringBuffer sb = new StringBuffer();
        sb.append("system/user/register.action?");
        sb.append("username=").append(DeviceUtil.encodeUrl(username));
        sb.append("&").append("password=").append(DeviceUtil.encodeUrl(password));
        sb.append("&").append("repeatPassword=").append(DeviceUtil.encodeUrl(repeatPassword));
        sb.append("&").append("channelId=").append(channelId);
        sb.append("&").append("source=").append(gameKey);
        sb.append("&").append("quick=").append(quick);

        String cType2 = cType;
        if (cType2 != null) {
            if (!cType2.startsWith("&")) {
                cType2 = "&" + cType2;
            }
            sb.append(cType2);
        }
        sb.append("&target=").append(target);
        Net.sendRequest(51, sb.toString());
    }

    public static void onRegisterReply(final String result) {

        // -1 means the name exists, -8 means registration is closed and -9 is any other error.
        // Each one is shown and handling stops here.
        if (result.equals("-1")) {
            optionText = "注册失败，用户名已存在。";
            DeviceUtil.log("注册失败，用户名已存在。");
            Ui.showMessage((byte) 0, "注册失败，用户名已存在。", (byte) 1);
            return;
        } else if (result.equals("-8")) {
            optionText = "注册失败，注册已关闭。";
            DeviceUtil.log("注册失败，注册已关闭。");
            Ui.showMessage((byte) 0, "注册失败，注册已关闭。", (byte) 1);
            return;
        } else if (result.equals("-9")) {
            optionText = "注册失败，其它错误。";
            DeviceUtil.log("注册失败，其它错误。");
            Ui.showMessage((byte) 0, "注册失败，其它错误。。", (byte) 1);
            return;
        }
        nameInvalid = true;

        DeviceUtil.log("注册成功");

        // A success reply is the session id, the account name and optionally a password. Without
        // the third field, defaultPassword is used.
        final String[] infos = StringUtil.split(result, "`", true);
        Net.setSessionId(infos[0]);
        accountName = infos[1];
        if (infos.length >= 3) {
            accountPassword = infos[2];
        } else {
            accountPassword = defaultPassword;
        }
        Ui.setLoading(false);

        final StringBuffer sb = new StringBuffer();
        sb.append("注册成功!\n");
        sb.append("账号:").append(accountName).append("\n");
        sb.append("密码:").append(accountPassword).append("\n");
        sb.append("是否登录游戏");
        sb.toString();

        // The new credentials become the current login, so the login request below uses them.
        account = accountName;
        password = accountPassword;
        AccountStore.save(accountName, rememberPassword ? accountPassword : "", accountSuffix, rememberPassword);
        Ui.showMessage((byte) 1, "通行证登入，请稍候...", (byte) 0);
        // The timeout grows with the number of addresses: 3 addresses give (3 + 1) * 30000 =
        // 120000.
        Ui.setTimeout((GameConfig.addresses.length + 1) * 30000);
        sendLoginRequest();
    }
}
