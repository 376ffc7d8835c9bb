package unnamed;

/**
 * State 2, opened by the start menu's focus-5 button. Its content is not in the code: it shows
 * a blank page and fire, the right soft key or a tap returns to the start screen.
 */
public final class LaunchHelper
{
	public static void enter()
	{
		InputHandler.clearInput();
	}

	public static void update()
	{
		if (InputHandler.isKeyPressed(65536) || InputHandler.isKeyPressed(262144)
				|| InputHandler.isPointerInRect(1, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight()))
		{
			InputHandler.clearInput();
			GameStateMachine.setState(4);
			StartScreen.enter();
		}
	}

	public static void render()
	{
		TextMetrics.setColor(0);
		TextMetrics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
	}
}
