package unnamed;

public final class LoginScreen {
    public static byte state;
    private static short[] buttonBounds;
    private static short[] helpListBounds;
    private static int helpMode;
    private static String[] comListNames;
    private static String[] helpLabels;
    private static short[] codes;
    static int panelWidth = 360;
    static int panelHeight = 240;
    static int panelX = (Display.getWidth() - panelWidth) / 2;
    static int panelY = (Display.getHeight() - panelHeight) / 2;
    static int footerHeight;
    private static int buttonWidth;
    static int margin2;
    private static boolean rememberPassword = true;
    private static String[] bulletinUrls;
    private static byte initDone;
    private static int helpY;
    private static int lineGap;
    private static int contentHeight;
    private static String loginListKey2 = "comlistLogin";
    private static long lastLoginTime = 0L;
    private static String loginPort = "";
    private static long displayPrice;
    private static byte itemType = (byte)0;
    private static String countryName = "";
    private static long deadlineTime;
    public static short[] colorTable;
    private static String loginItemKey = "loginitemlist";
    private static byte chooseRoleType;
    private static byte chooseRoleStage;
    private static short[][] chooseRoleFrames = new short[][]{{4391, 4390}, {4385, 4384}, {4389, 4388}};
    private static String chooseServiceLabel = "lableTabChooseService";
    private static String chooseServiceKey = "comlistchooseservice";
    private static short[] loginBounds;
    private static short[] serviceBounds;
    private static int listHeight;
    /**
     * Focus area of the server-choice screen: 0 is the server list, 1 is the button row, 2 is the
     * recent-login row. drawServiceTab highlights by the same values.
     */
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
    static String[] areaIds;
    static String[] menuLabels;
    /**
     * Per-area list state. drawServiceTab shows 0 as no list and 100 as a request in progress; any
     * other value is shown as failed. A negative value makes the input handler request the lists.
     */
    static byte[] areaFlags;
    static String[][] serverNames;
    static String[][] menuItems;
    static byte[][] byteTable;
    static int[][] intTable;
    /**
     * Parallel to colorLabels; both are indexed by a server's status value.
     */
    private static int[] colorPalette = new int[]{8421504, 16711680, 13421772, 8190976, 0xFFFFFF};
    private static String[] colorLabels = new String[]{"\u5173\u95ed", "\u7ef4\u62a4", "\u7206\u6ee1", "\u7e41\u5fd9", "\u826f\u597d"};
    private static boolean autoLogin;
    private static String activityText = "";
    private static String[] activityNames;
    private static String[] activityTitles;
    private static String currentServerName;
    private static String noneLabel = "\u65e0";
    private static int counterD;
    private static int counterE;
    private static String currentAddress;
    private static String currentVersion;
    private static String[] currentUrls;
    private static int errorCode2;
    private static String currentIcon;

    /**
     * Draws the role summary on the login panel, followed by the scrolling list of greeting, last
     * login time and bulletins.
     */
    private static void drawLoginPanel() {
        Gui.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        String displayName = "\u60a8\u597d";
        String displayText = "";
        Gui.drawPanel(14, panelX + margin2, panelY + 5 * Screen.lineHeight + lineGap + 5, panelWidth - 2 * margin2, contentHeight);
        // displayPrice is used as the avatar image id.
        int imageId = (int)displayPrice;
        int avatarWidth = ImageStore.getWidth(imageId, 0);
        int avatarHeight = ImageStore.getHeight(imageId, 0);
        ImageStore.drawImage(imageId, panelX + margin2 + 10, panelY + 5 * Screen.lineHeight + lineGap + 5 + (contentHeight - avatarHeight) / 4, 0);
        String[] values = new String[]{"\u541b\u4e3b\u540d\uff1a", "\u7b49    \u7ea7\uff1a", "\u56fd    \u5bb6\uff1a", "\u533a    \u670d\uff1a"};
        String[] names = new String[]{loginPort, String.valueOf(itemType) + "\u7ea7", countryName.equals("") ? "\u65e0" : countryName, noneLabel};
        int currentY = panelY + 5 * Screen.lineHeight + lineGap + Screen.lineHeight + 5;
        int infoIndex = 0;
        for (infoIndex = 0; infoIndex < values.length; ++infoIndex) {
            int labelWidth = panelX + margin2 + 10 + avatarWidth + 20;
            Gui.drawText(values[infoIndex], labelWidth, currentY + ((contentHeight - 2 * Screen.lineHeight) / 4 - Screen.lineHeight) / 2, 0, 0xFFFFFF);
            labelWidth += Painter.textWidth(values[infoIndex]) + 5;
            int maxWidth = panelX + panelWidth - margin2 - labelWidth;
            if (Painter.textWidth(names[infoIndex]) > maxWidth) {
                // A value wider than the space left scrolls instead. The key includes the row
                // index, so each row keeps its own scroll state.
                ScrollText.drawTextField("rolestatevalue" + infoIndex, names[infoIndex], labelWidth, currentY + ((contentHeight - 2 * Screen.lineHeight) / 4 - Screen.lineHeight) / 2, maxWidth, Painter.textWidth(names[infoIndex]) > maxWidth, 16753920);
            } else {
                Gui.drawText(names[infoIndex], labelWidth, currentY + ((contentHeight - 2 * Screen.lineHeight) / 4 - Screen.lineHeight) / 2, 0, 16753920);
            }
            // Row step is lineHeight + ((contentHeight - 2 * lineHeight) / 4 - lineHeight) / 2.
            // With contentHeight 200 and lineHeight 20 that gives 20 + (40 - 20) / 2 = 30.
            currentY += Screen.lineHeight + ((contentHeight - 2 * Screen.lineHeight) / 4 - Screen.lineHeight) / 2;
        }
        ComponentList.setActive(loginListKey2, true, false);
        int isDraging = ScrollList.checkTimeout(loginItemKey, 50L, deadlineTime);
        if (isDraging == 3) {
            // Moves the list's deadline five seconds ahead.
            deadlineTime = Display.currentTime() + 5000L;
        }
        // An empty list returns before the clip is changed, so nothing needs restoring.
        if (ScrollList.getSlotCount(loginItemKey) <= 0) {
            Gui.drawText("", colorTable[0] + 5, colorTable[1] + 10, 0, 0xFFFFFF);
            return;
        }
        int[] clip = Painter.getClip();
        Painter.setClip(colorTable[0], colorTable[1], colorTable[2], colorTable[3] - 2);
        int scrollY = ScrollList.getEntry(loginItemKey)[4];
        int itemHeight = ScrollList.getEntry(loginItemKey)[5] / ScrollList.getSlotCount(loginItemKey) - 3;
        int cursorY = colorTable[0];
        int startY = colorTable[1];
        for (int itemIndex = 0; itemIndex < ScrollList.getSlotCount(loginItemKey); ++itemIndex) {
            int drawY = ScrollList.getSlotOffset(loginItemKey, itemIndex) - scrollY;
            if (drawY + itemHeight <= 0 || drawY > colorTable[1] + colorTable[3]) continue;
            // With exactly two slots, each visible row adds three item heights to startY, and the
            // shift carries over to later rows.
            if (ScrollList.getSlotCount(loginItemKey) == 2) {
                startY += itemHeight * 3;
            }
            int[] textColors = new int[]{1502486, 15591958, 16737095, 4772300};
            if (itemIndex == 0) {
                Gui.drawText(displayName, cursorY, startY + drawY, 0, textColors[0]);
                Gui.drawText(displayText, cursorY + Painter.textWidth(displayName), startY + drawY, 0, textColors[2]);
                continue;
            }
            // With autoLogin an activity-text row comes first. That pushes the login time to row
            // 2, the header to row 3 and bulletins to row 4 onward, and without it they start one
            // row earlier. Bulletins are numbered from 1 in both layouts.
            if (autoLogin) {
                if (itemIndex == 1) {
                    Painter.setColor(textColors[0]);
                    Painter.drawWrapped(activityText, cursorY, startY + drawY, cursorY, startY, colorTable[2] - 5, colorTable[3]);
                } else if (itemIndex == 2) {
                    Gui.drawText("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a", cursorY, startY + drawY, 0, textColors[0]);
                    Gui.drawText(Gui.formatTime(lastLoginTime), cursorY + Painter.textWidth("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a"), startY + drawY, 0, textColors[0]);
                } else if (itemIndex == 3) {
                    Gui.drawText("\u3010\u6d3b\u52a8\u516c\u544a\u3011", cursorY, startY + drawY, 0, textColors[1]);
                }
                // The slot count must not exceed four plus the number of bulletins, or the
                // bulletin index runs past bulletinUrls.
                if (bulletinUrls != null && bulletinUrls.length > 0 && itemIndex > 3) {
                    new StringBuffer().append(activityNames == null ? "" : activityNames[itemIndex - 4]).append("---")
                            .append(activityTitles == null ? "" : activityTitles[itemIndex - 4]).toString();
                    String drawString = bulletinUrls == null ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : String.valueOf(itemIndex - 3) + "\u3001" + bulletinUrls[itemIndex - 4];
                    Gui.drawText(drawString, cursorY, startY + drawY, 0, textColors[3]);
                    if (bulletinUrls != null) {
                        // underline the bulletin text after its number prefix
                        Painter.drawLine(cursorY + Painter.textWidth(String.valueOf(itemIndex - 3) + "\u3001"), startY + drawY + Screen.lineHeight - 3, cursorY + Painter.textWidth(bulletinUrls[itemIndex - 4]) + Painter.textWidth(String.valueOf(itemIndex - 3) + "\u3001"), startY + drawY + Screen.lineHeight - 3);
                    }
                }
                continue;
            }
            if (itemIndex == 1) {
                Gui.drawText("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a", cursorY, startY + drawY, 0, textColors[0]);
                Gui.drawText(Gui.formatTime(lastLoginTime), cursorY + Painter.textWidth("\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a"), startY + drawY, 0, textColors[0]);
            } else if (itemIndex == 2) {
                Gui.drawText("\u3010\u6d3b\u52a8\u516c\u544a\u3011", cursorY, startY + drawY, 0, textColors[1]);
            }
            if (bulletinUrls == null || bulletinUrls.length <= 0 || itemIndex <= 2) continue;
            String drawString = bulletinUrls == null ? "\u6570\u636e\u8bf7\u6c42\u4e2d..." : String.valueOf(itemIndex - 2) + "\u3001" + bulletinUrls[itemIndex - 3];
            Gui.drawText(drawString, cursorY, startY + drawY, 0, textColors[3]);
            if (bulletinUrls == null) continue;
            Painter.drawLine(cursorY + Painter.textWidth(String.valueOf(itemIndex - 2) + "\u3001"), startY + drawY + Screen.lineHeight - 3, cursorY + Painter.textWidth(bulletinUrls[itemIndex - 3]) + Painter.textWidth(String.valueOf(itemIndex - 2) + "\u3001"), startY + drawY + Screen.lineHeight - 3);
        }
        Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void setStatus(byte i) {
        chooseRoleStage = i;
    }

    /**
     * Screens up to 320 pixels tall get the shorter panel. initServerTabs then needs the panel
     * sizes and server data already set.
     */
    public static void initLayout() {
        if (Screen.height <= 320) {
            setSize(360, 320);
        } else {
            setSize(360, 360);
        }
        chooseRoleType = (byte)1;
        initServerTabs();
    }

    private static int handleLoginResult() {
        String iconValue;
        int errorCodeValue;
        String[] urlListValue;
        String addressValue;
        String versionValue;
        int counterEValue;
        int counterDValue;
        String serverNameValue;
        if (helpY == 2) {
            // The helpY == 2 path needs a recent-login entry and gives up with -1 without one.
            // Both paths then read the same current fields.
            if (menuItems == null || menuItems[0] == null || menuItems[0].length == 0) {
                return -1;
            }
            serverNameValue = currentServerName;
            counterDValue = counterD;
            counterEValue = counterE;
            addressValue = currentAddress;
            versionValue = currentVersion;
            urlListValue = currentUrls;
            errorCodeValue = errorCode2;
            iconValue = currentIcon;
        } else {
            serverNameValue = currentServerName;
            counterDValue = counterD;
            counterEValue = counterE;
            addressValue = currentAddress;
            versionValue = currentVersion;
            urlListValue = currentUrls;
            errorCodeValue = errorCode2;
            iconValue = currentIcon;
        }
        ConnectionConfig.version = versionValue;
        ConnectionConfig.icon = iconValue;
        // counterDValue above the client's maximum level aborts with a message before any
        // connection settings change.
        if (counterDValue > ConnectionConfig.getMaxLevel()) {
            Gui.showMessage((byte)0, RoleManager.messages[29], (byte)0);
            return -1;
        }
        // Error code 0 sets only the address and asks for the role info on that server. It returns
        // before the version, counter and script path are touched.
        if (errorCodeValue == 0) {
            ConnectionConfig.address = addressValue;
            Gui.showMessage((byte)1, "\u8bf7\u6c42\u8f6c\u670d\u4e2d\u89d2\u8272\u4fe1\u606f...", (byte)0);
            requestCharacterInfo(serverNameValue);
            return -1;
        }
        ConnectionConfig.version = versionValue;
        ConnectionConfig.setAddress(addressValue);
        ConnectionConfig.setCounter(counterEValue);
        if (urlListValue.length >= 3) {
            DeviceInfo.scriptPath = urlListValue[2] + "HDScript/";
        }
        if (errorCodeValue == 0) {
            Gui.showMessage((byte)0, RoleManager.messages[32], (byte)0);
        } else if (errorCodeValue == 1) {
            Gui.showMessage((byte)0, RoleManager.messages[33], (byte)0);
        } else if (errorCodeValue == 2) {
            Gui.showMessage((byte)0, RoleManager.messages[34], (byte)0);
        } else if (counterEValue > ConnectionConfig.getMaxLevel() && Display.currentTime() - DeviceInfo.lastCheckTime >= 604800000L) {
            // offer the update at most once a week
            DeviceInfo.setLastCheckTime(Display.currentTime());
            // initDone is 5 while the update prompt is open and 6 once the resource check has
            // started.
            initDone = (byte)5;
            String[] buttonIds = new String[]{"update", Gui.closeLabel};
            short[] buttonCodes = new short[]{3295, 2547};
            String[] buttonLabels = new String[]{"\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de"};
            Gui.showConfirm("\u60a8\u5f53\u524d\u7684\u7248\u672c\u4e3a\uff1a" + Platform.getVersion() + "\n" + "\u6700\u65b0\u7248\u672c\u4e3a\uff1a" + counterEValue + ",\n\u662f\u5426\u8981\u66f4\u65b0\u5230\u6700\u65b0\u7248\u672c?", buttonIds, buttonCodes, buttonLabels, 0);
        } else {
            // This path needs at least two URLs: the first feeds image loading, the second the
            // resource version check. The third, when present, sets the script path above.
            ImageStore.loadImage(ConnectionConfig.version, urlListValue[0], 5120);
            ImageStore.setSource(DeviceInfo.endpoints[DeviceInfo.endpointIndex(4)]);
            String resourceUrl = urlListValue[1];
            requestStep = 0;
            baseUrl = resourceUrl;
            countryNames = null;
            countryCodes = null;
            if (requestStep == 0) {
                requestState = 0;
                DeviceInfo.setVersion(resourceUrl);
                Gui.showMessage((byte)1, "\u6b63\u5728\u68c0\u67e5\u8d44\u6e90\u7248\u672c\u4e2d\uff0c\u8bf7\u7a0d\u5019...", (byte)0);
                Gui.setBusy(false);
                countryReady = true;
                // countryTime marks when the resource check began.
                countryTime = Display.currentTime();
            } else if (requestStep == 1) {
                requestState = 2;
                Gui.showMessage((byte)1, "\u8d44\u6e90\u4e0b\u8f7d\u4e2d...\u5f53\u524d\u8fd8\u9700\u8981\u4e0b\u8f7dxx\u4e2a\u8d44\u6e90\u624d\u80fd\u8fdb\u884c\u6e38\u620f\uff0c\u53ef\u80fd\u9700\u8981\u82b1\u8d39\u7684\u65f6\u95f4\u6bd4\u8f83\u957f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...", (byte)0);
                Gui.setBusy(false);
                countryReady = true;
            }
            initDone = (byte)6;
        }
        return -1;
    }

    private static void initServerTabs() {
        // footerHeight must be set before this runs, because the recent-login row reuses it as its
        // height.
        listHeight = footerHeight;
        int titleHeight = ImageStore.getHeight(1876, 0);
        int recentH = ImageStore.getHeight(4418, 0);
        int lastRowH = ImageStore.getHeight(1700, 0);
        String[] recentMenu = new String[]{"\u63a8\u8350", "\u5168\u90e8", "\u6311\u6218"};
        int menu1Idx = 0;
        // Group 0 is left out of the tab labels when it has no servers. menuLabels and serverNames
        // must be non-null here.
        int menu1Max = menuLabels.length - (serverNames[0].length <= 0 ? 1 : 0);
        String[] menu1 = new String[menu1Max];
        for (int i = serverNames[0].length <= 0 ? 1 : 0; i < menuLabels.length; ++i) {
            for (int j = 0; j < recentMenu.length; ++j) {
                if (!menuLabels[i].equals(recentMenu[j]) || menu1Idx >= menu1Max) continue;
                menu1[menu1Idx] = menuLabels[i];
                ++menu1Idx;
            }
        }
        short[] menu2TypeArr = new short[menu1Idx];
        // Unfilled trailing slots of menu1 are null and never match, so only the first menu1Idx
        // entries get a frame index.
        for (int i = 0; i < menu1.length; ++i) {
            for (int j = 0; j < recentMenu.length; ++j) {
                if (!recentMenu[j].equals(menu1[i])) continue;
                menu2TypeArr[i] = (short)i;
                break;
            }
        }
        Tabs.create(chooseServiceLabel);
        // The tab area starts below the header image, the recent-row image and the recent row
        // itself. Its height leaves room for those, the footer and the tab titles.
        loginBounds = new short[]{(short)(panelX + margin2), (short)(panelY + 20 + lastRowH + recentH + listHeight - 2), (short)(panelWidth - 2 * margin2),
                (short)(panelHeight - 40 - recentH - listHeight - footerHeight - titleHeight + 10)};
        // The server list sits inside the tab area, below the tab titles and inset by 10 pixels
        // for the scroll bar.
        serviceBounds = new short[]{loginBounds[0], (short)(loginBounds[1] + titleHeight + 5), (short)(loginBounds[2] - 10), (short)(loginBounds[3] - titleHeight - 10)};
        Tabs.setBounds(chooseServiceLabel, loginBounds);
        for (int i = 0; i < menu2TypeArr.length; ++i) {
            // chooseRoleFrames has three frame pairs, so at most three tabs can be added.
            Tabs.addTab(chooseServiceLabel, chooseRoleFrames[menu2TypeArr[i]], null);
        }
        // The recent-login row spans the panel's inner width just above the tabs. Pressing inside
        // it selects mode 2.
        serviceMarks = new short[]{(short)(panelX + margin2), (short)(panelY + 20 + lastRowH + recentH), loginBounds[2], (short)listHeight};
        ComponentList.register(chooseServiceKey, true);
        ComponentList.select(chooseServiceKey);
        ButtonFactory.create("ServiceTabchoose", 28, 5979, 5979, "\u9009\u62e9", buttonWidth);
        ComponentList.addButton(chooseServiceKey, "ServiceTabchoose", panelX + margin2 + 5, panelY + panelHeight - 10 - footerHeight);
        ButtonFactory.create("ServiceTabreturn", 28, 4415, 4415, "\u8fd4\u56de", buttonWidth);
        ComponentList.addButton(chooseServiceKey, "ServiceTabreturn", panelX + panelWidth - margin2 - buttonWidth - 5, panelY + panelHeight - 10 - footerHeight);
        ScrollList.create(serverListKey);
        ScrollList.setBounds(serverListKey, serviceBounds);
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
        int i = Gui.getPopupState();
        if (i == 0) {
            int prevSelectedGroup = selectedGroup;
            Tabs.handleInput(chooseServiceLabel, 3);
            selectedGroup = (byte)Tabs.getSelected(chooseServiceLabel);
            // Tabs are shifted by one: tab 0 becomes group 1, because group 0 of menuItems and
            // byteTable holds the recent-login entry drawn above the list.
            selectedGroup = Tabs.getSelected(chooseServiceLabel) + 1;
            // Keys and the recent-row press are handled only when the tab stayed the same. A tab
            // change either requests the lists or rebuilds the visible list instead.
            if (prevSelectedGroup == selectedGroup) {
                if (Input.isPressedIn(1, serviceMarks[0], serviceMarks[1], serviceMarks[2], serviceMarks[3])) {
                    mode = 2;
                    Gui.refresh();
                    Input.clear();
                    return -1;
                }
                if (Input.isPressed(131072)) {
                    mode = 1;
                    Gui.refresh();
                    ComponentList.setFocusIndex(chooseServiceKey, 0);
                    Input.clear();
                } else if (Input.isPressed(262144)) {
                    mode = 1;
                    Gui.refresh();
                    ComponentList.setFocusIndex(chooseServiceKey, ComponentList.getFocusCount(chooseServiceKey) - 1);
                    Input.clear();
                }
                if (mode == 1) {
                    if (ComponentList.getFocusIndex(chooseServiceKey) == 0 && Input.isPressed(1)) {
                        mode = 0;
                        Input.clear();
                    }
                } else if (mode == 2) {
                    if (Input.isPressed(2)) {
                        mode = 0;
                        Input.clear();
                    } else if (Input.isPressed(65536)) {
                        confirmPressed = 1;
                        Input.clear();
                    }
                }
            } else if (areaFlags[selectedGroup] < 0) {
                // mark the remaining areas as requesting and ask for their server lists
                String types = "";
                // Only areas from index 3 onward are requested, joined with commas and no trailing
                // one. For example, ids "a" and "b" at indexes 3 and 4 give "a,b".
                for (int j = 3; j < areaFlags.length; ++j) {
                    areaFlags[j] = 100;
                    types = types + areaIds[j] + (j != areaFlags.length - 1 ? "," : "");
                }
                Net.scheduleLogin(9, "common/area/type.action?session=" + Net.getSession() + "&channelId=" + Platform.getChannelId() + "&gameKey=" + "diwang.sanguo" + "&typeId=" + types + "&target=" + 11 + "," + 12 + "," + 13 + "," + 14 + "," + 15 + "," + 16 + "," + 17 + "," + 18 + "," + 19 + "," + 20 + "," + 21 + "," + 91);
            } else {
                resetServerList();
            }
            String groupName = ComponentList.getFocusName(chooseServiceKey, mode == 1 ? 3 : 2);
            // A focused component whose name ends in "2" counts as a confirm. One ending in "1"
            // moves focus to the button row.
            if (groupName.endsWith("2")) {
                i = 2;
            } else if (groupName.endsWith("1")) {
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
                    Input.clear();
                } else if (listResult == -1) {
                    mode = 2;
                    Input.clear();
                } else if (listResult <= -100) {
                    mode = 0;
                }
            }
        }
        if (i != 2 && confirmPressed == 0) {
            return -1;
        }
        if (mode == 1) {
            if (ComponentList.getFocusIndex(chooseServiceKey) == 0) {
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
        Gui.drawPanel(13, panelX, panelY, panelWidth, panelHeight);
        Tabs.draw(chooseServiceLabel);
        ComponentList.setActive(chooseServiceKey, mode == 1, false);
        String listKey = serverListKey;
        ImageStore.drawImage(4418, panelX + (panelWidth - ImageStore.getWidth(4418, 0)) / 2, panelY + 10, 0);
        ImageStore.drawImage(1700, panelX + margin2 + 5, panelY + 20 + ImageStore.getHeight(4418, 0), 0);
        ImageStore.getHeight(1700, 0);
        Gui.drawButtonBox(serviceMarks[0], serviceMarks[1], mode == 2 ? 32 : 33, serviceMarks[2], "", false);
        if (menuItems != null && menuItems[0] != null && menuItems[0].length != 0) {
            ScrollText.drawTextField("ServerRecentlyName", menuItems[0][0], serviceMarks[0] + 5, serviceMarks[1] + (listHeight - Screen.lineHeight) / 2, serviceMarks[2] - 10, mode == 2 && Painter.textWidth(menuItems[0][0]) > serviceMarks[2] - 10, colorPalette[3]);
            Gui.drawStyledText(colorLabels[byteTable[0][0]], serviceMarks[0] + serviceMarks[2] - 20 - Painter.textWidth(colorLabels[byteTable[0][0]]) - 10, serviceMarks[1] + (listHeight - Screen.lineHeight) / 2, colorPalette[byteTable[0][0]], 0, 0);
        } else {
            Gui.drawStyledText("\u65e0\u6700\u8fd1\u767b\u5f55\u4fe1\u606f", serviceMarks[0] + 10 + 10, serviceMarks[1] + (listHeight - Screen.lineHeight) / 2, 8321219, 0, 0);
        }
        // An empty list shows a state message for the selected area. selectedGroup is clamped from
        // -1 to 0 first so the index into areaFlags is valid.
        if (ScrollList.getSlotCount(listKey) <= 0) {
            if (selectedGroup == -1) {
                selectedGroup = 0;
            }
            byte flag = areaFlags[selectedGroup];
            String message;
            if (flag == 0) {
                message = "\u6682\u65e0\u6b64\u670d\u52a1\u5668\u5217\u8868\u4fe1\u606f";
            } else if (flag == 100) {
                message = "\u670d\u52a1\u5668\u5217\u8868\u6b63\u5728\u8bf7\u6c42\u4e2d...";
            } else {
                message = "\u670d\u52a1\u5668\u5217\u8868\u8bf7\u6c42\u5931\u8d25";
            }
            Gui.drawStyledText(message, serviceBounds[0] + 10, serviceBounds[1] + 5, 8321219, 0, 0);
            return;
        }
        if (selectedGroup == -1) {
            selectedGroup = 0;
        }
        ScrollList.drawScrollBarMarked(listKey, serviceBounds[0] + serviceBounds[2] - 5, serviceBounds[1] + 7, serviceBounds[3] - 14);
        int[] clip = Painter.getClip();
        Painter.setClip(serviceBounds[0], serviceBounds[1], serviceBounds[2], serviceBounds[3] - 2);
        int scrollY = ScrollList.getEntry(listKey)[4];
        // Rows share the list's content height evenly, minus 3 pixels. For example, a height of
        // 100 over 5 slots gives rows of 17.
        int itemHeight = ScrollList.getEntry(listKey)[5] / ScrollList.getSlotCount(listKey) - 3;
        Painter.textWidth("");
        int w = serviceBounds[2] - 15;
        int startX = serviceBounds[0] + 3;
        int startY = serviceBounds[1] + 3;
        for (int i = 0; i < ScrollList.getSlotCount(listKey); ++i) {
            int drawY = ScrollList.getSlotOffset(listKey, i) - scrollY;
            // Rows wholly above the clip or starting below it are skipped.
            if (drawY + itemHeight <= 0 || drawY > serviceBounds[1] + serviceBounds[3]) continue;
            boolean focus = ScrollList.getCurrentIndex(listKey) == i && mode == 0;
            if (focus) {
                Gui.drawButtonBox(startX - 2, startY + drawY + 1, 32, w + 6, "", false);
            }
            // Group 0 rows show the no-recent-login text instead of server names.
            if (selectedGroup == 0) {
                Gui.drawStyledText("\u65e0\u6700\u8fd1\u767b\u5f55\u4fe1\u606f", startX + 5, startY + drawY + (itemHeight - Screen.lineHeight) / 2, 8321219, 0, 0);
                continue;
            }
            Gui.drawText(menuItems[selectedGroup][i], startX + 5, startY + drawY + (itemHeight - Screen.lineHeight) / 2, 0, colorPalette[3]);
            // Status values from byteTable index both colorLabels and colorPalette, so they must
            // be 0 to 4. The x position uses the first label's width, so all statuses start at the
            // same column.
            Gui.drawText(colorLabels[byteTable[selectedGroup][i]], startX + w - Painter.textWidth(colorLabels[0]) - 10, startY + drawY + (itemHeight - Screen.lineHeight) / 2, 0, colorPalette[byteTable[selectedGroup][i]]);
        }
        Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Rebuilds the visible list with one 20-pixel slot per server in the selected group.
     * selectedGroup must be a valid index into serverNames.
     */
    private static void resetServerList() {
        ScrollList.clear(serverListKey);
        int length = serverNames[selectedGroup].length;
        for (int i = 0; i < length; ++i) {
            ScrollList.addItem(serverListKey, 20);
        }
        ScrollList.select(serverListKey, 0);
    }
}
