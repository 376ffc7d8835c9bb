package unnamed;

public final class LoginScreen {
    private static byte loginMode;
    private static boolean requireCredentials = true;
    private static int rowCount;
    private static int itemGap;

    // 显示范围
    static int panelWidth = 360;
    static int PANEL_HEIGHT = 240;
    /**
     * Computed once when the class loads; a later change to panelWidth or the screen size does not
     * re-center the panel.
     */
    static int panelX = (DeviceUtil.getScreenWidth() - panelWidth) / 2;
    static int panelY = (DeviceUtil.getScreenHeight() - PANEL_HEIGHT) / 2;

    private static String loginListKey = "comlistbeginnewlogin";
    private static String infoPanelKey = "infopanelbegin";

    private static int layoutOffsetX;
    private static int layoutOffsetY;
    private static int TitleHeight;
    private static int buttonWidth;

    static int AddWidth;
    private static int frameCounter;

    private static String userAccount = "";
    private static String userPassword = "";
    private static boolean rememberPassword = true;

    private static long accountId;
    private static byte chooseRoleType;
    private static int requestStep;
    // 0: fetch update list, 1: confirm update, 2: downloading, 3: failure prompt
    private static int requestState;
    private static String baseUrl;

    private static String[] countryNames;
    private static byte[][] countryCodes;
    private static long countryTime;
    private static boolean countryReady;

    private static short[] countryRect; // 区图切换选择

    private static String countryLabelKey = "lablecountrychoose";
    private static String countryListKey = "comlistcountrychoose";
    private static int titleOffsetY;
    private static int selectedRectId;
    private static boolean countryChosen;
    private static int requestStatusIndex;
    private static int EditHeight;

    private static String passwordChangeKey = "comlistpasswordchange";
    private static short[] passwordChangeRect; // 密码修改
    private static String[] passwordFieldKeys = {"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"};
    private static String[] passwordInputValues = {"", "", ""};
    static byte GMOption;

    private static String challengeChooseKey = "challengelistchoose";
    private static String challengeComboKey = "comlistchallenge";
    private static short[] challengeMenu;
    private static short[] challengeMenuItem;
    private static int challengeIndex;
    private static short[] challengeLlistRect;

    private static long[] roleIds;

    private static String[] countryLabels;
    private static String[] countryKings;

    // 选区国图功能使用
    private static String[] countryAlliances;
    private static String[] countryIconKeys;
    private static String[] announcements;

    private static String[] countryScales;
    private static int[] countryEfficiency;
    private static int[] countryMinLevels;
    private static short[] countryIdsA;
    private static short[] countryIdsB;
    private static int[] countryCosts;

    private static long[] countryTimes;

    private static int pollResourceUpdate() {
        if (requestStep == 0) {
            if (requestState == 0) {
                if (countryNames == null) {
                    countryNames = PlatformInfo.getUpdateFiles();
                    if (countryNames != null) {
                        // keep only the part after the last '/'
                        for (int i = 0; i < countryNames.length; ++i) {
                            int lastSlash = 0;
                            int slashIndex = 0;
                            // Scans forward until indexOf returns -1, leaving lastSlash just past
                            // the last '/'. For example, "a/b/c.bin" becomes "c.bin", and a name
                            // without '/' is kept whole.
                            while (slashIndex >= 0) {
                                if ((slashIndex = countryNames[i].indexOf("/", lastSlash)) >= 0) {
                                    lastSlash = slashIndex + 1;
                                }
                            }

                            countryNames[i] = countryNames[i].substring(lastSlash, countryNames[i].length());
                        }

                        // countryCodes runs parallel to countryNames. A null entry means that file
                        // has not been downloaded yet.
                        countryCodes = new byte[countryNames.length][];
                        // An empty list skips the confirmation. State 2 then counts zero missing
                        // files and enters the game without saving a date or any resource.
                        if (countryNames.length > 0) {
                            DialogManager.showMessage((byte) 2, "当前游戏的内容需要更新，是否继续？", (byte) 0);
                            DialogManager.setClosable(false);
                            DialogManager.setBlocking(true);
                            countryReady = true;
                            requestState = 1;
                        } else
                            requestState = 2;
                    } else if (DeviceUtil.currentTime() - countryTime >= 60000L) {
                        DialogManager.showMessage((byte) 2, "资源更新失败,可能会对您的正常游戏造成影响.\n确定继续游戏吗?", (byte) 0);
                        LayoutConfig.setFocus(DialogManager.buttonListKey, 1);
                        DialogManager.setClosable(false);
                        countryReady = true;
                        requestState = 3;
                    }
                }
            } else if (requestState == 1) {
                int choice;
                if ((choice = DialogManager.getChoice()) == 0) {
                    requestState = 2;
                    DialogManager.showMessage((byte) 1, "", (byte) 0);
                    DialogManager.setClosable(false);
                    countryReady = true;
                    // Restarts the timeout clock so the first download gets a full 60 s.
                    countryTime = DeviceUtil.currentTime();
                } else if (choice == 1) {
                    abortUpdate();
                }
            } else if (requestState == 2) {
                if (countryNames != null) {
                    boolean isFullyLoaded = true;
                    int loadedCount = 0;
                    for (int i = 0; i < countryNames.length; ++i) {
                        if (countryCodes[i] == null) {
                            // Each poll retries every file still null. countryTime is renewed on
                            // each success, so the 60 s timeout runs from the last file that
                            // arrived, not from the start.
                            countryCodes[i] = NumberUtil.download(UpdateConfig.connection, baseUrl, countryNames[i], false);
                            if (countryCodes[i] != null) {
                                countryTime = DeviceUtil.currentTime();
                            }
                        }

                        if (countryCodes[i] == null) {
                            isFullyLoaded = false;
                        } else {
                            loadedCount++;
                        }
                    }

                    // Shows progress such as "[3/5]" for 3 of 5 files.
                    DialogManager.setText(new StringBuffer().append("游戏更新中...[").append(loadedCount).append("/")
                            .append(countryCodes.length).append("]").toString());
                    DialogManager.setTimeout(30000);
                    if (isFullyLoaded) {
                        if (countryNames.length > 0) {
                            // The cache is cleared only when the latest version is newer than the
                            // installed one, and before the new files are saved.
                            if (UpdateConfig.getLatestVersion() > PlatformInfo.getVersion()) {
                                PlatformInfo.clearCache();
                            }

                            // record the update date from year, month and day
                            long now = DeviceUtil.currentTime();
                            int dateStamp = DeviceUtil.getDateField(now, 1) * 10000 + DeviceUtil.getDateField(now, 2) * 100 + DeviceUtil.getDateField(now, 5);
                            PlatformInfo.setUpdateDate((long) dateStamp);
                        }

                        // Files are written only once every entry has arrived, so a partial
                        // download is never saved.
                        for (int i = 0; i < countryNames.length; ++i) {
                            PlatformInfo.saveResource(countryNames[i], countryCodes[i]);
                        }

                        chooseRoleType = 1;
                        enterGame();
                        // Clearing the arrays turns further polls in state 2 into no-ops.
                        countryNames = null;
                        countryCodes = null;
                    } else if (DeviceUtil.currentTime() - countryTime >= 60000L) {
                        DialogManager.showMessage((byte) 2, "资源更新失败,可能会对您的正常游戏造成影响.\n确定继续游戏吗?", (byte) 0);
                        LayoutConfig.setFocus(DialogManager.buttonListKey, 1);
                        DialogManager.setClosable(false);
                        requestState = 3;
                    }
                }
            } else if (requestState == 3) {
                int choice;
                // Choice 0 enters the game without the updated files; choice 1 aborts.
                if ((choice = DialogManager.getChoice()) == 0) {
                    chooseRoleType = 1;
                    enterGame();
                    countryNames = null;
                    countryCodes = null;
                } else if (choice == 1) {
                    abortUpdate();
                }
            }
        } else if (countryNames != null) {
            boolean isFullyLoaded = true;
            byte[] dummyData = new byte[]{0};

            for (int i = 0; i < countryNames.length; ++i) {
                if (countryCodes[i] == null && NumberUtil.isLoaded(0)) {
                    countryCodes[i] = dummyData;
                }

                if (countryCodes[i] == null) {
                    isFullyLoaded = false;
                }
            }

            // Runs on every poll with all entries filled, since countryNames is not cleared here.
            if (isFullyLoaded && isFullyLoaded)
                enterGame();
        }

        // Every path returns -1.
        return -1;
    }

    private static void resetUpdateFlag() {
        if (countryReady)
            countryReady = false;

        DialogManager.close();
    }

    private static void enterGame() {
        // With requireCredentials set, an empty account or password shows messages[3] and sends no
        // login.
        if (requireCredentials && (userAccount.equals("") || userPassword.equals("")))
            DialogManager.showMessage((byte) 0, RoleManager.messages[3], (byte) 0);
        else {
            DialogManager.showMessage((byte) 1, RoleManager.messages[1], (byte) 0);
            // The login is requested before HttpRequester.connect() is called.
            RoleManager.requestLogin(accountId);
            HttpRequester.connect();
        }
    }

    private static void drawCountryInfo()
    {
        // Alliance data is looked up by selectedRectId, while the detail arrays below use the list
        // selection. An empty or missing alliance shows only the request status text.
        if (countryAlliances != null && countryAlliances[selectedRectId] != null && !countryAlliances[selectedRectId].equals(""))
        {
            countryChosen = false;
        } else {
            countryChosen = true;
        }

        int iconMarginX = 10;
        int iconMarginY = 5;
        int titleHeight = NumberUtil.getImageHeight(1876, 0);
        DialogManager.drawPanel(13, panelX, panelY, panelWidth, PANEL_HEIGHT);
        NumberUtil.drawImage(4419, panelX + (panelWidth - NumberUtil.getImageWidth(4419, 0)) / 2, panelY + titleOffsetY, 0);
        ListSelector.draw(countryLabelKey);
        LayoutConfig.draw(countryListKey, true, false);
        String[] valueArray = new String[]{"国家数据请求中。。。。", "请求超时，请先切换标签继续请求"};
        if (countryChosen) {
            // requestStatusIndex must be 0 or 1 to index valueArray.
            DialogManager.drawText(valueArray[requestStatusIndex], countryRect[0] + iconMarginX, countryRect[1] + titleHeight + iconMarginY + FontMetrics.lineHeight, 0, 16777215);
            return;
        }

        short iconId;
        int iconWidth = NumberUtil.getImageWidth(iconId = DialogManager.getImageId(KeyResolver.resolve(countryIconKeys[selectedRectId]), 0), 0);
        NumberUtil.drawImage(iconId, countryRect[0] + iconMarginX, countryRect[1] + countryRect[3] / 5, 0);
        int textX = countryRect[0] + iconMarginX + iconWidth + iconMarginX;
        // Half the width left of the text start. For example, rect x 20, width 300 and textX 80
        // give (320 - 80) / 2 = 120.
        int columnOffset = (countryRect[0] + countryRect[2] - textX) / 2;
        int textY = countryRect[1] + titleHeight + iconMarginY + FontMetrics.lineHeight;
        // The country name sits one line above the first detail row.
        DialogManager.drawText(countryLabels[ListSelector.getSelectedIndex(countryLabelKey)], textX, textY - FontMetrics.lineHeight, 0, 16777215);
        String[] intValue = new String[]{"国王:", "规模:", "效率:", "排名:", "科技:", "城池:", "成员:", "战功:", "公告:"};
        int selectedIndex = ListSelector.getSelectedIndex(countryLabelKey);
        // The nine values line up with the nine labels above; the last one is the notice.
        String[] values = new String[]{countryKings[selectedIndex], countryScales[selectedIndex], new StringBuffer().append(countryEfficiency[selectedIndex]).append("").toString(), new StringBuffer().append(countryMinLevels[selectedIndex]).append("").toString(), new StringBuffer().append(countryIdsA[selectedIndex]).append("").toString(), new StringBuffer().append(countryIdsB[selectedIndex]).append("").toString(), new StringBuffer().append(countryCosts[selectedIndex]).append("").toString(), new StringBuffer().append(countryTimes[selectedIndex]).append("").toString(), new StringBuffer().append(announcements[selectedIndex]).append("").toString()};

        // first four rows in the left column, the next four in the right column, the notice below
        for (int row = 0; row < intValue.length; ++row) {
            if (row < 4) {
                DialogManager.drawText(intValue[row], textX, textY, 0, 16777215);
                DialogManager.drawText(values[row], textX + FontRenderer.stringWidth(intValue[row]) + 5, textY, 0, 16753920);
                textY += FontMetrics.lineHeight;
            } else if (row >= 4 && row < intValue.length - 1) {
                if (row == 4) {
                    textX += columnOffset;
                    textY = countryRect[1] + titleHeight + iconMarginY;
                }

                DialogManager.drawText(intValue[row], textX, textY, 0, 16777215);
                DialogManager.drawText(values[row], textX + FontRenderer.stringWidth(intValue[row]) + 5, textY, 0, 16753920);
                textY += FontMetrics.lineHeight;
            } else if (row == intValue.length - 1) {
                // The right column starts one line higher than the left, so both end at the same
                // height. The extra line puts the notice directly under the left column's last
                // row, back at the left x.
                textY += FontMetrics.lineHeight;
                textX -= columnOffset;
                DialogManager.drawText(intValue[row], textX, textY, 0, 16777215);
                FontRenderer.setColor(16753920);
                // The notice wraps within the rect's right edge less 10, and within the rect
                // height less 5 and six lines.
                FontRenderer.drawWrapped(values[row], textX + FontRenderer.stringWidth(intValue[row]) + 5, textY, textX + FontRenderer.stringWidth(intValue[row]) + 5, textY, countryRect[0] + countryRect[2] - textX - FontRenderer.stringWidth(intValue[row]) - 10, countryRect[3] - (5 + 6 * FontMetrics.lineHeight));
            }
        }
    }

    private static void initPasswordPanel() {
        passwordChangeRect = new short[]{(short)(panelX + AddWidth + 20), (short)(panelY + 20), (short)(panelWidth - 2 * AddWidth - 40), (short)(PANEL_HEIGHT - 60)};
        // Spacing unit shared by the panel layout, using integer division. For example, rect
        // height 180, TitleHeight 30, line 16 and rowCount 20 give (180 - 30 - 16 - 60 - 15) / 7 =
        // 8.
        EditHeight = (passwordChangeRect[3] - TitleHeight - FontMetrics.lineHeight - 3 * rowCount - 15) / 7;
        String[] positionArray = new String[]{"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun"};
        String[] labels = new String[]{"密码", "新密码", "重复", "确定 ", "返回"};
        short[] iconIds = new short[]{-1, -1, -1, 4407, 4415};
        int iconWidth = NumberUtil.getImageWidth(4420, 0);
        NumberUtil.getImageHeight(4420, 0);
        LayoutConfig.init(passwordChangeKey, true);
        LayoutConfig.clearItems(passwordChangeKey);
        int inputWidth = passwordChangeRect[2] - 25 - iconWidth;
        int inputX = passwordChangeRect[0] + 10 + iconWidth + 5;
        // The first field starts three units and a line below the top, leaving room for the prompt
        // drawn one unit down.
        int inputY = passwordChangeRect[1] + EditHeight + 2 * EditHeight + FontMetrics.lineHeight;

        // Items 0 to 2 are input fields spaced rowCount + 5 apart. Item 3 is the confirm button at
        // bottom left and item 4 the return button at bottom right; the focus checks below rely on
        // this order.
        for (int i = 0; i < positionArray.length; ++i) {
            if (i < 3) {
                ButtonFactory.create(positionArray[i], 31, iconIds[i], iconIds[i], "", inputWidth);
                LayoutConfig.addItem(passwordChangeKey, positionArray[i], inputX, inputY);
                inputY += rowCount + 5;
            } else {
                ButtonFactory.create(positionArray[i], 28, iconIds[i], iconIds[i], labels[i], buttonWidth);
                LayoutConfig.addItem(passwordChangeKey, positionArray[i], i == 3 ? passwordChangeRect[0] + 10 : passwordChangeRect[0] + passwordChangeRect[2] - buttonWidth - 10, passwordChangeRect[1] + passwordChangeRect[3] - EditHeight - TitleHeight);
            }
        }

        frameCounter = 0;
    }

    private static int handlePasswordInput()
    {
        boolean refreshUI = false;
        for (int i = 0; i < 3; ++i) {
            String input;
            // An empty result leaves the stored value unchanged.
            if (!(input = InputManager.getInput(passwordFieldKeys[i])).equals("")) {
                passwordInputValues[i] = input;
            }
        }

        int dialogResult;
        if ((dialogResult = DialogManager.getResult()) == 0) {
            // These keys move the focus and force the action branch below.
            if (InputManager.isKeyPressed(131072)) {
                LayoutConfig.setFocus(passwordChangeKey, 4);
                refreshUI = true;
                InputManager.clearKeys();
            } else if (InputManager.isKeyPressed(262144)) {
                LayoutConfig.setFocus(passwordChangeKey, 5);
                refreshUI = true;
                InputManager.clearKeys();
            }

            String key;
            // An action key ending in "2" is handled like dialog result 2.
            if ((key = LayoutConfig.getActionKey(passwordChangeKey, 3)).endsWith("2")) {
                dialogResult = 2;
            } else if (key.endsWith("1")) {
            }
        }

        // a focused input field opens the text input, the buttons return their result
        if (dialogResult == 2 || refreshUI)
        {
            if (LayoutConfig.getFocusIndex(passwordChangeKey) >= 0 && LayoutConfig.getFocusIndex(passwordChangeKey) < 3) {
                String[] textValue = new String[]{"密码", "新密码", "再次输入密码"};
                InputManager.openInput(0, passwordFieldKeys[LayoutConfig.getFocusIndex(passwordChangeKey)], textValue[LayoutConfig.getFocusIndex(passwordChangeKey)], passwordInputValues[LayoutConfig.getFocusIndex(passwordChangeKey)], 0, 6, 12, 3, false);
            } else {
                // Focus 3 returns 4 and focus 4 returns 3.
                if (LayoutConfig.getFocusIndex(passwordChangeKey) == 3) {
                    return 4;
                }

                if (LayoutConfig.getFocusIndex(passwordChangeKey) == 4) {
                    return 3;
                }
            }
        }
        return -1;
    }

    private static void drawPasswordPrompt() {
        DialogManager.drawPanel(14, passwordChangeRect[0], passwordChangeRect[1], passwordChangeRect[2], passwordChangeRect[3]);
        LayoutConfig.draw(passwordChangeKey, true, false);
        DialogManager.drawText("请输入正确的账号和密码", passwordChangeRect[0] + 10, passwordChangeRect[1] + EditHeight, 0, 16777215);

        // Only the first three keys are used here.
        String[] fieldKeys = new String[]{"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateRetrun", "passwordUpdateSure"};
        short[] iconIds = new short[]{4416, 4417, 4421};

        int i;
        for (i = 0; i < 3; ++i) {
            NumberUtil.drawImage(iconIds[i], passwordChangeRect[0] + (i == 1 ? 4 : 10), LayoutConfig.getItemY(passwordChangeKey, fieldKeys[i]) + (rowCount - NumberUtil.getImageHeight(iconIds[i], 0)) / 2, 0);
        }

        ++frameCounter;
        String inputString;
        // blinking cursor in the focused input field
        if (LayoutConfig.getFocusIndex(passwordChangeKey) >= 0 && LayoutConfig.getFocusIndex(passwordChangeKey) < 3 && frameCounter % 40 < 20) {
            if (frameCounter > 300) {
                frameCounter = 0;
            }

            byte index = LayoutConfig.getFocusIndex(passwordChangeKey);
            // A filled field is always shown as six asterisks whatever its length, so the cursor
            // follows the mask width.
            inputString = !passwordInputValues[index].equals("") ? "******" : passwordInputValues[index];
            FontRenderer.drawString("|", LayoutConfig.getItemX(passwordChangeKey, fieldKeys[LayoutConfig.getFocusIndex(passwordChangeKey)]) + 5 + FontRenderer.stringWidth(inputString), LayoutConfig.getItemY(passwordChangeKey, fieldKeys[LayoutConfig.getFocusIndex(passwordChangeKey)]) + (NumberUtil.getImageHeight(4434, 0) - FontRenderer.getHeight()) / 2, 0);
        }

        for (i = 0; i < 3; ++i) {
            inputString = !passwordInputValues[i].equals("") ? "******" : passwordInputValues[i];
            DialogManager.drawText(inputString, LayoutConfig.getItemX(passwordChangeKey, fieldKeys[i]) + 5, LayoutConfig.getItemY(passwordChangeKey, fieldKeys[i]) + (NumberUtil.getImageHeight(4434, 0) - FontRenderer.getHeight()) / 2, 0, 16777215);
        }
    }

    private static void initChallengePanel() {
        challengeMenu = new short[]{(short)(panelX + AddWidth), (short)(panelY + 10), (short)(panelWidth - 2 * AddWidth), (short)(PANEL_HEIGHT - 20)};
        // The list area sits below two text lines plus 20 and above the button row at the bottom.
        challengeMenuItem = new short[]{(short)(panelX + AddWidth + 10), (short)(panelY + 10 + 2 * FontMetrics.lineHeight + 20), (short)(panelWidth - 2 * AddWidth - 20), (short)(PANEL_HEIGHT - 20 - (2 * FontMetrics.lineHeight + 20) - TitleHeight - 5)};
        // Inset 5 on each side, with 15 more kept free on the right.
        challengeLlistRect = new short[]{(short)(challengeMenuItem[0] + 5), (short)(challengeMenuItem[1] + 5), (short)(challengeMenuItem[2] - 5 - 15), (short)(challengeMenuItem[3] - 10)};
        String[] labels = new String[]{"返回"};
        String[] buttonKeys = new String[]{"challengeReturn"};
        short[] iconIds = new short[]{4415};
        LayoutConfig.init(challengeComboKey, true);
        LayoutConfig.clearItems(challengeComboKey);
        int offset = 0;

        for (int i = 0; i < labels.length; ++i) {
            int buttonX = challengeMenu[0] + challengeMenu[2] - 5 - buttonWidth;
            ButtonFactory.create(buttonKeys[i], 28, iconIds[i], iconIds[i], labels[i], buttonWidth);
            LayoutConfig.addItem(challengeComboKey, buttonKeys[i], buttonX, challengeMenu[1] + challengeMenu[3] - TitleHeight - 5);
        }

        ListStore.clear(challengeChooseKey);
        ListStore.setBounds(challengeChooseKey, challengeLlistRect);
        int roleCount = 0;
        // A null roleIds leaves the list empty.
        if (roleIds != null) {
            roleCount = roleIds.length;
        }

        // One list entry per role id.
        for (int i = 0; i < roleCount; ++i) {
            ListStore.addItem(challengeChooseKey, 60);
        }

        challengeIndex = 0;
        GMOption = 5;
    }

}
