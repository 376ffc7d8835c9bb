package unnamed;

/**
 * All state is static, so there is one login/create-role screen per process, and every method
 * below reads and writes these shared fields.
 */
public final class LoginScreen
{
    public static byte statusCode;
    private static byte pendingKey = -1;
    private static boolean active = false;
    private static boolean chatEnabled = false;
    private static boolean busy;
    private static byte phase;
    private static String comListHelpKey = "comlisthelp";
    private static int fieldWidth;
    static int panelWidth = 360;
    static int panelHeight = 240;
    /**
     * Centred once, when the class is initialised; assigning panelWidth or panelHeight later does
     * not move the panel by itself.
     */
    static int panelX = (TimeUtil.screenWidth() - LoginScreen.panelWidth) / 2;
    static int panelY = (TimeUtil.screenHeight() - LoginScreen.panelHeight) / 2;
    static int footerHeight;
    private static int titleHeight;
    private static int buttonHeight;
    private static int buttonWidth;
    private static int wideButtonWidth;
    private static int buttonHalfWidth;
    static int margin2;
    private static int frameCounter;
    private static String account = "";
    private static String password = "";
    private static boolean rememberPassword = true;
    /**
     * Gender selection: index 0 means female and index 1 means male. The update code sets both
     * entries together, so exactly one is true after any choice.
     */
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
    /**
     * Portrait per class, indexed by createRoleClass. It runs parallel to createRoleMarks, so both
     * arrays must keep the same length.
     */
    private static short[] createRoleSlots = { 128, 129, 130, 131, 132, 717, 718, 719 };
    private static short[] createRoleMarks = { 5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835 };
    private static String chineseChar = "汉";
    private static long seedValue = 1L;
    private static int chooseIndex;
    private static String createRoleListKey = "createrolelist";
    private static long lastRoleTime;
    private static short[] listRect2;
    private static int hintHeight;
    private static String chooseRoleText = "请选择";
    private static byte initDone;
    private static int helpX;
    private static int helpY;
    private static String helpText = "";
    private static long deadlineTime;
    private static byte countryMode;
    static byte byteFlagI;
    static int[][] layoutRects;
    private static String noneLabel = "无";
    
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
        setSize(LoginScreen.panelWidth + 55, 240 + DialogManager.textHeight(text, LoginScreen.panelWidth - 2 * LoginScreen.margin2));
        // Horizontal indent for captions: for example, a 360-wide panel gives 360 / 24 = 15.
        LoginScreen.createRoleIndex = LoginScreen.panelWidth / 24;
        LoginScreen.frameCounter = 0;
        ImageDrawer.imageHeight(4464, 0);
        int portraitAreaHeight;
        // Large-screen devices use the high-resolution portraits.
        if (DeviceInfo.deviceType() == 1 && BufferLimits.displayWidth >= 800 && BufferLimits.displayHeight >= 480) {
            portraitAreaHeight = ImageDrawer.imageHeight(LoginScreen.createRoleMarks[0], 0) + 2 * BufferLimits.lineHeight;
            // Grows the panel by exactly the extra height the large portraits need over the
            // default 3/8 area.
            setSize(LoginScreen.panelWidth + 40, LoginScreen.panelHeight + (portraitAreaHeight - 3 * LoginScreen.panelHeight / 8));
        }
        else {
            // For example, a 240-high panel gives a 90-pixel portrait area.
            portraitAreaHeight = 3 * LoginScreen.panelHeight / 8;
        }
        // Despite its use elsewhere, this is a vertical gap in pixels. It is the height left after
        // the portrait area, five text lines, title and footer, split four ways. It goes negative
        // if the panel is too short.
        LoginScreen.roleSkillCount = (LoginScreen.panelHeight - portraitAreaHeight - 5 * BufferLimits.lineHeight - LoginScreen.titleHeight - LoginScreen.footerHeight) / 4;
        // Portrait area as {x, y, width, height}. It is placed so that three gaps, the title and
        // the footer fit below it.
        LoginScreen.panelRect = new int[] { LoginScreen.panelX + LoginScreen.margin2 + 10, LoginScreen.panelY + LoginScreen.panelHeight - 3 * LoginScreen.roleSkillCount - LoginScreen.titleHeight - LoginScreen.footerHeight - portraitAreaHeight, LoginScreen.panelWidth - 2 * (LoginScreen.margin2 + 10), portraitAreaHeight };
        LoginScreen.fieldWidth = ImageDrawer.imageHeight(4434, 0);
        int portraitHeight = ImageDrawer.imageHeight(LoginScreen.createRoleSlots[0], 0);
        int portraitWidth = ImageDrawer.imageWidth(LoginScreen.createRoleSlots[0], 0);
        // This large-screen test must stay identical to the ones in layoutCreateRole and
        // drawCreateRole, or hit boxes and drawing drift apart.
        if (DeviceInfo.deviceType() == 1 && BufferLimits.displayWidth >= 800 && BufferLimits.displayHeight >= 480) {
            portraitHeight = ImageDrawer.imageHeight(LoginScreen.createRoleMarks[0], 0);
            portraitWidth = ImageDrawer.imageWidth(LoginScreen.createRoleMarks[0], 0);
        }
        final int arrowHeight = ImageDrawer.imageHeight(4468, 0);
        final int arrowWidth = ImageDrawer.imageWidth(4468, 0);
        // Left arrow hit box {x, y, w, h}, vertically centred on the portrait. Coordinates are
        // narrowed to short.
        LoginScreen.createRoleCodes = new short[] { (short)(LoginScreen.panelRect[0] + 10), (short)(LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - BufferLimits.lineHeight) / 2 + (portraitHeight - arrowHeight) / 2), (short)arrowWidth, (short)arrowHeight };
        // Right arrow hit box, placed after the portrait so the portrait sits between the two
        // arrows.
        LoginScreen.createRoleIcons = new short[] { (short)(LoginScreen.panelRect[0] + 10 + portraitWidth + arrowWidth), (short)(LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - BufferLimits.lineHeight) / 2 + (portraitHeight - arrowHeight) / 2), (short)arrowWidth, (short)arrowHeight };
        // Must run after panelRect, createRoleCodes and createRoleIcons are set, because the
        // button layout reads them.
        layoutCreateRole();
        // Item order must match drawCreateRole: greeting first, then the registration message only
        // when nameInvalid, then the hint. The hint's real height is kept so the draw pass can
        // size it.
        ScrollList.reset(LoginScreen.createRoleListKey);
        LoginScreen.listRect2 = new short[] { (short)(LoginScreen.panelX + LoginScreen.margin2), (short)(LoginScreen.panelY + LoginScreen.roleSkillCount), (short)(LoginScreen.panelWidth - 2 * LoginScreen.margin2 - 10), (short)(5 * BufferLimits.lineHeight + 3) };
        final int lineSpacing = BufferLimits.lineHeight - 2;
        ScrollList.setBounds(LoginScreen.createRoleListKey, LoginScreen.listRect2);
        ScrollList.addItem(LoginScreen.createRoleListKey, lineSpacing);
        if (LoginScreen.nameInvalid) {
            ScrollList.addItem(LoginScreen.createRoleListKey, lineSpacing);
        }
        LoginScreen.hintHeight = DialogManager.textHeight("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", LoginScreen.panelRect[2]);
        ScrollList.addItem(LoginScreen.createRoleListKey, LoginScreen.hintHeight);
        // Restores the focus index remembered from the previous visit.
        FocusManager.setFocus(LoginScreen.createRoleKey, LoginScreen.chooseIndex);
        // The list holds still for 5 seconds before scrolling starts.
        LoginScreen.lastRoleTime = TimeUtil.now() + 5000L;
        // State 1 is the one updateCreateRole treats as editable input.
        LoginScreen.errorCode = 1;
    }
    
    /**
     * Returns -1 while the screen stays open. Otherwise it returns the focus index of a button it
     * does not handle itself, which is 5, 6 or 7 in layoutCreateRole's order.
     */
    private static int updateCreateRole() {
        // While a dialog is up, the only work is dismissing it once it yields a result.
        if (DialogManager.showing) {
            if (DialogManager.pollResult() >= 0) {
                DialogManager.setShowing(false);
            }
        }
        else if (LoginScreen.errorCode == 1) {
            final String input = InputHandler.getText("RoleNameInput");
            // Empty input leaves the previous name in place, so the name cannot be cleared to
            // empty here.
            if (!input.equals("")) {
                LoginScreen.roleName = input;
            }
            byte action;
            int dialog = DialogManager.currentDialog();
            // Left arrow steps down, but not below 4 for female or below 0 for male.
            if (dialog == 0 && InputHandler.isPressedIn(1, LoginScreen.createRoleCodes[0], LoginScreen.createRoleCodes[1], LoginScreen.createRoleCodes[2], LoginScreen.createRoleCodes[3])) {
                if (LoginScreen.boolPair[0]) {
                    if (LoginScreen.createRoleClass > 4) {
                        --LoginScreen.createRoleClass;
                    }
                }
                else if (LoginScreen.boolPair[1] && LoginScreen.createRoleClass > 0) {
                    --LoginScreen.createRoleClass;
                }
                InputHandler.clearInput();
                action = -1;
            }
            else if (dialog == 0 && InputHandler.isPressedIn(1, LoginScreen.createRoleIcons[0], LoginScreen.createRoleIcons[1], LoginScreen.createRoleIcons[2], LoginScreen.createRoleIcons[3])) {
                if (LoginScreen.boolPair[0]) {
                    if (LoginScreen.createRoleClass < LoginScreen.createRoleSlots.length - 1) {
                        ++LoginScreen.createRoleClass;
                    }
                }
                else if (LoginScreen.boolPair[1] && LoginScreen.createRoleClass < 3) {
                    ++LoginScreen.createRoleClass;
                }
                InputHandler.clearInput();
                action = -1;
            }
            else {
                if (dialog == 0) {
                    // Key 8 mirrors the right arrow and key 4 the left one, with the same bounds.
                    if (InputHandler.isKeyPressed(8)) {
                        if (LoginScreen.boolPair[0]) {
                            if (LoginScreen.createRoleClass < LoginScreen.createRoleSlots.length - 1) {
                                ++LoginScreen.createRoleClass;
                            }
                        }
                        else if (LoginScreen.boolPair[1] && LoginScreen.createRoleClass < 3) {
                            ++LoginScreen.createRoleClass;
                        }
                        InputHandler.clearInput();
                    }
                    else if (InputHandler.isKeyPressed(4)) {
                        if (LoginScreen.boolPair[0]) {
                            if (LoginScreen.createRoleClass > 4) {
                                --LoginScreen.createRoleClass;
                            }
                        }
                        else if (LoginScreen.boolPair[1] && LoginScreen.createRoleClass > 0) {
                            --LoginScreen.createRoleClass;
                        }
                        InputHandler.clearInput();
                    }
                    final String command = FocusManager.pollCommand(LoginScreen.createRoleKey, 3);
                    LoginScreen.chooseIndex = FocusManager.focusIndex(LoginScreen.createRoleKey);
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
                    if (FocusManager.focusIndex(LoginScreen.createRoleKey) != 2) {
                        action = (byte)FocusManager.focusIndex(LoginScreen.createRoleKey);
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
                LoginScreen.boolPair[0] = true;
                LoginScreen.boolPair[1] = false;
                // Keeps drawing until the value reaches at least 4. This ends only if absValue(8)
                // can return such values.
                LoginScreen.createRoleClass = MathUtil.absValue(8);
                while (LoginScreen.createRoleClass < 4) {
                    LoginScreen.createRoleClass = MathUtil.absValue(8);
                }
            }
            else if (action == 1) {
                LoginScreen.boolPair[0] = false;
                LoginScreen.boolPair[1] = true;
                // Used directly as the male class, so the value must fall within 0..3.
                LoginScreen.createRoleClass = MathUtil.absValue(4);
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
                if (LoginScreen.chooseRoleText.equals("请选择")) {
                    DialogManager.showMessage((byte)0, "请先选择区服", (byte)0);
                }
                else {
                    DialogManager.showMessage((byte)1, "请求国家数据", (byte)0);
                    // countryMode records which path asked for country data: 0 here, 1 after the
                    // confirm dialog.
                    LoginScreen.countryMode = 0;
                    requestNormalCountry(1, 3);
                }
            }
        }
        else if (LoginScreen.errorCode == 5 && DialogManager.confirmResult() == 0) {
            DialogManager.showMessage((byte)1, "请求国家数据", (byte)0);
            LoginScreen.countryMode = 1;
            requestNormalCountry(1, 3);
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
        (parts = new String[3])[0] = surnames[MathUtil.absValue(NameParts.count((byte)1))];
        if (LoginScreen.createRoleClass >= 4) {
            if (MathUtil.absValue(2) == 0) {
                parts[1] = femaleParts[MathUtil.absValue(NameParts.count((byte)2))];
            }
            else {
                parts[1] = commonParts[MathUtil.absValue(NameParts.count((byte)4))];
            }
        }
        else if (LoginScreen.createRoleClass < 4) {
            if (MathUtil.absValue(2) == 0) {
                parts[1] = maleParts[MathUtil.absValue(NameParts.count((byte)3))];
            }
            else {
                parts[1] = commonParts[MathUtil.absValue(NameParts.count((byte)4))];
            }
        }
        // The third part is added only when absValue(5) returns 3 or less.
        if (MathUtil.absValue(5) <= 3) {
            if (LoginScreen.createRoleClass >= 4) {
                if (MathUtil.absValue(2) == 0) {
                    parts[2] = femaleParts[MathUtil.absValue(NameParts.count((byte)2))];
                }
                else {
                    parts[2] = commonParts[MathUtil.absValue(NameParts.count((byte)4))];
                }
            }
            else if (LoginScreen.createRoleClass < 4) {
                if (MathUtil.absValue(2) == 0) {
                    parts[2] = maleParts[MathUtil.absValue(NameParts.count((byte)3))];
                }
                else {
                    parts[2] = commonParts[MathUtil.absValue(NameParts.count((byte)4))];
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
    private static void setCountry(final String chineseChar, final long seedValue) {
        LoginScreen.chineseChar = chineseChar;
        LoginScreen.seedValue = seedValue;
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
        FocusManager.setEnabled(LoginScreen.createRoleKey, true);
        FocusManager.clear(LoginScreen.createRoleKey);
        // The portrait area minus three footers, split into four gaps.
        final int rowGap = (LoginScreen.panelRect[3] - 3 * LoginScreen.footerHeight) / 4;
        int rowY = LoginScreen.panelRect[1] + rowGap;
        final int nameX = LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] + LoginScreen.createRoleIndex + TextMetrics.stringWidth("君主名:") + 5;
        final int nameWidth;
        // Width of the name field: the panel width minus everything left of nameX, one half-width
        // button and two 5-pixel gaps. drawCreateRole reuses it as the text limit.
        LoginScreen.createRoleGender = nameWidth = LoginScreen.panelRect[2] - (LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] + LoginScreen.createRoleIndex + TextMetrics.stringWidth("君主名:") + 5 - LoginScreen.panelRect[0]) - 5 - LoginScreen.buttonHalfWidth - 5;
        int buttonX = nameX;
        final int iconWidth = ImageDrawer.imageWidth(4466, 0);
        final int iconHeight = ImageDrawer.imageHeight(4466, 0);
        final int portraitHeight = ImageDrawer.imageHeight(LoginScreen.createRoleSlots[0], 0);
        int genderX = LoginScreen.createRoleCodes[0] + (LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] - LoginScreen.createRoleCodes[0] - iconWidth * 2 - 5 - TextMetrics.stringWidth("男女")) - 7;
        int genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - BufferLimits.lineHeight) / 2 + portraitHeight;
        if (DeviceInfo.deviceType() == 1 && BufferLimits.displayWidth >= 800 && BufferLimits.displayHeight >= 480) {
            final int largeHeight = ImageDrawer.imageHeight(LoginScreen.createRoleMarks[0], 0);
            genderX = LoginScreen.createRoleCodes[0] + LoginScreen.createRoleCodes[2] + 3;
            genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - largeHeight - BufferLimits.lineHeight) / 2 + largeHeight;
        }
        for (int i = 0; i < labels.length; ++i) {
            if (i < 2) {
                ButtonRenderer.createIconButton(names[i], iconWidth, iconHeight);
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
                rowY = LoginScreen.panelRect[1] + LoginScreen.panelRect[3] + LoginScreen.roleSkillCount;
                ButtonRenderer.createButton(names[i], 28, normalImages[i], pressedImages[i], labels[i], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.buttonWidth) / 2 - LoginScreen.wideButtonWidth / 2, rowY);
            }
            else if (i == 6) {
                ButtonRenderer.createButton(names[i], 28, normalImages[i], pressedImages[i], labels[i], LoginScreen.buttonWidth);
                FocusManager.addButton(LoginScreen.createRoleKey, names[i], LoginScreen.panelX + (LoginScreen.panelWidth - LoginScreen.buttonWidth) / 2 + LoginScreen.wideButtonWidth / 2, rowY);
                // The last button gets its own centred row below.
                rowY += LoginScreen.roleSkillCount + LoginScreen.footerHeight;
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
        FocusManager.draw(LoginScreen.createRoleKey, true, false);
        int portraitHeight = ImageDrawer.imageHeight(LoginScreen.createRoleSlots[0], 0);
        ImageDrawer.imageWidth(LoginScreen.createRoleSlots[0], 0);
        short portrait = LoginScreen.createRoleSlots[LoginScreen.createRoleClass];
        if (DeviceInfo.deviceType() == 1 && BufferLimits.displayWidth >= 800 && BufferLimits.displayHeight >= 480) {
            portraitHeight = ImageDrawer.imageHeight(LoginScreen.createRoleMarks[0], 0);
            ImageDrawer.imageWidth(LoginScreen.createRoleMarks[0], 0);
            portrait = LoginScreen.createRoleMarks[LoginScreen.createRoleClass];
        }
        ImageDrawer.drawImage(4468, LoginScreen.createRoleCodes[0], LoginScreen.createRoleCodes[1], 0);
        ImageDrawer.drawImage(portrait, LoginScreen.createRoleCodes[0] + ImageDrawer.imageWidth(4468, 0), LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - BufferLimits.lineHeight) / 2, 0);
        ImageDrawer.drawImage(4468, LoginScreen.createRoleIcons[0], LoginScreen.createRoleIcons[1], 2);
        final int iconWidth = ImageDrawer.imageWidth(4466, 0);
        final int iconHeight = ImageDrawer.imageHeight(4466, 0);
        int genderX = LoginScreen.createRoleCodes[0] + (LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] - LoginScreen.createRoleCodes[0] - iconWidth * 2 - 5 - TextMetrics.stringWidth("男女")) - 7;
        if (DeviceInfo.deviceType() == 1 && BufferLimits.displayWidth >= 800 && BufferLimits.displayHeight >= 480) {
            genderX = LoginScreen.createRoleCodes[0] + LoginScreen.createRoleCodes[2] + 3;
        }
        final int genderY = LoginScreen.panelRect[1] + (LoginScreen.panelRect[3] - portraitHeight - BufferLimits.lineHeight) / 2 + portraitHeight;
        DialogManager.drawString("女", genderX, genderY, 0, 16777215);
        ImageDrawer.drawImage(4466, genderX + TextMetrics.stringWidth("女"), genderY, 0);
        DialogManager.drawString("男", genderX + iconWidth + TextMetrics.stringWidth("女") + 5, genderY, 0, 16777215);
        ImageDrawer.drawImage(4466, genderX + iconWidth + TextMetrics.stringWidth("女男") + 5, genderY, 0);
        final String[] captions = { "", "君主名:", "国  家:", "区  服:" };
        final String[] values = { "", LoginScreen.roleName, LoginScreen.chineseChar, LoginScreen.noneLabel };
        final int valueX = LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] + LoginScreen.createRoleIndex + TextMetrics.stringWidth("君主名:") + 5;
        if (LoginScreen.boolPair[0]) {
            ImageDrawer.drawImage(4465, FocusManager.buttonX(LoginScreen.createRoleKey, "choosewoman"), FocusManager.buttonY(LoginScreen.createRoleKey, "choosewoman"), 0);
        }
        else if (LoginScreen.boolPair[1]) {
            ImageDrawer.drawImage(4465, FocusManager.buttonX(LoginScreen.createRoleKey, "chooseman"), FocusManager.buttonY(LoginScreen.createRoleKey, "chooseman"), 0);
        }
        // Row 0 is blank. Rows 1 and 2 align with the buttons at names[1] and names[2], since the
        // name field and button 3 share a row.
        for (int row = 1; row < 4; ++row) {
            if (row == 3) {
                // The region row sits one row below the last button.
                final int rowOffset = (LoginScreen.panelRect[3] - 3 * LoginScreen.footerHeight) / 4 + LoginScreen.buttonHeight;
                DialogManager.drawString(captions[row], LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] + LoginScreen.createRoleIndex, FocusManager.buttonY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2 + rowOffset, 0, 16777215);
                if (row == 1 && TextMetrics.stringWidth(values[row]) > LoginScreen.createRoleGender && values[row].length() > 7) {
                    TextFieldWidget.drawScrolling("roleName", LoginScreen.roleName, valueX + 5, FocusManager.buttonY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2 + rowOffset, LoginScreen.createRoleGender - 10, TextMetrics.stringWidth(values[row]) > LoginScreen.createRoleGender, 16753920);
                }
                else {
                    DialogManager.drawString(values[row], valueX + 5, FocusManager.buttonY(LoginScreen.createRoleKey, names[row - 1]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2 + rowOffset, 0, 16753920);
                }
            }
            else {
                DialogManager.drawString(captions[row], LoginScreen.createRoleIcons[0] + LoginScreen.createRoleIcons[2] + LoginScreen.createRoleIndex, FocusManager.buttonY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2, 0, 16777215);
                // A name wider than the field and longer than 7 characters scrolls. Otherwise it
                // is drawn plainly.
                if (row == 1 && TextMetrics.stringWidth(values[row]) > LoginScreen.createRoleGender && values[row].length() > 7) {
                    TextFieldWidget.drawScrolling("roleName", LoginScreen.roleName, valueX + 5, FocusManager.buttonY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2, LoginScreen.createRoleGender - 10, TextMetrics.stringWidth(values[row]) > LoginScreen.createRoleGender, 16753920);
                }
                else {
                    DialogManager.drawString(values[row], valueX + 5, FocusManager.buttonY(LoginScreen.createRoleKey, names[row]) + (LoginScreen.fieldWidth - BufferLimits.lineHeight) / 2, 0, 16753920);
                }
            }
        }
        // The cursor shows for 20 of every 40 frames.
        ++LoginScreen.frameCounter;
        if (FocusManager.focusIndex(LoginScreen.createRoleKey) == 2 && LoginScreen.frameCounter % 40 < 20) {
            // The first reset happens at 320, where 320 % 40 is 0, so the blink phase carries on
            // unbroken.
            if (LoginScreen.frameCounter > 300) {
                LoginScreen.frameCounter = 0;
            }
            // Blinking text cursor in the role name field.
            TextMetrics.setColor(16777215);
            // The cursor stops at the field's right edge (width minus 10) once the name overflows.
            TextMetrics.drawString("|", FocusManager.buttonX(LoginScreen.createRoleKey, names[0]) + 5 + ((TextMetrics.stringWidth(LoginScreen.roleName) > LoginScreen.createRoleGender) ? (LoginScreen.createRoleGender - 10) : TextMetrics.stringWidth(LoginScreen.roleName)), FocusManager.buttonY(LoginScreen.createRoleKey, names[0]) + (ImageDrawer.imageHeight(4434, 0) - TextMetrics.fontHeight()) / 2, 0);
        }
        else if (FocusManager.focusIndex(LoginScreen.createRoleKey) == 0) {
            DialogManager.drawPanel(3, FocusManager.buttonX(LoginScreen.createRoleKey, "choosewoman"), FocusManager.buttonY(LoginScreen.createRoleKey, "choosewoman"), iconWidth + 2, iconHeight + 2);
        }
        else if (FocusManager.focusIndex(LoginScreen.createRoleKey) == 1) {
            DialogManager.drawPanel(3, FocusManager.buttonX(LoginScreen.createRoleKey, "chooseman"), FocusManager.buttonY(LoginScreen.createRoleKey, "chooseman"), iconWidth + 2, iconHeight + 2);
        }
        // A return of 3 re-arms the 5-second pause.
        if (ScrollList.update(LoginScreen.createRoleListKey, 50L, LoginScreen.lastRoleTime) == 3) {
            LoginScreen.lastRoleTime = TimeUtil.now() + 5000L;
        }
        // Returns before the clip is changed, so there is nothing to restore.
        if (ScrollList.itemCount(LoginScreen.createRoleListKey) <= 0) {
            DialogManager.drawString("", LoginScreen.listRect2[0] + 5, LoginScreen.listRect2[1] + 10, 0, 16777215);
            return;
        }
        // Saved and restored below. Any new exit between here and the restore must restore it too.
        final int[] clip = TextMetrics.getClip();
        // The 3 pixels removed here are the ones added to the list height in initCreateRole.
        TextMetrics.setClip(LoginScreen.listRect2[0], LoginScreen.listRect2[1], LoginScreen.listRect2[2], LoginScreen.listRect2[3] - 3);
        final short scrollOffset = ScrollList.metrics(LoginScreen.createRoleListKey)[4];
        // Average item height. The divisor is non-zero because of the empty check above.
        final int itemHeight = ScrollList.metrics(LoginScreen.createRoleListKey)[5] / ScrollList.itemCount(LoginScreen.createRoleListKey) - 3;
        final int textX = LoginScreen.listRect2[0] + 5;
        final short top = LoginScreen.listRect2[1];
        for (int index = 0; index < ScrollList.itemCount(LoginScreen.createRoleListKey); ++index) {
            final int itemY = ScrollList.itemY(LoginScreen.createRoleListKey, index) - scrollOffset;
            // Draws only items that overlap the list. Index 2 uses the hint's measured height
            // because it is taller than the average.
            if (itemY + ((index == 2) ? LoginScreen.hintHeight : itemHeight) > 0 && itemY <= LoginScreen.listRect2[1] + LoginScreen.listRect2[3]) {
                if (LoginScreen.nameInvalid) {
                    if (index == 0) {
                        DialogManager.drawString(greeting, textX, top + itemY, 0, 1502486);
                        DialogManager.drawString(greetingName, textX + TextMetrics.stringWidth(greeting), top + itemY, 0, 16737095);
                    }
                    else if (index == 1) {
                        TextMetrics.setColor(15591958);
                        TextMetrics.drawWrapped("您已经注册成功！您的密码是：" + LoginScreen.password + "，为了您的账号安全，请完善您的密保资料!", textX, top + itemY, textX, top + 2, LoginScreen.listRect2[2], LoginScreen.listRect2[3] - 6, 0);
                    }
                    else {
                        TextMetrics.setColor(15591958);
                        // Drawn one line lower than in the branch without the registration
                        // message.
                        TextMetrics.drawWrapped("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", textX, top + itemY + BufferLimits.lineHeight, textX, top + 2, LoginScreen.listRect2[2], LoginScreen.listRect2[3] - 6, 0);
                    }
                }
                else if (index == 0) {
                    DialogManager.drawString(greeting, textX, top + itemY, 0, 1502486);
                    DialogManager.drawString(greetingName, textX + TextMetrics.stringWidth(greeting), top + itemY, 0, 16737095);
                }
                else {
                    TextMetrics.setColor(15591958);
                    TextMetrics.drawWrapped("请设定您的游戏角色。角色名字长度为2-10位，可以是汉字、字母和数字。不允许使用不文明、不和谐等不符合法律规范的字符。", textX, top + itemY, textX, top + 2, LoginScreen.listRect2[2], LoginScreen.listRect2[3] - 6, 0);
                }
            }
        }
        TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    private static void setHelp(final String helpText, final int helpX, final int reserved, final int helpY) {
        LoginScreen.helpText = helpText;
        LoginScreen.helpX = helpX;
        LoginScreen.helpY = helpY;
    }
    
    /**
     * The size is reset before layoutLoginMenu so the menu is laid out at default size. The wait
     * ends 5 seconds from now.
     */
    private static void startLoginWait() {
        resetSize();
        LoginScreen.initDone = 1;
        layoutLoginMenu();
        LoginScreen.deadlineTime = TimeUtil.now() + 5000L;
    }
}
