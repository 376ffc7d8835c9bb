package unnamed;

// 登录屏幕（login state machine 主类）
// 管理游戏登录流程的所有状态：服务器选择、登录请求、角色创建、角色选择、国家选择等
public final class LoginScreen {
    public static byte state;
    private static byte connectRetries = -1; // 连接配置倒计数，小于 0 表示未启用
    private static boolean inSubScreen;
    private static byte applState;
    private static boolean firstShow = true;
    private static String comListHelpKey = "comlisthelp";
    private static String itemHelpKey = "itemlisthelp";
    private static short[] helpBounds;
    private static int helpMode;
    private static String[] comListNames;
    private static int helpOffset;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Computed once when the class loads: on a 480-wide screen the 360-wide panel starts at x 60.
     * Later changes to the screen size are not picked up.
     */
    static int panelX = (DeviceUtil.getScreenWidth() - panelWidth) / 2;  // 面板左边距（x居中）
    static int panelY = (DeviceUtil.getScreenHeight() - panelHeight) / 2; // 面板上边距（y居中）
    private static String loginListKey = "comlistbeginnewlogin";
    private static int lineHeight;
    private static int lineSpacing;
    private static int buttonHeight;
    private static int textMargin;
    private static int buttonWidth;
    static int margin;
    private static String noticeText = "";
    private static String account = "";
    private static String password = "";
    private static String extraInput = "";
    private static int loginFocus;
    private static boolean rememberPassword = true;
    private static short[] imageIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    private static byte repairState;
    private static byte repairStateMenu = 1;
    private static byte repairStateConfirm = 2;
    private static byte registerStep;
    private static String registerError = "";
    private static String registerListKey = "comlistregedit";
    private static String registerAccount = "";
    private static String registerPassword = "";
    private static String registerPasswordAgain = "";
    private static boolean agreeTerms = true;
    private static int registerFocus;
    private static byte treatyPage = 0;
    private static byte treatyFocus;
    private static String[] treatyPages;
    private static int treatyWidth;
    private static int treatyHeight;
    private static boolean roleNameEditing = false;
    private static String roleName = "";
    private static int roleType;
    private static long defaultCountryId = 1L;
    private static boolean countryJoining;
    private static String roleServerId = "";
    private static long roleId;
    public static short[] uiFrames;
    private static byte serverScreenStep;
    private static byte roleChoiceState;
    private static byte loginRequestType;
    private static int serverTabMode;
    private static String serviceListKey = "servicelist";
    private static int serverGroupIndex;
    private static byte countryScreenStep;
    private static byte countryNextStep;
    private static String[] countryNames;
    private static String countryLabelKey = "lablecountrychoose";
    private static String countryListKey = "comlistcountrychoose";
    private static int countryIndex;
    private static boolean countryLoading;
    private static long countryRequestTime;
    private static int countryTimeout;
    private static byte bindStep;
    static byte displayMode;
    private static short[][] activationButtons;
    private static byte activationFocus;
    private static String activationCode;
    static byte transferStep;
    private static int transferIndex = 0;
    private static short[][] loginButtons;
    private static String accountSuffix = "";
    static String[] serverGroupKeys;
    static String[] serverGroupNames;
    static String[][] serverTitles;
    static String[][] serverIds;
    static String[][] serverNames;
    static String[][] serverAddresses;
    static byte[][] serverStates; // 0 正常，1 维护，2 人满
    static int[][] serverNumbers;
    static int[][] serverTypes;
    static String[][] serverInfos;
    static byte[][] serverMarks;
    static String[][] serverLinks;
    static String[][][] serverDetails;
    static int[][] serverCounts;
    private static long selectedCountryId = 1L;
    private static long[] countryIds;
    private static String[] countryIntros;
    private static String lastServerId = "";
    private static String selectedServerId;
    private static String selectedServerName = "\u65e0";
    private static String selectedAddress;
    private static int selectedServerState;
    private static short cloudWidth = 0;
    private static String[] cloudNames = {"bak_yun0", "bak_yun1"};
    private static String[] soldierNames = {"Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4", "Bak_soldier5",
            "Bak_soldier6", "Bak_soldier7", "Bak_soldier8"};
    /**
     * These positions, like horsePositions, use InfoBox.offsetX as it is when the class loads.
     */
    private static short[] soldierX = {(short) (InfoBox.offsetX + 350), (short) (InfoBox.offsetX + 410), (short) (InfoBox.offsetX + 320), (short) (InfoBox.offsetX + 350),
            (short) (InfoBox.offsetX + 385), (short) (InfoBox.offsetX + 320), (short) (InfoBox.offsetX + 450), (short) (InfoBox.offsetX + 360)};
    private static String horseName1 = "Bak_horse1";
    private static String horseName2 = "Bak_horse2";
    private static short[][] horsePositions = {{(short) (InfoBox.offsetX + 150), 500}, {(short) (InfoBox.offsetX + 110), 540}};
    private static String[] fireNames = {"Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5", "Bak_fire6"};
    private static short[] fireX = {185, 414, 185, 414, 547, 547};
    private static short fireBallFloor = 365;
    private static String[] fireBallNames = {"Bak_fireball1", "Bak_fireball2"};
    private static short[] fireBallStart;
    private static short fireOffset;
    private static short cloudOffset;
    private static short armyOffset;
    private static long lastFrameTime;
    private static short[] sceneOrigin;

    /**
     * Runs one frame of the login screen. It advances and draws the animated background, then
     * handles input for the current state. Returns -1 except in state 9, which returns
     * updateSubScreen's result.
     */
    public static int updateScreen() {
        // 背景动画，每 30 毫秒推进一帧
        if (GameStateMachine.getGameTime() - lastFrameTime >= 30L) {
            lastFrameTime = GameStateMachine.getGameTime();
            fireOffset++;
            cloudOffset += 2;
            armyOffset -= 5;
            // While cloudWidth is 0, both fire and cloud offsets reset to 0 every tick, so those
            // sprites stay put.
            if (fireOffset >= cloudWidth) {
                fireOffset = 0;
            }
            if (cloudOffset >= cloudWidth) {
                cloudOffset = 0;
            }
            // armyOffset moves 5 px per 30 ms tick and wraps at -(660 + InfoBox.offsetX). With
            // offsetX 0 that is 132 ticks, about 4 seconds.
            if (armyOffset <= -660 - InfoBox.offsetX) {
                armyOffset = 0;
            }
            for (int i = 0; i < fireBallNames.length; i++) {
                // A fireball parked 10 px above its start row is not moved. One in action 1 falls
                // 10 left and 15 down per tick; any other drifts 1 right.
                if (NumberUtil.getY(fireBallNames[i]) != fireBallStart[1] - 10) {
                    if (NumberUtil.getAction(fireBallNames[i]) == 1) {
                        NumberUtil.setPosition(fireBallNames[i], NumberUtil.getX(fireBallNames[i]) - 10, NumberUtil.getY(fireBallNames[i]) + 15);
                    } else {
                        NumberUtil.setPosition(fireBallNames[i], NumberUtil.getX(fireBallNames[i]) + 1, NumberUtil.getY(fireBallNames[i]));
                    }
                }
            }
        }
        for (int i = 0; i < fireNames.length; i++) {
            // Fire sprites 4 and 5 scroll with fireOffset, the rest with cloudOffset; only x
            // changes.
            NumberUtil.setPosition(fireNames[i], fireX[i] + (i >= 4 ? fireOffset : cloudOffset), NumberUtil.getY(fireNames[i]));
            NumberUtil.draw(fireNames[i]);
        }
        NumberUtil.setPosition(horseName1, horsePositions[0][0] + armyOffset, NumberUtil.getY(horseName1));
        NumberUtil.draw(horseName1);
        NumberUtil.setPosition(horseName2, horsePositions[1][0] + armyOffset, NumberUtil.getY(horseName2));
        NumberUtil.draw(horseName2);
        for (int i = 0; i < soldierNames.length; i++) {
            NumberUtil.setPosition(soldierNames[i], soldierX[i] + armyOffset, NumberUtil.getY(soldierNames[i]));
            NumberUtil.draw(soldierNames[i]);
        }
        // Each fireball cycles: parked, then falling (action 1), then action 0 near the floor,
        // then parked again once action 0 finishes.
        for (int i = 0; i < fireBallNames.length; i++) {
            NumberUtil.draw(fireBallNames[i]);
            if (NumberUtil.getY(fireBallNames[i]) == fireBallStart[1] - 10) {
                int other = i == 0 ? 1 : 0;
                int otherY = NumberUtil.getY(fireBallNames[other]);
                // A parked ball relaunches only when the other ball has fallen within 100 px of
                // the floor or is also parked, so the two drop staggered.
                if (otherY >= sceneOrigin[0] + fireBallFloor - 100 || otherY == fireBallStart[1] - 10) {
                    NumberUtil.setPosition(fireBallNames[i], NumberUtil.getX(fireBallNames[i]), fireBallStart[1]);
                    NumberUtil.setAction(fireBallNames[i], 1, -1);
                }
            } else if (NumberUtil.getAction(fireBallNames[i]) == 1) {
                // Action 0 starts 25 px above the floor line at sceneOrigin[0] + fireBallFloor.
                if (NumberUtil.getY(fireBallNames[i]) >= sceneOrigin[0] + fireBallFloor - 25) {
                    NumberUtil.setAction(fireBallNames[i], 0, 0);
                }
            } else if (NumberUtil.getAction(fireBallNames[i]) == 0 && NumberUtil.getPlayState(fireBallNames[i]) == 1) {
                // The restart x depends only on InfoBox.offsetX. With offsetX 120 it is 120 * 3 /
                // 4 + |240 / 3| = 90 + 80 = 170.
                fireBallStart[0] = (short) (InfoBox.offsetX * 3 / 4 + KingdomMath.absValue((InfoBox.offsetX << 1) / 3));
                NumberUtil.setPosition(fireBallNames[i], fireBallStart[0], fireBallStart[1] - 10);
                NumberUtil.setAction(fireBallNames[i], 1, -1);
            }
        }
        NumberUtil.setPosition(cloudNames[0], cloudOffset, NumberUtil.getY(cloudNames[0]));
        // The second cloud sits one cloudWidth to the left of the first, so the pair covers the
        // strip while cloudOffset runs from 0 to cloudWidth.
        NumberUtil.setPosition(cloudNames[1], cloudOffset - cloudWidth, NumberUtil.getY(cloudNames[1]));
        NumberUtil.draw(cloudNames[0]);
        NumberUtil.draw(cloudNames[1]);

        // While connectRetries is 0 or more, the frame only draws the background and returns -1,
        // so no login state runs. It goes up by one per frame: from 0, the config load runs on the
        // fifth call, and the counter then returns to -1 to turn itself off. A load result of -1
        // only shows a toast; the flow goes on either way.
        if (connectRetries >= 0) {
            if (++connectRetries >= 5) {
                if (CookieProxy.loadConfig(ClientInfo.getAddress()) == -1) {
                    DialogManager.showToast("\u914d\u7f6e\u5931\u8d25\uff0c\u9ed8\u8ba4\u4f7f\u7528\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
                }
                connectRetries = -1;
            }
            // Returning here skips every state handler for this frame, including dialog polling.
            return -1;
        }
        // State 1 is the login form. applState picks its sub-screen: 1 form, 2 to 5 message boxes,
        // 6 help, 7 suffix list, 8 homepage confirm, 9 intro.
        if (state == 1) {
            byte action;
            // The labelled block lets the help branch pass its own result out as the action with
            // break select. That skips the action = -1 reset at the end of the other sub-states.
            select: {
                // A visible dialog takes all input; the form is not updated until the dialog is
                // dismissed.
                if (DialogManager.visible) {
                    if (DialogManager.pollResult() >= 0) {
                        // Exact match against a fixed dialog text. Only that message, seen while
                        // applState is 1 and after server groups are loaded, sends the player to
                        // the server list (state 5, roleChoiceState 3) when dismissed. Any change
                        // to that wording where the dialog is raised must be made here too.
                        if (applState == 1 && DialogManager.getMessage()
                                .equals("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002")
                                && serverGroupNames != null) {
                            initLayout();
                            roleChoiceState = 3;
                            state = 5;
                        }
                        DialogManager.setVisible(false);
                    }
                    action = -1;
                } else if (applState == 9) {
                    // When the intro finishes, the suffix list is built before the form opens.
                    if (updateIntro() == 0) {
                        initSuffixList();
                        applState = 1;
                    }
                    action = -1;
                } else if (applState == 1) {
                    byte choice;
                    // Channels matching these prefixes (one of them only on android) skip the list
                    // form and use the four touch buttons in loginButtons. All others edit account
                    // and password through the list.
                    if (!ChannelInfo.getChannel().startsWith("tencent") && !ChannelInfo.getChannel().startsWith("XUCZB") && !ChannelInfo.getChannel().startsWith("Nine1")
                            && (!ChannelInfo.getChannel().startsWith("Xrenren") || !ChannelInfo.getPlatform().equals("android"))
                            && !ChannelInfo.getChannel().startsWith("appstoreTX")) {
                        // This channel's list has an extra last entry that opens the
                        // account-suffix screen (choice 9). The other list has no such entry.
                        if (ChannelInfo.getChannel().startsWith("dangleY")) {
                            String accountInput = InputManager.getText("beginAccountInput");
                            // An empty read keeps the stored account, so a field cleared to empty
                            // never clears it. The password below works the same way.
                            if (!accountInput.equals("")) {
                                account = accountInput;
                            }
                            String passwordInput = InputManager.getText("beginpasswordInput");
                            if (!passwordInput.equals("")) {
                                password = passwordInput;
                            }
                            int chooseType = DialogManager.pollInput();
                            if (chooseType == 0) {
                                // On the last list entry, key 2 is swallowed before the list
                                // update, so the selection does not move past the end.
                                if (ListSelector.getSelected(loginListKey) == ListSelector.getSize(loginListKey) - 1 && InputManager.isKeyDown(2)) {
                                    InputManager.clearKeys();
                                }
                                String option = ListSelector.update(loginListKey, 3);
                                // The list reports through the ending of the returned string.
                                // Ending in "2" counts as a confirm (chooseType 2); ending in "1"
                                // resets loginFocus to 0.
                                if (option.endsWith("2")) {
                                    chooseType = 2;
                                } else if (option.endsWith("1")) {
                                    loginFocus = 0;
                                }
                            }
                            if (chooseType == 2) {
                                // Entries 0 and 1 open the account and password editors (the
                                // password one masked) and give no action this frame. Any other
                                // index is passed on as the choice value, so the list order
                                // decides which action each entry fires.
                                if (ListSelector.getSelected(loginListKey) == 0) {
                                    InputManager.openTextInput("beginAccountInput", "\u8d26\u53f7", account, 0, 3, 16, 3, false);
                                    choice = -1;
                                } else if (ListSelector.getSelected(loginListKey) == ListSelector.getSize(loginListKey) - 1) {
                                    choice = 9;
                                } else if (ListSelector.getSelected(loginListKey) != 1) {
                                    choice = ListSelector.getSelected(loginListKey);
                                } else {
                                    InputManager.openTextInput("beginpasswordInput", "\u5bc6\u7801", password, 0, 6, 12, 3, true);
                                    choice = -1;
                                }
                            } else {
                                choice = -1;
                            }
                        } else {
                            String accountInput = InputManager.getText("beginAccountInput");
                            if (!accountInput.equals("")) {
                                account = accountInput;
                            }
                            String passwordInput = InputManager.getText("beginpasswordInput");
                            if (!passwordInput.equals("")) {
                                password = passwordInput;
                            }
                            int chooseType = DialogManager.pollInput();
                            if (chooseType == 0) {
                                if (ListSelector.getSelected(loginListKey) == ListSelector.getSize(loginListKey) - 1 && InputManager.isKeyDown(2)) {
                                    InputManager.clearKeys();
                                }
                                String option = ListSelector.update(loginListKey, 3);
                                if (option.endsWith("2")) {
                                    chooseType = 2;
                                } else if (option.endsWith("1")) {
                                    loginFocus = 0;
                                }
                            }
                            if (chooseType == 2) {
                                if (ListSelector.getSelected(loginListKey) == 0) {
                                    String accountLabel = "\u8d26\u53f7";
                                    if (ChannelInfo.getChannel().equals("jifengy")) {
                                        accountLabel = "\u673a\u950b\u53f7";
                                    }
                                    InputManager.openTextInputOfType(0, "beginAccountInput", accountLabel, account, 0, 3, 16, 3, false);
                                    choice = -1;
                                } else if (ListSelector.getSelected(loginListKey) != 1) {
                                    choice = ListSelector.getSelected(loginListKey);
                                } else {
                                    InputManager.openTextInputOfType(0, "beginpasswordInput", "\u5bc6\u7801", password, 0, 6, 12, 3, true);
                                    choice = -1;
                                }
                            } else {
                                choice = -1;
                            }
                        }
                    } else {
                        // updateIntro() returning 0 counts as a login press (choice 3). Otherwise
                        // the first touched button wins, checked in the order 3, 6, 7, 8; no touch
                        // gives -1.
                        choice = updateIntro() == 0 ? (byte) 3
                                : InputManager.isTouched(1, loginButtons[0][0], loginButtons[0][1], loginButtons[0][2], loginButtons[0][3]) ? (byte) 3
                                : InputManager.isTouched(1, loginButtons[1][0], loginButtons[1][1], loginButtons[1][2], loginButtons[1][3]) ? (byte) 6
                                : InputManager.isTouched(1, loginButtons[2][0], loginButtons[2][1], loginButtons[2][2], loginButtons[2][3]) ? (byte) 7
                                : InputManager.isTouched(1, loginButtons[3][0], loginButtons[3][1], loginButtons[3][2], loginButtons[3][3]) ? (byte) 8 : (byte) -1;
                    }
                    // Choices 2, 6 and 9 are handled inside the login screen. Every other value,
                    // including -1, becomes the action.
                    if (choice == 2) {
                        rememberPassword = !rememberPassword;
                        action = -1;
                    } else if (choice == 6) {
                        inSubScreen = true;
                        applState = 6;
                        initHelpScreen();
                        action = -1;
                    } else if (choice != 9) {
                        action = choice;
                    } else {
                        inSubScreen = false;
                        applState = 7;
                        initSuffixScreen();
                        action = -1;
                    }
                } else {
                    if (applState == 2) {
                        if (InfoBox.pollResult() == 0) {
                            applState = 1;
                            initLayout2();
                        }
                    } else if (applState == 3) {
                        if (InfoBox.pollResult() == 0) {
                            applState = 6;
                            initHelpScreen();
                        }
                    } else if (applState == 4) {
                        if (pollNotice() == 4) {
                            applState = 1;
                            initLayout2();
                        }
                    } else if (applState == 5) {
                        // Answer 0 quits the app; 1 returns to the form.
                        int result = DialogManager.pollResult();
                        if (result == 0) {
                            AppControl.quit();
                        } else if (result == 1) {
                            applState = 1;
                            initLayout2();
                        }
                    } else if (applState == 6) {
                        boolean confirmed = false;
                        int idx;
                        // helpMode 1 means focus is on the comListHelpKey button row, 0 means it
                        // is on the item list. Each widget gets a different update mode depending
                        // on which one has focus.
                        help: {
                            int chooseType = DialogManager.pollInput();
                            if (chooseType == 0) {
                                // Key 262144 cancels any open input and moves focus to the button
                                // row.
                                if (InputManager.isKeyDown(262144)) {
                                    DialogManager.cancelInput();
                                    helpMode = 1;
                                    InputManager.clearKeys();
                                }
                                if (helpMode == 1) {
                                    if (InputManager.isKeyDown(1)) {
                                        helpMode = 0;
                                        InputManager.clearKeys();
                                    } else if (InputManager.isKeyDown(65536)) {
                                        confirmed = true;
                                        InputManager.clearKeys();
                                    }
                                }
                                String key = ListSelector.update(comListHelpKey, helpMode == 1 ? 3 : 2);
                                if (key.endsWith("2")) {
                                    chooseType = 2;
                                } else if (key.endsWith("1")) {
                                    helpMode = 1;
                                    idx = -1;
                                    break help;
                                }
                                key = itemHelpKey;
                                int picked = ListStore.update(key, helpMode == 0 ? 3 : 2);
                                if (ListStore.getSize(key) != 0) {
                                    // ListStore result codes used here: 10000 or more confirms an
                                    // item; a value equal to the size moves focus to the buttons;
                                    // -1, or -100 and below, returns focus to the list. Nothing
                                    // happens while the list is empty.
                                    if (picked >= 10000) {
                                        InputManager.clearKeys();
                                        confirmed = true;
                                    } else if (picked == ListStore.getSize(key)) {
                                        ListStore.getSize(key);
                                        helpMode = 1;
                                        InputManager.clearKeys();
                                    } else if (picked == -1) {
                                        helpMode = 0;
                                        InputManager.clearKeys();
                                    } else if (picked <= -100) {
                                        helpMode = 0;
                                        InputManager.clearKeys();
                                    }
                                }
                            }
                            if (chooseType == 2 || confirmed) {
                                // Confirm in button mode goes back to the form (idx 0). Confirm on
                                // an item maps its name to idx 1 to 5, and an unknown name also
                                // gives 0.
                                if (helpMode == 1) {
                                    idx = 0;
                                } else if (helpMode == 0) {
                                    int selected = ListStore.getSelected(itemHelpKey);
                                    // comListNames is indexed by the ListStore selection, so it
                                    // must match the item list in order and length.
                                    idx = comListNames[selected].equals("helpconnectguesthelp") ? 1
                                            : comListNames[selected].equals("helpfindpassword") ? 2
                                            : comListNames[selected].equals("help_netCenter") ? 4
                                            : comListNames[selected].equals("help_net") ? 3
                                            : comListNames[selected].equals("help_netBBS") ? 5 : 0;
                                } else {
                                    idx = -1;
                                }
                            } else {
                                idx = -1;
                            }
                        }
                        if (idx == 0) {
                            applState = 1;
                            initLayout2();
                        } else if (idx == 1) {
                            applState = 3;
                            // A contact line chosen by channel prefix is put in front of the fixed
                            // text.
                            String key = "ExampleStudio\u51fa\u54c1\n\u793a\u4f8b\u516c\u53f8\u53d1\u884c\n";
                            if (ChannelInfo.getChannel().startsWith("tencent")) {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000001\n" + key;
                            } else if (ChannelInfo.getChannel().startsWith("Nine")) {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + key;
                            } else if (ChannelInfo.getChannel().startsWith("XUCZB") || ChannelInfo.getChannel().startsWith("appstore91")) {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000003\n" + key;
                            } else if (ChannelInfo.getChannel().startsWith("Xrenren") || ChannelInfo.getChannel().equals("jifengy")) {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + key;
                            } else if (ChannelInfo.getChannel().startsWith("g139")) {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000004\n" + key;
                            } else {
                                key = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + key;
                            }
                            InfoBox.show(key, 0);
                        } else if (idx == 2) {
                            DialogManager.show((byte) 1, "\u627e\u56de\u5bc6\u7801...", (byte) 0);
                            HttpRequester.request(56, "system/user/reset-password.action?channelId=" + ChannelInfo.getChannelId());
                        } else if (idx == 3) {
                            // The confirm dialog is hidden right after it is shown, so the generic
                            // visible-dialog branch at the top of state 1 does not take its
                            // answer. applState 8 polls the result itself: 0 opens the homepage, 1
                            // returns to help.
                            applState = 8;
                            DialogManager.show((byte) 2, "\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", (byte) 0);
                            DialogManager.setVisible(false);
                        } else if (idx == 4) {
                            // Same hidden-dialog handling as above; applState 8 handles the
                            // answer.
                            applState = 8;
                            DialogManager.show((byte) 2, "\u662f\u5426\u8bbf\u95ee\u6e38\u620f\u4e2d\u5fc3\uff1f", (byte) 0);
                            DialogManager.setVisible(false);
                        } else {
                            if (idx != 5) {
                                action = (byte) idx;
                                // idx 0 to 5 are handled above, so only -1 reaches here. Leaving
                                // through break select keeps it as the action instead of running
                                // the trailing reset.
                                break select;
                            }
                            if (ChannelInfo.getChannel().startsWith("tencent")) {
                                DeviceUtil.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
                            }
                        }
                    } else if (applState == 8) {
                        int result = DialogManager.pollResult();
                        if (result == 0) {
                            DeviceUtil.openUrl(ChannelInfo.getHomepage());
                            applState = 6;
                        } else if (result == 1) {
                            applState = 6;
                        }
                    } else if (applState == 7) {
                        if (selectNextSuffix() >= 0) {
                            applState = 1;
                        }
                    }
                    action = -1;
                }
            }
            // For one channel prefix, action 3 opens a connection behind a waiting dialog instead
            // of going through handleAction. For two other prefixes (one only on android), action
            // 3 is dropped here. Every other action still reaches handleAction.
            if (ChannelInfo.getChannel().startsWith("Nine1") && action == 3) {
                DialogManager.showWaiting("\u8bf7\u7a0d\u5019..\u6b63\u8fdb\u5165\u767b\u5f55\u754c\u9762..");
                ConnectionHelper.open((byte) 0);
            } else if ((!ChannelInfo.getChannel().startsWith("Xrenren") || !ChannelInfo.getPlatform().equals("android") || action != 3)
                    && (!ChannelInfo.getChannel().startsWith("appstoreTX") || action != 3)) {
                handleAction(action);
            }
        } else if (state == 2) {
            // State 2 is registration. registerStep 1 is the form, 2 the box after registering, 4
            // an info box, 5 the treaty, 6 the suffix choice.
            byte action;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                action = -1;
            } else if (registerStep == 1) {
                String accountInput = InputManager.getText("regeditAccountInput");
                if (!accountInput.equals("")) {
                    registerAccount = accountInput;
                }
                String passwordInput = InputManager.getText("regeditpasswordInput");
                if (!passwordInput.equals("")) {
                    registerPassword = passwordInput;
                }
                String againInput = InputManager.getText("regeditpasswordagain");
                if (!againInput.equals("")) {
                    registerPasswordAgain = againInput;
                }
                int chooseType = DialogManager.pollInput();
                if (chooseType == 0) {
                    String ss = ListSelector.update(registerListKey, 3);
                    if (ss.endsWith("2")) {
                        chooseType = 2;
                    } else if (ss.endsWith("1")) {
                        registerFocus = 0;
                    }
                }
                if (chooseType == 2) {
                    // Entries 0 to 2 open the three text fields and entry 3 toggles agreement. Any
                    // other index is passed on as the action: 4 treaty, 5 submit, 6 back.
                    if (ListSelector.getSelected(registerListKey) == 0) {
                        InputManager.openTextInputOfType(0, "regeditAccountInput", "\u8d26\u53f7", registerAccount, 0, 3, 16, 3, false);
                        action = -1;
                    } else if (ListSelector.getSelected(registerListKey) == 1) {
                        InputManager.openTextInputOfType(0, "regeditpasswordInput", "\u5bc6\u7801", registerPassword, 0, 6, 12, 3, false);
                        action = -1;
                    } else if (ListSelector.getSelected(registerListKey) == 2) {
                        InputManager.openTextInputOfType(0, "regeditpasswordagain", "\u91cd\u590d", registerPasswordAgain, 0, 6, 12, 3, false);
                        action = -1;
                    } else if (ListSelector.getSelected(registerListKey) != 3) {
                        action = ListSelector.getSelected(registerListKey);
                    } else {
                        agreeTerms = !agreeTerms;
                        action = -1;
                    }
                } else {
                    action = -1;
                }
            } else if (registerStep == 2) {
                // Result 0 returns to the form; 1 starts a login.
                int result = InfoBox.pollResult();
                if (result == 0) {
                    registerStep = 1;
                } else if (result == 1) {
                    DialogManager.show((byte) 1, "\u901a\u884c\u8bc1\u767b\u5165\uff0c\u8bf7\u7a0d\u5019...", (byte) 0);
                    // The wait grows with the number of known addresses: with 2 addresses it is (2
                    // + 1) * 30000 = 90000 ms. The login request is sent before switching back to
                    // state 1, where the dialog is polled.
                    DialogManager.setTimeout((ClientInfo.addresses.length + 1) * 30000);
                    sendLoginRequest();
                    initLayout2();
                    state = 1;
                }
                action = -1;
            } else if (registerStep == 4) {
                if (InfoBox.pollResult() == 0) {
                    registerStep = 1;
                    initRegister();
                }
                action = -1;
            } else if (registerStep == 5) {
                String cText = "treaty";
                int scroll = TextScroller.update("treaty", treatyFocus == 0 ? 3 : 2);
                // When the scroller returns 2, or metric 3 reaches metric 7, focus moves to the
                // button row. Keys are cleared only when the scroller itself returned 2, so that
                // press is not reused by the buttons.
                if (scroll == 2 || TextScroller.getMetrics(cText)[3] >= TextScroller.getMetrics(cText)[7]) {
                    treatyFocus = 1;
                    if (scroll == 2) {
                        InputManager.clearKeys();
                    }
                }
                byte selected = ListSelector.getSelected(cText);
                // Key 1 on the first button hands focus back to the text.
                if (InputManager.isKeyDown(1) && treatyFocus == 1 && selected == 0) {
                    treatyFocus = 0;
                    InputManager.clearKeys();
                }
                // Key 262144 jumps the selection to the last button.
                if (InputManager.isKeyDown(262144)) {
                    DialogManager.cancelInput();
                    ListSelector.setSelected(cText, ListSelector.getSize(cText) - 1);
                    InputManager.clearKeys();
                }
                String ss = ListSelector.update(cText, treatyFocus == 1 ? 3 : 2);
                int treatyAction;
                if (ss.endsWith("2")) {
                    if (selected == 0) {
                        // Paging stays within 0 to treatyPages.length - 1; pressing past either
                        // end does nothing.
                        if (treatyPage > 0) {
                            treatyPage--;
                            drawTextList(treatyPages[treatyPage]);
                        }
                        treatyAction = -1;
                    } else if (selected == 1) {
                        if (treatyPage < treatyPages.length - 1) {
                            treatyPage++;
                            drawTextList(treatyPages[treatyPage]);
                        }
                        treatyAction = -1;
                    } else if (selected == 2) {
                        // The page array is dropped on return; opening the treaty again reloads it
                        // from RoleManager.treatyTexts.
                        treatyPages = null;
                        treatyAction = 0;
                    } else {
                        treatyAction = -1;
                    }
                } else {
                    if (ss.endsWith("1")) {
                        treatyFocus = 1;
                    }
                    treatyAction = -1;
                }
                if (treatyAction == 0) {
                    registerStep = 1;
                }
                action = -1;
            } else if (registerStep == 6) {
                int suffix = selectNextSuffix();
                if (suffix == 1) {
                    // A null suffix returns to login. Only one fixed suffix label opens the
                    // register form; any other shows a toast and returns to login.
                    if (accountSuffix == null) {
                        action = 6;
                    } else if (!accountSuffix.equals("\u5e1d\u738b\u53f7")) {
                        DialogManager.showToast("\u8be5\u8d26\u53f7\u7c7b\u578b\u7684\u6ce8\u518c\u529f\u80fd\u6682\u672a\u5f00\u653e!");
                        action = 6;
                    } else {
                        initRegister();
                        registerStep = 1;
                        action = -1;
                    }
                } else if (suffix == 0) {
                    action = 6;
                } else {
                    action = -1;
                }
            } else {
                action = -1;
            }
            if (action == 4) {
                inSubScreen = true;
                registerStep = 5;
                treatyPages = RoleManager.treatyTexts;
                String ss = "treaty";
                String[] aStateNames = {"treaty_up", "treaty_down", "treaty_return"};
                // With margin 10 the width is 360 - 20 = 340, and the height below is 240 - 20 =
                // 220.
                treatyWidth = (short) (panelWidth - 2 * margin);
                treatyHeight = (short) (panelHeight - 20);
                int thisWidth = buttonWidth;
                ListSelector.create(ss, true);
                ButtonFactory.create(aStateNames[0], 28, 2612, 2612, "", thisWidth);
                ButtonFactory.create(aStateNames[1], 28, 2617, 2617, "", thisWidth);
                ButtonFactory.create(aStateNames[2], 28, 4415, 4415, "", thisWidth);
                // Buttons are added only while the list has none, so reopening the treaty does not
                // stack duplicates.
                if (ListSelector.getButtonCount(ss) == 0) {
                    // The buttons sit at the bottom of the text area. With panelY 40 and
                    // buttonHeight 30: y = 40 + 10 + 220 - 3 - 30 = 237.
                    int buttony = panelY + 10 + treatyHeight - 3 - buttonHeight;
                    ListSelector.addButton(ss, aStateNames[0], panelX + margin + 5, buttony);
                    ListSelector.addButton(ss, aStateNames[1], panelX + margin + 5 + buttonWidth + 10, buttony);
                    ListSelector.addButton(ss, aStateNames[2], panelX + margin + treatyWidth - buttonWidth - 5, buttony);
                }
                drawTextList(treatyPages[treatyPage]);
                treatyFocus = 0;
                treatyPage = 0;
            } else if (action == 5) {
                // Checks run in this order, each with its own message: empty fields, invalid text,
                // different passwords, length under 6, terms not agreed. The register request is
                // sent only when all of them pass.
                if (!registerAccount.equals("") && !registerPassword.equals("") && !registerPasswordAgain.equals("")) {
                    if (DeviceUtil.isValidText(registerAccount) && DeviceUtil.isValidText(registerPassword) && DeviceUtil.isValidText(registerPasswordAgain)) {
                        if (!registerPassword.equals(registerPasswordAgain)) {
                            registerError = "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4";
                            DialogManager.show((byte) 0, "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4!", (byte) 0);
                        } else if (registerPassword.length() >= 6 && registerPasswordAgain.length() >= 6) {
                            if (!agreeTerms) {
                                registerError = "\u60a8\u672a\u540c\u610f\u7528\u6237\u534f\u8bae\u6761\u6b3e";
                                DialogManager.show((byte) 0, "\u60a8\u672a\u540c\u610f\u7528\u6237\u534f\u8bae\u6761\u6b3e!", (byte) 0);
                            } else {
                                DialogManager.show((byte) 1, "\u8d26\u53f7\u6ce8\u518c\u4e2d", (byte) 1);
                                sendRegisterRequest(registerAccount, registerPassword, registerPasswordAgain, "", 0);
                            }
                        } else {
                            registerError = "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d";
                            DialogManager.show((byte) 0, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d!", (byte) 0);
                        }
                    } else {
                        registerError = "\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303";
                        DialogManager.show((byte) 0, "\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303\uff01!", (byte) 0);
                    }
                } else {
                    registerError = "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
                    DialogManager.show((byte) 0, "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!", (byte) 0);
                }
            } else if (action == 6) {
                initLayout2();
                state = 1;
            } else if (action == 7) {
                sendRegisterRequest("vistor4", "123456", "123456", null, 1);
                DialogManager.showWaiting("\u6e38\u5ba2\u5e10\u53f7\u751f\u6210\u4e2d....");
                DialogManager.setTimeout((ChannelInfo.getServers().length + 1) * 30000);
            } else if (action == 8) {
                registerStep = 4;
                inSubScreen = true;
                InfoBox.show("\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\n",
                        0);
            }
        } else if (state == 3) {
            // handleRoleInput returns 7 to create, 6 to go back to login, and 5 to open the server
            // list for role choice.
            int chooseCountryType = handleRoleInput();
            if (chooseCountryType == 7) {
                if (roleNameEditing) {
                    roleNameEditing = false;
                }
                // A role name must be non-empty, contain no ASCII space, and be at least 2
                // characters long. Names with other whitespace pass this check.
                if (!roleName.equals("") && roleName.indexOf(" ") < 0) {
                    if (roleName.length() < 2) {
                        DialogManager.show((byte) 0, "\u89d2\u8272\u59d3\u540d\u4e0d\u80fd\u5c0f\u4e8e\u4e24\u4f4d!", (byte) 0);
                    } else {
                        DialogManager.show((byte) 1, "\u521b\u5efa\u89d2\u8272", (byte) 0);
                        // The create request always carries defaultCountryId in its country field.
                        selectedCountryId = defaultCountryId;
                        // 阵营由角色形象决定
                        int race = 0;
                        // roleType 0 to 3 gives race 1. Types 4 to 7, and any other value, give
                        // race 0.
                        if (roleType < 4) {
                            race = 1;
                        } else if (roleType >= 4 && roleType < 8) {
                            race = 0;
                        }
                        // The payload for message 4103 is built in a shared named buffer. It is
                        // reset first so no earlier bytes get in, then filled with the name, race
                        // byte, roleType byte and country id as a long; reordering these changes
                        // the bytes sent. The buffer is removed once its bytes are taken.
                        CookieProxy.reset("data");
                        CookieProxy.writeString("data", roleName);
                        CookieProxy.writeByte("data", (byte) race);
                        CookieProxy.writeByte("data", (byte) roleType);
                        CookieProxy.writeLong("data", selectedCountryId);
                        byte[] bo = CookieProxy.toBytes("data");
                        CookieProxy.remove("data");
                        NetSender.send((short) 4103, bo);
                    }
                } else {
                    DialogManager.show((byte) 0, "\u89d2\u8272\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a!", (byte) 0);
                }
            } else if (chooseCountryType == 6) {
                if (roleNameEditing) {
                    roleNameEditing = false;
                }
                initLayout2();
                state = 1;
            } else if (chooseCountryType == 5) {
                state = 5;
                roleChoiceState = 1;
                initLayout();
            }
        } else if (state == 4) {
            // processState result codes: 0 back to login, 1 bind menu, 2 server list, 4 and 8 log
            // in, 6 password stage, 7 restart role creation.
            int processed = processState();
            if (processed == 0) {
                state = 1;
                initLayout2();
            } else if (processed == 1) {
                // One channel prefix never shows the bind menu after result 1.
                if (!ChannelInfo.getChannel().startsWith("Nine1")) {
                    layoutBindMenu();
                }
            } else if (processed == 2) {
                state = 5;
                roleChoiceState = 0;
                initLayout();
            } else if (processed == 4) {
                // Server state 1 blocks login as maintenance and 2 as full; any other state goes
                // ahead.
                if (selectedServerState == 1) {
                    DialogManager.show((byte) 0, selectedServerName + "\u533a\u670d\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (selectedServerState == 2) {
                    DialogManager.show((byte) 0, selectedServerName + "\u533a\u670d\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else {
                    handleLoginResult();
                }
            } else if (processed == 6) {
                state = 7;
                bindStep = 1;
                beginRoleStage();
            } else if (processed == 7) {
                beginRoleCreate();
            } else if (processed == 8) {
                if (selectedServerState == 1) {
                    DialogManager.show((byte) 0, selectedServerName + "\u533a\u670d\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (selectedServerState == 2) {
                    DialogManager.show((byte) 0, selectedServerName + "\u533a\u670d\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (lastServerId.equals(roleServerId)) {
                    handleLoginResult();
                } else {
                    RoleManager.enterServer(roleId);
                }
            }
        } else if (state == 5) {
            int processed;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                processed = -1;
            } else if (serverScreenStep == 1) {
                int input = handleServiceTabInput();
                // Inputs 1 and 2 are remapped by roleChoiceState: 2 goes back to login; 0, 1 and 3
                // go to confirm (3). Other inputs pass through unchanged.
                if (input != 2 && input != 1) {
                    processed = input;
                } else if (roleChoiceState == 0) {
                    processed = 3;
                } else if (roleChoiceState == 1) {
                    processed = 3;
                } else if (roleChoiceState == 2) {
                    processed = 2;
                } else if (roleChoiceState == 3) {
                    processed = 3;
                } else {
                    processed = -1;
                }
            } else {
                if (serverScreenStep == 2) {
                    if (DialogManager.pollResult() == 0) {
                        beginRoleCreate();
                    }
                } else if (serverScreenStep == 3) {
                    pollResourceUpdate();
                }
                processed = -1;
            }
            if (processed == 0) {
                if (roleChoiceState == 0) {
                    state = 4;
                    beginRoleCreate();
                } else if (roleChoiceState == 1) {
                    state = 3;
                    buildRoleScreen();
                } else if (roleChoiceState == 3) {
                    state = 1;
                    initLayout2();
                }
            } else if (processed == 1) {
                if (roleChoiceState == 0) {
                    if (serverTabMode == 2) {
                        setTips(serverNames[0][0], ListStore.getSelected(serviceListKey), serverGroupIndex, serverTabMode);
                    } else if (serverTabMode == 0) {
                        setTips(serverNames[serverGroupIndex][ListStore.getSelected(serviceListKey)], ListStore.getSelected(serviceListKey), serverGroupIndex, serverTabMode);
                    }
                } else if (roleChoiceState == 1) {
                    if (serverTabMode == 2) {
                        if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                            setServerData(serverIds[0][0], serverTitles[0][0], serverNames[0][0], 0, serverGroupIndex, serverTabMode,
                                    serverNumbers[0][0], serverTypes[0][0], serverAddresses[0][0], serverLinks[0][0], serverDetails[0][0],
                                    serverStates[0][0], serverInfos[0][0]);
                            setTips(serverNames[0][0], ListStore.getSelected(serviceListKey), serverGroupIndex, serverTabMode);
                        }
                    } else if (serverTabMode == 0 || serverTabMode == 1) {
                        int idx = ListStore.getSelected(serviceListKey);
                        setServerData(serverIds[serverGroupIndex][idx], serverTitles[serverGroupIndex][idx], serverNames[serverGroupIndex][idx], idx,
                                serverGroupIndex, serverTabMode, serverNumbers[serverGroupIndex][idx], serverTypes[serverGroupIndex][idx],
                                serverAddresses[serverGroupIndex][idx], serverLinks[serverGroupIndex][idx], serverDetails[serverGroupIndex][idx],
                                serverStates[serverGroupIndex][idx], serverInfos[serverGroupIndex][idx]);
                        setTips(serverNames[serverGroupIndex][ListStore.getSelected(serviceListKey)], ListStore.getSelected(serviceListKey), serverGroupIndex, serverTabMode);
                    }
                    //载入角色数量以及列表
                    if (selectedServerState == 0) {
                        ClientInfo.pendingAddress = selectedAddress;
                        DialogManager.show((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte) 0);
                        requestCountInfo(selectedServerId);
                    } else if (serverStates[serverGroupIndex][ListStore.getSelected(serviceListKey)] == 2) {
                        DialogManager.show((byte) 0,
                                "\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                                (byte) 0);
                    } else if (serverStates[serverGroupIndex][ListStore.getSelected(serviceListKey)] == 1) {
                        DialogManager.show((byte) 0,
                                "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                                (byte) 0);
                    } else {
                        ClientInfo.setAddress(selectedAddress);
                        loginRequestType = 0;
                        sendLoginBaseInfo(HttpRequester.getAccountId(), HttpRequester.getSessionKey(), ChannelInfo.getChannelId());
                        DialogManager.show((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                    }
                    resetState();
                }
            } else if (processed == 2) {
                state = 1;
                initLayout2();
            } else if (processed == 3) {
                byte temp = -1;
                String address = "";
                String serverId = "";
                // serverTabMode 2 shows a single entry and reads index [0][0] only if it exists.
                // Modes 0 and 1 read the selected row of the current group.
                if (serverTabMode == 2) {
                    if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                        temp = serverStates[0][0];
                        address = serverAddresses[0][0];
                        serverId = serverIds[0][0];
                    }
                } else if (serverTabMode == 0 || serverTabMode == 1) {
                    int idx = ListStore.getSelected(serviceListKey);
                    temp = serverStates[serverGroupIndex][idx];
                    address = serverAddresses[serverGroupIndex][idx];
                    serverId = serverIds[serverGroupIndex][idx];
                }
                // 0 转服中，1 维护，2 人满
                if (temp == 0) {
                    ClientInfo.pendingAddress = address;
                    DialogManager.show((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte) 0);
                    requestCountInfo(serverId);
                } else if (temp == 1) {
                    DialogManager.show((byte) 0,
                            "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                            (byte) 0);
                } else if (temp == 2) {
                    DialogManager.show((byte) 0,
                            "\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                            (byte) 0);
                } else {
                    ClientInfo.setAddress(address);
                    // loginRequestType 1 marks a login started from this confirm path; the other
                    // login paths set 0.
                    loginRequestType = 1;
                    sendLoginBaseInfo(HttpRequester.getAccountId(), HttpRequester.getSessionKey(), ChannelInfo.getChannelId());
                    DialogManager.show((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                }
            } else if (processed == 4) {
                if (serverTabMode == 2) {
                    if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                        setServerData(serverIds[0][0], serverTitles[0][0], serverNames[0][0], 0, serverGroupIndex, serverTabMode,
                                serverNumbers[0][0], serverTypes[0][0], serverAddresses[0][0], serverLinks[0][0], serverDetails[0][0],
                                serverStates[0][0], serverInfos[0][0]);
                        ClientInfo.setAddress(selectedAddress);
                        loginRequestType = 0;
                        sendLoginBaseInfo(HttpRequester.getAccountId(), HttpRequester.getSessionKey(), ChannelInfo.getChannelId());
                        DialogManager.show((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                    }
                } else if (serverTabMode == 0 || serverTabMode == 1) {
                    int idx = ListStore.getSelected(serviceListKey);
                    setServerData(serverIds[serverGroupIndex][idx], serverTitles[serverGroupIndex][idx], serverNames[serverGroupIndex][idx], idx,
                            serverGroupIndex, serverTabMode, serverNumbers[serverGroupIndex][idx], serverTypes[serverGroupIndex][idx],
                            serverAddresses[serverGroupIndex][idx], serverLinks[serverGroupIndex][idx], serverDetails[serverGroupIndex][idx],
                            serverStates[serverGroupIndex][idx], serverInfos[serverGroupIndex][idx]);
                    ClientInfo.setAddress(selectedAddress);
                    loginRequestType = 0;
                    sendLoginBaseInfo(HttpRequester.getAccountId(), HttpRequester.getSessionKey(), ChannelInfo.getChannelId());
                    DialogManager.show((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                }
            }
        } else if (state == 6) {
            byte processed;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                processed = -1;
            } else if (countryScreenStep == 1) {
                // A cached intro for the current country stops the timeout clock.
                if (countryIntros != null && countryIntros[countryIndex] != null) {
                    countryRequestTime = 0L;
                }
                // 国家简介请求超过 10 秒视为超时
                if (countryRequestTime != 0L && GameStateMachine.getGameTime() - countryRequestTime > 10000L) {
                    countryTimeout = 1;
                } else {
                    countryTimeout = 0;
                }
                int option = DialogManager.pollInput();
                if (option == 0) {
                    int previousIndex = countryIndex;
                    LabelSelector.update(countryLabelKey, 3);
                    countryIndex = LabelSelector.getSelected(countryLabelKey);
                    String selectType = ListSelector.update(countryListKey, 3);
                    if (selectType.endsWith("2")) {
                        option = 2;
                    }
                    // An intro is requested only when the selection changed and no intro is cached
                    // for it. The request time starts the 10-second timeout.
                    if (countryIndex != previousIndex && (countryIntros == null || countryIntros[countryIndex] == null)) {
                        countryRequestTime = GameStateMachine.getGameTime();
                        requestCountrySimpleInfo(countryIds[LabelSelector.getSelected(countryLabelKey)], null, 1);
                    }
                }
                if (option == 2) {
                    processed = ListSelector.getSelected(countryListKey);
                } else {
                    if (countryTimeout == 0 && countryLoading) {
                        DialogManager.close();
                    }
                    processed = -1;
                }
            } else {
                processed = -1;
            }
            // countryNextStep decides what the two buttons do. With 0, both go to role creation,
            // and index 0 also records the chosen country. With 1, index 0 joins the country and
            // index 1 goes back to state 4.
            if (countryNextStep == 0) {
                if (processed == 1) {
                    buildRoleScreen();
                    state = 3;
                } else if (processed == 0) {
                    setStatusMessage(countryNames[LabelSelector.getSelected(countryLabelKey)], countryIds[LabelSelector.getSelected(countryLabelKey)]);
                    buildRoleScreen();
                    state = 3;
                }
            } else if (countryNextStep == 1) {
                if (processed == 1) {
                    beginRoleCreate();
                    state = 4;
                } else if (processed == 0) {
                    countryJoining = true;
                    DialogManager.show((byte) 1, "\u9009\u62e9\u52a0\u5165\u56fd\u5bb6\u4e2d", (byte) 0);
                    selectedCountryId = countryIds[LabelSelector.getSelected(countryLabelKey)];
                    requestNormalCountry();
                }
            }
        } else if (state == 7) {
            int processed;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                processed = -1;
            } else if (bindStep == 1) {
                processed = handlePasswordInput();
            } else {
                processed = -1;
            }
            if (processed == 4) {
                state = 4;
                layoutBindMenu();
            }
        } else if (state == 8) {
            String pname = InputManager.getText("activityAcc");
            // The activation code is replaced only by a non-empty new value.
            if (pname != null && !pname.equals("") && !pname.equals(activationCode)) {
                activationCode = pname;
            }
            int processed;
            if (InputManager.isTouched(1, activationButtons[0][0], activationButtons[0][1], activationButtons[0][2], activationButtons[0][3])) {
                InputManager.openTextInput("activityAcc", "\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", activationCode, 0, 0, 32, 0, false);
                InputManager.clearKeys();
                processed = -1;
            } else if (InputManager.isTouched(1, activationButtons[1][0], activationButtons[1][1], activationButtons[1][2], activationButtons[1][3])) {
                activationFocus = 1;
                InputManager.clearKeys();
                processed = handleActivation();
            } else if (InputManager.isTouched(1, activationButtons[2][0], activationButtons[2][1], activationButtons[2][2], activationButtons[2][3])) {
                activationFocus = 2;
                InputManager.clearKeys();
                processed = 0;
            } else if (InputManager.isKeyDown(65536)) {
                InputManager.clearKeys();
                if (activationFocus == 0) {
                    InputManager.openTextInput("activityAcc", "\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", activationCode, 0, 0, 32, 0, false);
                    InputManager.clearKeys();
                    processed = -1;
                } else if (activationFocus == 1) {
                    processed = handleActivation();
                } else if (activationFocus == 2) {
                    processed = 0;
                } else {
                    InputManager.clearKeys();
                    processed = -1;
                }
            } else if (InputManager.isKeyDown(1)) {
                // Focus cycles over the three buttons. Key 1 moves back, with 0 wrapping to 2; key
                // 2 moves forward, with 2 wrapping to 0.
                if (activationFocus == 0) {
                    activationFocus = 2;
                } else {
                    activationFocus--;
                }
                InputManager.clearKeys();
                processed = -1;
            } else if (InputManager.isKeyDown(2)) {
                if (activationFocus == 2) {
                    activationFocus = 0;
                } else {
                    activationFocus++;
                }
                InputManager.clearKeys();
                processed = -1;
            } else if (InputManager.isKeyDown(131072)) {
                InputManager.clearKeys();
                processed = handleActivation();
            } else if (InputManager.isKeyDown(262144)) {
                InputManager.clearKeys();
                processed = 0;
            } else {
                // Keys are cleared on every frame where nothing matched, so a stray key never
                // carries into the next frame.
                InputManager.clearKeys();
                processed = -1;
            }
            // Both results, 0 (back) and 1 from handleActivation, return to the server list with
            // roleChoiceState 3.
            if (processed == 0 || processed == 1) {
                state = 5;
                roleChoiceState = 3;
                initLayout();
            }
        } else {
            if (state == 9) {
                // The only state here whose return value is passed out; every other path returns
                // -1.
                return updateSubScreen();
            }
            if (state == 10) {
                int processed;
                if (repairState == repairStateMenu) {
                    int menu = pollTransferState();
                    if (menu != 1) {
                        processed = menu;
                    } else {
                        // Button index 1 is preselected in the confirm box.
                        InfoBox.show("\u5f53\u60a8\u56e0\u4e3a\u8d44\u6e90\u66f4\u65b0\u4e0d\u6210\u529f,\u5bfc\u81f4\u65e0\u6cd5\u6b63\u5e38\u767b\u5f55\u6e38\u620f\u65f6,\u53ef\u4ee5\u5c1d\u8bd5\u4f7f\u7528\u6062\u590d\u529f\u80fd,\u6765\u5e2e\u60a8\u6062\u590d\u4e00\u4e9b\u9519\u8bef\u7684\u6e38\u620f\u8d44\u6e90\u6587\u4ef6.\n\u8be5\u529f\u80fd\u5e76\u4e0d\u4f1a\u5f71\u54cd\u60a8\u7684\u6b63\u5e38\u6e38\u620f,\u4f46\u6062\u590d\u6210\u529f\u540e\u4f1a\u5173\u95ed\u6e38\u620f,\u8bf7\u60a8\u5728\u6e38\u620f\u5173\u95ed\u540e\u518d\u81ea\u884c\u5f00\u542f.\n\u60a8\u786e\u5b9a\u8981\u4f7f\u7528\u8be5\u529f\u80fd\u5417?",
                                1);
                        ListSelector.setSelected("illu", 1);
                        repairState = repairStateConfirm;
                        processed = -1;
                    }
                } else {
                    if (repairState == repairStateConfirm) {
                        int result = InfoBox.pollResult();
                        if (result == 0) {
                            repairState = repairStateMenu;
                            initGameSet();
                        } else if (result == 1) {
                            // The repair runs before the process exits, and repairState is set
                            // back to the menu first.
                            ResourceRepair.repair();
                            repairState = repairStateMenu;
                            DeviceUtil.exit();
                        }
                    }
                    processed = -1;
                }
                if (processed == 0) {
                    state = 1;
                    initLayout2();
                }
            } else if (state == 11) {
                // Any answer to a visible dialog in this state leads back to role creation in
                // state 4.
                if (DialogManager.visible) {
                    if (DialogManager.pollResult() >= 0) {
                        DialogManager.setVisible(false);
                        beginRoleCreate();
                        state = 4;
                    }
                } else if (transferStep == 1) {
                    int choice = DialogManager.pollChoice();
                    if (choice == 0) {
                        DialogManager.show((byte) 2, "\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d\uff1f", (byte) 0);
                        // Focus starts on option 1; result 1 keeps the transfer and returns to
                        // step 1.
                        DialogManager.setFocus(1);
                        transferStep = 2;
                    } else if (choice == 1) {
                        state = 5;
                        initServerTabs();
                    }
                } else if (transferStep == 2) {
                    int result = DialogManager.pollResult();
                    if (result == 0) {
                        ResourceLoader.cancelTransfer();
                        DialogManager.show((byte) 1, "\u53d6\u6d88\u8f6c\u670d...", (byte) 0);
                    } else if (result == 1) {
                        // Restores the role display from transferInfo at transferIndex.
                        setSelectedRole(ResourceLoader.transferInfo, transferIndex, 0);
                        transferStep = 1;
                    }
                } else if (transferStep == 3) {
                    int result = DialogManager.pollResult();
                    if (result == 0) {
                        loginRequestType = 0;
                        DialogManager.show((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f", (byte) 0);
                        sendLoginBaseInfo(HttpRequester.getAccountId(), HttpRequester.getSessionKey(), ChannelInfo.getChannelId());
                    } else if (result == 1) {
                        // Going back depends on where the transfer started: origin 0 returns to
                        // role creation, 1 to login. Other values stay here.
                        if (ResourceLoader.getOrigin() == 0) {
                            state = 4;
                            beginRoleCreate();
                        } else if (ResourceLoader.getOrigin() == 1) {
                            state = 1;
                            initLayout2();
                        }
                    }
                } else if (transferStep == 4 && DialogManager.pollResult() == 0) {
                    ResourceLoader.requestTransfer();
                    DialogManager.show((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4fe1\u606f...\u8bf7\u7a0d\u5019..", (byte) 0);
                }
                return -1;
            }
        }
        return -1;
    }
}
