package unnamed;

/**
 * Static-only login front end. `state` picks the sub-screen, and each sub-screen keeps its own
 * step field that picks what is drawn inside it.
 */
public final class LoginScreen
{
    /**
     * In `paint`, values 1 to 11 each select a sub-screen. Any other value draws only the
     * background scene, the version text and the overlay.
     */
    public static byte state;
    /**
     * The overlay is drawn last, over everything, whenever this is 0 or more. The initial -1 means
     * no overlay.
     */
    private static byte overlayState = -1;
    /**
     * When true, the login sub-screen shows one specific dialog message as it is instead of
     * swapping in the longer one.
     */
    private static boolean suppressTimeoutHint = false;
    /**
     * When true, steps other than the panel step draw their sub-screen panel underneath and shade
     * it before drawing their own content.
     */
    private static boolean dimBackground;
    private static byte loginStep;
    private static String helpMenuName = "comlisthelp";
    private static String helpListName = "itemlisthelp";
    private static short[] helpPanelRect;
    private static short[] helpListRect;
    private static int helpFocus;
    private static String[] helpItems;
    private static short[] helpIcons;
    private static int helpOffset;
    static int panelWidth = 360;
    /**
     * Computed once at class initialisation, so a later change of screen size does not move the
     * panel. With a 480-wide screen and width 360, the panel starts at x = 60. Access through the
     * class name reads the field's value at that moment, so `panelWidth` must be declared and
     * assigned above this line.
     */
    static int panelX = (ScreenInfo.width() - unnamed.LoginScreen.panelWidth) / 2;
    static int panelY = (ScreenInfo.height() - unnamed.LoginScreen.panelHeight) / 2;
    private static String infoPanelName = "infopanelbegin";
    private static int treatyFooterHeight;
    private static int infoOffset;
    static int margin2;
    private static int serverIndex;
    private static String account = "";
    private static String password = "";
    private static long startTime;
    private static boolean firstShow = true;
    private static byte updateStep;
    private static byte updateMainStep = 1;
    private static byte updateWaitStep = 2;
    private static byte registerStep;
    private static byte treatyPage = 0;
    private static byte treatyFocus;
    private static String[] treatyPages;
    private static int treatyWidth;
    private static int treatyHeight;
    private static byte accountStep;
    /**
     * In `paint`, only the first entry is read. It sizes and positions every role row's icon, so
     * all role icons are assumed to match its size.
     */
    private static short[] roleIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    private static byte roleStep;
    private static boolean redrawBackground;
    private static String roleMenuName = "comlistchooseRole";
    private static String roleListName = "itemlistchooserole";
    private static int roleFocus;
    private static short[] rolePanelRect;
    private static short[] roleListRect;
    private static byte switchStep;
    private static byte waitingStep;
    private static byte createRoleStep;
    static byte serverStep;
    private static short[] activationRect;
    private static short[][] activationControls;
    private static byte activationFocus;
    private static String activationCode;
    static byte noticeStep;
    static String[] groupNames;
    static String[][] serverNames;
    static byte[][] serverFlags;
    static String[][] serverHosts;
    static String[][] serverPorts;
    private static short[] roleIcons;
    private static String[] roleNames;
    private static byte[] roleLevels;
    private static String[] cloudSprites = {"bak_yun0", "bak_yun1"};
    private static short[] bottomStripImages = {5524, 7579, 7578};
    private static short[] topStripImages = {5523, 7581, 7580};
    private static String[] soldierSprites = {"Bak_soldier1", "Bak_soldier2", "Bak_soldier3", "Bak_soldier4", "Bak_soldier5",
            "Bak_soldier6", "Bak_soldier7", "Bak_soldier8"};
    private static String horseSprite1 = "Bak_horse1";
    private static String horseSprite2 = "Bak_horse2";
    private static String[] fireSprites = {"Bak_fire1", "Bak_fire2", "Bak_fire3", "Bak_fire4", "Bak_fire5", "Bak_fire6"};
    private static String[] fireballSprites = {"Bak_fireball1", "Bak_fireball2"};
    private static short topStripOffset;
    private static short bottomStripOffset;
    /**
     * Index 0 is the top of the scene band and index 1 its bottom, in screen pixels. This must be
     * assigned before the first `paint`, which reads it on every frame.
     */
    private static short[] bandBounds;

    /**
     * Draws in painter's order: background scene, then the active sub-screen for `state`, then any
     * modal dialog, then the overlay. Reordering the calls changes what covers what.
     */
    public static void paint()
    {
        // background scene
        Gfx.setColor(16777215);
        // Clears the whole canvas to 0xFFFFFF first, because the strips and sprites do not cover
        // every pixel.
        Gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawStrip(topStripOffset, bandBounds[0], topStripImages);
        ImageDrawer.drawSprite(cloudSprites[0], 0);
        ImageDrawer.drawSprite(cloudSprites[1], 0);
        ImageDrawer.drawSprite(fireSprites[4], 0);
        ImageDrawer.drawSprite(fireSprites[5], 0);
        for (int index = 0; index < fireballSprites.length; index++)
        {
            ImageDrawer.drawSprite(fireballSprites[index], 0);
        }
        ImageDrawer.drawSprite(horseSprite1, 0);
        ImageDrawer.drawSprite(horseSprite2, 0);
        for (int index = 0; index < soldierSprites.length; index++)
        {
            ImageDrawer.drawSprite(soldierSprites[index], 0);
        }
        // The bottom strip is lifted by the height of image 5524 so that its lower edge lands on
        // `bandBounds[1]`. The height comes from that one image only, even though the strip draws
        // three.
        drawStrip(bottomStripOffset, bandBounds[1] - ImageDrawer.imageHeight(5524, 0), bottomStripImages);
        // fill the space above and below the scene with tiles
        if (bandBounds[0] > 0)
        {
            for (int tileX = 0; tileX < GameCanvas.screenWidth; tileX += ImageDrawer.imageWidth(2975, 0))
            {
                ImageDrawer.drawImage(2975, tileX, bandBounds[0] - ImageDrawer.imageHeight(2975, 0), 1);
            }
        }
        // A single row of tiles starts at the band's bottom edge. It is skipped when the band
        // reaches the screen bottom.
        if (bandBounds[1] < GameCanvas.screenHeight)
        {
            for (int tileX = 0; tileX < GameCanvas.screenWidth; tileX += ImageDrawer.imageWidth(2975, 0))
            {
                ImageDrawer.drawImage(2975, tileX, bandBounds[1], 0);
            }
        }
        // These fire sprites come after the tile rows so they appear over the tiles. Fire sprites
        // 4 and 5 are drawn earlier, under the soldiers.
        ImageDrawer.drawSprite(fireSprites[0], 0);
        ImageDrawer.drawSprite(fireSprites[1], 0);
        ImageDrawer.drawSprite(fireSprites[2], 0);
        ImageDrawer.drawSprite(fireSprites[3], 0);
        // Right-aligned with a 5px margin. The y position is clamped to 0 when the band starts
        // above the screen top.
        DialogManager.drawStyledText(Platform.getVersionText(), GameCanvas.screenWidth - Gfx.textWidth(Platform.getVersionText()) - 5,
                bandBounds[0] < 0 ? 0 : bandBounds[0] + 2, 16777215, 0, 0);
        if (state == 1)
        {
            // Step 1 draws the panel itself at full brightness, so it is excluded here to avoid
            // drawing a shaded copy under it.
            if (dimBackground && loginStep != 1)
            {
                drawLoginPanel();
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (loginStep == 9)
            {
                drawLoginNotice();
            }
            else if (loginStep == 1)
            {
                // The distribution channel prefix decides which login panel variant is shown. Any
                // channel not listed gets the default panel.
                if (!Platform.getChannel().startsWith("tencent") && !Platform.getChannel().startsWith("XUCZB") && !Platform.getChannel().startsWith("Nine1"))
                {
                    if (Platform.getChannel().startsWith("dangleY"))
                    {
                        drawDangleLogin();
                    }
                    else
                    {
                        drawLoginPanel();
                    }
                }
                else
                {
                    drawPartnerLogin();
                }
            }
            else if (loginStep == 2)
            {
                GameCanvas.drawLoading();
            }
            else if (loginStep == 3)
            {
                GameCanvas.drawLoading();
            }
            else if (loginStep == 4)
            {
                drawNoticePanel();
            }
            else if (loginStep == 5)
            {
                DialogManager.drawOverlay();
            }
            else if (loginStep == 6)
            {
                // help list
                DialogManager.drawFrame(14, helpPanelRect[0], helpPanelRect[1], helpPanelRect[2], helpPanelRect[3]);
                CommandBar.drawPlain(helpMenuName, helpFocus == 1);
                // An empty list takes this branch, which also keeps the division by the item count
                // below from seeing zero.
                if (ScrollList.getItemCount(helpListName) <= 0)
                {
                    DialogManager.drawText("", helpListRect[0] + 5, helpListRect[1] + 10, 0, 16777215);
                }
                else
                {
                    int[] savedClip = Gfx.getClip();
                    // The clip is trimmed by 6px at the bottom. It is restored from `savedClip`
                    // afterwards, otherwise every later draw in this frame would stay clipped.
                    Gfx.setClip(helpListRect[0], helpListRect[1], helpListRect[2], helpListRect[3] - 6);
                    short scrollTop = ScrollList.getBounds(helpListName)[4];
                    // Index 5 of the bounds is shared evenly across the items, less a 3px gap. For
                    // example, 350 with 5 items gives rows 67px tall.
                    int rowHeight = ScrollList.getBounds(helpListName)[5] / ScrollList.getItemCount(helpListName) - 3;
                    short listX = helpListRect[0];
                    short listY = helpListRect[1];
                    short listWidth = helpListRect[2];
                    for (int row = 0; row < ScrollList.getItemCount(helpListName); row++)
                    {
                        int rowY;
                        // Rows lying wholly above the list top are skipped. So are rows starting
                        // past the list's bottom coordinate.
                        if ((rowY = ScrollList.getItemOffset(helpListName, row) - scrollTop) + rowHeight > 0 && rowY <= helpListRect[1] + helpListRect[3])
                        {
                            boolean selected = ScrollList.getSelectedIndex(helpListName) == row && helpFocus == 0;
                            DialogManager.drawFrame(5, listX, listY + rowY, listWidth - 5, rowHeight);
                            // A negative icon id means the row shows its text label instead of an
                            // image.
                            if (helpIcons[row] >= 0)
                            {
                                DialogManager.drawButton(listX, listY + rowY + 1, 32, listWidth - 5, "", false);
                                // Centres the icon horizontally within the 5px-narrowed row and
                                // vertically within the row height.
                                ImageDrawer.drawImage(helpIcons[row], listX + (listWidth - 5 - ImageDrawer.imageWidth(helpIcons[row], 0)) / 2,
                                        listY + rowY + (rowHeight - ImageDrawer.imageHeight(helpIcons[row], 0)) / 2 + 1, 0);
                            }
                            else
                            {
                                DialogManager.drawButton(listX, listY + rowY + 1, 32, listWidth - 5, helpItems[row], false);
                            }
                            if (selected)
                            {
                                // The selection frame extends 2px beyond the row on every side,
                                // hence the +4 on width and height.
                                DialogManager.drawFrame(3, listX - 2, listY + rowY - 2, listWidth - 5 + 4, rowHeight + 4);
                            }
                        }
                    }
                    Gfx.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }
            else if (loginStep == 8)
            {
                DialogManager.drawDialog();
            }
            else if (loginStep == 7)
            {
                drawAnnouncement();
            }
            // A modal dialog uses a lighter shade (30) than the dimmed panel (60), so it reads as
            // a separate layer.
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                // This rewrites the dialog's own message, so on the next frame the comparison
                // fails and the swap happens only once per dialog.
                if (!suppressTimeoutHint && DialogManager.getDialogMessage().equals("\u8054\u7f51\u8d85\u65f6"))
                {
                    DialogManager.setDialogMessage("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002");
                }
                DialogManager.drawDialog();
            }
        }
        else if (state == 2)
        {
            if (dimBackground && registerStep != 1)
            {
                drawRegisterPanel();
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (registerStep == 1)
            {
                drawRegisterPanel();
            }
            else if (registerStep == 2)
            {
                GameCanvas.drawLoading();
            }
            else if (registerStep == 4)
            {
                GameCanvas.drawLoading();
            }
            else if (registerStep == 5)
            {
                // treaty text with page counter
                DialogManager.drawFrame(14, panelX + margin2, panelY + 10, treatyWidth, treatyHeight);
                String treatyName = "treaty";
                CommandBar.draw("treaty", treatyFocus == 1, false);
                // The page counter sits just above the treaty's footer area inside the frame.
                int counterY = panelY + 10 + treatyHeight - 3 - treatyFooterHeight;
                int counterX = ScreenInfo.width() / 2;
                // The counter is drawn piecewise: current page, separator glyph, page count. Each
                // call returns its width so the next piece follows it. `treatyPage` is zero-based,
                // so page 0 of 3 pages shows 1 and 3.
                int pageWidth = DialogManager.drawNumber(1, treatyPage + 1, -1, counterX, counterY + 3, true);
                int slashWidth = DialogManager.drawGlyph(11, 1, counterX + pageWidth, counterY + 3);
                DialogManager.drawNumber(1, treatyPages.length, -1, counterX + pageWidth + slashWidth, counterY + 3, true);
                int textX = panelX + margin2 + 5;
                int textY = panelY + 10 + 5;
                TextScroller.drawScrollBar(treatyName, textX + treatyWidth - 15, textY, TextScroller.getBounds(treatyName)[3]);
                // The text is shifted up by the scroll offset while the box stays anchored at
                // `textY`, so scrolled-off lines are cut at the top.
                short scrollOffset = TextScroller.getBounds(treatyName)[5];
                Gfx.setColor(8321219);
                Gfx.drawTextBox(treatyPages[treatyPage], textX, textY - scrollOffset, textX, textY, treatyWidth - 25, treatyHeight - treatyFooterHeight - 20);
            }
            else if (registerStep == 6)
            {
                drawAnnouncement();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
        }
        else if (state == 3)
        {
            if (dimBackground && accountStep != 1)
            {
                drawAccountPanel();
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (accountStep == 1)
            {
                drawAccountPanel();
            }
            else if (accountStep == 5)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
        }
        else if (state == 4)
        {
            // For steps other than 1, the role panel is always drawn shaded underneath. For step
            // 1, `redrawBackground` forces one shaded frame and is cleared here so it does not
            // repeat.
            if (redrawBackground || roleStep != 1)
            {
                redrawBackground = false;
                drawRolePanel();
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (roleStep == 1)
            {
                drawRolePanel();
            }
            else if (roleStep == 2)
            {
                drawCreateRolePanel();
            }
            else if (roleStep == 3)
            {
                // role list with icon, name and level
                ScrollList.getBounds(roleListName);
                DialogManager.drawFrame(14, rolePanelRect[0], rolePanelRect[1], rolePanelRect[2], rolePanelRect[3]);
                CommandBar.draw(roleMenuName, roleFocus == 1, false);
                if (ScrollList.getItemCount(roleListName) <= 0)
                {
                    DialogManager.drawText("\u6682\u65e0\u6570\u636e", roleListRect[0] + 5, roleListRect[1] + 10, 0, 16777215);
                }
                else
                {
                    ScrollList.drawScrollBar(roleListName, roleListRect[0] + roleListRect[2], roleListRect[1] + 7, roleListRect[3] - 14);
                    int[] savedClip = Gfx.getClip();
                    Gfx.setClip(roleListRect[0], roleListRect[1] + 3, roleListRect[2], roleListRect[3]);
                    short scrollTop = ScrollList.getBounds(roleListName)[4];
                    // Assumes all rows have the same height, as in the help list.
                    int rowHeight = ScrollList.getBounds(roleListName)[5] / ScrollList.getItemCount(roleListName) - 3;
                    int rowWidth = roleListRect[2] - 15;
                    int listX = roleListRect[0] + 3;
                    int listY = roleListRect[1] + 3;
                    int[] levelColors = {8190976, 16777215, 16711680};
                    for (int row = 0; row < ScrollList.getItemCount(roleListName); row++)
                    {
                        int rowOffset;
                        if ((rowOffset = ScrollList.getItemOffset(roleListName, row)) + rowHeight > 0 && rowOffset <= roleListRect[1] + roleListRect[3])
                        {
                            boolean selected = ScrollList.getSelectedIndex(roleListName) == row && roleFocus == 0;
                            if (selected)
                            {
                                // The selection frame goes first so the normal row frame is drawn
                                // over it.
                                DialogManager.drawFrame(16, listX, listY + rowOffset - scrollTop, rowWidth, rowHeight);
                            }
                            DialogManager.drawFrame(15, listX, listY + rowOffset - scrollTop, rowWidth, rowHeight);
                            // `roleIcons`, `roleNames` and `roleLevels` must each have at least as
                            // many entries as the list has items.
                            ImageDrawer.drawImage(roleIcons[row], roleListRect[0] + 5 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - ImageDrawer.imageHeight(roleIconIds[0], 0)) / 2, 0);
                            // Name and level form two text lines centred as a block. With a row
                            // height of 60 and a font height of 16, the name starts 14px down and
                            // the level 30px down.
                            DialogManager.drawText(roleNames[row], listX + ImageDrawer.imageWidth(roleIconIds[0], 0) + 10 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - 2 * GameCanvas.fontHeight) / 2, 0, 16753920);
                            // Levels are signed bytes, so only 0 to 127 appear as-is.
                            DialogManager.drawText(new StringBuffer().append(roleLevels[row]).append("\u7ea7").toString(),
                                    listX + ImageDrawer.imageWidth(roleIconIds[0], 0) + 10 + 5,
                                    listY + rowOffset - scrollTop + (rowHeight - 2 * GameCanvas.fontHeight) / 2 + GameCanvas.fontHeight, 0,
                                    16753920);
                        }
                    }
                    Gfx.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                }
            }
            else if (roleStep == 4)
            {
                GameCanvas.drawLoading();
            }
            else if (roleStep == 5)
            {
                DialogManager.drawDialog();
            }
            else if (roleStep == 6)
            {
                drawConfirmPanel();
            }
            else if (roleStep == 7)
            {
                DialogManager.drawDialog();
            }
            else if (roleStep == 8)
            {
                DialogManager.drawDialog();
            }
            else if (roleStep == 9)
            {
                drawNoticePanel();
            }
            else if (roleStep == 10)
            {
                // The image button is raised by one frame height so that it sits directly above
                // the panel's top edge.
                DialogManager.drawImageButton(panelX + margin2, panelY + 10 - DialogManager.frameHeight(9), 9, panelWidth - 2 * margin2, 2788, false);
                GameCanvas.drawLoading();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                if (DialogManager.getDialogMessage().equals("\u8054\u7f51\u8d85\u65f6"))
                {
                    DialogManager.setDialogMessage("\u670d\u52a1\u5668\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\u3002");
                }
                DialogManager.drawDialog();
            }
        }
        else if (state == 5)
        {
            if (switchStep == 1)
            {
                drawSwitchPanel();
            }
            else if (switchStep == 2)
            {
                drawSwitchPanel();
            }
            else if (switchStep == 3)
            {
                drawConfirmPanel();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
        }
        else if (state == 6)
        {
            if (waitingStep == 1)
            {
                drawWaitingPanel();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
            else
            {
                // Any pending background redraw is dropped as soon as no dialog is showing.
                redrawBackground = false;
            }
        }
        else if (state == 7)
        {
            if (createRoleStep == 1)
            {
                drawCreateRolePanel();
            }
        }
        else if (state == 8)
        {
            // account activation code input
            int textY;
            // The text frame starts below a header whose height is that of frame style 9, and its
            // height shrinks by the same amount.
            DialogManager.drawFrame(14, activationRect[0], textY = activationRect[1] + DialogManager.frameHeight(9), activationRect[2],
                    activationRect[3] - DialogManager.frameHeight(9));
            textY += 5;
            DialogManager.drawWrappedText("\u8fdb\u5165\u4f53\u9a8c\u670d\u6e38\u620f\u9700\u8981\u6fc0\u6d3b\u8d26\u53f7\n\u8bf7\u8f93\u5165\u60a8\u7684\u6fc0\u6d3b\u7801\uff1a",
                    activationRect[0] + 5, textY, activationRect[0] + 5, textY, activationRect[2], activationRect[3], 16777215, 0);
            // `activationControls` rows are x, y, width, height. Row 0 is the code field and rows
            // 1 and 2 are the buttons, matching focus values 0 to 2.
            DialogManager.drawImageButton(activationControls[1][0], activationControls[1][1], 28, activationControls[1][2], 3818, activationFocus == 1);
            DialogManager.drawImageButton(activationControls[2][0], activationControls[2][1], 28, activationControls[2][2], 2547, activationFocus == 2);
            DialogManager.drawButton(activationControls[0][0], activationControls[0][1], 31, activationControls[0][2], "", activationFocus == 0);
            DialogManager.drawFrame(5, activationControls[0][0], activationControls[0][1], activationControls[0][2], activationControls[0][3]);
            // The flag turns true once the code's width reaches the field width less 10px of
            // padding.
            TextFieldWidget.drawField("activityAcc", activationCode, activationControls[0][0] + 5,
                    activationControls[0][1] + (activationControls[0][3] - GameCanvas.fontHeight) / 2, activationControls[0][2],
                    Gfx.textWidth(activationCode) >= activationControls[0][2] - 10, 16777215);
            // `activationFocus` indexes `activationControls` directly, so it must stay within 0 to
            // 2.
            DialogManager.drawFrame(3, activationControls[activationFocus][0] - 2, activationControls[activationFocus][1] - 2,
                    activationControls[activationFocus][2] + 4, activationControls[activationFocus][3] + 4);
        }
        else if (state == 9)
        {
            if (dimBackground && serverStep != 2)
            {
                drawServerPanel();
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (serverStep == 2)
            {
                drawServerPanel();
            }
            else if (serverStep == 3)
            {
                DialogManager.drawDialog();
            }
            else if (serverStep == 4)
            {
                GameCanvas.drawLoading();
            }
            else if (serverStep == 5)
            {
                drawServerDetail();
            }
            else if (serverStep == 6)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
        }
        else if (state == 10)
        {
            // Compared against fields rather than literals, so the values of these step fields
            // decide which branch runs.
            if (updateStep == updateMainStep)
            {
                drawUpdatePanel();
            }
            else if (updateStep == updateWaitStep)
            {
                GameCanvas.drawLoading();
            }
        }
        else if (state == 11)
        {
            if (redrawBackground)
            {
                Gfx.fillShade(0, 60, 0, 0, ScreenInfo.width(), ScreenInfo.height());
            }
            if (noticeStep == 1)
            {
                DialogManager.drawDialog();
            }
            else if (noticeStep == 2)
            {
                DialogManager.drawDialog();
            }
            else if (noticeStep == 3)
            {
                DialogManager.drawDialog();
            }
            else if (noticeStep == 4)
            {
                DialogManager.drawDialog();
            }
            if (DialogManager.dialogVisible)
            {
                Gfx.fillShade(0, 30, 0, 0, ScreenInfo.width(), ScreenInfo.height());
                DialogManager.drawDialog();
            }
        }
        // Drawn after every sub-screen and dialog so the overlay is always on top.
        if (overlayState >= 0)
        {
            DialogManager.drawOverlay();
        }
    }
}
