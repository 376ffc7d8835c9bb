package unnamed;

public final class LoginScreen {

   public static byte state;

   private static boolean busy;

   private static byte phase;

   static int panelWidth = 360;

   static int panelHeight = 240;

   /**
    * Centring uses the screen size read once at class load. Example: a 480 by 320 screen gives
    * panelX 60 and panelY 40.
    */
   static int panelX = (TimeUtil.getScreenWidth() - panelWidth) / 2;

   static int panelY = (TimeUtil.getScreenHeight() - panelHeight) / 2;

   private static int buttonHeight;

   private static int buttonWidth;

   private static int frameCounter;

   private static int buttonHalfWidth;

   private static int auxValue;

   static int panelMargin;

   private static int auxIndex;

   private static String lastAccount = "";

   private static String account = "";

   private static String password = "";

   private static String accountSuffix = "";

   private static String hintText = "";

   private static long startTime;

   private static boolean rememberPassword = true;

   private static boolean joining;

   private static byte chooseRoleStage;

   private static byte chooseRoleMode;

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

   private static int challengeCount = 0;

   private static short[][] iconPositions;

   private static String[] challengeNames = null;

   private static String[] challengeLabels = null;

   private static short[] challengeSizes;

   private static String accountRegion = "";

   static String[] menuLabels;

   static String[][] serverNames;

   static String[][] serverIds;

   static String[][] menuItems;

   static String[][] altTextTable;

   static byte[][] byteTable;

   static int[][] intTable;

   static int[][] intTable2;

   static String[][] serverExtras;

   static String[][] hintTable;

   static String[][][] menuGrid;

   /**
    * colorPalette and colorLabels are parallel arrays of five entries.
    */
   private static int[] colorPalette = {8421504, 16711680, 13421772, 8190976, 16777215};

   private static String[] colorLabels = {"\u5173\u95ed", "\u7ef4\u62a4", "\u7206\u6ee1", "\u7e41\u5fd9", "\u826f\u597d"};

   private static long itemTime;

   private static String itemKey;

   private static String itemLabel;

   private static int[] roleIndexes;

   private static long[] roleIds;

   private static String[] itemDescriptions;

   private static int[] itemLevels;

   private static byte[] itemFlags;

   // Handles input for the server-transfer screens; returns 0 when the login has failed, -1 otherwise.
   private static int pollTransferState() {
     if(DialogManager.isShowing) {
       if(DialogManager.getResult() >= 0) {
         DialogManager.setShowing(false);
         transferStep = 2;
       }
     } else if(transferStep == 2) {
       int selection = DialogManager.getSelection();
       int listConfirmed = 0;
       if(selection == 0) {
         if(challengeIndex == 1 && FocusManager.getFocus(challengeComboKey) == 0 && InputHandler.isPressed(1)) {
           challengeIndex = 0;
           InputHandler.consume();
         }

         if(InputHandler.isPressed(131072)) {
           DialogManager.close();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 0);
           InputHandler.consume();
         } else if(InputHandler.isPressed(262144)) {
           DialogManager.close();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 1);
           InputHandler.consume();
         }

         String buttonState;
         if((buttonState = FocusManager.getStateString(challengeComboKey, challengeIndex == 1?3:2)).endsWith("2")) {
           selection = 2;
         } else if(buttonState.endsWith("1")) {
           challengeIndex = 1;
         }

         String listKey;
         // Scroll value codes: at least 10000 confirms a row, equal to the size moves focus past
         // the last row to the buttons, -1 keeps focus on the list, and -100 or less also returns
         // focus to the list.
         int scrollValue = ScrollList.getScrollValue(listKey = challengeItemKey, challengeIndex == 0?3:2);
         // With an empty list none of these codes apply, so focus can only reach the buttons
         // through the key and state checks above.
         if(ScrollList.getSize(listKey) != 0) {
           if(scrollValue >= 10000) {
             challengeIndex = 0;
             listConfirmed = 1;
           } else if(scrollValue == ScrollList.getSize(listKey)) {
             ScrollList.getSize(listKey);
             challengeIndex = 1;
             InputHandler.consume();
           } else if(scrollValue == -1) {
             challengeIndex = 0;
             InputHandler.consume();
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

       byte chosen = action;
       if(action == 0) {
         busy = true;
         BufferLimits.showWaiting("请求转服流程内容...请稍候..", 0);
         ResourceLoader.load(1);
         transferStep = 4;
       } else if(chosen == 1) {
         initChallengePanel();
       } else if(chosen == 2) {
         int selected = ScrollList.getSelected(challengeItemKey);
         // roleIndexes maps a visible row to a column of table row 2. challengeSelected is 2 after
         // initChallengeLayout, so the label and the server id come from the same entry.
         itemLabel = serverIds[2][roleIndexes[selected]];
         busy = true;
         DialogManager.show((byte)2, new StringBuffer().append("确认将君主转移到挑战服").append(menuItems[challengeSelected][roleIndexes[selected]]).append("区吗？").toString(), (byte)0);
         transferStep = 3;
       }
     } else if(transferStep == 3) {
       int result;
       if((result = DialogManager.getResult()) == 1) {
         transferStep = 2;
         initChallengeLayout();
       } else if(result == 0) {
         // All three values must be present before the request is sent. A negative itemTime means
         // no role id has been taken from roleIds yet.
         if(itemKey == null || itemKey.equals("")) {
           DialogManager.show((byte)0, "转服服务器不能为空!", (byte)0);
         } else if(itemLabel == null || itemLabel.equals("")) {
           DialogManager.show((byte)0, "目标挑战服务器不能为空!", (byte)0);
         } else if(itemTime < 0L) {
           DialogManager.show((byte)0, "角色不能为空!", (byte)0);
         } else {
           ScrollList.getSelected(challengeItemKey);
           DialogManager.show((byte)1, "转服请求...", (byte)0);
           AccountStore.requestTransfer(itemKey, itemTime, itemLabel);
         }
       }
     } else if(transferStep == 4) {
       if(BufferLimits.pollTimer() == 0) {
         transferStep = 2;
         initChallengeLayout();
       }
     } else if(transferStep == 5) {
       int selection = DialogManager.getSelection();
       int listConfirmed = 0;
       if(selection == 0) {
         if(InputHandler.isPressed(262144)) {
           DialogManager.close();
           challengeIndex = 1;
           FocusManager.setFocus(challengeComboKey, 0);
           InputHandler.consume();
         }

         if(challengeIndex == 1) {
           if(FocusManager.getFocus(challengeComboKey) == 0 && InputHandler.isPressed(1)) {
             challengeIndex = 0;
             InputHandler.consume();
           } else if(FocusManager.getFocus(challengeComboKey) == 1 && InputHandler.isPressed(2)) {
             InputHandler.consume();
           }
         }

         String buttonState;
         if((buttonState = FocusManager.getStateString(challengeComboKey, challengeIndex == 1?3:2)).endsWith("2")) {
           selection = 2;
         } else if(buttonState.endsWith("1")) {
           challengeIndex = 1;
         }

         String listKey;
         int scrollValue = ScrollList.getScrollValue(listKey = challengeChooseKey, challengeIndex == 0?3:2);
         if(ScrollList.getSize(listKey) != 0) {
           if(scrollValue >= 10000) {
             challengeIndex = 0;
             listConfirmed = 1;
           } else if(scrollValue == ScrollList.getSize(listKey)) {
             ScrollList.getSize(listKey);
             challengeIndex = 1;
             InputHandler.consume();
           } else if(scrollValue == -1) {
             challengeIndex = 0;
             InputHandler.consume();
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

       byte chosen = action;
       if(action == 0) {
         state = 5;
         chooseRoleStage = 0;
         beginRoleCreate();
       } else if(chosen == 2) {
         // Stores the chosen role id, then goes back to the server list so the transfer can be
         // confirmed.
         itemTime = roleIds[ScrollList.getSelected(challengeChooseKey)];
         transferStep = 2;
         initChallengeLayout();
       }
     } else if(transferStep == 6) {
       int result;
       if((result = DialogManager.getResult()) == 0) {
         // itemLabel must be non-null here; it is set when a row is confirmed in step 2. The
         // lookup is a linear search of table row 2 and takes the first match.
         int serverIndex = -1;

         for(int index = 0; index < serverIds[2].length; ++index) {
           if(itemLabel.equals(serverIds[2][index])) {
             serverIndex = index;
             break;
           }
         }

         if(serverIndex >= 0) {
           String serverName = serverNames[2][serverIndex];
           int firstValue = intTable[2][serverIndex];
           int secondValue = intTable2[2][serverIndex];
           String altText = altTextTable[2][serverIndex];
           String hint = hintTable[2][serverIndex];
           String[] menu = menuGrid[2][serverIndex];
           byte flag = byteTable[2][serverIndex];
           applyServerEntry(serverIds[2][serverIndex], serverName, menuItems[2][serverIndex], serverIndex, 2, 0, firstValue, secondValue, altText, hint, menu, flag, serverExtras[2][serverIndex]);
           chooseRoleMode = 0;
           sendLoginInfo(LoginCredentials.getPassword(), LoginCredentials.getAccount(), PassportManager.getPlatformId());
           DialogManager.show((byte)1, "请求角色信息。。。", (byte)0);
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
     TextMetrics.drawWrapped("此服已经统一，请选择角色。", challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[2], 2 * BufferLimits.lineHeight + 10);
     FocusManager.setVisible(challengeComboKey, challengeIndex == 1, false);
     String listKey;
     if(ScrollList.getSize(listKey = challengeChooseKey) <= 0) {
       DialogManager.drawText("角色列表为空", challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
       return;
     }

     ScrollList.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] + 3, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
     // The clip is saved only after the empty-list early return, so every path that changes the
     // clip also restores it.
     int[] savedClip = TextMetrics.saveClip();
     TextMetrics.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
     short scrollOffset = ScrollList.getSlotArray(listKey)[4];
     // Row height is the total slot height split evenly, less 3 for a gap. Example: 200 over 4
     // rows gives 47.
     int rowHeight = ScrollList.getSlotArray(listKey)[5] / ScrollList.getSize(listKey) - 3;
     TextMetrics.measureWidth("");
     int rowWidth = challengeListBounds[2] - 5;
     int rowX = challengeListBounds[0] + 3;
     int rowY = challengeListBounds[1] + 3;

     for(int index = 0; index < ScrollList.getSize(listKey); ++index) {
       int offset;
       // Only rows overlapping the visible range are drawn.
       if((offset = ScrollList.getSlotOffset(listKey, index) - scrollOffset) + rowHeight > 0 && offset <= challengeListBounds[1] + challengeListBounds[3]) {
         boolean selected = ScrollList.getSelected(listKey) == index && challengeIndex == 0;
         if(selected) {
           DialogManager.drawPanel(16, rowX, rowY + offset - scrollOffset, rowWidth, rowHeight);
         }

         DialogManager.drawPanel(15, rowX, rowY + offset - scrollOffset, rowWidth, rowHeight);
         // The icon is centred vertically in the row. The two text lines after it are centred as a
         // block of 2 lineHeights.
         ImageDrawer.drawImage(itemLevels[index], rowX + 5, rowY + offset - scrollOffset + (rowHeight - ImageDrawer.getImageHeight(itemLevels[index], 0)) / 2, 0);
         DialogManager.drawText(itemDescriptions[index], rowX + 5 + ImageDrawer.getImageWidth(itemLevels[index], 0) + 8, rowY + offset - scrollOffset + (rowHeight - 2 * BufferLimits.lineHeight) / 2, 0, colorPalette[3]);
         DialogManager.drawText(new StringBuffer().append("（").append(itemFlags[index]).append("级）").toString(), rowX + 5 + ImageDrawer.getImageWidth(itemLevels[index], 0) + 8, rowY + offset - scrollOffset + (rowHeight - 2 * BufferLimits.lineHeight) / 2 + BufferLimits.lineHeight, 0, 16753920);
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
     challengeInnerBounds = new short[]{(short)(panelX + panelMargin + 10), (short)(panelY + 10 + 2 * BufferLimits.lineHeight + 20), (short)(panelWidth - 2 * panelMargin - 20), (short)(panelHeight - 20 - (2 * BufferLimits.lineHeight + 20) - buttonHeight - 5)};
     // The list is 20 narrower than the inner box to leave room for the scroll bar, and 10
     // shorter.
     challengeListBounds = new short[]{(short)(challengeInnerBounds[0] + 5), (short)(challengeInnerBounds[1] + 5), (short)(challengeInnerBounds[2] - 5 - 15), (short)(challengeInnerBounds[3] - 10)};
     String[] labels = new String[]{"\u8f6c\u670d\u8bf4\u660e","返回"};
     String[] buttonIds = new String[]{"challengDrenation","challengeReturn"};
     short[] imageIds = new short[]{'\u113d', '\u113f'};
     FocusManager.setEnabled(challengeComboKey, true);
     FocusManager.reset(challengeComboKey);
     short left = challengeInnerBounds[0];

     for(int index = 0; index < labels.length; ++index) {
       if(index == 0) {
         ButtonRenderer.addButton(buttonIds[index], 28, imageIds[index], imageIds[index], labels[index], buttonWidth);
         // The first button sits at the inner left edge. The second is right-aligned to the inner
         // right edge, and both share the bottom row.
         FocusManager.addEntry(challengeComboKey, buttonIds[index], left, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
       } else if(index == 1) {
         ButtonRenderer.addButton(buttonIds[index], 28, imageIds[index], imageIds[index], labels[index], buttonHalfWidth);
         FocusManager.addEntry(challengeComboKey, buttonIds[index], left + challengeInnerBounds[2] - buttonHalfWidth, challengeBounds[1] + challengeBounds[3] - buttonHeight - 5);
       }
     }

     ScrollList.clear(challengeItemKey);
     ScrollList.setBounds(challengeItemKey, challengeListBounds);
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
     TextMetrics.drawWrapped("此服已经统一，是否将您的君主移到挑战服中。", challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[0] + 10, challengeBounds[1] + 10, challengeBounds[2], 2 * BufferLimits.lineHeight + 10);
     FocusManager.setVisible(challengeComboKey, challengeIndex == 1, false);
     String listKey;
     if(ScrollList.getSize(listKey = challengeItemKey) <= 0) {
       DialogManager.drawText("角色列表为空", challengeListBounds[0] + 10, challengeListBounds[1] + 5, 8321219, 0, 0);
       return;
     }

     ScrollList.drawScrollBar(listKey, challengeListBounds[0] + challengeListBounds[2] - 5, challengeListBounds[1] + 7, challengeListBounds[3] - 14);
     int[] savedClip = TextMetrics.saveClip();
     TextMetrics.setClip(challengeListBounds[0], challengeListBounds[1], challengeListBounds[2], challengeListBounds[3] - 2);
     short scrollOffset = ScrollList.getSlotArray(listKey)[4];
     int rowHeight = ScrollList.getSlotArray(listKey)[5] / ScrollList.getSize(listKey) - 3;
     TextMetrics.measureWidth("");
     int rowWidth = challengeListBounds[2] - 15;
     int rowX = challengeListBounds[0] + 3;
     int rowY = challengeListBounds[1] + 3;

     for(int index = 0; index < ScrollList.getSize(listKey); ++index) {
       int offset;
       if((offset = ScrollList.getSlotOffset(listKey, index) - scrollOffset) + rowHeight > 0 && offset <= challengeListBounds[1] + challengeListBounds[3]) {
         boolean selected = ScrollList.getSelected(listKey) == index && challengeIndex == 0;
         if(selected) {
           DialogManager.drawInput(rowX - 2, rowY + offset + 1, 32, rowWidth + 6, "", false);
         }

         // A challengeSelected of -1 means no table row has been chosen yet, so empty text is
         // drawn rather than indexing the tables.
         DialogManager.drawText(challengeSelected == -1?"":menuItems[challengeSelected][roleIndexes[index]], rowX + 5, rowY + offset + (rowHeight - BufferLimits.lineHeight) / 2, 0, colorPalette[3]);
         // byteTable values index colorLabels, so they must lie in 0..4. The x position uses the
         // width of one fixed label, so all status texts start at the same column.
         DialogManager.drawText(challengeSelected == -1?"":colorLabels[byteTable[challengeSelected][roleIndexes[index]]], rowX + rowWidth - 15 - TextMetrics.measureWidth("繁忙"), rowY + offset + (rowHeight - BufferLimits.lineHeight) / 2, 0, 16753920);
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
     int textHeight = DialogManager.measureTextHeight("进入体验服游戏需要激活账号\n请输入您的激活码：", activationBounds[2]);
     activationBounds[3] = (short)(DialogManager.getRowHeight(9) + DialogManager.getRowHeight(8) + textHeight + 30 + 20);
     activationBounds[1] = (short)((TimeUtil.getScreenHeight() - activationBounds[3]) / 2);
     (activationButtons = new short[3][])[1] = new short[]{(short)(activationBounds[0] + 5), (short)(activationBounds[1] + activationBounds[3] - BufferLimits.rowHeight - 2), (short)BufferLimits.buttonWidth, (short)BufferLimits.rowHeight};
     activationButtons[2] = new short[]{(short)(activationBounds[0] + activationBounds[2] - BufferLimits.buttonWidth - 5), (short)(activationBounds[1] + activationBounds[3] - BufferLimits.rowHeight - 2), (short)BufferLimits.buttonWidth, (short)BufferLimits.rowHeight};
     // Entry 0 is the 30-high code field below the text. Entries 1 and 2 are the left and right
     // buttons on the bottom row.
     activationButtons[0] = new short[]{(short)(activationBounds[0] + 5), (short)(activationBounds[1] + DialogManager.getRowHeight(9) + textHeight + 10), (short)(activationBounds[2] - 10), 30};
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
       DialogManager.show((byte)1, new StringBuffer().append("激活码:").append(activationCode).append("\n正在为您激活,请稍候...").toString(), (byte)0);
       return 1;
     } else {
       DialogManager.show((byte)0, "激活码不能为空!", (byte)0);
       return -1;
     }
   }

   /**
    * A negative status only marks the flow as joining and sets transferState. A result code of 0
    * offers to cancel the transfer; any other code shows the message and restarts the transfer
    * flow in state 4.
    */
   static void showTransferResult(String message, int resultCode, int status) {
     challengeCount = resultCode;
     int checkStatus = status;
     int code = resultCode;
     String text = message;
     joining = true;
     if(checkStatus >= 0) {
       if(code == 0) {
         DialogManager.showChoice(text, new String[]{"cancel_changeservice", DialogManager.okLabel}, new short[]{3611, 2547}, new String[]{"取消转服", ""}, 0);
       } else {
         DialogManager.show((byte)0, text, (byte)0);
         state = 4;
         beginTransferFlow();
       }
     }

     transferState = 1;
   }

   /**
    * Draws the logo and three icons, so iconPositions needs at least four entries; entry 0 is not
    * used here.
    */
   private static void initChallengeButtons() {
     drawIntroLogo();
     ImageDrawer.drawImage(6077, iconPositions[1][0], iconPositions[1][1], 0);
     ImageDrawer.drawImage(6079, iconPositions[2][0], iconPositions[2][1], 0);
     ImageDrawer.drawImage(6078, iconPositions[3][0], iconPositions[3][1], 0);
   }

   private static void initSuffixList() {
     String listKey = "suffixlist";
     int buttonRowHeight;
     // Height is the button row plus 15 plus 45 per name. Example: a 30-high row and 3 names give
     // 180.
     int height = (buttonRowHeight = DialogManager.getRowHeight(28)) + 15 + 45 * challengeNames.length;
     challengeSizes = new short[]{(short)((BufferLimits.maxWidth - 150) / 2), (short)((BufferLimits.maxHeight - height) / 2), 150, (short)height};
     FocusManager.setEnabled(listKey, true);
     ButtonRenderer.addButton("suffixlist_return", 28, 2547, 2547, "", 50);

     for(int index = 0; index < challengeNames.length; ++index) {
       ButtonRenderer.addButton(new StringBuffer().append("suffixlist_").append(challengeNames[index]).toString(), 28, -1, -1, "", 140);
     }

     if(FocusManager.reset(listKey) == 0) {
       for(int index = 0; index < challengeNames.length; ++index) {
         // Name entries are added in the same order as challengeNames and the return button is
         // added last, so its index is count - 1. selectNextSuffix and drawSuffixList depend on
         // this order.
         FocusManager.addEntry(listKey, new StringBuffer().append("suffixlist_").append(challengeNames[index]).toString(), challengeSizes[0], challengeSizes[1] + 5 + index * 45);
       }

       FocusManager.addEntry(listKey, "suffixlist_return", challengeSizes[0] + challengeSizes[2] - 5 - 50, challengeSizes[1] + challengeSizes[3] - buttonRowHeight - 5);
     }

   }

   /**
    * Returns 0 when the return button is confirmed, 1 after storing the suffix and region chosen
    * at the focused index, and -1 when nothing was confirmed.
    */
   private static int selectNextSuffix() {
     String listKey = "suffixlist";
     String buttonState;
     if((buttonState = FocusManager.getStateString("suffixlist", 3)).endsWith("2")) {
       byte focus = FocusManager.getFocus(listKey);
       if(focus == FocusManager.getCount(listKey) - 1) {
         return 0;
       }

       // challengeLabels and challengeNames must be parallel to the focus entries, because the
       // focus index is used to read both.
       String chosen = challengeLabels[focus];
       accountSuffix = chosen;
       chosen = challengeNames[focus];
       accountRegion = chosen;
       return 1;
     } else {
       return -1;
     }
   }

   private static void drawSuffixList() {
     drawLoginBackground();
     String listKey = "suffixlist";
     byte focus = FocusManager.getFocus("suffixlist");
     DialogManager.drawPanel(14, challengeSizes[0], challengeSizes[1], challengeSizes[2], challengeSizes[3]);
     int left = challengeSizes[0] + 5;
     int top = challengeSizes[1] + 5;

     for(int index = 0; index < challengeNames.length; ++index) {
       DialogManager.drawPanel(15, left, top, challengeSizes[2] - 10, 35);
       if(focus == index) {
         DialogManager.drawPanel(16, left, top, challengeSizes[2] - 10, 35);
       }

       DialogManager.drawText(challengeNames[index], left + (challengeSizes[2] - 10 - TextMetrics.measureWidth(challengeLabels[index])) / 2, top + (40 - BufferLimits.lineHeight) / 2, 16777215, 0, 0);
       top += 40;
     }

     int buttonRowHeight = DialogManager.getRowHeight(28);
     // The return button is drawn as highlighted when focus is on the last entry.
     DialogManager.drawButton(challengeSizes[0] + challengeSizes[2] - 5 - 50, challengeSizes[1] + challengeSizes[3] - buttonRowHeight - 5, 28, 50, 2547, focus == FocusManager.getCount(listKey) - 1);
   }

}
