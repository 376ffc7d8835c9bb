package unnamed;

/**
 * The main game screen (state 6) and the toolbar it shares with the fief map:
 * title strip, bottom bar with the two corner buttons, the five toolbar buttons, the notice bar and
 * the menu. The menu opens the fief map and the mall. What the main screen shows besides these is not
 * in the code, so it shows nothing else.
 */
public final class MainScreen
{
	// Package name released when the login screen starts (LoginScreen.java); nothing here loads it.
	public static String resourceName = "mainui";

	private static final String[] MENU = { "\u9886\u5730", "\u5546\u57ce", "\u8fd4\u56de" }; // 领地 商城 返回
	private static final String[] TOOLS = { "\u57ce\u6c60", "\u5217\u8868", "\u8d44\u8baf", "\u5c06\u9886", "\u4e8b\u4ef6" }; // 城池 列表 资讯 将领 事件

	private static int mode;
	private static int pressed = -1;
	private static boolean menuOpen;
	private static int menuFocus;

	// State 6.
	public static void enter()
	{
		reset();
		show();
		InputHandler.clearInput();
	}

	public static void update()
	{
		if (DialogManager.isOpen())
		{
			if (DialogManager.getKey() >= 0)
				DialogManager.setVisible(false);
			return;
		}
		if (menuOpen)
		{
			updateMenu();
			return;
		}
		// The notice bar works as in the fief map.
		if (MessageCenter.getNoticeId() != -1 && updateNotice() == 1)
		{
			MessageCenter.setState((byte) 4);
			MessageCenter.request();
			DialogManager.showMessage("\u83b7\u53d6\u4fe1\u606f"); // 获取信息
			return;
		}
		updateButtons();
		int[] a = getButtonArea();
		if (InputHandler.isKeyPressed(131072) || InputHandler.isKeyPressed(65536)
				|| InputHandler.isPointerInRect(1, a[0], a[1], a[2], a[3]))
		{
			openMenu();
		}
		else if (InputHandler.isKeyPressed(262144) || InputHandler.isPointerInRect(1, a[4], a[1], a[2], a[3]))
		{
			// Nothing else enters the fief map the first time; enterMap sets state 9.
			InputHandler.clearInput();
			FiefMapScreen.enterMap(FiefMapScreen.getMapId());
		}
	}

	public static void render()
	{
		drawBackground(0);
		drawTitle(2998, 3001, true);
		if (MessageCenter.getNoticeId() != -1)
			drawNotice();
		drawBar();
		drawButtons();
		drawInfo();
		if (menuOpen)
		{
			TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
			drawMenu();
		}
		if (DialogManager.isOpen())
			DialogManager.draw();
	}

	// Drawn last in every state; the code shows nothing that it draws.
	public static void renderOverlay()
	{
	}

	// Toolbar.
	public static void reset()
	{
		mode = 1;
		pressed = -1;
		menuOpen = false;
	}

	public static void show()
	{
		mode = 0;
	}

	// 1: the toolbar takes no input.
	public static int getMode()
	{
		return mode;
	}

	private static int barHeight()
	{
		return TextMetrics.getFontHeight() + 12;
	}

	private static int titleHeight()
	{
		return TextMetrics.getFontHeight() + 8;
	}

	// {leftX, y, w, h, rightX} of the two corner buttons on the bottom bar.
	public static int[] getButtonArea()
	{
		int w = TimeUtil.getScreenWidth() / 5;
		int h = barHeight();
		return new int[] { 0, TimeUtil.getScreenHeight() - h, w, h, TimeUtil.getScreenWidth() - w };
	}

	// Toolbar button k sits between the corner buttons; keypad 1..5 press it too.
	private static int[] toolRect(int k)
	{
		int[] a = getButtonArea();
		int w = (a[4] - a[2]) / TOOLS.length;
		return new int[] { a[2] + k * w, a[1], w, a[3] };
	}

	public static void updateBar()
	{
		pressed = -1;
		for (int k = 0; k < TOOLS.length; k++)
		{
			int[] r = toolRect(k);
			if (InputHandler.isKeyPressed(32 << k) || InputHandler.isPointerInRect(1, r[0], r[1], r[2], r[3]))
			{
				pressed = 100 + k;
				return;
			}
		}
	}

	// The corner buttons are read by the callers through getButtonArea and the soft keys.
	public static void updateButtons()
	{
	}

	// 100 + k for toolbar button k pressed this frame, else -1.
	public static int getPressed()
	{
		return pressed;
	}

	// Mode 0 clears the whole screen (state 6); the fief map passes 1 and draws its map underneath.
	public static void drawBackground(int bgMode)
	{
		int w = TimeUtil.getScreenWidth();
		if (bgMode == 0)
		{
			TextMetrics.setColor(0);
			TextMetrics.fillRect(0, 0, w, TimeUtil.getScreenHeight());
		}
		DialogManager.drawPanel(1, 0, 0, w, titleHeight());
	}

	public static void drawBar()
	{
		int[] a = getButtonArea();
		DialogManager.drawPanel(1, 0, a[1], TimeUtil.getScreenWidth(), a[3]);
	}

	public static void drawButtons()
	{
		int[] a = getButtonArea();
		DialogManager.drawButton(a[0], a[1], 8, a[2], "\u83dc\u5355", false); // 菜单
		// In the map the right button leaves for the main screen, elsewhere it enters the map.
		String right = GameStateMachine.getState() == 9 ? "\u8fd4\u56de" : MENU[0];
		DialogManager.drawButton(a[4], a[1], 8, a[2], right, false);
	}

	// The info the toolbar shows is not in the code.
	public static void drawInfo()
	{
	}

	public static void drawIcons()
	{
		for (int k = 0; k < TOOLS.length; k++)
		{
			int[] r = toolRect(k);
			DialogManager.drawButton(r[0], r[1], 8, r[2], TOOLS[k], pressed == 100 + k);
		}
	}

	// Title image bg across the top strip, image fg on it (centred when centred is true).
	public static void drawTitle(int bg, int fg, boolean centred)
	{
		int w = TimeUtil.getScreenWidth();
		ImageDrawer.drawImage(bg, (w - ImageDrawer.getWidth(bg, 0)) / 2, 0, 0);
		int x = centred ? (w - ImageDrawer.getWidth(fg, 0)) / 2 : 4;
		ImageDrawer.drawImage(fg, x, (titleHeight() - ImageDrawer.getHeight(fg, 0)) / 2, 0);
	}

	// Notice bar just under the title strip.
	private static int[] noticeRect()
	{
		return new int[] { 0, titleHeight(), TimeUtil.getScreenWidth(), TextMetrics.getFontHeight() + 6 };
	}

	// 1 when the notice bar was tapped this frame.
	public static int updateNotice()
	{
		int[] r = noticeRect();
		if (InputHandler.isPointerInRect(1, r[0], r[1], r[2], r[3]))
		{
			InputHandler.clearInput();
			return 1;
		}
		return 0;
	}

	public static void drawNotice()
	{
		int[] r = noticeRect();
		DialogManager.drawPanel(5, r[0], r[1], r[2], r[3]);
		DialogManager.drawText("\u516c\u544a", r[0] + 4, r[1] + 3, 0, 16777215); // 公告
	}

	// Menu.
	public static void openMenu()
	{
		menuOpen = true;
		menuFocus = 0;
		InputHandler.clearInput();
	}

	private static int[] menuRect(int i)
	{
		int w = TimeUtil.getScreenWidth() / 3;
		int h = TextMetrics.getFontHeight() + 10;
		int y = (TimeUtil.getScreenHeight() - h * MENU.length) / 2;
		return new int[] { (TimeUtil.getScreenWidth() - w) / 2, y + i * h, w, h };
	}

	// -1 once the menu is closed (an item acts itself), 0 while it stays open.
	public static int updateMenu()
	{
		if (!menuOpen)
			return -1;
		int chosen = -1;
		for (int i = 0; i < MENU.length; i++)
		{
			int[] r = menuRect(i);
			if (InputHandler.isPointerInRect(1, r[0], r[1], r[2], r[3]))
				chosen = i;
		}
		if (InputHandler.isKeyPressed(1))
			menuFocus = (menuFocus + MENU.length - 1) % MENU.length;
		else if (InputHandler.isKeyPressed(2))
			menuFocus = (menuFocus + 1) % MENU.length;
		else if (InputHandler.isKeyPressed(65536))
			chosen = menuFocus;
		else if (InputHandler.isKeyPressed(131072) || InputHandler.isKeyPressed(262144))
			chosen = MENU.length - 1;
		if (chosen < 0)
			return 0;
		menuOpen = false;
		InputHandler.clearInput();
		if (chosen == 0)
		{
			if (GameStateMachine.getState() != 9)
				FiefMapScreen.enterMap(FiefMapScreen.getMapId());
		}
		else if (chosen == 1)
		{
			// Back in the mall returns here through returnToMainState.
			GameStateMachine.setSavedState(GameStateMachine.getState());
			GameStateMachine.setState(28);
			MallPanel.enter();
		}
		return -1;
	}

	public static void drawMenu()
	{
		int[] r = menuRect(0);
		DialogManager.drawPanel(1, r[0] - 6, r[1] - 6, r[2] + 12, r[3] * MENU.length + 12);
		for (int i = 0; i < MENU.length; i++)
		{
			r = menuRect(i);
			DialogManager.drawButton(r[0], r[1], 28, r[2], MENU[i], i == menuFocus);
		}
	}

	// A country key or name (LoginScreen's country page) to its icon number from Navigator's list; -1 if unknown.
	public static int resolve(String key)
	{
		for (int s = 0; s < Navigator.ids.length; s++)
		{
			if (Navigator.ids[s] == null)
				continue;
			for (int i = 0; i < Navigator.ids[s].length; i++)
			{
				if (key != null && (key.equals(Navigator.keys[s][i]) || key.equals(Navigator.names[s][i])))
					return Navigator.icons[s][i];
			}
		}
		return -1;
	}
}
