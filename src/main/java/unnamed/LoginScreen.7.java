package unnamed;

public final class LoginScreen {
    public static byte state = 0;
    private static boolean enabled = true;
    private static String comListHelpKey = "comlisthelp";
    private static String itemHelpKey = "itemlisthelp";
    private static int fieldWidth;
    static int panelWidth = 360;
    static int panelHeight = 240;
    // the panel is centred on the screen
    static int panelX = (DeviceUtil.screenWidth() - panelWidth) / 2;
    static int panelY = (DeviceUtil.screenHeight() - panelHeight) / 2;
    private static int gap;
    static int footerHeight;
    private static int titleHeight;
    private static int buttonWidth;
    private static int wideButtonWidth;
    private static int buttonHalfWidth;
    static int margin2;
    private static String account = "";
    private static String password = "";
    private static boolean visible = true;

    private static int listCursor = 0;
    private static String[] bulletinUrls;
    /**
     * Sub-state of the screen, 1 to 10; processState dispatches on it.
     */
    private static byte initDone;
    private static boolean joining;
    private static int lineGap;
    private static int contentHeight;

    private static String loginListKey = "comlistLogin";
    private static String greeting = "lkjklsdjklfjklsjdflkjkls";
    private static String lastCommand = "";
    private static long lastLoginTime = 0L;
    private static String lastSelectedServer = "";
    private static String loginPort = "";
    private static long accountId;
    private static long displayPrice;
    private static byte itemType = 0;
    private static String countryName = "";
    private static String helpText = "";
    /**
     * Bounds of the login list as x, y, width, height, set in layoutLoginMenu.
     */
    public static short[] colorTable;

    private static String loginItemKey = "loginitemlist";
    private static int loginItemIndex = 0;
    private static boolean loginItemVisible;

    private static String chooseRoleKey = "comlistchooseRole";
    private static String itemChooseRoleKey = "itemlistchooserole";
    private static int chooseRoleIndex = 0;
    private static short[] chooseRoleBounds;
    private static short[] chooseRoleListBounds;
    /**
     * Order is old, new, repeat; passwordValues uses the same indexes.
     */
    private static String[] passwordFieldKeys = {"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
    private static String[] passwordValues = {"", "", ""};
    private static String accountSuffix = "";
    static String[][] stringTable;
    static byte[][] byteTable;
    private static boolean autoLogin;
    private static String activityText = "";
    private static String[] bulletinIds;
    private static String[] bulletinContents;
    private static long[] entryIds;
    private static short[] entryLevels;
    private static String[] entryNames;
    private static byte[] entryTypes;
    private static String[] entryTexts;

    private static long accountId2;
    private static String noneLabel = "无";

    // returns -1 while the screen stays open, otherwise the code of the chosen action
    private static int processState() {
        int ret;
        int k;
        if (DialogManager.isOpen) {
            // A dialog blocks every state until it reports a result. In state 6 the result returns
            // to state 1 instead of hiding the dialog.
            if (((ret = DialogManager.getResult()) >= 0 ? 1 : 0) != 0) {
                if (initDone == 6)
                    initDone = 1;
                else
                    DialogManager.setVisible(false);
            }
        } else if (initDone == 1) {
            // Rebuilds the list once bulletins have arrived. The slot order must match
            // layoutLoginMenu: a fixed row, an optional double-height row for the long notice, two
            // fixed rows, then one row per bulletin.
            if (bulletinUrls != null && bulletinUrls.length > 0 && loginItemVisible) {
                ScrollList.clearSlots(loginItemKey);
                k = BufferLimits.lineHeight - 2;
                ScrollList.register(loginItemKey, colorTable);
                ScrollList.addSlot(loginItemKey, k);
                if (autoLogin) {
                    activityText = "您的账号还未绑定，为了您账号的安全，请进行账号绑定。";
                    if (FontRenderer.stringWidth(activityText) > colorTable[2] - 5)
                        ScrollList.addSlot(loginItemKey, k * 2);
                }
                ScrollList.addSlot(loginItemKey, k);
                ScrollList.addSlot(loginItemKey, k);
                for (int i = 0; i < bulletinUrls.length; i++)
                    ScrollList.addSlot(loginItemKey, k + 5);
                // Cleared so the rebuild happens once per layoutLoginMenu.
                loginItemVisible = false;
            }
            selection:
            {
                if ((ret = DialogManager.getState()) == 0) {
                    // Commands end in a state digit: "2" activates the focused button, and "1"
                    // keeps focus on the buttons without acting.
                    if ((lastCommand = FocusManager.pollCommand(loginListKey, 3)).endsWith("2")) {
                        ret = 2;
                    } else if (lastCommand.endsWith("1")) {
                        loginItemIndex = 0;
                        ret = -1;
                        break selection;
                    }
                    // The navigation result moves focus. At 10000 or more, focus returns to the
                    // buttons. A value equal to the slot count or at most -100 gives the list
                    // focus. -1 only drops pending keys.
                    k = ScrollList.handleNavigation(loginItemKey, (loginItemIndex == 1 ? 3 : 2));
                    if (ScrollList.getSlotCount(loginItemKey) != 0)
                        if (k >= 10000) {
                            loginItemIndex = 0;
                        } else if (k == ScrollList.getSlotCount(loginItemKey)) {
                            ScrollList.getSlotCount(loginItemKey);
                            loginItemIndex = 1;
                            InputHandler.clearKeys();
                        } else if (k == -1) {
                            InputHandler.clearKeys();
                        } else if (k <= -100) {
                            loginItemIndex = 1;
                        }
                }
                if (ret == 2)
                    if (loginItemIndex == 0) {
                        // drop the trailing state digit to get the button key
                        lastCommand = lastCommand.substring(0, lastCommand.length() - 1);
                        // The array position is the return code, so a key's place here decides
                        // what the caller receives. Keys come from both layoutLoginMenu and
                        // layoutBindMenu and must match these strings exactly.
                        String[] commands = {
                            "LoginChangeAccount",
                            "passwordmanager",
                            "loginchooseservice",
                            "loginChangeRole",
                            "loginEnterGame",
                            "PassWrodBangding",
                            "passwordChange",
                            "passwordReturn",
                            "passwordEnterGame"
                        };
                        if (lastCommand.equals(commands[0])) {
                            ret = 0;
                        } else if (lastCommand.equals(commands[1])) {
                            ret = 1;
                        } else if (lastCommand.equals(commands[2])) {
                            ret = 2;
                        } else if (lastCommand.equals(commands[3])) {
                            ret = 3;
                        } else if (lastCommand.equals(commands[4])) {
                            ret = 4;
                        } else if (lastCommand.equals(commands[5])) {
                            ret = 5;
                        } else if (lastCommand.equals(commands[6])) {
                            ret = 6;
                        } else if (lastCommand.equals(commands[7])) {
                            ret = 7;
                        } else if (lastCommand.equals(commands[8])) {
                            ret = 8;
                        } else {
                            ret = -1;
                        }
                    } else if (loginItemIndex == 1) {
                        // The first rows of the list are fixed rows: two, or three when autoLogin
                        // is set. Only rows after them are bulletins, and picking one yields 9.
                        if (ScrollList.getCurrentIndex(loginItemKey) >= (autoLogin ? 3 : 2)) {
                            ret = 9;
                        } else {
                            ret = -1;
                        }
                    } else {
                        ret = -1;
                    }
                else
                    ret = -1;
            }
            // Codes 6, 3, 5 and 9 are handled inside this screen. Any other code, including -1,
            // goes back to the caller.
            if (ret == 6) {
                joining = true;
                initDone = 2;
                resetPasswordForm();
            } else if (ret == 3) {
                initDone = 3;
                // The role box is inset margin2 + 35 on each side and 10 at top and bottom. With
                // margin2 10 its width is 360 - 90 = 270.
                chooseRoleBounds =
                        new short[] {
                            (short) (panelX + margin2 + 35),
                            (short) (panelY + 10),
                            (short) (panelWidth - 2 * (margin2 + 35)),
                            (short) (panelHeight - 20)
                        };
                String[] keys = {"chooseroleselect", "chooserolereturn"};
                String[] labels = {"选择", "返回"};
                short[] btnCodes = new short[2];
                btnCodes[0] = 5979;
                btnCodes[1] = 4415;
                FocusManager.setEnabled(chooseRoleKey, true);
                FocusManager.clear(chooseRoleKey);
                ButtonRenderer.createButton(
                        keys[0],
                        28,
                        btnCodes[0],
                        btnCodes[0],
                        labels[0],
                        buttonHalfWidth);
                FocusManager.addButton(
                        chooseRoleKey,
                        keys[0],
                        chooseRoleBounds[0] + 10,
                        chooseRoleBounds[1] + chooseRoleBounds[3] - 5 - footerHeight);
                ButtonRenderer.createButton(
                        keys[1],
                        28,
                        btnCodes[1],
                        btnCodes[1],
                        labels[1],
                        buttonHalfWidth);
                FocusManager.addButton(
                        chooseRoleKey,
                        keys[1],
                        chooseRoleBounds[0]
                                + chooseRoleBounds[2]
                                - buttonHalfWidth
                                - 10,
                        chooseRoleBounds[1] + chooseRoleBounds[3] - 5 - footerHeight);
                // The list sits 5 in from the left and 3 from the top. It leaves 15 spare on the
                // right and the footer plus 13 at the bottom, where the two buttons sit.
                chooseRoleListBounds =
                        new short[] {
                            (short) (chooseRoleBounds[0] + 5),
                            (short) (chooseRoleBounds[1] + 3),
                            (short) (chooseRoleBounds[2] - 5 - 15),
                            (short)
                                    (chooseRoleBounds[3]
                                            - footerHeight
                                            - 5
                                            - 5
                                            - 3)
                        };
                // Unregistering first keeps repeated visits from stacking rows. There is one
                // 60-pixel row per entryIds element. The other entry arrays are read at the same
                // index, so they need at least that many elements.
                ScrollList.unregister(itemChooseRoleKey);
                ScrollList.register(itemChooseRoleKey, chooseRoleListBounds);
                k = entryIds.length;
                for (int i = 0; i < k; i++) ScrollList.addSlot(itemChooseRoleKey, 60);
                chooseRoleIndex = 0;
            } else if (ret == 5) {
                DialogManager.show((byte) 1, "获取绑定信息....", (byte) 0);
                PassportManager.scheduleLogin(
                        55,
                        new StringBuffer()
                                .append("system/user/bind.action?channelId=")
                                .append(ChannelInfo.getChannelId())
                                .toString());
            } else if (ret == 9) {
                initDone = 9;
                layoutBulletinList();
            } else {
                return ret;
            }
        } else if (initDone == 2) {
            // Code 3 leaves the form for the bind menu and empties all three inputs and their
            // stored values. Code 4 validates the form.
            if ((ret = handlePasswordInput()) == 3) {
                initDone = 1;
                layoutBindMenu();
                for (k = 0; k < 3; ++k) InputHandler.clearInput(passwordFieldKeys[k]);
                passwordValues = new String[] {"", "", ""};
            } else if (ret == 4) {
                // Checks run in order and stop at the first failure, so only one message shows.
                // The confirm dialog (state 7) appears only when all fields are present, match,
                // have at least 6 characters, the old one equals the stored password and the
                // format check passes.
                if (passwordValues[0].equals("")) {
                    DialogManager.show((byte) 0, "请输入有效的密码！", (byte) 0);
                } else if (passwordValues[1].equals("")) {
                    DialogManager.show((byte) 0, "请输入新密码！", (byte) 0);
                } else if (passwordValues[2].equals("")) {
                    DialogManager.show((byte) 0, "请重复输入新密码！", (byte) 0);
                } else if (!passwordValues[1].equals(passwordValues[2])) {
                    DialogManager.show((byte) 0, "重复密码与新密码不相同！", (byte) 0);
                } else if (passwordValues[1].length() < 6) {
                    DialogManager.show((byte) 0, "新密码不能少于6位！", (byte) 0);
                } else if (passwordValues[2].length() < 6) {
                    DialogManager.show((byte) 0, "重复密码不能少于6位！", (byte) 0);
                } else if (!passwordValues[0].equals(password)) {
                    DialogManager.show((byte) 0, "旧密码错误，请重新输入！", (byte) 0);
                } else if (DeviceUtil.isValidPassword(passwordValues[1])
                        && DeviceUtil.isValidPassword(passwordValues[1])
                        && DeviceUtil.isValidPassword(passwordValues[1])) {
                    initDone = 7;
                    DialogManager.show((byte) 2, "确定要更改密码吗？", (byte) 0);
                } else {
                    DialogManager.show(
                            (byte) 0,
                            "密码不符合规范！\n密码为6-12位，只能由数字和字母组成",
                            (byte) 0);
                }
            } else {
                return ret;
            }
        } else if (initDone == 3) {
            // Here chooseRoleIndex 0 means the role list has focus and 1 means the buttons do.
            // This is the reverse of loginItemIndex in state 1, where 1 means the list.
            boolean selected = false;
            if ((ret = DialogManager.getState()) == 0) {
                // Each of these two key masks jumps focus to one button and counts as a selection
                // at once.
                if (InputHandler.isPressed(131072)) {
                    chooseRoleIndex = 1;
                    FocusManager.setFocus(chooseRoleKey, 0);
                    selected = true;
                    InputHandler.clearKeys();
                } else if (InputHandler.isPressed(262144)) {
                    chooseRoleIndex = 1;
                    FocusManager.setFocus(chooseRoleKey, 1);
                    selected = true;
                    InputHandler.clearKeys();
                }
                // With the first button focused, key 1 hands focus back to the list.
                if (chooseRoleIndex == 1
                        && FocusManager.getFocus(chooseRoleKey) == 0
                        && InputHandler.isPressed(1)) {
                    chooseRoleIndex = 0;
                    InputHandler.clearKeys();
                }
                String command;
                if ((command = FocusManager.pollCommand(chooseRoleKey, (chooseRoleIndex == 1 ? 3 : 2)))
                        .endsWith("2")) {
                    ret = 2;
                } else if (command.endsWith("1")) {
                    chooseRoleIndex = 1;
                }
                k = ScrollList.handleNavigation(
                        itemChooseRoleKey, (chooseRoleIndex == 0 ? 3 : 2));
                if (ScrollList.getSlotCount(itemChooseRoleKey) != 0)
                    if (k >= 10000) {
                        chooseRoleIndex = 0;
                        selected = true;
                    } else if (k == ScrollList.getSlotCount(itemChooseRoleKey)) {
                        ScrollList.getSlotCount(itemChooseRoleKey);
                        chooseRoleIndex = 1;
                        InputHandler.clearKeys();
                    } else if (k == -1) {
                        InputHandler.clearKeys();
                    } else if (k <= -100) {
                        chooseRoleIndex = 0;
                    }
            }
            // Pressing button 0 or picking from the list stores the current role. Button 1 returns
            // without storing. Both give 0, which leads back to the login menu below.
            if (ret == 2 || selected) {
                if (chooseRoleIndex == 1) {
                    if (FocusManager.getFocus(chooseRoleKey) == 0) {
                        setSelectedRole(
                                accountId2,
                                entryIds[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryLevels[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                lastSelectedServer,
                                entryNames[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryTypes[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryTexts[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                noneLabel);
                        ret = 0;
                    } else if (FocusManager.getFocus(chooseRoleKey) == 1) {
                        ret = 0;
                    } else {
                        ret = -1;
                    }
                } else if (chooseRoleIndex == 0) {
                    setSelectedRole(
                            accountId2,
                            entryIds[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryLevels[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            lastSelectedServer,
                            entryNames[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryTypes[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryTexts[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            noneLabel);
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                ret = -1;
            }
            if (ret != 0) return ret;
            initDone = 1;
            layoutLoginMenu();
        } else if (initDone == 4) {
            // A non-zero result from the text view goes to the caller. Zero closes the view and
            // returns to the bind menu.
            if ((ret = BufferLimits.update()) != 0) return ret;
            initDone = 1;
            layoutBindMenu();
        } else if (initDone == 5) {
            // Result 0 resets the stored accounts before returning to state 1. Result 1 only
            // returns.
            if ((ret = DialogManager.getResult()) == 0) {
                AccountStore.reset();
                initDone = 1;
            } else if (ret == 1) {
                initDone = 1;
            }
        } else if (initDone == 6) {
            pollResourceUpdate();
        } else if (initDone == 7) {
            // Yes sends all three values and shows a progress dialog. No clears the form. Either
            // way the screen returns to the password form.
            if ((ret = DialogManager.getResult()) == 0) {
                initDone = 2;
                String str =
                        new StringBuffer()
                                .append(
                                        "system/user/password.action?username=")
                                .append(account)
                                .append(
                                        "&oldPassword=")
                                .append(passwordValues[0])
                                .append(
                                        "&newPassword=")
                                .append(passwordValues[1])
                                .append(
                                        "&repeatPassword=")
                                .append(passwordValues[2])
                                .toString();
                PassportManager.scheduleLogin(52, str);
                DialogManager.show((byte) 1, "正在修改密码，请稍候。。。", (byte) 0);
            } else if (ret == 1) {
                initDone = 2;
                resetPasswordForm();
            }
        } else if (initDone == 8) {
            if ((ret = DialogManager.getResult()) == 0) {
                initDone = 1;
                layoutLoginMenu();
            }
        } else if (initDone == 9) {
            // Bulletin bodies load lazily. While a body is null, a request goes out and the screen
            // stays in state 9. Otherwise state 10 shows the text.
            if ((ret = handleInput()) == 0) {
                // Maps the cursor row back to the bulletin's index. With duplicate ids the first
                // match wins.
                k = AccountStore.indexOf(
                        bulletinIds, bulletinIds[listCursor]);
                if (bulletinContents[k] == null) {
                    DialogManager.show((byte) 1, "数据请求中，请稍候！！", (byte) 0);
                    requestBulletinDetail(bulletinIds[listCursor]);
                } else {
                    initDone = 10;
                    BufferLimits.showText(bulletinContents[k], 0);
                }
            } else if (ret == 4) {
                initDone = 1;
                layoutLoginMenu();
            }
        } else if (initDone == 10) {
            // Zero closes the bulletin text and returns to the bulletin list.
            if ((ret = BufferLimits.update()) != 0) return ret;
            initDone = 9;
            layoutBulletinList();
        }
        return -1;
    }

    // stores the selected role's fields; only the first empty text field gets a default
    private static void setSelectedRole(long time, long id, int price, String server, String port, byte type, String country, String help) {
        lastLoginTime = time;
        lastSelectedServer = server;
        accountId = id;
        // Only display mode 1 at 800x480 or more scales the value. The cast keeps just the low 16
        // bits, so values outside -32768..32767 change before scaling.
        if (PlatformInfo.getDisplayMode() == 1 && BufferLimits.screenWidth >= 800 && BufferLimits.screenHeight >= 480) {
            displayPrice = ScaleUtil.scale((short)price);
        } else {
            displayPrice = price;
        }
        loginPort = port;
        itemType = type;
        countryName = country;
        helpText = help;
        if (loginPort.equals("")) {
            loginPort = "无";
        } else if (countryName.equals("")) {
            countryName = "无";
        } else if (helpText.equals("")) {
            helpText = "请选择";
        }
    }

    private static void layoutLoginMenu() {
        greeting = "您好,";
        int charCount;
        // Uses the same large-screen test as setSelectedRole. There the height comes from the
        // measured price plus one line; otherwise it is six lines.
        if (PlatformInfo.getDisplayMode() == 1 && BufferLimits.screenWidth >= 800 && BufferLimits.screenHeight >= 480) {
            charCount = NumberUtil.measureHeight((int)displayPrice, 0);
            contentHeight = charCount + BufferLimits.lineHeight;
        } else {
            contentHeight = 6 * BufferLimits.lineHeight;
        }
        DialogManager.layoutText(greeting, panelWidth - 2 * margin2 + 10);
        lineGap = 10;
        setHelpText(panelWidth, contentHeight + titleHeight + footerHeight + 5 * BufferLimits.lineHeight + 6 * lineGap);
        String[] keys =
                new String[] {
                    "LoginChangeAccount",
                    "passwordmanager",
                    "loginchooseservice",
                    "loginChangeRole",
                    "loginEnterGame"
                };
        String[] labels = new String[] {"切换账号", "密码管理", "选择区服", "角色切换", "进入游戏"};
        short[] btnCodes = new short[] {4405, 4403, 4409, 4401, 4399};
        // Matching channel prefixes get no password manager button. Two of them keep it when
        // accountSuffix equals the given value. Return codes are looked up by key, so dropping a
        // button shifts no code.
        if ((ChannelInfo.getChannelName().startsWith("dangleY") && !accountSuffix.equals("帝王号"))
                || ChannelInfo.getChannelName().startsWith("tencent")
                || (ChannelInfo.getChannelName().startsWith("XUCZB") && !accountSuffix.equals("帝王号"))
                || ChannelInfo.getChannelName().startsWith("jifengy")
                || ChannelInfo.getChannelName().startsWith("Xrenren")) {
            // these channels have no password manager button
            keys = new String[] {"LoginChangeAccount", "loginchooseservice", "loginChangeRole", "loginEnterGame"};
            labels = new String[] {"切换账号", "选择区服", "角色切换", "进入游戏"};
            btnCodes = new short[] {4405, 4409, 4401, 4399};
        }
        FocusManager.setEnabled(loginListKey, true);
        FocusManager.clear(loginListKey);
        // Gap between the small buttons: (keys.length - 1 << 2) parses as (n - 1) * 4, so the row
        // holds n - 1 buttons of 4/5 buttonWidth, and the remaining width is split into n gaps.
        // With 5 keys, panelWidth 360, margin2 10 and buttonWidth 80: (360 - 20 - 256) / 5 = 16.
        int j = (panelWidth - 2 * margin2 - (keys.length - 1 << 2) * buttonWidth / 5) / keys.length;
        int x = panelX + margin2 + j;
        // The small buttons share one row. The last key goes on its own row below, centred, at
        // wideButtonWidth.
        int y = panelY + panelHeight - titleHeight - footerHeight - 3 * lineGap - 5;
        for (int i = 0; i < keys.length; i++) {
            if (i < keys.length - 1) {
                ButtonRenderer.createButton(keys[i], 28, btnCodes[i], btnCodes[i], labels[i], 4 * buttonWidth / 5);
                FocusManager.addButton(loginListKey, keys[i], x, y);
                x += j + 4 * buttonWidth / 5;
            } else if (i == keys.length - 1) {
                x = panelX + (panelWidth - wideButtonWidth) / 2;
                y += lineGap + footerHeight;
                ButtonRenderer.createButton(keys[i], 29, btnCodes[i], btnCodes[i], labels[i], wideButtonWidth);
                FocusManager.addButton(loginListKey, keys[i], x, y);
            }
        }
        // Focus starts on the last button, the one on the lower row.
        FocusManager.setFocus(loginListKey, FocusManager.getCount(loginListKey) - 1);
        ScrollList.unregister(loginItemKey);
        // Holds the list bounds as x, y, width, height. State 1 reads width [2] to decide whether
        // the notice wraps.
        colorTable =
                new short[] {
                    (short) (panelX + margin2),
                    (short) (panelY + lineGap),
                    (short) (panelWidth - 2 * margin2 + margin2),
                    (short) (5 * BufferLimits.lineHeight + 3)
                };
        charCount = BufferLimits.lineHeight - 2;
        ScrollList.register(loginItemKey, colorTable);
        ScrollList.addSlot(loginItemKey, charCount);
        if (autoLogin) {
            activityText = "您的账号还未绑定，为了您账号的安全，请进行账号绑定。";
            int textWidth = FontRenderer.stringWidth("您的账号还未绑定，为了您账号的安全，请进行账号绑定。");
            // A notice wider than the list takes a double-height row. State 1 repeats this test
            // when rebuilding.
            if (textWidth > colorTable[2] - 5) ScrollList.addSlot(loginItemKey, charCount * 2);
        }
        ScrollList.addSlot(loginItemKey, charCount);
        ScrollList.addSlot(loginItemKey, charCount);
        // Every layout drops the old bulletins and requests page 1. loginItemVisible makes state 1
        // rebuild the list when they arrive.
        bulletinUrls = null;
        if (bulletinUrls == null) {
            requestBulletinList(1);
            loginItemVisible = true;
        }
        loginItemIndex = 0;
    }

    private static void layoutBindMenu() {
        greeting = "您好,";
        contentHeight = 5 * BufferLimits.lineHeight;
        DialogManager.layoutText(greeting, panelWidth - 2 * margin2 + 10);
        lineGap = 10;
        String[] keys =
                new String[] {
                    "PassWrodBangding",
                    "passwordChange",
                    "passwordReturn",
                    "passwordEnterGame"
                };
        String[] labels = new String[] {"手机绑定", "密码修改", "返回", "进入游戏"};
        short[] btnCodes = new short[] {4414, 4402, 4415, 4399};
        FocusManager.setEnabled(loginListKey, true);
        FocusManager.clear(loginListKey);
        // Splits the leftover width into two gaps between three buttons. With panelWidth 360,
        // margin2 10 and buttonWidth 80: (360 - 10 - 20 - 240) / 2 = 45.
        int j = (panelWidth - 10 - 2 * margin2 - 2 * buttonWidth - buttonWidth) / 2;
        int x = panelX + margin2 + 5;
        int y = panelY + panelHeight - titleHeight - footerHeight - 3 * lineGap - 5;
        for (int i = 0; i < keys.length; i++) {
            if (i < 3) {
                ButtonRenderer.createButton(keys[i], 28, btnCodes[i], btnCodes[i], labels[i], buttonWidth);
                FocusManager.addButton(loginListKey, keys[i], x, y);
                x += j + buttonWidth;
            } else if (i == 3) {
                // The fourth button goes centred on the row below at wideButtonWidth.
                x = panelX + (panelWidth - wideButtonWidth) / 2;
                y += lineGap + footerHeight;
                ButtonRenderer.createButton(keys[i], 29, btnCodes[i], btnCodes[i], labels[i], wideButtonWidth);
                FocusManager.addButton(loginListKey, keys[i], x, y);
            }
        }
    }
}
