package unnamed;

/**
 * Account screen with two states. State 0 is the login form with its buttons. State 1 is a two-row
 * chooser whose purpose depends on chooseMode (0 login, 1 register, 2 manage).
 */
public final class AccountMenu {
    private static int state = 0;
    private static short[] buttonIcons = {1755, 1762, 1760};
    /**
     * Parallel to accountLabels: entry i of each belongs to the same grid button, six in all, for
     * a 2 by 3 grid.
     */
    private static short[] accountIcons = {1687, 1688, 1689, 3080, 1690, 1717};
    private static String[] accountLabels = {
            "注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"
    };
    private static int fieldWidth = 0;
    private static int rowHeight = 0;
    private static int labelWidth = 0;
    private static int labelHeight = 0;
    private static int valueHeight = 0;
    private static int rowSpacing = 0;
    private static int panelX = 0;
    private static int panelY = 0;
    private static int panelWidth = 0;
    private static int panelHeight = 0;
    private static String accountText = "";
    static String passwordText = "";
    private static boolean showPassword = true;
    private static String menuId = "mainMenu";
    private static int selectedItem = 0;
    /**
     * Ids in the order buttons are added in layoutMenu. paint and processInput treat the focus
     * index as a position in this array. Only the first twelve are added.
     */
    private static String[] iconIds = new String[]{"i", "i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};

    public static String serverName = " ";
    /**
     * Indexed by the chooser's selected row, so the chooser must hold exactly as many rows as this
     * array.
     */
    public static final String[] serverNames = new String[]{"UC号", "三国号"};

    private static final int canvasWidth = TimeUtil.getScreenWidth();
    private static final int canvasHeight = TimeUtil.getScreenHeight();
    private static final int paddingA = DialogManager.getStyleHeight(1);

    private static final int paddingB = DialogManager.getStyleHeight(2);

    static {
        DialogManager.getStyleHeight(8);
        TextMetrics.getFontHeight();
    }

    private static int displayWidth = TimeUtil.getScreenWidth();
    private static int displayHeight = TimeUtil.getScreenHeight();
    private static int lineHeight = TextMetrics.getFontHeight();

    /**
     * Scales with screen width: 240 wide gives 5, 480 gives 10, so itemSpacing becomes 50 or 60.
     */
    private static int itemHeight = 5 * displayWidth / 240;

    private static int itemSpacing = 40 + 2 * itemHeight;

    private static int borderSize = DialogManager.getStyleHeight(8);

    static {
        TextMetrics.getFontHeight();
    }

    private static String chooseListName = "chooseacclist";
    private static int switchFlag = 0;
    private static int returnTarget = -1;
    private static int chooseMode = 0;
    private static short chooserX = 0;
    private static short chooserY = 0;

    public static void setState(int paramInt) {
        state = paramInt;
    }

    public static void layoutMenu() {
        if (state == 0) {
            serverName = serverNames[0];
            // Scales with the screen: 240 wide gives 220, 480 wide gives 330.
            panelWidth = ((canvasWidth + 240) * 220) / 480;
            panelHeight = canvasHeight;
            panelX = (canvasWidth - panelWidth) / 2;
            panelY = (canvasHeight - panelHeight) / 2;
            AccountStore.loadSavedAccount();
            accountText = AccountStore.savedAccount;
            passwordText = AccountStore.savedPassword;
            selectedItem = 0;
            rowHeight = TextMetrics.getFontHeight() + 6;
            labelWidth = ImageDrawer.getWidth(1740, 0);
            labelHeight = ImageDrawer.getHeight(1740, 0);

            ImageDrawer.getWidth(1745, 0);
            valueHeight = ImageDrawer.getHeight(1745, 0);
            int i1 = rowHeight << 1;
            int i2 = labelHeight;
            int i3 = (paddingA << 1);
            int i4 = (paddingB << 1);
            int i5 = i1 + i2 + i3 + i4;
            // Height left after the fixed rows, the button bars and a 30 px margin, split into
            // eight equal gaps.
            rowSpacing = (panelHeight - i5 - rowHeight - 30) / 8;
            AccountStore.rowSpacing = rowSpacing;
            // Text fields leave room for a label icon on their left plus a 4 px gap, which is the
            // same offset paint uses.
            fieldWidth = ((panelWidth - 30) - (ImageDrawer.getWidth(1751, 0) + 4));
            int i6 = panelX + 15;
            FocusManager.createGroup(menuId, true);
            FocusManager.getButtonCount(menuId);
            // i counts the buttons added so far and picks their ids, so the order of the additions
            // below fixes which id each button gets.
            int i = 0;
            int i7 = panelY + 15;
            ButtonRenderer.setSize(iconIds[0], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, iconIds[0], i6, i7);
            i7 += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(iconIds[1], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, iconIds[1], i6, i7);
            i7 += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(iconIds[2], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, iconIds[2], i6, i7);
            i7 += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(iconIds[3], labelWidth + 30, valueHeight);
            // Horizontal offset used for the checkbox row.
            int i8 = ((panelWidth - 30) - (labelWidth << 1)) / 2;
            FocusManager.addButton(menuId, iconIds[3], i6 + i8, i7);
            i7 += labelHeight + rowSpacing;
            i++;
            int i9 = ImageDrawer.getWidth(1760, 0);
            i9 += 10;
            // Two centred buttons, ids b1 and b2, each as wide as the icon plus 10.
            for (int i10 = 0; i10 < 2; i10++) {
                ButtonRenderer.createButton(iconIds[i], 1, buttonIcons[i10], buttonIcons[i10], null, i9);
                FocusManager.addButton(menuId, iconIds[i], i6 + ((panelWidth - 30) - i9) / 2, i7);
                i7 += paddingA + rowSpacing;
                i++;
            }
            i7 += (rowSpacing + 7);
            // Three grid cells share the panel width, less 18 px.
            int i11 = (panelWidth - 18) / 3;
            for (int i13 = 0; i13 < 2; i13++) {
                for (int i12 = 0; i12 < 3; i12++) {
                    ButtonRenderer.createButton(iconIds[i], 2, accountIcons[i12 + i13 * 3], accountIcons[i12 + i13 * 3], accountLabels[i12 + i13 * 3], i11);

                    FocusManager.addButton(menuId, iconIds[i], (i6 - 6) + i11 * i12, i7);
                    i++;
                }
                i7 += paddingB + rowSpacing;
            }
            // A stored server name overrides the default, and an empty one falls back to the first
            // name.
            serverName = AccountStore.getServerName();
            if (serverName.equals("")) {
                serverName = serverNames[0];
            }
            String str = Platform.getChannelId();
            // For this channel prefix the second name is always used, whatever was stored.
            if (str.startsWith("000041")) {
                serverName = serverNames[1];
                return;
            }
        } else {
            if (state == 1) {
                setupChooser(2);
                return;
            }
        }
    }


    /**
     * Always returns -1. All effects happen through state changes and calls to other classes.
     */
    public static int processInput() {
        if (state == 0) {
            String str1 = null;
            str1 = InputHandler.getText("account");
            // An empty result means no new entry, so the text already held is kept.
            if (!str1.equals("")) {
                accountText = str1;
                AccountStore.setAccount(str1);
            }
            String str2 = null;
            str2 = InputHandler.getText("passWord");
            if (!str2.equals("")) {
                passwordText = str2;
                AccountStore.setPassword(str2);
            }
            // These two keys move focus straight to b6 (focus 9) and b8 (focus 11).
            if (InputHandler.isKeyPressed(131072)) {
                DialogManager.playKeySound();
                FocusManager.setFocus(menuId, "b6");
                InputHandler.clearInput();
            } else if (InputHandler.isKeyPressed(262144)) {
                DialogManager.playKeySound();
                FocusManager.setFocus(menuId, "b8");
                InputHandler.clearInput();
            }
            byte b = FocusManager.getFocus(menuId);
            // These keys are taken here whichever button has focus. The sound plays only on the
            // first two buttons.
            if (InputHandler.isKeyPressed(8192) || InputHandler.isKeyPressed(16) || InputHandler.isKeyPressed(32) || InputHandler.isKeyPressed(64) || InputHandler.isKeyPressed(128) || InputHandler.isKeyPressed(256) || InputHandler.isKeyPressed(512) || InputHandler.isKeyPressed(1024) || InputHandler.isKeyPressed(2048) || InputHandler.isKeyPressed(4096) || InputHandler.isKeyPressed(16384) || InputHandler.isKeyPressed(32768) || InputHandler.isKeyPressed(4) || InputHandler.isKeyPressed(8)) {
                if (b == 0 || b == 1) {
                    DialogManager.playKeySound();
                }
                InputHandler.clearInput();
            }
            String str3 = null;
            str3 = FocusManager.update(menuId, 3);
            selectedItem = FocusManager.getFocus(menuId);
            // Only a result ending in "2" activates the focused button. Focus 0 is the server
            // field, 1 account, 2 password, 3 the checkbox, and 4 to 11 the remaining buttons in
            // the order they were added.
            if (str3 != null && str3.endsWith("2")) {
                if (selectedItem == 1) {
                    InputHandler.openTextInput("account", "账号", accountText, 0, 3, 16, 3, false);
                } else if (selectedItem == 2) {
                    InputHandler.openTextInput("passWord", "密码", passwordText, 0, 6, 20, 3, true);
                } else if (selectedItem == 3) {
                    showPassword = !showPassword;
                } else if (selectedItem == 4) {
                    AccountStore.login();
                } else if (selectedItem == 5) {
                    GameStateMachine.setState(2);
                    LaunchHelper.enter();
                } else if (selectedItem == 6) {
                    String str = Platform.getChannelId();
                    if (str.startsWith("000041")) {
                        AccountStore.openRegister();
                    } else {
                        // Other channels pick a server to register with first, and state 1 handles
                        // that choice.
                        setupChooser(1);
                        state = 1;
                        AccountStore.setScreen(0);
                    }
                } else if (selectedItem == 7) {
                    AccountStore.setScreen(0);
                    returnTarget = 0;
                    AccountStore.openSettings();
                } else if (selectedItem == 8) {
                    String str = Platform.getChannelId();
                    if (str.startsWith("000041")) {
                        // Both branches open the account manager. They differ only in which screen
                        // is recorded to return to.
                        if (AccountStore.currentScreen == 38) {
                            AccountStore.setScreen(38);
                            AccountStore.openAccountManager();
                        } else {
                            AccountStore.setScreen(0);
                            returnTarget = 0;
                            AccountStore.openAccountManager();
                        }
                    } else {
                        setupChooser(2);
                        state = 1;
                        returnTarget = 0;
                    }
                } else if (selectedItem == 9) {
                    DialogManager.showMessage("功能暂未开放");
                } else if (selectedItem == 10) {
                    AccountStore.setScreen(0);
                    returnTarget = 0;
                    AccountStore.pendingScreen = 20;
                    Navigator.open(AccountStore.helpContent);
                } else if (selectedItem == 11) {
                    String str = Platform.getChannelId();
                    if (str.startsWith("000036")) {
                        DialogManager.showMessage("功能暂未开放");
                    } else if (str.startsWith("000041")) {
                        DialogManager.showMessage("功能暂未开放");
                    } else {
                        DialogManager.showConfirm("是否前往官网并退出游戏", 0);
                        AccountStore.pendingScreen = 48;
                        returnTarget = 0;
                    }
                } else if (selectedItem == 0) {
                    String str = Platform.getChannelId();
                    if (!str.startsWith("000041")) {
                        setupChooser(0);
                        state = 1;
                        returnTarget = 0;
                    }
                }
            }
        } else if (state == 1) {
            int i = -1;
            String str1 = null;
            str1 = chooseListName;
            boolean bool2 = false;
            int dialogState = DialogManager.getDialogAction();
            int i1 = ScrollList.getCurrentIndex(str1);
            byte b = FocusManager.getFocus(str1);
            // any branch that leaves this block early keeps the chooser open
            input: {
                if (dialogState == 0) {
                    // Focus 0 is the return button, the only button in the chooser. While it has
                    // focus, key 1 hands focus back to the list.
                    if (switchFlag == 1) {
                        if (FocusManager.getFocus(str1) == 0) {
                            if (InputHandler.isKeyPressed(1)) {
                                switchFlag = 0;
                                InputHandler.clearInput();
                            }
                        }
                    }
                    // switchFlag 1 means the return button has focus, and 0 means the list has
                    // focus.
                    if (InputHandler.isKeyPressed(262144)) {
                        switchFlag = 1;
                        DialogManager.playKeySound();
                        FocusManager.setFocus(str1, FocusManager.getButtonCount(str1) - 1);
                        InputHandler.clearInput();
                        break input;
                    }
                    String str5 = null;
                    if (switchFlag == 1) {
                        str5 = FocusManager.update(str1, 3);
                    } else {
                        str5 = FocusManager.update(str1, 2);
                    }
                    if (str5.endsWith("2")) {
                        bool2 = true;
                        InputHandler.clearInput();
                    } else if (str5.endsWith("1")) {
                        switchFlag = 1;
                        InputHandler.clearInput();
                        break input;
                    }
                    // With an empty list, focus stays on the return button.
                    if (ScrollList.getSlotCount(str1) > 0 || switchFlag != 0) {
                        int i2 = 0;
                        if (switchFlag == 0) {
                            i2 = ScrollList.handleNavigation(str1, 3);
                        } else {
                            i2 = ScrollList.handleNavigation(str1, 2);
                        }
                        // A result equal to the item count moves focus to the return button. A
                        // result of -100 or less gives focus back to the list, and 10000 or more
                        // confirms the current row.
                        if (i2 == ScrollList.getSlotCount(str1) && switchFlag == 0) {
                            switchFlag = 1;
                        } else {
                            if (i2 <= -100) {
                                switchFlag = 0;
                            } else if (i2 >= 10000) {
                                switchFlag = 0;
                                bool2 = true;
                                InputHandler.clearInput();
                            }
                        }
                    } else {
                        switchFlag = 1;
                    }
                }
                // Runs when the dialog state is 2 or when a row or button was confirmed during
                // this call.
                if (dialogState == 2 || bool2) {
                    if (switchFlag == 0) {
                        // i1 was read at the start of this call and indexes the two-entry
                        // serverNames.
                        serverName = serverNames[i1];
                        AccountStore.save(AccountStore.savedAccount, AccountStore.savedPassword, serverName, AccountStore.isRememberPassword());
                        if (chooseMode == 0) {
                            state = returnTarget;
                        } else if (chooseMode == 1) {
                            if (i1 == 0) {
                                DialogManager.showMessage("暂未开放");
                            } else if (i1 == 1) {
                                AccountStore.openRegister();
                            }
                        } else if (chooseMode == 2) {
                            if (i1 == 0) {
                                DialogManager.showConfirm("是否前往会员中心进行账号管理并退出游戏", 0);
                                AccountStore.pendingScreen = 55;
                                // Remembers whether to come back to screen 38 or to the form after
                                // the confirm dialog.
                                if (AccountStore.currentScreen == 38) {
                                    returnTarget = 38;
                                } else {
                                    returnTarget = 0;
                                }
                            } else {
                                if (i1 == 1) {
                                    if (AccountStore.currentScreen == 38) {
                                        AccountStore.setScreen(38);
                                        AccountStore.openAccountManager();
                                    } else {
                                        AccountStore.setScreen(0);
                                        returnTarget = 0;
                                        AccountStore.openAccountManager();
                                    }
                                }
                            }
                        }
                    } else if (switchFlag == 1) {
                        // The return button goes back to the form. The exception is manage mode
                        // opened from screen 38, which instead queues the screen given by
                        // getBackScreen.
                        if (b == 0) {
                            if (chooseMode == 2) {
                                if (AccountStore.currentScreen == 38) {
                                    AccountStore.pendingScreen = AccountStore.getBackScreen();
                                } else {
                                    i = 0;
                                }
                            } else {
                                i = 0;
                            }
                        }
                    }
                }
            }
            // Only the return-button path sets i to 0.
            if (i == 0) {
                state = 0;
            }
        }
        return -1;
    }


    /**
     * In state 0 the first four controls are drawn here on top of what FocusManager painted: the
     * server field, account, password and checkbox.
     */
    public static void paint() {
        int i1;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        if (state == 0) {
            AccountStore.drawBackground();
            FocusManager.paint(menuId, true, true);
            for (i1 = 0; i1 < 4; i1++) {
                i2 = FocusManager.getX(menuId, iconIds[i1]);
                i3 = FocusManager.getY(menuId, iconIds[i1]);
                i4 = ButtonRenderer.getWidth(iconIds[i1]);
                i5 = ButtonRenderer.getHeight(iconIds[i1]);
                if (i1 == 0) {
                    ImageDrawer.drawImage(3321, i2, i3 + (i5 - ImageDrawer.getHeight(3321, 0)) / 2, 0);
                    DialogManager.drawTextField(i2 + ImageDrawer.getWidth(3321, 0) + 4, i3, i4, i5, serverName, selectedItem == i1);
                }
                if (i1 == 1 || i1 == 2) {
                    if (i1 == 1) {
                        i = 1751;
                    } else {
                        i = 1743;
                    }
                    ImageDrawer.drawImage(i, i2, i3 + (i5 - ImageDrawer.getHeight(i, 0)) / 2, 0);
                    String str1 = null;
                    if (i1 == 1) {
                        str1 = accountText;
                    } else {
                        String str2 = passwordText;
                        if (str2.length() == 0) {
                            str1 = "";
                        } else {
                            // The password always shows as a fixed mask, so its length is not
                            // shown. An empty password shows as empty.
                            str1 = "******";
                        }
                    }
                    DialogManager.drawTextField(i2 + ImageDrawer.getWidth(i, 0) + 4, i3, i4, i5, str1, selectedItem == i1);
                } else {
                    if (i1 == 3) {
                        // Lines the checkbox up with the bottom of the row, using the height of
                        // image 1656.
                        i6 = i3 + (i5 - ImageDrawer.getHeight(1656, 0));
                        DialogManager.drawCheckBox(i2, i6, showPassword);
                        ImageDrawer.drawImage(1740, i2 + i4 - labelWidth, i3, 0);
                        if (selectedItem == i1) {
                            DialogManager.drawPanel(3, i2 - 6, i3 - 6, i4 + 12, i5 + 12);
                        }
                    }
                }
            }
        } else if (state == 1) {
            AccountStore.drawBackground();
            if (chooseMode == 0) {
                DialogManager.drawTitle((short) 3322);
            } else if (chooseMode == 1) {
                DialogManager.drawTitle((short) 3323);
            } else if (chooseMode == 2) {
                DialogManager.drawTitle((short) 3324);
            }
            FocusManager.paint(chooseListName, switchFlag == 1, false);
            short s1 = 0;
            short s2 = 0;
            short s3 = 0;
            short s4 = 0;
            s1 = ScrollList.getEntry(chooseListName)[0];
            s2 = ScrollList.getEntry(chooseListName)[1];
            s3 = ScrollList.getEntry(chooseListName)[2];
            s4 = ScrollList.getEntry(chooseListName)[3];
            if (ScrollList.getSlotCount(chooseListName) <= 0) {
                DialogManager.drawPanel(5, s1, s2, s3, s4);
                DialogManager.drawTextEx("数据请求中......", s1 + 5, s2 + 10, 8321219, 0, 0);
            } else {
                i2 = TimeUtil.getScreenWidth() - 2 * DialogManager.dialogX - 20;
                DialogManager.drawButton(s1, DialogManager.dialogY + DialogManager.dialogHeight - 2 - borderSize - borderSize / 2, 10, i2, "", false);
                ScrollList.drawScrollBar(chooseListName, s1 + s3, s2, s4);
                // Row height is bounds[5] shared evenly among the items, less 3 px. The count is
                // above zero in this branch, so the division is always defined. bounds[4] is
                // subtracted from every row's y as the scroll offset.
                i2 = ScrollList.getEntry(chooseListName)[5] / ScrollList.getSlotCount(chooseListName) - 3;
                short s5 = ScrollList.getEntry(chooseListName)[4];
                // The clip is saved and restored so partly scrolled rows are cut to the list area
                // without affecting later drawing.
                int[] arrayOfInt2 = TextMetrics.getClip();
                TextMetrics.setClip(s1, s2 - 3, s3, s4);
                for (i1 = 0; i1 < ScrollList.getSlotCount(chooseListName); i1++) {
                    // Only rows that overlap the visible list area are drawn.
                    if ((i3 = ScrollList.getSlotOffset(chooseListName, i1)) + i2 - s5 > 0 && i3 - s5 <= s4) {
                        boolean bool1 = ScrollList.getCurrentIndex(chooseListName) == i1 && switchFlag == 0;
                        DialogManager.drawPanel(5, s1, s2 + i3 - s5, s3, i2);
                        if (chooseMode == 0) {
                            TextMetrics.drawString(serverNames[i1] + "登陆", s1 + 5, s2 + i3 - s5 + (i2 - lineHeight) / 2, 0);
                        } else if (chooseMode == 1) {
                            TextMetrics.drawString(serverNames[i1] + "注册", s1 + 5, s2 + i3 - s5 + (i2 - lineHeight) / 2, 0);
                        } else if (chooseMode == 2) {
                            TextMetrics.drawString(serverNames[i1] + "管理", s1 + 5, s2 + i3 - s5 + (i2 - lineHeight) / 2, 0);
                        }
                        if (bool1) {
                            DialogManager.drawPanel(3, s1 - 2, s2 + i3 - 3 - s5, s3 + 4, i2 + 6);
                        }
                    }
                }
                TextMetrics.setClip(arrayOfInt2[0], arrayOfInt2[1], arrayOfInt2[2], arrayOfInt2[3]);
            }
        }
    }


    /**
     * Rebuilds the chooser for the given mode. The return button is added only if the list has no
     * buttons yet. Rows are cleared and added again, and focus goes back to the list on the first
     * row.
     */
    private static void setupChooser(int paramInt) {
        chooseMode = paramInt;
        chooserX = (short) (DialogManager.dialogWidth - 15);
        chooserY = (short) (DialogManager.contentHeight - 15 - borderSize);
        FocusManager.createGroup(chooseListName, true);
        ButtonRenderer.createButton("chooseReturn", 8, 2547, 2547, "", itemSpacing);
        if (FocusManager.getButtonCount(chooseListName) == 0) {
            FocusManager.addButton(chooseListName, "chooseReturn", DialogManager.dialogX + DialogManager.dialogWidth - 5 - itemSpacing, DialogManager.dialogY + DialogManager.dialogHeight - 5 - borderSize);
        }
        ScrollList.unregister(chooseListName);
        int j;
        int i = lineHeight;
        // Row height follows the font line height but is never below 40.
        if (i < (j = 40)) {
            i = j;
        }
        short[] arrayOfShort = new short[4];
        arrayOfShort[0] = (short) (DialogManager.dialogX + 5);
        arrayOfShort[1] = (short) (DialogManager.contentY + 5);
        arrayOfShort[2] = chooserX;
        arrayOfShort[3] = (short) (chooserY - 5);
        // The two rows are added only when register returns 0.
        if (ScrollList.register(chooseListName, arrayOfShort) == 0) {
            for (int k = 0; k < 2; k++) {
                ScrollList.addSlot(chooseListName, i);
            }
        }
        switchFlag = 0;
        ScrollList.setCurrentIndex(chooseListName, 0);
    }
}
