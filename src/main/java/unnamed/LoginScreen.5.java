package unnamed;

// Layout, input handling and drawing for the activity list, the game
// settings panel and the register panel.
public final class LoginScreen {
	// activity panel
	static int panelWidth = 360;
	static int panelHeight = 240;
	/**
	 * Centred once, when the class initialises. A later change to panelWidth or panelHeight does
	 * not move the panel. For example, a 480-wide screen gives (480-360)/2 = 60.
	 */
	static int panelX = (DeviceUtil.getScreenWidth() - panelWidth) / 2;
	static int panelY = (DeviceUtil.getScreenHeight() - panelHeight) / 2;
	private static String infoPanelKey = "infopanelbegin";
	static int footerHeight;
	private static int registerButtonHeight;
	private static int treatyButtonHeight;
	private static int registerButtonWidth;
	private static int wideButtonWidth;
	private static int bottomButtonWidth;
	static int sideMargin;
	private static int frameCounter = 0;
	private static String hintText = "";
	private static long startTime = 0L;

	private static String activityKey = "activity";
	private static int activityIndex = 0;
	private static short[] confirmRect;
	private static int[] retryRect;
	private static int[] cancelRect;
	private static int[] pageRect;
	private static short[] listRect;
	private static int listCursor = 0;
	private static int listCount = 0;

	private static boolean listEmpty = false;
	private static int activityCount = 0;

	private static String[] activityNames;
	private static int currentPage = 0;
	private static int pageCount = 0;

	// game set
	private static byte gameSetMode;
	private static int[] optionIndex = new int[14];

	private static String registerTip = "";
	private static int rowSpacing;
	private static String regListKey = "comlistregedit";
	private static String accountText = "";
	private static String passwordText = "";
	private static String passwordAgainText = "";
	private static boolean agreementChecked = true;

	private static int inputFocus = 0;

	// treaty panel
	private static int treatyWidth;
	private static int treatyHeight;
	static String[][] menuItems;
	static String[][] altTextTable;

	private static boolean[] boolPair = new boolean[] { true, false };
	private static String roleName = "";
	private static int createRoleClass = 0;
	private static String chineseChar = "汉";
	private static long seedValue = 1L;

	// input field dimensions
	private static int fieldHeight;
	private static int inputWidth;

	private static boolean rememberPassword = true;
	static int[][] intTable;
	static int[][] intTable2;
	static String[][] serverExtras;
	static String[][][] nestedTextTable;
	private static String[] activityStartTimes;
	private static String[] activityEndTimes;
	static byte[][] byteTable;
	static byte[][] byteTable2;
	static String[][] hintTable;

	private static void initActivityPanel() {
		DialogManager.getStyleHeight(9);
		// Gap between the four bottom-row slots. Four buttons leave three gaps. For example,
		// panelWidth 360, sideMargin 10 and bottomButtonWidth 80 give (360-20-10-320)/3 = 3.
		int spacing = (panelWidth - 2 * sideMargin - 10 - 4 * bottomButtonWidth) / 3;

		confirmRect = new short[] {
		    (short) (panelX + sideMargin + panelWidth - 2 * sideMargin - 5 - bottomButtonWidth),
		    (short) (panelY + 10 + panelHeight - 20 - 5 - footerHeight),
		    (short) bottomButtonWidth,
		    (short) footerHeight };

		// The width is 23 less than the frame's inner width, which leaves room for the scroll bar
		// drawn at listLeft + listWidth.
		listRect = new short[] {
		    (short) (panelX + sideMargin + 5),
		    (short) (panelY + 10 + 5),
		    (short) (panelWidth - 2 * sideMargin - 23),
		    (short) (panelHeight - 20 - 10 - footerHeight - 5) };

		// 第一个框位置
		retryRect = new int[] {
				panelX + sideMargin + 5,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				bottomButtonWidth,
				footerHeight };

		// 第三个框位置
		cancelRect = new int[] {
				panelX + sideMargin + 5 + 2 * bottomButtonWidth + 2 * spacing,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				bottomButtonWidth,
				footerHeight };

		// 第二个框位置（页码）
		pageRect = new int[] {
				panelX + sideMargin + 5 + bottomButtonWidth + spacing,
				panelY + 10 + panelHeight - 20 - 5 - footerHeight,
				bottomButtonWidth,
				footerHeight };

		ListStore.clearList(activityKey);

		if (activityNames == null) {
			listCount = 0;
			if (currentPage == 0)
				requestActivityPage(1); // 初始化第一页发起请求
			else
				requestActivityPage(currentPage); // 初始化第几页

		} else {
			initActivityList();

		}
		activityIndex = 0;
	}

	private static void initActivityList() {

		ListStore.clearList(activityKey);

		int itemHeight = 2 * FontMetrics.lineHeight;

		// Rows are at least 50 pixels tall even with a small font.
		if (itemHeight < 50)
			itemHeight = 50;

		// ========== 初始化列表 ==========
		if (ListStore.createList(activityKey, listRect) == 0) {
			// The item count comes from activityCount, not activityNames.length. Drawing indexes
			// activityNames, activityStartTimes and activityEndTimes up to the item count, so each
			// array needs at least activityCount entries.
			for (int i = 0; i < activityCount; i++) {
				ListStore.addItem(activityKey, itemHeight);
			}
		}

	}

	/**
	 * Returns -1 while the panel stays open, otherwise the focused slot 0..4 once it is fired.
	 * Focus set above 4 falls through every branch and yields -1.
	 */
	private static int updateActivityPanel() {

		if (activityNames == null && listCount == 0) {
			listEmpty = true;
		} else {
			listEmpty = false;
			listCount = activityNames.length;
		}

		// 初始化
		if (activityNames != null && listCount == 0) {
			initActivityList();
		}

		int refreshFlag = 0;
		int dialogState = DialogManager.getDialogState();

		if (dialogState == 0) { // 若对话框正常
			// Pointer hits only move focus and return -1; the chosen button fires on a later
			// frame, when key 65536 sets refreshFlag or the dialog state becomes 2. activityIndex
			// meanings: 0 list, 1 retry, 2 page, 3 cancel, 4 confirm.
			if (InputManager.isPointerIn(1, confirmRect[0], confirmRect[1], confirmRect[2],
			        confirmRect[3])
			        || InputManager.isKeyPressed(262144)) {

				activityIndex = 4;

				DialogManager.playClickSound();
				InputManager.resetKeys();
				return -1;
			}

			if (InputManager.isPointerIn(1, retryRect[0], retryRect[1], retryRect[2],
					retryRect[3])
					|| InputManager.isKeyPressed(131072)) {

				activityIndex = 1;

				DialogManager.playClickSound();
				InputManager.resetKeys();
				return -1;
			}

			if (InputManager.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2],
					cancelRect[3])) {
				activityIndex = 3;

				DialogManager.playClickSound();
				InputManager.resetKeys();
				return -1;
			}

			if (InputManager.isPointerIn(1, pageRect[0], pageRect[1], pageRect[2],
					pageRect[3])) {
				activityIndex = 2;

				DialogManager.playClickSound();
				InputManager.resetKeys();
				return -1;
			}

			// 选项
			if (activityIndex != 0)
				if (InputManager.isKeyPressed(1)) {
					if (activityIndex <= 4) {
						activityIndex = activityIndex - 1;
					}
					InputManager.resetKeys();
				} else if (InputManager.isKeyPressed(2)) {
					if (activityIndex >= 1)
						activityIndex++;

					InputManager.resetKeys();
				} else if (InputManager.isKeyPressed(65536)) {
					refreshFlag = 1;
					InputManager.resetKeys();
				}

			listCursor = ListStore.getSelectedIndex(activityKey);
			int selectedIndex = ListStore.handleKeys(activityKey, 3);

			if (ListStore.getItemCount(activityKey) != 0) {
				// A result equal to the item count means the cursor moved past the last item, and
				// focus passes to the retry button. The inner comparison is always true.
				if (selectedIndex == ListStore.getItemCount(activityKey)) {
					int lastIndex;
					if ((lastIndex = ListStore.getItemCount(activityKey) - 1) == ListStore
							.getItemCount(activityKey) - 1)
						activityIndex = 1;

				} else if (selectedIndex <= -100) {
					activityIndex = 0;

				} else if (selectedIndex >= 10000) {
					activityIndex = 0;
					refreshFlag = 1;
					InputManager.resetKeys();
				}
			}
		}

		String actionData = InputManager.getCommand("compage");

		int pageIndex = 0;

		// A page jump needs a numeric value other than the current page, a loaded list and a page
		// in 1..pageCount. A rejected value is not cleared, so it is checked again every frame.
		if (!actionData.equals("")
				&& DeviceUtil.isNumeric(actionData)
				&& currentPage != 0
				&& !actionData.equals(currentPage + "")
				&& !listEmpty) {
			if ((pageIndex = DeviceUtil.parseInt(actionData)) >= 1
					&& pageIndex <= pageCount) {
				currentPage = pageIndex;
				// Dropping the names makes initActivityPanel request currentPage instead of
				// rebuilding the old list, and listEmpty shows the loading indicator until data
				// arrives.
				activityNames = null;
				listCount = 0;
				initActivityPanel();
				listEmpty = true;
				InputManager.clearCommand("compage");
			}
		}

		if (listEmpty)
			DialogManager.showLoading();

		if (refreshFlag != 0 || dialogState == 2) {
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
		DialogManager.drawImageButton(LoginScreen.panelX + LoginScreen.sideMargin,
				LoginScreen.panelY + 10 - DialogManager.getStyleHeight(9),
				9,
				LoginScreen.panelWidth - 2 * LoginScreen.sideMargin,
				3499, false);

		DialogManager.drawFrame(
				14,
				panelX + sideMargin,
				panelY + 10,
				panelWidth - 2 * sideMargin,
				panelHeight - 20);

		boolean isLoading = activityNames == null;

		short listLeft = listRect[0];
		short listTop = listRect[1];
		short listWidth = listRect[2];
		short listHeight = listRect[3];

		if (ListStore.getItemCount(activityKey) <= 0) {
			// 空列表或加载中
			DialogManager.drawFrame(14, listLeft, listTop, listWidth, listHeight);

			DialogManager.drawStyledString(
					isLoading ? "请求列表" : "列表为空",
					listLeft + 5, listTop + 10,
					8321219,
					0, 0);
		} else {
			DialogManager.drawTextButton(
					listLeft,
					panelY + 10 + panelHeight - 20
							- footerHeight - footerHeight / 2,
					10, panelWidth - 2 * sideMargin - 10, "", false);

			ListStore.drawScrollBar(activityKey, listLeft + listWidth,
					listTop, listHeight);

			// Element 5 is used as the summed height of all items. For example, 5 items over 250
			// give 250/5-3 = 47, leaving a 3-pixel gap between rows.
			int itemHeight = ListStore.getRect(activityKey)[5]
					/ ListStore.getItemCount(activityKey) - 3;

			short scrollOffset = ListStore.getRect(activityKey)[4];

			// Save the clip so that partly scrolled rows are cut at the list edges. It must be
			// restored after the loop, or later drawing stays clipped.
			int[] oldClip = FontRenderer.getClip();
			FontRenderer.setClip(listLeft, listTop - 3,
					listWidth, listHeight);

			for (int i = 0; i < ListStore.getItemCount(activityKey); i++) {
				String timeText = "(开始时间: " + activityStartTimes[i] + "    "
					+ "结束时间: " + activityEndTimes[i] + "" + ")";

				int itemY = ListStore.getItemY(activityKey, i);

				// 仅绘制可视区域内的项
				if (itemY + itemHeight - scrollOffset <= 0
						|| itemY - scrollOffset > listHeight)
					continue;

				boolean isSelected = false;

				if (ListStore.getSelectedIndex(activityKey) == i && activityIndex == 0) {
					isSelected = true;
				}

				// 绘制背景
				DialogManager.drawFrame(5,
						listLeft,
						listTop + itemY - scrollOffset,
						listWidth,
						itemHeight);

				// activity name
				DialogManager.drawString(
						(i + 1) + "、" + activityNames[i],
						listLeft + 5,
						(listTop + listTop + itemHeight - 2 * FontMetrics.lineHeight) / 2
								+ itemY - scrollOffset,
						0,
						3381657);

				// activity time
				TextFieldWidget.drawMarquee("ActivityTime" + i,
						timeText,
						listLeft + 5,
						(listTop + listTop + itemHeight - 2 * FontMetrics.lineHeight)
								/ 2
								+ itemY - scrollOffset
								+ FontMetrics.lineHeight,
						listWidth - 10,
						(isSelected && listWidth - 10 < FontRenderer.stringWidth(timeText)),
						3328089);

				// 选中高亮框
				if (isSelected) {
					DialogManager.drawFrame(3,
							listLeft - 2,
							listTop + itemY - 3 - scrollOffset,
							listWidth + 4,
							itemHeight + 6);
				}
			}

			FontRenderer.setClip(oldClip[0], oldClip[1],
					oldClip[2], oldClip[3]);
		}

		DialogManager.drawImageButton(confirmRect[0], confirmRect[1], 28, confirmRect[2], 2547,
				activityIndex == 4);
		DialogManager.drawImageButton(retryRect[0], retryRect[1], 28, retryRect[2], 2612,
				activityIndex == 1);
		DialogManager.drawImageButton(cancelRect[0], cancelRect[1], 28, cancelRect[2], 2617,
				activityIndex == 3);
		DialogManager.drawTextButton(pageRect[0], pageRect[1], 28, pageRect[2], currentPage
				+ "/" + pageCount, activityIndex == 2);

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

		ListStore.clearList(gameSetKey);

		if (ListStore.createList(gameSetKey, new short[] {
				(short) (panelX + sideMargin),
				(short) (panelY + 10),
				(short) (panelWidth - 2 * sideMargin),
				(short) (panelHeight - 20 - footerHeight - 15) }) == 0) {

			for (int i = 0; i < 14; i++) {
				ListStore.addItem(gameSetKey, itemHeight);
			}
		}

		LayoutConfig.resetLayout( gameSetKey, true );


		ButtonFactory.createButton(components[0], 28, 2570,
				2570, "", bottomButtonWidth);
		ButtonFactory.createButton(components[1], 28, 3775,
				3775, "恢复", bottomButtonWidth);
		ButtonFactory.createButton(components[2], 28, 2547,
				2547, "", bottomButtonWidth);

		// Buttons are added in this order, so focus 0 is save, 1 is restore and 2 is return.
		// updateGameSettings relies on these indices.
		if (LayoutConfig.createLayout(gameSetKey) == 0) {
			// 确认按钮
			LayoutConfig.addComponent( gameSetKey, components[0],
					panelX + sideMargin + 5,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );

			// 恢复按钮
			LayoutConfig.addComponent( gameSetKey, components[1],
					(DeviceUtil.getScreenWidth() - bottomButtonWidth) / 2,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );

			// 返回按钮
			LayoutConfig.addComponent( gameSetKey, components[2],
					panelX + sideMargin + panelWidth - 2 * sideMargin - 5 - bottomButtonWidth,
					panelY + 10 + panelHeight - 20 - 5 - buttonRowHeight );
		}

		for (int i = 0; i < 14; i++) {
			optionIndex[i] = PlatformInfo.getSetting(i);
		}
	}

	/**
	 * gameSetMode 0 means the settings list has focus, and 1 means the button row has focus.
	 * Returns -1 while open, 0 after save or return, and 1 for restore.
	 */
	private static int updateGameSettings() {
		String gameSetKey = "gameset";

		int cursorPos = 0;
		int dialogAction = DialogManager.getDialogState();

		if (dialogAction == 0) {
			if (InputManager.isKeyPressed(131072)) {
				DialogManager.playClickSound();

				LayoutConfig.setFocus(gameSetKey, 0);

				InputManager.resetKeys();
				gameSetMode = 1;
			} else if (InputManager.isKeyPressed(262144)) {
				DialogManager.playClickSound();

				LayoutConfig.setFocus(gameSetKey,
						LayoutConfig.getComponentCount(gameSetKey) - 1);

				InputManager.resetKeys();
				gameSetMode = 1;
			}

			// Pressing key 1 while on the first button hands focus back to the list.
			if (gameSetMode == 1
					&& (InputManager.isKeyPressed(1) || InputManager
							.isKeyRepeated(1))
					&& LayoutConfig
							.getFocus(gameSetKey) == 0) {
				gameSetMode = 0;
				InputManager.resetKeys();
			}

			String selectedComponent = LayoutConfig
					.handleInput(gameSetKey, gameSetMode == 1 ? 3 : 2);

			if (selectedComponent.endsWith("2")) {
				cursorPos = 1;
				InputManager.resetKeys();
			} else if (selectedComponent.endsWith("1")) {
				gameSetMode = 1;
				return -1;
			}

			int scrollPos = ListStore.handleKeysWithButtons(gameSetKey,
					gameSetMode == 0 ? 3 : 2);

			if (scrollPos == ListStore.getItemCount(gameSetKey)
					&& gameSetMode == 0) {
				gameSetMode = 1;
				InputManager.resetKeys();
			} else if (scrollPos <= -100) {
				gameSetMode = 0;
			} else if (scrollPos >= 10000) {
				gameSetMode = 0;
				cursorPos = 1;
			}
		}

		if (dialogAction == 2 || cursorPos != 0) {
			if (gameSetMode == 0) {
				int selectedIndex = ListStore.getSelectedIndex(gameSetKey);

				// Cycles the selected option and wraps from the last value to 0. For example, with
				// 3 values: 0, 1, 2, 0.
				if (optionIndex[selectedIndex] < settingOptions[selectedIndex]
						.length - 1)
					optionIndex[selectedIndex]++;
				else
					optionIndex[selectedIndex] = 0;

			} else if (gameSetMode == 1) {
				byte buttonState = LayoutConfig.getFocus(gameSetKey);

				if (buttonState == 0) {
					// exit after saving

					if (PlatformInfo.getSetting(2) != optionIndex[2]) {
						if (optionIndex[2] == 1) {
							SoundManager.enableSound();
						} else {
							SoundManager.disableSound();
						}
					}

					for (int i = 0; i < 14; i++) {
						PlatformInfo.setSetting(i, optionIndex[i]);
					}

					PlatformInfo.saveSettings();
					LayoutConfig.resetLayout( gameSetKey, true );
					return 0;
				} else if (buttonState == 1) {
					return 1;
				} else if (buttonState == 2) {
					LayoutConfig.resetLayout( gameSetKey, true );
					return 0;
				}

			}
		}

		return -1;
	}

	private static void drawGameSettings() {
		DialogManager.drawFrame(14, panelX + sideMargin, panelY + 10, panelWidth - 2 * sideMargin,
				panelHeight - 20);
		String gameSetKey = "gameset";

		LayoutConfig.drawLayout("gameset", gameSetMode == 1, true);

		short listLeft = ListStore.getRect(gameSetKey)[0];
		short listTop = ListStore.getRect(gameSetKey)[1];
		// The 20 pixels removed here leave space for the scroll bar, drawn 10 pixels past the row
		// end.
		int listWidth = ListStore.getRect(gameSetKey)[2]
				- 20;
		short listHeight = ListStore.getRect(gameSetKey)[3];

		ListStore.drawScrollBar(gameSetKey, listLeft + listWidth + 10, listTop,
				listHeight);

		short scrollOffset = ListStore.getRect(gameSetKey)[4];

		int[] oldClip = FontRenderer.getClip();
		FontRenderer.setClip(listLeft + 3,
				listTop + 2, listWidth, listHeight);

		for (int i = 0; i < ListStore.getItemCount(gameSetKey); i++) {
			int itemY = ListStore.getItemY(gameSetKey, i);

			// Rows are drawn at a fixed 33-pixel height, whatever height the list was built with.
			if (itemY + 33 - scrollOffset <= 0
					|| itemY - scrollOffset > listHeight)
				continue;

			boolean isSelected = false;

			if (ListStore.getSelectedIndex(gameSetKey) == i
					&& gameSetMode == 0) {
				isSelected = true;
			}

			// 设置项背景
			DialogManager.drawFrame(15,
					listLeft + 3,
					listTop + itemY - scrollOffset + 2,
					listWidth, 33);

			// 设置项名称
			DialogManager.drawString(settingNames[i],
					listLeft + 5,
					listTop - scrollOffset + itemY + (33 - FontMetrics.lineHeight) / 2,
					0,
					isSelected ? 8321219 : 8421504);

			// 设置项选项值
			DialogManager.drawString("[" + settingOptions[i][optionIndex[i]] + "]",
					listLeft
							+ listWidth
							- FontRenderer.stringWidth("[" + settingOptions[i][optionIndex[i]] + "]")
							- 10,
					listTop
							- scrollOffset
							+ itemY
							+ (33 - FontMetrics.lineHeight) / 2,
					0,
					isSelected ? 16383799
							: 8421504);

			// 选中高亮框
			if (isSelected) {
				DialogManager.drawFrame(16, listLeft + 3,
						listTop + itemY - scrollOffset + 2, listWidth, 33);
			}
		}

		FontRenderer.setClip(oldClip[0], oldClip[1],
				oldClip[2], oldClip[3]);

		DialogManager.drawTextButton(listLeft, listTop + listHeight,
				10,
				listWidth, "", false);
	}

	private static void initRegisterPanel() {
		frameCounter = 0;

		int headerImageHeight = ImageResource.getHeight(4463, 0);
		int boolBoxHeight = ImageResource.getHeight(4466, 0);
		int boolBoxWidth = ImageResource.getWidth(4466, 0);

		int labelWidth = ImageResource.getWidth(4420, 0);// label width

		fieldHeight = ImageResource.getHeight(4434, 0);
		// For example, panelWidth 360, sideMargin 10, labelWidth 40 and a 64-wide text give
		// 360-20-40-64-10 = 226.
		inputWidth = panelWidth
				- 2 * sideMargin
				- labelWidth
				- FontRenderer.stringWidth("找回密码")
				- 10;

		// Splits the leftover height into ten spacing units. For example, 240 - 30 - 90 - 20 - 30
		// - 30 = 40 gives 4. Large images can make this negative.
		rowSpacing = (panelHeight
				- headerImageHeight
				- 3
				* fieldHeight
				- boolBoxHeight
				- registerButtonHeight - footerHeight) / 10;

		String[] components = new String[] { "regeditAccountInput",
				"regeditpasswordInput", "regeditpasswordagain",
				"regeditchoosebox", "yonghuxieyi", "regediting",
				"regeditreturn" };

		String[] prompts = new String[] {
				"", "", "",
				"",
				"同意用户协议所有条款内容", "注册", "返回" };

		short[] indicatorX = new short[] { -1, -1, -1, -1, -1, (short) 4400,
				(short) 4415 };

		short[] indicatorY = new short[] { -1, -1, -1, -1, -1, (short) 4400,
				(short) 4415 };

		LayoutConfig.resetLayout(regListKey, true);

		// ========== 初始化组件 ==========

		LayoutConfig.createLayout(regListKey);

		// The first field starts three spacing units below the panel top plus the header image.
		int componentY = panelY + 3 * rowSpacing
				+ headerImageHeight;

		for (int i = 0; i < components.length; i++) {
			if (i < 3) {
				ButtonFactory.createButton( components[i], 31,
						indicatorX[i],
						indicatorY[i], prompts[i], inputWidth );

				LayoutConfig.addComponent( regListKey, components[i],
						panelX
								+ (panelWidth - labelWidth - inputWidth)
								/ 2 + labelWidth,
						componentY );

				componentY += rowSpacing + fieldHeight;
			} else if (i == 3) {
				// ========== 同意用户协议复选框 ==========
				ButtonFactory.createArea( components[i], boolBoxWidth, boolBoxHeight );

				// Centres the box and the text "同意用户协议" as one unit within the register button's
				// width.
				LayoutConfig.addComponent( regListKey, components[i],
						panelX
								+ (panelWidth - registerButtonWidth)
								/ 2
								+ (registerButtonWidth
										- boolBoxWidth
										- FontRenderer
												.stringWidth("同意用户协议"))
								/ 2,
						componentY );
			} else if (i == 4) {
				// ========== 同意用户协议按钮 ==========
				ButtonFactory.createArea( components[i],
						FontRenderer.stringWidth("用户协议"),
						FontMetrics.lineHeight + 2);

				LayoutConfig.addComponent( regListKey, components[i],
						panelX
								+ (panelWidth - registerButtonWidth)
								/ 2
								+ (registerButtonWidth
										- boolBoxWidth
										- FontRenderer
												.stringWidth("同意用户协议"))
								/ 2
								+ boolBoxWidth
								+ FontRenderer.stringWidth("同意"),
						componentY );

				componentY += rowSpacing + boolBoxHeight;
			} else if (i == 5) {
				// ========== 注册按钮 ==========
				ButtonFactory.createButton( components[i], 29,
						indicatorX[i],
						indicatorY[i], prompts[i], registerButtonWidth );

				LayoutConfig.addComponent( regListKey, components[i],
						panelX
								+ (panelWidth - registerButtonWidth)
								/ 2,
						componentY );

				componentY += rowSpacing + registerButtonHeight;
			} else {
				// ========== 返回按钮 ==========
				ButtonFactory.createButton( components[i], 28,
						indicatorX[i],
						indicatorY[i], prompts[i], wideButtonWidth );

				LayoutConfig.addComponent( regListKey, components[i],
						panelX + (panelWidth - wideButtonWidth) / 2,
						componentY );
			}
		}

		inputFocus = 0;

		registerTip = "账号长度为3-16位，且只能由数字和字母组成，密码为6-12位，只能由数字和字母组成";

	}

	private static void drawRegisterPanel() {
		DialogManager.drawFrame(13, panelX, panelY, panelWidth, panelHeight);

		// This order differs from initRegisterPanel: here index 4 is "regediting" and index 5 is
		// "regeditreturn", so components[5] below anchors the scrolling hint text to the return
		// button's row.
		String[] components = new String[] { "regeditAccountInput",
				"regeditpasswordInput", "regeditpasswordagain",
				"regeditchoosebox", "regediting", "regeditreturn",
				"regeditGuest", "regeditIntrodution" };

		// ========== 绘制组件 ==========
		LayoutConfig.drawLayout( regListKey, true, false );

		int labelWidth = ImageResource.getWidth( 4420, 0);

		// 账号输入框左侧图标
		ImageResource.draw( 4420, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				LayoutConfig.getComponentY(regListKey,
						components[0]) + 3, 0 );

		// 密码输入框左侧图标
		ImageResource.draw( 4416, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				LayoutConfig.getComponentY(regListKey,
						components[1]) + 3, 0 );

		// 确认密码输入框左侧图标
		ImageResource.draw( 4421, panelX
				+ (panelWidth - labelWidth - inputWidth)
				/ 2,
				LayoutConfig.getComponentY(regListKey,
						components[2]) + 3, 0 );

		// ========== 绘制提示文本 ==========
		TextFieldWidget.drawMarquee( "regeditStrTip",
				registerTip,
				panelX + 10, panelY + rowSpacing + 3,
				panelWidth - 20,
				(FontRenderer.stringWidth(registerTip) > panelWidth
						- 20 - 8), 14596231 );

		// 字体颜色
		FontRenderer.setColor(16777215);

		int scrollState = ScrollPanel.autoScroll(
				infoPanelKey,
				2L,
				startTime);

		// 状态为 3 时重新记录起始时间
		if (scrollState == 3) {
			startTime = DeviceUtil.getTime();
		}

		short scrollHeight = ScrollPanel.getRect(infoPanelKey)[5];
		FontRenderer.drawScrollingText(hintText,
				panelX + (panelWidth - registerButtonWidth) / 2,
				LayoutConfig.getComponentY(regListKey,
						components[5]) + footerHeight + rowSpacing - scrollHeight,
				panelX + (panelWidth - registerButtonWidth) / 2,
				LayoutConfig.getComponentY(regListKey,
						components[5]) + footerHeight + rowSpacing, registerButtonWidth,
				4 * FontMetrics.lineHeight);

		String password = passwordText;
		String password2 = passwordAgainText;
		// A fixed mask is shown whatever the password length. The caret offset below is measured
		// on this mask.
		if (password.length() > 0) {
			// 密码使用*显示
			password = "******";
		}

		if (password2.length() > 0) {
			// 密码使用*显示
			password2 = "******";
		}

		// Caret blink: shown for 20 frames out of every 40. The counter is reset only while the
		// caret is visible.
		frameCounter++;
		// 光标绘制
		if ((LayoutConfig.getFocus(regListKey) == 0
				|| LayoutConfig.getFocus(regListKey) == 1
				|| LayoutConfig.getFocus(regListKey) == 2 || LayoutConfig
				.getFocus(regListKey) == 3)
				&& frameCounter % 40 < 20) {
			if (frameCounter > 300) {
				frameCounter = 0;
			}

			// 找出当前获得焦点的组件
			for (int field = 0; field < 4; field++) {
				if (field == LayoutConfig.getFocus(regListKey)) {
					int caretOffset = 0;

					// For focus 3 (the checkbox) the offset stays 0, so the caret sits at the
					// box's left edge.
					if (field == 1) {
						caretOffset = FontRenderer.stringWidth(password);
					} else if (field == 2) {
						caretOffset = FontRenderer.stringWidth(password2);
					} else if (field == 0) {
						caretOffset = FontRenderer.stringWidth(accountText);
					}

					int drawX = LayoutConfig.getComponentX(regListKey,
							components[field]) + 5;
					int drawY = LayoutConfig.getComponentY(regListKey,
							components[field]);

					FontRenderer.drawString("|",
							drawX + caretOffset,
							drawY + (ImageResource.getHeight(4434, 0) - FontRenderer.getFontHeight()) / 2,
							0);
				}
			}
		}

		// ========== 绘制账号输入框 ==========
		DialogManager.drawString(accountText,
				LayoutConfig.getComponentX(regListKey,
						components[0]) + 5,
				LayoutConfig.getComponentY(regListKey,
						components[0]) + (fieldHeight - FontMetrics.lineHeight) / 2,
				0, 16777215);

		// ========== 绘制密码输入框 ==========
		DialogManager.drawString(password,
				LayoutConfig.getComponentX(regListKey,
						components[1]) + 5,
				LayoutConfig.getComponentY(regListKey,
						components[1]) + (fieldHeight - FontMetrics.lineHeight) / 2,
				0, 16777215);

		// ========== 绘制确认密码输入框 ==========
		DialogManager.drawString(password2,
				LayoutConfig.getComponentX(regListKey,
						components[2]) + 5,
				LayoutConfig.getComponentY(regListKey,
						components[2]) + (fieldHeight - FontMetrics.lineHeight) / 2,
				0, 16777215);

		// ========== 同意用户协议复选框 ==========
		ImageResource.draw( 4466,
				LayoutConfig.getComponentX(regListKey,
						components[3]),
				LayoutConfig.getComponentY(regListKey,
						components[3]), 0 );

		// 绘制"同意"文字
		DialogManager.drawString("同意",
				LayoutConfig.getComponentX(regListKey,
						components[3])
						+ ImageResource.getWidth(4466, 0) + 5,
				LayoutConfig.getComponentY(regListKey,
						components[3]),
				0, 16744272);

		DialogManager.drawString(
				"用户协议",
				LayoutConfig.getComponentX(regListKey,
						components[3])
						+ FontRenderer.stringWidth("同意")
						+ ImageResource.getWidth(4466, 0) + 5,
				LayoutConfig.getComponentY(regListKey,
						components[3]),
				0,
				LayoutConfig.getFocus(regListKey) == 4 ? 16711680 : 16777215);

		// ========== 用户协议下划线 ==========
		int lineX = LayoutConfig.getComponentX(regListKey,
				components[3]) + ImageResource.getWidth(4466, 0) + 5;
		int lineY = LayoutConfig.getComponentY(regListKey,
				components[3]);

		if (LayoutConfig.getFocus(regListKey) == 4) {
			FontRenderer.setColor(16711680);
		} else {
			FontRenderer.setColor(16777215);
		}

		FontRenderer.drawLine(lineX + FontRenderer.stringWidth("同意"),
				lineY + FontMetrics.lineHeight,
				lineX
						+ FontRenderer.stringWidth("同意")
						+ FontRenderer.stringWidth("用户协议"),
				lineY + FontMetrics.lineHeight);

		if (agreementChecked) {
			ImageResource.draw(4465,
					LayoutConfig.getComponentX(regListKey,
							components[3]),
					LayoutConfig.getComponentY(regListKey,
							components[3]), 0);
		}

	}

	private static void initTreaty(String treatyText) {
		String treatyKey = "treaty";
		ScrollPanel.reset("treaty");

		ScrollPanel.create(treatyKey, new short[] {
				(short) (panelX + sideMargin + 5),
				(short) (panelY + 10 + 5),
				(short) (treatyWidth - 5),
				(short) (treatyHeight - 20 - treatyButtonHeight - 5) });

		// The text wraps 25 pixels narrower than the panel, and its measured height sets the
		// scrollable content size.
		int textHeight = DialogManager.getTextHeight(treatyText, treatyWidth - 25);

		ScrollPanel.setContentSize(treatyKey, treatyWidth - 25, textHeight);
	}

	private static void resetCreateRole() {
		roleName = "";
		chineseChar = "汉";

		createRoleClass = MathUtil.nextInt(7);
		// Draws again while the value is below 4, so a value under 4 is never kept.
		while (createRoleClass < 4) {
			createRoleClass = MathUtil.nextInt(7);
		}

		seedValue = 1L;
		boolPair[0] = true;
		boolPair[1] = false;
	}

}
