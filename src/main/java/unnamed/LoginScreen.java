package unnamed;

public final class LoginScreen {

    /**
     * initialize sets this to 1 after the layout has been built.
     */
    public static byte state;

    /**
     * This is -1 until initialize sets it to 0 in connection mode 0.
     */
    private static byte connectRetries = -1;

    private static boolean adaptingNetwork = false;

    private static boolean chatEnabled = false;

    private static boolean busy;

    private static byte phase;

    private static boolean enabled = true;

    private static String comListHelpKey = "comlisthelp";

    private static String itemHelpKey = "itemlisthelp";

    private static short[] buttonBounds;

    private static short[] helpListBounds;

    private static int helpMode;

    private static String[] comListNames;

    private static String[] helpLabels;

    private static short[] codes;

    private static int fieldWidth;

    private static int inputWidth;

    static int panelWidth = 360;

    static int panelHeight = 240;

    /**
     * Static fields are set in the order they are written, so panelWidth and panelHeight have to
     * stay above these lines. The screen size is read only once, at class load. On a 480x320
     * screen the panel sits at 60, 40.
     */
    static int panelX = (TimeUtil.getScreenWidth() - panelWidth) / 2;

    static int panelY = (TimeUtil.getScreenHeight() - panelHeight) / 2;

    private static String loginListKey = "comlistbeginnewlogin";

    private static String infoPanelKey = "infopanelbegin";

    private static int rowCount;

    static int footerHeight;

    private static int titleHeight;

    private static int buttonHeight;

    private static int buttonWidth;

    private static int wideButtonWidth;

    private static int buttonHalfWidth;

    private static int margin;

    static int margin2;

    private static int frameCounter;

    private static String lastAccount = "";

    private static String account = "";

    private static String password = "";

    private static String accountRegion = "";

    private static String hintText = "";

    private static long startTime;

    private static int accountField;

    private static boolean rememberPassword = true;

    private static short[] codeTable = { 7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150 };

    private static short[] logoBounds = null;

    private static byte logoFrame;

    private static long lastUpdateTime;

    private static short[] logoPosition;

    private static String activityKey = "activity";

    private static int activityIndex;

    private static short[] confirmRect;

    private static int[] retryRect;

    private static int[] cancelRect;

    private static int[] roleFlags;

    private static short[] listRect;

    private static int listCursor;

    private static int listCount;

    private static boolean listEmpty;

    private static int bulletinCount;

    private static String[] bulletinUrls;

    private static int bulletinPageSize;

    private static int bulletinPageIndex;

    private static byte connectState;

    private static byte defaultState = 1;

    private static byte phaseTwoMark = 2;

    private static byte gameSetMode;

    /**
     * This holds one slot per setting. It has to keep the same length, 14, as settingNames and as
     * the rows of settingOptions.
     */
    private static int[] optionIndex = new int[14];

    private static String[] settingNames = {
            "\u8054\u7f51\u8bbe\u7f6e", "\u753b\u8d28\u8bbe\u7f6e", "\u97f3\u4e50",
            "\u97f3\u6548", "\u5185\u5b58\u8bbe\u7f6e",
            "\u7f13\u5b58\u8bbe\u7f6e", "\u804a\u5929\u8bbe\u7f6e",
            "\u5730\u56fe\u56fe\u6807\u663e\u793a", "\u5c01\u5730\u663e\u793a",
            "\u9ed8\u8ba4\u5c01\u5730\u8fdb\u5165", "\u663e\u793a\u8d26\u53f7\u7ed1\u5b9a\u63d0\u793a",
            "\u6218\u573a\u753b\u8d28", "\u6218\u573a\u663e\u793a", "\u754c\u9762\u6548\u679c" };

    private static String[][] settingOptions = {
            { "\u81ea\u52a8", "\u76f4\u8fde", "\u4ee3\u7406" },
            { "\u9ad8", "\u4e2d", "\u4f4e" }, { "\u5f00", "\u5173" },
            { "\u9ad8", "\u4e2d", "\u4f4e", "\u5173" },
            { "\u5927", "\u4e2d", "\u5c0f" }, { "\u5927", "\u4e2d", "\u5c0f", "\u5173" },
            { "\u5168\u63a5\u6536", "\u5168\u4e0d\u6536", "\u5173\u4e16\u754c", "\u5173\u56fd\u804a", "\u5173\u516c\u804a" },
            { "\u5168\u90e8", "\u90e8\u5206", "\u5173" },
            { "\u5168\u90e8", "\u90e8\u5206", "\u5173" },
            { "\u573a\u666f", "\u5217\u8868" },
            { "\u663e\u793a", "\u4e0d\u663e\u793a" }, { "\u9ad8", "\u4e2d", "\u4f4e" },
            { "\u9ad8", "\u4e2d", "\u4f4e" },
            { "\u900f\u660e", "\u4e0d\u900f\u660e" } };

    private static byte nextState;

    private static String optionText = "";

    private static int optionCount;

    private static String regListKey = "comlistregedit";

    private static String accountText = "";

    private static String defaultPassword = "";

    private static String passwordAgainText = "";

    private static boolean regeditEnabled = true;

    private static int inputFocus;

    private static byte regeditState = 0;

    private static byte regeditType;

    private static String[] regeditNames;

    private static int treatyWidth;

    private static int treatyHeight;

    private static boolean[] boolPair = { true, false };

    private static byte errorCode;

    private static boolean nameInvalid = false;

    private static int[] panelRect;

    private static int roleSkillCount;

    private static String createRoleKey = "comlistcreaterole";

    private static short[] createRoleCodes;

    private static short[] createRoleIcons;

    private static String roleName = "";

    private static int createRoleIndex;

    private static int createRoleGender;

    private static int createRoleClass;

    private static short[] createRoleSlots = { 128, 129, 130, 131, 132, 717, 718, 719 };

    private static short[] createRoleMarks = { 5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835 };

    private static String chineseChar = "\u6c49";

    private static long seedValue = 1;

    private static int chooseIndex;

    private static String createRoleListKey = "createrolelist";

    private static long lastRoleTime;

    private static short[] listRect2;

    private static int hintHeight;

    private static String chooseRoleText = "\u8bf7\u9009\u62e9";

    private static byte initDone;

    private static boolean joining;

    private static int helpX;

    private static int helpY;

    private static int lineGap;

    private static int contentHeight;

    private static String loginListKey2 = "comlistLogin";

    private static String greeting = "lkjklsdjklfjklsjdflkjkls";

    private static String lastCommand = "";

    private static long lastLoginTime = 0;

    private static String lastSelectedServer = "";

    private static String loginPort = "";

    private static long accountId;

    private static long displayPrice;

    private static byte itemType = 0;

    private static String countryName = "";

    private static String helpText = "";

    private static long deadlineTime;

    public static short[] colorTable;

    private static String loginItemKey = "loginitemlist";

    private static int loginItemIndex;

    private static boolean loginItemVisible;

    private static String chooseRoleKey = "comlistchooseRole";

    private static String itemChooseRoleKey = "itemlistchooserole";

    private static int chooseRoleIndex;

    private static short[] chooseRoleBounds;

    private static short[] chooseRoleListBounds;

    private static byte chooseRoleType;

    private static byte chooseRoleStage;

    private static byte chooseRoleMode;

    private static short[][] chooseRoleFrames = { { 4391, 4390 }, { 4385, 4384 }, { 4389, 4388 } };

    private static String chooseServiceLabel = "lableTabChooseService";

    private static String chooseServiceKey = "comlistchooseservice";

    private static short[] loginBounds;

    private static short[] serviceBounds;

    private static int listHeight;

    private static int mode;

    private static short[] serviceMarks;

    private static String serverListKey = "servicelist";

    private static int selectedGroup;

    private static int requestStep;

    private static int requestState;

    private static String baseUrl;

    private static String[] countryNames;

    private static byte[][] countryCodes;

    private static long countryTime;

    private static boolean countryReady;

    private static byte countryListState;

    private static byte countryMode;

    /**
     * There are 14 pairs here, the same count as countryNames2.
     */
    private static short[][] countryButtonPositions = { { 4377, 4376 }, { 4379, 4378 }, { 4381, 4380 },
            { 4393, 4392 }, { 4387, 4386 }, { 4395, 4394 }, { 4383, 4382 }, { 4397, 4396 }, { 6251, 6262 }, { 6254, 6252 },
            { 6255, 6253 }, { 6258, 6256 }, { 6261, 6260 }, { 6259, 6257 } };

    private static String[] countryNames2 = { "\u9648", "\u6c49", "\u86ee", "\u9b4f", "\u8700", "\u5434", "\u7f8c", "\u8d75",
            "\u71d5", "\u695a", "\u664b", "\u80e1", "\u79e6", "\u9c81" };

    private static int[] countryIds;

    private static String[] countryCodes2;

    private static short[] countryIcons;

    private static String countryLabelKey = "lablecountrychoose";

    private static String countryListKey = "comlistcountrychoose";

    private static int countryIndex;

    private static int countryCount;

    private static boolean countryChosen;

    private static long countryStart;

    private static int countrySelection;

    private static byte countryStage;

    private static int countryOffset;

    private static String passwordChangeKey = "comlistpasswordchange";

    private static short[] passwordBounds;

    private static String[] passwordFieldKeys = { "passwordupdateinputpass",
            "passwordupdateinputnew",
            "passwordupdateinputrepain" };

    private static String[] passwordValues = { "", "", "" };

    static byte loginEntryMode;

    private static String challengeChooseKey = "challengelistchoose";

    private static String challengeItemKey = "challengeitemlist";

    private static String challengeComboKey = "comlistchallenge";

    private static short[] challengeBounds;

    private static short[] challengeInnerBounds;

    private static int challengeIndex;

    private static short[] challengeListBounds;

    private static int challengeSelected = -1;

    private static short[] activationBounds;

    private static short[][] activationButtons;

    private static byte activationFocus;

    private static String activationCode;

    static byte activationState;

    private static int challengeCount = 0;

    private static short[][] buttonBounds2;

    private static String[] challengeNames = null;

    private static String[] challengeLabels = null;

    private static short[] challengeSizes;

    private static String accountSuffix = "";

    static String[] serverGroupNames;

    static String[] serverGroupLabels;

    static byte[] serverGroupStates;

    static String[][] serverNames;

    static String[][] serverAddresses;

    static String[][] serverPorts;

    static String[][] serverLabels;

    static byte[][] serverStates;

    static int[][] serverIds;

    static int[][] serverLoads;

    static String[][] serverNotes;

    static byte[][] serverFlags;

    static String[][] serverVersions;

    static String[][][] serverExtras;

    static int[][] serverCounts;

    /**
     * There are five colours, matching the five entries of colorLabels. Adding to one list without
     * the other leaves them of different lengths.
     */
    private static int[] colorPalette = { 0x808080, 0xff0000, 0xcccccc, 0x7cfc00, 0xffffff };

    private static String[] colorLabels = { "\u5173\u95ed", "\u7ef4\u62a4", "\u7206\u6ee1", "\u7e41\u5fd9",
            "\u826f\u597d" };

    private static boolean autoLogin;

    private static String activityText = "";

    private static String accountName = "";

    private static String accountPassword = "";

    private static String[] bulletinIds;

    private static int[] bulletinPriorities;

    private static String[] activityNames;

    private static String[] activityTitles;

    private static byte[] bulletinFlags;

    private static String[] bulletinContents;

    private static long itemTime;

    private static String itemKey;

    private static String itemLabel;

    private static int[] roleIndexes;

    private static long[] roleIds;

    private static String[] itemDescriptions;

    private static int[] itemLevels;

    private static byte[] itemFlags;

    private static String[] itemStrings;

    private static String[] itemTags;

    private static byte noneValue = -1;

    private static byte zeroValue = 0;

    private static byte oneValue = 1;

    private static byte resultCountryRequest = 2;

    private static byte resultBusy = 3;

    private static byte fourValue = 4;

    private static byte resultRetry = 6;

    private static byte eightValue = 8;

    private static long initialData = 1;

    private static long[][] accountKeys;

    private static String[][] accountNames;

    private static String[][] accountLabels;

    private static String[][] accountTags;

    private static byte[][] accountFlags;

    private static int[][] accountLevels;

    private static String[] channelNames;

    private static long[] channelIds;

    private static String[] countryCodeList;

    private static String[] countryLabels;

    private static byte[] countryFlags;

    private static short[] countryIcons2;

    private static String[] countryAlliances;

    private static String[] countryIconKeys;

    private static String[] countryFlagNames;

    private static String[] announcements;

    private static String[] countryScales;

    private static int[] countryEfficiency;

    private static int[] countryMinLevels;

    private static short[] countryIdsA;

    private static short[] countryIdsB;

    private static int[] countryCosts;

    private static long[] countryTimes;

    private static long[] entryIds;

    private static short[] entryLevels;

    private static String[] entryNames;

    private static byte[] entryTypes;

    private static String[] entryTexts;

    private static String[] entryTips;

    private static long accountId2;

    private static String currentServer = "";

    private static byte selectedIndex;

    private static String currentServerName;

    private static String noneLabel = "\u65e0";

    private static int counterA;

    private static int counterB;

    private static int counterC;

    private static int counterD;

    private static int counterE;

    private static String currentAddress;

    private static String currentVersion;

    private static String[] currentUrls;

    private static int errorCode2;

    private static String currentIcon;

    private static short bgOffset = 0;

    private static String[] bgLayerNames = { "bak_yun0", "bak_yun1" };

    private static short[] cloudCodes = { 5524, 7579, 7578 };

    private static short[] cloudCodes2 = { 5523, 7581, 7580 };

    private static String[] soldierImageNames = { "Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4",
            "Bak_soldier5", "Bak_soldier6", "Bak_soldier7", "Bak_soldier8" };

    /**
     * These values are worked out once, from GameCanvas.screenWidth at class load. A later change
     * in screen width does not move them. With a 480-wide screen the first entry is 830. The
     * entries must stay in step with soldierImageNames, which sets the loop count in initialize.
     */
    private static short[] soldierCodes2 = { (short) (GameCanvas.screenWidth + 350),
            (short) (GameCanvas.screenWidth + 410), (short) (GameCanvas.screenWidth + 320),
            (short) (GameCanvas.screenWidth + 350), (short) (GameCanvas.screenWidth + 385),
            (short) (GameCanvas.screenWidth + 320), (short) (GameCanvas.screenWidth + 450),
            (short) (GameCanvas.screenWidth + 360) };

    private static String horseImageOne = "Bak_horse1";

    private static String horseImageTwo = "Bak_horse2";

    /**
     * Each pair is an x position and a y offset below the top of the centred image. The y offsets
     * 500 and 540 also set the band the soldiers fill.
     */
    private static short[][] horseOffsets = { { (short) (GameCanvas.screenWidth + 150), 500 },
            { (short) (GameCanvas.screenWidth + 110), 540 } };

    /**
     * There must be exactly as many names as fireCodes entries, because the loop in initialize
     * runs over this array and indexes fireCodes with the same i.
     */
    private static String[] fireImageNames = { "Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5",
            "Bak_fire6" };

    /**
     * Entries 2, 3 and 5 are overwritten in initialize. Their values here hold only until it first
     * runs.
     */
    private static short[] fireCodes = { 185, 414, 185, 414, 547, 547 };

    /**
     * This is the vertical distance from the top of the centred background image to the row that
     * fires 4 and 5 stand on.
     */
    private static short fireOffset = 365;

    private static String[] fireballImageNames = { "Bak_fireball1", "Bak_fireball2" };

    private static short[] fireballBounds;

    private static short cloudOffsetA;

    private static short bgFrame;

    private static short horseFrame;

    private static long lastAnimTime;

    private static short[] anchorBounds;

    public static void initialize() {
        GameCanvas.reset();
        ImageDrawer.reset();
        // Cache keeping is switched on before the packages used by other screens are released.
        // Garbage is collected only after all three releases.
        ImageDrawer.setKeepCache(true);
        ImageDrawer.releasePackage(MainUi.resourceName, false);
        ImageDrawer.releasePackage("newfiefmap", false);
        ImageDrawer.releasePackage(FiefMap.resourceName, false);
        ImageDrawer.collectGarbage();
        SoundPlayer.setVolume(0, 100);
        SoundPlayer.play(0, 1, "login.mp3", -1);
        // bgOffset has to be set before the next three lines, which read it. Each entry is rebuilt
        // from a constant, not from its own old value, so calling initialize again does not keep
        // shifting it. With 1024, entries 2, 3 and 5 become -839, -610 and -481, the same shift
        // the second background layer gets at -bgOffset.
        bgOffset = 1024;
        fireCodes[2] = (short) (185 - bgOffset);
        fireCodes[3] = (short) (414 - bgOffset);
        fireCodes[5] = (short) (543 - bgOffset);
        int fireRowY;
        // This is the lower edge of image 5523 centred vertically, capped at the screen bottom. On
        // a 320-high screen with a 480-high image, (320+480)/2 = 400 is more than 320, so the row
        // is 320. On a 480-high screen with a 320-high image it is 400.
        if ((GameCanvas.screenHeight + ImageDrawer.getImageHeight(5523, 0)) / 2 > GameCanvas.screenHeight) {
            fireRowY = GameCanvas.screenHeight;
        } else {
            fireRowY = (GameCanvas.screenHeight + ImageDrawer.getImageHeight(5523, 0)) / 2;
        }
        // top of the centered background image, and the row the first fires stand on
        anchorBounds = new short[] { (short) ((GameCanvas.screenHeight - ImageDrawer.getImageHeight(5523, 0)) / 2),
                (short) fireRowY };
        // This is the row for fires 4 and 5, fireOffset below the top of the centred image. On a
        // 320-high screen with a 480-high image the top is -80, so the row is 285.
        final int lowerFireY = (GameCanvas.screenHeight - ImageDrawer.getImageHeight(5523, 0)) / 2 + fireOffset;
        for (int i = 0; i < fireImageNames.length; i++) {
            ImageDrawer.createSprite(fireImageNames[i], 5667, fireCodes[i],
                    i >= 4 ? lowerFireY : anchorBounds[1]);
            ImageDrawer.setAnimation(fireImageNames[i], MathUtil.random(2), -1);
        }
        ImageDrawer.createSprite(horseImageOne, 5666, horseOffsets[0][0],
                anchorBounds[0] + horseOffsets[0][1]);
        ImageDrawer.setAnimation(horseImageOne, 1, -1);
        ImageDrawer.createSprite(horseImageTwo, 5666, horseOffsets[1][0],
                anchorBounds[0] + horseOffsets[1][1]);
        ImageDrawer.setAnimation(horseImageTwo, 0, -1);
        for (int i = 0; i < soldierImageNames.length; i++) {
            // The soldiers are spread between the two horse rows. The step is i*(540-500+10)/8,
            // multiplied before dividing, so i = 0..7 gives offsets 0, 6, 12, 18, 25, 31, 37, 43
            // above anchor+480. Dividing first would give a flat step of 6.
            ImageDrawer.createSprite(soldierImageNames[i], 5665, soldierCodes2[i],
                    anchorBounds[0] + horseOffsets[0][1] - 20 + i
                            * (horseOffsets[1][1] - horseOffsets[0][1] + 10) / soldierImageNames.length);
            ImageDrawer.setAnimation(soldierImageNames[i], MathUtil.random(3), -1);
            // Each soldier starts on a random frame of its current action, so the eight are not in
            // step.
            ImageDrawer.setFrame(soldierImageNames[i], ImageDrawer.getAction(soldierImageNames[i]),
                    MathUtil.random(5), true);
        }
        // The x value lands in the right two-thirds of the screen: width/3 plus a random part of
        // (width<<1)/3. With a 480-wide screen that is 160 plus a random part of 320. The y value
        // is 550 above the top of the centred image, so it can be well above the screen.
        fireballBounds = new short[] {
                (short) (GameCanvas.screenWidth / 3 + MathUtil.random((GameCanvas.screenWidth << 1) / 3)),
                (short) (anchorBounds[0] - 550) };
        for (int i = 0; i < fireballImageNames.length; i++) {
            // Fireball 0 starts at the right edge of the screen. Fireball 1 starts at the random x
            // in fireballBounds, 10 higher.
            if (i == 0) {
                ImageDrawer.createSprite(fireballImageNames[i], 5669, GameCanvas.screenWidth,
                        fireballBounds[1]);
            } else {
                ImageDrawer.createSprite(fireballImageNames[i], 5669, fireballBounds[0],
                        fireballBounds[1] - 10);
            }
            ImageDrawer.setAnimation(fireballImageNames[i], 1, -1);
        }
        ImageDrawer.createSprite(bgLayerNames[0], 5660, 0, anchorBounds[0]);
        // The second layer starts bgOffset pixels to the left of the first, with the same vertical
        // anchor.
        ImageDrawer.createSprite(bgLayerNames[1], 5660, -bgOffset, anchorBounds[0]);
        ImageDrawer.setAnimation(bgLayerNames[0], 0, -1);
        ImageDrawer.setAnimation(bgLayerNames[1], 0, -1);
        // Animation time starts from now, and the offsets and frame counters are reset, so coming
        // back to this screen restarts the background motion from its first frame.
        lastAnimTime = GameStateMachine.getGameTime();
        cloudOffsetA = 0;
        bgFrame = 0;
        horseFrame = 0;
        // The settings have to be loaded before the getters below. Every call to initialize
        // overwrites the account fields with the stored values.
        ServerSettings.load();
        account = ServerSettings.getAccount();
        password = ServerSettings.getPassword();
        accountSuffix = ServerSettings.getAccountSuffix();
        rememberPassword = ServerSettings.isRememberPassword();
        initLayout();
        state = 1;
        // Only connection mode 0 starts the network adapting step. The message cannot be closed
        // while it runs. connectRetries goes from -1 to 0 only here, so in any other mode it keeps
        // the value it already has.
        if (DataReader.getConnectionMode() == 0) {
            DialogManager.showMessage("\u8bf7\u7a0d\u5019...\n\u6b63\u5728\u4e3a\u60a8\u81ea\u52a8\u9002\u914d\u7f51\u7edc...");
            DialogManager.setCancelable(false);
            connectRetries = 0;
        }
    }

    /**
     * The fire, soldier, fireball and horse sprites created in initialize are removed here by the
     * same names. A sprite added there needs a matching removal here. The reset and garbage
     * collection come last, after every widget cache has been released.
     */
    public static void unloadResources() {
        ImageDrawer.releaseImage(2975);
        ImageDrawer.releaseImage(5524);
        ImageDrawer.releaseImage(5523);
        for (int i = 0; i < fireImageNames.length; i++) {
            ImageDrawer.removeSprite(fireImageNames[i], true);
        }
        for (int i = 0; i < soldierImageNames.length; i++) {
            ImageDrawer.removeSprite(soldierImageNames[i], true);
        }
        for (int i = 0; i < fireballImageNames.length; i++) {
            ImageDrawer.removeSprite(fireballImageNames[i], true);
        }
        ImageDrawer.removeSprite(horseImageTwo, true);
        ImageDrawer.removeSprite(horseImageOne, true);
        ButtonRenderer.release();
        FocusManager.release();
        ScrollList.release();
        WidgetCache.release();
        TextFieldWidget.release();
        ListSelector.release();
        ImageDrawer.reset();
        ImageDrawer.collectGarbage();
    }

}
