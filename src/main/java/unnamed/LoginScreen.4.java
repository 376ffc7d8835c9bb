package unnamed;

public final class LoginScreen {
    /**
     * Set here to 2 after register or suffix selection, and to 10 for game settings.
     */
    public static byte state = 0;
    private static boolean busy;
    /**
     * Set to 1 once a layout is built, 5 while quitting is being confirmed, and 9 while the intro
     * logo is shown.
     */
    private static byte phase = 0;
    private static boolean enabled = true;

    private static String comListHelpKey = "comlisthelp";
    private static String itemHelpKey = "itemlisthelp";
    private static short[] buttonBounds = null;
    private static short[] helpListBounds = null;

    private static int helpMode = 0;
    private static String[] comListNames = null;
    private static String[] helpLabels = null;
    private static short[] codes = null;

    private static int fieldWidth = 0;

    private static int inputWidth = 0;
    static int panelWidth = 360;
    static int panelHeight = 240;

    /**
     * Computed once at class load; setSize and resetSize recompute it. With an 800 by 480 screen
     * the default panel sits at 220, 120.
     */
    static int panelX = (TimeUtil.getScreenWidth() - LoginScreen.panelWidth) / 2;
    static int panelY = (TimeUtil.getScreenHeight() - LoginScreen.panelHeight) / 2;

    private static String loginListKey = "comlistbeginnewlogin";

    private static int rowHeight = 0;
    static int footerHeight = 0;

    private static int titleHeight = 0;

    private static int buttonHeight = 0;

    private static int buttonWidth;
    private static int wideButtonWidth;

    private static int buttonHalfWidth;

    private static int margin;
    static int margin2;

    private static int frameCounter = 0;

    private static String lastAccount = "";

    private static String account = "";

    private static String password = "";

    private static String accountRegion = "";

    private static long startTime;

    private static int accountField = 0;

    private static boolean rememberPassword = true;

    /**
     * Image ids of the intro letters, drawn left to right. initIntroLogo resets it to these eight.
     */
    private static short[] codeTable = new short[]{7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};

    private static short[] logoBounds = null;

    private static byte logoFrame;

    private static long lastUpdateTime;

    private static short[] logoPosition;
    private static byte connectState;
    private static byte defaultState = 1;
    private static byte nextState;
    public static short[] colorTable;
    static byte byteFlagI;
    private static short[][] buttonBounds2;
    private static String[] challengeNames = null;
    private static String[] challengeLabels = null;
    private static String accountSuffix = "";
    static String[] areaIds;
    static String[] menuLabels;
    static String[][] serverNames;
    static int[][] intTable;
    static byte[][] byteTable2;
    private static short[] anchorBounds;


    // Builds the login screen layout for the current distribution channel.
    private static void initLayout2() {
        LoginScreen.resetSize();
        LoginScreen.margin = 10;
        LoginScreen.margin2 = 30;
        LoginScreen.footerHeight = ImageDrawer.getHeight(0x747, 0);
        LoginScreen.buttonHeight = ImageDrawer.getHeight(0x747, 0);
        LoginScreen.titleHeight = ImageDrawer.getHeight(0x74D, 0);
        // With the default panel: (360 - 60 - 40) / 3 = 86, wideButtonWidth 120, buttonHalfWidth
        // 43.
        LoginScreen.buttonWidth = (LoginScreen.panelWidth - 2 * LoginScreen.margin2 - 4 * LoginScreen.margin) / 3;
        LoginScreen.wideButtonWidth = LoginScreen.panelWidth / 3;
        LoginScreen.buttonHalfWidth = LoginScreen.buttonWidth / 2;
        // fieldWidth holds the height of image 0x1152. The layout uses it as the vertical size of
        // one text field.
        LoginScreen.fieldWidth = ImageDrawer.getHeight(0x1152, 0);
        if (!Platform.getChannel().startsWith("tencent") && !Platform.getChannel().startsWith("XUCZB") && !Platform.getChannel().startsWith("Nine1") && (!Platform.getChannel().startsWith("Xrenren") || !Platform.getOsName().equals("android")) && !Platform.getChannel().startsWith("appstoreTX")) {
            if (Platform.getChannel().startsWith("dangleY")) {
                if (Platform.getChannel().startsWith("dangleY")) {
                    LoginScreen.challengeNames = new String[]{"\u5e1d\u738b\u53f7", "\u5f53\u4e50-\u4e50\u4e50\u53f7", "\u5f53\u4e50-\u7528\u6237\u540d"};
                    LoginScreen.challengeLabels = new String[]{"gamebox", "sgdangleyl", "sgdangleyn"};
                } else {
                    LoginScreen.challengeNames = new String[]{"\u4e09\u56fd\u53f7"};
                    LoginScreen.challengeLabels = new String[]{"gamebox"};
                }
                // A suffix that is already set is kept. If its region is empty, the region comes
                // from the matching entry in challengeNames, and stays empty when none matches.
                // With no suffix, both default to the first entry.
                if (LoginScreen.accountSuffix != null && !LoginScreen.accountSuffix.equals("")) {
                    if (LoginScreen.accountRegion.equals("")) {
                        for (int index2 = 0; index2 < LoginScreen.challengeNames.length; index2++) {
                            if (LoginScreen.challengeNames[index2].equals(LoginScreen.accountSuffix)) {
                                LoginScreen.accountRegion = LoginScreen.challengeLabels[index2];
                                break;
                            }
                        }
                    }
                } else {
                    LoginScreen.accountSuffix = LoginScreen.challengeNames[0];
                    LoginScreen.accountRegion = LoginScreen.challengeLabels[0];
                }
                int iconHeight = ImageDrawer.getHeight(0x1172, 0);
                int iconWidth = ImageDrawer.getWidth(0x1172, 0);
                int xOffset = ImageDrawer.getWidth(0x1144, 0);
                LoginScreen.fieldWidth = ImageDrawer.getHeight(0x1152, 0);
                int fieldHeight = ImageDrawer.getHeight(0x1170, 0);
                LoginScreen.inputWidth = LoginScreen.panelWidth - 2 * LoginScreen.margin2 - xOffset - TextMetrics.stringWidth("\u627e\u56de\u5bc6\u7801") - 10;
                // Spare height is split into 9 gaps here, one more than in drawLoginMenu, and all
                // three text fields subtract fieldWidth. Integer division drops the remainder: 50
                // spare pixels give rowHeight 5.
                LoginScreen.rowHeight = (LoginScreen.panelHeight - fieldHeight * 2 - 3 * LoginScreen.fieldWidth - LoginScreen.titleHeight - iconHeight - LoginScreen.footerHeight) / 9;
                String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame", "beginAccountSuffix"};
                String[] labelTexts = {"", "", "\u8bb0\u4f4f\u5bc6\u7801", "\u767b\u9646", "\u6ce8\u518c", "\u6e38\u5ba2\u767b\u5f55", "\u6e38\u620f\u8bbe\u7f6e", "\u627e\u56de\u5bc6\u7801", "\u9000\u51fa\u6e38\u620f", ""};
                short[] normalImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE, -1};
                short[] hoverImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE, -1};
                FocusManager.createList(LoginScreen.loginListKey, true);
                FocusManager.clearList(LoginScreen.loginListKey);
                // Starts lower than drawLoginMenu, by one fieldWidth, to leave room for the suffix
                // field above the account field.
                int y = LoginScreen.panelY + 3 * LoginScreen.rowHeight + fieldHeight + LoginScreen.fieldWidth;
                // Items are added in labelKeys order, so a focus index equals the array index: 0
                // account, 1 password, 2 remember-password area, 3 login. setFocus below and the
                // focus checks in drawLoginScreen rely on this, so reordering the keys changes
                // which item gets focus.
                for (int index = 0; index < labelTexts.length; index++) {
                    if (index < 2) {
                        ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, y);
                        y += LoginScreen.rowHeight + LoginScreen.fieldWidth;
                    } else if (index == 2) {
                        ButtonRenderer.createArea(labelKeys[index], iconWidth + TextMetrics.stringWidth("\u8bb0\u4f4f\u5bc6\u7801"), iconHeight);
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + 10, y);
                        y += LoginScreen.rowHeight + iconHeight;
                    } else if (index == 3) {
                        ButtonRenderer.createButton(labelKeys[index], 29, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.wideButtonWidth);
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2, y);
                        y += LoginScreen.rowHeight + LoginScreen.titleHeight;
                    } else if (index == 4) {
                        ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                        // Register and guest share one y, since y is not advanced at index 4.
                        // Their x values centre them on the left and right edges of the login
                        // button. With panelX 0 and default sizes, login spans 120 to 240,
                        // register starts at 77 and guest at 197.
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 - (LoginScreen.buttonWidth / 2), y);
                    } else if (index == 5) {
                        ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + LoginScreen.wideButtonWidth - (LoginScreen.buttonWidth / 2), y);
                        // Jumps to the bottom-right column of three icons. Each takes its image
                        // height plus 6, and the column ends 10 above the screen bottom. With
                        // screen height 480 and icons 40 tall, y = 480 - 10 - 138 = 332, then 378
                        // and 424.
                        y = TimeUtil.getScreenHeight() - 10 - (3 * (6 + ImageDrawer.getHeight(0x17BD, 0)));
                    } else if (index == labelTexts.length - 1) {
                        ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, LoginScreen.panelY + 2 * LoginScreen.rowHeight + fieldHeight);
                    } else {
                        ButtonRenderer.createArea(labelKeys[index], ImageDrawer.getWidth(normalImageIds[index], 0), ImageDrawer.getHeight(normalImageIds[index], 0));
                        // The column is raised by the gap between BufferLimits.screenHeight and
                        // anchorBounds[1], so it ends above that edge instead of the screen
                        // bottom. createArea gets no image id, so width and height come from the
                        // images, and drawLoginScreen draws them.
                        FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], TimeUtil.getScreenWidth() - ImageDrawer.getWidth(normalImageIds[index], 0) - 10, y - (BufferLimits.screenHeight - LoginScreen.anchorBounds[1]));
                        y += ImageDrawer.getHeight(normalImageIds[index], 0) + 6;
                    }
                }
                // Focus goes to the first field that still needs input: account if it is empty,
                // else password, else the login button at index 3.
                LoginScreen.accountField = 0;
                int mode;
                if (LoginScreen.account.equals("")) {
                    mode = 0;
                } else if (LoginScreen.password.equals("")) {
                    mode = 1;
                } else {
                    mode = 3;
                }
                FocusManager.setFocus(LoginScreen.loginListKey, mode);
                LoginScreen.phase = 1;
            } else {
                // This channel gets a fixed suffix and region instead of a choice list.
                if (Platform.getChannel().startsWith("jifengy")) {
                    String value = "\u5e1d\u738b\u53f7";
                    LoginScreen.accountSuffix = value;
                    value = "jifengy";
                    LoginScreen.accountRegion = value;
                }
                // State 0 of GameStateMachine shows the intro logo first (phase 9). Otherwise the
                // menu is built at once (phase 1).
                if (GameStateMachine.getState() == 0) {
                    initIntroLogo();
                    LoginScreen.phase = 9;
                } else {
                    drawLoginMenu();
                    LoginScreen.phase = 1;
                }
            }
        } else {
            initIntroLogo();
            // This group draws six letters instead of the eight set by initIntroLogo.
            LoginScreen.codeTable = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
            int letterHeight = ImageDrawer.getHeight(0x1A7F, 0);
            // Uses logoPosition, so initIntroLogo must run first. The tap area starts one letter
            // height above the letters, is one 0x1A7F image wide and three such images tall.
            LoginScreen.logoBounds = new short[]{LoginScreen.logoPosition[0], (short) (LoginScreen.logoPosition[1] - letterHeight), (short) ImageDrawer.getWidth(0x1A7F, 0), (short) (ImageDrawer.getHeight(0x1A7F, 0) * 3)};
            LoginScreen.buttonBounds2 = new short[4][];
            int centerWidth = ImageDrawer.getWidth(0x189E, 0);
            int centerHeight = ImageDrawer.getHeight(0x189E, 0);
            int sideWidth = ImageDrawer.getWidth(0x17BD, 0);
            int sideHeight = ImageDrawer.getHeight(0x17BD, 0);
            // Slot 0 is centred on the screen. Slots 1 to 3 sit at the right edge, stacked upward
            // from anchorBounds[1] with 5 between them. With sideHeight 40 and anchorBounds[1]
            // 440, slot 3 is at y 395, slot 2 at 350 and slot 1 at 305.
            LoginScreen.buttonBounds2[0] = new short[]{(short) ((BufferLimits.screenWidth - centerWidth) / 2), (short) ((BufferLimits.screenHeight - centerHeight) / 2), (short) centerWidth, (short) centerHeight};
            LoginScreen.buttonBounds2[3] = new short[]{(short) (BufferLimits.screenWidth - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight - 5), (short) sideWidth, (short) sideHeight};
            LoginScreen.buttonBounds2[2] = new short[]{(short) (BufferLimits.screenWidth - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight * 2 - 10), (short) sideWidth, (short) sideHeight};
            LoginScreen.buttonBounds2[1] = new short[]{(short) (BufferLimits.screenWidth - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight * 3 - 15), (short) sideWidth, (short) sideHeight};
            LoginScreen.phase = 1;
            // For channels with this prefix, any stored account and password are cleared, so both
            // fields start empty.
            if (Platform.getChannel().startsWith("tencent")) {
                LoginScreen.account = "";
                LoginScreen.password = "";
            }
        }

        LoginScreen.busy = false;
        LoginScreen.startTime = TimeUtil.now();
    }

    public static void handleAction(int action) {
        switch (action) {
            case 2: {
                break;
            }

            case 3: {
                if (LoginScreen.enabled) {
                    // Both fields being empty gets its own message, so this test must come before
                    // the single-field checks.
                    if (LoginScreen.account.equals("") && LoginScreen.password.equals("")) {
                        DialogManager.showMessage((byte) 0, "\u8d26\u53f7,\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", (byte) 0);
                    } else if (LoginScreen.account.equals("")) {
                        DialogManager.showMessage((byte) 0, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", (byte) 0);
                    } else if (LoginScreen.password.equals("")) {
                        DialogManager.showMessage((byte) 0, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", (byte) 0);
                    } else {
                        DialogManager.showMessage((byte) 1, "\u901a\u884c\u8bc1\u767b\u5165\uff0c\u8bf7\u7a0d\u5019...", (byte) 0);
                        // One 30000 period per server plus one spare: two servers give 90000.
                        DialogManager.setTimeout((ConnectionConfig.servers.length + 1) * 30000);
                        sendLoginRequest();
                    }
                } else {
                    // With enabled false, empty fields are not checked and the request is sent
                    // directly.
                    DialogManager.showMessage((byte) 1, "\u901a\u884c\u8bc1\u767b\u5165\uff0c\u8bf7\u7a0d\u5019...", (byte) 0);
                    DialogManager.setTimeout((ConnectionConfig.servers.length + 1) * 30000);
                    sendLoginRequest();
                }
                break;
            }
            case 4: {
                if (Platform.getChannel().startsWith("dangleY")) {
                    initSuffixList();
                    LoginScreen.nextState = 6;
                } else if (Platform.getChannel().startsWith("jifengy")) {
                    // For this channel the action does nothing: state and nextState are left
                    // unchanged.
                    break;
                } else {
                    initRegister();
                    LoginScreen.nextState = 1;
                }

                // Both paths above end in state 2, with nextState telling them apart.
                LoginScreen.state = 2;
                break;
            }

            case 5: {
                // Exact channel names are compared here, not prefixes. The return skips the guest
                // request.
                if (Platform.getChannel().equals("dangleY") || Platform.getChannel().equals("jifengy")) {
                    DialogManager.showMessage((byte) 0, "\u6b64\u529f\u80fd\u6682\u672a\u5f00\u653e!", (byte) 0);
                    return;
                }

                sendRegisterRequest("vistor4", "123456", "123456", null, 1);
                DialogManager.showMessage((byte) 1, "\u6e38\u5ba2\u5e10\u53f7\u751f\u6210\u4e2d....", (byte) 0);
                DialogManager.setTimeout((Platform.getServers().length + 1) * 30000);
                break;
            }

            case 7: {
                // connectState restarts from defaultState each time the settings screen opens.
                LoginScreen.state = 10;
                LoginScreen.connectState = LoginScreen.defaultState;
                initGameSet();
                break;
            }

            case 8: {
                // busy and phase 5 stay set while the quit confirmation is shown, and the dialog
                // cannot be cancelled.
                LoginScreen.busy = true;
                LoginScreen.phase = 5;
                DialogManager.showMessage((byte) 2, "\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f", (byte) 0);
                DialogManager.setCancelable(false);
                break;
            }
        }
    }

    private static void initHelpScreen() {
        // Inset by margin2 from each side of the panel and by 20 from its top and bottom.
        LoginScreen.buttonBounds = new short[]{(short) (LoginScreen.panelX + LoginScreen.margin2), (short) (LoginScreen.panelY + 20), (short) (LoginScreen.panelWidth - 2 * LoginScreen.margin2), (short) (LoginScreen.panelHeight - 40)};
        String[] keys = {"HelpReturn"};
        FocusManager.createList(LoginScreen.comListHelpKey, false);
        FocusManager.clearList(LoginScreen.comListHelpKey);
        ButtonRenderer.createButton(keys[0], 8, 0x113F, 0x113F, "\u8fd4\u56de", LoginScreen.buttonWidth);
        // The return button sits bottom-right, 5 in from the right and bottom edges of
        // buttonBounds.
        FocusManager.addItem(LoginScreen.comListHelpKey, keys[0], LoginScreen.buttonBounds[0] + LoginScreen.buttonBounds[2] - LoginScreen.buttonWidth - 5, LoginScreen.buttonBounds[1] + LoginScreen.buttonBounds[3] - LoginScreen.footerHeight - 5);
        LoginScreen.comListNames = new String[]{"helpconnectguesthelp", "helpfindpassword", "help_net"};
        LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u627e\u56de\u5bc6\u7801", "\u8bbf\u95ee\u5b98\u7f51"};
        LoginScreen.codes = new short[]{0xCC0, 0x1759, 0x189C};
        if (!Platform.getChannel().startsWith("Nine1") && !Platform.getChannel().startsWith("jifengy")) {
            if (Platform.getChannel().startsWith("tencent")) {
                LoginScreen.comListNames = new String[]{"helpconnectguesthelp", "help_netCenter", "help_netBBS"};
                LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u6e38\u620f\u4e2d\u5fc3", "\u8bbf\u95ee\u8bba\u575b"};
                LoginScreen.codes = new short[]{0xCC0, 0x189D, 0x1E48};
            } else if (Platform.getChannel().startsWith("Xrenren")) {
                LoginScreen.comListNames = new String[]{"helpconnectguesthelp", "help_net"};
                LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u8bbf\u95ee\u5b98\u7f51"};
                LoginScreen.codes = new short[]{0xCC0, 0x189C};
            }
        } else {
            LoginScreen.comListNames = new String[]{"helpconnectguesthelp"};
            LoginScreen.codes = new short[]{0xCC0};
        }

        // The list is removed and registered again, so each call rebuilds it with the current
        // bounds and slot count.
        ScrollList.unregister(LoginScreen.itemHelpKey);
        // With buttonBounds[3] 200 and footerHeight 30, listHeight is 155. Three 20-high rows fill
        // 60, so y moves down by 47.
        int listHeight = LoginScreen.buttonBounds[3] - 5 - LoginScreen.footerHeight - 10;
        int y = LoginScreen.buttonBounds[1] + 5;
        // Center the entries vertically when they do not fill the list area
        if (LoginScreen.comListNames.length * 20 < listHeight) {
            y += (listHeight - LoginScreen.comListNames.length * 20) / 2;
        }

        LoginScreen.helpListBounds = new short[]{(short) (LoginScreen.buttonBounds[0] + 20), (short) y, (short) (LoginScreen.buttonBounds[2] - 20 - 15), (short) listHeight};
        ScrollList.register(LoginScreen.itemHelpKey, LoginScreen.helpListBounds);

        // One 20-high slot per entry in comListNames, so its length sets the row count.
        for (int index = 0; index < LoginScreen.comListNames.length; index++) {
            ScrollList.addSlot(LoginScreen.itemHelpKey, 20);
        }

        // Help opens in mode 0 each time.
        LoginScreen.helpMode = 0;
    }

    private static void setSize(int width, int height) {
        LoginScreen.panelWidth = width;
        LoginScreen.panelHeight = height;
        LoginScreen.panelX = (TimeUtil.getScreenWidth() - LoginScreen.panelWidth) / 2;
        LoginScreen.panelY = (TimeUtil.getScreenHeight() - LoginScreen.panelHeight) / 2;
    }

    private static void resetSize() {
        // Restores the field defaults. initLayout2 calls this first, so an earlier setSize does
        // not carry over.
        LoginScreen.panelWidth = 360;
        LoginScreen.panelHeight = 240;
        LoginScreen.panelX = (TimeUtil.getScreenWidth() - LoginScreen.panelWidth) / 2;
        LoginScreen.panelY = (TimeUtil.getScreenHeight() - LoginScreen.panelHeight) / 2;
    }

    public static void setLastSetting(String setting) {
        LoginScreen.lastAccount = setting;
    }

    public static void setAccount(String name) {
        LoginScreen.account = name;
    }

    public static void setPassword(String pwd) {
        LoginScreen.password = pwd;
    }

    private static void initIntroLogo() {
        LoginScreen.codeTable = new short[]{7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
        LoginScreen.logoBounds = new short[]{0, 0, (short) BufferLimits.screenWidth, (short) BufferLimits.screenHeight};
        ImageDrawer.createAnimation("beginInto_logo", 0x1A8B, 0, 0);
        ImageDrawer.loadAnimation("beginInto_logo");
        int logoHeight = ImageDrawer.getAnimationHeight("beginInto_logo");
        int letterWidth = ImageDrawer.getWidth(0x1A7F, 0);
        int letterHeight = ImageDrawer.getHeight(0x1A7F, 0);
        int centerX = BufferLimits.screenWidth / 2;
        int centerY = BufferLimits.screenHeight / 2;
        int logoX = (BufferLimits.screenWidth - letterWidth) / 2;
        // With screen height 480 and an animation 200 tall, logoY is 340. Two channel combinations
        // use a different animation action and lift the letters by two letter heights.
        int logoY = (BufferLimits.screenHeight + logoHeight) / 2;
        int action = 2;
        if (Platform.getChannel().equals("XUCZB") && Platform.getSubChannel().equals("ucsgzb")) {
            action = 1;
            logoY -= letterHeight * 2;
        } else if (Platform.getChannel().equals("tencentOpenPf")) {
            action = 0;
            logoY -= letterHeight * 2;
        }

        ImageDrawer.setAnimationAction("beginInto_logo", action, -1);
        LoginScreen.logoPosition = new short[]{(short) logoX, (short) logoY};
        // The animation is placed at the screen centre, apart from logoPosition.
        ImageDrawer.setAnimationPosition("beginInto_logo", centerX, centerY);
        LoginScreen.logoFrame = -1;
        // Backdating by 2000 makes the first wave start 1000 after the intro appears instead of a
        // full 3000.
        LoginScreen.lastUpdateTime = GameStateMachine.getGameTime() - 2000L;
    }

    // Advances the intro logo wave; returns 0 once the logo area is touched, -1 otherwise.
    private static int updateIntro() {
        // A touch on logoBounds is checked before any animation work, so tapping ends the intro on
        // the same frame.
        if (InputHandler.isTouched(1, LoginScreen.logoBounds[0], LoginScreen.logoBounds[1], LoginScreen.logoBounds[2], LoginScreen.logoBounds[3])) {
            InputHandler.clearTouch();
            return 0;
        }

        ImageDrawer.updateAnimation("beginInto_logo");
        long elapsed = GameStateMachine.getGameTime() - LoginScreen.lastUpdateTime;
        // logoFrame is -1 while idle. A wave starts once 3000 have passed since the last update,
        // then moves one letter per call at least 45 apart. Stepping past the last letter returns
        // it to -1. With eight letters a wave takes eight steps, about 360, before the next 3000
        // wait.
        if (LoginScreen.logoFrame != -1 || elapsed < 3000L) {
            if (LoginScreen.logoFrame < 0 || elapsed < 45L) {
                return -1;
            }

            LoginScreen.logoFrame = (byte) (LoginScreen.logoFrame + 1);
            // codeTable holds six or eight ids, so the byte counter stays small.
            if (LoginScreen.logoFrame == LoginScreen.codeTable.length) {
                LoginScreen.logoFrame = -1;
            }
        } else {
            LoginScreen.logoFrame = 0;
        }

        LoginScreen.lastUpdateTime = GameStateMachine.getGameTime();
        return -1;
    }

    private static void drawIntroLogo() {
        ImageDrawer.drawAnimation("beginInto_logo", 0);
        int logoX = LoginScreen.logoPosition[0];
        short logoY = LoginScreen.logoPosition[1];
        if (Platform.getChannel().startsWith("tencent") || Platform.getChannel().startsWith("XUCZB") || Platform.getChannel().startsWith("Nine1")) {
            logoX += ImageDrawer.getWidth(LoginScreen.codeTable[0], 0);
        }

        for (int index = 0; index < LoginScreen.codeTable.length; index++) {
            int offset = 0;
            // The current letter jumps by half its height, its neighbours by a quarter
            if (LoginScreen.logoFrame == -1 || index != LoginScreen.logoFrame - 1 && index != LoginScreen.logoFrame + 1) {
                if (index == LoginScreen.logoFrame) {
                    offset = ImageDrawer.getHeight(LoginScreen.codeTable[index], 0) / 2;
                }
            } else {
                offset = ImageDrawer.getHeight(LoginScreen.codeTable[index], 0) / 4;
            }

            ImageDrawer.draw(LoginScreen.codeTable[index], logoX, logoY - offset, 0);
            // Each letter advances x by its own width, so letters of different widths stay packed.
            logoX += ImageDrawer.getWidth(LoginScreen.codeTable[index], 0);
        }
    }

    private static void drawLoginMenu() {
        int iconHeight = ImageDrawer.getHeight(0x1172, 0);
        int iconWidth = ImageDrawer.getWidth(0x1172, 0);
        int fieldHeight = ImageDrawer.getHeight(0x1170, 0);
        int xOffset = ImageDrawer.getWidth(0x1144, 0);
        LoginScreen.inputWidth = LoginScreen.panelWidth - 2 * LoginScreen.margin2 - xOffset - TextMetrics.stringWidth("\u627e\u56de\u5bc6\u7801") - 10;
        // Eight gaps here, because there are only two text fields and no suffix row.
        LoginScreen.rowHeight = (LoginScreen.panelHeight - fieldHeight * 2 - 2 * LoginScreen.fieldWidth - LoginScreen.titleHeight - iconHeight - LoginScreen.footerHeight) / 8;
        String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        String[] labelTexts = {"", "", "\u8bb0\u4f4f\u5bc6\u7801", "\u767b\u9646", "\u6ce8\u518c", "\u6e38\u5ba2\u767b\u5f55", "\u6e38\u620f\u8bbe\u7f6e", "\u627e\u56de\u5bc6\u7801", "\u9000\u51fa\u6e38\u620f"};
        short[] normalImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
        short[] hoverImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
        FocusManager.createList(LoginScreen.loginListKey, true);
        FocusManager.clearList(LoginScreen.loginListKey);
        // The first field starts three gaps plus fieldHeight below the panel top.
        int y = LoginScreen.panelY + 3 * LoginScreen.rowHeight + fieldHeight;

        for (int index = 0; index < labelTexts.length; index++) {
            if (index < 2) {
                ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, y);
                y += LoginScreen.rowHeight + LoginScreen.fieldWidth;
            } else if (index == 2) {
                ButtonRenderer.createArea(labelKeys[index], iconWidth + TextMetrics.stringWidth("\u8bb0\u4f4f\u5bc6\u7801"), iconHeight);
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + 10, y);
                y += LoginScreen.rowHeight + iconHeight;
            } else if (index == 3) {
                ButtonRenderer.createButton(labelKeys[index], 29, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.wideButtonWidth);
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2, y);
                y += LoginScreen.rowHeight + LoginScreen.titleHeight;
            } else if (index == 4) {
                ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 - (LoginScreen.buttonWidth / 2), y);
            } else if (index == 5) {
                ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + LoginScreen.wideButtonWidth - (LoginScreen.buttonWidth / 2), y);
                y = TimeUtil.getScreenHeight() - 10 - (3 * (6 + ImageDrawer.getHeight(0x17BD, 0)));
            } else {
                ButtonRenderer.createArea(labelKeys[index], ImageDrawer.getWidth(normalImageIds[index], 0), ImageDrawer.getHeight(normalImageIds[index], 0));
                FocusManager.addItem(LoginScreen.loginListKey, labelKeys[index], TimeUtil.getScreenWidth() - ImageDrawer.getWidth(normalImageIds[index], 0) - 10, y - (BufferLimits.screenHeight - LoginScreen.anchorBounds[1]));
                y += ImageDrawer.getHeight(normalImageIds[index], 0) + 6;
            }
        }

        LoginScreen.accountField = 0;
        int mode;
        if (LoginScreen.account.equals("")) {
            mode = 0;
        } else if (LoginScreen.password.equals("")) {
            mode = 1;
        } else {
            mode = 3;
        }

        FocusManager.setFocus(LoginScreen.loginListKey, mode);
        // Binds text input to the two field keys created above.
        InputHandler.bindTextInput("beginAccountInput");
        InputHandler.bindTextInput("beginpasswordInput");
    }

    private static void drawLoginScreen() {
        // This channel test must match the one in initLayout2. It decides which layout was built,
        // and so which list items exist to draw.
        if (Platform.getChannel().startsWith("tencent") || Platform.getChannel().startsWith("XUCZB") || Platform.getChannel().startsWith("Nine1") || Platform.getChannel().startsWith("Xrenren") && Platform.getOsName().equals("android") || Platform.getChannel().startsWith("appstoreTX")) {
            initChallengeButtons();
        } else if (Platform.getChannel().startsWith("dangleY")) {
            drawLoginPanel2();
        } else {
            ImageDrawer.getHeight(0x1172, 0);
            int iconWidth = ImageDrawer.getWidth(0x1172, 0);
            DialogManager.drawPanel(13, LoginScreen.panelX, LoginScreen.panelY, LoginScreen.panelWidth, LoginScreen.panelHeight);
            FocusManager.drawList(LoginScreen.loginListKey, true, false);
            int labelImageId = 0x1144;
            if (Platform.getChannel().equals("jifengy")) {
                labelImageId = 0x1E2F;
            }

            int labelWidth = ImageDrawer.getWidth(labelImageId, 0);
            ImageDrawer.draw(labelImageId, LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - labelWidth - 5) / 2, FocusManager.getItemY(LoginScreen.loginListKey, "beginAccountInput") + 3, 0);
            ImageDrawer.draw(0x1140, LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - labelWidth - 5) / 2, FocusManager.getItemY(LoginScreen.loginListKey, "beginpasswordInput") + 3, 0);
            TextMetrics.setColor(16777215);
            LoginScreen.frameCounter++;
            String maskedPassword = LoginScreen.password;
            // Any non-empty password shows as six asterisks whatever its length. The caret below
            // is placed after this mask, not after the real text.
            if (LoginScreen.password.length() > 0) {
                maskedPassword = "******";
            }

            // Blinking caret in the focused text field
            if ((FocusManager.getFocus(LoginScreen.loginListKey) == 0 || FocusManager.getFocus(LoginScreen.loginListKey) == 1) && LoginScreen.frameCounter % 40 < 20) {
                // The reset happens only on visible frames. The first one past 300 is 320, a
                // multiple of 40, so resetting to 0 keeps the blink phase.
                if (LoginScreen.frameCounter > 300) {
                    LoginScreen.frameCounter = 0;
                }

                // Both text fields share one x, so the account field's x serves for either caret.
                TextMetrics.drawString("|", FocusManager.getItemX(LoginScreen.loginListKey, "beginAccountInput") + 5 + TextMetrics.stringWidth(FocusManager.getFocus(LoginScreen.loginListKey) == 0 ? LoginScreen.account : maskedPassword), FocusManager.getItemY(LoginScreen.loginListKey, FocusManager.getFocus(LoginScreen.loginListKey) == 0 ? "beginAccountInput" : "beginpasswordInput") + (ImageDrawer.getHeight(0x1152, 0) - TextMetrics.getFontHeight()) / 2, 0);
            }

            ImageDrawer.draw(0x1172, FocusManager.getItemX(LoginScreen.loginListKey, "beginRemenberPassword"), FocusManager.getItemY(LoginScreen.loginListKey, "beginRemenberPassword"), 0);
            // Text is centred in a field fieldWidth tall: with 30 and a 16 font, it sits 7 from
            // the top.
            DialogManager.drawText(LoginScreen.account, FocusManager.getItemX(LoginScreen.loginListKey, "beginAccountInput") + 5, FocusManager.getItemY(LoginScreen.loginListKey, "beginAccountInput") + (LoginScreen.fieldWidth - BufferLimits.fontHeight) / 2, 0, 16777215);
            DialogManager.drawText(maskedPassword, FocusManager.getItemX(LoginScreen.loginListKey, "beginpasswordInput") + 5, FocusManager.getItemY(LoginScreen.loginListKey, "beginpasswordInput") + (LoginScreen.fieldWidth - BufferLimits.fontHeight) / 2, 0, 16777215);
            // Red (0xFF0000) while the remember-password area, focus 2, is focused; white
            // otherwise.
            DialogManager.drawText("\u8bb0\u4f4f\u5bc6\u7801", FocusManager.getItemX(LoginScreen.loginListKey, "beginRemenberPassword") + iconWidth + 3, FocusManager.getItemY(LoginScreen.loginListKey, "beginRemenberPassword") - 2, 0, FocusManager.getFocus(LoginScreen.loginListKey) == 2 ? 16711680 : 16777215);
            // The tick image is drawn over the box only while rememberPassword is set.
            if (LoginScreen.rememberPassword) {
                ImageDrawer.draw(0x1171, FocusManager.getItemX(LoginScreen.loginListKey, "beginRemenberPassword"), FocusManager.getItemY(LoginScreen.loginListKey, "beginRemenberPassword"), 0);
            }

            short[] imageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
            String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};

            // Only indices 6 to 8, the corner icons created with createArea, get their images
            // drawn here.
            for (int index = 6; index < 9; index++) {
                ImageDrawer.draw(imageIds[index], FocusManager.getItemX(LoginScreen.loginListKey, labelKeys[index]), FocusManager.getItemY(LoginScreen.loginListKey, labelKeys[index]), 0);
            }
        }
    }

}
