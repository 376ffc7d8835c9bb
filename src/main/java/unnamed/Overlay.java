package unnamed;

/**
 * Top overlay that the state machine shows over states above 4 (full screen in state 66). Nothing in
 * the code asks for it, so it is never pending.
 */
public final class Overlay
{
	private static boolean showing;

	public static boolean isPending()
	{
		return false;
	}

	public static boolean isShowing()
	{
		return showing;
	}

	public static void show()
	{
		showing = true;
	}

	public static void setMode(int m)
	{
	}

	public static void setReturnState(int s)
	{
	}

	public static void render()
	{
	}

	// State 66: done at once.
	public static int updateScreen()
	{
		showing = false;
		return 0;
	}

	public static void renderScreen()
	{
		TextMetrics.setColor(0);
		TextMetrics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
	}
}
