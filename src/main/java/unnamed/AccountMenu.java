/*
 * Drives an account screen with two states held in state. State 0 is the main form, which is one
 * focus group, menuId, holding three text-field rows, a checkbox row, two centred buttons and a
 * three-by-two icon grid. State 1 is a two-row chooser list with a return button, and
 * chooseListName keys both its FocusManager group and its ScrollList. layoutMenu builds the layout
 * for the current state, processInput reads keys and acts on the focused item, and paint draws
 * over what FocusManager draws; setState followed by layoutMenu comes before the other two.
 * chooseMode picks the chooser's title, row labels and confirm action, and switchFlag records
 * whether input goes to the list (0) or to the focus group (1).
 */
package unnamed;

public final class AccountMenu {
    /**
     * Only 0 and 1 are handled; with any other value layoutMenu, processInput and paint do
     * nothing, and processInput still returns -1.
     */
    private static int state = 0;
    /**
     * The layout loop reads entries 0 and 1 as the two button icons; the button width comes from
     * image 1760, the value at index 2.
     */
    private static short[] buttonIcons = {1755, 1762, 1760};
    /**
     * accountIcons and accountLabels are read together at index col + row * 3, so indexes 0 to 2
     * fill the top grid row and 3 to 5 the bottom one.
     */
    private static short[] accountIcons = {1687, 1688, 1689, 3080, 1690, 1717};
    private static String[] accountLabels = {
            "注册账号", "游戏设置", "账号管理", "一键注册", "游戏帮助", "访问官网"
    };
    /**
     * Width of each text-field row: the panel's inner width less the space for the icon drawn to
     * its left.
     */
    private static int fieldWidth = 0;
    private static int rowHeight = 0;
    private static int labelWidth = 0;
    private static int labelHeight = 0;
    private static int valueHeight = 0;
    /**
     * Gap placed between rows; it is also copied into AccountStore.rowSpacing.
     */
    private static int rowSpacing = 0;
    private static int panelX = 0;
    private static int panelY = 0;
    private static int panelWidth = 0;
    private static int panelHeight = 0;
    /**
     * Shown in the account field; replaced only by non-empty text from the input dialog or by the
     * saved account at layout.
     */
    private static String accountText = "";
    /**
     * Follows the same rule as accountText; paint shows it only as six asterisks or as nothing.
     */
    static String passwordText = "";
    /**
     * Value drawn in the checkbox; activating selectedItem 3 flips it.
     */
    private static boolean showPassword = true;
    private static String menuId = "mainMenu";
    /**
     * Focus index read after each FocusManager.update; paint highlights row j when it equals j,
     * and processInput dispatches on it.
     */
    private static int selectedItem = 0;
    /**
     * Identifiers of the form's buttons in the order layoutMenu adds them: 0 to 2 the field rows,
     * 3 the checkbox, 4 and 5 the buttons, 6 to 11 the grid, which is the order processInput's
     * selectedItem cases follow.
     */
    private static String[] buttonIds = new String[]{"i", "i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9"};

    /**
     * Drawn in the first field row and written back through AccountStore.save when a chooser row
     * is confirmed.
     */
    public static String serverName = " ";
    /**
     * The chooser has two rows and indexes this array with the row number, so the two counts must
     * match.
     */
    public static final String[] serverNames = new String[]{"UC号", "三国号"};

    private static final int canvasWidth = TimeUtil.getScreenWidth();
    private static final int canvasHeight = TimeUtil.getScreenHeight();
    private static final int buttonHeight = DialogManager.getStyleHeight(1);

    private static final int gridButtonHeight = DialogManager.getStyleHeight(2);

    static {
        DialogManager.getStyleHeight(8);
        TextMetrics.getFontHeight();
    }

    private static int displayWidth = TimeUtil.getScreenWidth();
    private static int displayHeight = TimeUtil.getScreenHeight();
    private static int lineHeight = TextMetrics.getFontHeight();

    /**
     * Scales with screen width: 240 wide gives 5, 480 gives 10, so returnButtonWidth becomes 50 or 60.
     */
    private static int widthScale = 5 * displayWidth / 240;

    private static int returnButtonWidth = 40 + 2 * widthScale;

    /**
     * Return-button height, also subtracted from the chooser height in setupChooser and used to
     * place the button and the bar in paint.
     */
    private static int returnButtonHeight = DialogManager.getStyleHeight(8);

    static {
        TextMetrics.getFontHeight();
    }

    /**
     * One name keys both the chooser's focus group and its scroll list.
     */
    private static String chooseListName = "chooseacclist";
    /**
     * 0 while the list has input, 1 while the focus group (the return button) has it; paint
     * highlights only the active side.
     */
    private static int switchFlag = 0;
    /**
     * Set to 0 or 38 before leaving for another screen or the chooser; a confirm in mode 0 copies
     * it into state.
     */
    private static int returnTarget = -1;
    /**
     * 0 picks a server, 1 registers, 2 manages the account; each changes the title, the row text
     * and what a confirmed row does.
     */
    private static int chooseMode = 0;
    /**
     * Size of the chooser list, derived in setupChooser from the dialog's geometry.
     */
    private static short chooserWidth = 0;
    private static short chooserHeight = 0;

    public static void setState(int newState) {
        state = newState;
    }

    /**
     * Builds the layout for the current state. In state 0 it sizes and centres the panel, loads
     * the saved account, derives row sizes from the font and images, then adds twelve buttons to
     * menuId from top to bottom using a running y. In state 1 it opens the chooser in management
     * mode.
     */
    public static void layoutMenu() {
        if (state == 0) {
            serverName = serverNames[0];
            // Panel width grows with screen width: 240 wide gives (480 * 220) / 480 = 220, 480
            // wide gives (720 * 220) / 480 = 330; the panel uses the full height.
            panelWidth = ((canvasWidth + 240) * 220) / 480;
            panelHeight = canvasHeight;
            panelX = (canvasWidth - panelWidth) / 2;
            panelY = (canvasHeight - panelHeight) / 2;
            AccountStore.loadSavedAccount();
            accountText = AccountStore.savedAccount;
            passwordText = AccountStore.savedPassword;
            selectedItem = 0;
            // Field rows are the font height plus 6 pixels, e.g. 18 for a 12-pixel font.
            rowHeight = TextMetrics.getFontHeight() + 6;
            labelWidth = ImageDrawer.getWidth(1740, 0);
            labelHeight = ImageDrawer.getHeight(1740, 0);

            ImageDrawer.getWidth(1745, 0);
            valueHeight = ImageDrawer.getHeight(1745, 0);
            int fieldRows = rowHeight << 1;
            int checkRow = labelHeight;
            int buttonRows = (buttonHeight << 1);
            int gridRows = (gridButtonHeight << 1);
            int fixedHeight = fieldRows + checkRow + buttonRows + gridRows;
            // Subtracts three field rows (two in fixedHeight, one here), the checkbox, button and
            // grid rows and the 30-pixel margin, then splits the rest into eighths: panelHeight
            // 320, rowHeight 18, labelHeight 20, buttonHeight 30 and gridButtonHeight 40 give (320
            // - 196 - 18 - 30) / 8 = 9.
            rowSpacing = (panelHeight - fixedHeight - rowHeight - 30) / 8;
            AccountStore.rowSpacing = rowSpacing;
            fieldWidth = ((panelWidth - 30) - (ImageDrawer.getWidth(1751, 0) + 4));
            // Elements start 15 pixels inside the panel, matching the 30 pixels removed from the
            // inner widths.
            int left = panelX + 15;
            FocusManager.createGroup(menuId, true);
            FocusManager.getButtonCount(menuId);
            // i is the next index into buttonIds; it has reached 4 before the button loop and 6
            // before the grid, so the loops continue the same sequence.
            int i = 0;
            // y moves down by each row's height plus rowSpacing after every placement.
            int y = panelY + 15;
            ButtonRenderer.setSize(buttonIds[0], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, buttonIds[0], left, y);
            y += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(buttonIds[1], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, buttonIds[1], left, y);
            y += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(buttonIds[2], fieldWidth, rowHeight);
            FocusManager.addButton(menuId, buttonIds[2], left, y);
            y += rowHeight + rowSpacing;
            i++;
            ButtonRenderer.setSize(buttonIds[3], labelWidth + 30, valueHeight);
            // Centres a span twice the label image's width within the inner width: inner width 190
            // and labelWidth 40 give an offset of (190 - 80) / 2 = 55.
            int checkOffset = ((panelWidth - 30) - (labelWidth << 1)) / 2;
            FocusManager.addButton(menuId, buttonIds[3], left + checkOffset, y);
            y += labelHeight + rowSpacing;
            i++;
            // Both buttons share the width of image 1760 plus 10 and are centred in the inner
            // width.
            int buttonWidth = ImageDrawer.getWidth(1760, 0);
            buttonWidth += 10;
            for (int j = 0; j < 2; j++) {
                ButtonRenderer.createButton(buttonIds[i], 1, buttonIcons[j], buttonIcons[j], null, buttonWidth);
                FocusManager.addButton(menuId, buttonIds[i], left + ((panelWidth - 30) - buttonWidth) / 2, y);
                y += buttonHeight + rowSpacing;
                i++;
            }
            // The grid starts one extra gap plus 7 pixels below the buttons.
            y += (rowSpacing + 7);
            // Three cells share the panel width less 18 and start at panelX + 9, so with
            // panelWidth 220 each cell is 67 wide and the row spans panelX + 9 to panelX + 210.
            int cellWidth = (panelWidth - 18) / 3;
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 3; col++) {
                    ButtonRenderer.createButton(buttonIds[i], 2, accountIcons[col + row * 3], accountIcons[col + row * 3], accountLabels[col + row * 3], cellWidth);

                    FocusManager.addButton(menuId, buttonIds[i], (left - 6) + cellWidth * col, y);
                    i++;
                }
                // y moves once per grid row, so all cells in a row share it.
                y += gridButtonHeight + rowSpacing;
            }
            // The stored server name replaces the default set at the top, and an empty one falls
            // back to the first entry.
            serverName = AccountStore.getServerName();
            if (serverName.equals("")) {
                serverName = serverNames[0];
            }
            // A channel id starting with "000041" always ends with the second server name,
            // whatever was stored.
            String channelId = Platform.getChannelId();
            if (channelId.startsWith("000041")) {
                serverName = serverNames[1];
                return;
            }
        } else {
            // Entering state 1 through layout always opens the management chooser.
            if (state == 1) {
                setupChooser(2);
                return;
            }
        }
    }


    /**
     * Runs one input step for the current state and always returns -1. In state 0 it picks up
     * finished text input, handles shortcut keys, advances focus and acts on an activated item. In
     * state 1 it moves input between the chooser list and its return button and acts on a
     * confirmed row.
     */
    public static int processInput() {
        if (state == 0) {
            String typedAccount = InputHandler.getText("account");
            // An empty result leaves the field as it is, so the text cannot be cleared through
            // this path.
            if (!typedAccount.equals("")) {
                accountText = typedAccount;
                AccountStore.setAccount(typedAccount);
            }
            String typedPassword = InputHandler.getText("passWord");
            if (!typedPassword.equals("")) {
                passwordText = typedPassword;
                AccountStore.setPassword(typedPassword);
            }
            // These two key masks jump focus straight to b6 (selectedItem 9) and b8 (selectedItem
            // 11); input is cleared before FocusManager.update runs.
            if (InputHandler.isKeyPressed(131072)) {
                DialogManager.playKeySound();
                FocusManager.setFocus(menuId, "b6");
                InputHandler.clearInput();
            } else if (InputHandler.isKeyPressed(262144)) {
                DialogManager.playKeySound();
                FocusManager.setFocus(menuId, "b8");
                InputHandler.clearInput();
            }
            // Focus is read before update, so the sound follows the item that had focus when the
            // key was pressed.
            byte focus = FocusManager.getFocus(menuId);
            // Any of these keys plays a sound only when one of the first two rows has focus; input
            // is then cleared before FocusManager.update.
            if (InputHandler.isKeyPressed(8192) || InputHandler.isKeyPressed(16) || InputHandler.isKeyPressed(32) || InputHandler.isKeyPressed(64) || InputHandler.isKeyPressed(128) || InputHandler.isKeyPressed(256) || InputHandler.isKeyPressed(512) || InputHandler.isKeyPressed(1024) || InputHandler.isKeyPressed(2048) || InputHandler.isKeyPressed(4096) || InputHandler.isKeyPressed(16384) || InputHandler.isKeyPressed(32768) || InputHandler.isKeyPressed(4) || InputHandler.isKeyPressed(8)) {
                if (focus == 0 || focus == 1) {
                    DialogManager.playKeySound();
                }
                InputHandler.clearInput();
            }
            // A result ending in "2" means an item was activated; selectedItem is refreshed first,
            // so the branches act on the item focused after this update.
            String result = FocusManager.update(menuId, 3);
            selectedItem = FocusManager.getFocus(menuId);
            if (result != null && result.endsWith("2")) {
                if (selectedItem == 1) {
                    // The text entered under the key "account" (and "passWord" below) is read back
                    // at the top of later calls.
                    InputHandler.openTextInput("account", "账号", accountText, 0, 3, 16, 3, false);
                } else if (selectedItem == 2) {
                    InputHandler.openTextInput("passWord", "密码", passwordText, 0, 6, 20, 3, true);
                } else if (selectedItem == 3) {
                    showPassword = !showPassword;
                } else if (selectedItem == 4) {
                    AccountStore.login();
                } else if (selectedItem == 5) {
                    // Item 5 leaves the menu: the game state is set to 2 before LaunchHelper.enter
                    // runs.
                    GameStateMachine.setState(2);
                    LaunchHelper.enter();
                } else if (selectedItem == 6) {
                    // Item 6, the first grid cell: channels starting with "000041" open
                    // registration directly, others open the chooser in registration mode.
                    String channelId = Platform.getChannelId();
                    if (channelId.startsWith("000041")) {
                        AccountStore.openRegister();
                    } else {
                        setupChooser(1);
                        state = 1;
                        AccountStore.setScreen(0);
                    }
                } else if (selectedItem == 7) {
                    AccountStore.setScreen(0);
                    returnTarget = 0;
                    AccountStore.openSettings();
                } else if (selectedItem == 8) {
                    // Item 8: channels starting with "000041" open the account manager at once,
                    // keeping screen 38 when it is current and otherwise resetting to screen 0;
                    // other channels open the management chooser.
                    String channelId = Platform.getChannelId();
                    if (channelId.startsWith("000041")) {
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
                    // Item 11: two channel prefixes only show a message; the rest get a confirm
                    // dialog with pendingScreen 48 and returnTarget 0.
                    String channelId = Platform.getChannelId();
                    if (channelId.startsWith("000036")) {
                        DialogManager.showMessage("功能暂未开放");
                    } else if (channelId.startsWith("000041")) {
                        DialogManager.showMessage("功能暂未开放");
                    } else {
                        DialogManager.showConfirm("是否前往官网并退出游戏", 0);
                        AccountStore.pendingScreen = 48;
                        returnTarget = 0;
                    }
                } else if (selectedItem == 0) {
                    // Item 0, the server row, opens the server chooser, except on "000041"
                    // channels where layoutMenu has already fixed the server and nothing happens.
                    String channelId = Platform.getChannelId();
                    if (!channelId.startsWith("000041")) {
                        setupChooser(0);
                        state = 1;
                        returnTarget = 0;
                    }
                }
            }
        } else if (state == 1) {
            // nextState stays -1 unless the return button is confirmed; confirmed is set by an
            // activation from either the focus group or the list.
            int nextState = -1;
            boolean confirmed = false;
            // Input is handled only while the dialog action is 0; an action of 2 counts as a
            // confirm below.
            int dialogState = DialogManager.getDialogAction();
            // row and focus are read before any navigation in this call, so a confirm acts on the
            // row and button that were current when the call began.
            int row = ScrollList.getCurrentIndex(chooseListName);
            byte focus = FocusManager.getFocus(chooseListName);
            // any branch that leaves this block early keeps the chooser open
            input: {
                if (dialogState == 0) {
                    // With the return button focused (index 0 of the group), key mask 1 hands
                    // input back to the list.
                    if (switchFlag == 1) {
                        if (FocusManager.getFocus(chooseListName) == 0) {
                            if (InputHandler.isKeyPressed(1)) {
                                switchFlag = 0;
                                InputHandler.clearInput();
                            }
                        }
                    }
                    // This key moves focus to the group's last button and gives the group input,
                    // then skips the rest of the block for this call.
                    if (InputHandler.isKeyPressed(262144)) {
                        switchFlag = 1;
                        DialogManager.playKeySound();
                        FocusManager.setFocus(chooseListName, FocusManager.getButtonCount(chooseListName) - 1);
                        InputHandler.clearInput();
                        break input;
                    }
                    String result = null;
                    // update is called with 3 while the group has input and with 2 while the list
                    // has it; a result ending in "2" confirms, and one ending in "1" moves input
                    // to the group.
                    if (switchFlag == 1) {
                        result = FocusManager.update(chooseListName, 3);
                    } else {
                        result = FocusManager.update(chooseListName, 2);
                    }
                    if (result.endsWith("2")) {
                        confirmed = true;
                        InputHandler.clearInput();
                    } else if (result.endsWith("1")) {
                        switchFlag = 1;
                        InputHandler.clearInput();
                        break input;
                    }
                    // With no rows and the list active, input moves straight to the group, so only
                    // the return button works while the list is empty.
                    if (ScrollList.getSlotCount(chooseListName) > 0 || switchFlag != 0) {
                        int move = 0;
                        if (switchFlag == 0) {
                            // The navigation result has three cases: equal to the slot count while
                            // the list is active moves input to the group, -100 or less moves it
                            // back to the list, and 10000 or more confirms the current row.
                            move = ScrollList.handleNavigation(chooseListName, 3);
                        } else {
                            move = ScrollList.handleNavigation(chooseListName, 2);
                        }
                        if (move == ScrollList.getSlotCount(chooseListName) && switchFlag == 0) {
                            switchFlag = 1;
                        } else {
                            if (move <= -100) {
                                switchFlag = 0;
                            } else if (move >= 10000) {
                                switchFlag = 0;
                                confirmed = true;
                                InputHandler.clearInput();
                            }
                        }
                    } else {
                        switchFlag = 1;
                    }
                }
                // A confirm with the list active saves the chosen server before the mode's action;
                // with the group active it acts only when focus was on index 0.
                if (dialogState == 2 || confirmed) {
                    if (switchFlag == 0) {
                        // row was read at the start of this call and indexes the two-entry
                        // serverNames.
                        serverName = serverNames[row];
                        // The saved account, password and remember setting are written back
                        // unchanged with the new server name, in every mode.
                        AccountStore.save(AccountStore.savedAccount, AccountStore.savedPassword, serverName, AccountStore.isRememberPassword());
                        // Mode 0 goes to the state held in returnTarget, which the form sets to 0
                        // before opening it.
                        if (chooseMode == 0) {
                            state = returnTarget;
                        } else if (chooseMode == 1) {
                            // Mode 1: row 0 shows a message, row 1 opens registration.
                            if (row == 0) {
                                DialogManager.showMessage("暂未开放");
                            } else if (row == 1) {
                                AccountStore.openRegister();
                            }
                        } else if (chooseMode == 2) {
                            if (row == 0) {
                                // Mode 2, row 0: a confirm dialog with pendingScreen 55, and
                                // returnTarget set to match the current screen, 38 or 0.
                                DialogManager.showConfirm("是否前往会员中心进行账号管理并退出游戏", 0);
                                AccountStore.pendingScreen = 55;
                                if (AccountStore.currentScreen == 38) {
                                    returnTarget = 38;
                                } else {
                                    returnTarget = 0;
                                }
                            } else {
                                // Mode 2, row 1 opens the manager the same way item 8 does on
                                // "000041" channels.
                                if (row == 1) {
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
                        if (focus == 0) {
                            // Management opened from screen 38 sets pendingScreen to
                            // AccountStore.getBackScreen and leaves state at 1; every other case
                            // goes back to the form.
                            if (chooseMode == 2) {
                                if (AccountStore.currentScreen == 38) {
                                    AccountStore.pendingScreen = AccountStore.getBackScreen();
                                } else {
                                    nextState = 0;
                                }
                            } else {
                                nextState = 0;
                            }
                        }
                    }
                }
            }
            // Only the return-button path sets nextState to 0.
            if (nextState == 0) {
                state = 0;
            }
        }
        return -1;
    }


    /**
     * Draws the current state. In state 0, FocusManager paints the buttons, then the first four
     * rows get their icon, text or checkbox drawn over them. In state 1 it draws the mode's title
     * and the group, then either a loading panel or the visible list rows clipped to the list
     * bounds.
     */
    public static void paint() {
        int j;
        int icon = 0;
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int checkY = 0;
        if (state == 0) {
            AccountStore.drawBackground();
            FocusManager.paint(menuId, true, true);
            // j is both the buttonIds index and the focus index compared with selectedItem.
            for (j = 0; j < 4; j++) {
                x = FocusManager.getX(menuId, buttonIds[j]);
                y = FocusManager.getY(menuId, buttonIds[j]);
                w = ButtonRenderer.getWidth(buttonIds[j]);
                h = ButtonRenderer.getHeight(buttonIds[j]);
                if (j == 0) {
                    // The icon is centred vertically in the row, and the field starts 4 pixels to
                    // its right.
                    ImageDrawer.drawImage(3321, x, y + (h - ImageDrawer.getHeight(3321, 0)) / 2, 0);
                    DialogManager.drawTextField(x + ImageDrawer.getWidth(3321, 0) + 4, y, w, h, serverName, selectedItem == j);
                }
                if (j == 1 || j == 2) {
                    if (j == 1) {
                        icon = 1751;
                    } else {
                        icon = 1743;
                    }
                    ImageDrawer.drawImage(icon, x, y + (h - ImageDrawer.getHeight(icon, 0)) / 2, 0);
                    String text = null;
                    if (j == 1) {
                        text = accountText;
                    } else {
                        // Any non-empty password is drawn as the same six asterisks, so its length
                        // is not shown; an empty one leaves the field blank.
                        if (passwordText.length() == 0) {
                            text = "";
                        } else {
                            text = "******";
                        }
                    }
                    DialogManager.drawTextField(x + ImageDrawer.getWidth(icon, 0) + 4, y, w, h, text, selectedItem == j);
                } else {
                    if (j == 3) {
                        // The checkbox is bottom-aligned in the row: with h 24 and an image height
                        // of 16 it sits at y + 8; the label image is right-aligned in the button.
                        checkY = y + (h - ImageDrawer.getHeight(1656, 0));
                        DialogManager.drawCheckBox(x, checkY, showPassword);
                        ImageDrawer.drawImage(1740, x + w - labelWidth, y, 0);
                        if (selectedItem == j) {
                            // The checkbox row draws its own focus frame 6 pixels outside the
                            // button.
                            DialogManager.drawPanel(3, x - 6, y - 6, w + 12, h + 12);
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
            // The group's focus is drawn only while it has input (switchFlag 1).
            FocusManager.paint(chooseListName, switchFlag == 1, false);
            // Entries 0 to 3 are read as x, y, width and height, the order of the bounds
            // setupChooser gives to ScrollList.register.
            short listX = ScrollList.getEntry(chooseListName)[0];
            short listY = ScrollList.getEntry(chooseListName)[1];
            short listWidth = ScrollList.getEntry(chooseListName)[2];
            short listHeight = ScrollList.getEntry(chooseListName)[3];
            // With no rows, the list area shows a loading text instead.
            if (ScrollList.getSlotCount(chooseListName) <= 0) {
                DialogManager.drawPanel(5, listX, listY, listWidth, listHeight);
                DialogManager.drawTextEx("数据请求中......", listX + 5, listY + 10, 8321219, 0, 0);
            } else {
                // A bar as wide as the dialog's inner span less 20 pixels is drawn one and a half
                // return-button heights above the dialog's bottom edge.
                int barWidth = TimeUtil.getScreenWidth() - 2 * DialogManager.dialogX - 20;
                DialogManager.drawButton(listX, DialogManager.dialogY + DialogManager.dialogHeight - 2 - returnButtonHeight - returnButtonHeight / 2, 10, barWidth, "", false);
                ScrollList.drawScrollBar(chooseListName, listX + listWidth, listY, listHeight);
                // Slot height is entry 5 divided over the slots, less 3 pixels of gap: 80 over two
                // slots gives 37.
                int slotHeight = ScrollList.getEntry(chooseListName)[5] / ScrollList.getSlotCount(chooseListName) - 3;
                short scrollOffset = ScrollList.getEntry(chooseListName)[4];
                // The clip is saved and restored after the loop, so rows scrolled past the bounds
                // are cut off without clipping later drawing.
                int[] clip = TextMetrics.getClip();
                TextMetrics.setClip(listX, listY - 3, listWidth, listHeight);
                for (j = 0; j < ScrollList.getSlotCount(chooseListName); j++) {
                    // A row is drawn when its bottom is below the list top and its top is within
                    // the height: offset 60, scroll 30, slotHeight 37 and height 100 give 67 > 0
                    // and 30 <= 100, so it is drawn at listY + 30.
                    if ((y = ScrollList.getSlotOffset(chooseListName, j)) + slotHeight - scrollOffset > 0 && y - scrollOffset <= listHeight) {
                        // The row focus frame shows only while the list has input.
                        boolean focused = ScrollList.getCurrentIndex(chooseListName) == j && switchFlag == 0;
                        DialogManager.drawPanel(5, listX, listY + y - scrollOffset, listWidth, slotHeight);
                        if (chooseMode == 0) {
                            // Row text is that row's server name plus a suffix for the mode,
                            // centred vertically using lineHeight.
                            TextMetrics.drawString(serverNames[j] + "登陆", listX + 5, listY + y - scrollOffset + (slotHeight - lineHeight) / 2, 0);
                        } else if (chooseMode == 1) {
                            TextMetrics.drawString(serverNames[j] + "注册", listX + 5, listY + y - scrollOffset + (slotHeight - lineHeight) / 2, 0);
                        } else if (chooseMode == 2) {
                            TextMetrics.drawString(serverNames[j] + "管理", listX + 5, listY + y - scrollOffset + (slotHeight - lineHeight) / 2, 0);
                        }
                        if (focused) {
                            // The frame extends 2 pixels past each side and 3 above and below the
                            // row.
                            DialogManager.drawPanel(3, listX - 2, listY + y - 3 - scrollOffset, listWidth + 4, slotHeight + 6);
                        }
                    }
                }
                TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        }
    }


    /**
     * Sets the mode and rebuilds the chooser. The return button is added to the group only when
     * the group has none, the scroll list is unregistered and registered again with bounds taken
     * from the dialog, two rows are added, and input starts on the list at row 0. processInput and
     * layoutMenu call this before switching to state 1.
     */
    private static void setupChooser(int mode) {
        chooseMode = mode;
        chooserWidth = (short) (DialogManager.dialogWidth - 15);
        // The height leaves room for the return button and a 15-pixel margin; the list height in
        // bounds is 5 less again.
        chooserHeight = (short) (DialogManager.contentHeight - 15 - returnButtonHeight);
        FocusManager.createGroup(chooseListName, true);
        ButtonRenderer.createButton("chooseReturn", 8, 2547, 2547, "", returnButtonWidth);
        // The count check keeps repeated openings from adding the return button twice; the button
        // sits 5 pixels inside the dialog's bottom-right corner.
        if (FocusManager.getButtonCount(chooseListName) == 0) {
            FocusManager.addButton(chooseListName, "chooseReturn", DialogManager.dialogX + DialogManager.dialogWidth - 5 - returnButtonWidth, DialogManager.dialogY + DialogManager.dialogHeight - 5 - returnButtonHeight);
        }
        ScrollList.unregister(chooseListName);
        int slotHeight = lineHeight;
        // Rows are at least 40 pixels high: a 16-pixel font gives 40, a 48-pixel font gives 48.
        if (slotHeight < 40) {
            slotHeight = 40;
        }
        short[] bounds = new short[4];
        bounds[0] = (short) (DialogManager.dialogX + 5);
        bounds[1] = (short) (DialogManager.contentY + 5);
        bounds[2] = chooserWidth;
        bounds[3] = (short) (chooserHeight - 5);
        // The two rows are added only when register returns 0.
        if (ScrollList.register(chooseListName, bounds) == 0) {
            for (int k = 0; k < 2; k++) {
                ScrollList.addSlot(chooseListName, slotHeight);
            }
        }
        // Each opening starts with input on the list and row 0 current.
        switchFlag = 0;
        ScrollList.setCurrentIndex(chooseListName, 0);
    }
}
