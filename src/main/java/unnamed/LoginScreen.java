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

    private static boolean loginQueued = false;

    /**
     * When true, the login sub-screen shows one specific dialog message as it is instead of
     * swapping in the longer one.
     */
    private static boolean loginRequestPending = false;

    /**
     * When true, steps other than the panel step draw their sub-screen panel underneath and shade
     * it before drawing their own content.
     */
    private static boolean busy;

    /**
     * Set to 1 once a layout is built, 5 while quitting is being confirmed, and 9 while the intro
     * logo is shown.
     */
    private static byte phase;

    private static boolean enabled = true;

    private static String comListHelpKey = "comlisthelp";

    private static String itemHelpKey = "itemlisthelp";

    private static short[] helpPanelBounds;

    private static short[] helpListBounds;

    private static int helpMode;

    private static String[] helpItemKeys;

    private static String[] helpLabels;

    private static short[] helpIcons;

    private static int inputHeight;

    private static int inputWidth;

    static int panelWidth = 360;

    static int panelHeight = 240;

    /**
     * Static fields are set in the order they are written, so panelWidth and panelHeight have to
     * stay above these lines. The screen size is read only once, at class load. On a 480x320
     * screen the panel sits at 60, 40.
     */
    static int panelX = (TimeUtil.getScreenWidth() - panelWidth) / 2;

    // 面板上边距（y居中）
    static int panelY = (TimeUtil.getScreenHeight() - panelHeight) / 2;

    private static String loginListKey = "comlistbeginnewlogin";

    private static String infoPanelKey = "infopanelbegin";

    private static int rowHeight;

    static int footerHeight;

    private static int titleHeight;

    private static int buttonHeight;

    private static int buttonWidth;

    private static int wideButtonWidth;

    private static int buttonHalfWidth;

    private static int margin;

    static int panelMargin;

    private static int frameCounter;

    private static String lastSession = "";

    private static String account = "";

    private static String password = "";

    private static String accountRegion = "";

    private static String hintText = "";

    private static long startTime;

    private static int accountField;

    private static boolean rememberPassword = true;

    /**
     * Image ids of the intro letters, drawn left to right. initIntroLogo resets it to these eight.
     */
    private static short[] logoLetterIds = { 7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150 };

    private static short[] logoBounds = null;

    private static byte logoFrame;

    private static long lastUpdateTime;

    private static short[] logoPosition;

    private static String activityKey = "activity";

    private static int activityIndex;

    private static short[] confirmRect;

    private static int[] retryRect;

    private static int[] cancelRect;

    private static int[] pageRect;

    private static short[] listRect;

    private static int listCursor;

    private static int listCount;

    private static boolean listEmpty;

    private static int bulletinCount;

    private static String[] bulletinTitles;

    private static int bulletinPage;

    private static int bulletinPageCount;

    private static byte settingsStep;

    private static byte defaultState = 1;

    private static byte repairStateConfirm = 2;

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

    private static byte registerStep;

    private static String registerHint = "";

    private static int rowSpacing;

    private static String regListKey = "comlistregedit";

    private static String accountText = "";

    private static String registerPassword = "";

    private static String passwordAgainText = "";

    private static boolean agreeTerms = true;

    private static int inputFocus;

    private static byte treatyPage = 0;

    private static byte treatyFocus;

    private static String[] treatyPages;

    private static int treatyWidth;

    private static int treatyHeight;

    /**
     * Gender selection: index 0 means female and index 1 means male. The update code sets both
     * entries together, so exactly one is true after any choice.
     */
    private static boolean[] genderFlags = { true, false };

    private static byte createRoleStep;

    private static boolean nameInvalid = false;

    private static int[] panelRect;

    private static int createRoleGap;

    private static String createRoleKey = "comlistcreaterole";

    private static short[] leftArrowBounds;

    private static short[] rightArrowBounds;

    private static String roleName = "";

    private static int createRoleCaptionGap;

    private static int roleNameWidth;

    private static int createRoleClass;

    /**
     * In `paint`, only the first entry is read. It sizes and positions every role row's icon, so
     * all role icons are assumed to match its size.
     */
    private static short[] portraitIds = { 128, 129, 130, 131, 132, 717, 718, 719 };

    private static short[] largePortraitIds = { 5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835 };

    /**
     * Must equal one of the country names for the preselection to take effect.
     */
    private static String presetCountryName = "\u6c49";

    private static long presetCountryId = 1;

    private static int chooseIndex;

    private static String createRoleListKey = "createrolelist";

    private static long lastRoleTime;

    private static short[] createRoleTextBounds;

    private static int hintHeight;

    private static String createRoleServerTitle = "\u8bf7\u9009\u62e9";

    /**
     * Sub-state of the screen, 1 to 10; processState dispatches on it.
     */
    private static byte menuStep;

    private static boolean joining;

    private static int selectedServerIndex;

    private static int selectedServerMode;

    private static int lineGap;

    private static int contentHeight;

    private static String loginMenuKey = "comlistLogin";

    private static String greeting = "lkjklsdjklfjklsjdflkjkls";

    private static String lastCommand = "";

    private static long lastLoginTime = 0;

    private static String lastSelectedServer = "";

    private static String selectedRoleName = "";

    private static long selectedRoleId;

    private static long selectedRolePortrait;

    private static byte selectedRoleLevel = 0;

    private static String countryName = "";

    private static String selectedServerTitle = "";

    private static long deadlineTime;

    /**
     * Bounds of the login list as x, y, width, height, set in layoutLoginMenu.
     */
    public static short[] loginItemBounds;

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

    private static short[] serverTabBounds;

    private static short[] serverListBounds;

    private static int listHeight;

    /**
     * Focus area of the server-choice screen: 0 is the server list, 1 is the button row, 2 is the
     * recent-login row. drawServiceTab highlights by the same values.
     */
    private static int mode;

    private static short[] recentRowBounds;

    private static String serverListKey = "servicelist";

    private static int selectedGroup;

    private static int requestStep;

    private static int requestState;

    private static String baseUrl;

    private static String[] updateFileNames;

    private static byte[][] updateFileData;

    private static long updateCheckTime;

    private static boolean updateDialogOpen;

    private static byte countryListState;

    private static byte countryMode;

    /**
     * There are 14 pairs here, the same count as knownCountryNames.
     */
    private static short[][] countryImageIds = { { 4377, 4376 }, { 4379, 4378 }, { 4381, 4380 },
            { 4393, 4392 }, { 4387, 4386 }, { 4395, 4394 }, { 4383, 4382 }, { 4397, 4396 }, { 6251, 6262 }, { 6254, 6252 },
            { 6255, 6253 }, { 6258, 6256 }, { 6261, 6260 }, { 6259, 6257 } };

    private static String[] knownCountryNames = { "\u9648", "\u6c49", "\u86ee", "\u9b4f", "\u8700", "\u5434", "\u7f8c", "\u8d75",
            "\u71d5", "\u695a", "\u664b", "\u80e1", "\u79e6", "\u9c81" };

    private static int[] countryIds;

    private static String[] serverCountryNames;

    // 区图切换选择
    private static short[] countryListRect;

    private static String countryLabelKey = "lablecountrychoose";

    private static String countryListKey = "comlistcountrychoose";

    private static int countryIndex;

    private static int countrySpacing;

    private static boolean countryInfoPending;

    private static long countryRequestTime;

    private static int countryTimeout;

    private static byte bindStep;

    private static int passwordRowGap;

    private static String passwordChangeKey = "comlistpasswordchange";

    // 密码修改
    private static short[] passwordChangeRect;

    /**
     * Order is old, new, repeat; passwordValues uses the same indexes.
     */
    private static String[] passwordFieldKeys = { "passwordupdateinputpass",
            "passwordupdateinputnew",
            "passwordupdateinputrepain" };

    private static String[] passwordValues = { "", "", "" };

    static byte transferStep;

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

    static byte transferState;

    private static int transferResultCode = 0;

    /** The transfer answer that state 11 offers to cancel; shown again when the cancel is dropped. */
    private static String transferMessage;

    private static short[][] touchButtonBounds;

    private static String[] suffixNames = null;

    private static String[] suffixRegions = null;

    private static short[] suffixListBounds;

    private static String accountSuffix = "";

    static String[] areaIds;

    static String[] menuLabels;

    /**
     * Per-area list state. drawServiceTab shows 0 as no list and 100 as a request in progress; any
     * other value is shown as failed. A negative value makes the input handler request the lists.
     */
    static byte[] areaStates;

    /**
     * The area arrays are indexed by group as in areaIds, and the per-server ones by position
     * within that group.
     */
    static String[][] serverNames;

    static String[][] serverIds;

    static String[][] areaServerTitles;

    static String[][] areaServerAddresses;

    // 0 正常，1 维护，2 人满
    static byte[][] areaServerStates;

    static int[][] areaServerMinVersions;

    static int[][] areaServerLatestVersions;

    static String[][] areaServerIcons;

    static byte[][] areaServerRedPointers;

    static String[][] areaServerResourcePaths;

    static String[][][] areaServerUrls;

    static int[][] areaServerPointers;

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

    private static String[] bulletinStartTimes;

    private static String[] bulletinEndTimes;

    private static byte[] bulletinFlags;

    private static String[] bulletinContents;

    private static long transferRoleId;

    private static String transferSourceServer;

    private static String transferTargetServer;

    private static int[] roleIndexes;

    private static long[] roleIds;

    private static String[] transferRoleNames;

    private static int[] transferRolePortraits;

    private static byte[] transferRoleLevels;

    private static String[] itemStrings;

    private static String[] itemTags;

    private static byte resultRelogin = -1;

    private static byte zeroValue = 0;

    private static byte resultRoleList = 1;

    private static byte resultChooseCountry = 2;

    private static byte resultRejected = 3;

    private static byte resultBlocked = 4;

    private static byte resultServerText = 6;

    private static byte resultQuiet = 8;

    private static long selectedCountryId = 1;

    private static long[][] accountKeys;

    private static String[][] roleTitles;

    private static String[][] roleNames;

    private static String[][] roleCountries;

    private static byte[][] roleTypes;

    private static int[][] roleLevels;

    private static String[] countryKeys;

    private static long[] countryIdValues;

    private static String[] countryListNames;

    private static String[] countryLabels;

    private static byte[] countryTypes;

    private static short[] countryIcons;

    private static String[] countryAlliances;

    private static String[] countryIconKeys;

    private static String[] countryInfoLeaders;

    private static String[] announcements;

    private static String[] countryScales;

    private static int[] countryEfficiency;

    private static int[] countryRanks;

    private static short[] countryTechs;

    private static short[] countryCities;

    private static int[] countryMembers;

    private static long[] countryMerits;

    private static long[] entryIds;

    private static short[] entryPortraits;

    private static String[] entryNames;

    private static byte[] entryLevels;

    private static String[] entryCountries;

    private static String[] entryCityTexts;

    private static long roleListLoginTime;

    private static String defaultRoleName = "";

    private static byte selectedIndex;

    private static String currentServerId;

    private static String currentServerTitle = "\u65e0";

    private static int currentServerIndex;

    private static int currentServerGroup;

    private static int currentServerMode;

    private static int currentServerMinVersion;

    private static int currentServerLatestVersion;

    private static String currentAddress;

    private static String currentResourcePath;

    private static String[] currentUrls;

    private static int currentServerState;

    private static String currentIcon;

    private static short bgOffset = 0;

    private static String[] bgLayerNames = { "bak_yun0", "bak_yun1" };

    private static short[] bottomStripImages = { 5524, 7579, 7578 };

    private static short[] topStripImages = { 5523, 7581, 7580 };

    private static String[] soldierImageNames = { "Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4",
            "Bak_soldier5", "Bak_soldier6", "Bak_soldier7", "Bak_soldier8" };

    /**
     * These values are worked out once, from TimeUtil.getScreenWidth() at class load. A later change
     * in screen width does not move them. With a 480-wide screen the first entry is 830. The
     * entries must stay in step with soldierImageNames, which sets the loop count in initialize.
     */
    private static short[] soldierStartX = { (short) (TimeUtil.getScreenWidth() + 350),
            (short) (TimeUtil.getScreenWidth() + 410), (short) (TimeUtil.getScreenWidth() + 320),
            (short) (TimeUtil.getScreenWidth() + 350), (short) (TimeUtil.getScreenWidth() + 385),
            (short) (TimeUtil.getScreenWidth() + 320), (short) (TimeUtil.getScreenWidth() + 450),
            (short) (TimeUtil.getScreenWidth() + 360) };

    private static String horseImageOne = "Bak_horse1";

    private static String horseImageTwo = "Bak_horse2";

    /**
     * Each pair is an x position and a y offset below the top of the centred image. The y offsets
     * 500 and 540 also set the band the soldiers fill.
     */
    private static short[][] horseOffsets = { { (short) (TimeUtil.getScreenWidth() + 150), 500 },
            { (short) (TimeUtil.getScreenWidth() + 110), 540 } };

    /**
     * There must be exactly as many names as fireStartX entries, because the loop in initialize
     * runs over this array and indexes fireStartX with the same i.
     */
    private static String[] fireImageNames = { "Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5",
            "Bak_fire6" };

    /**
     * Entries 2, 3 and 5 are overwritten in initialize. Their values here hold only until it first
     * runs.
     */
    private static short[] fireStartX = { 185, 414, 185, 414, 547, 547 };

    /**
     * This is the vertical distance from the top of the centred background image to the row that
     * fires 4 and 5 stand on.
     */
    private static short fireOffset = 365;

    private static String[] fireballImageNames = { "Bak_fireball1", "Bak_fireball2" };

    private static short[] fireballBounds;

    private static short topStripOffset;

    private static short bgFrame;

    private static short horseFrame;

    private static long lastAnimTime;

    /**
     * Index 0 is the top of the scene band and index 1 its bottom, in screen pixels. This must be
     * assigned before the first `paint`, which reads it on every frame.
     */
    private static short[] anchorBounds;

    public static void initialize() {
        BackBuffer.reset();
        ImageDrawer.reset();
        // Cache keeping is switched on before the packages used by other screens are released.
        // Garbage is collected only after all three releases.
        ImageDrawer.setKeepCache(true);
        ImageDrawer.releasePackage(MainScreen.resourceName, false);
        ImageDrawer.releasePackage("newfiefmap", false);
        ImageDrawer.releasePackage(FiefMapScreen.resourceName, false);
        ImageDrawer.collectGarbage();
        Soundtrack.setVolume(0, 100);
        Soundtrack.play(0, 1, "login.mp3", -1);
        // bgOffset has to be set before the next three lines, which read it. Each entry is rebuilt
        // from a constant, not from its own old value, so calling initialize again does not keep
        // shifting it. With 1024, entries 2, 3 and 5 become -839, -610 and -481, the same shift
        // the second background layer gets at -bgOffset.
        bgOffset = 1024;
        fireStartX[2] = (short) (185 - bgOffset);
        fireStartX[3] = (short) (414 - bgOffset);
        fireStartX[5] = (short) (543 - bgOffset);
        int fireRowY;
        // This is the lower edge of image 5523 centred vertically, capped at the screen bottom. On
        // a 320-high screen with a 480-high image, (320+480)/2 = 400 is more than 320, so the row
        // is 320. On a 480-high screen with a 320-high image it is 400.
        if ((TimeUtil.getScreenHeight() + ImageDrawer.getHeight(5523, 0)) / 2 > TimeUtil.getScreenHeight()) {
            fireRowY = TimeUtil.getScreenHeight();
        } else {
            fireRowY = (TimeUtil.getScreenHeight() + ImageDrawer.getHeight(5523, 0)) / 2;
        }
        // top of the centered background image, and the row the first fires stand on
        anchorBounds = new short[] { (short) ((TimeUtil.getScreenHeight() - ImageDrawer.getHeight(5523, 0)) / 2),
                (short) fireRowY };
        // This is the row for fires 4 and 5, fireOffset below the top of the centred image. On a
        // 320-high screen with a 480-high image the top is -80, so the row is 285.
        final int lowerFireY = (TimeUtil.getScreenHeight() - ImageDrawer.getHeight(5523, 0)) / 2 + fireOffset;
        for (int i = 0; i < fireImageNames.length; i++) {
            ImageDrawer.createSprite(fireImageNames[i], 5667, fireStartX[i],
                    i >= 4 ? lowerFireY : anchorBounds[1]);
            ImageDrawer.setAction(fireImageNames[i], MathUtil.randomInt(2), -1);
        }
        ImageDrawer.createSprite(horseImageOne, 5666, horseOffsets[0][0],
                anchorBounds[0] + horseOffsets[0][1]);
        ImageDrawer.setAction(horseImageOne, 1, -1);
        ImageDrawer.createSprite(horseImageTwo, 5666, horseOffsets[1][0],
                anchorBounds[0] + horseOffsets[1][1]);
        ImageDrawer.setAction(horseImageTwo, 0, -1);
        for (int i = 0; i < soldierImageNames.length; i++) {
            // The soldiers are spread between the two horse rows. The step is i*(540-500+10)/8,
            // multiplied before dividing, so i = 0..7 gives offsets 0, 6, 12, 18, 25, 31, 37, 43
            // above anchor+480. Dividing first would give a flat step of 6.
            ImageDrawer.createSprite(soldierImageNames[i], 5665, soldierStartX[i],
                    anchorBounds[0] + horseOffsets[0][1] - 20 + i
                            * (horseOffsets[1][1] - horseOffsets[0][1] + 10) / soldierImageNames.length);
            ImageDrawer.setAction(soldierImageNames[i], MathUtil.randomInt(3), -1);
            // Each soldier starts on a random frame of its current action, so the eight are not in
            // step.
            ImageDrawer.setFrame(soldierImageNames[i], ImageDrawer.getAction(soldierImageNames[i]),
                    MathUtil.randomInt(5), true);
        }
        // The x value lands in the right two-thirds of the screen: width/3 plus a random part of
        // (width<<1)/3. With a 480-wide screen that is 160 plus a random part of 320. The y value
        // is 550 above the top of the centred image, so it can be well above the screen.
        fireballBounds = new short[] {
                (short) (TimeUtil.getScreenWidth() / 3 + MathUtil.randomInt((TimeUtil.getScreenWidth() << 1) / 3)),
                (short) (anchorBounds[0] - 550) };
        for (int i = 0; i < fireballImageNames.length; i++) {
            // Fireball 0 starts at the right edge of the screen. Fireball 1 starts at the random x
            // in fireballBounds, 10 higher.
            if (i == 0) {
                ImageDrawer.createSprite(fireballImageNames[i], 5669, TimeUtil.getScreenWidth(),
                        fireballBounds[1]);
            } else {
                ImageDrawer.createSprite(fireballImageNames[i], 5669, fireballBounds[0],
                        fireballBounds[1] - 10);
            }
            ImageDrawer.setAction(fireballImageNames[i], 1, -1);
        }
        ImageDrawer.createSprite(bgLayerNames[0], 5660, 0, anchorBounds[0]);
        // The second layer starts bgOffset pixels to the left of the first, with the same vertical
        // anchor.
        ImageDrawer.createSprite(bgLayerNames[1], 5660, -bgOffset, anchorBounds[0]);
        ImageDrawer.setAction(bgLayerNames[0], 0, -1);
        ImageDrawer.setAction(bgLayerNames[1], 0, -1);
        // Animation time starts from now, and the offsets and frame counters are reset, so coming
        // back to this screen restarts the background motion from its first frame.
        lastAnimTime = GameStateMachine.getGameTime();
        topStripOffset = 0;
        bgFrame = 0;
        horseFrame = 0;
        // The settings have to be loaded before the getters below. Every call to initialize
        // overwrites the account fields with the stored values.
        AccountStore.loadSavedAccount();
        account = AccountStore.savedAccount;
        password = AccountStore.savedPassword;
        accountSuffix = AccountStore.getAccountSuffix();
        rememberPassword = AccountStore.isRememberPassword();
        initLoginScreen();
        state = 1;
        // Only connection mode 0 starts the network adapting step. The message cannot be closed
        // while it runs. connectRetries goes from -1 to 0 only here, so in any other mode it keeps
        // the value it already has.
        if (DataReader.getConnectionMode() == 0) {
            DialogManager.showWaiting("\u8bf7\u7a0d\u5019...\n\u6b63\u5728\u4e3a\u60a8\u81ea\u52a8\u9002\u914d\u7f51\u7edc...");
            DialogManager.setClosable(false);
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
        ScrollList.clearAll();
        ScrollPanel.release();
        MarqueeText.release();
        ListSelector.release();
        ImageDrawer.reset();
        ImageDrawer.collectGarbage();
    }

    // 登录屏幕（login state machine 主类）
    // 管理游戏登录流程的所有状态：服务器选择、登录请求、角色创建、角色选择、国家选择等
    /**
     * Runs one frame of the login screen. It advances and draws the animated background, then
     * handles input for the current state. Returns -1 except in state 9, which returns
     * pollTransferState's result.
     */
    public static int updateScreen() {
        // 背景动画，每 30 毫秒推进一帧
        if (GameStateMachine.getGameTime() - lastAnimTime >= 30L) {
            lastAnimTime = GameStateMachine.getGameTime();
            topStripOffset++;
            bgFrame += 2;
            horseFrame -= 5;
            // While bgOffset is 0, both fire and cloud offsets reset to 0 every tick, so those
            // sprites stay put.
            if (topStripOffset >= bgOffset) {
                topStripOffset = 0;
            }
            if (bgFrame >= bgOffset) {
                bgFrame = 0;
            }
            // horseFrame moves 5 px per 30 ms tick and wraps at -(660 + TimeUtil.getScreenWidth()). With
            // width 480 that is 228 ticks, about 7 seconds.
            if (horseFrame <= -660 - TimeUtil.getScreenWidth()) {
                horseFrame = 0;
            }
            for (int i = 0; i < fireballImageNames.length; i++) {
                // A fireball parked 10 px above its start row is not moved. One in action 1 falls
                // 10 left and 15 down per tick; any other drifts 1 right.
                if (ImageDrawer.getY(fireballImageNames[i]) != fireballBounds[1] - 10) {
                    if (ImageDrawer.getAction(fireballImageNames[i]) == 1) {
                        ImageDrawer.setPosition(fireballImageNames[i], ImageDrawer.getX(fireballImageNames[i]) - 10, ImageDrawer.getY(fireballImageNames[i]) + 15);
                    } else {
                        ImageDrawer.setPosition(fireballImageNames[i], ImageDrawer.getX(fireballImageNames[i]) + 1, ImageDrawer.getY(fireballImageNames[i]));
                    }
                }
            }
        }
        for (int i = 0; i < fireImageNames.length; i++) {
            // Fire sprites 4 and 5 scroll with topStripOffset, the rest with bgFrame; only x
            // changes.
            ImageDrawer.setPosition(fireImageNames[i], fireStartX[i] + (i >= 4 ? topStripOffset : bgFrame), ImageDrawer.getY(fireImageNames[i]));
            ImageDrawer.updateSprite(fireImageNames[i]);
        }
        ImageDrawer.setPosition(horseImageOne, horseOffsets[0][0] + horseFrame, ImageDrawer.getY(horseImageOne));
        ImageDrawer.updateSprite(horseImageOne);
        ImageDrawer.setPosition(horseImageTwo, horseOffsets[1][0] + horseFrame, ImageDrawer.getY(horseImageTwo));
        ImageDrawer.updateSprite(horseImageTwo);
        for (int i = 0; i < soldierImageNames.length; i++) {
            ImageDrawer.setPosition(soldierImageNames[i], soldierStartX[i] + horseFrame, ImageDrawer.getY(soldierImageNames[i]));
            ImageDrawer.updateSprite(soldierImageNames[i]);
        }
        // Each fireball cycles: parked, then falling (action 1), then action 0 near the floor,
        // then parked again once action 0 finishes.
        for (int i = 0; i < fireballImageNames.length; i++) {
            ImageDrawer.updateSprite(fireballImageNames[i]);
            if (ImageDrawer.getY(fireballImageNames[i]) == fireballBounds[1] - 10) {
                int other = i == 0 ? 1 : 0;
                int otherY = ImageDrawer.getY(fireballImageNames[other]);
                // A parked ball relaunches only when the other ball has fallen within 100 px of
                // the floor or is also parked, so the two drop staggered.
                if (otherY >= anchorBounds[0] + fireOffset - 100 || otherY == fireballBounds[1] - 10) {
                    ImageDrawer.setPosition(fireballImageNames[i], ImageDrawer.getX(fireballImageNames[i]), fireballBounds[1]);
                    ImageDrawer.setAction(fireballImageNames[i], 1, -1);
                }
            } else if (ImageDrawer.getAction(fireballImageNames[i]) == 1) {
                // Action 0 starts 25 px above the floor line at anchorBounds[0] + fireOffset.
                if (ImageDrawer.getY(fireballImageNames[i]) >= anchorBounds[0] + fireOffset - 25) {
                    ImageDrawer.setAction(fireballImageNames[i], 0, 0);
                }
            } else if (ImageDrawer.getAction(fireballImageNames[i]) == 0 && ImageDrawer.getStatus(fireballImageNames[i]) == 1) {
                // The restart x is 3/4 of TimeUtil.getScreenWidth() plus a random part of 2/3 of it.
                // With width 120 it is 120 * 3 / 4 + random(240 / 3) = 90 + 0..79.
                fireballBounds[0] = (short) (TimeUtil.getScreenWidth() * 3 / 4 + MathUtil.randomInt((TimeUtil.getScreenWidth() << 1) / 3));
                ImageDrawer.setPosition(fireballImageNames[i], fireballBounds[0], fireballBounds[1] - 10);
                ImageDrawer.setAction(fireballImageNames[i], 1, -1);
            }
        }
        ImageDrawer.setPosition(bgLayerNames[0], bgFrame, ImageDrawer.getY(bgLayerNames[0]));
        // The second cloud sits one bgOffset to the left of the first, so the pair covers the
        // strip while bgFrame runs from 0 to bgOffset.
        ImageDrawer.setPosition(bgLayerNames[1], bgFrame - bgOffset, ImageDrawer.getY(bgLayerNames[1]));
        ImageDrawer.updateSprite(bgLayerNames[0]);
        ImageDrawer.updateSprite(bgLayerNames[1]);

        // While connectRetries is 0 or more, the frame only draws the background and returns -1,
        // so no login state runs. It goes up by one per frame: from 0, the config load runs on the
        // fifth call, and the counter then returns to -1 to turn itself off. A load result of -1
        // only shows a toast; the flow goes on either way.
        if (connectRetries >= 0) {
            if (++connectRetries >= 5) {
                DialogManager.setWaiting(false);
                if (DataReader.testConnection(ConnectionConfig.address) == -1) {
                    DialogManager.showMessage("\u914d\u7f6e\u5931\u8d25\uff0c\u9ed8\u8ba4\u4f7f\u7528\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
                }
                connectRetries = -1;
            }
            // Returning here skips every state handler for this frame, including dialog polling.
            return -1;
        }
        // State 1 is the login form. phase picks its sub-screen: 1 form, 2 to 5 message boxes,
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
                        // phase is 1 and after server groups are loaded, sends the player to
                        // the server list (state 5, chooseRoleStage 3) when dismissed. Any change
                        // to that wording where the dialog is raised must be made here too.
                        if (phase == 1 && DialogManager.getDialogMessage()
                                .equals("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002")
                                && menuLabels != null) {
                            initLayout();
                            chooseRoleStage = 3;
                            state = 5;
                        }
                        DialogManager.setVisible(false);
                    }
                    action = -1;
                } else if (phase == 9) {
                    // When the intro finishes, the suffix list is built before the form opens.
                    if (updateIntro() == 0) {
                        initSuffixList();
                        phase = 1;
                    }
                    action = -1;
                } else if (phase == 1) {
                    byte choice;
                    // Channels matching these prefixes (one of them only on android) skip the list
                    // form and use the four touch buttons in touchButtonBounds. All others edit
                    // account and password through the list.
                    if (!Platform.getChannel().startsWith("tencent") && !Platform.getChannel().startsWith("XUCZB") && !Platform.getChannel().startsWith("Nine1")
                            && (!Platform.getChannel().startsWith("Xrenren") || !Platform.getOsName().equals("android"))
                            && !Platform.getChannel().startsWith("appstoreTX")) {
                        // This channel's list has an extra last entry that opens the
                        // account-suffix screen (choice 9). The other list has no such entry.
                        if (Platform.getChannel().startsWith("dangleY")) {
                            String accountInput = InputHandler.getText("beginAccountInput");
                            // An empty read keeps the stored account, so a field cleared to empty
                            // never clears it. The password below works the same way.
                            if (!accountInput.equals("")) {
                                account = accountInput;
                            }
                            String passwordInput = InputHandler.getText("beginpasswordInput");
                            if (!passwordInput.equals("")) {
                                password = passwordInput;
                            }
                            int chooseType = DialogManager.getDialogAction();
                            if (chooseType == 0) {
                                // On the last list entry, key 2 is swallowed before the list
                                // update, so the selection does not move past the end.
                                if (FocusManager.getFocus(loginListKey) == FocusManager.getButtonCount(loginListKey) - 1 && InputHandler.isKeyPressed(2)) {
                                    InputHandler.clearInput();
                                }
                                String option = FocusManager.update(loginListKey, 3);
                                // The list reports through the ending of the returned string.
                                // Ending in "2" counts as a confirm (chooseType 2); ending in "1"
                                // resets accountField to 0.
                                if (option.endsWith("2")) {
                                    chooseType = 2;
                                } else if (option.endsWith("1")) {
                                    accountField = 0;
                                }
                            }
                            if (chooseType == 2) {
                                // Entries 0 and 1 open the account and password editors (the
                                // password one masked) and give no action this frame. Any other
                                // index is passed on as the choice value, so the list order
                                // decides which action each entry fires.
                                if (FocusManager.getFocus(loginListKey) == 0) {
                                    InputHandler.openTextInput("beginAccountInput", "\u8d26\u53f7", account, 0, 3, 16, 3, false);
                                    choice = -1;
                                } else if (FocusManager.getFocus(loginListKey) == FocusManager.getButtonCount(loginListKey) - 1) {
                                    choice = 9;
                                } else if (FocusManager.getFocus(loginListKey) != 1) {
                                    choice = FocusManager.getFocus(loginListKey);
                                } else {
                                    InputHandler.openTextInput("beginpasswordInput", "\u5bc6\u7801", password, 0, 6, 12, 3, true);
                                    choice = -1;
                                }
                            } else {
                                choice = -1;
                            }
                        } else {
                            String accountInput = InputHandler.getText("beginAccountInput");
                            if (!accountInput.equals("")) {
                                account = accountInput;
                            }
                            String passwordInput = InputHandler.getText("beginpasswordInput");
                            if (!passwordInput.equals("")) {
                                password = passwordInput;
                            }
                            int chooseType = DialogManager.getDialogAction();
                            if (chooseType == 0) {
                                if (FocusManager.getFocus(loginListKey) == FocusManager.getButtonCount(loginListKey) - 1 && InputHandler.isKeyPressed(2)) {
                                    InputHandler.clearInput();
                                }
                                String option = FocusManager.update(loginListKey, 3);
                                if (option.endsWith("2")) {
                                    chooseType = 2;
                                } else if (option.endsWith("1")) {
                                    accountField = 0;
                                }
                            }
                            if (chooseType == 2) {
                                if (FocusManager.getFocus(loginListKey) == 0) {
                                    String accountLabel = "\u8d26\u53f7";
                                    if (Platform.getChannel().equals("jifengy")) {
                                        accountLabel = "\u673a\u950b\u53f7";
                                    }
                                    InputHandler.openTextInput(0, "beginAccountInput", accountLabel, account, 0, 3, 16, 3, false);
                                    choice = -1;
                                } else if (FocusManager.getFocus(loginListKey) != 1) {
                                    choice = FocusManager.getFocus(loginListKey);
                                } else {
                                    InputHandler.openTextInput(0, "beginpasswordInput", "\u5bc6\u7801", password, 0, 6, 12, 3, true);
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
                                : InputHandler.isPointerInRect(1, touchButtonBounds[0][0], touchButtonBounds[0][1], touchButtonBounds[0][2], touchButtonBounds[0][3]) ? (byte) 3
                                : InputHandler.isPointerInRect(1, touchButtonBounds[1][0], touchButtonBounds[1][1], touchButtonBounds[1][2], touchButtonBounds[1][3]) ? (byte) 6
                                : InputHandler.isPointerInRect(1, touchButtonBounds[2][0], touchButtonBounds[2][1], touchButtonBounds[2][2], touchButtonBounds[2][3]) ? (byte) 7
                                : InputHandler.isPointerInRect(1, touchButtonBounds[3][0], touchButtonBounds[3][1], touchButtonBounds[3][2], touchButtonBounds[3][3]) ? (byte) 8 : (byte) -1;
                    }
                    // Choices 2, 6 and 9 are handled inside the login screen. Every other value,
                    // including -1, becomes the action.
                    if (choice == 2) {
                        rememberPassword = !rememberPassword;
                        action = -1;
                    } else if (choice == 6) {
                        busy = true;
                        phase = 6;
                        initHelpScreen();
                        action = -1;
                    } else if (choice != 9) {
                        action = choice;
                    } else {
                        busy = false;
                        phase = 7;
                        initSuffixList();
                        action = -1;
                    }
                } else {
                    if (phase == 2) {
                        if (InfoBox.pollResult() == 0) {
                            phase = 1;
                            initLoginScreen();
                        }
                    } else if (phase == 3) {
                        if (InfoBox.pollResult() == 0) {
                            phase = 6;
                            initHelpScreen();
                        }
                    } else if (phase == 4) {
                        if (updateActivityPanel() == 4) {
                            phase = 1;
                            initLoginScreen();
                        }
                    } else if (phase == 5) {
                        // Answer 0 quits the app; 1 returns to the form.
                        int result = DialogManager.pollResult();
                        if (result == 0) {
                            TimeUtil.exit();
                        } else if (result == 1) {
                            phase = 1;
                            initLoginScreen();
                        }
                    } else if (phase == 6) {
                        boolean confirmed = false;
                        int idx;
                        // helpMode 1 means focus is on the comListHelpKey button row, 0 means it
                        // is on the item list. Each widget gets a different update mode depending
                        // on which one has focus.
                        help: {
                            int chooseType = DialogManager.getDialogAction();
                            if (chooseType == 0) {
                                // Key 262144 cancels any open input and moves focus to the button
                                // row.
                                if (InputHandler.isKeyPressed(262144)) {
                                    DialogManager.cancelInput();
                                    helpMode = 1;
                                    InputHandler.clearInput();
                                }
                                if (helpMode == 1) {
                                    if (InputHandler.isKeyPressed(1)) {
                                        helpMode = 0;
                                        InputHandler.clearInput();
                                    } else if (InputHandler.isKeyPressed(65536)) {
                                        confirmed = true;
                                        InputHandler.clearInput();
                                    }
                                }
                                String option = FocusManager.update(comListHelpKey, helpMode == 1 ? 3 : 2);
                                if (option.endsWith("2")) {
                                    chooseType = 2;
                                } else if (option.endsWith("1")) {
                                    helpMode = 1;
                                    idx = -1;
                                    break help;
                                }
                                int picked = ScrollList.handleNavigation(itemHelpKey, helpMode == 0 ? 3 : 2);
                                if (ScrollList.getSlotCount(itemHelpKey) != 0) {
                                    // ScrollList result codes used here: 10000 or more confirms an
                                    // item; a value equal to the size moves focus to the buttons;
                                    // -1, or -100 and below, returns focus to the list. Nothing
                                    // happens while the list is empty.
                                    if (picked >= 10000) {
                                        InputHandler.clearInput();
                                        confirmed = true;
                                    } else if (picked == ScrollList.getSlotCount(itemHelpKey)) {
                                        ScrollList.getSlotCount(itemHelpKey);
                                        helpMode = 1;
                                        InputHandler.clearInput();
                                    } else if (picked == -1) {
                                        helpMode = 0;
                                        InputHandler.clearInput();
                                    } else if (picked <= -100) {
                                        helpMode = 0;
                                        InputHandler.clearInput();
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
                                    int selected = ScrollList.getCurrentIndex(itemHelpKey);
                                    // helpItemKeys is indexed by the ScrollList selection, so it
                                    // must match the item list in order and length.
                                    idx = helpItemKeys[selected].equals("helpconnectguesthelp") ? 1
                                            : helpItemKeys[selected].equals("helpfindpassword") ? 2
                                            : helpItemKeys[selected].equals("help_netCenter") ? 4
                                            : helpItemKeys[selected].equals("help_net") ? 3
                                            : helpItemKeys[selected].equals("help_netBBS") ? 5 : 0;
                                } else {
                                    idx = -1;
                                }
                            } else {
                                idx = -1;
                            }
                        }
                        if (idx == 0) {
                            phase = 1;
                            initLoginScreen();
                        } else if (idx == 1) {
                            phase = 3;
                            // A contact line chosen by channel prefix is put in front of the fixed
                            // text.
                            String text = "ExampleStudio\u51fa\u54c1\n\u793a\u4f8b\u516c\u53f8\u53d1\u884c\n";
                            if (Platform.getChannel().startsWith("tencent")) {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000001\n" + text;
                            } else if (Platform.getChannel().startsWith("Nine")) {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + text;
                            } else if (Platform.getChannel().startsWith("XUCZB") || Platform.getChannel().startsWith("appstore91")) {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000003\n" + text;
                            } else if (Platform.getChannel().startsWith("Xrenren") || Platform.getChannel().equals("jifengy")) {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + text;
                            } else if (Platform.getChannel().startsWith("g139")) {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000004\n" + text;
                            } else {
                                text = "\u5ba2\u670d\u7535\u8bdd\uff1a0000-0000002\n" + text;
                            }
                            InfoBox.show(text, 0);
                        } else if (idx == 2) {
                            DialogManager.showMessage((byte) 1, "\u627e\u56de\u5bc6\u7801...", (byte) 0);
                            PassportManager.scheduleLogin(56, "system/user/reset-password.action?channelId=" + Platform.getChannelId());
                        } else if (idx == 3) {
                            // The confirm dialog is hidden right after it is shown, so the generic
                            // visible-dialog branch at the top of state 1 does not take its
                            // answer. phase 8 polls the result itself: 0 opens the homepage, 1
                            // returns to help.
                            phase = 8;
                            DialogManager.showMessage((byte) 2, "\u662f\u5426\u8bbf\u95ee\u5b98\u7f51\uff1f", (byte) 0);
                            DialogManager.setVisible(false);
                        } else if (idx == 4) {
                            // Same hidden-dialog handling as above; phase 8 handles the
                            // answer.
                            phase = 8;
                            DialogManager.showMessage((byte) 2, "\u662f\u5426\u8bbf\u95ee\u6e38\u620f\u4e2d\u5fc3\uff1f", (byte) 0);
                            DialogManager.setVisible(false);
                        } else {
                            if (idx != 5) {
                                action = (byte) idx;
                                // idx 0 to 5 are handled above, so only -1 reaches here. Leaving
                                // through break select keeps it as the action instead of running
                                // the trailing reset.
                                break select;
                            }
                            if (Platform.getChannel().startsWith("tencent")) {
                                TimeUtil.openUrl("http://bbs.g.qq.com/forum.php?mod=forumdisplay&fid=91");
                            }
                        }
                    } else if (phase == 8) {
                        int result = DialogManager.pollResult();
                        if (result == 0) {
                            TimeUtil.openUrl(Platform.getHomepage());
                            phase = 6;
                        } else if (result == 1) {
                            phase = 6;
                        }
                    } else if (phase == 7) {
                        if (selectNextSuffix() >= 0) {
                            phase = 1;
                        }
                    }
                    action = -1;
                }
            }
            // For one channel prefix, action 3 opens a connection behind a waiting dialog instead
            // of going through handleAction. For two other prefixes (one only on android), action
            // 3 is dropped here. Every other action still reaches handleAction.
            if (Platform.getChannel().startsWith("Nine1") && action == 3) {
                DialogManager.showWaiting("\u8bf7\u7a0d\u5019..\u6b63\u8fdb\u5165\u767b\u5f55\u754c\u9762..");
                ConnectionHelper.open((byte) 0);
            } else if ((!Platform.getChannel().startsWith("Xrenren") || !Platform.getOsName().equals("android") || action != 3)
                    && (!Platform.getChannel().startsWith("appstoreTX") || action != 3)) {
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
                String accountInput = InputHandler.getText("regeditAccountInput");
                if (!accountInput.equals("")) {
                    accountText = accountInput;
                }
                String passwordInput = InputHandler.getText("regeditpasswordInput");
                if (!passwordInput.equals("")) {
                    registerPassword = passwordInput;
                }
                String againInput = InputHandler.getText("regeditpasswordagain");
                if (!againInput.equals("")) {
                    passwordAgainText = againInput;
                }
                int chooseType = DialogManager.getDialogAction();
                if (chooseType == 0) {
                    String option = FocusManager.update(regListKey, 3);
                    if (option.endsWith("2")) {
                        chooseType = 2;
                    } else if (option.endsWith("1")) {
                        inputFocus = 0;
                    }
                }
                if (chooseType == 2) {
                    // Entries 0 to 2 open the three text fields and entry 3 toggles agreement. Any
                    // other index is passed on as the action: 4 treaty, 5 submit, 6 back.
                    if (FocusManager.getFocus(regListKey) == 0) {
                        InputHandler.openTextInput(0, "regeditAccountInput", "\u8d26\u53f7", accountText, 0, 3, 16, 3, false);
                        action = -1;
                    } else if (FocusManager.getFocus(regListKey) == 1) {
                        InputHandler.openTextInput(0, "regeditpasswordInput", "\u5bc6\u7801", registerPassword, 0, 6, 12, 3, false);
                        action = -1;
                    } else if (FocusManager.getFocus(regListKey) == 2) {
                        InputHandler.openTextInput(0, "regeditpasswordagain", "\u91cd\u590d", passwordAgainText, 0, 6, 12, 3, false);
                        action = -1;
                    } else if (FocusManager.getFocus(regListKey) != 3) {
                        action = FocusManager.getFocus(regListKey);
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
                    DialogManager.showMessage((byte) 1, "\u901a\u884c\u8bc1\u767b\u5165\uff0c\u8bf7\u7a0d\u5019...", (byte) 0);
                    // The wait grows with the number of known addresses: with 2 addresses it is (2
                    // + 1) * 30000 = 90000 ms. The login request is sent before switching back to
                    // state 1, where the dialog is polled.
                    DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
                    sendLoginRequest();
                    initLoginScreen();
                    state = 1;
                }
                action = -1;
            } else if (registerStep == 4) {
                if (InfoBox.pollResult() == 0) {
                    registerStep = 1;
                    initRegisterPanel();
                }
                action = -1;
            } else if (registerStep == 5) {
                String treatyKey = "treaty";
                int scroll = ScrollPanel.update("treaty", treatyFocus == 0 ? 3 : 2);
                // When the scroller returns 2, or metric 3 reaches metric 7, focus moves to the
                // button row. Keys are cleared only when the scroller itself returned 2, so that
                // press is not reused by the buttons.
                if (scroll == 2 || ScrollPanel.getRect(treatyKey)[3] >= ScrollPanel.getRect(treatyKey)[7]) {
                    treatyFocus = 1;
                    if (scroll == 2) {
                        InputHandler.clearInput();
                    }
                }
                byte selected = FocusManager.getFocus(treatyKey);
                // Key 1 on the first button hands focus back to the text.
                if (InputHandler.isKeyPressed(1) && treatyFocus == 1 && selected == 0) {
                    treatyFocus = 0;
                    InputHandler.clearInput();
                }
                // Key 262144 jumps the selection to the last button.
                if (InputHandler.isKeyPressed(262144)) {
                    DialogManager.cancelInput();
                    FocusManager.setFocus(treatyKey, FocusManager.getButtonCount(treatyKey) - 1);
                    InputHandler.clearInput();
                }
                String option = FocusManager.update(treatyKey, treatyFocus == 1 ? 3 : 2);
                int treatyAction;
                if (option.endsWith("2")) {
                    if (selected == 0) {
                        // Paging stays within 0 to treatyPages.length - 1; pressing past either
                        // end does nothing.
                        if (treatyPage > 0) {
                            treatyPage--;
                            initTreaty(treatyPages[treatyPage]);
                        }
                        treatyAction = -1;
                    } else if (selected == 1) {
                        if (treatyPage < treatyPages.length - 1) {
                            treatyPage++;
                            initTreaty(treatyPages[treatyPage]);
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
                    if (option.endsWith("1")) {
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
                        DialogManager.showMessage("\u8be5\u8d26\u53f7\u7c7b\u578b\u7684\u6ce8\u518c\u529f\u80fd\u6682\u672a\u5f00\u653e!");
                        action = 6;
                    } else {
                        initRegisterPanel();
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
                busy = true;
                registerStep = 5;
                treatyPages = RoleManager.treatyTexts;
                String treatyKey = "treaty";
                String[] buttonKeys = {"treaty_up", "treaty_down", "treaty_return"};
                // With margin 10 the width is 360 - 20 = 340, and the height below is 240 - 20 =
                // 220.
                treatyWidth = (short) (panelWidth - 2 * margin);
                treatyHeight = (short) (panelHeight - 20);
                FocusManager.createGroup(treatyKey, true);
                ButtonRenderer.createButton(buttonKeys[0], 28, 2612, 2612, "", buttonWidth);
                ButtonRenderer.createButton(buttonKeys[1], 28, 2617, 2617, "", buttonWidth);
                ButtonRenderer.createButton(buttonKeys[2], 28, 4415, 4415, "", buttonWidth);
                // Buttons are added only while the list has none, so reopening the treaty does not
                // stack duplicates.
                if (FocusManager.getButtonCount(treatyKey) == 0) {
                    // The buttons sit at the bottom of the text area. With panelY 40 and
                    // buttonHeight 30: y = 40 + 10 + 220 - 3 - 30 = 237.
                    int buttonY = panelY + 10 + treatyHeight - 3 - buttonHeight;
                    FocusManager.addButton(treatyKey, buttonKeys[0], panelX + margin + 5, buttonY);
                    FocusManager.addButton(treatyKey, buttonKeys[1], panelX + margin + 5 + buttonWidth + 10, buttonY);
                    FocusManager.addButton(treatyKey, buttonKeys[2], panelX + margin + treatyWidth - buttonWidth - 5, buttonY);
                }
                initTreaty(treatyPages[treatyPage]);
                treatyFocus = 0;
                treatyPage = 0;
            } else if (action == 5) {
                // Checks run in this order, each with its own message: empty fields, invalid text,
                // different passwords, length under 6, terms not agreed. The register request is
                // sent only when all of them pass.
                if (!accountText.equals("") && !registerPassword.equals("") && !passwordAgainText.equals("")) {
                    if (TimeUtil.isValidText(accountText) && TimeUtil.isValidText(registerPassword) && TimeUtil.isValidText(passwordAgainText)) {
                        if (!registerPassword.equals(passwordAgainText)) {
                            registerHint = "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4";
                            DialogManager.showMessage((byte) 0, "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4!", (byte) 0);
                        } else if (registerPassword.length() >= 6 && passwordAgainText.length() >= 6) {
                            if (!agreeTerms) {
                                registerHint = "\u60a8\u672a\u540c\u610f\u7528\u6237\u534f\u8bae\u6761\u6b3e";
                                DialogManager.showMessage((byte) 0, "\u60a8\u672a\u540c\u610f\u7528\u6237\u534f\u8bae\u6761\u6b3e!", (byte) 0);
                            } else {
                                DialogManager.showMessage((byte) 1, "\u8d26\u53f7\u6ce8\u518c\u4e2d", (byte) 1);
                                sendRegisterRequest(accountText, registerPassword, passwordAgainText, "", 0);
                            }
                        } else {
                            registerHint = "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d";
                            DialogManager.showMessage((byte) 0, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d!", (byte) 0);
                        }
                    } else {
                        registerHint = "\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303";
                        DialogManager.showMessage((byte) 0, "\u8d26\u53f7\u6216\u8005\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u8303\uff01!", (byte) 0);
                    }
                } else {
                    registerHint = "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
                    DialogManager.showMessage((byte) 0, "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!", (byte) 0);
                }
            } else if (action == 6) {
                initLoginScreen();
                state = 1;
            } else if (action == 7) {
                sendRegisterRequest("vistor4", "123456", "123456", null, 1);
                DialogManager.showWaiting("\u6e38\u5ba2\u5e10\u53f7\u751f\u6210\u4e2d....");
                DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
            } else if (action == 8) {
                registerStep = 4;
                busy = true;
                InfoBox.show("\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\n\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\u968f\u4fbf\u968f\u4fbf\u554a\u968f\u4fbf\u968f\n",
                        0);
            }
        } else if (state == 3) {
            // updateCreateRole returns 7 to create, 6 to go back to login, and 5 to open the server
            // list for role choice.
            int roleAction = updateCreateRole();
            if (roleAction == 7) {
                if (nameInvalid) {
                    nameInvalid = false;
                }
                // A role name must be non-empty, contain no ASCII space, and be at least 2
                // characters long. Names with other whitespace pass this check.
                if (!roleName.equals("") && roleName.indexOf(" ") < 0) {
                    if (roleName.length() < 2) {
                        DialogManager.showMessage((byte) 0, "\u89d2\u8272\u59d3\u540d\u4e0d\u80fd\u5c0f\u4e8e\u4e24\u4f4d!", (byte) 0);
                    } else {
                        DialogManager.showMessage((byte) 1, "\u521b\u5efa\u89d2\u8272", (byte) 0);
                        // The create request always carries presetCountryId in its country field.
                        selectedCountryId = presetCountryId;
                        // 阵营由角色形象决定
                        int race = 0;
                        // createRoleClass 0 to 3 gives race 1. Types 4 to 7, and any other value, give
                        // race 0.
                        if (createRoleClass < 4) {
                            race = 1;
                        } else if (createRoleClass >= 4 && createRoleClass < 8) {
                            race = 0;
                        }
                        // The payload for message 4103 is built in a shared named buffer. It is
                        // reset first so no earlier bytes get in, then filled with the name, race
                        // byte, createRoleClass byte and country id as a long; reordering these changes
                        // the bytes sent. The buffer is removed once its bytes are taken.
                        DataReader.openWriter("data");
                        DataReader.writeString("data", roleName);
                        DataReader.writeByte("data", (byte) race);
                        DataReader.writeByte("data", (byte) createRoleClass);
                        DataReader.writeLong("data", selectedCountryId);
                        byte[] payload = DataReader.toByteArray("data");
                        DataReader.closeWriter("data");
                        GameConnection.send((short) 4103, payload);
                    }
                } else {
                    DialogManager.showMessage((byte) 0, "\u89d2\u8272\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a!", (byte) 0);
                }
            } else if (roleAction == 6) {
                if (nameInvalid) {
                    nameInvalid = false;
                }
                initLoginScreen();
                state = 1;
            } else if (roleAction == 5) {
                state = 5;
                chooseRoleStage = 1;
                initLayout();
            }
        } else if (state == 4) {
            // processState result codes: 0 back to login, 1 bind menu, 2 server list, 4 and 8 log
            // in, 6 password stage, 7 restart role creation.
            int processed = processState();
            if (processed == 0) {
                state = 1;
                initLoginScreen();
            } else if (processed == 1) {
                // One channel prefix never shows the bind menu after result 1.
                if (!Platform.getChannel().startsWith("Nine1")) {
                    layoutBindMenu();
                }
            } else if (processed == 2) {
                state = 5;
                chooseRoleStage = 0;
                initLayout();
            } else if (processed == 4) {
                // Server state 1 blocks login as maintenance and 2 as full; any other state goes
                // ahead.
                if (currentServerState == 1) {
                    DialogManager.showMessage((byte) 0, currentServerTitle + "\u533a\u670d\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (currentServerState == 2) {
                    DialogManager.showMessage((byte) 0, currentServerTitle + "\u533a\u670d\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else {
                    handleLoginResult();
                }
            } else if (processed == 6) {
                state = 7;
                bindStep = 1;
                initPasswordPanel();
            } else if (processed == 7) {
                startLoginWait();
            } else if (processed == 8) {
                if (currentServerState == 1) {
                    DialogManager.showMessage((byte) 0, currentServerTitle + "\u533a\u670d\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (currentServerState == 2) {
                    DialogManager.showMessage((byte) 0, currentServerTitle + "\u533a\u670d\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", (byte) 0);
                } else if (defaultRoleName.equals(selectedRoleName)) {
                    handleLoginResult();
                } else {
                    RoleManager.enterServer(selectedRoleId);
                }
            }
        } else if (state == 5) {
            int processed;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                processed = -1;
            } else if (chooseRoleType == 1) {
                int input = handleServiceTabInput();
                // Inputs 1 and 2 are remapped by chooseRoleStage: 2 goes back to login; 0, 1 and 3
                // go to confirm (3). Other inputs pass through unchanged.
                if (input != 2 && input != 1) {
                    processed = input;
                } else if (chooseRoleStage == 0) {
                    processed = 3;
                } else if (chooseRoleStage == 1) {
                    processed = 3;
                } else if (chooseRoleStage == 2) {
                    processed = 2;
                } else if (chooseRoleStage == 3) {
                    processed = 3;
                } else {
                    processed = -1;
                }
            } else {
                if (chooseRoleType == 2) {
                    if (DialogManager.pollResult() == 0) {
                        startLoginWait();
                    }
                } else if (chooseRoleType == 3) {
                    pollResourceUpdate();
                }
                processed = -1;
            }
            if (processed == 0) {
                if (chooseRoleStage == 0) {
                    state = 4;
                    startLoginWait();
                } else if (chooseRoleStage == 1) {
                    state = 3;
                    initCreateRole();
                } else if (chooseRoleStage == 3) {
                    state = 1;
                    initLoginScreen();
                }
            } else if (processed == 1) {
                if (chooseRoleStage == 0) {
                    if (mode == 2) {
                        setSelectedServer(areaServerTitles[0][0], ScrollList.getCurrentIndex(serverListKey), selectedGroup, mode);
                    } else if (mode == 0) {
                        setSelectedServer(areaServerTitles[selectedGroup][ScrollList.getCurrentIndex(serverListKey)], ScrollList.getCurrentIndex(serverListKey), selectedGroup, mode);
                    }
                } else if (chooseRoleStage == 1) {
                    if (mode == 2) {
                        if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                            applyServerEntry(serverIds[0][0], serverNames[0][0], areaServerTitles[0][0], 0, selectedGroup, mode,
                                    areaServerMinVersions[0][0], areaServerLatestVersions[0][0], areaServerAddresses[0][0], areaServerResourcePaths[0][0], areaServerUrls[0][0],
                                    areaServerStates[0][0], areaServerIcons[0][0]);
                            setSelectedServer(areaServerTitles[0][0], ScrollList.getCurrentIndex(serverListKey), selectedGroup, mode);
                        }
                    } else if (mode == 0 || mode == 1) {
                        int idx = ScrollList.getCurrentIndex(serverListKey);
                        applyServerEntry(serverIds[selectedGroup][idx], serverNames[selectedGroup][idx], areaServerTitles[selectedGroup][idx], idx,
                                selectedGroup, mode, areaServerMinVersions[selectedGroup][idx], areaServerLatestVersions[selectedGroup][idx],
                                areaServerAddresses[selectedGroup][idx], areaServerResourcePaths[selectedGroup][idx], areaServerUrls[selectedGroup][idx],
                                areaServerStates[selectedGroup][idx], areaServerIcons[selectedGroup][idx]);
                        setSelectedServer(areaServerTitles[selectedGroup][ScrollList.getCurrentIndex(serverListKey)], ScrollList.getCurrentIndex(serverListKey), selectedGroup, mode);
                    }
                    //载入角色数量以及列表
                    if (currentServerState == 0) {
                        ConnectionConfig.address = currentAddress;
                        DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte) 0);
                        requestCharacterInfo(currentServerId);
                    } else if (areaServerStates[selectedGroup][ScrollList.getCurrentIndex(serverListKey)] == 2) {
                        DialogManager.showMessage((byte) 0,
                                "\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                                (byte) 0);
                    } else if (areaServerStates[selectedGroup][ScrollList.getCurrentIndex(serverListKey)] == 1) {
                        DialogManager.showMessage((byte) 0,
                                "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                                (byte) 0);
                    } else {
                        ConnectionConfig.setAddress(currentAddress);
                        chooseRoleMode = 0;
                        sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                        DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                    }
                    resetCreateRole();
                }
            } else if (processed == 2) {
                state = 1;
                initLoginScreen();
            } else if (processed == 3) {
                byte serverState = -1;
                String address = "";
                String serverId = "";
                // mode 2 shows a single entry and reads index [0][0] only if it exists.
                // Modes 0 and 1 read the selected row of the current group.
                if (mode == 2) {
                    if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                        serverState = areaServerStates[0][0];
                        address = areaServerAddresses[0][0];
                        serverId = serverIds[0][0];
                    }
                } else if (mode == 0 || mode == 1) {
                    int idx = ScrollList.getCurrentIndex(serverListKey);
                    serverState = areaServerStates[selectedGroup][idx];
                    address = areaServerAddresses[selectedGroup][idx];
                    serverId = serverIds[selectedGroup][idx];
                }
                // 0 转服中，1 维护，2 人满
                if (serverState == 0) {
                    ConnectionConfig.address = address;
                    DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte) 0);
                    requestCharacterInfo(serverId);
                } else if (serverState == 1) {
                    DialogManager.showMessage((byte) 0,
                            "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                            (byte) 0);
                } else if (serverState == 2) {
                    DialogManager.showMessage((byte) 0,
                            "\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002",
                            (byte) 0);
                } else {
                    ConnectionConfig.setAddress(address);
                    // chooseRoleMode 1 marks a login started from this confirm path; the other
                    // login paths set 0.
                    chooseRoleMode = 1;
                    sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                    DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                }
            } else if (processed == 4) {
                if (mode == 2) {
                    if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
                        applyServerEntry(serverIds[0][0], serverNames[0][0], areaServerTitles[0][0], 0, selectedGroup, mode,
                                areaServerMinVersions[0][0], areaServerLatestVersions[0][0], areaServerAddresses[0][0], areaServerResourcePaths[0][0], areaServerUrls[0][0],
                                areaServerStates[0][0], areaServerIcons[0][0]);
                        ConnectionConfig.setAddress(currentAddress);
                        chooseRoleMode = 0;
                        sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                        DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                    }
                } else if (mode == 0 || mode == 1) {
                    int idx = ScrollList.getCurrentIndex(serverListKey);
                    applyServerEntry(serverIds[selectedGroup][idx], serverNames[selectedGroup][idx], areaServerTitles[selectedGroup][idx], idx,
                            selectedGroup, mode, areaServerMinVersions[selectedGroup][idx], areaServerLatestVersions[selectedGroup][idx],
                            areaServerAddresses[selectedGroup][idx], areaServerResourcePaths[selectedGroup][idx], areaServerUrls[selectedGroup][idx],
                            areaServerStates[selectedGroup][idx], areaServerIcons[selectedGroup][idx]);
                    ConnectionConfig.setAddress(currentAddress);
                    chooseRoleMode = 0;
                    sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                    DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f\u3002\u3002\u3002", (byte) 0);
                }
            }
        } else if (state == 6) {
            byte processed;
            if (DialogManager.visible) {
                if (DialogManager.pollResult() >= 0) {
                    DialogManager.setVisible(false);
                }
                processed = -1;
            } else if (countryListState == 1) {
                // A cached intro for the current country stops the timeout clock.
                if (countryAlliances != null && countryAlliances[countryIndex] != null) {
                    countryRequestTime = 0L;
                }
                // 国家简介请求超过 10 秒视为超时
                if (countryRequestTime != 0L && GameStateMachine.getGameTime() - countryRequestTime > 10000L) {
                    countryTimeout = 1;
                } else {
                    countryTimeout = 0;
                }
                int option = DialogManager.getDialogAction();
                if (option == 0) {
                    int previousIndex = countryIndex;
                    ListSelector.update(countryLabelKey, 3);
                    countryIndex = ListSelector.getSelected(countryLabelKey);
                    String selectType = FocusManager.update(countryListKey, 3);
                    if (selectType.endsWith("2")) {
                        option = 2;
                    }
                    // An intro is requested only when the selection changed and no intro is cached
                    // for it. The request time starts the 10-second timeout.
                    if (countryIndex != previousIndex && (countryAlliances == null || countryAlliances[countryIndex] == null)) {
                        countryRequestTime = GameStateMachine.getGameTime();
                        requestCountryInfo(countryIdValues[ListSelector.getSelected(countryLabelKey)], null, 1);
                    }
                }
                if (option == 2) {
                    processed = FocusManager.getFocus(countryListKey);
                } else {
                    if (countryTimeout == 0 && countryInfoPending) {
                        DialogManager.cancelInput();
                    }
                    processed = -1;
                }
            } else {
                processed = -1;
            }
            // countryMode decides what the two buttons do. With 0, both go to role creation,
            // and index 0 also records the chosen country. With 1, index 0 joins the country and
            // index 1 goes back to state 4.
            if (countryMode == 0) {
                if (processed == 1) {
                    initCreateRole();
                    state = 3;
                } else if (processed == 0) {
                    setCountry(serverCountryNames[ListSelector.getSelected(countryLabelKey)], countryIdValues[ListSelector.getSelected(countryLabelKey)]);
                    initCreateRole();
                    state = 3;
                }
            } else if (countryMode == 1) {
                if (processed == 1) {
                    startLoginWait();
                    state = 4;
                } else if (processed == 0) {
                    joining = true;
                    DialogManager.showMessage((byte) 1, "\u9009\u62e9\u52a0\u5165\u56fd\u5bb6\u4e2d", (byte) 0);
                    selectedCountryId = countryIdValues[ListSelector.getSelected(countryLabelKey)];
                    sendLoginCountry();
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
            String codeInput = InputHandler.getText("activityAcc");
            // The activation code is replaced only by a non-empty new value.
            if (codeInput != null && !codeInput.equals("") && !codeInput.equals(activationCode)) {
                activationCode = codeInput;
            }
            int processed;
            if (InputHandler.isPointerInRect(1, activationButtons[0][0], activationButtons[0][1], activationButtons[0][2], activationButtons[0][3])) {
                InputHandler.openTextInput("activityAcc", "\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", activationCode, 0, 0, 32, 0, false);
                InputHandler.clearInput();
                processed = -1;
            } else if (InputHandler.isPointerInRect(1, activationButtons[1][0], activationButtons[1][1], activationButtons[1][2], activationButtons[1][3])) {
                activationFocus = 1;
                InputHandler.clearInput();
                processed = submitActivationCode();
            } else if (InputHandler.isPointerInRect(1, activationButtons[2][0], activationButtons[2][1], activationButtons[2][2], activationButtons[2][3])) {
                activationFocus = 2;
                InputHandler.clearInput();
                processed = 0;
            } else if (InputHandler.isKeyPressed(65536)) {
                InputHandler.clearInput();
                if (activationFocus == 0) {
                    InputHandler.openTextInput("activityAcc", "\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", activationCode, 0, 0, 32, 0, false);
                    InputHandler.clearInput();
                    processed = -1;
                } else if (activationFocus == 1) {
                    processed = submitActivationCode();
                } else if (activationFocus == 2) {
                    processed = 0;
                } else {
                    InputHandler.clearInput();
                    processed = -1;
                }
            } else if (InputHandler.isKeyPressed(1)) {
                // Focus cycles over the three buttons. Key 1 moves back, with 0 wrapping to 2; key
                // 2 moves forward, with 2 wrapping to 0.
                if (activationFocus == 0) {
                    activationFocus = 2;
                } else {
                    activationFocus--;
                }
                InputHandler.clearInput();
                processed = -1;
            } else if (InputHandler.isKeyPressed(2)) {
                if (activationFocus == 2) {
                    activationFocus = 0;
                } else {
                    activationFocus++;
                }
                InputHandler.clearInput();
                processed = -1;
            } else if (InputHandler.isKeyPressed(131072)) {
                InputHandler.clearInput();
                processed = submitActivationCode();
            } else if (InputHandler.isKeyPressed(262144)) {
                InputHandler.clearInput();
                processed = 0;
            } else {
                // Keys are cleared on every frame where nothing matched, so a stray key never
                // carries into the next frame.
                InputHandler.clearInput();
                processed = -1;
            }
            // Both results, 0 (back) and 1 from submitActivationCode, return to the server list with
            // chooseRoleStage 3.
            if (processed == 0 || processed == 1) {
                state = 5;
                chooseRoleStage = 3;
                initLayout();
            }
        } else {
            if (state == 9) {
                // The only state here whose return value is passed out; every other path returns
                // -1.
                return pollTransferState();
            }
            if (state == 10) {
                int processed;
                if (settingsStep == defaultState) {
                    int menu = updateGameSettings();
                    if (menu != 1) {
                        processed = menu;
                    } else {
                        // Button index 1 is preselected in the confirm box.
                        InfoBox.show("\u5f53\u60a8\u56e0\u4e3a\u8d44\u6e90\u66f4\u65b0\u4e0d\u6210\u529f,\u5bfc\u81f4\u65e0\u6cd5\u6b63\u5e38\u767b\u5f55\u6e38\u620f\u65f6,\u53ef\u4ee5\u5c1d\u8bd5\u4f7f\u7528\u6062\u590d\u529f\u80fd,\u6765\u5e2e\u60a8\u6062\u590d\u4e00\u4e9b\u9519\u8bef\u7684\u6e38\u620f\u8d44\u6e90\u6587\u4ef6.\n\u8be5\u529f\u80fd\u5e76\u4e0d\u4f1a\u5f71\u54cd\u60a8\u7684\u6b63\u5e38\u6e38\u620f,\u4f46\u6062\u590d\u6210\u529f\u540e\u4f1a\u5173\u95ed\u6e38\u620f,\u8bf7\u60a8\u5728\u6e38\u620f\u5173\u95ed\u540e\u518d\u81ea\u884c\u5f00\u542f.\n\u60a8\u786e\u5b9a\u8981\u4f7f\u7528\u8be5\u529f\u80fd\u5417?",
                                1);
                        FocusManager.setFocus("illu", 1);
                        settingsStep = repairStateConfirm;
                        processed = -1;
                    }
                } else {
                    if (settingsStep == repairStateConfirm) {
                        int result = InfoBox.pollResult();
                        if (result == 0) {
                            settingsStep = defaultState;
                            initGameSettings();
                        } else if (result == 1) {
                            // The repair runs before the process exits, and settingsStep is set
                            // back to the menu first.
                            DeviceInfo.clearCache();
                            settingsStep = defaultState;
                            TimeUtil.exit();
                        }
                    }
                    processed = -1;
                }
                if (processed == 0) {
                    state = 1;
                    initLoginScreen();
                }
            } else if (state == 11) {
                // Any answer to a visible dialog in this state leads back to role creation in
                // state 4.
                if (DialogManager.visible) {
                    if (DialogManager.pollResult() >= 0) {
                        DialogManager.setVisible(false);
                        startLoginWait();
                        state = 4;
                    }
                } else if (transferState == 1) {
                    int choice = DialogManager.pollResult();
                    if (choice == 0) {
                        DialogManager.showMessage((byte) 2, "\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d\uff1f", (byte) 0);
                        // Focus starts on option 1; result 1 keeps the transfer and returns to
                        // step 1. This branch, not the one above, polls the confirm.
                        DialogManager.setFocus(1);
                        DialogManager.setVisible(false);
                        transferState = 2;
                    } else if (choice == 1) {
                        state = 5;
                        initServerTabs();
                    }
                } else if (transferState == 2) {
                    int result = DialogManager.pollResult();
                    if (result == 0) {
                        TransferRequest.cancelTransfer();
                        DialogManager.showMessage((byte) 1, "\u53d6\u6d88\u8f6c\u670d...", (byte) 0);
                    } else if (result == 1) {
                        // Restores the role display from transferInfo at transferResultCode.
                        setSelectedRole(TransferRequest.transferInfo, transferResultCode, 0);
                        showTransferResult(transferMessage, transferResultCode, 0);
                    }
                } else if (transferState == 3) {
                    int result = DialogManager.pollResult();
                    if (result == 0) {
                        chooseRoleMode = 0;
                        DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u89d2\u8272\u4fe1\u606f", (byte) 0);
                        sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                    } else if (result == 1) {
                        // Going back depends on where the transfer started: origin 0 returns to
                        // role creation, 1 to login. Other values stay here.
                        if (TransferRequest.getOrigin() == 0) {
                            state = 4;
                            startLoginWait();
                        } else if (TransferRequest.getOrigin() == 1) {
                            state = 1;
                            initLoginScreen();
                        }
                    }
                } else if (transferState == 4 && DialogManager.pollResult() == 0) {
                    TransferRequest.requestTransfer();
                    DialogManager.showMessage((byte) 1, "\u8bf7\u6c42\u8f6c\u670d\u4fe1\u606f...\u8bf7\u7a0d\u5019..", (byte) 0);
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Static-only login front end. `state` picks the sub-screen, and each sub-screen keeps its own
     * step field that picks what is drawn inside it.
     */
    /**
     * Draws in painter's order: background scene, then the active sub-screen for `state`, then any
     * modal dialog, then the overlay. Reordering the calls changes what covers what.
     */
    public static void paint()
    {
        // background scene
        TextMetrics.setColor(16777215);
        // Clears the whole canvas to 0xFFFFFF first, because the strips and sprites do not cover
        // every pixel.
        TextMetrics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
        scrollRingSegments(topStripOffset, anchorBounds[0], topStripImages);
        ImageDrawer.drawSprite(bgLayerNames[0], 0);
        ImageDrawer.drawSprite(bgLayerNames[1], 0);
        ImageDrawer.drawSprite(fireImageNames[4], 0);
        ImageDrawer.drawSprite(fireImageNames[5], 0);
        for (int index = 0; index < fireballImageNames.length; index++)
        {
            ImageDrawer.drawSprite(fireballImageNames[index], 0);
        }
        ImageDrawer.drawSprite(horseImageOne, 0);
        ImageDrawer.drawSprite(horseImageTwo, 0);
        for (int index = 0; index < soldierImageNames.length; index++)
        {
            ImageDrawer.drawSprite(soldierImageNames[index], 0);
        }
        // The bottom strip is lifted by the height of image 5524 so that its lower edge lands on
        // `anchorBounds[1]`. The height comes from that one image only, even though the strip draws
        // three.
        scrollRingSegments(bgFrame, anchorBounds[1] - ImageDrawer.getHeight(5524, 0), bottomStripImages);
        // fill the space above and below the scene with tiles
        if (anchorBounds[0] > 0)
        {
            for (int tileX = 0; tileX < TimeUtil.getScreenWidth(); tileX += ImageDrawer.getWidth(2975, 0))
            {
                ImageDrawer.drawImage(2975, tileX, anchorBounds[0] - ImageDrawer.getHeight(2975, 0), 1);
            }
        }
        // A single row of tiles starts at the band's bottom edge. It is skipped when the band
        // reaches the screen bottom.
        if (anchorBounds[1] < TimeUtil.getScreenHeight())
        {
            for (int tileX = 0; tileX < TimeUtil.getScreenWidth(); tileX += ImageDrawer.getWidth(2975, 0))
            {
                ImageDrawer.drawImage(2975, tileX, anchorBounds[1], 0);
            }
        }
        // These fire sprites come after the tile rows so they appear over the tiles. Fire sprites
        // 4 and 5 are drawn earlier, under the soldiers.
        ImageDrawer.drawSprite(fireImageNames[0], 0);
        ImageDrawer.drawSprite(fireImageNames[1], 0);
        ImageDrawer.drawSprite(fireImageNames[2], 0);
        ImageDrawer.drawSprite(fireImageNames[3], 0);
        // Right-aligned with a 5px margin. The y position is clamped to 0 when the band starts
        // above the screen top.
        DialogManager.drawTextEx(Platform.getVersionText(), TimeUtil.getScreenWidth() - TextMetrics.stringWidth(Platform.getVersionText()) - 5,
                anchorBounds[0] < 0 ? 0 : anchorBounds[0] + 2, 16777215, 0, 0);
        if (state == 1)
        {
            // Step 1 draws the panel itself at full brightness, so it is excluded here to avoid
            // drawing a shaded copy under it.
            if (busy && phase != 1)
            {
                drawLoginScreen();
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (phase == 9)
            {
                drawIntroLogo();
            }
            else if (phase == 1)
            {
                // The distribution channel prefix decides which login panel variant is shown. Any
                // channel not listed gets the default panel.
                if (!Platform.getChannel().startsWith("tencent") && !Platform.getChannel().startsWith("XUCZB") && !Platform.getChannel().startsWith("Nine1"))
                {
                    if (Platform.getChannel().startsWith("dangleY"))
                    {
                        drawSuffixLoginScreen();
                    }
                    else
                    {
                        drawLoginScreen();
                    }
                }
                else
                {
                    drawTouchLogin();
                }
            }
            else if (phase == 2)
            {
                InfoBox.draw();
            }
            else if (phase == 3)
            {
                InfoBox.draw();
            }
            else if (phase == 4)
            {
                drawActivityPanel();
            }
            else if (phase == 5)
            {
                DialogManager.draw();
            }
            else if (phase == 6)
            {
                // help list
                DialogManager.drawPanel(14, helpPanelBounds[0], helpPanelBounds[1], helpPanelBounds[2], helpPanelBounds[3]);
                FocusManager.paint(comListHelpKey, helpMode == 1);
                // An empty list takes this branch, which also keeps the division by the item count
                // below from seeing zero.
                if (ScrollList.getSlotCount(itemHelpKey) <= 0)
                {
                    DialogManager.drawText("", helpListBounds[0] + 5, helpListBounds[1] + 10, 0, 16777215);
                }
                else
                {
                    int[] savedClip = TextMetrics.getClip();
                    // The clip is trimmed by 6px at the bottom. It is restored from `savedClip`
                    // afterwards, otherwise every later draw in this frame would stay clipped.
                    TextMetrics.setClip(helpListBounds[0], helpListBounds[1], helpListBounds[2], helpListBounds[3] - 6);
                    short scrollTop = ScrollList.getEntry(itemHelpKey)[4];
                    // Index 5 of the bounds is shared evenly across the items, less a 3px gap. For
                    // example, 350 with 5 items gives rows 67px tall.
                    int rowHeight = ScrollList.getEntry(itemHelpKey)[5] / ScrollList.getSlotCount(itemHelpKey) - 3;
                    short listX = helpListBounds[0];
                    short listY = helpListBounds[1];
                    short listWidth = helpListBounds[2];
                    for (int row = 0; row < ScrollList.getSlotCount(itemHelpKey); row++)
                    {
                        int rowY;
                        // Rows lying wholly above the list top are skipped. So are rows starting
                        // past the list's bottom coordinate.
                        if ((rowY = ScrollList.getSlotOffset(itemHelpKey, row) - scrollTop) + rowHeight > 0 && rowY <= helpListBounds[1] + helpListBounds[3])
                        {
                            boolean selected = ScrollList.getCurrentIndex(itemHelpKey) == row && helpMode == 0;
                            DialogManager.drawPanel(5, listX, listY + rowY, listWidth - 5, rowHeight);
                            // A negative icon id means the row shows its text label instead of an
                            // image.
                            if (helpIcons[row] >= 0)
                            {
                                DialogManager.drawButton(listX, listY + rowY + 1, 32, listWidth - 5, "", false);
                                // Centres the icon horizontally within the 5px-narrowed row and
                                // vertically within the row height.
                                ImageDrawer.drawImage(helpIcons[row], listX + (listWidth - 5 - ImageDrawer.getWidth(helpIcons[row], 0)) / 2,
                                        listY + rowY + (rowHeight - ImageDrawer.getHeight(helpIcons[row], 0)) / 2 + 1, 0);
                            }
                            else
                            {
                                DialogManager.drawButton(listX, listY + rowY + 1, 32, listWidth - 5, helpLabels[row], false);
                            }
                            if (selected)
                            {
                                // The selection frame extends 2px beyond the row on every side,
                                // hence the +4 on width and height.
                                DialogManager.drawPanel(3, listX - 2, listY + rowY - 2, listWidth - 5 + 4, rowHeight + 4);
                            }
                        }
                    }
                    TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }
            else if (phase == 8)
            {
                DialogManager.drawDialog();
            }
            else if (phase == 7)
            {
                drawSuffixList();
            }
            // A modal dialog uses a lighter shade (30) than the dimmed panel (60), so it reads as
            // a separate layer.
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                // This rewrites the dialog's own message, so on the next frame the comparison
                // fails and the swap happens only once per dialog.
                if (!loginRequestPending && DialogManager.getDialogMessage().equals("\u8054\u7f51\u8d85\u65f6"))
                {
                    DialogManager.setDialogMessage("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002");
                }
                DialogManager.drawDialog();
            }
        }
        else if (state == 2)
        {
            if (busy && registerStep != 1)
            {
                drawRegisterPanel();
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (registerStep == 1)
            {
                drawRegisterPanel();
            }
            else if (registerStep == 2)
            {
                InfoBox.draw();
            }
            else if (registerStep == 4)
            {
                InfoBox.draw();
            }
            else if (registerStep == 5)
            {
                // treaty text with page counter
                DialogManager.drawPanel(14, panelX + panelMargin, panelY + 10, treatyWidth, treatyHeight);
                String treatyName = "treaty";
                FocusManager.paint("treaty", treatyFocus == 1, false);
                // The page counter sits just above the treaty's footer area inside the frame.
                int counterY = panelY + 10 + treatyHeight - 3 - buttonHeight;
                int counterX = TimeUtil.getScreenWidth() / 2;
                // The counter is drawn piecewise: current page, separator glyph, page count. Each
                // call returns its width so the next piece follows it. `treatyPage` is zero-based,
                // so page 0 of 3 pages shows 1 and 3.
                int pageWidth = DialogManager.drawNumber(1, treatyPage + 1, -1, counterX, counterY + 3, true);
                int slashWidth = DialogManager.drawGlyph(11, 1, counterX + pageWidth, counterY + 3);
                DialogManager.drawNumber(1, treatyPages.length, -1, counterX + pageWidth + slashWidth, counterY + 3, true);
                int textX = panelX + panelMargin + 5;
                int textY = panelY + 10 + 5;
                ScrollPanel.drawScrollBar(treatyName, textX + treatyWidth - 15, textY, ScrollPanel.getRect(treatyName)[3]);
                // The text is shifted up by the scroll offset while the box stays anchored at
                // `textY`, so scrolled-off lines are cut at the top.
                short scrollOffset = ScrollPanel.getRect(treatyName)[5];
                TextMetrics.setColor(8321219);
                TextMetrics.drawWrapped(treatyPages[treatyPage], textX, textY - scrollOffset, textX, textY, treatyWidth - 25, treatyHeight - buttonHeight - 20);
            }
            else if (registerStep == 6)
            {
                drawSuffixList();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
        }
        else if (state == 3)
        {
            if (busy && createRoleStep != 1)
            {
                drawCreateRole();
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (createRoleStep == 1)
            {
                drawCreateRole();
            }
            else if (createRoleStep == 5)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
        }
        else if (state == 4)
        {
            // For steps other than 1, the role panel is always drawn shaded underneath. For step
            // 1, `joining` forces one shaded frame and is cleared here so it does not
            // repeat.
            if (joining || menuStep != 1)
            {
                joining = false;
                drawLoginPanel();
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (menuStep == 1)
            {
                drawLoginPanel();
            }
            else if (menuStep == 2)
            {
                drawPasswordPrompt();
            }
            else if (menuStep == 3)
            {
                // role list with icon, name and level
                ScrollList.getEntry(itemChooseRoleKey);
                DialogManager.drawPanel(14, chooseRoleBounds[0], chooseRoleBounds[1], chooseRoleBounds[2], chooseRoleBounds[3]);
                FocusManager.paint(chooseRoleKey, chooseRoleIndex == 1, false);
                if (ScrollList.getSlotCount(itemChooseRoleKey) <= 0)
                {
                    DialogManager.drawText("\u6682\u65e0\u6570\u636e", chooseRoleListBounds[0] + 5, chooseRoleListBounds[1] + 10, 0, 16777215);
                }
                else
                {
                    ScrollList.drawScrollBar(itemChooseRoleKey, chooseRoleListBounds[0] + chooseRoleListBounds[2], chooseRoleListBounds[1] + 7, chooseRoleListBounds[3] - 14);
                    int[] savedClip = TextMetrics.getClip();
                    TextMetrics.setClip(chooseRoleListBounds[0], chooseRoleListBounds[1] + 3, chooseRoleListBounds[2], chooseRoleListBounds[3]);
                    short scrollTop = ScrollList.getEntry(itemChooseRoleKey)[4];
                    // Assumes all rows have the same height, as in the help list.
                    int rowHeight = ScrollList.getEntry(itemChooseRoleKey)[5] / ScrollList.getSlotCount(itemChooseRoleKey) - 3;
                    int rowWidth = chooseRoleListBounds[2] - 15;
                    int listX = chooseRoleListBounds[0] + 3;
                    int listY = chooseRoleListBounds[1] + 3;
                    int[] levelColors = {8190976, 16777215, 16711680};
                    for (int row = 0; row < ScrollList.getSlotCount(itemChooseRoleKey); row++)
                    {
                        int rowOffset;
                        if ((rowOffset = ScrollList.getSlotOffset(itemChooseRoleKey, row)) + rowHeight > 0 && rowOffset <= chooseRoleListBounds[1] + chooseRoleListBounds[3])
                        {
                            boolean selected = ScrollList.getCurrentIndex(itemChooseRoleKey) == row && chooseRoleIndex == 0;
                            if (selected)
                            {
                                // The selection frame goes first so the normal row frame is drawn
                                // over it.
                                DialogManager.drawPanel(16, listX, listY + rowOffset - scrollTop, rowWidth, rowHeight);
                            }
                            DialogManager.drawPanel(15, listX, listY + rowOffset - scrollTop, rowWidth, rowHeight);
                            // `entryPortraits`, `entryNames` and `entryLevels` must each have at
                            // least as many entries as the list has items.
                            ImageDrawer.drawImage(entryPortraits[row], chooseRoleListBounds[0] + 5 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - ImageDrawer.getHeight(portraitIds[0], 0)) / 2, 0);
                            // Name and level form two text lines centred as a block. With a row
                            // height of 60 and a font height of 16, the name starts 14px down and
                            // the level 30px down.
                            DialogManager.drawText(entryNames[row], listX + ImageDrawer.getWidth(portraitIds[0], 0) + 10 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2, 0, 16753920);
                            // Levels are signed bytes, so only 0 to 127 appear as-is.
                            DialogManager.drawText(new StringBuffer().append(entryLevels[row]).append("\u7ea7").toString(),
                                    listX + ImageDrawer.getWidth(portraitIds[0], 0) + 10 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight(), 0,
                                    16753920);
                        }
                    }
                    TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }
            else if (menuStep == 4)
            {
                InfoBox.draw();
            }
            else if (menuStep == 5)
            {
                DialogManager.drawDialog();
            }
            else if (menuStep == 6)
            {
                drawConfirmPanel();
            }
            else if (menuStep == 7)
            {
                DialogManager.drawDialog();
            }
            else if (menuStep == 8)
            {
                DialogManager.drawDialog();
            }
            else if (menuStep == 9)
            {
                drawActivityPanel();
            }
            else if (menuStep == 10)
            {
                // The image button is raised by one frame height so that it sits directly above
                // the panel's top edge.
                DialogManager.drawButton(panelX + panelMargin, panelY + 10 - DialogManager.getStyleHeight(9), 9, panelWidth - 2 * panelMargin, 2788, false);
                InfoBox.draw();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                if (DialogManager.getDialogMessage().equals("\u8054\u7f51\u8d85\u65f6"))
                {
                    DialogManager.setDialogMessage("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002");
                }
                DialogManager.drawDialog();
            }
        }
        else if (state == 5)
        {
            if (chooseRoleType == 1)
            {
                drawServiceTab();
            }
            else if (chooseRoleType == 2)
            {
                drawServiceTab();
            }
            else if (chooseRoleType == 3)
            {
                drawConfirmPanel();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
        }
        else if (state == 6)
        {
            if (countryListState == 1)
            {
                drawCountryInfo();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
            else
            {
                // Any pending background redraw is dropped as soon as no dialog is showing.
                joining = false;
            }
        }
        else if (state == 7)
        {
            if (bindStep == 1)
            {
                drawPasswordPrompt();
            }
        }
        else if (state == 8)
        {
            // account activation code input
            int textY;
            // The text frame starts below a header whose height is that of frame style 9, and its
            // height shrinks by the same amount.
            DialogManager.drawPanel(14, activationBounds[0], textY = activationBounds[1] + DialogManager.getStyleHeight(9), activationBounds[2],
                    activationBounds[3] - DialogManager.getStyleHeight(9));
            textY += 5;
            DialogManager.drawWrappedText("\u8fdb\u5165\u4f53\u9a8c\u670d\u6e38\u620f\u9700\u8981\u6fc0\u6d3b\u8d26\u53f7\n\u8bf7\u8f93\u5165\u60a8\u7684\u6fc0\u6d3b\u7801\uff1a",
                    activationBounds[0] + 5, textY, activationBounds[0] + 5, textY, activationBounds[2], activationBounds[3], 16777215, 0);
            // `activationButtons` rows are x, y, width, height. Row 0 is the code field and rows
            // 1 and 2 are the buttons, matching focus values 0 to 2.
            DialogManager.drawButton(activationButtons[1][0], activationButtons[1][1], 28, activationButtons[1][2], 3818, activationFocus == 1);
            DialogManager.drawButton(activationButtons[2][0], activationButtons[2][1], 28, activationButtons[2][2], 2547, activationFocus == 2);
            DialogManager.drawButton(activationButtons[0][0], activationButtons[0][1], 31, activationButtons[0][2], "", activationFocus == 0);
            DialogManager.drawPanel(5, activationButtons[0][0], activationButtons[0][1], activationButtons[0][2], activationButtons[0][3]);
            // The flag turns true once the code's width reaches the field width less 10px of
            // padding.
            MarqueeText.drawMarquee("activityAcc", activationCode, activationButtons[0][0] + 5,
                    activationButtons[0][1] + (activationButtons[0][3] - TextMetrics.getFontHeight()) / 2, activationButtons[0][2],
                    TextMetrics.stringWidth(activationCode) >= activationButtons[0][2] - 10, 16777215);
            // `activationFocus` indexes `activationButtons` directly, so it must stay within 0 to
            // 2.
            DialogManager.drawPanel(3, activationButtons[activationFocus][0] - 2, activationButtons[activationFocus][1] - 2,
                    activationButtons[activationFocus][2] + 4, activationButtons[activationFocus][3] + 4);
            // "激活码不能为空!" is answered here (DialogManager.update takes its keys).
            DialogManager.draw();
        }
        else if (state == 9)
        {
            if (busy && transferStep != 2)
            {
                drawTransferRoleList();
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (transferStep == 2)
            {
                drawTransferRoleList();
            }
            else if (transferStep == 3)
            {
                DialogManager.drawDialog();
            }
            else if (transferStep == 4)
            {
                InfoBox.draw();
            }
            else if (transferStep == 5)
            {
                drawRoleChooseList();
            }
            else if (transferStep == 6)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
        }
        else if (state == 10)
        {
            // Compared against fields rather than literals, so the values of these step fields
            // decide which branch runs.
            if (settingsStep == defaultState)
            {
                drawGameSettings();
            }
            else if (settingsStep == repairStateConfirm)
            {
                InfoBox.draw();
            }
        }
        else if (state == 11)
        {
            if (joining)
            {
                TextMetrics.drawShade(0, 60, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }
            if (transferState == 1)
            {
                DialogManager.drawDialog();
            }
            else if (transferState == 2)
            {
                DialogManager.drawDialog();
            }
            else if (transferState == 3)
            {
                DialogManager.drawDialog();
            }
            else if (transferState == 4)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.visible)
            {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
                DialogManager.drawDialog();
            }
        }
        // Drawn after every sub-screen and dialog so the overlay is always on top.
        if (connectRetries >= 0)
        {
            DialogManager.draw();
        }
    }

    /**
     * Draws the resource-update step (state 4 step 6, state 5 step 3). That step speaks only
     * through DialogManager (pollResourceUpdate), so, like the other dialog-only steps, this draws
     * the dialog layer.
     */
    private static void drawConfirmPanel() {
        DialogManager.drawDialog();
    }

    // Builds the login screen layout for the current distribution channel.
    private static void initLoginScreen() {
        LoginScreen.resetSize();
        LoginScreen.margin = 10;
        LoginScreen.panelMargin = 30;
        LoginScreen.footerHeight = ImageDrawer.getHeight(0x747, 0);
        LoginScreen.buttonHeight = ImageDrawer.getHeight(0x747, 0);
        LoginScreen.titleHeight = ImageDrawer.getHeight(0x74D, 0);
        // With the default panel: (360 - 60 - 40) / 3 = 86, wideButtonWidth 120, buttonHalfWidth
        // 43.
        LoginScreen.buttonWidth = (LoginScreen.panelWidth - 2 * LoginScreen.panelMargin - 4 * LoginScreen.margin) / 3;
        LoginScreen.wideButtonWidth = LoginScreen.panelWidth / 3;
        LoginScreen.buttonHalfWidth = LoginScreen.buttonWidth / 2;
        // inputHeight holds the height of image 0x1152. The layout uses it as the vertical size of
        // one text field.
        LoginScreen.inputHeight = ImageDrawer.getHeight(0x1152, 0);
        if (!Platform.getChannel().startsWith("tencent") && !Platform.getChannel().startsWith("XUCZB") && !Platform.getChannel().startsWith("Nine1") && (!Platform.getChannel().startsWith("Xrenren") || !Platform.getOsName().equals("android")) && !Platform.getChannel().startsWith("appstoreTX")) {
            if (Platform.getChannel().startsWith("dangleY")) {
                if (Platform.getChannel().startsWith("dangleY")) {
                    LoginScreen.suffixNames = new String[]{"\u5e1d\u738b\u53f7", "\u5f53\u4e50-\u4e50\u4e50\u53f7", "\u5f53\u4e50-\u7528\u6237\u540d"};
                    LoginScreen.suffixRegions = new String[]{"gamebox", "sgdangleyl", "sgdangleyn"};
                } else {
                    LoginScreen.suffixNames = new String[]{"\u4e09\u56fd\u53f7"};
                    LoginScreen.suffixRegions = new String[]{"gamebox"};
                }
                // A suffix that is already set is kept. If its region is empty, the region comes
                // from the matching entry in suffixNames, and stays empty when none matches.
                // With no suffix, both default to the first entry.
                if (LoginScreen.accountSuffix != null && !LoginScreen.accountSuffix.equals("")) {
                    if (LoginScreen.accountRegion.equals("")) {
                        for (int index2 = 0; index2 < LoginScreen.suffixNames.length; index2++) {
                            if (LoginScreen.suffixNames[index2].equals(LoginScreen.accountSuffix)) {
                                LoginScreen.accountRegion = LoginScreen.suffixRegions[index2];
                                break;
                            }
                        }
                    }
                } else {
                    LoginScreen.accountSuffix = LoginScreen.suffixNames[0];
                    LoginScreen.accountRegion = LoginScreen.suffixRegions[0];
                }
                int iconHeight = ImageDrawer.getHeight(0x1172, 0);
                int iconWidth = ImageDrawer.getWidth(0x1172, 0);
                int xOffset = ImageDrawer.getWidth(0x1144, 0);
                LoginScreen.inputHeight = ImageDrawer.getHeight(0x1152, 0);
                int fieldHeight = ImageDrawer.getHeight(0x1170, 0);
                LoginScreen.inputWidth = LoginScreen.panelWidth - 2 * LoginScreen.panelMargin - xOffset - TextMetrics.stringWidth("\u627e\u56de\u5bc6\u7801") - 10;
                // Spare height is split into 9 gaps here, one more than in layoutLoginForm, and all
                // three text fields subtract inputHeight. Integer division drops the remainder: 50
                // spare pixels give rowHeight 5.
                LoginScreen.rowHeight = (LoginScreen.panelHeight - fieldHeight * 2 - 3 * LoginScreen.inputHeight - LoginScreen.titleHeight - iconHeight - LoginScreen.footerHeight) / 9;
                String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame", "beginAccountSuffix"};
                String[] labelTexts = {"", "", "\u8bb0\u4f4f\u5bc6\u7801", "\u767b\u9646", "\u6ce8\u518c", "\u6e38\u5ba2\u767b\u5f55", "\u6e38\u620f\u8bbe\u7f6e", "\u627e\u56de\u5bc6\u7801", "\u9000\u51fa\u6e38\u620f", ""};
                short[] normalImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE, -1};
                short[] hoverImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE, -1};
                FocusManager.createGroup(LoginScreen.loginListKey, true);
                FocusManager.clear(LoginScreen.loginListKey);
                // Starts lower than layoutLoginForm, by one inputHeight, to leave room for the
                // suffix field above the account field.
                int y = LoginScreen.panelY + 3 * LoginScreen.rowHeight + fieldHeight + LoginScreen.inputHeight;
                // Items are added in labelKeys order, so a focus index equals the array index: 0
                // account, 1 password, 2 remember-password area, 3 login. setFocus below and the
                // focus checks in drawLoginScreen rely on this, so reordering the keys changes
                // which item gets focus.
                for (int index = 0; index < labelTexts.length; index++) {
                    if (index < 2) {
                        ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, y);
                        y += LoginScreen.rowHeight + LoginScreen.inputHeight;
                    } else if (index == 2) {
                        ButtonRenderer.createArea(labelKeys[index], iconWidth + TextMetrics.stringWidth("\u8bb0\u4f4f\u5bc6\u7801"), iconHeight);
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + 10, y);
                        y += LoginScreen.rowHeight + iconHeight;
                    } else if (index == 3) {
                        ButtonRenderer.createButton(labelKeys[index], 29, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.wideButtonWidth);
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2, y);
                        y += LoginScreen.rowHeight + LoginScreen.titleHeight;
                    } else if (index == 4) {
                        ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                        // Register and guest share one y, since y is not advanced at index 4.
                        // Their x values centre them on the left and right edges of the login
                        // button. With panelX 0 and default sizes, login spans 120 to 240,
                        // register starts at 77 and guest at 197.
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 - (LoginScreen.buttonWidth / 2), y);
                    } else if (index == 5) {
                        ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + LoginScreen.wideButtonWidth - (LoginScreen.buttonWidth / 2), y);
                        // Jumps to the bottom-right column of three icons. Each takes its image
                        // height plus 6, and the column ends 10 above the screen bottom. With
                        // screen height 480 and icons 40 tall, y = 480 - 10 - 138 = 332, then 378
                        // and 424.
                        y = TimeUtil.getScreenHeight() - 10 - (3 * (6 + ImageDrawer.getHeight(0x17BD, 0)));
                    } else if (index == labelTexts.length - 1) {
                        ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, LoginScreen.panelY + 2 * LoginScreen.rowHeight + fieldHeight);
                    } else {
                        ButtonRenderer.createArea(labelKeys[index], ImageDrawer.getWidth(normalImageIds[index], 0), ImageDrawer.getHeight(normalImageIds[index], 0));
                        // The column is raised by the gap between TimeUtil.getScreenHeight() and
                        // anchorBounds[1], so it ends above that edge instead of the screen
                        // bottom. createArea gets no image id, so width and height come from the
                        // images, and drawLoginScreen draws them.
                        FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], TimeUtil.getScreenWidth() - ImageDrawer.getWidth(normalImageIds[index], 0) - 10, y - (TimeUtil.getScreenHeight() - LoginScreen.anchorBounds[1]));
                        y += ImageDrawer.getHeight(normalImageIds[index], 0) + 6;
                    }
                }
                // Focus goes to the first field that still needs input: account if it is empty,
                // else password, else the login button at index 3.
                LoginScreen.accountField = 0;
                int focus;
                if (LoginScreen.account.equals("")) {
                    focus = 0;
                } else if (LoginScreen.password.equals("")) {
                    focus = 1;
                } else {
                    focus = 3;
                }
                FocusManager.setFocus(LoginScreen.loginListKey, focus);
                LoginScreen.phase = 1;
            } else {
                // This channel gets a fixed suffix and region instead of a choice list.
                if (Platform.getChannel().startsWith("jifengy")) {
                    LoginScreen.accountSuffix = "\u5e1d\u738b\u53f7";
                    LoginScreen.accountRegion = "jifengy";
                }
                // State 0 of GameStateMachine shows the intro logo first (phase 9). Otherwise the
                // menu is built at once (phase 1).
                if (GameStateMachine.getState() == 0) {
                    initIntroLogo();
                    LoginScreen.phase = 9;
                } else {
                    layoutLoginForm();
                    LoginScreen.phase = 1;
                }
            }
        } else {
            initIntroLogo();
            // This group draws six letters instead of the eight set by initIntroLogo.
            LoginScreen.logoLetterIds = new short[]{7143, 7144, 7147, 7148, 7149, 7150};
            int letterHeight = ImageDrawer.getHeight(0x1A7F, 0);
            // Uses logoPosition, so initIntroLogo must run first. The tap area starts one letter
            // height above the letters, is one 0x1A7F image wide and three such images tall.
            LoginScreen.logoBounds = new short[]{LoginScreen.logoPosition[0], (short) (LoginScreen.logoPosition[1] - letterHeight), (short) ImageDrawer.getWidth(0x1A7F, 0), (short) (ImageDrawer.getHeight(0x1A7F, 0) * 3)};
            LoginScreen.touchButtonBounds = new short[4][];
            int centerWidth = ImageDrawer.getWidth(0x189E, 0);
            int centerHeight = ImageDrawer.getHeight(0x189E, 0);
            int sideWidth = ImageDrawer.getWidth(0x17BD, 0);
            int sideHeight = ImageDrawer.getHeight(0x17BD, 0);
            // Slot 0 is centred on the screen. Slots 1 to 3 sit at the right edge, stacked upward
            // from anchorBounds[1] with 5 between them. With sideHeight 40 and anchorBounds[1]
            // 440, slot 3 is at y 395, slot 2 at 350 and slot 1 at 305.
            LoginScreen.touchButtonBounds[0] = new short[]{(short) ((TimeUtil.getScreenWidth() - centerWidth) / 2), (short) ((TimeUtil.getScreenHeight() - centerHeight) / 2), (short) centerWidth, (short) centerHeight};
            LoginScreen.touchButtonBounds[3] = new short[]{(short) (TimeUtil.getScreenWidth() - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight - 5), (short) sideWidth, (short) sideHeight};
            LoginScreen.touchButtonBounds[2] = new short[]{(short) (TimeUtil.getScreenWidth() - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight * 2 - 10), (short) sideWidth, (short) sideHeight};
            LoginScreen.touchButtonBounds[1] = new short[]{(short) (TimeUtil.getScreenWidth() - sideWidth), (short) (LoginScreen.anchorBounds[1] - sideHeight * 3 - 15), (short) sideWidth, (short) sideHeight};
            LoginScreen.phase = 1;
            // For channels with this prefix, any stored account and password are cleared, so both
            // fields start empty.
            if (Platform.getChannel().startsWith("tencent")) {
                LoginScreen.account = "";
                LoginScreen.password = "";
            }
        }

        LoginScreen.busy = false;
        LoginScreen.startTime = TimeUtil.currentTime();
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
                        DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
                        sendLoginRequest();
                    }
                } else {
                    // With enabled false, empty fields are not checked and the request is sent
                    // directly.
                    DialogManager.showMessage((byte) 1, "\u901a\u884c\u8bc1\u767b\u5165\uff0c\u8bf7\u7a0d\u5019...", (byte) 0);
                    DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
                    sendLoginRequest();
                }
                break;
            }
            case 4: {
                if (Platform.getChannel().startsWith("dangleY")) {
                    initSuffixList();
                    LoginScreen.registerStep = 6;
                } else if (Platform.getChannel().startsWith("jifengy")) {
                    // For this channel the action does nothing: state and registerStep are left
                    // unchanged.
                    break;
                } else {
                    initRegisterPanel();
                    LoginScreen.registerStep = 1;
                }

                // Both paths above end in state 2, with registerStep telling them apart.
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
                DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
                break;
            }

            case 7: {
                // settingsStep restarts from defaultState each time the settings screen opens.
                LoginScreen.state = 10;
                LoginScreen.settingsStep = LoginScreen.defaultState;
                initGameSettings();
                break;
            }

            case 8: {
                // busy and phase 5 stay set while the quit confirmation is shown, and the dialog
                // cannot be cancelled.
                LoginScreen.busy = true;
                LoginScreen.phase = 5;
                DialogManager.showMessage((byte) 2, "\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f", (byte) 0);
                DialogManager.setClosable(false);
                break;
            }
        }
    }

    private static void initHelpScreen() {
        // Inset by panelMargin from each side of the panel and by 20 from its top and bottom.
        LoginScreen.helpPanelBounds = new short[]{(short) (LoginScreen.panelX + LoginScreen.panelMargin), (short) (LoginScreen.panelY + 20), (short) (LoginScreen.panelWidth - 2 * LoginScreen.panelMargin), (short) (LoginScreen.panelHeight - 40)};
        String[] keys = {"HelpReturn"};
        FocusManager.createGroup(LoginScreen.comListHelpKey, false);
        FocusManager.clear(LoginScreen.comListHelpKey);
        ButtonRenderer.createButton(keys[0], 8, 0x113F, 0x113F, "\u8fd4\u56de", LoginScreen.buttonWidth);
        // The return button sits bottom-right, 5 in from the right and bottom edges of
        // helpPanelBounds.
        FocusManager.addButton(LoginScreen.comListHelpKey, keys[0], LoginScreen.helpPanelBounds[0] + LoginScreen.helpPanelBounds[2] - LoginScreen.buttonWidth - 5, LoginScreen.helpPanelBounds[1] + LoginScreen.helpPanelBounds[3] - LoginScreen.footerHeight - 5);
        LoginScreen.helpItemKeys = new String[]{"helpconnectguesthelp", "helpfindpassword", "help_net"};
        LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u627e\u56de\u5bc6\u7801", "\u8bbf\u95ee\u5b98\u7f51"};
        LoginScreen.helpIcons = new short[]{0xCC0, 0x1759, 0x189C};
        if (!Platform.getChannel().startsWith("Nine1") && !Platform.getChannel().startsWith("jifengy")) {
            if (Platform.getChannel().startsWith("tencent")) {
                LoginScreen.helpItemKeys = new String[]{"helpconnectguesthelp", "help_netCenter", "help_netBBS"};
                LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u6e38\u620f\u4e2d\u5fc3", "\u8bbf\u95ee\u8bba\u575b"};
                LoginScreen.helpIcons = new short[]{0xCC0, 0x189D, 0x1E48};
            } else if (Platform.getChannel().startsWith("Xrenren")) {
                LoginScreen.helpItemKeys = new String[]{"helpconnectguesthelp", "help_net"};
                LoginScreen.helpLabels = new String[]{"\u5ba2\u670d\u5e2e\u52a9", "\u8bbf\u95ee\u5b98\u7f51"};
                LoginScreen.helpIcons = new short[]{0xCC0, 0x189C};
            }
        } else {
            LoginScreen.helpItemKeys = new String[]{"helpconnectguesthelp"};
            LoginScreen.helpIcons = new short[]{0xCC0};
        }

        // The list is removed and registered again, so each call rebuilds it with the current
        // bounds and slot count.
        ScrollList.unregister(LoginScreen.itemHelpKey);
        // With helpPanelBounds[3] 200 and footerHeight 30, listHeight is 155. Three 20-high rows
        // fill 60, so y moves down by 47.
        int listHeight = LoginScreen.helpPanelBounds[3] - 5 - LoginScreen.footerHeight - 10;
        int y = LoginScreen.helpPanelBounds[1] + 5;
        // Center the entries vertically when they do not fill the list area
        if (LoginScreen.helpItemKeys.length * 20 < listHeight) {
            y += (listHeight - LoginScreen.helpItemKeys.length * 20) / 2;
        }

        LoginScreen.helpListBounds = new short[]{(short) (LoginScreen.helpPanelBounds[0] + 20), (short) y, (short) (LoginScreen.helpPanelBounds[2] - 20 - 15), (short) listHeight};
        ScrollList.register(LoginScreen.itemHelpKey, LoginScreen.helpListBounds);

        // One 20-high slot per entry in helpItemKeys, so its length sets the row count.
        for (int index = 0; index < LoginScreen.helpItemKeys.length; index++) {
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
        // Restores the field defaults. initLoginScreen calls this first, so an earlier setSize does
        // not carry over.
        LoginScreen.panelWidth = 360;
        LoginScreen.panelHeight = 240;
        LoginScreen.panelX = (TimeUtil.getScreenWidth() - LoginScreen.panelWidth) / 2;
        LoginScreen.panelY = (TimeUtil.getScreenHeight() - LoginScreen.panelHeight) / 2;
    }

    public static void setLastSession(String session) {
        LoginScreen.lastSession = session;
    }

    public static void setAccount(String name) {
        LoginScreen.account = name;
    }

    public static void setPassword(String pwd) {
        LoginScreen.password = pwd;
    }

    private static void initIntroLogo() {
        LoginScreen.logoLetterIds = new short[]{7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
        LoginScreen.logoBounds = new short[]{0, 0, (short) TimeUtil.getScreenWidth(), (short) TimeUtil.getScreenHeight()};
        ImageDrawer.createSprite("beginInto_logo", 0x1A8B, 0, 0);
        ImageDrawer.loadAnimation("beginInto_logo");
        int logoHeight = ImageDrawer.getAnimationHeight("beginInto_logo");
        int letterWidth = ImageDrawer.getWidth(0x1A7F, 0);
        int letterHeight = ImageDrawer.getHeight(0x1A7F, 0);
        int centerX = TimeUtil.getScreenWidth() / 2;
        int centerY = TimeUtil.getScreenHeight() / 2;
        int logoX = (TimeUtil.getScreenWidth() - letterWidth) / 2;
        // With screen height 480 and an animation 200 tall, logoY is 340. Two channel combinations
        // use a different animation action and lift the letters by two letter heights.
        int logoY = (TimeUtil.getScreenHeight() + logoHeight) / 2;
        int action = 2;
        if (Platform.getChannel().equals("XUCZB") && Platform.getSubChannel().equals("ucsgzb")) {
            action = 1;
            logoY -= letterHeight * 2;
        } else if (Platform.getChannel().equals("tencentOpenPf")) {
            action = 0;
            logoY -= letterHeight * 2;
        }

        ImageDrawer.setAction("beginInto_logo", action, -1);
        LoginScreen.logoPosition = new short[]{(short) logoX, (short) logoY};
        // The animation is placed at the screen centre, apart from logoPosition.
        ImageDrawer.setPosition("beginInto_logo", centerX, centerY);
        LoginScreen.logoFrame = -1;
        // Backdating by 2000 makes the first wave start 1000 after the intro appears instead of a
        // full 3000.
        LoginScreen.lastUpdateTime = GameStateMachine.getGameTime() - 2000L;
    }

    // Advances the intro logo wave; returns 0 once the logo area is touched, -1 otherwise.
    private static int updateIntro() {
        // A touch on logoBounds is checked before any animation work, so tapping ends the intro on
        // the same frame.
        if (InputHandler.isPointerInRect(1, LoginScreen.logoBounds[0], LoginScreen.logoBounds[1], LoginScreen.logoBounds[2], LoginScreen.logoBounds[3])) {
            InputHandler.clearTouch();
            return 0;
        }

        ImageDrawer.updateSprite("beginInto_logo");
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
            // logoLetterIds holds six or eight ids, so the byte counter stays small.
            if (LoginScreen.logoFrame == LoginScreen.logoLetterIds.length) {
                LoginScreen.logoFrame = -1;
            }
        } else {
            LoginScreen.logoFrame = 0;
        }

        LoginScreen.lastUpdateTime = GameStateMachine.getGameTime();
        return -1;
    }

    private static void drawIntroLogo() {
        ImageDrawer.drawSprite("beginInto_logo", 0);
        int logoX = LoginScreen.logoPosition[0];
        short logoY = LoginScreen.logoPosition[1];
        if (Platform.getChannel().startsWith("tencent") || Platform.getChannel().startsWith("XUCZB") || Platform.getChannel().startsWith("Nine1")) {
            logoX += ImageDrawer.getWidth(LoginScreen.logoLetterIds[0], 0);
        }

        for (int index = 0; index < LoginScreen.logoLetterIds.length; index++) {
            int offset = 0;
            // The current letter jumps by half its height, its neighbours by a quarter
            if (LoginScreen.logoFrame == -1 || index != LoginScreen.logoFrame - 1 && index != LoginScreen.logoFrame + 1) {
                if (index == LoginScreen.logoFrame) {
                    offset = ImageDrawer.getHeight(LoginScreen.logoLetterIds[index], 0) / 2;
                }
            } else {
                offset = ImageDrawer.getHeight(LoginScreen.logoLetterIds[index], 0) / 4;
            }

            ImageDrawer.drawImage(LoginScreen.logoLetterIds[index], logoX, logoY - offset, 0);
            // Each letter advances x by its own width, so letters of different widths stay packed.
            logoX += ImageDrawer.getWidth(LoginScreen.logoLetterIds[index], 0);
        }
    }

    private static void layoutLoginForm() {
        int iconHeight = ImageDrawer.getHeight(0x1172, 0);
        int iconWidth = ImageDrawer.getWidth(0x1172, 0);
        int fieldHeight = ImageDrawer.getHeight(0x1170, 0);
        int xOffset = ImageDrawer.getWidth(0x1144, 0);
        LoginScreen.inputWidth = LoginScreen.panelWidth - 2 * LoginScreen.panelMargin - xOffset - TextMetrics.stringWidth("\u627e\u56de\u5bc6\u7801") - 10;
        // Eight gaps here, because there are only two text fields and no suffix row.
        LoginScreen.rowHeight = (LoginScreen.panelHeight - fieldHeight * 2 - 2 * LoginScreen.inputHeight - LoginScreen.titleHeight - iconHeight - LoginScreen.footerHeight) / 8;
        String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        String[] labelTexts = {"", "", "\u8bb0\u4f4f\u5bc6\u7801", "\u767b\u9646", "\u6ce8\u518c", "\u6e38\u5ba2\u767b\u5f55", "\u6e38\u620f\u8bbe\u7f6e", "\u627e\u56de\u5bc6\u7801", "\u9000\u51fa\u6e38\u620f"};
        short[] normalImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
        short[] hoverImageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
        FocusManager.createGroup(LoginScreen.loginListKey, true);
        FocusManager.clear(LoginScreen.loginListKey);
        // The first field starts three gaps plus fieldHeight below the panel top.
        int y = LoginScreen.panelY + 3 * LoginScreen.rowHeight + fieldHeight;

        for (int index = 0; index < labelTexts.length; index++) {
            if (index < 2) {
                ButtonRenderer.createButton(labelKeys[index], 31, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.inputWidth);
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - xOffset - 5) / 2 + xOffset, y);
                y += LoginScreen.rowHeight + LoginScreen.inputHeight;
            } else if (index == 2) {
                ButtonRenderer.createArea(labelKeys[index], iconWidth + TextMetrics.stringWidth("\u8bb0\u4f4f\u5bc6\u7801"), iconHeight);
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + 10, y);
                y += LoginScreen.rowHeight + iconHeight;
            } else if (index == 3) {
                ButtonRenderer.createButton(labelKeys[index], 29, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.wideButtonWidth);
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2, y);
                y += LoginScreen.rowHeight + LoginScreen.titleHeight;
            } else if (index == 4) {
                ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 - (LoginScreen.buttonWidth / 2), y);
            } else if (index == 5) {
                ButtonRenderer.createButton(labelKeys[index], 28, normalImageIds[index], hoverImageIds[index], labelTexts[index], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2 + LoginScreen.wideButtonWidth - (LoginScreen.buttonWidth / 2), y);
                y = TimeUtil.getScreenHeight() - 10 - (3 * (6 + ImageDrawer.getHeight(0x17BD, 0)));
            } else {
                ButtonRenderer.createArea(labelKeys[index], ImageDrawer.getWidth(normalImageIds[index], 0), ImageDrawer.getHeight(normalImageIds[index], 0));
                FocusManager.addButton(LoginScreen.loginListKey, labelKeys[index], TimeUtil.getScreenWidth() - ImageDrawer.getWidth(normalImageIds[index], 0) - 10, y - (TimeUtil.getScreenHeight() - LoginScreen.anchorBounds[1]));
                y += ImageDrawer.getHeight(normalImageIds[index], 0) + 6;
            }
        }

        LoginScreen.accountField = 0;
        int focus;
        if (LoginScreen.account.equals("")) {
            focus = 0;
        } else if (LoginScreen.password.equals("")) {
            focus = 1;
        } else {
            focus = 3;
        }

        FocusManager.setFocus(LoginScreen.loginListKey, focus);
        // Binds text input to the two field keys created above.
        InputHandler.resetText("beginAccountInput");
        InputHandler.resetText("beginpasswordInput");
    }

    private static void drawLoginScreen() {
        // This channel test must match the one in initLoginScreen. It decides which layout was
        // built, and so which list items exist to draw.
        if (Platform.getChannel().startsWith("tencent") || Platform.getChannel().startsWith("XUCZB") || Platform.getChannel().startsWith("Nine1") || Platform.getChannel().startsWith("Xrenren") && Platform.getOsName().equals("android") || Platform.getChannel().startsWith("appstoreTX")) {
            drawTouchLogin();
        } else if (Platform.getChannel().startsWith("dangleY")) {
            drawSuffixLoginScreen();
        } else {
            ImageDrawer.getHeight(0x1172, 0);
            int iconWidth = ImageDrawer.getWidth(0x1172, 0);
            DialogManager.drawPanel(13, LoginScreen.panelX, LoginScreen.panelY, LoginScreen.panelWidth, LoginScreen.panelHeight);
            FocusManager.paint(LoginScreen.loginListKey, true, false);
            int labelImageId = 0x1144;
            if (Platform.getChannel().equals("jifengy")) {
                labelImageId = 0x1E2F;
            }

            int labelWidth = ImageDrawer.getWidth(labelImageId, 0);
            ImageDrawer.drawImage(labelImageId, LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - labelWidth - 5) / 2, FocusManager.getY(LoginScreen.loginListKey, "beginAccountInput") + 3, 0);
            ImageDrawer.drawImage(0x1140, LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.inputWidth - labelWidth - 5) / 2, FocusManager.getY(LoginScreen.loginListKey, "beginpasswordInput") + 3, 0);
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
                TextMetrics.drawString("|", FocusManager.getX(LoginScreen.loginListKey, "beginAccountInput") + 5 + TextMetrics.stringWidth(FocusManager.getFocus(LoginScreen.loginListKey) == 0 ? LoginScreen.account : maskedPassword), FocusManager.getY(LoginScreen.loginListKey, FocusManager.getFocus(LoginScreen.loginListKey) == 0 ? "beginAccountInput" : "beginpasswordInput") + (ImageDrawer.getHeight(0x1152, 0) - TextMetrics.getFontHeight()) / 2, 0);
            }

            ImageDrawer.drawImage(0x1172, FocusManager.getX(LoginScreen.loginListKey, "beginRemenberPassword"), FocusManager.getY(LoginScreen.loginListKey, "beginRemenberPassword"), 0);
            // Text is centred in a field inputHeight tall: with 30 and a 16 font, it sits 7 from
            // the top.
            DialogManager.drawText(LoginScreen.account, FocusManager.getX(LoginScreen.loginListKey, "beginAccountInput") + 5, FocusManager.getY(LoginScreen.loginListKey, "beginAccountInput") + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);
            DialogManager.drawText(maskedPassword, FocusManager.getX(LoginScreen.loginListKey, "beginpasswordInput") + 5, FocusManager.getY(LoginScreen.loginListKey, "beginpasswordInput") + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);
            // Red (0xFF0000) while the remember-password area, focus 2, is focused; white
            // otherwise.
            DialogManager.drawText("\u8bb0\u4f4f\u5bc6\u7801", FocusManager.getX(LoginScreen.loginListKey, "beginRemenberPassword") + iconWidth + 3, FocusManager.getY(LoginScreen.loginListKey, "beginRemenberPassword") - 2, 0, FocusManager.getFocus(LoginScreen.loginListKey) == 2 ? 16711680 : 16777215);
            // The tick image is drawn over the box only while rememberPassword is set.
            if (LoginScreen.rememberPassword) {
                ImageDrawer.drawImage(0x1171, FocusManager.getX(LoginScreen.loginListKey, "beginRemenberPassword"), FocusManager.getY(LoginScreen.loginListKey, "beginRemenberPassword"), 0);
            }

            short[] imageIds = new short[]{-1, -1, -1, 0x112E, 0x113C, 0x113A, 0x17BD, 0x17BF, 0x17BE};
            String[] labelKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};

            // Only indices 6 to 8, the corner icons created with createArea, get their images
            // drawn here.
            for (int index = 6; index < 9; index++) {
                ImageDrawer.drawImage(imageIds[index], FocusManager.getX(LoginScreen.loginListKey, labelKeys[index]), FocusManager.getY(LoginScreen.loginListKey, labelKeys[index]), 0);
            }
        }
    }

    // Layout, input handling and drawing for the activity list, the game
    // settings panel and the register panel.
	private static void initActivityPanel() {
		DialogManager.getStyleHeight(9);
		// Gap between the four bottom-row slots. Four buttons leave three gaps. For example,
		// panelWidth 360, panelMargin 10 and buttonHalfWidth 80 give (360-20-10-320)/3 = 3.
		int spacing = (panelWidth - 2 * panelMargin - 10 - 4 * buttonHalfWidth) / 3;

		confirmRect = new short[] {
		    (short) (panelX + panelMargin + panelWidth - 2 * panelMargin - 5 - buttonHalfWidth),
		    (short) (panelY + 10 + panelHeight - 20 - 5 - footerHeight),
		    (short) buttonHalfWidth,
		    (short) footerHeight };

		// The width is 23 less than the frame's inner width, which leaves room for the scroll bar
		// drawn at listLeft + listWidth.
		listRect = new short[] {
		    (short) (panelX + panelMargin + 5),
		    (short) (panelY + 10 + 5),
		    (short) (panelWidth - 2 * panelMargin - 23),
		    (short) (panelHeight - 20 - 10 - footerHeight - 5) };

		// 第一个框位置
		retryRect = new int[] {
				panelX + panelMargin + 5,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				buttonHalfWidth,
				footerHeight };

		// 第三个框位置
		cancelRect = new int[] {
				panelX + panelMargin + 5 + 2 * buttonHalfWidth + 2 * spacing,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				buttonHalfWidth,
				footerHeight };

		// 第二个框位置（页码）
		pageRect = new int[] {
				panelX + panelMargin + 5 + buttonHalfWidth + spacing,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				buttonHalfWidth,
				footerHeight };

		ScrollList.unregister(activityKey);

		if (bulletinTitles == null) {
			listCount = 0;
			if (bulletinPage == 0)
				requestBulletinList(1); // 初始化第一页发起请求
			else
				requestBulletinList(bulletinPage); // 初始化第几页

		} else {
			initActivityList();

		}
		activityIndex = 0;
	}

	private static void initActivityList() {

		ScrollList.unregister(activityKey);

		int itemHeight = 2 * TextMetrics.getFontHeight();

		// Rows are at least 50 pixels tall even with a small font.
		if (itemHeight < 50)
			itemHeight = 50;

		// ========== 初始化列表 ==========
		if (ScrollList.register(activityKey, listRect) == 0) {
			// The item count comes from bulletinCount, not bulletinTitles.length. Drawing indexes
			// bulletinTitles, bulletinStartTimes and bulletinEndTimes up to the item count, so each
			// array needs at least bulletinCount entries.
			for (int i = 0; i < bulletinCount; i++) {
				ScrollList.addSlot(activityKey, itemHeight);
			}
		}

	}

	/**
	 * Returns -1 while the panel stays open, otherwise the focused slot 0..4 once it is fired.
	 * Focus set above 4 falls through every branch and yields -1.
	 */
	private static int updateActivityPanel() {

		// 初始化
		if (bulletinTitles != null && listCount == 0) {
			initActivityList();
		}

		if (bulletinTitles == null && listCount == 0) {
			listEmpty = true;
		} else {
			listEmpty = false;
			listCount = bulletinTitles.length;
		}

		int confirmPressed = 0;
		int dialogState = DialogManager.getDialogAction();

		if (dialogState == 0) { // 若对话框正常
			// Pointer hits only move focus and return -1; the chosen button fires on a later
			// frame, when key 65536 sets confirmPressed or the dialog state becomes 2.
			// activityIndex meanings: 0 list, 1 retry, 2 page, 3 cancel, 4 confirm.
			if (InputHandler.isPointerInRect(1, confirmRect[0], confirmRect[1], confirmRect[2],
			        confirmRect[3])
			        || InputHandler.isKeyPressed(262144)) {

				activityIndex = 4;

				DialogManager.playKeySound();
				InputHandler.clearInput();
				return -1;
			}

			if (InputHandler.isPointerInRect(1, retryRect[0], retryRect[1], retryRect[2],
					retryRect[3])
					|| InputHandler.isKeyPressed(131072)) {

				activityIndex = 1;

				DialogManager.playKeySound();
				InputHandler.clearInput();
				return -1;
			}

			if (InputHandler.isPointerInRect(1, cancelRect[0], cancelRect[1], cancelRect[2],
					cancelRect[3])) {
				activityIndex = 3;

				DialogManager.playKeySound();
				InputHandler.clearInput();
				return -1;
			}

			if (InputHandler.isPointerInRect(1, pageRect[0], pageRect[1], pageRect[2],
					pageRect[3])) {
				activityIndex = 2;

				DialogManager.playKeySound();
				InputHandler.clearInput();
				return -1;
			}

			// 选项
			if (activityIndex != 0)
				if (InputHandler.isKeyPressed(1)) {
					if (activityIndex <= 4) {
						activityIndex = activityIndex - 1;
					}
					InputHandler.clearInput();
				} else if (InputHandler.isKeyPressed(2)) {
					if (activityIndex >= 1)
						activityIndex++;

					InputHandler.clearInput();
				} else if (InputHandler.isKeyPressed(65536)) {
					confirmPressed = 1;
					InputHandler.clearInput();
				}

			listCursor = ScrollList.getCurrentIndex(activityKey);
			int listResult = ScrollList.handleNavigation(activityKey, 3);

			if (ScrollList.getSlotCount(activityKey) != 0) {
				// A result equal to the item count means the cursor moved past the last item, and
				// focus passes to the retry button. The inner comparison is always true.
				if (listResult == ScrollList.getSlotCount(activityKey)) {
					if (ScrollList.getSlotCount(activityKey) - 1 == ScrollList
							.getSlotCount(activityKey) - 1)
						activityIndex = 1;

				} else if (listResult <= -100) {
					activityIndex = 0;

				} else if (listResult >= 10000) {
					activityIndex = 0;
					confirmPressed = 1;
					InputHandler.clearInput();
				}
			}
		}

		String pageText = InputHandler.getText("compage");

		int pageIndex = 0;

		// A page jump needs a numeric value other than the current page, a loaded list and a page
		// in 1..bulletinPageCount. A rejected value is not cleared, so it is checked again every
		// frame.
		if (!pageText.equals("")
				&& TimeUtil.isNumber(pageText)
				&& bulletinPage != 0
				&& !pageText.equals(bulletinPage + "")
				&& !listEmpty) {
			if ((pageIndex = TimeUtil.parseInt(pageText)) >= 1
					&& pageIndex <= bulletinPageCount) {
				bulletinPage = pageIndex;
				// Dropping the titles makes initActivityPanel request bulletinPage instead of
				// rebuilding the old list, and listEmpty shows the loading indicator until data
				// arrives.
				bulletinTitles = null;
				listCount = 0;
				initActivityPanel();
				listEmpty = true;
				InputHandler.resetText("compage");
			}
		}

		if (listEmpty)
			DialogManager.showLoading();

		if (confirmPressed != 0 || dialogState == 2) {
			if (activityIndex == 0) {
				return 0;
			} else if (activityIndex == 1) {
				return 1;
			} else if (activityIndex == 2) {
				return 2;
			} else if (activityIndex == 3) {
				return 3;
			} else if (activityIndex == 4) {
				return 4;
			}
		}

		return -1;
	}


	private static void drawActivityPanel() {
		DialogManager.drawButton(LoginScreen.panelX + LoginScreen.panelMargin,
				LoginScreen.panelY + 10 - DialogManager.getStyleHeight(9),
				9,
				LoginScreen.panelWidth - 2 * LoginScreen.panelMargin,
				3499, false);

		DialogManager.drawPanel(
				14,
				panelX + panelMargin,
				panelY + 10,
				panelWidth - 2 * panelMargin,
				panelHeight - 20);

		boolean isLoading = bulletinTitles == null;

		short listLeft = listRect[0];
		short listTop = listRect[1];
		short listWidth = listRect[2];
		short listHeight = listRect[3];

		if (ScrollList.getSlotCount(activityKey) <= 0) {
			// 空列表或加载中
			DialogManager.drawPanel(14, listLeft, listTop, listWidth, listHeight);

			DialogManager.drawTextEx(
					isLoading ? "请求列表" : "列表为空",
					listLeft + 5, listTop + 10,
					8321219,
					0, 0);
		} else {
			DialogManager.drawButton(
					listLeft,
					panelY + 10 + panelHeight - 20
							- footerHeight - footerHeight / 2,
					10, panelWidth - 2 * panelMargin - 10, "", false);

			ScrollList.drawScrollBar(activityKey, listLeft + listWidth,
					listTop, listHeight);

			// Element 5 is used as the summed height of all items. For example, 5 items over 250
			// give 250/5-3 = 47, leaving a 3-pixel gap between rows.
			int itemHeight = ScrollList.getEntry(activityKey)[5]
					/ ScrollList.getSlotCount(activityKey) - 3;

			short scrollOffset = ScrollList.getEntry(activityKey)[4];

			// Save the clip so that partly scrolled rows are cut at the list edges. It must be
			// restored after the loop, or later drawing stays clipped.
			int[] oldClip = TextMetrics.getClip();
			TextMetrics.setClip(listLeft, listTop - 3,
					listWidth, listHeight);

			for (int i = 0; i < ScrollList.getSlotCount(activityKey); i++) {
				String timeText = "(开始时间: " + bulletinStartTimes[i] + "    "
					+ "结束时间: " + bulletinEndTimes[i] + "" + ")";

				int itemY = ScrollList.getSlotOffset(activityKey, i);

				// 仅绘制可视区域内的项
				if (itemY + itemHeight - scrollOffset <= 0
						|| itemY - scrollOffset > listHeight)
					continue;

				boolean isSelected = false;

				if (ScrollList.getCurrentIndex(activityKey) == i && activityIndex == 0) {
					isSelected = true;
				}

				// 绘制背景
				DialogManager.drawPanel(5,
						listLeft,
						listTop + itemY - scrollOffset,
						listWidth,
						itemHeight);

				// activity name
				DialogManager.drawText(
						(i + 1) + "、" + bulletinTitles[i],
						listLeft + 5,
						(listTop + listTop + itemHeight - 2 * TextMetrics.getFontHeight()) / 2
								+ itemY - scrollOffset,
						0,
						3381657);

				// activity time
				MarqueeText.drawMarquee("ActivityTime" + i,
						timeText,
						listLeft + 5,
						(listTop + listTop + itemHeight - 2 * TextMetrics.getFontHeight())
								/ 2
								+ itemY - scrollOffset
								+ TextMetrics.getFontHeight(),
						listWidth - 10,
						(isSelected && listWidth - 10 < TextMetrics.stringWidth(timeText)),
						3328089);

				// 选中高亮框
				if (isSelected) {
					DialogManager.drawPanel(3,
							listLeft - 2,
							listTop + itemY - 3 - scrollOffset,
							listWidth + 4,
							itemHeight + 6);
				}
			}

			TextMetrics.setClip(oldClip[0], oldClip[1],
					oldClip[2], oldClip[3]);
		}

		DialogManager.drawButton(confirmRect[0], confirmRect[1], 28, confirmRect[2], 2547,
				activityIndex == 4);
		DialogManager.drawButton(retryRect[0], retryRect[1], 28, retryRect[2], 2612,
				activityIndex == 1);
		DialogManager.drawButton(cancelRect[0], cancelRect[1], 28, cancelRect[2], 2617,
				activityIndex == 3);
		DialogManager.drawButton(pageRect[0], pageRect[1], 28, pageRect[2], bulletinPage
				+ "/" + bulletinPageCount, activityIndex == 2);

	}

	private static void initGameSettings() {
		int buttonRowHeight = DialogManager.getStyleHeight(8);

		int listHeight = DialogManager.canvasHeight - buttonRowHeight - 15;
		// Rows are sized to fit 14 settings into the canvas, with a minimum of 30. For example,
		// canvasHeight 320 and a button row of 40 give 265/14-3 = 15, which is raised to 30.
		int itemHeight = ((listHeight) / 14) - 3;

		if (itemHeight < 30)
			itemHeight = 30;

		String gameSetKey = "gameset";
		String[] components = new String[] { "gameset_sure", "gameset_huifu",
				"gameset_return" };

		ScrollList.unregister(gameSetKey);

		if (ScrollList.register(gameSetKey, new short[] {
				(short) (panelX + panelMargin),
				(short) (panelY + 10),
				(short) (panelWidth - 2 * panelMargin),
				(short) (panelHeight - 20 - footerHeight - 15) }) == 0) {

			for (int i = 0; i < 14; i++) {
				ScrollList.addSlot(gameSetKey, itemHeight);
			}
		}

		FocusManager.createGroup( gameSetKey, true );


		ButtonRenderer.createButton(components[0], 28, 2570,
				2570, "", buttonHalfWidth);
		ButtonRenderer.createButton(components[1], 28, 3775,
				3775, "恢复", buttonHalfWidth);
		ButtonRenderer.createButton(components[2], 28, 2547,
				2547, "", buttonHalfWidth);

		// Buttons are added in this order, so focus 0 is save, 1 is restore and 2 is return.
		// updateGameSettings relies on these indices.
		if (FocusManager.getButtonCount(gameSetKey) == 0) {
			// 确认按钮
			FocusManager.addButton( gameSetKey, components[0],
					panelX + panelMargin + 5,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );

			// 恢复按钮
			FocusManager.addButton( gameSetKey, components[1],
					(TimeUtil.getScreenWidth() - buttonHalfWidth) / 2,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );

			// 返回按钮
			FocusManager.addButton( gameSetKey, components[2],
					panelX + panelMargin + panelWidth - 2 * panelMargin - 5 - buttonHalfWidth,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );
		}

		for (int i = 0; i < 14; i++) {
			optionIndex[i] = DeviceInfo.getSetting(i);
		}
	}

	/**
	 * gameSetMode 0 means the settings list has focus, and 1 means the button row has focus.
	 * Returns -1 while open, 0 after save or return, and 1 for restore.
	 */
	private static int updateGameSettings() {
		String gameSetKey = "gameset";

		int confirmPressed = 0;
		int dialogAction = DialogManager.getDialogAction();

		if (dialogAction == 0) {
			if (InputHandler.isKeyPressed(131072)) {
				DialogManager.playKeySound();

				FocusManager.setFocus(gameSetKey, 0);

				InputHandler.clearInput();
				gameSetMode = 1;
			} else if (InputHandler.isKeyPressed(262144)) {
				DialogManager.playKeySound();

				FocusManager.setFocus(gameSetKey,
						FocusManager.getButtonCount(gameSetKey) - 1);

				InputHandler.clearInput();
				gameSetMode = 1;
			}

			// Pressing key 1 while on the first button hands focus back to the list.
			if (gameSetMode == 1
					&& (InputHandler.isKeyPressed(1) || InputHandler
							.isKeyHeld(1))
					&& FocusManager
							.getFocus(gameSetKey) == 0) {
				gameSetMode = 0;
				InputHandler.clearInput();
			}

			String selectedComponent = FocusManager
					.update(gameSetKey, gameSetMode == 1 ? 3 : 2);

			if (selectedComponent.endsWith("2")) {
				confirmPressed = 1;
				InputHandler.clearInput();
			} else if (selectedComponent.endsWith("1")) {
				gameSetMode = 1;
				return -1;
			}

			int scrollPos = ScrollList.handleNavigation(gameSetKey,
					gameSetMode == 0 ? 3 : 2);

			if (scrollPos == ScrollList.getSlotCount(gameSetKey)
					&& gameSetMode == 0) {
				gameSetMode = 1;
				InputHandler.clearInput();
			} else if (scrollPos <= -100) {
				gameSetMode = 0;
			} else if (scrollPos >= 10000) {
				gameSetMode = 0;
				confirmPressed = 1;
			}
		}

		if (dialogAction == 2 || confirmPressed != 0) {
			if (gameSetMode == 0) {
				int settingIndex = ScrollList.getCurrentIndex(gameSetKey);

				// Cycles the selected option and wraps from the last value to 0. For example, with
				// 3 values: 0, 1, 2, 0.
				if (optionIndex[settingIndex] < settingOptions[settingIndex]
						.length - 1)
					optionIndex[settingIndex]++;
				else
					optionIndex[settingIndex] = 0;

			} else if (gameSetMode == 1) {
				byte focus = FocusManager.getFocus(gameSetKey);

				if (focus == 0) {
					// exit after saving

					if (DeviceInfo.getSetting(2) != optionIndex[2]) {
						if (optionIndex[2] == 0) {
							Soundtrack.enableSound();
						} else {
							Soundtrack.disableSound();
						}
					}

					for (int i = 0; i < 14; i++) {
						DeviceInfo.setSetting(i, optionIndex[i]);
					}

					DeviceInfo.saveSettings();
					FocusManager.createGroup( gameSetKey, true );
					return 0;
				} else if (focus == 1) {
					return 1;
				} else if (focus == 2) {
					FocusManager.createGroup( gameSetKey, true );
					return 0;
				}

			}
		}

		return -1;
	}

	private static void drawGameSettings() {
		DialogManager.drawPanel(14, panelX + panelMargin, panelY + 10, panelWidth - 2 * panelMargin,
				panelHeight - 20);
		String gameSetKey = "gameset";

		FocusManager.paint("gameset", gameSetMode == 1, true);

		short listLeft = ScrollList.getEntry(gameSetKey)[0];
		short listTop = ScrollList.getEntry(gameSetKey)[1];
		// The 20 pixels removed here leave space for the scroll bar, drawn 10 pixels past the row
		// end.
		int listWidth = ScrollList.getEntry(gameSetKey)[2]
				- 20;
		short listHeight = ScrollList.getEntry(gameSetKey)[3];

		ScrollList.drawScrollBar(gameSetKey, listLeft + listWidth + 10, listTop,
				listHeight);

		short scrollOffset = ScrollList.getEntry(gameSetKey)[4];

		int[] oldClip = TextMetrics.getClip();
		TextMetrics.setClip(listLeft + 3,
				listTop + 2, listWidth, listHeight);

		for (int i = 0; i < ScrollList.getSlotCount(gameSetKey); i++) {
			int itemY = ScrollList.getSlotOffset(gameSetKey, i);

			// Rows are drawn at a fixed 33-pixel height, whatever height the list was built with.
			if (itemY + 33 - scrollOffset <= 0
					|| itemY - scrollOffset > listHeight)
				continue;

			boolean isSelected = false;

			if (ScrollList.getCurrentIndex(gameSetKey) == i
					&& gameSetMode == 0) {
				isSelected = true;
			}

			// 设置项背景
			DialogManager.drawPanel(15,
					listLeft + 3,
					listTop + itemY - scrollOffset + 2,
					listWidth, 33);

			// 设置项名称
			DialogManager.drawText(settingNames[i],
					listLeft + 5,
					listTop - scrollOffset + itemY + (33 - TextMetrics.getFontHeight()) / 2,
					0,
					isSelected ? 8321219 : 8421504);

			// 设置项选项值
			DialogManager.drawText("[" + settingOptions[i][optionIndex[i]] + "]",
					listLeft
							+ listWidth
							- TextMetrics.stringWidth("[" + settingOptions[i][optionIndex[i]] + "]")
							- 10,
					listTop
							- scrollOffset
							+ itemY
							+ (33 - TextMetrics.getFontHeight()) / 2,
					0,
					isSelected ? 16383799
							: 8421504);

			// 选中高亮框
			if (isSelected) {
				DialogManager.drawPanel(16, listLeft + 3,
						listTop + itemY - scrollOffset + 2, listWidth, 33);
			}
		}

		TextMetrics.setClip(oldClip[0], oldClip[1],
				oldClip[2], oldClip[3]);

		DialogManager.drawButton(listLeft, listTop + listHeight,
				10,
				listWidth, "", false);
	}

	private static void initRegisterPanel() {
		frameCounter = 0;

		int headerImageHeight = ImageDrawer.getHeight(4463, 0);
		int boolBoxHeight = ImageDrawer.getHeight(4466, 0);
		int boolBoxWidth = ImageDrawer.getWidth(4466, 0);

		int labelWidth = ImageDrawer.getWidth(4420, 0);// label width

		inputHeight = ImageDrawer.getHeight(4434, 0);
		// For example, panelWidth 360, panelMargin 10, labelWidth 40 and a 64-wide text give
		// 360-20-40-64-10 = 226.
		inputWidth = panelWidth
				- 2 * panelMargin
				- labelWidth
				- TextMetrics.stringWidth("找回密码")
				- 10;

		// Splits the leftover height into ten spacing units. For example, 240 - 30 - 90 - 20 - 30
		// - 30 = 40 gives 4. Large images can make this negative.
		rowSpacing = (panelHeight
				- headerImageHeight
				- 3
				* inputHeight
				- boolBoxHeight
				- titleHeight - footerHeight) / 10;

		String[] components = new String[] { "regeditAccountInput",
				"regeditpasswordInput", "regeditpasswordagain",
				"regeditchoosebox", "yonghuxieyi", "regediting",
				"regeditreturn" };

		String[] prompts = new String[] {
				"", "", "",
				"",
				"同意用户协议所有条款内容", "注册", "返回" };

		short[] normalImageIds = new short[] { -1, -1, -1, -1, -1, 4400,
				4415 };

		short[] hoverImageIds = new short[] { -1, -1, -1, -1, -1, 4400,
				4415 };

		FocusManager.createGroup(regListKey, true);

		// ========== 初始化组件 ==========

		FocusManager.getButtonCount(regListKey);

		// The first field starts three spacing units below the panel top plus the header image.
		int componentY = panelY + 3 * rowSpacing
				+ headerImageHeight;

		for (int i = 0; i < components.length; i++) {
			if (i < 3) {
				ButtonRenderer.createButton( components[i], 31,
						normalImageIds[i],
						hoverImageIds[i], prompts[i], inputWidth );

				FocusManager.addButton( regListKey, components[i],
						panelX
								+ (panelWidth - labelWidth - inputWidth)
								/ 2 + labelWidth,
						componentY );

				componentY += rowSpacing + inputHeight;
			} else if (i == 3) {
				// ========== 同意用户协议复选框 ==========
				ButtonRenderer.createArea( components[i], boolBoxWidth, boolBoxHeight );

				// Centres the box and the text "同意用户协议" as one unit within the register button's
				// width.
				FocusManager.addButton( regListKey, components[i],
						panelX
								+ (panelWidth - buttonWidth)
								/ 2
								+ (buttonWidth
										- boolBoxWidth
										- TextMetrics
												.stringWidth("同意用户协议"))
								/ 2,
						componentY );
			} else if (i == 4) {
				// ========== 同意用户协议按钮 ==========
				ButtonRenderer.createArea( components[i],
						TextMetrics.stringWidth("用户协议"),
						TextMetrics.getFontHeight() + 2);

				FocusManager.addButton( regListKey, components[i],
						panelX
								+ (panelWidth - buttonWidth)
								/ 2
								+ (buttonWidth
										- boolBoxWidth
										- TextMetrics
												.stringWidth("同意用户协议"))
								/ 2
								+ boolBoxWidth
								+ TextMetrics.stringWidth("同意"),
						componentY );

				componentY += rowSpacing + boolBoxHeight;
			} else if (i == 5) {
				// ========== 注册按钮 ==========
				ButtonRenderer.createButton( components[i], 29,
						normalImageIds[i],
						hoverImageIds[i], prompts[i], buttonWidth );

				FocusManager.addButton( regListKey, components[i],
						panelX
								+ (panelWidth - buttonWidth)
								/ 2,
						componentY );

				componentY += rowSpacing + titleHeight;
			} else {
				// ========== 返回按钮 ==========
				ButtonRenderer.createButton( components[i], 28,
						normalImageIds[i],
						hoverImageIds[i], prompts[i], wideButtonWidth );

				FocusManager.addButton( regListKey, components[i],
						panelX + (panelWidth - wideButtonWidth) / 2,
						componentY );
			}
		}

		inputFocus = 0;
		ScrollPanel.create(infoPanelKey, new short[] { (short) (panelX + (panelWidth - buttonWidth) / 2), (short) (FocusManager.getY(regListKey, "regeditreturn") + footerHeight + rowSpacing), (short) buttonWidth, (short) (4 * TextMetrics.getFontHeight()) });

		registerHint = "账号长度为3-16位，且只能由数字和字母组成，密码为6-12位，只能由数字和字母组成";

	}

	private static void drawRegisterPanel() {
		DialogManager.drawPanel(13, panelX, panelY, panelWidth, panelHeight);

		// This order differs from initRegisterPanel: here index 4 is "regediting" and index 5 is
		// "regeditreturn", so components[5] below anchors the scrolling hint text to the return
		// button's row.
		String[] components = new String[] { "regeditAccountInput",
				"regeditpasswordInput", "regeditpasswordagain",
				"regeditchoosebox", "regediting", "regeditreturn",
				"regeditGuest", "regeditIntrodution" };

		// ========== 绘制组件 ==========
		FocusManager.paint( regListKey, true, false );

		int labelWidth = ImageDrawer.getWidth( 4420, 0);

		// 账号输入框左侧图标
		ImageDrawer.drawImage( 4420, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				FocusManager.getY(regListKey,
						components[0]) + 3, 0 );

		// 密码输入框左侧图标
		ImageDrawer.drawImage( 4416, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				FocusManager.getY(regListKey,
						components[1]) + 3, 0 );

		// 确认密码输入框左侧图标
		ImageDrawer.drawImage( 4421, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				FocusManager.getY(regListKey,
						components[2]) + 3, 0 );

		// ========== 绘制提示文本 ==========
		MarqueeText.drawMarquee( "regeditStrTip",
				registerHint,
				panelX + 10, panelY + rowSpacing + 3,
				panelWidth - 20,
				(TextMetrics.stringWidth(registerHint) > panelWidth
						- 20 - 8), 14596231 );

		// 字体颜色
		TextMetrics.setColor(16777215);

		int scrollState = ScrollPanel.autoScroll(
				infoPanelKey,
				2L,
				startTime);

		// 状态为 3 时重新记录起始时间
		if (scrollState == 3) {
			startTime = TimeUtil.currentTime();
		}

		short scrollHeight = ScrollPanel.getRect(infoPanelKey)[5];
		TextMetrics.drawWrapped(hintText,
				panelX + (panelWidth - buttonWidth) / 2,
				FocusManager.getY(regListKey,
						components[5]) + footerHeight + rowSpacing - scrollHeight,
				panelX + (panelWidth - buttonWidth) / 2,
				FocusManager.getY(regListKey,
						components[5]) + footerHeight + rowSpacing, buttonWidth,
				4 * TextMetrics.getFontHeight());

		String maskedPassword = registerPassword;
		String maskedAgain = passwordAgainText;
		// A fixed mask is shown whatever the password length. The caret offset below is measured
		// on this mask.
		if (maskedPassword.length() > 0) {
			// 密码使用*显示
			maskedPassword = "******";
		}

		if (maskedAgain.length() > 0) {
			// 密码使用*显示
			maskedAgain = "******";
		}

		// Caret blink: shown for 20 frames out of every 40. The counter is reset only while the
		// caret is visible.
		frameCounter++;
		// 光标绘制
		if ((FocusManager.getFocus(regListKey) == 0
				|| FocusManager.getFocus(regListKey) == 1
				|| FocusManager.getFocus(regListKey) == 2 || FocusManager
				.getFocus(regListKey) == 3)
				&& frameCounter % 40 < 20) {
			if (frameCounter > 300) {
				frameCounter = 0;
			}

			// 找出当前获得焦点的组件
			for (int field = 0; field < 4; field++) {
				if (field == FocusManager.getFocus(regListKey)) {
					int caretOffset = 0;

					// For focus 3 (the checkbox) the offset stays 0, so the caret sits at the
					// box's left edge.
					if (field == 1) {
						caretOffset = TextMetrics.stringWidth(maskedPassword);
					} else if (field == 2) {
						caretOffset = TextMetrics.stringWidth(maskedAgain);
					} else if (field == 0) {
						caretOffset = TextMetrics.stringWidth(accountText);
					}

					int drawX = FocusManager.getX(regListKey,
							components[field]) + 5;
					int drawY = FocusManager.getY(regListKey,
							components[field]);

					TextMetrics.drawString("|",
							drawX + caretOffset,
							drawY + (ImageDrawer.getHeight(4434, 0) - TextMetrics.getFontHeight()) / 2,
							0);
				}
			}
		}

		// ========== 绘制账号输入框 ==========
		DialogManager.drawText(accountText,
				FocusManager.getX(regListKey,
						components[0]) + 5,
				FocusManager.getY(regListKey,
						components[0]) + (inputHeight - TextMetrics.getFontHeight()) / 2,
				0, 16777215);

		// ========== 绘制密码输入框 ==========
		DialogManager.drawText(maskedPassword,
				FocusManager.getX(regListKey,
						components[1]) + 5,
				FocusManager.getY(regListKey,
						components[1]) + (inputHeight - TextMetrics.getFontHeight()) / 2,
				0, 16777215);

		// ========== 绘制确认密码输入框 ==========
		DialogManager.drawText(maskedAgain,
				FocusManager.getX(regListKey,
						components[2]) + 5,
				FocusManager.getY(regListKey,
						components[2]) + (inputHeight - TextMetrics.getFontHeight()) / 2,
				0, 16777215);

		// ========== 同意用户协议复选框 ==========
		ImageDrawer.drawImage( 4466,
				FocusManager.getX(regListKey,
						components[3]),
				FocusManager.getY(regListKey,
						components[3]), 0 );

		// 绘制"同意"文字
		DialogManager.drawText("同意",
				FocusManager.getX(regListKey,
						components[3])
						+ ImageDrawer.getWidth(4466, 0) + 5,
				FocusManager.getY(regListKey,
						components[3]),
				0, 16744272);

		DialogManager.drawText(
				"用户协议",
				FocusManager.getX(regListKey,
						components[3])
						+ TextMetrics.stringWidth("同意")
						+ ImageDrawer.getWidth(4466, 0) + 5,
				FocusManager.getY(regListKey,
						components[3]),
				0,
				FocusManager.getFocus(regListKey) == 4 ? 16711680 : 16777215);

		// ========== 用户协议下划线 ==========
		int lineX = FocusManager.getX(regListKey,
				components[3]) + ImageDrawer.getWidth(4466, 0) + 5;
		int lineY = FocusManager.getY(regListKey,
				components[3]);

		if (FocusManager.getFocus(regListKey) == 4) {
			TextMetrics.setColor(16711680);
		} else {
			TextMetrics.setColor(16777215);
		}

		TextMetrics.drawLine(lineX + TextMetrics.stringWidth("同意"),
				lineY + TextMetrics.getFontHeight(),
				lineX
						+ TextMetrics.stringWidth("同意")
						+ TextMetrics.stringWidth("用户协议"),
				lineY + TextMetrics.getFontHeight());

		if (agreeTerms) {
			ImageDrawer.drawImage(4465,
					FocusManager.getX(regListKey,
							components[3]),
					FocusManager.getY(regListKey,
							components[3]), 0);
		}

	}

	private static void initTreaty(String treatyText) {
		String treatyKey = "treaty";
		ScrollPanel.reset("treaty");

		ScrollPanel.create(treatyKey, new short[] {
				(short) (panelX + panelMargin + 5),
				(short) (panelY + 10 + 5),
				(short) (treatyWidth - 5),
				(short) (treatyHeight - 20 - buttonHeight - 5) });

		// The text wraps 25 pixels narrower than the panel, and its measured height sets the
		// scrollable content size.
		int textHeight = DialogManager.textHeight(treatyText, treatyWidth - 25);

		ScrollPanel.setContentSize(treatyKey, treatyWidth - 25, textHeight);
	}

	private static void resetCreateRole() {
		roleName = "";
		presetCountryName = "汉";

		createRoleClass = MathUtil.randomInt(7);
		// Draws again while the value is below 4, so a value under 4 is never kept.
		while (createRoleClass < 4) {
			createRoleClass = MathUtil.randomInt(7);
		}

		presetCountryId = 1L;
		genderFlags[0] = true;
		genderFlags[1] = false;
	}

    /**
     * All state is static, so there is one login/create-role screen per process, and every method
     * below reads and writes these shared fields.
     */
    /**
     * Builds the create-role layout. Each step reads fields set by the steps before it, so the
     * order matters.
     */
    private static void initCreateRole() {
        String text = "";
        if (LoginScreen.nameInvalid) {
            // Needs a password of at least two characters when nameInvalid is set, or substring
            // throws.
            text = "您好," + LoginScreen.account + "您已经注册成功！您的密码是：" + LoginScreen.password.substring(0, 2) + "***" + "，为了您的账号安全，请完善您的密保资料!";
        }
        // The message is measured against the panelWidth in force before this resize.
        setSize(LoginScreen.panelWidth + 55, 240 + DialogManager.textHeight(text, LoginScreen.panelWidth - 2 * LoginScreen.panelMargin));
        // Horizontal indent for captions: for example, a 360-wide panel gives 360 / 24 = 15.
        LoginScreen.createRoleCaptionGap = LoginScreen.panelWidth / 24;
        LoginScreen.frameCounter = 0;
        ImageDrawer.getHeight(4464, 0);
        int portraitAreaHeight;
        // Large-screen devices use the high-resolution portraits.
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            portraitAreaHeight = ImageDrawer.getHeight(LoginScreen.largePortraitIds[0], 0) + 2 * TextMetrics.getFontHeight();
            // Grows the panel by exactly the extra height the large portraits need over the
            // default 3/8 area.
            setSize(LoginScreen.panelWidth + 40, LoginScreen.panelHeight + (portraitAreaHeight - 3 * LoginScreen.panelHeight / 8));
        }
        else {
            // For example, a 240-high panel gives a 90-pixel portrait area.
            portraitAreaHeight = 3 * LoginScreen.panelHeight / 8;
        }
        // This is a vertical gap in pixels. It is the height left after the portrait area, five
        // text lines, title and footer, split four ways. It goes negative if the panel is too
        // short.
        LoginScreen.createRoleGap = (LoginScreen.panelHeight - portraitAreaHeight - 5 * TextMetrics.getFontHeight() - LoginScreen.titleHeight - LoginScreen.footerHeight) / 4;
        // Portrait area as {x, y, width, height}. It is placed so that three gaps, the title and
        // the footer fit below it.
        LoginScreen.panelRect = new int[] { LoginScreen.panelX + LoginScreen.panelMargin + 10, LoginScreen.panelY + LoginScreen.panelHeight - 3 * LoginScreen.createRoleGap - LoginScreen.titleHeight - LoginScreen.footerHeight - portraitAreaHeight, LoginScreen.panelWidth - 2 * (LoginScreen.panelMargin + 10), portraitAreaHeight };
        LoginScreen.inputHeight = ImageDrawer.getHeight(4434, 0);
        int portraitHeight = ImageDrawer.getHeight(LoginScreen.portraitIds[0], 0);
        int portraitWidth = ImageDrawer.getWidth(LoginScreen.portraitIds[0], 0);
        // This large-screen test must stay identical to the ones in layoutCreateRole and
        // drawCreateRole, or hit boxes and drawing drift apart.
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            portraitHeight = ImageDrawer.getHeight(LoginScreen.largePortraitIds[0], 0);
            portraitWidth = ImageDrawer.getWidth(LoginScreen.largePortraitIds[0], 0);
        }
        final int arrowHeight = ImageDrawer.getHeight(4468, 0);
        final int arrowWidth = ImageDrawer.getWidth(4468, 0);
        // Left arrow hit box {x, y, w, h}, vertically centred on the portrait. Coordinates are
        // narrowed to short.
        LoginScreen.leftArrowBounds = new short[] { (short)(LoginScreen.panelRect[0] + 10), (short)(LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - TextMetrics.getFontHeight()) / 2 + (portraitHeight - arrowHeight) / 2), (short)arrowWidth, (short)arrowHeight };
        // Right arrow hit box, placed after the portrait so the portrait sits between the two
        // arrows.
        LoginScreen.rightArrowBounds = new short[] { (short)(LoginScreen.panelRect[0] + 10 + portraitWidth + arrowWidth), (short)(LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - TextMetrics.getFontHeight()) / 2 + (portraitHeight - arrowHeight) / 2), (short)arrowWidth, (short)arrowHeight };
        // Must run after panelRect, leftArrowBounds and rightArrowBounds are set, because the
        // button layout reads them.
        layoutCreateRole();
        // Item order must match drawCreateRole: greeting first, then the registration message only
        // when nameInvalid, then the hint. The hint's real height is kept so the draw pass can
        // size it.
        ScrollList.unregister(LoginScreen.createRoleListKey);
        LoginScreen.createRoleTextBounds = new short[] { (short)(LoginScreen.panelX + LoginScreen.panelMargin), (short)(LoginScreen.panelY + LoginScreen.createRoleGap), (short)(LoginScreen.panelWidth - 2 * LoginScreen.panelMargin - 10), (short)(5 * TextMetrics.getFontHeight() + 3) };
        final int lineSpacing = TextMetrics.getFontHeight() - 2;
        ScrollList.register(LoginScreen.createRoleListKey, LoginScreen.createRoleTextBounds);
        ScrollList.addSlot(LoginScreen.createRoleListKey, lineSpacing);
        if (LoginScreen.nameInvalid) {
            ScrollList.addSlot(LoginScreen.createRoleListKey, lineSpacing);
        }
        LoginScreen.hintHeight = DialogManager.textHeight("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", LoginScreen.panelRect[2]);
        ScrollList.addSlot(LoginScreen.createRoleListKey, LoginScreen.hintHeight);
        // Restores the focus index remembered from the previous visit.
        FocusManager.setFocus(LoginScreen.createRoleKey, LoginScreen.chooseIndex);
        // The list holds still for 5 seconds before scrolling starts.
        LoginScreen.lastRoleTime = TimeUtil.currentTime() + 5000L;
        // State 1 is the one updateCreateRole treats as editable input.
        LoginScreen.createRoleStep = 1;
    }

    
    /**
     * Returns -1 while the screen stays open. Otherwise it returns the focus index of a button it
     * does not handle itself, which is 5, 6 or 7 in layoutCreateRole's order.
     */
    private static int updateCreateRole() {
        // While a dialog is up, the only work is dismissing it once it yields a result.
        if (DialogManager.visible) {
            if (DialogManager.pollResult() >= 0) {
                DialogManager.setVisible(false);
            }
        }
        else if (LoginScreen.createRoleStep == 1) {
            final String input = InputHandler.getText("RoleNameInput");
            // Empty input leaves the previous name in place, so the name cannot be cleared to
            // empty here.
            if (!input.equals("")) {
                LoginScreen.roleName = input;
            }
            byte action;
            int dialog = DialogManager.getDialogAction();
            // Left arrow steps down, but not below 4 for female or below 0 for male.
            if (dialog == 0 && InputHandler.isPointerInRect(1, LoginScreen.leftArrowBounds[0], LoginScreen.leftArrowBounds[1], LoginScreen.leftArrowBounds[2], LoginScreen.leftArrowBounds[3])) {
                if (LoginScreen.genderFlags[0]) {
                    if (LoginScreen.createRoleClass > 4) {
                        --LoginScreen.createRoleClass;
                    }
                }
                else if (LoginScreen.genderFlags[1] && LoginScreen.createRoleClass > 0) {
                    --LoginScreen.createRoleClass;
                }
                InputHandler.clearInput();
                action = -1;
            }
            else if (dialog == 0 && InputHandler.isPointerInRect(1, LoginScreen.rightArrowBounds[0], LoginScreen.rightArrowBounds[1], LoginScreen.rightArrowBounds[2], LoginScreen.rightArrowBounds[3])) {
                if (LoginScreen.genderFlags[0]) {
                    if (LoginScreen.createRoleClass < LoginScreen.portraitIds.length - 1) {
                        ++LoginScreen.createRoleClass;
                    }
                }
                else if (LoginScreen.genderFlags[1] && LoginScreen.createRoleClass < 3) {
                    ++LoginScreen.createRoleClass;
                }
                InputHandler.clearInput();
                action = -1;
            }
            else {
                if (dialog == 0) {
                    // Key 8 mirrors the right arrow and key 4 the left one, with the same bounds.
                    if (InputHandler.isKeyPressed(8)) {
                        if (LoginScreen.genderFlags[0]) {
                            if (LoginScreen.createRoleClass < LoginScreen.portraitIds.length - 1) {
                                ++LoginScreen.createRoleClass;
                            }
                        }
                        else if (LoginScreen.genderFlags[1] && LoginScreen.createRoleClass < 3) {
                            ++LoginScreen.createRoleClass;
                        }
                        InputHandler.clearInput();
                    }
                    else if (InputHandler.isKeyPressed(4)) {
                        if (LoginScreen.genderFlags[0]) {
                            if (LoginScreen.createRoleClass > 4) {
                                --LoginScreen.createRoleClass;
                            }
                        }
                        else if (LoginScreen.genderFlags[1] && LoginScreen.createRoleClass > 0) {
                            --LoginScreen.createRoleClass;
                        }
                        InputHandler.clearInput();
                    }
                    final String command = FocusManager.update(LoginScreen.createRoleKey, 3);
                    LoginScreen.chooseIndex = FocusManager.getFocus(LoginScreen.createRoleKey);
                    // A command ending in "2" activates the focused button.
                    if (command.endsWith("2")) {
                        dialog = 2;
                    }
                    else {
                        command.endsWith("1");
                    }
                }
                if (dialog == 2) {
                    // Activating the name field (index 2) opens text entry instead of producing an
                    // action.
                    if (FocusManager.getFocus(LoginScreen.createRoleKey) != 2) {
                        action = FocusManager.getFocus(LoginScreen.createRoleKey);
                    }
                    else {
                        InputHandler.openTextInput(0, "RoleNameInput", "角色名", LoginScreen.roleName, 0, 2, 10, 3, false);
                        action = -1;
                    }
                }
                else {
                    action = -1;
                }
            }
            if (action == 0) {
                // Female portraits occupy indices 4..7.
                LoginScreen.genderFlags[0] = true;
                LoginScreen.genderFlags[1] = false;
                // Keeps drawing until the value reaches at least 4; randomInt(8) gives 0..7, so the
                // class ends up in 4..7.
                LoginScreen.createRoleClass = MathUtil.randomInt(8);
                while (LoginScreen.createRoleClass < 4) {
                    LoginScreen.createRoleClass = MathUtil.randomInt(8);
                }
            }
            else if (action == 1) {
                LoginScreen.genderFlags[0] = false;
                LoginScreen.genderFlags[1] = true;
                // Used directly as the male class, so the value must fall within 0..3.
                LoginScreen.createRoleClass = MathUtil.randomInt(4);
            }
            else if (action == 3) {
                randomRoleName();
            }
            else {
                // Only actions 0, 1, 3 and 4 are handled here. Any other action, including -1,
                // goes to the caller.
                if (action != 4) {
                    return action;
                }
                // The placeholder text means no server has been chosen yet.
                if (LoginScreen.createRoleServerTitle.equals("请选择")) {
                    DialogManager.showMessage((byte)0, "请先选择区服", (byte)0);
                }
                else {
                    DialogManager.showMessage((byte)1, "请求国家数据", (byte)0);
                    // countryMode records which path asked for country data: 0 here, 1 after the
                    // confirm dialog.
                    LoginScreen.countryMode = 0;
                    requestCountries(1, 3);
                }
            }
        }
        else if (LoginScreen.createRoleStep == 5 && DialogManager.pollResult() == 0) {
            DialogManager.showMessage((byte)1, "请求国家数据", (byte)0);
            LoginScreen.countryMode = 1;
            requestCountries(1, 3);
        }
        return -1;
    }

    
    /**
     * The name is a surname, one part chosen by gender (class 4 and up is female) or a common
     * part, and an optional third part. Each index must stay within its array.
     */
    private static void randomRoleName() {
        final String[] surnames = NameParts.surnames();
        final String[] femaleParts = NameParts.femaleParts();
        final String[] maleParts = NameParts.maleParts();
        final String[] commonParts = NameParts.commonParts();
        String[] parts;
        (parts = new String[3])[0] = surnames[MathUtil.randomInt(NameParts.count((byte)1))];
        if (LoginScreen.createRoleClass >= 4) {
            if (MathUtil.randomInt(2) == 0) {
                parts[1] = femaleParts[MathUtil.randomInt(NameParts.count((byte)2))];
            }
            else {
                parts[1] = commonParts[MathUtil.randomInt(NameParts.count((byte)4))];
            }
        }
        else if (LoginScreen.createRoleClass < 4) {
            if (MathUtil.randomInt(2) == 0) {
                parts[1] = maleParts[MathUtil.randomInt(NameParts.count((byte)3))];
            }
            else {
                parts[1] = commonParts[MathUtil.randomInt(NameParts.count((byte)4))];
            }
        }
        // The third part is added only when randomInt(5) returns 3 or less.
        if (MathUtil.randomInt(5) <= 3) {
            if (LoginScreen.createRoleClass >= 4) {
                if (MathUtil.randomInt(2) == 0) {
                    parts[2] = femaleParts[MathUtil.randomInt(NameParts.count((byte)2))];
                }
                else {
                    parts[2] = commonParts[MathUtil.randomInt(NameParts.count((byte)4))];
                }
            }
            else if (LoginScreen.createRoleClass < 4) {
                if (MathUtil.randomInt(2) == 0) {
                    parts[2] = maleParts[MathUtil.randomInt(NameParts.count((byte)3))];
                }
                else {
                    parts[2] = commonParts[MathUtil.randomInt(NameParts.count((byte)4))];
                }
            }
        }
        else {
            // Set to empty so the concatenation below never contains "null".
            parts[2] = "";
        }
        LoginScreen.roleName = parts[0] + parts[1] + parts[2];
        // updateCreateRole copies any non-empty input text over roleName. Without this reset,
        // stale typed text would replace the generated name.
        InputHandler.resetText("RoleNameInput");
    }

    
    /**
     * The first value is shown in the country row of drawCreateRole.
     */
    private static void setCountry(final String presetCountryName, final long presetCountryId) {
        LoginScreen.presetCountryName = presetCountryName;
        LoginScreen.presetCountryId = presetCountryId;
    }

    
    /**
     * Buttons are added in array order, and that order defines the focus indices updateCreateRole
     * acts on. The four arrays are parallel and must keep eight entries each.
     */
    private static void layoutCreateRole() {
        final String[] names = { "choosewoman", "chooseman", "RoleNameInput", "ramonRoleName", "changeServiceCreate", "ChangeCountry", "createReturn", "EneterGame" };
        final String[] labels = { "女", "男", "", "随机", "切换", "选择服务器", "切换账号", "进入游戏" };
        final short[] normalImages = { -1, -1, -1, 4408, 4404, 4409, 4405, 4399 };
        final short[] pressedImages = { -1, -1, -1, 4408, 4404, 4409, 4405, 4399 };
        FocusManager.createGroup(LoginScreen.createRoleKey, true);
        FocusManager.clear(LoginScreen.createRoleKey);
        // The portrait area minus three footers, split into four gaps.
        final int rowGap = (LoginScreen.panelRect[3] - 3 * LoginScreen.footerHeight) / 4;
        int rowY = LoginScreen.panelRect[1] + rowGap;
        final int nameX = LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] + LoginScreen.createRoleCaptionGap + TextMetrics.stringWidth("君主名:") + 5;
        final int nameWidth;
        // Width of the name field: the panel width minus everything left of nameX, one half-width
        // button and two 5-pixel gaps. drawCreateRole reuses it as the text limit.
        LoginScreen.roleNameWidth = nameWidth = LoginScreen.panelRect[2] - (LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] + LoginScreen.createRoleCaptionGap + TextMetrics.stringWidth("君主名:") + 5 - LoginScreen.panelRect[0]) - 5 - LoginScreen.buttonHalfWidth - 5;
        int buttonX = nameX;
        final int iconWidth = ImageDrawer.getWidth(4466, 0);
        final int iconHeight = ImageDrawer.getHeight(4466, 0);
        final int portraitHeight = ImageDrawer.getHeight(LoginScreen.portraitIds[0], 0);
        int genderX = LoginScreen.leftArrowBounds[0] + (LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] - LoginScreen.leftArrowBounds[0] - iconWidth * 2 - 5 - TextMetrics.stringWidth("男女")) - 7;
        int genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - TextMetrics.getFontHeight()) / 2 + portraitHeight;
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            final int largeHeight = ImageDrawer.getHeight(LoginScreen.largePortraitIds[0], 0);
            genderX = LoginScreen.leftArrowBounds[0] + LoginScreen.leftArrowBounds[2] + 3;
            genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - largeHeight - TextMetrics.getFontHeight()) / 2 + largeHeight;
        }
        for (int i = 0; i < labels.length; ++i) {
            if (i < 2) {
                ButtonRenderer.createArea(names[i], iconWidth, iconHeight);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], genderX + (i + 1) * TextMetrics.stringWidth("男") + i * (iconWidth + 5), genderY);
            }
            else if (i == 2) {
                ButtonRenderer.createButton(names[i], 31, normalImages[i], pressedImages[i], labels[i], nameWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], nameX, rowY);
                // Buttons 3 and 4 start to the right of the name field.
                buttonX += nameWidth + 5;
            }
            else if (i >= 3 && i < 5) {
                ButtonRenderer.createButton(names[i], 28, normalImages[i], pressedImages[i], labels[i], LoginScreen.buttonHalfWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], buttonX, rowY);
                // Each half-width button moves the next one down a row, so button 4 and the region
                // row below it stack under the name field.
                rowY += rowGap + LoginScreen.buttonHeight;
            }
            else if (i == 5) {
                // Buttons 5 and 6 share one row below the portrait area, offset left and right by
                // half the wide width.
                rowY = LoginScreen.panelRect[1] + LoginScreen.panelRect[3] + LoginScreen.createRoleGap;
                ButtonRenderer.createButton(names[i], 28, normalImages[i], pressedImages[i], labels[i], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.buttonWidth) / 2 - LoginScreen.wideButtonWidth / 2, rowY);
            }
            else if (i == 6) {
                ButtonRenderer.createButton(names[i], 28, normalImages[i], pressedImages[i], labels[i], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.buttonWidth) / 2 + LoginScreen.wideButtonWidth / 2, rowY);
                // The last button gets its own centred row below.
                rowY += LoginScreen.createRoleGap + LoginScreen.footerHeight;
            }
            else {
                ButtonRenderer.createButton(names[i], 29, normalImages[i], pressedImages[i], labels[i], LoginScreen.wideButtonWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.wideButtonWidth) / 2, rowY);
            }
        }
    }

    
    private static void drawCreateRole() {
        final String[] names = { "RoleNameInput", "ramonRoleName", "changeServiceCreate", "ChangeCountry", "EneterGame", "createReturn" };
        DialogManager.drawPanel(13, LoginScreen.panelX, LoginScreen.panelY, LoginScreen.panelWidth, LoginScreen.panelHeight);
        DialogManager.drawPanel(14, LoginScreen.panelRect[0], LoginScreen.panelRect[1], LoginScreen.panelRect[2], LoginScreen.panelRect[3]);
        final String greeting = "您好";
        final String greetingName = "";
        FocusManager.paint(LoginScreen.createRoleKey, true, false);
        int portraitHeight = ImageDrawer.getHeight(LoginScreen.portraitIds[0], 0);
        ImageDrawer.getWidth(LoginScreen.portraitIds[0], 0);
        short portrait = LoginScreen.portraitIds[LoginScreen.createRoleClass];
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            portraitHeight = ImageDrawer.getHeight(LoginScreen.largePortraitIds[0], 0);
            ImageDrawer.getWidth(LoginScreen.largePortraitIds[0], 0);
            portrait = LoginScreen.largePortraitIds[LoginScreen.createRoleClass];
        }
        ImageDrawer.drawImage(4468, LoginScreen.leftArrowBounds[0], LoginScreen.leftArrowBounds[1], 0);
        ImageDrawer.drawImage(portrait, LoginScreen.leftArrowBounds[0] + ImageDrawer.getWidth(4468, 0), LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - TextMetrics.getFontHeight()) / 2, 0);
        ImageDrawer.drawImage(4468, LoginScreen.rightArrowBounds[0], LoginScreen.rightArrowBounds[1], 2);
        final int iconWidth = ImageDrawer.getWidth(4466, 0);
        final int iconHeight = ImageDrawer.getHeight(4466, 0);
        int genderX = LoginScreen.leftArrowBounds[0] + (LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] - LoginScreen.leftArrowBounds[0] - iconWidth * 2 - 5 - TextMetrics.stringWidth("男女")) - 7;
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            genderX = LoginScreen.leftArrowBounds[0] + LoginScreen.leftArrowBounds[2] + 3;
        }
        final int genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - TextMetrics.getFontHeight()) / 2 + portraitHeight;
        DialogManager.drawText("女", genderX, genderY, 0, 16777215);
        ImageDrawer.drawImage(4466, genderX + TextMetrics.stringWidth("女"), genderY, 0);
        DialogManager.drawText("男", genderX + iconWidth + TextMetrics.stringWidth("女") + 5, genderY, 0, 16777215);
        ImageDrawer.drawImage(4466, genderX + iconWidth + TextMetrics.stringWidth("女男") + 5, genderY, 0);
        final String[] captions = { "", "君主名:", "国  家:", "区  服:" };
        final String[] values = { "", LoginScreen.roleName, LoginScreen.presetCountryName, LoginScreen.currentServerTitle };
        final int valueX = LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] + LoginScreen.createRoleCaptionGap + TextMetrics.stringWidth("君主名:") + 5;
        if (LoginScreen.genderFlags[0]) {
            ImageDrawer.drawImage(4465, FocusManager.getX(LoginScreen.createRoleKey, "choosewoman"), FocusManager.getY(LoginScreen.createRoleKey, "choosewoman"), 0);
        }
        else if (LoginScreen.genderFlags[1]) {
            ImageDrawer.drawImage(4465, FocusManager.getX(LoginScreen.createRoleKey, "chooseman"), FocusManager.getY(LoginScreen.createRoleKey, "chooseman"), 0);
        }
        // Row 0 is blank. Rows 1 and 2 align with the buttons at names[1] and names[2], since the
        // name field and button 3 share a row.
        for (int row = 1; row < 4; ++row) {
            if (row == 3) {
                // The region row sits one row below the last button.
                final int rowOffset = (LoginScreen.panelRect[3] - 3 * LoginScreen.footerHeight) / 4 + LoginScreen.buttonHeight;
                DialogManager.drawText(captions[row], LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] + LoginScreen.createRoleCaptionGap, FocusManager.getY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2 + rowOffset, 0, 16777215);
                if (row == 1 && TextMetrics.stringWidth(values[row]) > LoginScreen.roleNameWidth && values[row].length() > 7) {
                    MarqueeText.drawMarquee("roleName", LoginScreen.roleName, valueX + 5, FocusManager.getY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2 + rowOffset, LoginScreen.roleNameWidth - 10, TextMetrics.stringWidth(values[row]) > LoginScreen.roleNameWidth, 16753920);
                }
                else {
                    DialogManager.drawText(values[row], valueX + 5, FocusManager.getY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2 + rowOffset, 0, 16753920);
                }
            }
            else {
                DialogManager.drawText(captions[row], LoginScreen.rightArrowBounds[0] + LoginScreen.rightArrowBounds[2] + LoginScreen.createRoleCaptionGap, FocusManager.getY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);
                // A name wider than the field and longer than 7 characters scrolls. Otherwise it
                // is drawn plainly.
                if (row == 1 && TextMetrics.stringWidth(values[row]) > LoginScreen.roleNameWidth && values[row].length() > 7) {
                    MarqueeText.drawMarquee("roleName", LoginScreen.roleName, valueX + 5, FocusManager.getY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2, LoginScreen.roleNameWidth - 10, TextMetrics.stringWidth(values[row]) > LoginScreen.roleNameWidth, 16753920);
                }
                else {
                    DialogManager.drawText(values[row], valueX + 5, FocusManager.getY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16753920);
                }
            }
        }
        // The cursor shows for 20 of every 40 frames.
        ++LoginScreen.frameCounter;
        if (FocusManager.getFocus(LoginScreen.createRoleKey) == 2 && LoginScreen.frameCounter % 40 < 20) {
            // The first reset happens at 320, where 320 % 40 is 0, so the blink phase carries on
            // unbroken.
            if (LoginScreen.frameCounter > 300) {
                LoginScreen.frameCounter = 0;
            }
            // Blinking text cursor in the role name field.
            TextMetrics.setColor(16777215);
            // The cursor stops at the field's right edge (width minus 10) once the name overflows.
            TextMetrics.drawString("|", FocusManager.getX(LoginScreen.createRoleKey, names[0]) + 5 + ((TextMetrics.stringWidth(LoginScreen.roleName) > LoginScreen.roleNameWidth) ? (LoginScreen.roleNameWidth - 10) : TextMetrics.stringWidth(LoginScreen.roleName)), FocusManager.getY(LoginScreen.createRoleKey, names[0]) + (ImageDrawer.getHeight(4434, 0) - TextMetrics.getFontHeight()) / 2, 0);
        }
        else if (FocusManager.getFocus(LoginScreen.createRoleKey) == 0) {
            DialogManager.drawPanel(3, FocusManager.getX(LoginScreen.createRoleKey, "choosewoman"), FocusManager.getY(LoginScreen.createRoleKey, "choosewoman"), iconWidth + 2, iconHeight + 2);
        }
        else if (FocusManager.getFocus(LoginScreen.createRoleKey) == 1) {
            DialogManager.drawPanel(3, FocusManager.getX(LoginScreen.createRoleKey, "chooseman"), FocusManager.getY(LoginScreen.createRoleKey, "chooseman"), iconWidth + 2, iconHeight + 2);
        }
        // A return of 3 re-arms the 5-second pause.
        if (ScrollList.checkTimeout(LoginScreen.createRoleListKey, 50L, LoginScreen.lastRoleTime) == 3) {
            LoginScreen.lastRoleTime = TimeUtil.currentTime() + 5000L;
        }
        // Returns before the clip is changed, so there is nothing to restore.
        if (ScrollList.getSlotCount(LoginScreen.createRoleListKey) <= 0) {
            DialogManager.drawText("", LoginScreen.createRoleTextBounds[0] + 5, LoginScreen.createRoleTextBounds[1] + 10, 0, 16777215);
            return;
        }
        // Saved and restored below. Any new exit between here and the restore must restore it too.
        final int[] clip = TextMetrics.getClip();
        // The 3 pixels removed here are the ones added to the list height in initCreateRole.
        TextMetrics.setClip(LoginScreen.createRoleTextBounds[0], LoginScreen.createRoleTextBounds[1], LoginScreen.createRoleTextBounds[2], LoginScreen.createRoleTextBounds[3] - 3);
        final short scrollOffset = ScrollList.getEntry(LoginScreen.createRoleListKey)[4];
        // Average item height. The divisor is non-zero because of the empty check above.
        final int itemHeight = ScrollList.getEntry(LoginScreen.createRoleListKey)[5] / ScrollList.getSlotCount(LoginScreen.createRoleListKey) - 3;
        final int textX = LoginScreen.createRoleTextBounds[0] + 5;
        final short top = LoginScreen.createRoleTextBounds[1];
        for (int index = 0; index < ScrollList.getSlotCount(LoginScreen.createRoleListKey); ++index) {
            final int itemY = ScrollList.getSlotOffset(LoginScreen.createRoleListKey, index) - scrollOffset;
            // Draws only items that overlap the list. Index 2 uses the hint's measured height
            // because it is taller than the average.
            if (itemY + ((index == 2) ? LoginScreen.hintHeight : itemHeight) > 0 && itemY <= LoginScreen.createRoleTextBounds[1] + LoginScreen.createRoleTextBounds[3]) {
                if (LoginScreen.nameInvalid) {
                    if (index == 0) {
                        DialogManager.drawText(greeting, textX, top + itemY, 0, 1502486);
                        DialogManager.drawText(greetingName, textX + TextMetrics.stringWidth(greeting), top + itemY, 0, 16737095);
                    }
                    else if (index == 1) {
                        TextMetrics.setColor(15591958);
                        TextMetrics.drawWrapped("您已经注册成功！您的密码是：" + LoginScreen.password.substring(0, 2) + "***" + "，为了您的账号安全，请完善您的密保资料!", textX, top + itemY, textX, top + 2, LoginScreen.createRoleTextBounds[2], LoginScreen.createRoleTextBounds[3] - 6, 0);
                    }
                    else {
                        TextMetrics.setColor(15591958);
                        // Drawn one line lower than in the branch without the registration
                        // message.
                        TextMetrics.drawWrapped("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", textX, top + itemY + TextMetrics.getFontHeight(), textX, top + 2, LoginScreen.createRoleTextBounds[2], LoginScreen.createRoleTextBounds[3] - 6, 0);
                    }
                }
                else if (index == 0) {
                    DialogManager.drawText(greeting, textX, top + itemY, 0, 1502486);
                    DialogManager.drawText(greetingName, textX + TextMetrics.stringWidth(greeting), top + itemY, 0, 16737095);
                }
                else {
                    TextMetrics.setColor(15591958);
                    TextMetrics.drawWrapped("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", textX, top + itemY, textX, top + 2, LoginScreen.createRoleTextBounds[2], LoginScreen.createRoleTextBounds[3] - 6, 0);
                }
            }
        }
        TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    
    private static void setSelectedServer(final String selectedServerTitle, final int selectedServerIndex, final int reserved, final int selectedServerMode) {
        LoginScreen.selectedServerTitle = selectedServerTitle;
        LoginScreen.selectedServerIndex = selectedServerIndex;
        LoginScreen.selectedServerMode = selectedServerMode;
    }

    
    /**
     * The size is reset before layoutLoginMenu so the menu is laid out at default size. The wait
     * ends 5 seconds from now.
     */
    private static void startLoginWait() {
        resetSize();
        LoginScreen.menuStep = 1;
        layoutLoginMenu();
        LoginScreen.deadlineTime = TimeUtil.currentTime() + 5000L;
    }

    // returns -1 while the screen stays open, otherwise the code of the chosen action
    private static int processState() {
        int ret;
        int k;
        if (DialogManager.visible && !(menuStep == 6 && updateDialogOpen)) {
            // A dialog blocks every state until it reports a result. In state 6 the result returns
            // to state 1 instead of hiding the dialog; the resource step's own prompts
            // (updateDialogOpen) are answered in pollResourceUpdate.
            if ((ret = DialogManager.pollResult()) >= 0) {
                if (menuStep == 6)
                    menuStep = 1;
                else
                    DialogManager.setVisible(false);
            }
        } else if (menuStep == 1) {
            // Rebuilds the list once bulletins have arrived. The slot order must match
            // layoutLoginMenu: a fixed row, an optional double-height row for the long notice, two
            // fixed rows, then one row per bulletin.
            if (bulletinTitles != null && bulletinTitles.length > 0 && loginItemVisible) {
                ScrollList.clearSlots(loginItemKey);
                k = TextMetrics.getFontHeight() - 2;
                ScrollList.register(loginItemKey, loginItemBounds);
                ScrollList.addSlot(loginItemKey, k);
                if (autoLogin) {
                    activityText = "您的账号还未绑定，为了您账号的安全，请进行账号绑定。";
                    if (TextMetrics.stringWidth(activityText) > loginItemBounds[2] - 5)
                        ScrollList.addSlot(loginItemKey, k * 2);
                }
                ScrollList.addSlot(loginItemKey, k);
                ScrollList.addSlot(loginItemKey, k);
                for (int i = 0; i < bulletinTitles.length; i++)
                    ScrollList.addSlot(loginItemKey, k + 5);
                // Cleared so the rebuild happens once per layoutLoginMenu.
                loginItemVisible = false;
            }
            selection:
            {
                if ((ret = DialogManager.getDialogAction()) == 0) {
                    // Commands end in a state digit: "2" activates the focused button, and "1"
                    // keeps focus on the buttons without acting.
                    if ((lastCommand = FocusManager.update(loginMenuKey, 3)).endsWith("2")) {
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
                            InputHandler.clearInput();
                        } else if (k == -1) {
                            InputHandler.clearInput();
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
                        // The first rows of the list are fixed rows: three, or four when autoLogin
                        // is set. Only rows after them are bulletins, and picking one yields 9.
                        if (ScrollList.getCurrentIndex(loginItemKey) >= (autoLogin ? 4 : 3)) {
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
                menuStep = 2;
                initPasswordPanel();
            } else if (ret == 3) {
                menuStep = 3;
                // The role box is inset panelMargin + 35 on each side and 10 at top and bottom.
                // With panelMargin 10 its width is 360 - 90 = 270.
                chooseRoleBounds =
                        new short[] {
                            (short) (panelX + panelMargin + 35),
                            (short) (panelY + 10),
                            (short) (panelWidth - 2 * (panelMargin + 35)),
                            (short) (panelHeight - 20)
                        };
                String[] keys = {"chooseroleselect", "chooserolereturn"};
                String[] labels = {"选择", "返回"};
                short[] btnCodes = new short[2];
                btnCodes[0] = 5979;
                btnCodes[1] = 4415;
                FocusManager.createGroup(chooseRoleKey, true);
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
                DialogManager.showMessage((byte) 1, "获取绑定信息....", (byte) 0);
                PassportManager.scheduleLogin(
                        55,
                        new StringBuffer()
                                .append("system/user/bind.action?channelId=")
                                .append(Platform.getChannelId())
                                .toString());
            } else if (ret == 9) {
                menuStep = 9;
                initActivityPanel();
            } else {
                return ret;
            }
        } else if (menuStep == 2) {
            // Code 3 leaves the form for the bind menu and empties all three inputs and their
            // stored values. Code 4 validates the form.
            if ((ret = handlePasswordInput()) == 3) {
                menuStep = 1;
                layoutBindMenu();
                for (k = 0; k < 3; ++k) InputHandler.resetText(passwordFieldKeys[k]);
                passwordValues = new String[] {"", "", ""};
            } else if (ret == 4) {
                // Checks run in order and stop at the first failure, so only one message shows.
                // The confirm dialog (state 7) appears only when all fields are present, match,
                // have at least 6 characters, the old one equals the stored password and the
                // format check passes.
                if (passwordValues[0].equals("")) {
                    DialogManager.showMessage((byte) 0, "请输入有效的密码！", (byte) 0);
                } else if (passwordValues[1].equals("")) {
                    DialogManager.showMessage((byte) 0, "请输入新密码！", (byte) 0);
                } else if (passwordValues[2].equals("")) {
                    DialogManager.showMessage((byte) 0, "请重复输入新密码！", (byte) 0);
                } else if (!passwordValues[1].equals(passwordValues[2])) {
                    DialogManager.showMessage((byte) 0, "重复密码与新密码不相同！", (byte) 0);
                } else if (passwordValues[1].length() < 6) {
                    DialogManager.showMessage((byte) 0, "新密码不能少于6位！", (byte) 0);
                } else if (passwordValues[2].length() < 6) {
                    DialogManager.showMessage((byte) 0, "重复密码不能少于6位！", (byte) 0);
                } else if (!passwordValues[0].equals(password)) {
                    DialogManager.showMessage((byte) 0, "旧密码错误，请重新输入！", (byte) 0);
                } else if (TimeUtil.isValidText(passwordValues[1])
                        && TimeUtil.isValidText(passwordValues[1])
                        && TimeUtil.isValidText(passwordValues[1])) {
                    menuStep = 7;
                    DialogManager.showMessage((byte) 2, "确定要更改密码吗？", (byte) 0);
                } else {
                    DialogManager.showMessage(
                            (byte) 0,
                            "密码不符合规范！\n密码为6-12位，只能由数字和字母组成",
                            (byte) 0);
                }
            } else {
                return ret;
            }
        } else if (menuStep == 3) {
            // Here chooseRoleIndex 0 means the role list has focus and 1 means the buttons do.
            // This is the reverse of loginItemIndex in state 1, where 1 means the list.
            boolean selected = false;
            if ((ret = DialogManager.getDialogAction()) == 0) {
                // Each of these two key masks jumps focus to one button and counts as a selection
                // at once.
                if (InputHandler.isKeyPressed(131072)) {
                    chooseRoleIndex = 1;
                    FocusManager.setFocus(chooseRoleKey, 0);
                    selected = true;
                    InputHandler.clearInput();
                } else if (InputHandler.isKeyPressed(262144)) {
                    chooseRoleIndex = 1;
                    FocusManager.setFocus(chooseRoleKey, 1);
                    selected = true;
                    InputHandler.clearInput();
                }
                // With the first button focused, key 1 hands focus back to the list.
                if (chooseRoleIndex == 1
                        && FocusManager.getFocus(chooseRoleKey) == 0
                        && InputHandler.isKeyPressed(1)) {
                    chooseRoleIndex = 0;
                    InputHandler.clearInput();
                }
                String command;
                if ((command = FocusManager.update(chooseRoleKey, (chooseRoleIndex == 1 ? 3 : 2)))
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
                        InputHandler.clearInput();
                    } else if (k == -1) {
                        InputHandler.clearInput();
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
                                roleListLoginTime,
                                entryIds[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryPortraits[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                lastSelectedServer,
                                entryNames[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryLevels[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                entryCountries[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                                currentServerTitle);
                        ret = 0;
                    } else if (FocusManager.getFocus(chooseRoleKey) == 1) {
                        ret = 0;
                    } else {
                        ret = -1;
                    }
                } else if (chooseRoleIndex == 0) {
                    setSelectedRole(
                            roleListLoginTime,
                            entryIds[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryPortraits[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            lastSelectedServer,
                            entryNames[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryLevels[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            entryCountries[ScrollList.getCurrentIndex(itemChooseRoleKey)],
                            currentServerTitle);
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                ret = -1;
            }
            if (ret != 0) return ret;
            menuStep = 1;
            layoutLoginMenu();
        } else if (menuStep == 4) {
            // A non-zero result from the text view goes to the caller. Zero closes the view and
            // returns to the bind menu.
            if ((ret = InfoBox.pollResult()) != 0) return ret;
            menuStep = 1;
            layoutBindMenu();
        } else if (menuStep == 5) {
            // Result 0 opens the update page before returning to state 1. Result 1
            // only returns.
            if ((ret = DialogManager.pollResult()) == 0) {
                AccountStore.openUpdatePage();
                menuStep = 1;
            } else if (ret == 1) {
                menuStep = 1;
            }
        } else if (menuStep == 6) {
            pollResourceUpdate();
        } else if (menuStep == 7) {
            // Yes sends all three values and shows a progress dialog. No clears the form. Either
            // way the screen returns to the password form.
            if ((ret = DialogManager.pollResult()) == 0) {
                menuStep = 2;
                String request =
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
                PassportManager.scheduleLogin(52, request);
                DialogManager.showMessage((byte) 1, "正在修改密码，请稍候。。。", (byte) 0);
            } else if (ret == 1) {
                menuStep = 2;
                initPasswordPanel();
            }
        } else if (menuStep == 8) {
            if ((ret = DialogManager.pollResult()) == 0) {
                menuStep = 1;
                layoutLoginMenu();
            }
        } else if (menuStep == 9) {
            // Bulletin bodies load lazily. While a body is null, a request goes out and the screen
            // stays in state 9. Otherwise state 10 shows the text.
            if ((ret = updateActivityPanel()) == 0) {
                // Maps the cursor row back to the bulletin's index. With duplicate ids the first
                // match wins.
                k = AccountStore.indexOf(
                        bulletinIds, bulletinIds[listCursor]);
                if (bulletinContents[k] == null) {
                    DialogManager.showMessage((byte) 1, "数据请求中，请稍候！！", (byte) 0);
                    requestBulletin(bulletinIds[listCursor]);
                } else {
                    menuStep = 10;
                    InfoBox.show(bulletinContents[k], 0);
                }
            } else if (ret == 2) {
                InputHandler.openTextInput(0, "compage", "\u9875\u7801", "", 0, 1, 4, 3, false);
            } else if (ret == 4) {
                menuStep = 1;
                layoutLoginMenu();
            }
        } else if (menuStep == 10) {
            // Zero closes the bulletin text and returns to the bulletin list.
            if ((ret = InfoBox.pollResult()) != 0) return ret;
            menuStep = 9;
            initActivityPanel();
        }
        return -1;
    }

    // stores the selected role's fields; only the first empty text field gets a default
    private static void setSelectedRole(long loginTime, long roleId, int portrait, String server, String name, byte level, String country, String serverTitle) {
        lastLoginTime = loginTime;
        lastSelectedServer = server;
        selectedRoleId = roleId;
        // Only display mode 1 at 800x480 or more scales the value. The cast keeps just the low 16
        // bits, so values outside -32768..32767 change before scaling.
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            selectedRolePortrait = largePortraitId((short)portrait);
        } else {
            selectedRolePortrait = portrait;
        }
        selectedRoleName = name;
        selectedRoleLevel = level;
        countryName = country;
        selectedServerTitle = serverTitle;
        if (selectedRoleName.equals("")) {
            selectedRoleName = "无";
        } else if (countryName.equals("")) {
            countryName = "无";
        } else if (selectedServerTitle.equals("")) {
            selectedServerTitle = "请选择";
        }
    }

    /**
     * Shows role roleId again after a kept transfer (state 11). The role is taken from the role
     * list of the 4099 reply, as onChooseRoleMessage does; if roleId is not in it, entry index is
     * used, and with no entry only the id and the portrait id change.
     */
    private static void setSelectedRole(long roleId, int index, int portrait) {
        int i = entryIds == null ? -1 : MathUtil.indexOfLong(roleId, entryIds);
        if (i < 0) {
            i = index;
        }
        if (entryIds != null && i >= 0 && i < entryIds.length) {
            setSelectedRole(lastLoginTime, entryIds[i], entryPortraits[i], lastSelectedServer, entryNames[i], entryLevels[i], entryCountries[i], currentServerTitle);
        } else {
            selectedRoleId = roleId;
            selectedRolePortrait = portrait;
        }
    }

    /**
     * Large-screen portrait id: the largePortraitIds entry at id's place in portraitIds, as
     * drawCreateRole swaps them; an id not in the table comes back unchanged.
     */
    private static int largePortraitId(short id) {
        int i = MathUtil.indexOfShort(id, portraitIds);
        return i < 0 ? id : largePortraitIds[i];
    }

    private static void layoutLoginMenu() {
        greeting = "您好,";
        int height;
        // Uses the same large-screen test as setSelectedRole. There the height comes from the
        // measured portrait plus one line; otherwise it is six lines.
        if (DeviceInfo.deviceType() == 1 && TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480) {
            height = ImageDrawer.getHeight((int)selectedRolePortrait, 0);
            contentHeight = height + TextMetrics.getFontHeight();
        } else {
            contentHeight = 6 * TextMetrics.getFontHeight();
        }
        DialogManager.textHeight(greeting, panelWidth - 2 * panelMargin + 10);
        lineGap = 10;
        setSize(panelWidth, contentHeight + titleHeight + footerHeight + 5 * TextMetrics.getFontHeight() + 6 * lineGap);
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
        if ((Platform.getChannel().startsWith("dangleY") && !accountSuffix.equals("帝王号"))
                || Platform.getChannel().startsWith("tencent")
                || (Platform.getChannel().startsWith("XUCZB") && !accountSuffix.equals("帝王号"))
                || Platform.getChannel().startsWith("jifengy")
                || Platform.getChannel().startsWith("Xrenren")) {
            // these channels have no password manager button
            keys = new String[] {"LoginChangeAccount", "loginchooseservice", "loginChangeRole", "loginEnterGame"};
            labels = new String[] {"切换账号", "选择区服", "角色切换", "进入游戏"};
            btnCodes = new short[] {4405, 4409, 4401, 4399};
        }
        FocusManager.createGroup(loginMenuKey, true);
        FocusManager.clear(loginMenuKey);
        // Gap between the small buttons: (keys.length - 1 << 2) parses as (n - 1) * 4, so the row
        // holds n - 1 buttons of 4/5 buttonWidth, and the remaining width is split into n gaps.
        // With 5 keys, panelWidth 360, panelMargin 10 and buttonWidth 80:
        // (360 - 20 - 256) / 5 = 16.
        int gap = (panelWidth - 2 * panelMargin - (keys.length - 1 << 2) * buttonWidth / 5) / keys.length;
        int x = panelX + panelMargin + gap;
        // The small buttons share one row. The last key goes on its own row below, centred, at
        // wideButtonWidth.
        int y = panelY + panelHeight - titleHeight - footerHeight - 3 * lineGap - 5;
        for (int i = 0; i < keys.length; i++) {
            if (i < keys.length - 1) {
                ButtonRenderer.createButton(keys[i], 28, btnCodes[i], btnCodes[i], labels[i], 4 * buttonWidth / 5);
                FocusManager.addButton(loginMenuKey, keys[i], x, y);
                x += gap + 4 * buttonWidth / 5;
            } else if (i == keys.length - 1) {
                x = panelX + (panelWidth - wideButtonWidth) / 2;
                y += lineGap + footerHeight;
                ButtonRenderer.createButton(keys[i], 29, btnCodes[i], btnCodes[i], labels[i], wideButtonWidth);
                FocusManager.addButton(loginMenuKey, keys[i], x, y);
            }
        }
        // Focus starts on the last button, the one on the lower row.
        FocusManager.setFocus(loginMenuKey, FocusManager.getButtonCount(loginMenuKey) - 1);
        ScrollList.unregister(loginItemKey);
        // Holds the list bounds as x, y, width, height. State 1 reads width [2] to decide whether
        // the notice wraps.
        loginItemBounds =
                new short[] {
                    (short) (panelX + panelMargin),
                    (short) (panelY + lineGap),
                    (short) (panelWidth - 2 * panelMargin + panelMargin),
                    (short) (5 * TextMetrics.getFontHeight() + 3)
                };
        height = TextMetrics.getFontHeight() - 2;
        ScrollList.register(loginItemKey, loginItemBounds);
        ScrollList.addSlot(loginItemKey, height);
        if (autoLogin) {
            activityText = "您的账号还未绑定，为了您账号的安全，请进行账号绑定。";
            int textWidth = TextMetrics.stringWidth("您的账号还未绑定，为了您账号的安全，请进行账号绑定。");
            // A notice wider than the list takes a double-height row. State 1 repeats this test
            // when rebuilding.
            if (textWidth > loginItemBounds[2] - 5) ScrollList.addSlot(loginItemKey, height * 2);
        }
        ScrollList.addSlot(loginItemKey, height);
        ScrollList.addSlot(loginItemKey, height);
        // Every layout drops the old bulletins and requests page 1. loginItemVisible makes state 1
        // rebuild the list when they arrive.
        bulletinTitles = null;
        if (bulletinTitles == null) {
            requestBulletinList(1);
            loginItemVisible = true;
        }
        loginItemIndex = 0;
    }

    private static void layoutBindMenu() {
        greeting = "您好,";
        contentHeight = 5 * TextMetrics.getFontHeight();
        DialogManager.textHeight(greeting, panelWidth - 2 * panelMargin + 10);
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
        FocusManager.createGroup(loginMenuKey, true);
        FocusManager.clear(loginMenuKey);
        // Splits the leftover width into two gaps between three buttons. With panelWidth 360,
        // panelMargin 10 and buttonWidth 80: (360 - 10 - 20 - 240) / 2 = 45.
        int gap = (panelWidth - 10 - 2 * panelMargin - 2 * buttonWidth - buttonWidth) / 2;
        int x = panelX + panelMargin + 5;
        int y = panelY + panelHeight - titleHeight - footerHeight - 3 * lineGap - 5;
        for (int i = 0; i < keys.length; i++) {
            if (i < 3) {
                ButtonRenderer.createButton(keys[i], 28, btnCodes[i], btnCodes[i], labels[i], buttonWidth);
                FocusManager.addButton(loginMenuKey, keys[i], x, y);
                x += gap + buttonWidth;
            } else if (i == 3) {
                // The fourth button goes centred on the row below at wideButtonWidth.
                x = panelX + (panelWidth - wideButtonWidth) / 2;
                y += lineGap + footerHeight;
                ButtonRenderer.createButton(keys[i], 29, btnCodes[i], btnCodes[i], labels[i], wideButtonWidth);
                FocusManager.addButton(loginMenuKey, keys[i], x, y);
            }
        }
    }

    /**
     * Draws the role summary on the login panel, followed by the scrolling list of greeting, last
     * login time and bulletins.
     */
    private static void drawLoginPanel() {
        DialogManager.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        String displayName = "\u60a8\u597d";
        String displayText = "";
        DialogManager.drawPanel(14, panelX + panelMargin, panelY + 5 * TextMetrics.getFontHeight() + lineGap + 5, panelWidth - 2 * panelMargin, contentHeight);
        // selectedRolePortrait is used as the avatar image id.
        int imageId = (int)selectedRolePortrait;
        int avatarWidth = ImageDrawer.getWidth(imageId, 0);
        int avatarHeight = ImageDrawer.getHeight(imageId, 0);
        ImageDrawer.drawImage(imageId, panelX + panelMargin + 10, panelY + 5 * TextMetrics.getFontHeight() + lineGap + 5 + (contentHeight - avatarHeight) / 4, 0);
        String[] captions = new String[]{"\u541b\u4e3b\u540d\uff1a", "\u7b49    \u7ea7\uff1a", "\u56fd    \u5bb6\uff1a", "\u533a    \u670d\uff1a"};
        String[] values = new String[]{selectedRoleName, String.valueOf(selectedRoleLevel) + "\u7ea7", countryName.equals("") ? "\u65e0" : countryName, currentServerTitle};
        int currentY = panelY + 5 * TextMetrics.getFontHeight() + lineGap + TextMetrics.getFontHeight() + 5;
        int infoIndex = 0;
        for (infoIndex = 0; infoIndex < captions.length; ++infoIndex) {
            int labelX = panelX + panelMargin + 10 + avatarWidth + 20;
            DialogManager.drawText(captions[infoIndex], labelX, currentY + ((contentHeight - 2 * TextMetrics.getFontHeight()) / 4 - TextMetrics.getFontHeight()) / 2, 0, 0xFFFFFF);
            labelX += TextMetrics.stringWidth(captions[infoIndex]) + 5;
            int maxWidth = panelX + panelWidth - panelMargin - labelX;
            if (TextMetrics.stringWidth(values[infoIndex]) > maxWidth) {
                // A value wider than the space left scrolls instead. The key includes the row
                // index, so each row keeps its own scroll state.
                MarqueeText.drawMarquee("rolestatevalue" + infoIndex, values[infoIndex], labelX, currentY + ((contentHeight - 2 * TextMetrics.getFontHeight()) / 4 - TextMetrics.getFontHeight()) / 2, maxWidth, TextMetrics.stringWidth(values[infoIndex]) > maxWidth, 16753920);
            } else {
                DialogManager.drawText(values[infoIndex], labelX, currentY + ((contentHeight - 2 * TextMetrics.getFontHeight()) / 4 - TextMetrics.getFontHeight()) / 2, 0, 16753920);
            }
            // Row step is lineHeight + ((contentHeight - 2 * lineHeight) / 4 - lineHeight) / 2.
            // With contentHeight 200 and lineHeight 20 that gives 20 + (40 - 20) / 2 = 30.
            currentY += TextMetrics.getFontHeight() + ((contentHeight - 2 * TextMetrics.getFontHeight()) / 4 - TextMetrics.getFontHeight()) / 2;
        }
        FocusManager.paint(loginMenuKey, true, false);
        int scrollState = ScrollList.checkTimeout(loginItemKey, 50L, deadlineTime);
        if (scrollState == 3) {
            // Moves the list's deadline five seconds ahead.
            deadlineTime = TimeUtil.currentTime() + 5000L;
        }
        // An empty list returns before the clip is changed, so nothing needs restoring.
        if (ScrollList.getSlotCount(loginItemKey) <= 0) {
            DialogManager.drawText("", loginItemBounds[0] + 5, loginItemBounds[1] + 10, 0, 0xFFFFFF);
            return;
        }
        int[] clip = TextMetrics.getClip();
        TextMetrics.setClip(loginItemBounds[0], loginItemBounds[1], loginItemBounds[2], loginItemBounds[3] - 2);
        int scrollY = ScrollList.getEntry(loginItemKey)[4];
        int itemHeight = ScrollList.getEntry(loginItemKey)[5] / ScrollList.getSlotCount(loginItemKey) - 3;
        int textX = loginItemBounds[0];
        int startY = loginItemBounds[1];
        for (int itemIndex = 0; itemIndex < ScrollList.getSlotCount(loginItemKey); ++itemIndex) {
            int drawY = ScrollList.getSlotOffset(loginItemKey, itemIndex) - scrollY;
            if (drawY + itemHeight <= 0 || drawY > loginItemBounds[1] + loginItemBounds[3]) continue;
            // With exactly two slots, each visible row adds three item heights to startY, and the
            // shift carries over to later rows.
            if (ScrollList.getSlotCount(loginItemKey) == 2) {
                startY += itemHeight * 3;
            }
            int[] textColors = new int[]{1502486, 15591958, 16737095, 4772300};
            if (itemIndex == 0) {
                DialogManager.drawText(displayName, textX, startY + drawY, 0, textColors[0]);
                DialogManager.drawText(displayText, textX + TextMetrics.stringWidth(displayName), startY + drawY, 0, textColors[2]);
                continue;
            }
            // With autoLogin an activity-text row comes first. That pushes the login time to row
            // 2, the header to row 3 and bulletins to row 4 onward, and without it they start one
            // row earlier. Bulletins are numbered from 1 in both layouts.
            if (autoLogin) {
                if (itemIndex == 1) {
                    TextMetrics.setColor(textColors[0]);
                    TextMetrics.drawWrapped(activityText, textX, startY + drawY, textX, startY, loginItemBounds[2] - 5, loginItemBounds[3]);
                } else if (itemIndex == 2) {
                    DialogManager.drawText("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a", textX, startY + drawY, 0, textColors[0]);
                    DialogManager.drawText(TimeUtil.formatTime(lastLoginTime), textX + TextMetrics.stringWidth("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a"), startY + drawY, 0, textColors[0]);
                } else if (itemIndex == 3) {
                    DialogManager.drawText("\u3010\u6d3b\u52a8\u516c\u544a\u3011", textX, startY + drawY, 0, textColors[1]);
                }
                // Rows past the loaded page's bulletins (after a page jump) stay empty.
                if (bulletinTitles != null && bulletinTitles.length > 0 && itemIndex > 3 && itemIndex - 4 < bulletinTitles.length) {
                    new StringBuffer().append(bulletinStartTimes == null ? "" : bulletinStartTimes[itemIndex - 4]).append("---")
                            .append(bulletinEndTimes == null ? "" : bulletinEndTimes[itemIndex - 4]).toString();
                    String drawString = bulletinTitles == null ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : String.valueOf(itemIndex - 3) + "\u3001" + bulletinTitles[itemIndex - 4];
                    DialogManager.drawText(drawString, textX, startY + drawY, 0, textColors[3]);
                    if (bulletinTitles != null) {
                        // underline the bulletin text after its number prefix
                        TextMetrics.drawLine(textX + TextMetrics.stringWidth(String.valueOf(itemIndex - 3) + "\u3001"), startY + drawY + TextMetrics.getFontHeight() - 3, textX + TextMetrics.stringWidth(bulletinTitles[itemIndex - 4]) + TextMetrics.stringWidth(String.valueOf(itemIndex - 3) + "\u3001"), startY + drawY + TextMetrics.getFontHeight() - 3);
                    }
                }
                continue;
            }
            if (itemIndex == 1) {
                DialogManager.drawText("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a", textX, startY + drawY, 0, textColors[0]);
                DialogManager.drawText(TimeUtil.formatTime(lastLoginTime), textX + TextMetrics.stringWidth("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a"), startY + drawY, 0, textColors[0]);
            } else if (itemIndex == 2) {
                DialogManager.drawText("\u3010\u6d3b\u52a8\u516c\u544a\u3011", textX, startY + drawY, 0, textColors[1]);
            }
            if (bulletinTitles == null || bulletinTitles.length <= 0 || itemIndex <= 2 || itemIndex - 3 >= bulletinTitles.length) continue;
            String drawString = bulletinTitles == null ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : String.valueOf(itemIndex - 2) + "\u3001" + bulletinTitles[itemIndex - 3];
            DialogManager.drawText(drawString, textX, startY + drawY, 0, textColors[3]);
            if (bulletinTitles == null) continue;
            TextMetrics.drawLine(textX + TextMetrics.stringWidth(String.valueOf(itemIndex - 2) + "\u3001"), startY + drawY + TextMetrics.getFontHeight() - 3, textX + TextMetrics.stringWidth(bulletinTitles[itemIndex - 3]) + TextMetrics.stringWidth(String.valueOf(itemIndex - 2) + "\u3001"), startY + drawY + TextMetrics.getFontHeight() - 3);
        }
        TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void setStatus(byte stage) {
        chooseRoleStage = stage;
    }

    /**
     * Screens up to 320 pixels tall get the shorter panel. initServerTabs then needs the panel
     * sizes and server data already set.
     */
    public static void initLayout() {
        if (TimeUtil.getScreenHeight() <= 320) {
            setSize(360, 320);
        } else {
            setSize(360, 360);
        }
        chooseRoleType = 1;
        initServerTabs();
    }

    private static int handleLoginResult() {
        String iconValue;
        int serverStateValue;
        String[] urlListValue;
        String addressValue;
        String resourcePathValue;
        int latestVersionValue;
        int minVersionValue;
        String serverIdValue;
        if (selectedServerMode == 2) {
            // The selectedServerMode == 2 path needs a recent-login entry and gives up with -1
            // without one. Both paths then read the same current fields.
            if (areaServerTitles == null || areaServerTitles[0] == null || areaServerTitles[0].length == 0) {
                return -1;
            }
            serverIdValue = currentServerId;
            minVersionValue = currentServerMinVersion;
            latestVersionValue = currentServerLatestVersion;
            addressValue = currentAddress;
            resourcePathValue = currentResourcePath;
            urlListValue = currentUrls;
            serverStateValue = currentServerState;
            iconValue = currentIcon;
        } else {
            serverIdValue = currentServerId;
            minVersionValue = currentServerMinVersion;
            latestVersionValue = currentServerLatestVersion;
            addressValue = currentAddress;
            resourcePathValue = currentResourcePath;
            urlListValue = currentUrls;
            serverStateValue = currentServerState;
            iconValue = currentIcon;
        }
        ConnectionConfig.resourcePath = resourcePathValue;
        ConnectionConfig.icon = iconValue;
        // minVersionValue above the client's version aborts with a message before any
        // connection settings change.
        if (minVersionValue > Platform.getVersion()) {
            DialogManager.showMessage((byte)0, RoleManager.messages[29], (byte)0);
            return -1;
        }
        // Server state 0 sets only the address and asks for the role info on that server. It
        // returns before the version, counter and script path are touched.
        if (serverStateValue == 0) {
            ConnectionConfig.address = addressValue;
            DialogManager.showMessage((byte)1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte)0);
            requestCharacterInfo(serverIdValue);
            return -1;
        }
        ConnectionConfig.resourcePath = resourcePathValue;
        ConnectionConfig.setAddress(addressValue);
        ConnectionConfig.setCounter(latestVersionValue);
        if (urlListValue.length >= 3) {
            DeviceInfo.scriptUrl = urlListValue[2] + "HDScript/";
        }
        if (serverStateValue == 0) {
            DialogManager.showMessage((byte)0, RoleManager.messages[32], (byte)0);
        } else if (serverStateValue == 1) {
            DialogManager.showMessage((byte)0, RoleManager.messages[33], (byte)0);
        } else if (serverStateValue == 2) {
            DialogManager.showMessage((byte)0, RoleManager.messages[34], (byte)0);
        } else if (latestVersionValue > Platform.getVersion() && TimeUtil.currentTime() - DeviceInfo.lastCheckTime >= 604800000L) {
            // offer the update at most once a week
            DeviceInfo.setLastCheckTime(TimeUtil.currentTime());
            // menuStep is 5 while the update prompt is open and 6 once the resource check has
            // started.
            menuStep = 5;
            String[] buttonIds = new String[]{"update", DialogManager.closeButtonId};
            short[] buttonCodes = new short[]{3295, 2547};
            String[] buttonLabels = new String[]{"\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de"};
            DialogManager.showChoice("\u60a8\u5f53\u524d\u7684\u7248\u672c\u4e3a\uff1a" + Platform.getVersion() + "\n" + "\u6700\u65b0\u7248\u672c\u4e3a\uff1a" + latestVersionValue + ",\n\u662f\u5426\u8981\u66f4\u65b0\u5230\u6700\u65b0\u7248\u672c?", buttonIds, buttonCodes, buttonLabels, 0);
        } else {
            // This path needs at least two URLs: the first feeds image loading, the second the
            // resource version check. The third, when present, sets the script path above.
            ImageDrawer.init(ConnectionConfig.resourcePath, urlListValue[0], 5120);
            ImageDrawer.loadResource(DeviceInfo.resources[DeviceInfo.resourceIndex(4)]);
            String resourceUrl = urlListValue[1];
            requestStep = 0;
            baseUrl = resourceUrl;
            updateFileNames = null;
            updateFileData = null;
            if (requestStep == 0) {
                requestState = 0;
                DeviceInfo.requestUpdateCheck(resourceUrl);
                DialogManager.showMessage((byte)1, "\u6b63\u5728\u68c0\u67e5\u8d44\u6e90\u7248\u672c\u4e2d\uff0c\u8bf7\u7a0d\u5019...", (byte)0);
                DialogManager.setClosable(false);
                // The step polls under its own wait (drawConfirmPanel draws it), so it is not the modal one.
                DialogManager.setVisible(false);
                updateDialogOpen = true;
                // updateCheckTime marks when the resource check began.
                updateCheckTime = TimeUtil.currentTime();
            } else if (requestStep == 1) {
                requestState = 2;
                DialogManager.showMessage((byte)1, "\u8d44\u6e90\u4e0b\u8f7d\u4e2d...\u5f53\u524d\u8fd8\u9700\u8981\u4e0b\u8f7dxx\u4e2a\u8d44\u6e90\u624d\u80fd\u8fdb\u884c\u6e38\u620f\uff0c\u53ef\u80fd\u9700\u8981\u82b1\u8d39\u7684\u65f6\u95f4\u6bd4\u8f83\u957f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...", (byte)0);
                DialogManager.setClosable(false);
                updateDialogOpen = true;
            }
            menuStep = 6;
        }
        return -1;
    }

    private static void initServerTabs() {
        // footerHeight must be set before this runs, because the recent-login row reuses it as its
        // height.
        listHeight = footerHeight;
        int tabTitleHeight = ImageDrawer.getHeight(1876, 0);
        int recentH = ImageDrawer.getHeight(4418, 0);
        int lastRowH = ImageDrawer.getHeight(1700, 0);
        String[] tabKinds = new String[]{"\u63a8\u8350", "\u5168\u90e8", "\u6311\u6218"};
        int tabCount = 0;
        // Group 0 is left out of the tab labels when it has no servers. menuLabels and serverNames
        // must be non-null here.
        int maxTabs = menuLabels.length - (serverNames[0].length <= 0 ? 1 : 0);
        String[] tabLabels = new String[maxTabs];
        for (int i = serverNames[0].length <= 0 ? 1 : 0; i < menuLabels.length; ++i) {
            for (int j = 0; j < tabKinds.length; ++j) {
                if (!menuLabels[i].equals(tabKinds[j]) || tabCount >= maxTabs) continue;
                tabLabels[tabCount] = menuLabels[i];
                ++tabCount;
            }
        }
        short[] tabFrames = new short[tabCount];
        // Unfilled trailing slots of tabLabels are null and never match, so only the first tabCount
        // entries get the frame index of the kind they name.
        for (int i = 0; i < tabLabels.length; ++i) {
            for (int j = 0; j < tabKinds.length; ++j) {
                if (!tabKinds[j].equals(tabLabels[i])) continue;
                tabFrames[i] = (short)j;
                break;
            }
        }
        ListSelector.create(chooseServiceLabel);
        // The tab area starts below the header image, the recent-row image and the recent row
        // itself. Its height leaves room for those, the footer and the tab titles.
        serverTabBounds = new short[]{(short)(panelX + panelMargin), (short)(panelY + 20 + lastRowH + recentH + listHeight - 2), (short)(panelWidth - 2 * panelMargin),
                (short)(panelHeight - 40 - recentH - listHeight - footerHeight - tabTitleHeight + 10)};
        // The server list sits inside the tab area, below the tab titles and inset by 10 pixels
        // for the scroll bar.
        serverListBounds = new short[]{serverTabBounds[0], (short)(serverTabBounds[1] + tabTitleHeight + 5), (short)(serverTabBounds[2] - 10), (short)(serverTabBounds[3] - tabTitleHeight - 10)};
        ListSelector.setBounds(chooseServiceLabel, serverTabBounds);
        for (int i = 0; i < tabFrames.length; ++i) {
            // chooseRoleFrames has three frame pairs, so at most three tabs can be added.
            ListSelector.addTab(chooseServiceLabel, chooseRoleFrames[tabFrames[i]], null);
        }
        // The recent-login row spans the panel's inner width just above the tabs. Pressing inside
        // it selects mode 2.
        recentRowBounds = new short[]{(short)(panelX + panelMargin), (short)(panelY + 20 + lastRowH + recentH), serverTabBounds[2], (short)listHeight};
        FocusManager.createGroup(chooseServiceKey, true);
        FocusManager.clear(chooseServiceKey);
        ButtonRenderer.createButton("ServiceTabchoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth);
        FocusManager.addButton(chooseServiceKey, "ServiceTabchoose", panelX + panelMargin + 5, panelY + panelHeight - 10 - footerHeight);
        ButtonRenderer.createButton("ServiceTabreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth);
        FocusManager.addButton(chooseServiceKey, "ServiceTabreturn", panelX + panelWidth - panelMargin - buttonWidth - 5, panelY + panelHeight - 10 - footerHeight);
        ScrollList.unregister(serverListKey);
        ScrollList.register(serverListKey, serverListBounds);
        mode = 0;
        selectedGroup = -1;
    }

    /**
     * Handles input for the server-choice tab and reports the result. It returns -1 until
     * something is confirmed. In mode 1 it returns 1 when the first button has focus and 0
     * otherwise; in modes 0 and 2 it returns 2. If the popup state is already 2, all input
     * handling is skipped and the result is taken straight from the current mode.
     */
    private static int handleServiceTabInput() {
        int confirmPressed = 0;
        int action = DialogManager.getDialogAction();
        if (action == 0) {
            int prevSelectedGroup = selectedGroup;
            ListSelector.update(chooseServiceLabel, 3);
            selectedGroup = (byte)ListSelector.getSelected(chooseServiceLabel);
            // Tabs are shifted by one: tab 0 becomes group 1, because group 0 of areaServerTitles
            // and areaServerStates holds the recent-login entry drawn above the list.
            selectedGroup = ListSelector.getSelected(chooseServiceLabel) + 1;
            // Keys and the recent-row press are handled only when the tab stayed the same. A tab
            // change rebuilds the visible list instead, first requesting the lists if not loaded.
            if (prevSelectedGroup == selectedGroup) {
                if (InputHandler.isPointerInRect(1, recentRowBounds[0], recentRowBounds[1], recentRowBounds[2], recentRowBounds[3])) {
                    mode = 2;
                    DialogManager.cancelInput();
                    InputHandler.clearInput();
                    return -1;
                }
                if (InputHandler.isKeyPressed(131072)) {
                    mode = 1;
                    DialogManager.cancelInput();
                    FocusManager.setFocus(chooseServiceKey, 0);
                    InputHandler.clearInput();
                } else if (InputHandler.isKeyPressed(262144)) {
                    mode = 1;
                    DialogManager.cancelInput();
                    FocusManager.setFocus(chooseServiceKey, FocusManager.getButtonCount(chooseServiceKey) - 1);
                    InputHandler.clearInput();
                }
                if (mode == 1) {
                    if (FocusManager.getFocus(chooseServiceKey) == 0 && InputHandler.isKeyPressed(1)) {
                        mode = 0;
                        InputHandler.clearInput();
                    }
                } else if (mode == 2) {
                    if (InputHandler.isKeyPressed(2)) {
                        mode = 0;
                        InputHandler.clearInput();
                    } else if (InputHandler.isKeyPressed(65536)) {
                        confirmPressed = 1;
                        InputHandler.clearInput();
                    }
                }
            } else if (areaStates[selectedGroup] < 0) {
                // mark the remaining areas as requesting and ask for their server lists
                String types = "";
                // Only areas from index 3 onward are requested, joined with commas and no trailing
                // one. For example, ids "a" and "b" at indexes 3 and 4 give "a,b".
                for (int j = 3; j < areaStates.length; ++j) {
                    areaStates[j] = 100;
                    types = types + areaIds[j] + (j != areaStates.length - 1 ? "," : "");
                }
                PassportManager.scheduleLogin(59, "common/area/type.action?session=" + PassportManager.getAccount() + "&channelId=" + Platform.getChannelId() + "&gameKey=" + "diwang.sanguo" + "&typeId=" + types + "&target=" + 11 + "," + 12 + "," + 13 + "," + 14 + "," + 15 + "," + 16 + "," + 17 + "," + 18 + "," + 19 + "," + 20 + "," + 21 + "," + 91);
                // The old tab's rows go, so the pending text shows instead of rows of no names.
                resetServerList();
            } else {
                resetServerList();
            }
            String command = FocusManager.update(chooseServiceKey, mode == 1 ? 3 : 2);
            // A focused component whose name ends in "2" counts as a confirm. One ending in "1"
            // moves focus to the button row.
            if (command.endsWith("2")) {
                action = 2;
            } else if (command.endsWith("1")) {
                mode = 1;
            }
            String listKey = serverListKey;
            // Navigation results: 10000 or more confirms the focused server. A value equal to the
            // slot count moves focus down to the buttons. -1 moves it up to the recent row, and
            // -100 or less keeps it on the list. These are ignored when the list is empty.
            int listResult = ScrollList.handleNavigationLegacy(listKey, mode == 0 ? 3 : 2);
            if (ScrollList.getSlotCount(listKey) != 0) {
                if (listResult >= 10000) {
                    mode = 0;
                    confirmPressed = 1;
                } else if (listResult == ScrollList.getSlotCount(listKey)) {
                    ScrollList.getSlotCount(listKey);
                    mode = 1;
                    InputHandler.clearInput();
                } else if (listResult == -1) {
                    mode = 2;
                    InputHandler.clearInput();
                } else if (listResult <= -100) {
                    mode = 0;
                }
            }
        }
        if (action != 2 && confirmPressed == 0) {
            return -1;
        }
        if (mode == 1) {
            if (FocusManager.getFocus(chooseServiceKey) == 0) {
                return 1;
            }
            return 0;
        }
        if (mode == 2 || mode == 0) {
            return 2;
        }
        return -1;
    }

    private static void drawServiceTab() {
        DialogManager.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        ListSelector.draw(chooseServiceLabel);
        FocusManager.paint(chooseServiceKey, mode == 1, false);
        String listKey = serverListKey;
        ImageDrawer.drawImage(4418, panelX + (panelWidth - ImageDrawer.getWidth(4418, 0)) / 2, panelY + 10, 0);
        ImageDrawer.drawImage(1700, panelX + panelMargin + 5, panelY + 20 + ImageDrawer.getHeight(4418, 0), 0);
        ImageDrawer.getHeight(1700, 0);
        DialogManager.drawButton(recentRowBounds[0], recentRowBounds[1], mode == 2 ? 32 : 33, recentRowBounds[2], "", false);
        if (areaServerTitles != null && areaServerTitles[0] != null && areaServerTitles[0].length != 0) {
            MarqueeText.drawMarquee("ServerRecentlyName", areaServerTitles[0][0], recentRowBounds[0] + 5, recentRowBounds[1] + (listHeight - TextMetrics.getFontHeight()) / 2, recentRowBounds[2] - 10, mode == 2 && TextMetrics.stringWidth(areaServerTitles[0][0]) > recentRowBounds[2] - 10, colorPalette[3]);
            DialogManager.drawTextEx(colorLabels[areaServerStates[0][0]], recentRowBounds[0] + recentRowBounds[2] - 20 - TextMetrics.stringWidth(colorLabels[areaServerStates[0][0]]) - 10, recentRowBounds[1] + (listHeight - TextMetrics.getFontHeight()) / 2, colorPalette[areaServerStates[0][0]], 0, 0);
        } else {
            DialogManager.drawTextEx("\u65e0\u6700\u8fd1\u767b\u5f55\u4fe1\u606f", recentRowBounds[0] + 10 + 10, recentRowBounds[1] + (listHeight - TextMetrics.getFontHeight()) / 2, 8321219, 0, 0);
        }
        // An empty list shows a state message for the selected area. selectedGroup is clamped from
        // -1 to 0 first so the index into areaStates is valid.
        if (ScrollList.getSlotCount(listKey) <= 0) {
            if (selectedGroup == -1) {
                selectedGroup = 0;
            }
            byte areaState = areaStates[selectedGroup];
            String message;
            if (areaState == 0) {
                message = "\u6682\u65e0\u6b64\u670d\u52a1\u5668\u5217\u8868\u4fe1\u606f";
            } else if (areaState == 100) {
                message = "\u670d\u52a1\u5668\u5217\u8868\u6b63\u5728\u8bf7\u6c42\u4e2d...";
            } else {
                message = "\u670d\u52a1\u5668\u5217\u8868\u8bf7\u6c42\u5931\u8d25";
            }
            DialogManager.drawTextEx(message, serverListBounds[0] + 10, serverListBounds[1] + 5, 8321219, 0, 0);
            return;
        }
        if (selectedGroup == -1) {
            selectedGroup = 0;
        }
        ScrollList.drawScrollBarMarked(listKey, serverListBounds[0] + serverListBounds[2] - 5, serverListBounds[1] + 7, serverListBounds[3] - 14);
        int[] clip = TextMetrics.getClip();
        TextMetrics.setClip(serverListBounds[0], serverListBounds[1], serverListBounds[2], serverListBounds[3] - 2);
        int scrollY = ScrollList.getEntry(listKey)[4];
        // Rows share the list's content height evenly, minus 3 pixels. For example, a height of
        // 100 over 5 slots gives rows of 17.
        int itemHeight = ScrollList.getEntry(listKey)[5] / ScrollList.getSlotCount(listKey) - 3;
        TextMetrics.stringWidth("");
        int w = serverListBounds[2] - 15;
        int startX = serverListBounds[0] + 3;
        int startY = serverListBounds[1] + 3;
        for (int i = 0; i < ScrollList.getSlotCount(listKey); ++i) {
            int drawY = ScrollList.getSlotOffset(listKey, i) - scrollY;
            // Rows wholly above the clip or starting below it are skipped.
            if (drawY + itemHeight <= 0 || drawY > serverListBounds[1] + serverListBounds[3]) continue;
            boolean focus = ScrollList.getCurrentIndex(listKey) == i && mode == 0;
            if (focus) {
                DialogManager.drawButton(startX - 2, startY + drawY + 1, 32, w + 6, "", false);
            }
            // Group 0 rows show the no-recent-login text instead of server names.
            if (selectedGroup == 0) {
                DialogManager.drawTextEx("\u65e0\u6700\u8fd1\u767b\u5f55\u4fe1\u606f", startX + 5, startY + drawY + (itemHeight - TextMetrics.getFontHeight()) / 2, 8321219, 0, 0);
                continue;
            }
            DialogManager.drawText(areaServerTitles[selectedGroup][i], startX + 5, startY + drawY + (itemHeight - TextMetrics.getFontHeight()) / 2, 0, colorPalette[3]);
            // Status values from areaServerStates index both colorLabels and colorPalette, so they
            // must be 0 to 4. The x position uses the first label's width, so all statuses start at
            // the same column.
            DialogManager.drawText(colorLabels[areaServerStates[selectedGroup][i]], startX + w - TextMetrics.stringWidth(colorLabels[0]) - 10, startY + drawY + (itemHeight - TextMetrics.getFontHeight()) / 2, 0, colorPalette[areaServerStates[selectedGroup][i]]);
        }
        TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Rebuilds the visible list with one 20-pixel slot per server in the selected group.
     * selectedGroup must be a valid index into serverNames.
     */
    private static void resetServerList() {
        ScrollList.clearSlots(serverListKey);
        int length = serverNames[selectedGroup].length;
        for (int i = 0; i < length; ++i) {
            ScrollList.addSlot(serverListKey, 20);
        }
        ScrollList.setCurrentIndex(serverListKey, 0);
    }

    private static int pollResourceUpdate() {
        if (requestStep == 0) {
            if (requestState == 0) {
                if (updateFileNames == null) {
                    updateFileNames = DeviceInfo.getUpdateFiles();
                    if (updateFileNames != null) {
                        // keep only the part after the last '/'
                        for (int i = 0; i < updateFileNames.length; ++i) {
                            int lastSlash = 0;
                            int slashIndex = 0;
                            // Scans forward until indexOf returns -1, leaving lastSlash just past
                            // the last '/'. For example, "a/b/c.bin" becomes "c.bin", and a name
                            // without '/' is kept whole.
                            while (slashIndex >= 0) {
                                if ((slashIndex = updateFileNames[i].indexOf("/", lastSlash)) >= 0) {
                                    lastSlash = slashIndex + 1;
                                }
                            }

                            updateFileNames[i] = updateFileNames[i].substring(lastSlash, updateFileNames[i].length());
                        }

                        // updateFileData runs parallel to updateFileNames. A null entry means that
                        // file has not been downloaded yet.
                        updateFileData = new byte[updateFileNames.length][];
                        // An empty list skips the confirmation. State 2 then counts zero missing
                        // files and enters the game without saving a date or any resource.
                        if (updateFileNames.length > 0) {
                            DialogManager.showMessage((byte) 2, "当前游戏的内容需要更新，是否继续？", (byte) 0);
                            DialogManager.setClosable(false);
                            DialogManager.setBlocking(true);
                            updateDialogOpen = true;
                            requestState = 1;
                        } else
                            requestState = 2;
                    } else if (TimeUtil.currentTime() - updateCheckTime >= 60000L) {
                        DialogManager.showMessage((byte) 2, "资源更新失败,可能会对您的正常游戏造成影响.\n确定继续游戏吗?", (byte) 0);
                        FocusManager.setFocus(DialogManager.buttonListKey, 1);
                        DialogManager.setClosable(false);
                        updateDialogOpen = true;
                        requestState = 3;
                    }
                }
            } else if (requestState == 1) {
                int choice;
                if ((choice = DialogManager.pollResult()) == 0) {
                    requestState = 2;
                    DialogManager.showMessage((byte) 1, "", (byte) 0);
                    DialogManager.setClosable(false);
                    updateDialogOpen = true;
                    // Restarts the timeout clock so the first download gets a full 60 s.
                    updateCheckTime = TimeUtil.currentTime();
                } else if (choice == 1) {
                    resetUpdateFlag();
                }
            } else if (requestState == 2) {
                if (updateFileNames != null) {
                    boolean isFullyLoaded = true;
                    int loadedCount = 0;
                    for (int i = 0; i < updateFileNames.length; ++i) {
                        if (updateFileData[i] == null && isFullyLoaded) {
                            // Each poll fetches the first file still null (the download holds the
                            // frame), so the count below is painted between files and the poll
                            // after the last one enters. updateCheckTime is renewed on each
                            // success, so the 60 s timeout runs from the last file that arrived.
                            updateFileData[i] = ImageDrawer.download(DeviceInfo.connection, baseUrl, updateFileNames[i], false);
                            if (updateFileData[i] != null) {
                                updateCheckTime = TimeUtil.currentTime();
                                isFullyLoaded = false;
                            }
                        }

                        if (updateFileData[i] == null) {
                            isFullyLoaded = false;
                        } else {
                            loadedCount++;
                        }
                    }

                    // Shows progress such as "[3/5]" for 3 of 5 files.
                    DialogManager.setDialogMessage(new StringBuffer().append("游戏更新中...[").append(loadedCount).append("/")
                            .append(updateFileData.length).append("]").toString());
                    DialogManager.setTimeout(30000);
                    if (isFullyLoaded) {
                        if (updateFileNames.length > 0) {
                            // The cache is cleared only when the latest version is newer than the
                            // installed one, and before the new files are saved.
                            if (DeviceInfo.getLatestVersion() > DeviceInfo.getVersion()) {
                                DeviceInfo.clearCache();
                            }

                            // record the update date from year, month and day
                            long now = TimeUtil.currentTime();
                            int dateStamp = TimeUtil.getDateField(now, 1) * 10000 + TimeUtil.getDateField(now, 2) * 100 + TimeUtil.getDateField(now, 5);
                            DeviceInfo.setUpdateDate(dateStamp);
                        }

                        // Files are written only once every entry has arrived, so a partial
                        // download is never saved.
                        for (int i = 0; i < updateFileNames.length; ++i) {
                            DeviceInfo.saveResource(updateFileNames[i], updateFileData[i]);
                        }

                        chooseRoleType = 1;
                        enterGame();
                        // Clearing the arrays turns further polls in state 2 into no-ops.
                        updateFileNames = null;
                        updateFileData = null;
                    } else if (TimeUtil.currentTime() - updateCheckTime >= 60000L) {
                        DialogManager.showMessage((byte) 2, "资源更新失败,可能会对您的正常游戏造成影响.\n确定继续游戏吗?", (byte) 0);
                        FocusManager.setFocus(DialogManager.buttonListKey, 1);
                        DialogManager.setClosable(false);
                        requestState = 3;
                    }
                }
            } else if (requestState == 3) {
                int choice;
                // Choice 0 enters the game without the updated files; choice 1 aborts.
                if ((choice = DialogManager.pollResult()) == 0) {
                    chooseRoleType = 1;
                    enterGame();
                    updateFileNames = null;
                    updateFileData = null;
                } else if (choice == 1) {
                    resetUpdateFlag();
                }
            }
        } else if (updateFileNames != null) {
            boolean isFullyLoaded = true;
            byte[] dummyData = new byte[]{0};

            for (int i = 0; i < updateFileNames.length; ++i) {
                if (updateFileData[i] == null && ImageDrawer.isLoaded(0)) {
                    updateFileData[i] = dummyData;
                }

                if (updateFileData[i] == null) {
                    isFullyLoaded = false;
                }
            }

            // Runs on every poll with all entries filled, since updateFileNames is not cleared
            // here.
            if (isFullyLoaded)
                enterGame();
        }

        // Every path returns -1.
        return -1;
    }

    private static void resetUpdateFlag() {
        if (updateDialogOpen)
            updateDialogOpen = false;

        DialogManager.cancelInput();
    }

    private static void enterGame() {
        updateDialogOpen = false;
        // With enabled set, an empty account or password shows messages[3] and sends no
        // login.
        if (enabled && (account.equals("") || password.equals("")))
            DialogManager.showMessage((byte) 0, RoleManager.messages[3], (byte) 0);
        else {
            DialogManager.showMessage((byte) 1, RoleManager.messages[1], (byte) 0);
            // The login is requested before GameConnection.connect() is called.
            RoleManager.requestLogin(selectedRoleId);
            GameConnection.connect();
        }
    }

    private static void drawCountryInfo()
    {
        // Alliance data is looked up by countryIndex, while the detail arrays below use the list
        // selection. An empty or missing alliance shows only the request status text.
        if (countryAlliances != null && countryAlliances[countryIndex] != null && !countryAlliances[countryIndex].equals(""))
        {
            countryInfoPending = false;
        } else {
            countryInfoPending = true;
        }

        int iconMarginX = 10;
        int iconMarginY = 5;
        int tabTitleHeight = ImageDrawer.getHeight(1876, 0);
        DialogManager.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        ImageDrawer.drawImage(4419, panelX + (panelWidth - ImageDrawer.getWidth(4419, 0)) / 2, panelY + countrySpacing, 0);
        ListSelector.draw(countryLabelKey);
        FocusManager.paint(countryListKey, true, false);
        String[] statusTexts = new String[]{"国家数据请求中。。。。", "请求超时，请先切换标签继续请求"};
        if (countryInfoPending) {
            // countryTimeout must be 0 or 1 to index statusTexts.
            DialogManager.drawText(statusTexts[countryTimeout], countryListRect[0] + iconMarginX, countryListRect[1] + tabTitleHeight + iconMarginY + TextMetrics.getFontHeight(), 0, 16777215);
            return;
        }

        short iconId;
        int iconWidth = ImageDrawer.getWidth(iconId = DialogManager.iconOf(MainScreen.resolve(countryIconKeys[countryIndex]), 0), 0);
        ImageDrawer.drawImage(iconId, countryListRect[0] + iconMarginX, countryListRect[1] + countryListRect[3] / 5, 0);
        int textX = countryListRect[0] + iconMarginX + iconWidth + iconMarginX;
        // Half the width left of the text start. For example, rect x 20, width 300 and textX 80
        // give (320 - 80) / 2 = 120.
        int columnOffset = (countryListRect[0] + countryListRect[2] - textX) / 2;
        int textY = countryListRect[1] + tabTitleHeight + iconMarginY + TextMetrics.getFontHeight();
        // The country name sits one line above the first detail row.
        DialogManager.drawText(countryLabels[ListSelector.getSelected(countryLabelKey)], textX, textY - TextMetrics.getFontHeight(), 0, 16777215);
        String[] captions = new String[]{"国王:", "规模:", "效率:", "排名:", "科技:", "城池:", "成员:", "战功:", "公告:"};
        int selectedIndex = ListSelector.getSelected(countryLabelKey);
        // The nine values line up with the nine labels above; the last one is the notice.
        String[] values = new String[]{countryInfoLeaders[selectedIndex], countryScales[selectedIndex], new StringBuffer().append(countryEfficiency[selectedIndex]).append("").toString(), new StringBuffer().append(countryRanks[selectedIndex]).append("").toString(), new StringBuffer().append(countryTechs[selectedIndex]).append("").toString(), new StringBuffer().append(countryCities[selectedIndex]).append("").toString(), new StringBuffer().append(countryMembers[selectedIndex]).append("").toString(), new StringBuffer().append(countryMerits[selectedIndex]).append("").toString(), new StringBuffer().append(announcements[selectedIndex]).append("").toString()};

        // first four rows in the left column, the next four in the right column, the notice below
        for (int row = 0; row < captions.length; ++row) {
            if (row < 4) {
                DialogManager.drawText(captions[row], textX, textY, 0, 16777215);
                DialogManager.drawText(values[row], textX + TextMetrics.stringWidth(captions[row]) + 5, textY, 0, 16753920);
                textY += TextMetrics.getFontHeight();
            } else if (row >= 4 && row < captions.length - 1) {
                if (row == 4) {
                    textX += columnOffset;
                    textY = countryListRect[1] + tabTitleHeight + iconMarginY;
                }

                DialogManager.drawText(captions[row], textX, textY, 0, 16777215);
                DialogManager.drawText(values[row], textX + TextMetrics.stringWidth(captions[row]) + 5, textY, 0, 16753920);
                textY += TextMetrics.getFontHeight();
            } else if (row == captions.length - 1) {
                // The right column starts one line higher than the left, so both end at the same
                // height. The extra line puts the notice directly under the left column's last
                // row, back at the left x.
                textY += TextMetrics.getFontHeight();
                textX -= columnOffset;
                DialogManager.drawText(captions[row], textX, textY, 0, 16777215);
                TextMetrics.setColor(16753920);
                // The notice wraps within the rect's right edge less 10, and within the rect
                // height less 5 and six lines.
                TextMetrics.drawWrapped(values[row], textX + TextMetrics.stringWidth(captions[row]) + 5, textY, textX + TextMetrics.stringWidth(captions[row]) + 5, textY, countryListRect[0] + countryListRect[2] - textX - TextMetrics.stringWidth(captions[row]) - 10, countryListRect[3] - (5 + 6 * TextMetrics.getFontHeight()));
            }
        }
    }

    private static void initPasswordPanel() {
        passwordChangeRect = new short[]{(short)(panelX + panelMargin + 20), (short)(panelY + 20), (short)(panelWidth - 2 * panelMargin - 40), (short)(panelHeight - 60)};
        // Spacing unit shared by the panel layout, using integer division. For example, rect
        // height 180, buttonHeight 30, line 16 and inputHeight 20 give
        // (180 - 30 - 16 - 60 - 15) / 7 = 8.
        passwordRowGap = (passwordChangeRect[3] - buttonHeight - TextMetrics.getFontHeight() - 3 * inputHeight - 15) / 7;
        String[] keys = new String[]{"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun"};
        String[] labels = new String[]{"密码", "新密码", "重复", "确定 ", "返回"};
        short[] iconIds = new short[]{-1, -1, -1, 4407, 4415};
        int iconWidth = ImageDrawer.getWidth(4420, 0);
        ImageDrawer.getHeight(4420, 0);
        FocusManager.createGroup(passwordChangeKey, true);
        FocusManager.clear(passwordChangeKey);
        int inputWidth = passwordChangeRect[2] - 25 - iconWidth;
        int inputX = passwordChangeRect[0] + 10 + iconWidth + 5;
        // The first field starts three units and a line below the top, leaving room for the prompt
        // drawn one unit down.
        int inputY = passwordChangeRect[1] + passwordRowGap + 2 * passwordRowGap + TextMetrics.getFontHeight();

        // Items 0 to 2 are input fields spaced inputHeight + 5 apart. Item 3 is the confirm button
        // at bottom left and item 4 the return button at bottom right; the focus checks below rely
        // on this order.
        for (int i = 0; i < keys.length; ++i) {
            if (i < 3) {
                ButtonRenderer.createButton(keys[i], 31, iconIds[i], iconIds[i], "", inputWidth);
                FocusManager.addButton(passwordChangeKey, keys[i], inputX, inputY);
                inputY += inputHeight + 5;
            } else {
                ButtonRenderer.createButton(keys[i], 28, iconIds[i], iconIds[i], labels[i], buttonWidth);
                FocusManager.addButton(passwordChangeKey, keys[i], i == 3 ? passwordChangeRect[0] + 10 : passwordChangeRect[0] + passwordChangeRect[2] - buttonWidth - 10, passwordChangeRect[1] + passwordChangeRect[3] - passwordRowGap - buttonHeight);
            }
        }

        frameCounter = 0;
    }

    private static int handlePasswordInput()
    {
        boolean shortcutPressed = false;
        for (int i = 0; i < 3; ++i) {
            String input;
            // An empty result leaves the stored value unchanged.
            if (!(input = InputHandler.getText(passwordFieldKeys[i])).equals("")) {
                passwordValues[i] = input;
            }
        }

        int dialogResult;
        if ((dialogResult = DialogManager.getDialogAction()) == 0) {
            // These keys move the focus and force the action branch below.
            if (InputHandler.isKeyPressed(131072)) {
                FocusManager.setFocus(passwordChangeKey, 4);
                shortcutPressed = true;
                InputHandler.clearInput();
            } else if (InputHandler.isKeyPressed(262144)) {
                FocusManager.setFocus(passwordChangeKey, 5);
                shortcutPressed = true;
                InputHandler.clearInput();
            }

            String key;
            // An action key ending in "2" is handled like dialog result 2.
            if ((key = FocusManager.update(passwordChangeKey, 3)).endsWith("2")) {
                dialogResult = 2;
            } else if (key.endsWith("1")) {
            }
        }

        // a focused input field opens the text input, the buttons return their result
        if (dialogResult == 2 || shortcutPressed)
        {
            if (FocusManager.getFocus(passwordChangeKey) >= 0 && FocusManager.getFocus(passwordChangeKey) < 3) {
                String[] titles = new String[]{"密码", "新密码", "再次输入密码"};
                InputHandler.openTextInput(0, passwordFieldKeys[FocusManager.getFocus(passwordChangeKey)], titles[FocusManager.getFocus(passwordChangeKey)], passwordValues[FocusManager.getFocus(passwordChangeKey)], 0, 6, 12, 3, false);
            } else {
                // Focus 3 returns 4 and focus 4 returns 3.
                if (FocusManager.getFocus(passwordChangeKey) == 3) {
                    return 4;
                }

                if (FocusManager.getFocus(passwordChangeKey) == 4) {
                    return 3;
                }
            }
        }
        return -1;
    }

    private static void drawPasswordPrompt() {
        DialogManager.drawPanel(14, passwordChangeRect[0], passwordChangeRect[1], passwordChangeRect[2], passwordChangeRect[3]);
        FocusManager.paint(passwordChangeKey, true, false);
        DialogManager.drawText("请输入正确的账号和密码", passwordChangeRect[0] + 10, passwordChangeRect[1] + passwordRowGap, 0, 16777215);

        // Only the first three keys are used here.
        String[] fieldKeys = new String[]{"passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateRetrun", "passwordUpdateSure"};
        short[] iconIds = new short[]{4416, 4417, 4421};

        int i;
        for (i = 0; i < 3; ++i) {
            ImageDrawer.drawImage(iconIds[i], passwordChangeRect[0] + (i == 1 ? 4 : 10), FocusManager.getY(passwordChangeKey, fieldKeys[i]) + (inputHeight - ImageDrawer.getHeight(iconIds[i], 0)) / 2, 0);
        }

        ++frameCounter;
        String inputString;
        // blinking cursor in the focused input field
        if (FocusManager.getFocus(passwordChangeKey) >= 0 && FocusManager.getFocus(passwordChangeKey) < 3 && frameCounter % 40 < 20) {
            if (frameCounter > 300) {
                frameCounter = 0;
            }

            byte index = FocusManager.getFocus(passwordChangeKey);
            // A filled field is always shown as six asterisks whatever its length, so the cursor
            // follows the mask width.
            inputString = !passwordValues[index].equals("") ? "******" : passwordValues[index];
            TextMetrics.drawString("|", FocusManager.getX(passwordChangeKey, fieldKeys[FocusManager.getFocus(passwordChangeKey)]) + 5 + TextMetrics.stringWidth(inputString), FocusManager.getY(passwordChangeKey, fieldKeys[FocusManager.getFocus(passwordChangeKey)]) + (ImageDrawer.getHeight(4434, 0) - TextMetrics.getFontHeight()) / 2, 0);
        }

        for (i = 0; i < 3; ++i) {
            inputString = !passwordValues[i].equals("") ? "******" : passwordValues[i];
            DialogManager.drawText(inputString, FocusManager.getX(passwordChangeKey, fieldKeys[i]) + 5, FocusManager.getY(passwordChangeKey, fieldKeys[i]) + (ImageDrawer.getHeight(4434, 0) - TextMetrics.getFontHeight()) / 2, 0, 16777215);
        }
    }

    private static void initChallengePanel() {
        challengeBounds = new short[]{(short)(panelX + panelMargin), (short)(panelY + 10), (short)(panelWidth - 2 * panelMargin), (short)(panelHeight - 20)};
        // The list area sits below two text lines plus 20 and above the button row at the bottom.
        challengeInnerBounds = new short[]{(short)(panelX + panelMargin + 10), (short)(panelY + 10 + 2 * TextMetrics.getFontHeight() + 20), (short)(panelWidth - 2 * panelMargin - 20), (short)(panelHeight - 20 - (2 * TextMetrics.getFontHeight() + 20) - buttonHeight - 5)};
        // Inset 5 on each side, with 15 more kept free on the right.
        challengeListBounds = new short[]{(short)(challengeInnerBounds[0] + 5), (short)(challengeInnerBounds[1] + 5), (short)(challengeInnerBounds[2] - 5 - 15), (short)(challengeInnerBounds[3] - 10)};
        String[] labels = new String[]{"返回"};
        String[] buttonKeys = new String[]{"challengeReturn"};
        short[] iconIds = new short[]{4415};
        FocusManager.createGroup(challengeComboKey, true);
        FocusManager.clear(challengeComboKey);

        for (int i = 0; i < labels.length; ++i) {
            int buttonX = challengeBounds[0] + challengeBounds[2] - 5 - buttonWidth;
            ButtonRenderer.createButton(buttonKeys[i], 28, iconIds[i], iconIds[i], labels[i], buttonWidth);
            FocusManager.addButton(challengeComboKey, buttonKeys[i], buttonX, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
        }

        ScrollList.unregister(challengeChooseKey);
        ScrollList.register(challengeChooseKey, challengeListBounds);
        int roleCount = 0;
        // A null roleIds leaves the list empty.
        if (roleIds != null) {
            roleCount = roleIds.length;
        }

        // One list entry per role id.
        for (int i = 0; i < roleCount; ++i) {
            ScrollList.addSlot(challengeChooseKey, 60);
        }

        challengeIndex = 0;
        transferStep = 5;
    }

   // Handles input for the server-transfer screens; returns 0 when the login has failed, -1 otherwise.
   private static int pollTransferState() {
     if(DialogManager.visible) {
       if(DialogManager.pollResult() >= 0) {
         DialogManager.setVisible(false);
         transferStep = 2;
       }
     } else if(transferStep == 2) {
       int selection = DialogManager.getDialogAction();
       int listConfirmed = 0;
       if(selection == 0) {
         if(challengeIndex == 1 && FocusManager.getFocus(challengeComboKey) == 0 && InputHandler.isKeyPressed(1)) {
           challengeIndex = 0;
           InputHandler.clearInput();
         }

         if(InputHandler.isKeyPressed(131072)) {
           DialogManager.cancelInput();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 0);
           InputHandler.clearInput();
         } else if(InputHandler.isKeyPressed(262144)) {
           DialogManager.cancelInput();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 1);
           InputHandler.clearInput();
         }

         String buttonState;
         if((buttonState = FocusManager.update(challengeComboKey, challengeIndex == 1?3:2)).endsWith("2")) {
           selection = 2;
         } else if(buttonState.endsWith("1")) {
           challengeIndex = 1;
         }

         String listKey;
         // Scroll value codes: at least 10000 confirms a row, equal to the size moves focus past
         // the last row to the buttons, -1 keeps focus on the list, and -100 or less also returns
         // focus to the list.
         int scrollValue = ScrollList.handleNavigation(listKey = challengeItemKey, challengeIndex == 0?3:2);
         // With an empty list none of these codes apply, so focus can only reach the buttons
         // through the key and state checks above.
         if(ScrollList.getSlotCount(listKey) != 0) {
           if(scrollValue >= 10000) {
             challengeIndex = 0;
             listConfirmed = 1;
           } else if(scrollValue == ScrollList.getSlotCount(listKey)) {
             ScrollList.getSlotCount(listKey);
             challengeIndex = 1;
             InputHandler.clearInput();
           } else if(scrollValue == -1) {
             challengeIndex = 0;
             InputHandler.clearInput();
           } else if(scrollValue <= -100) {
             challengeIndex = 0;
           }
         }
       }

       // Action 0 or 1 is the focused button when the button row has focus; 2 is a confirmed list
       // row; -1 means nothing was confirmed this frame.
       byte action;
       if(selection == 2 || listConfirmed != 0) {
         if(challengeIndex == 1) {
           action = FocusManager.getFocus(challengeComboKey);
         } else if(challengeIndex == 0) {
           action = 2;
         } else {
           action = -1;
         }
       } else {
         action = -1;
       }

       if(action == 0) {
         busy = true;
         InfoBox.show("请求转服流程内容...请稍候..", 0);
         TransferRequest.load(1);
         transferStep = 4;
       } else if(action == 1) {
         initChallengePanel();
       } else if(action == 2) {
         int selected = ScrollList.getCurrentIndex(challengeItemKey);
         // roleIndexes maps a visible row to a column of table row 2. challengeSelected is 2 after
         // initChallengeLayout, so the label and the server id come from the same entry.
         transferTargetServer = serverIds[2][roleIndexes[selected]];
         busy = true;
         DialogManager.showMessage((byte)2, new StringBuffer().append("确认将君主转移到挑战服").append(areaServerTitles[challengeSelected][roleIndexes[selected]]).append("区吗？").toString(), (byte)0);
         // Step 3 polls and draws this confirm itself; left visible, the branch above would take it.
         DialogManager.setVisible(false);
         transferStep = 3;
       }
     } else if(transferStep == 3) {
       int result;
       if((result = DialogManager.pollResult()) == 1) {
         transferStep = 2;
         initChallengeLayout();
       } else if(result == 0) {
         // All three values must be present before the request is sent. transferRoleId is -1 from
         // the character-info request until a role is chosen in step 5.
         if(transferSourceServer == null || transferSourceServer.equals("")) {
           DialogManager.showMessage((byte)0, "转服服务器不能为空!", (byte)0);
         } else if(transferTargetServer == null || transferTargetServer.equals("")) {
           DialogManager.showMessage((byte)0, "目标挑战服务器不能为空!", (byte)0);
         } else if(transferRoleId < 0L) {
           DialogManager.showMessage((byte)0, "角色不能为空!", (byte)0);
         } else {
           ScrollList.getCurrentIndex(challengeItemKey);
           DialogManager.showMessage((byte)1, "转服请求...", (byte)0);
           AccountStore.requestTransfer(transferSourceServer, transferRoleId, transferTargetServer);
         }
       }
     } else if(transferStep == 4) {
       if(InfoBox.pollResult() == 0) {
         transferStep = 2;
         initChallengeLayout();
       }
     } else if(transferStep == 5) {
       int selection = DialogManager.getDialogAction();
       int listConfirmed = 0;
       if(selection == 0) {
         if(InputHandler.isKeyPressed(262144)) {
           DialogManager.cancelInput();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 0);
           InputHandler.clearInput();
         }

         if(challengeIndex == 1) {
           if(FocusManager.getFocus(challengeComboKey) == 0 && InputHandler.isKeyPressed(1)) {
             challengeIndex = 0;
             InputHandler.clearInput();
           } else if(FocusManager.getFocus(challengeComboKey) == 1 && InputHandler.isKeyPressed(2)) {
             InputHandler.clearInput();
           }
         }

         String buttonState;
         if((buttonState = FocusManager.update(challengeComboKey, challengeIndex == 1?3:2)).endsWith("2")) {
           selection = 2;
         } else if(buttonState.endsWith("1")) {
           challengeIndex = 1;
         }

         String listKey;
         int scrollValue = ScrollList.handleNavigation(listKey = challengeChooseKey, challengeIndex == 0?3:2);
         if(ScrollList.getSlotCount(listKey) != 0) {
           if(scrollValue >= 10000) {
             challengeIndex = 0;
             listConfirmed = 1;
           } else if(scrollValue == ScrollList.getSlotCount(listKey)) {
             ScrollList.getSlotCount(listKey);
             challengeIndex = 1;
             InputHandler.clearInput();
           } else if(scrollValue == -1) {
             challengeIndex = 0;
             InputHandler.clearInput();
           } else if(scrollValue <= -100) {
             challengeIndex = 0;
           }
         }
       }

       byte action;
       if(selection == 2 || listConfirmed != 0) {
         if(challengeIndex == 1) {
           action = FocusManager.getFocus(challengeComboKey);
         } else if(challengeIndex == 0) {
           action = 2;
         } else {
           action = -1;
         }
       } else {
         action = -1;
       }

       if(action == 0) {
         state = 5;
         chooseRoleStage = 0;
         initLayout();
       } else if(action == 2) {
         // Stores the chosen role id, then goes back to the server list so the transfer can be
         // confirmed.
         transferRoleId = roleIds[ScrollList.getCurrentIndex(challengeChooseKey)];
         transferStep = 2;
         initChallengeLayout();
       }
     } else if(transferStep == 6) {
       int result;
       if((result = DialogManager.pollResult()) == 0) {
         // transferTargetServer must be non-null here; it is set when a row is confirmed in step 2.
         // The lookup is a linear search of table row 2 and takes the first match.
         int serverIndex = -1;

         for(int index = 0; index < serverIds[2].length; ++index) {
           if(transferTargetServer.equals(serverIds[2][index])) {
             serverIndex = index;
             break;
           }
         }

         if(serverIndex >= 0) {
           String serverName = serverNames[2][serverIndex];
           int minVersion = areaServerMinVersions[2][serverIndex];
           int latestVersion = areaServerLatestVersions[2][serverIndex];
           String address = areaServerAddresses[2][serverIndex];
           String resourcePath = areaServerResourcePaths[2][serverIndex];
           String[] urls = areaServerUrls[2][serverIndex];
           byte serverState = areaServerStates[2][serverIndex];
           applyServerEntry(serverIds[2][serverIndex], serverName, areaServerTitles[2][serverIndex], serverIndex, 2, 0, minVersion, latestVersion, address, resourcePath, urls, serverState, areaServerIcons[2][serverIndex]);
           chooseRoleMode = 0;
           sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
           DialogManager.showMessage((byte)1, "请求角色信息。。。", (byte)0);
           // Returns -1 so the caller keeps the login going while role information is requested.
           return -1;
         }

         DialogManager.showMessage("登录失败,请重新登录!");
         return 0;
       }

       if(result == 1) {
         initChallengePanel();
       }
     }
     return -1;
   }

   private static void drawRoleChooseList() {
     DialogManager.drawPanel(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
     DialogManager.drawPanel(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
     TextMetrics.setColor(16777215);
     TextMetrics.drawWrapped("此服已经统一，请选择角色。", challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[2], 2 * TextMetrics.getFontHeight() + 10);
     FocusManager.paint(challengeComboKey, challengeIndex == 1, false);
     String listKey;
     if(ScrollList.getSlotCount(listKey = challengeChooseKey) <= 0) {
       DialogManager.drawTextEx("角色列表为空", challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
       return;
     }

     ScrollList.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] + 3, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
     // The clip is saved only after the empty-list early return, so every path that changes the
     // clip also restores it.
     int[] savedClip = TextMetrics.getClip();
     TextMetrics.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
     short scrollOffset = ScrollList.getEntry(listKey)[4];
     // Row height is the total slot height split evenly, less 3 for a gap. Example: 200 over 4
     // rows gives 47.
     int rowHeight = ScrollList.getEntry(listKey)[5] / ScrollList.getSlotCount(listKey) - 3;
     TextMetrics.stringWidth("");
     int rowWidth = challengeListBounds[2] - 5;
     int rowX = challengeListBounds[0] + 3;
     int rowY = challengeListBounds[1] + 3;

     for(int index = 0; index < ScrollList.getSlotCount(listKey); ++index) {
       int offset;
       // Only rows overlapping the visible range are drawn.
       if((offset = ScrollList.getSlotOffset(listKey, index) - scrollOffset) + rowHeight > 0 && offset <= challengeListBounds[1] + challengeListBounds[3]) {
         boolean selected = ScrollList.getCurrentIndex(listKey) == index && challengeIndex == 0;
         if(selected) {
           DialogManager.drawPanel(16, rowX, rowY + offset, rowWidth, rowHeight);
         }

         DialogManager.drawPanel(15, rowX, rowY + offset, rowWidth, rowHeight);
         // The icon is centred vertically in the row. The two text lines after it are centred as a
         // block of 2 lineHeights.
         ImageDrawer.drawImage(transferRolePortraits[index], rowX + 5, rowY + offset + (rowHeight - ImageDrawer.getHeight(transferRolePortraits[index], 0)) / 2, 0);
         DialogManager.drawText(transferRoleNames[index], rowX + 5 + ImageDrawer.getWidth(transferRolePortraits[index], 0) + 8, rowY + offset + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2, 0, colorPalette[3]);
         DialogManager.drawText(new StringBuffer().append("（").append(transferRoleLevels[index]).append("级）").toString(), rowX + 5 + ImageDrawer.getWidth(transferRolePortraits[index], 0) + 8, rowY + offset + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight(), 0, 16753920);
       }
     }

     TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
   }

   /**
    * Must run after roleIndexes is set, because one 20-pixel slot is added per entry. Example:
    * with panelMargin 20 the outer box is 320 by 220. With lineHeight 16 and buttonHeight 30 the
    * inner box is 220 - 52 - 35 = 133 high.
    */
   private static void initChallengeLayout() {
     challengeBounds = new short[]{(short)(panelX + panelMargin), (short)(panelY + 10), (short)(panelWidth - 2 * panelMargin), (short)(panelHeight - 20)};
     // The inner box starts below room for the two-line heading that drawWrapped gets (2
     // lineHeights plus padding), and it stops above the button row.
     challengeInnerBounds = new short[]{(short)(panelX + panelMargin + 10), (short)(panelY + 10 + 2 * TextMetrics.getFontHeight() + 20), (short)(panelWidth - 2 * panelMargin - 20), (short)(panelHeight - 20 - (2 * TextMetrics.getFontHeight() + 20) - buttonHeight - 5)};
     // The list is 20 narrower than the inner box to leave room for the scroll bar, and 10
     // shorter.
     challengeListBounds = new short[]{(short)(challengeInnerBounds[0] + 5), (short)(challengeInnerBounds[1] + 5), (short)(challengeInnerBounds[2] - 5 - 15), (short)(challengeInnerBounds[3] - 10)};
     String[] labels = new String[]{"\u8f6c\u670d\u8bf4\u660e","返回"};
     String[] buttonIds = new String[]{"challengDrenation","challengeReturn"};
     short[] imageIds = new short[]{'\u113d', '\u113f'};
     FocusManager.createGroup(challengeComboKey, true);
     FocusManager.clear(challengeComboKey);
     short left = challengeInnerBounds[0];

     for(int index = 0; index < labels.length; ++index) {
       if(index == 0) {
         ButtonRenderer.createButton(buttonIds[index], 28, imageIds[index], imageIds[index], labels[index], buttonWidth);
         // The first button sits at the inner left edge. The second is right-aligned to the inner
         // right edge, and both share the bottom row.
         FocusManager.addButton(challengeComboKey, buttonIds[index], left, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
       } else if(index == 1) {
         ButtonRenderer.createButton(buttonIds[index], 28, imageIds[index], imageIds[index], labels[index], buttonHalfWidth);
         FocusManager.addButton(challengeComboKey, buttonIds[index], left + challengeInnerBounds[2] - buttonHalfWidth, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
       }
     }

     ScrollList.unregister(challengeItemKey);
     ScrollList.register(challengeItemKey, challengeListBounds);
     int count = roleIndexes.length;

     for(int index = 0; index < count; ++index) {
       ScrollList.addSlot(challengeItemKey, 20);
     }

     challengeIndex = 0;
     // Fixes the table row that the list and steps 2 and 6 read from.
     challengeSelected = 2;
   }

   private static void drawTransferRoleList() {
     DialogManager.drawPanel(14, challengeBounds[0], challengeBounds[1], challengeBounds[2], challengeBounds[3]);
     DialogManager.drawPanel(14, challengeInnerBounds[0], challengeInnerBounds[1], challengeInnerBounds[2], challengeInnerBounds[3]);
     TextMetrics.setColor(16777215);
     TextMetrics.drawWrapped("此服已经统一，是否将您的君主移到挑战服中。", challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[2], 2 * TextMetrics.getFontHeight() + 10);
     FocusManager.paint(challengeComboKey, challengeIndex == 1, false);
     String listKey;
     if(ScrollList.getSlotCount(listKey = challengeItemKey) <= 0) {
       DialogManager.drawTextEx("角色列表为空", challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
       return;
     }

     ScrollList.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] - 5, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
     int[] savedClip = TextMetrics.getClip();
     TextMetrics.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
     short scrollOffset = ScrollList.getEntry(listKey)[4];
     int rowHeight = ScrollList.getEntry(listKey)[5] / ScrollList.getSlotCount(listKey) - 3;
     TextMetrics.stringWidth("");
     int rowWidth = challengeListBounds[2] - 15;
     int rowX = challengeListBounds[0] + 3;
     int rowY = challengeListBounds[1] + 3;

     for(int index = 0; index < ScrollList.getSlotCount(listKey); ++index) {
       int offset;
       if((offset = ScrollList.getSlotOffset(listKey, index) - scrollOffset) + rowHeight > 0 && offset <= challengeListBounds[1] + challengeListBounds[3]) {
         boolean selected = ScrollList.getCurrentIndex(listKey) == index && challengeIndex == 0;
         if(selected) {
           DialogManager.drawButton(rowX - 2, rowY + offset + 1, 32, rowWidth + 6, "", false);
         }

         // A challengeSelected of -1 means no table row has been chosen yet, so empty text is
         // drawn rather than indexing the tables.
         DialogManager.drawText(challengeSelected == -1?"":areaServerTitles[challengeSelected][roleIndexes[index]], rowX + 5, rowY + offset + (rowHeight - TextMetrics.getFontHeight()) / 2, 0, colorPalette[3]);
         // areaServerStates values index colorLabels, so they must lie in 0..4. The x position uses
         // the width of one fixed label, so all status texts start at the same column.
         DialogManager.drawText(challengeSelected == -1?"":colorLabels[areaServerStates[challengeSelected][roleIndexes[index]]], rowX + rowWidth - 15 - TextMetrics.stringWidth("繁忙"), rowY + offset + (rowHeight - TextMetrics.getFontHeight()) / 2, 0, 16753920);
       }
     }

     TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
   }

   /**
    * Builds a 220-wide dialog centred on screen. Its height is two row heights, the measured text,
    * 30 for the input field and 20 of padding. Example: screen width 480 gives x 130.
    */
   public static void initActivationDialog() {
     (activationBounds = new short[4])[2] = 220;
     activationBounds[0] = (short)((TimeUtil.getScreenWidth() - activationBounds[2]) / 2);
     int textHeight = DialogManager.textHeight("进入体验服游戏需要激活账号\n请输入您的激活码：", activationBounds[2]);
     activationBounds[3] = (short)(DialogManager.getStyleHeight(9) + DialogManager.getStyleHeight(8) + textHeight + 30 + 20);
     activationBounds[1] = (short)((TimeUtil.getScreenHeight() - activationBounds[3]) / 2);
     (activationButtons = new short[3][])[1] = new short[]{(short)(activationBounds[0] + 5), (short)(activationBounds[1] + activationBounds[3] - DialogManager.getStyleHeight(28) - 2), (short)buttonWidth, (short)DialogManager.getStyleHeight(28)};
     activationButtons[2] = new short[]{(short)(activationBounds[0] + activationBounds[2] - buttonWidth - 5), (short)(activationBounds[1] + activationBounds[3] - DialogManager.getStyleHeight(28) - 2), (short)buttonWidth, (short)DialogManager.getStyleHeight(28)};
     // Entry 0 is the 30-high code field below the text. Entries 1 and 2 are the left and right
     // buttons on the bottom row.
     activationButtons[0] = new short[]{(short)(activationBounds[0] + 5), (short)(activationBounds[1] + DialogManager.getStyleHeight(9) + textHeight + 10), (short)(activationBounds[2] - 10), 30};
     activationCode = "";
     activationFocus = 0;
   }

   /**
    * Returns 1 when the code was stored and submitted, and -1 when it is empty (an error dialog is
    * shown instead).
    */
   private static int submitActivationCode() {
     if(activationCode != null && !activationCode.equals("")) {
       AccountStore.store(activationCode, false);
       // A message, not a wait: the activation reply comes as a notice of its own.
       DialogManager.showMessage((byte)0, new StringBuffer().append("激活码:").append(activationCode).append("\n正在为您激活,请稍候...").toString(), (byte)0);
       return 1;
     } else {
       DialogManager.showMessage((byte)0, "激活码不能为空!", (byte)0);
       return -1;
     }
   }

   /**
    * A negative status only marks the flow as joining and sets transferState. A result code of 0
    * offers to cancel the transfer in state 11, whose transferState branches poll the dialog; any
    * other code shows the message and restarts the transfer flow in state 4.
    */
   static void showTransferResult(String message, int resultCode, int status) {
     transferResultCode = resultCode;
     joining = true;
     if(status >= 0) {
       if(resultCode == 0) {
         DialogManager.showChoice(message, new String[]{"cancel_changeservice", DialogManager.closeButtonId}, new short[]{3611, 2547}, new String[]{"取消转服", ""}, 0);
         DialogManager.setVisible(false);
         transferMessage = message;
         state = 11;
       } else {
         DialogManager.showMessage((byte)0, message, (byte)0);
         state = 4;
         startLoginWait();
       }
     }

     transferState = 1;
   }

   /**
    * Draws the logo and three icons, so touchButtonBounds needs at least four entries; entry 0 is
    * not used here.
    */
   private static void drawTouchLogin() {
     drawIntroLogo();
     ImageDrawer.drawImage(6077, touchButtonBounds[1][0], touchButtonBounds[1][1], 0);
     ImageDrawer.drawImage(6079, touchButtonBounds[2][0], touchButtonBounds[2][1], 0);
     ImageDrawer.drawImage(6078, touchButtonBounds[3][0], touchButtonBounds[3][1], 0);
   }

   private static void initSuffixList() {
     String listKey = "suffixlist";
     int buttonRowHeight;
     // Height is the button row plus 15 plus 45 per name. Example: a 30-high row and 3 names give
     // 180.
     int height = (buttonRowHeight = DialogManager.getStyleHeight(28)) + 15 + 45 * suffixNames.length;
     suffixListBounds = new short[]{(short)((TimeUtil.getScreenWidth() - 150) / 2), (short)((TimeUtil.getScreenHeight() - height) / 2), 150, (short)height};
     FocusManager.createGroup(listKey, true);
     ButtonRenderer.createButton("suffixlist_return", 28, 2547, 2547, "", 50);

     for(int index = 0; index < suffixNames.length; ++index) {
       ButtonRenderer.createButton(new StringBuffer().append("suffixlist_").append(suffixNames[index]).toString(), 28, -1, -1, "", 140);
     }

     if(FocusManager.clear(listKey) == 0) {
       for(int index = 0; index < suffixNames.length; ++index) {
         // Name entries are added in the same order as suffixNames and the return button is
         // added last, so its index is count - 1. selectNextSuffix and drawSuffixList depend on
         // this order.
         FocusManager.addButton(listKey, new StringBuffer().append("suffixlist_").append(suffixNames[index]).toString(), suffixListBounds[0], suffixListBounds[1] + 5 + index * 45);
       }

       FocusManager.addButton(listKey, "suffixlist_return", suffixListBounds[0] + suffixListBounds[2] - 5 - 50, suffixListBounds[1] + suffixListBounds[3] - buttonRowHeight - 5);
     }

   }

   /**
    * Returns 0 when the return button is confirmed, 1 after storing the suffix and region chosen
    * at the focused index, and -1 when nothing was confirmed.
    */
   private static int selectNextSuffix() {
     String listKey = "suffixlist";
     String buttonState;
     if((buttonState = FocusManager.update("suffixlist", 3)).endsWith("2")) {
       byte focus = FocusManager.getFocus(listKey);
       if(focus == FocusManager.getButtonCount(listKey) - 1) {
         return 0;
       }

       // suffixRegions and suffixNames must be parallel to the focus entries, because the
       // focus index is used to read both.
       accountRegion = suffixRegions[focus];
       accountSuffix = suffixNames[focus];
       return 1;
     } else {
       return -1;
     }
   }

   private static void drawSuffixList() {
     drawLoginScreen();
     String listKey = "suffixlist";
     byte focus = FocusManager.getFocus("suffixlist");
     DialogManager.drawPanel(14, suffixListBounds[0], suffixListBounds[1], suffixListBounds[2], suffixListBounds[3]);
     int left = suffixListBounds[0] + 5;
     int top = suffixListBounds[1] + 5;

     for(int index = 0; index < suffixNames.length; ++index) {
       DialogManager.drawPanel(15, left, top, suffixListBounds[2] - 10, 35);
       if(focus == index) {
         DialogManager.drawPanel(16, left, top, suffixListBounds[2] - 10, 35);
       }

       DialogManager.drawTextEx(suffixNames[index], left + (suffixListBounds[2] - 10 - TextMetrics.stringWidth(suffixRegions[index])) / 2, top + (40 - TextMetrics.getFontHeight()) / 2, 16777215, 0, 0);
       top += 45;
     }

     int buttonRowHeight = DialogManager.getStyleHeight(28);
     // The return button is drawn as highlighted when focus is on the last entry.
     DialogManager.drawButton(suffixListBounds[0] + suffixListBounds[2] - 5 - 50, suffixListBounds[1] + suffixListBounds[3] - buttonRowHeight - 5, 28, 50, 2547, focus == FocusManager.getButtonCount(listKey) - 1);
   }

    // 登录面板的绘制、登录与注册请求及其应答、服务器列表与分区的解析
    private static void drawSuffixLoginScreen() {
        ImageDrawer.getHeight(4466, 0);
        int checkWidth = ImageDrawer.getWidth(4466, 0);

        // 绘制登录面板背景图
        DialogManager.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        FocusManager.paint(loginListKey, true, false);

        // 绘制帐号、密码标签和后缀图标
        int labelWidth = ImageDrawer.getWidth(4420, 0);
        // Labels are centred with the input box, using half of what remains of panelWidth after
        // the input, the label and a 5 pixel gap.
        ImageDrawer.drawImage(4420, panelX + (panelWidth - inputWidth - labelWidth - 5) / 2,
                FocusManager.getY(loginListKey, "beginAccountInput") + 3, 0);
        ImageDrawer.drawImage(4416, panelX + (panelWidth - inputWidth - labelWidth - 5) / 2,
                FocusManager.getY(loginListKey, "beginpasswordInput") + 3, 0);
        ImageDrawer.drawImage(6303, FocusManager.getX(loginListKey, "beginAccountSuffix") - ImageDrawer.getWidth(6303, 0),
                FocusManager.getY(loginListKey, "beginAccountSuffix") + (inputHeight - ImageDrawer.getHeight(6303, 0)) / 2, 0);
        TextMetrics.setColor(16777215);

        // 帐号或密码输入框有焦点时闪烁光标
        frameCounter++;
        // Focus 0 is the account field and focus 1 is the password field. The cursor shows for 20
        // of every 40 ticks.
        if ((FocusManager.getFocus(loginListKey) == 0 || FocusManager.getFocus(loginListKey) == 1) && frameCounter % 40 < 20) {
            // The counter is reset only while the cursor is visible, once it passes 300.
            if (frameCounter > 300) {
                frameCounter = 0;
            }
            TextMetrics.drawString("|", FocusManager.getX(loginListKey, "beginAccountInput") + 5
                    + TextMetrics.stringWidth(FocusManager.getFocus(loginListKey) == 0 ? account
                            : password.length() == 0 ? "" : "******"),
                    FocusManager.getY(loginListKey,
                            FocusManager.getFocus(loginListKey) == 0 ? "beginAccountInput" : "beginpasswordInput")
                            + (ImageDrawer.getHeight(4434, 0) - TextMetrics.getFontHeight()) / 2,
                    0);
        }

        // 绘制帐号，密码和后缀输入的具体字符串
        DialogManager.drawText(account, FocusManager.getX(loginListKey, "beginAccountInput") + 5,
                FocusManager.getY(loginListKey, "beginAccountInput") + (inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);
        // Any non-empty password is drawn as six stars, whatever its length.
        DialogManager.drawText(password.length() > 0 ? "******" : password, FocusManager.getX(loginListKey, "beginpasswordInput") + 5,
                FocusManager.getY(loginListKey, "beginpasswordInput") + (inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);
        DialogManager.drawText(accountSuffix, FocusManager.getX(loginListKey, "beginAccountSuffix") + 5,
                FocusManager.getY(loginListKey, "beginAccountSuffix") + (inputHeight - TextMetrics.getFontHeight()) / 2, 0, 16777215);

        ImageDrawer.drawImage(4466, FocusManager.getX(loginListKey, "beginRemenberPassword"),
                FocusManager.getY(loginListKey, "beginRemenberPassword"), 0);
        // The label turns red (16711680, 0xFF0000) while focus 2, the checkbox, is selected.
        DialogManager.drawText("记住密码", FocusManager.getX(loginListKey, "beginRemenberPassword") + checkWidth + 3,
                FocusManager.getY(loginListKey, "beginRemenberPassword") - 2, 0,
                FocusManager.getFocus(loginListKey) == 2 ? 16711680 : 16777215);

        // 记住密码的Check框打钩
        if (rememberPassword) {
            ImageDrawer.drawImage(4465, FocusManager.getX(loginListKey, "beginRemenberPassword"),
                    FocusManager.getY(loginListKey, "beginRemenberPassword"), 0);
        }

        // 绘制设置、忘记密码和退出按钮
        short[] buttonImages = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078};
        String[] buttonKeys = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin",
                "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        // Only entries 6 to 8 are drawn here; the first three have no image (-1).
        for (int i = 6; i < 9; i++) {
            ImageDrawer.drawImage(buttonImages[i], FocusManager.getX(loginListKey, buttonKeys[i]),
                    FocusManager.getY(loginListKey, buttonKeys[i]), 0);
        }
    }

    private static void sendLoginRequest() {
        // Clears the queued flag and raises loginRequestPending until onLoginReply has parsed the
        // server list.
        loginQueued = false;
        loginRequestPending = true;
        final String cType = "cType=" + Platform.getClientType() + "&cVersion=" + Platform.getVersion();
        final String channelId = Platform.getChannelId();
        final String target = "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91";
        final String gameKey = "diwang.sanguo";

        String username = TimeUtil.encodeUrl(account);
        String encodedPassword = TimeUtil.encodeUrl(password);

        final StringBuffer sb = new StringBuffer();
        sb.append("common/area/list.action?");

        // The session is sent only once one is known; a null or empty value leaves it out.
        if (lastSession != null && !lastSession.equals("")) {
            sb.append("session=").append(lastSession).append("&");
        }

        sb.append("username=").append(username);

        // The region goes after an unescaped "@", so the server receives username@region.
        if (accountRegion != null && !accountRegion.equals("")) {
            sb.append("@").append(accountRegion);
        }

        sb.append("&").append("password=").append(encodedPassword);
        sb.append("&").append("channelId=").append(channelId);
        sb.append("&").append("source=").append(gameKey);

        String clientTypeParam = cType;
        if (clientTypeParam != null) {
            // This makes sure exactly one "&" separates the client type from the previous
            // parameter.
            if (!clientTypeParam.startsWith("&")) {
                clientTypeParam = "&" + clientTypeParam;
            }

            sb.append(clientTypeParam);
        }
        sb.append("&").append("gameKey=").append(gameKey);
        sb.append("&target=").append(target);
        // 50 is the request id for the area list; the register request uses 51.
        PassportManager.scheduleLogin(50, sb.toString());
    }

    public static void onLoginReply(String result) {
        final String[] replyFields = TextUtil.splitString(result, "`", true);
        // An error reply starts with a negative number. The text after the first backtick, if
        // there is one, is shown instead of the generic failure message.
        if (replyFields[0].startsWith("-") && TimeUtil.parseInt(replyFields[0]) < 0) {
            if (replyFields.length < 2) {
                DialogManager.showMessage((byte) 0, "登陆失败", (byte) 0);
            } else {
                DialogManager.showMessage((byte) 0, replyFields[1], (byte) 0);
            }

            return;
        }

        DialogManager.setWaiting(false);
        final String[] lines = TextUtil.splitString(result, "\n", false);
        final String headerLine = lines[0];
        // Header fields are backtick-separated: session id, user id, then further fields. The last
        // two of these are a notice and a number.
        final String[] header = TextUtil.splitString(headerLine, "`", true);
        PassportManager.setAccount(header[0]);
        PassportManager.setPassword(header[1]);

        // When the third header field is empty, autoLogin is set only when nextInt(10) returns 0,
        // and it is cleared in every other case.
        if (header[2].equals("") && MathUtil.randomInt(10) == 0) {
            DialogManager.setWaiting(true);
            autoLogin = true;
        } else {
            autoLogin = false;
        }
        // The second-to-last header field is shown as a notice, with loading kept on, when it is
        // non-empty and the header has more than four fields.
        if (!header[header.length - 2].equals("") && header.length > 4) {
            DialogManager.setWaiting(true);
            DialogManager.showMessage((byte) 2, header[header.length - 2], (byte) 1);
        }
        TimeUtil.parseInt(header[header.length - 1]);

        String[] areas = new String[0];
        if (!lines[1].equals("")) {
            areas = TextUtil.splitString(lines[1], "`", false);
        }
        // 前三个分组固定为最近、推荐、全部
        final String[] groupNames = new String[]{"最近", "推荐", "全部"};
        // Group indexes 0 to 2 are the fixed groups with ids "1", "2" and "3". Real areas from the
        // area line start at index 3, so 2 areas give 5 groups.
        final int areaCount = areas.length + 3;
        areaIds = new String[areaCount];
        menuLabels = new String[areaCount];
        areaStates = new byte[areaCount];
        for (int i = 0; i < areaCount; ++i) {
            if (i < 3) {
                areaIds[i] = (i + 1) + "";
                menuLabels[i] = groupNames[i];
                areaStates[i] = 0;
            } else {
                final String areaName = areas[i - 3];
                final String[] areaFields = TextUtil.splitString(areaName, ":", true);
                areaIds[i] = areaFields[0];
                menuLabels[i] = areaFields[1];
                // -100 marks a real area whose state has not yet been set by onServerList.
                areaStates[i] = -100;
            }
        }

        // The reply has a header line, an area line, one line per server, then a trailing line, so
        // servers are lines 2 to length-2. For example, 6 lines give 3 servers on lines 2, 3 and
        // 4.
        final int realServerCount = lines.length - 3;
        final String[] serverAreaIds = new String[realServerCount];
        final String[] serverNames = new String[realServerCount];
        final String[] serverIds = new String[realServerCount];
        final String[] serverTitles = new String[realServerCount];
        final String[] serverAddresses = new String[realServerCount];
        final String[] serverResourceParts = new String[realServerCount];
        final int[] serverPointers = new int[realServerCount];
        final int[] serverMinVersions = new int[realServerCount];
        final int[] serverLatestVersions = new int[realServerCount];
        final byte[] serverRedPointers = new byte[realServerCount];
        final String[] serverIcons = new String[realServerCount];
        final byte[] serverStates = new byte[realServerCount];

        final int[] groupCounts = new int[areaCount];
        for (int i = 0; i < realServerCount; ++i) {
            final String areaServer = lines[i + 2];
            // Each server row needs at least twelve backtick fields: area id, name, title,
            // address, resource path and URLs, pointer, minimum version, red pointer, icon, state,
            // latest version and server id.
            final String[] serverFields = TextUtil.splitString(areaServer, "`", true);
            serverAreaIds[i] = serverFields[0];
            serverNames[i] = serverFields[1];
            // 找不到所属分区的服务器归入“全部”
            int group = 2;
            for (int j = 0; j < areaIds.length; ++j) {
                if (areaIds[j].equals(serverAreaIds[i])) {
                    group = j;
                    break;
                }
            }
            ++groupCounts[group];
            serverTitles[i] = serverFields[2];
            serverAddresses[i] = serverFields[3];
            serverResourceParts[i] = serverFields[4];
            serverPointers[i] = TimeUtil.parseInt(serverFields[5]);
            serverMinVersions[i] = TimeUtil.parseInt(serverFields[6]);
            serverRedPointers[i] = (byte) TimeUtil.parseInt(serverFields[7]);
            serverIcons[i] = serverFields[8];
            serverStates[i] = (byte) TimeUtil.parseInt(serverFields[9]);
            serverLatestVersions[i] = TimeUtil.parseInt(serverFields[10]);
            serverIds[i] = serverFields[11];
        }

        LoginScreen.serverNames = new String[areaCount][];
        LoginScreen.serverIds = new String[areaCount][];
        LoginScreen.areaServerTitles = new String[areaCount][];
        LoginScreen.areaServerAddresses = new String[areaCount][];
        LoginScreen.areaServerStates = new byte[areaCount][];
        LoginScreen.areaServerMinVersions = new int[areaCount][];
        LoginScreen.areaServerLatestVersions = new int[areaCount][];
        LoginScreen.areaServerIcons = new String[areaCount][];
        LoginScreen.areaServerRedPointers = new byte[areaCount][];
        LoginScreen.areaServerResourcePaths = new String[areaCount][];
        LoginScreen.areaServerUrls = new String[areaCount][][];
        LoginScreen.areaServerPointers = new int[areaCount][];
        final String areaServerManifestPath = "/game/" + Platform.getChannelId();
        for (int l = 0; l < areaCount; ++l) {
            LoginScreen.serverNames[l] = new String[groupCounts[l]];
            LoginScreen.serverIds[l] = new String[groupCounts[l]];
            LoginScreen.areaServerTitles[l] = new String[groupCounts[l]];
            LoginScreen.areaServerAddresses[l] = new String[groupCounts[l]];
            LoginScreen.areaServerStates[l] = new byte[groupCounts[l]];
            LoginScreen.areaServerMinVersions[l] = new int[groupCounts[l]];
            LoginScreen.areaServerLatestVersions[l] = new int[groupCounts[l]];
            LoginScreen.areaServerIcons[l] = new String[groupCounts[l]];
            LoginScreen.areaServerRedPointers[l] = new byte[groupCounts[l]];
            LoginScreen.areaServerResourcePaths[l] = new String[groupCounts[l]];
            LoginScreen.areaServerUrls[l] = new String[groupCounts[l]][];
            LoginScreen.areaServerPointers[l] = new int[groupCounts[l]];
            int index = 0;
            for (int m = 0; m < realServerCount; ++m) {
                // Servers are copied in reply order, so within a group they keep the order the
                // server sent them.
                if (serverAreaIds[m].equals(areaIds[l])) {
                    LoginScreen.serverNames[l][index] = serverNames[m];
                    LoginScreen.areaServerTitles[l][index] = serverTitles[m];
                    LoginScreen.areaServerAddresses[l][index] = serverAddresses[m];
                    LoginScreen.areaServerStates[l][index] = serverStates[m];
                    LoginScreen.areaServerMinVersions[l][index] = serverMinVersions[m];
                    LoginScreen.areaServerLatestVersions[l][index] = serverLatestVersions[m];
                    LoginScreen.areaServerIcons[l][index] = serverIcons[m];
                    LoginScreen.areaServerRedPointers[l][index] = serverRedPointers[m];
                    final String resourcePart = serverResourceParts[m];
                    // The resource field is split on "Y". The first part is the resource path and
                    // any further parts become the URL list. With no extra parts, the two default
                    // paths under /game/<channel id> are used.
                    final String[] resourceParts = TextUtil.splitString(resourcePart, "Y", true);
                    LoginScreen.areaServerResourcePaths[l][index] = resourceParts[0];
                    if (resourceParts.length > 1) {
                        LoginScreen.areaServerUrls[l][index] = new String[resourceParts.length - 1];
                        for (int n = 0; n < resourceParts.length - 1; ++n) {
                            LoginScreen.areaServerUrls[l][index][n] = resourceParts[n + 1];
                        }
                    } else {
                        LoginScreen.areaServerUrls[l][index] = new String[]{
                                areaServerManifestPath + "/res/",
                                areaServerManifestPath + "/other/"};
                    }

                    LoginScreen.areaServerPointers[l][index] = serverPointers[m];
                    LoginScreen.serverIds[l][index] = serverIds[m];
                    ++index;
                }
            }
        }

        AccountStore.refreshHistory();
        final String lastLine = lines[lines.length - 1];
        if (lastLine != null && !lastLine.equals("") && TimeUtil.isNumber(lastLine)) {
            TimeUtil.parseInt(lastLine);
        }

        // loginRequestPending stays true from sendLoginRequest until the server list has been
        // parsed here.
        loginRequestPending = false;
        selectFirstServer();
        if (lastSelectedServer.equals("")) {
            lastSelectedServer = "无";
        }
        ConnectionConfig.setAddress(currentAddress);
        // currentServerState 0 switches straight to currentAddress and asks for the character.
        // Codes 1 and 2 report the recent server as under maintenance or full, and reopen server
        // choice with state 3 and stage 5. Any other value requests the role list.
        if (LoginScreen.currentServerState != 0) {
            if (LoginScreen.currentServerState == 1) {
                DialogManager.showMessage((byte) 0, "您最近登录的" + currentServerTitle + "正在维护，请稍候再试或尝试其他服务器。", (byte) 0);
                initLayout();
                chooseRoleStage = 3;
                state = 5;
            } else if (LoginScreen.currentServerState == 2) {
                DialogManager.showMessage((byte) 0, "您最近登录的" + currentServerTitle + "已人满为患，请稍候再试或尝试其他服务器。", (byte) 0);
                initLayout();
                chooseRoleStage = 3;
                state = 5;
            } else {
                chooseRoleMode = 0;
                sendLoginBaseInfo(PassportManager.getAccount(), PassportManager.getPassword(), Platform.getChannelId());
                DialogManager.showMessage((byte) 1, "请求角色信息。。。", (byte) 0);
            }
        } else {
            ConnectionConfig.address = currentAddress;
            DialogManager.showMessage((byte) 1, "请求转服中角色信息...", (byte) 0);
            requestCharacterInfo(currentServerId);
        }

        // This runs on every branch above. The password is stored only when remember password is
        // ticked; otherwise an empty string is stored.
        AccountStore.save(account, (rememberPassword) ? password : "", accountSuffix, rememberPassword);
    }

    private static void setAreaFlags(int areaState) {
        // The loop starts at 3 so the fixed groups 最近, 推荐 and 全部 keep their state.
        for (int s = 3; s < areaStates.length; ++s) {
            areaStates[s] = (byte) areaState;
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

        final String[] lines = TextUtil.splitString(result, "\n", true);
        final int realServerCount = (lines == null) ? 0 : lines.length;
        final String[] serverAreaIds = new String[realServerCount];
        final String[] serverNames = new String[realServerCount];
        final String[] serverIds = new String[realServerCount];
        final String[] serverTitles = new String[realServerCount];
        final String[] serverAddresses = new String[realServerCount];
        final String[] serverResourceParts = new String[realServerCount];
        final int[] serverPointers = new int[realServerCount];
        final int[] serverMinVersions = new int[realServerCount];
        final int[] serverLatestVersions = new int[realServerCount];
        final byte[] serverRedPointers = new byte[realServerCount];
        final String[] serverIcons = new String[realServerCount];
        final byte[] serverStates = new byte[realServerCount];
        // This needs areaIds and the outer area arrays from an earlier onLoginReply.
        final int[] groupCounts = new int[areaIds.length];

        for (int j = 0; j < realServerCount; ++j) {
            final String[] serverFields = TextUtil.splitString(lines[j], "`", true);
            serverAreaIds[j] = serverFields[0];
            serverNames[j] = serverFields[1];
            // 找不到所属分区的服务器归入“全部”
            int group = 2;
            for (int i = 0; i < areaIds.length; ++i) {
                if (areaIds[i].equals(serverAreaIds[j])) {
                    group = i;
                    break;
                }
            }
            ++groupCounts[group];
            serverTitles[j] = serverFields[2];
            serverAddresses[j] = serverFields[3];
            serverResourceParts[j] = serverFields[4];
            serverPointers[j] = TimeUtil.parseInt(serverFields[5]);
            serverMinVersions[j] = TimeUtil.parseInt(serverFields[6]);
            serverRedPointers[j] = (byte) TimeUtil.parseInt(serverFields[7]);
            serverIcons[j] = serverFields[8];
            serverStates[j] = (byte) TimeUtil.parseInt(serverFields[9]);
            serverLatestVersions[j] = TimeUtil.parseInt(serverFields[10]);
            serverIds[j] = serverFields[11];
        }

        final String areaServerManifestPath = "/game/" + Platform.getChannelId();
        for (int l = 0; l < areaIds.length; ++l) {
            int index = 0;
            for (int m = 0; m < realServerCount; ++m) {
                if (serverAreaIds[m].equals(areaIds[l])) {
                    // Arrays are allocated only for a group that has none yet. Existing ones are
                    // kept and overwritten from index 0, so they must hold at least groupCounts[l]
                    // entries.
                    if (LoginScreen.serverNames[l] == null || LoginScreen.serverNames[l].length <= 0) {
                        LoginScreen.serverNames[l] = new String[groupCounts[l]];
                        LoginScreen.serverIds[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerTitles[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerAddresses[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerStates[l] = new byte[groupCounts[l]];
                        LoginScreen.areaServerMinVersions[l] = new int[groupCounts[l]];
                        LoginScreen.areaServerLatestVersions[l] = new int[groupCounts[l]];
                        LoginScreen.areaServerIcons[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerRedPointers[l] = new byte[groupCounts[l]];
                        LoginScreen.areaServerResourcePaths[l] = new String[groupCounts[l]];
                        LoginScreen.areaServerUrls[l] = new String[groupCounts[l]][];
                        LoginScreen.areaServerPointers[l] = new int[groupCounts[l]];
                    }

                    LoginScreen.serverNames[l][index] = serverNames[m];
                    LoginScreen.areaServerTitles[l][index] = serverTitles[m];
                    LoginScreen.areaServerAddresses[l][index] = serverAddresses[m];
                    LoginScreen.areaServerStates[l][index] = serverStates[m];
                    LoginScreen.areaServerMinVersions[l][index] = serverMinVersions[m];
                    LoginScreen.areaServerLatestVersions[l][index] = serverLatestVersions[m];
                    LoginScreen.areaServerIcons[l][index] = serverIcons[m];
                    LoginScreen.areaServerRedPointers[l][index] = serverRedPointers[m];
                    final String resourcePart = serverResourceParts[m];
                    final String[] resourceParts = TextUtil.splitString(resourcePart, "Y", true);
                    LoginScreen.areaServerResourcePaths[l][index] = resourceParts[0];
                    if (resourceParts.length > 1) {
                        LoginScreen.areaServerUrls[l][index] = new String[resourceParts.length - 1];
                        for (int n = 0; n < resourceParts.length - 1; ++n) {
                            LoginScreen.areaServerUrls[l][index][n] = resourceParts[n + 1];
                        }
                    } else {
                        LoginScreen.areaServerUrls[l][index] = new String[]{
                                areaServerManifestPath + "/res/",
                                areaServerManifestPath + "/other/"};
                    }

                    LoginScreen.areaServerPointers[l][index] = serverPointers[m];
                    LoginScreen.serverIds[l][index] = serverIds[m];
                    ++index;
                }
            }
        }
        resetServerList();
    }

    private static void sendRegisterRequest(final String username,
            final String password, final String repeatPassword,
            final String verifyCode, final int quick) {
        final String cType = "cType=" + Platform.getClientType();
        // A quick registration adds target 4 to the requested targets.
        final String target = quick == 1 ? "1,3,4,91" : "1,3,91";
        final String channelId = Platform.getChannelId();
        final String gameKey = "diwang.sanguo";
        final StringBuffer sb = new StringBuffer();
        sb.append("system/user/register.action?");
        sb.append("username=").append(TimeUtil.encodeUrl(username));
        sb.append("&").append("password=").append(TimeUtil.encodeUrl(password));
        sb.append("&").append("repeatPassword=").append(TimeUtil.encodeUrl(repeatPassword));
        sb.append("&").append("channelId=").append(channelId);
        sb.append("&").append("source=").append(gameKey);
        sb.append("&").append("quick=").append(quick);

        String clientTypeParam = cType;
        if (clientTypeParam != null) {
            if (!clientTypeParam.startsWith("&")) {
                clientTypeParam = "&" + clientTypeParam;
            }
            sb.append(clientTypeParam);
        }
        sb.append("&target=").append(target);
        PassportManager.scheduleLogin(51, sb.toString());
    }

    public static void onRegisterReply(final String result) {

        // -1 means the name exists, -8 means registration is closed and -9 is any other error.
        // Each one is shown and handling stops here.
        if (result.equals("-1")) {
            registerHint = "注册失败，用户名已存在。";
            TimeUtil.log("注册失败，用户名已存在。");
            DialogManager.showMessage((byte) 0, "注册失败，用户名已存在。", (byte) 1);
            return;
        } else if (result.equals("-8")) {
            registerHint = "注册失败，注册已关闭。";
            TimeUtil.log("注册失败，注册已关闭。");
            DialogManager.showMessage((byte) 0, "注册失败，注册已关闭。", (byte) 1);
            return;
        } else if (result.equals("-9")) {
            registerHint = "注册失败，其它错误。";
            TimeUtil.log("注册失败，其它错误。");
            DialogManager.showMessage((byte) 0, "注册失败，其它错误。。", (byte) 1);
            return;
        }
        nameInvalid = true;

        TimeUtil.log("注册成功");

        // A success reply is the session id, the account name and optionally a password. Without
        // the third field, registerPassword is used.
        final String[] fields = TextUtil.splitString(result, "`", true);
        PassportManager.setAccount(fields[0]);
        accountName = fields[1];
        if (fields.length >= 3) {
            accountPassword = fields[2];
        } else {
            accountPassword = registerPassword;
        }
        DialogManager.setWaiting(false);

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
        DialogManager.showMessage((byte) 1, "通行证登入，请稍候...", (byte) 0);
        // The timeout grows with the number of addresses: 3 addresses give (3 + 1) * 30000 =
        // 120000.
        DialogManager.setTimeout((ConnectionConfig.urlList.length + 1) * 30000);
        sendLoginRequest();
    }

	/**
	 * A reply of "1" means success. The new password, passwordValues[1], must be copied before the
	 * array is replaced, or it is lost.
	 */
	public static void onPasswordChanged(String reply)
	{
		if(reply.equals("1"))
		{
			menuStep = 8;
			DialogManager.showMessage((byte)0, "\u4FEE\u6539\u5BC6\u7801\u6210\u529F", (byte)0);
			DialogManager.setWaiting(false);
			for(int i = 0; i < 3; i++)
				InputHandler.resetText(passwordFieldKeys[i]);

			password = passwordValues[1];
			passwordValues = (new String[] {
				"", "", ""
			});
		} else
		{
			DialogManager.showMessage((byte)0, "\u4FEE\u6539\u5BC6\u7801\u5931\u8D25", (byte)0);
		}
	}

	/**
	 * "-1" means failure. Only the success path clears the waiting flag.
	 */
	public static void onTextFetched(String reply)
	{
		if(reply.equals("-1"))
		{
			DialogManager.showMessage("\u83B7\u53D6\u5931\u8D25!");
			return;
		} else
		{
			DialogManager.setWaiting(false);
			menuStep = 4;
			InfoBox.show(reply,0);
			return;
		}
	}

	public static void onInfoFetched(String reply)
	{
		DialogManager.setWaiting(false);
		if(reply.equals("-1"))
		{
			DialogManager.showMessage("\u4FE1\u606F\u83B7\u53D6\u5931\u8D25!");
			return;
		} else
		{
			phase = 3;
			InfoBox.show(reply,0);
			busy = true;
			return;
		}
	}

	private static void requestBulletinList(int page)
	{
		PassportManager.scheduleLogin(57, new StringBuffer().append("common/bulletin/list.action?session=").append(PassportManager.getAccount()).append("&currentPage=").append(page).append("&target=1,2,3,4,5,7,8,9,10,11,91").toString());
	}

	/**
	 * Lines are split on "\n" and fields on "`". Every line but the last is a bulletin with id,
	 * priority, start time, end time, title and flag, so each non-empty line needs at least six
	 * fields. A reply of 3 lines gives 2 bulletins. Non-numeric priority or flag fields leave the
	 * fresh array's 0.
	 */
	public static void onBulletinList(String reply)
	{
		String fields[] = TextUtil.splitString(reply, "`", true);
		// A leading "-" is checked before parsing, so only negative-looking first fields are
		// treated as an error. The message is then in field 1.
		if(fields[0].startsWith("-") && TimeUtil.parseInt(fields[0]) < 0)
		{
			DialogManager.showMessage((byte)0, fields[1], (byte)0);
			initLoginScreen();
			return;
		}
		int i;
		String lines[] = TextUtil.splitString(reply, "\n", true);
		bulletinCount = lines.length - 1;
		bulletinIds = new String[bulletinCount];
		bulletinPriorities = new int[bulletinCount];
		bulletinStartTimes = new String[bulletinCount];
		bulletinEndTimes = new String[bulletinCount];
		bulletinTitles = new String[bulletinCount];
		bulletinContents = new String[bulletinCount];
		bulletinFlags = new byte[bulletinCount];
		for(i = 0; i < bulletinCount; i++)
		{
			String bulletinFields[] = TextUtil.splitString(lines[i], "`", true);
			if(bulletinFields.length > 0)
			{
				bulletinIds[i] = bulletinFields[0];
				if(TimeUtil.isNumber(bulletinFields[1]))
					bulletinPriorities[i] = TimeUtil.parseInt(bulletinFields[1]);
				bulletinStartTimes[i] = bulletinFields[2];
				bulletinEndTimes[i] = bulletinFields[3];
				bulletinTitles[i] = bulletinFields[4];
				if(TimeUtil.isNumber(bulletinFields[5]))
					bulletinFlags[i] = (byte)TimeUtil.parseInt(bulletinFields[5]);
			} else
			{
				bulletinIds[i] = "";
				bulletinPriorities[i] = 0;
				bulletinStartTimes[i] = "";
				bulletinEndTimes[i] = "";
				bulletinTitles[i] = "";
				bulletinFlags[i] = 0;
			}
		}

		// the last line holds the paging data
		fields = TextUtil.splitString(lines[lines.length - 1], "`", true);
		if(TimeUtil.isNumber(fields[0]))
			TimeUtil.parseInt(fields[0]);
		// Field 1 is the current page and field 3 the page count.
		if(TimeUtil.isNumber(fields[1]))
			bulletinPage = TimeUtil.parseInt(fields[1]);
		if(TimeUtil.isNumber(fields[2]))
			TimeUtil.parseInt(fields[2]);
		if(TimeUtil.isNumber(fields[3]))
			bulletinPageCount = TimeUtil.parseInt(fields[3]);
	}

	private static void requestBulletin(String bulletinId)
	{
		PassportManager.scheduleLogin(58, new StringBuffer().append("common/bulletin/read.action?session=").append(PassportManager.getAccount()).append("&bulletinId=").append(bulletinId).append("&target=1,6,91").toString());
	}

	/**
	 * The reply is "bulletinId`content". The content is cached in the slot whose id matches, so
	 * the bulletin list must already be loaded.
	 */
	public static void onBulletinContent(String reply)
	{
		String fields[] = TextUtil.splitString(reply, "`", true);
		if(fields[0].startsWith("-") && TimeUtil.parseInt(fields[0]) < 0)
		{
			DialogManager.showMessage((byte)0, fields[1], (byte)0);
			return;
		}
		int index;
		fields = TextUtil.splitString(reply, "`", true);
		String bulletinId = fields[0];
		index = AccountStore.indexOf(bulletinIds, bulletinId);
		bulletinContents[index] = fields[1];
		menuStep = 10;
		InfoBox.show(bulletinContents[index],0);
		DialogManager.setWaiting(false);
	}

	private static void requestCharacterInfo(String serverKey)
	{
		// The key is kept so the character reply can be tied to the server that was asked.
		transferSourceServer = serverKey;
		transferRoleId = -1L;
		PassportManager.scheduleLogin(101, new StringBuffer().append("/getCharacterInfo?session=").append(PassportManager.getAccount()).append("&channel=").append(Platform.getChannel()).append("&serverKey=").append(serverKey).toString());
	}

	/**
	 * Reply layout is "1`count`(id`name`level`portrait)×count`n`serverId×n", read with a cursor
	 * starting at field 1. Server ids not found in serverIds[2] are dropped, and roleIndexes
	 * keeps only the matched positions.
	 */
	public static void onCharacterInfo(String reply)
	{
		String fields[] = TextUtil.splitString(reply, "`", true);
		if(fields != null && fields.length > 0)
		{
			int cursor = 1;
			if(fields[0].equals("1"))
			{
				int roleCount = TimeUtil.parseInt(fields[cursor++]);
				roleIds = new long[roleCount];
				transferRoleNames = new String[roleCount];
				transferRolePortraits = new int[roleCount];
				transferRoleLevels = new byte[roleCount];
				itemStrings = new String[roleCount];
				itemTags = new String[roleCount];
				for(int i = 0; i < roleCount; i++)
				{
					roleIds[i] = TimeUtil.parseLong(fields[cursor++]);
					transferRoleNames[i] = fields[cursor++];
					// The level is read before the portrait because that is the field order on the
					// wire.
					transferRoleLevels[i] = (byte)TimeUtil.parseInt(fields[cursor++]);
					transferRolePortraits[i] = TimeUtil.parseInt(fields[cursor++]);
					itemStrings[i] = null;
					itemTags[i] = null;
				}

				// Two passes over the server ids: the first counts matches so roleIndexes gets
				// its exact size, the second fills it. For example, with 3 ids of which 2 match,
				// the array holds 2 indexes.
				int serverCount = TimeUtil.parseInt(fields[cursor++]);
				int matchCount = 0;
				String serverKeys[] = new String[serverCount];
				for(int i = 0; i < serverCount; i++)
				{
					String serverKey = fields[cursor++];
					serverKeys[i] = serverKey;
					for(int j = 0; j < serverIds[2].length; j++)
						if(serverKey.equals(serverIds[2][j]))
						{
							matchCount++;
							break;
						}

				}

				roleIndexes = new int[matchCount];
				int matched = 0;
				for(int i = 0; i < serverCount; i++)
				{
					for(int j = 0; j < serverIds[2].length; j++)
						if(serverKeys[i].equals(serverIds[2][j]))
						{
							roleIndexes[matched++] = j;
							break;
						}

				}

				initChallengeLayout();
				state = 9;
				DialogManager.setWaiting(false);
				return;
			}
			if(fields.length == 1)
				DialogManager.showMessage((byte)0, "\u8BF7\u6C42\u8F6C\u670D\u89D2\u8272\u5931\u8D25!\u8BF7\u91CD\u65B0\u5C1D\u8BD5", (byte)0);
			else
				DialogManager.showMessage((byte)0, fields[1], (byte)0);
			// On failure the screen returns to state 5 at chooseRoleStage 3, unless it is already
			// in state 5.
			if(state != 5)
			{
				initLayout();
				chooseRoleStage = 3;
				state = 5;
			}
		} else
		{
			DialogManager.showMessage((byte)0, "\u8BF7\u6C42\u8F6C\u670D\u4E2D\u7684\u89D2\u8272\u5931\u8D25!\u8BF7\u91CD\u65B0\u5C1D\u8BD5", (byte)0);
			if(state != 5)
			{
				initLayout();
				chooseRoleStage = 3;
				state = 5;
			}
		}
	}

	/**
	 * The reply opens with a result byte and a session key. Only the relogin and role-list results
	 * store the key. The login is saved only for results 0 and role list, and the password is
	 * saved only while rememberPassword is set. The reader is closed on every path.
	 */
	public static void onAccountLogin(byte data[])
	{
		String readerKey = "accountLogin";
		DataReader.openReader(data, readerKey);
		byte result = DataReader.readByte(readerKey);
		long sessionKey = DataReader.readLong(readerKey);
		DialogManager.setWaiting(false);
		if(result == resultRelogin)
		{
			GameStateMachine.setState(-2);
			GameConnection.setSessionKey(sessionKey);
		} else
		if(result == 0)
		{
			GameConnection.send((short)4100, buildGameLoginPacket());
			AccountStore.save(account, rememberPassword ? password : "", accountSuffix, rememberPassword);
		} else
		if(result == resultRoleList)
		{
			AccountStore.save(account, rememberPassword ? password : "", accountSuffix, rememberPassword);
			GameConnection.setSessionKey(sessionKey);
			accountKeys = new long[2][];
			roleTitles = new String[2][];
			roleNames = new String[2][];
			roleCountries = new String[2][];
			roleTypes = new byte[2][];
			roleLevels = new int[2][];
			for(int group = 0; group < 2; group++)
			{
				// Each of the two groups starts with a signed count byte, so a group holds at most
				// 127 roles. Per role the fields are id, name, title, country, type byte and level
				// short, in that order. Name comes before title here even though the arrays are
				// declared the other way round.
				byte count = DataReader.readByte(readerKey);
				accountKeys[group] = new long[count];
				roleTitles[group] = new String[count];
				roleNames[group] = new String[count];
				roleCountries[group] = new String[count];
				roleTypes[group] = new byte[count];
				roleLevels[group] = new int[count];
				for(int i = 0; i < count; i++)
				{
					accountKeys[group][i] = DataReader.readLong(readerKey);
					roleNames[group][i] = DataReader.readString(readerKey);
					roleTitles[group][i] = DataReader.readString(readerKey);
					roleCountries[group][i] = DataReader.readString(readerKey);
					roleTypes[group][i] = DataReader.readByte(readerKey);
					roleLevels[group][i] = DataReader.readShort(readerKey);
				}

			}

		} else
		if(result == resultChooseCountry)
		{
			countryMode = 1;
			DialogManager.showMessage((byte)1, "\u8BF7\u6C42\u56FD\u5BB6\u6570\u636E", (byte)0);
			requestCountries(1, 3);
		} else
		if(result == resultRejected)
		{
			DialogManager.showMessage((byte)0, RoleManager.messages[8], (byte)0);
		} else
		if(result == resultBlocked)
		{
			DialogManager.showMessage((byte)0, RoleManager.messages[9], (byte)0);
		} else
		if(result == resultServerText)
		{
			DialogManager.showMessage((byte)0, DataReader.readString(readerKey), (byte)0);
		} else
		if(result != resultQuiet)
		{
			DialogManager.showMessage((byte)0, RoleManager.messages[10], (byte)0);
		}
		DataReader.closeReader(readerKey);
	}

	/**
	 * The packet is a single long, -1.
	 */
	private static byte[] buildGameLoginPacket()
	{
		byte packet[] = null;
		String writerKey = "gameLogin";
		DataReader.openWriter("gameLogin");
		DataReader.writeLong(writerKey, -1L);
		packet = DataReader.toByteArray(writerKey);
		DataReader.closeWriter(writerKey);
		return packet;
	}

	private static void requestCountries(int j2, int k2)
	{
		String writerKey = "reqNormalCountry";
		DataReader.openWriter("reqNormalCountry");
		DataReader.writeShort(writerKey, (short)1);
		DataReader.writeByte(writerKey, (byte)3);
		byte packet[] = DataReader.toByteArray(writerKey);
		DataReader.closeWriter(writerKey);
		GameConnection.send((short)5158, packet);
	}

	/**
	 * The first byte is consumed before Navigator parses the rest. Slot 1 of Navigator is copied
	 * into this screen's own arrays.
	 */
	public static void onCountryList(String readerKey)
	{
		DataReader.readByte(readerKey);
		Navigator.load(1, readerKey);
		countryKeys = new String[Navigator.ids[1].length];
		countryIdValues = new long[Navigator.ids[1].length];
		countryListNames = new String[Navigator.names[1].length];
		countryLabels = new String[Navigator.descriptions[1].length];
		countryTypes = new byte[Navigator.types[1].length];
		countryIcons = new short[Navigator.icons[1].length];
		for(int i = 0; i < Navigator.ids[1].length; i++)
		{
			countryKeys[i] = Navigator.keys[1][i];
			countryIdValues[i] = Navigator.ids[1][i];
			countryListNames[i] = Navigator.names[1][i];
			countryLabels[i] = Navigator.descriptions[1][i];
			countryTypes[i] = Navigator.types[1][i];
			countryIcons[i] = Navigator.icons[1][i];
		}

		DialogManager.setWaiting(false);
		state = 6;
		setSize(360, panelHeight);
		// countryAlliances is cleared so onCountryInfo reallocates its arrays for the new list.
		serverCountryNames = null;
		countryAlliances = null;
		serverCountryNames = countryListNames;
		if(serverCountryNames.length >= 1)
		{
			// The default country name is preselected. If it is not in the list, index 0 is used.
			int selected = 0;
			for(int i = 0; i < serverCountryNames.length; i++)
				if(serverCountryNames[i].equals(presetCountryName))
				{
					selected = i;
					break;
				}

			int size;
			int matchCount;
			if(serverCountryNames.length > knownCountryNames.length)
				size = knownCountryNames.length;
			else
				size = serverCountryNames.length;
			// countryIds maps each matched server country to its index in knownCountryNames and
			// countryImageIds. It is sized to the shorter of the two lists.
			int matches[] = new int[size];
			matchCount = 0;
			for(int i = 0; i < serverCountryNames.length; i++)
			{
				for(int j = 0; j < knownCountryNames.length; j++)
				{
					if(i >= knownCountryNames.length)
						break;
					if(!serverCountryNames[i].equals(knownCountryNames[j]))
						continue;
					matches[matchCount] = j;
					matchCount++;
					break;
				}

			}

			// When no server country matches a known name, the screen leaves to state 3.
			if(matchCount == 0)
			{
				DialogManager.showMessage((byte)0, "\u56FD\u5BB6\u5217\u8868\u83B7\u53D6\u5931\u8D25", (byte)0);
				initCreateRole();
				state = 3;
			} else
			{
				countryIds = matches;
				countryListState = 1;
				int imageHeight = ImageDrawer.getHeight(4419, 0);
				ImageDrawer.loadImage(4419, 0);
				int rectHeight;
				// The list takes 3/5 of the panel height, but never less than 7 rows plus the
				// dialog height. With height 240 that is 144, unless the rows need more.
				if((rectHeight = 3 * panelHeight / 5) < 7 * (TextMetrics.getFontHeight() + 5) + DialogManager.getStyleHeight(4))
					rectHeight = 7 * (TextMetrics.getFontHeight() + 5) + DialogManager.getStyleHeight(4);
				// The leftover height is split into four gaps. For example, (240 - 144 - 30 button
				// - 20 image) / 4 = 11.
				countrySpacing = (panelHeight - rectHeight - buttonHeight - imageHeight) / 4;
				countryListRect = (new short[] {
					(short)(panelX + panelMargin), (short)(panelY + 2 * countrySpacing + imageHeight), (short)(panelWidth - 2 * panelMargin), (short)rectHeight
				});
				ListSelector.create(countryLabelKey);
				ListSelector.setBounds(countryLabelKey, countryListRect);
				for(int i = 0; i < countryIds.length; i++)
					ListSelector.addTab(countryLabelKey, countryImageIds[countryIds[i]], null);

				FocusManager.createGroup(countryListKey, true);
				FocusManager.clear(countryListKey);
				ButtonRenderer.createButton("countrychoose", 28, 5979, 5979, "\u9009\u62E9", buttonWidth);
				// The two buttons sit with three equal gaps of (width - 2*buttonWidth)/3. With
				// width 360 and buttonWidth 100, each gap is 53.
				FocusManager.addButton(countryListKey, "countrychoose", panelX + (panelWidth - 2 * buttonWidth) / 3, panelY + panelHeight - countrySpacing - buttonHeight);
				ButtonRenderer.createButton("countryreturn", 28, 4415, 4415, "\u8FD4\u56DE", buttonWidth);
				FocusManager.addButton(countryListKey, "countryreturn", (panelX + panelWidth) - buttonWidth - (panelWidth - 2 * buttonWidth) / 3, panelY + panelHeight - countrySpacing - buttonHeight);
				countryInfoPending = true;
				ListSelector.setSelected(countryLabelKey, selected);
				requestCountryInfo(countryIdValues[ListSelector.getSelected(countryLabelKey)],null, 1);
			}
		} else
		{
			DialogManager.showMessage((byte)0, "\u56FD\u5BB6\u5217\u8868\u83B7\u53D6\u5931\u8D25", (byte)0);
			initCreateRole();
			state = 3;
		}
	}

	private static void requestCountryInfo(long countryId, String text, int flag)
	{
		String writerKey = "reqCountryInfo";
		DataReader.openWriter("reqCountryInfo");
		DataReader.writeByte(writerKey, (byte)0);
		DataReader.writeLong(writerKey, countryId);
		DataReader.writeByte(writerKey, (byte)1);
		byte packet[] = DataReader.toByteArray(writerKey);
		DataReader.closeWriter(writerKey);
		GameConnection.send((short)4106, packet);
	}

	/**
	 * The per-country arrays are allocated on the first reply after a new list and sized by
	 * serverCountryNames. The slot is picked by country name, and a name that is not found writes
	 * slot 0. A nonzero error shows an alert after the data is stored.
	 */
	public static void onCountryInfo(String readerKey, int error)
	{
		if(countryAlliances == null)
		{
			countryAlliances = new String[serverCountryNames.length];
			countryIconKeys = new String[serverCountryNames.length];
			countryInfoLeaders = new String[serverCountryNames.length];
			announcements = new String[serverCountryNames.length];
			countryScales = new String[serverCountryNames.length];
			countryEfficiency = new int[serverCountryNames.length];
			countryRanks = new int[serverCountryNames.length];
			countryTechs = new short[serverCountryNames.length];
			countryCities = new short[serverCountryNames.length];
			countryMembers = new int[serverCountryNames.length];
			countryMerits = new long[serverCountryNames.length];
		}
		String alliance = DataReader.readString(readerKey);
		String name = DataReader.readString(readerKey);
		int slot = 0;
		for(int i = 0; i < serverCountryNames.length; i++)
		{
			if(!serverCountryNames[i].equals(name))
				continue;
			slot = i;
			break;
		}

		countryAlliances[slot] = alliance;
		countryIconKeys[slot] = name;
		countryInfoLeaders[slot] = DataReader.readString(readerKey);
		announcements[slot] = DataReader.readString(readerKey);
		countryScales[slot] = DataReader.readString(readerKey);
		countryEfficiency[slot] = DataReader.readInt(readerKey);
		countryRanks[slot] = DataReader.readInt(readerKey);
		countryTechs[slot] = DataReader.readShort(readerKey);
		countryCities[slot] = DataReader.readShort(readerKey);
		countryMembers[slot] = DataReader.readInt(readerKey);
		countryMerits[slot] = DataReader.readLong(readerKey);
		DataReader.readInt(readerKey);
		DataReader.readLong(readerKey);
		if(error != 0)
			DialogManager.showMessage("\u56FD\u5BB6\u4FE1\u606F\u8F7D\u5165\u5931\u8D25!");
	}

	/**
	 * The reply is a result byte and a text. Codes 0 to 4 show fixed messages, and any other code
	 * shows the server text. Success goes straight on to send the login country.
	 */
	public static void onCreatePlayer(byte data[])
	{
		String readerKey = "createPlayer";
		DataReader.openReader(data, readerKey);
		byte result = DataReader.readByte(readerKey);
		String message = DataReader.readString(readerKey);
		if(result == 0)
		{
			DialogManager.showMessage((byte)1, "\u521B\u5EFA\u89D2\u8272\u6210\u529F\uff0C\u9009\u62E9\u767B\u9646\u56FD\u5BB6\u4E2D", (byte)0);
			sendLoginCountry();
		} else
		if(result == 1)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u540D\u4E0D\u9644\u5408\u8981\u6C42", (byte)0);
		else
		if(result == 2)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u540D\u5DF2\u5B58\u5728", (byte)0);
		else
		if(result == 3)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u6570\u5DF2\u8FBE\u4E0A\u9650", (byte)0);
		else
		if(result == 4)
			DialogManager.showMessage((byte)0, "\u521B\u5EFA\u89D2\u8272\u5931\u8D25\uff0C\u672A\u77E5\u9519\u8BEF", (byte)0);
		else
			DialogManager.showMessage((byte)0, message, (byte)0);
		DataReader.closeReader(readerKey);
	}

	/**
	 * The country id is always selectedCountryId.
	 */
	private static void sendLoginCountry()
	{
		DataReader.openWriter("data");
		DataReader.writeLong("data", selectedCountryId);
		byte packet[] = DataReader.toByteArray("data");
		DataReader.closeWriter("data");
		GameConnection.send((short)4107, packet);
	}

	/**
	 * 0 sends the game login. A positive result only shows the text. A negative one also moves to
	 * createRoleStep 5.
	 */
	public static void onEnterGameResult(String readerKey)
	{
		DialogManager.setWaiting(false);
		byte result = DataReader.readByte(readerKey);
		String message = DataReader.readString(readerKey);
		if(result == 0)
		{
			GameConnection.send((short)4100, buildGameLoginPacket());
			DialogManager.showMessage((byte)1, "\u767B\u5F55\u6E38\u620F\u4E2D", (byte)0);
		} else
		if(result > 0)
		{
			DialogManager.showMessage((byte)0, message, (byte)0);
		} else
		if(result < 0)
		{
			DialogManager.showMessage((byte)0, message, (byte)0);
			DialogManager.setWaiting(false);
			busy = true;
			createRoleStep = 5;
		}
	}

	public static void onLoginResult(String readerKey)
	{
		DialogManager.setWaiting(false);
		byte result = DataReader.readByte(readerKey);
		String message = DataReader.readString(readerKey);
		if(result == 0)
		{
			GameConnection.send((short)4100, buildGameLoginPacket());
			DialogManager.showMessage((byte)1, "\u767B\u5F55\u4E2D", (byte)0);
		} else
		{
			DialogManager.showMessage((byte)0, message, (byte)0);
		}
	}

	/**
	 * The three strings are written in argument order.
	 */
	public static void sendLoginBaseInfo(String session, String userId, String channelId)
	{
		String writerKey = "loginBaseinfo";
		DataReader.openWriter("loginBaseinfo");
		DataReader.writeString(writerKey, session);
		DataReader.writeString(writerKey, userId);
		DataReader.writeString(writerKey, channelId);
		byte packet[] = DataReader.toByteArray(writerKey);
		DataReader.closeWriter(writerKey);
		GameConnection.send((short)4099, packet);
	}

/**
 * 角色选择消息
 * [0][角色ID;角色等级;角色名称;类型;文本;Tips]...
 * [100][时间][原因]
 * @param msg
 */
public static void onChooseRoleMessage(String msg){
	DialogManager.waiting =false;
	// The read order is the wire format: error code, reason and server time are always read first,
	// then the fields for that code. Reordering any read shifts every later value.
	byte errorCode = DataReader.readByte( msg);
	String reason = DataReader.readString( msg);
	GameStateMachine.setGameTime( DataReader.readLong( msg));
	long newRoleCountryId = -1;
	String newRoleCountryName = "";
	if (errorCode == 0) {
		roleListLoginTime = DataReader.readLong( msg);
		selectedIndex = DataReader.readByte( msg);
		int n = DataReader.readInt( msg);
		// A negative count becomes zero, so the arrays are empty and the loop is skipped.
		if (n < 0) {
			n = 0;
		}
		entryIds = new long[n];
		entryPortraits = new short[n];
		entryNames = new String[n];
		entryLevels = new byte[n];
		entryCountries = new String[n];
		entryCityTexts = new String[n];

		// Each entry is read as long, short, UTF, byte, UTF, UTF, in that order.
		for (int i = 0; i < n; ++i) {
			entryIds[i] = DataReader.readLong( msg);
			entryPortraits[i] = DataReader.readShort( msg);
			entryNames[i] = DataReader.readString( msg);
			entryLevels[i] = DataReader.readByte( msg);
			entryCountries[i] = DataReader.readString( msg);
			entryCityTexts[i] = DataReader.readString( msg);
		}
	} else if (errorCode == 100) {
		newRoleCountryId = DataReader.readLong( msg);
		newRoleCountryName = DataReader.readString( msg);
	}

	// When chooseRoleMode is 1, the server entry is applied again before the reply is handled.
	// Mode 2 always uses group 0, entry 0. Modes 0 and 1 use the list's current selection in
	// selectedGroup.
	if (chooseRoleMode == 1) {
		if (mode == 2) {
			if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
				applyServerEntry(serverIds[0][0], serverNames[0][0], areaServerTitles[0][0], 0, selectedGroup, mode, areaServerMinVersions[0][0], areaServerLatestVersions[0][0], areaServerAddresses[0][0], areaServerResourcePaths[0][0], areaServerUrls[0][0], areaServerStates[0][0], areaServerIcons[0][0]);
				setSelectedServer(areaServerTitles[0][0], ScrollList.getCurrentIndex( serverListKey), selectedGroup, mode);

			}
		} else if (mode == 0 || mode == 1) {
			int index = ScrollList.getCurrentIndex( serverListKey);
			applyServerEntry(serverIds[selectedGroup][index], serverNames[selectedGroup][index], areaServerTitles[selectedGroup][index], index, selectedGroup, mode, areaServerMinVersions[selectedGroup][index], areaServerLatestVersions[selectedGroup][index], areaServerAddresses[selectedGroup][index], areaServerResourcePaths[selectedGroup][index], areaServerUrls[selectedGroup][index], areaServerStates[selectedGroup][index], areaServerIcons[selectedGroup][index]);
			setSelectedServer(areaServerTitles[selectedGroup][ScrollList.getCurrentIndex( serverListKey)], ScrollList.getCurrentIndex( serverListKey), selectedGroup, mode);
		}
	}

	// If the code is 0 but selectedIndex is out of range, this falls to the last branch and shows
	// the server's reason.
	if (errorCode == 0 && selectedIndex >= 0 && selectedIndex < entryNames.length) {
		defaultRoleName = entryNames[selectedIndex];
		setSelectedRole(roleListLoginTime, entryIds[selectedIndex], entryPortraits[selectedIndex], lastSelectedServer, entryNames[selectedIndex], entryLevels[selectedIndex], entryCountries[selectedIndex], currentServerTitle);
		state = 4;
		startLoginWait();
	} else if (errorCode == 100) {
		// currentServerState is the areaServerStates value from the last applied server entry.
		// Values 0 to 2 show a notice and return to stage 3. Any other value opens role creation
		// with the country the reply names.
		if (currentServerState >= 0 && currentServerState < 3) {
			if (currentServerState == 0) {
				DialogManager.showMessage( (byte)0, "您最近登录的" + currentServerTitle + "已统一，无法建立新角色，请尝试其他服务器", (byte)0);
			} else if (currentServerState == 1) {
				DialogManager.showMessage( (byte)0, "您最近登录的" + currentServerTitle + "正在维护，请稍候再试或尝试其他服务器。", (byte)0);
			} else if (currentServerState == 2) {
				DialogManager.showMessage( (byte)0, "您最近登录的" + currentServerTitle + "已人满为患，请稍候再试或尝试其他服务器。", (byte)0);
			}

			initLayout();
			state = 5;
			chooseRoleStage = 3;
		} else {
			state = 3;
			initCreateRole();
			resetCreateRole();
			selectedServerIndex = currentServerIndex;
			selectedServerMode = currentServerMode;
			createRoleServerTitle = currentServerTitle;
			setCountry(newRoleCountryName, newRoleCountryId);
			randomRoleName();
		}
	} else if (errorCode == 6) {
		state = 8;
		initActivationDialog();
	} else if (errorCode == 7) {
		initLayout();
		state = 5;
		chooseRoleStage = 3;
	} else {
		initLayout();
		state = 5;
		chooseRoleStage = 3;
		// For -104, a local message replaces the server's reason.
		if (errorCode == -104) {
			reason = "版本不匹配，进入区服失败，请重新登录或者选择其他区服";
		}
		DialogManager.showMessage( (byte)0, reason, (byte)0);
	}
}

/**
 * Returns 0 once an entry is applied, or -1 if none is.
 */
private static int selectFirstServer() {
	if (serverNames == null) {
		return -1;
	} else if (serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
		applyServerEntry(serverIds[0][0], serverNames[0][0], areaServerTitles[0][0], 0, 0, 2, areaServerMinVersions[0][0], areaServerLatestVersions[0][0], areaServerAddresses[0][0], areaServerResourcePaths[0][0], areaServerUrls[0][0], areaServerStates[0][0], areaServerIcons[0][0]);
		// This must follow applyServerEntry, which has just set currentServerTitle.
		lastSelectedServer = currentServerTitle;
		return 0;
	} else {
		int i;
		if (serverNames[1] != null) {
			for (i = 0; i < serverNames[1].length; ++i) {
				if (serverNames[1][i] != null && (areaServerStates[1][i] == 3 || areaServerStates[1][i] == 4)) {
					applyServerEntry(serverIds[1][i], serverNames[1][i], areaServerTitles[1][i], i, 1, 0, areaServerMinVersions[1][i], areaServerLatestVersions[1][i], areaServerAddresses[1][i], areaServerResourcePaths[1][i], areaServerUrls[1][i], areaServerStates[1][i], areaServerIcons[1][i]);
					return 0;
				}
			}
		}

		if (serverNames[2] != null) {
			for (i = 0; i < serverNames[2].length; ++i) {
				if (serverNames[2][i] != null && (areaServerStates[2][i] == 3 || areaServerStates[2][i] == 4)) {
					applyServerEntry(serverIds[2][i], serverNames[2][i], areaServerTitles[2][i], i, 2, 0, areaServerMinVersions[2][i], areaServerLatestVersions[2][i], areaServerAddresses[2][i], areaServerResourcePaths[2][i], areaServerUrls[2][i], areaServerStates[2][i], areaServerIcons[2][i]);
					return 0;
				}
			}
		}

		return -1;
	}
}

/**
 * The third argument becomes currentServerTitle and the ninth becomes the host. urls needs at least
 * one element.
 */
private static void applyServerEntry(String serverId, String serverName, String title, int index, int group, int listMode, int minVersion, int latestVersion, String address, String resourcePath, String[] urls, int serverState, String iconName) {
	currentServerId = serverId;
	currentServerTitle = title;
	currentServerIndex = index;
	currentServerGroup = group;
	currentServerMode = listMode;
	currentServerMinVersion = minVersion;
	currentServerLatestVersion = latestVersion;
	currentAddress = address;
	currentResourcePath = resourcePath;
	currentUrls = urls;
	currentServerState = serverState;
	currentIcon = iconName;
	ConnectionConfig.setAddress( address);
	ConnectionConfig.resourcePath = resourcePath;
	ConnectionConfig.setCounter( latestVersion);
	// With fewer than three URLs, scriptUrl keeps its previous value.
	if (urls.length >= 3) {
		DeviceInfo.scriptUrl = urls[2] + "HDScript/";
	}

	ImageDrawer.init( ConnectionConfig.resourcePath, urls[0], 5120);
	ImageDrawer.loadResource( DeviceInfo.resources[DeviceInfo.resourceIndex( 4)]);
}

// Draws the segments leftwards and rightwards from start, then keeps repeating them until the screen width is filled.
private static void scrollRingSegments(int start, int y, short[] segments) {
	int pos = start;

	int w;
	// Example, widths 10 and 20 with start 50: the left pass draws at 30 and 20, and the right
	// pass draws at 50 and 60, ending at 80.
	for (int i = 0; i < 2 * segments.length; ++i) {
		if (i < segments.length) {
			w = ImageDrawer.getWidth( segments[segments.length - 1 - i], 0);
			if (pos >= 0 && pos - w < TimeUtil.getScreenWidth()) {
				ImageDrawer.drawImage( segments[segments.length - 1 - i], pos - w, y, 0);
			}

			pos -= w;
		} else {
			if (i == segments.length) {
				pos = start;
			}

			w = ImageDrawer.getWidth( segments[i - segments.length], 0);
			if (pos < TimeUtil.getScreenWidth() && pos + w >= 0) {
				ImageDrawer.drawImage( segments[i - segments.length], pos, y, 0);
			}

			pos += w;
		}
	}
	int i = 0;
	// Repeats the segments after the right pass until the screen width is filled.
	while (pos<TimeUtil.getScreenWidth()){
		w= ImageDrawer.getWidth( segments[i % segments.length], 0);
		if (pos < TimeUtil.getScreenWidth() && pos + w >= 0) {
			ImageDrawer.drawImage( segments[i % segments.length], pos, y, 0);
		}
		pos+=w;
		++i;}
}

}
