package unnamed;

/**
 * Start screen of state 4 (platform 0): shows and drives AccountMenu, and the screens AccountMenu
 * leaves pending in AccountStore.pendingScreen (20 help page, 48 visit-site confirm, 55 member-centre
 * confirm). 0 means nothing pending.
 */
public final class StartScreen
{
	public static void enter()
	{
		// layoutMenu adds its buttons unconditionally, so a second entry would add them twice.
		FocusManager.clear("mainMenu");
		AccountMenu.setState(0);
		AccountMenu.layoutMenu();
	}

	public static void update()
	{
		int pending = AccountStore.pendingScreen;
		if (pending == 20)
		{
			if (Navigator.update() == 0)
				AccountStore.pendingScreen = 0;
			return;
		}
		if (pending == 48 || pending == 55)
		{
			// "是否前往官网/会员中心...并退出游戏": the first button leaves the game for the site.
			int answer = DialogManager.pollResult();
			if (answer == 0)
			{
				DialogManager.setVisible(false);
				AccountStore.pendingScreen = 0;
				TimeUtil.openUrl(Platform.getHomepage());
				TimeUtil.exit();
			}
			else if (answer > 0)
			{
				DialogManager.setVisible(false);
				AccountStore.pendingScreen = 0;
			}
			return;
		}
		AccountMenu.processInput();
	}

	public static void render()
	{
		if (AccountStore.pendingScreen == 20)
		{
			Navigator.render();
			return;
		}
		AccountMenu.paint();
		if (DialogManager.isOpen())
			DialogManager.draw();
	}

	// The start screen was already current when a connection error closed: it simply continues.
	public static void resume()
	{
	}
}
