package unnamed;

/**
 * Boot screen of state 0. The start-up work it did is not in the code; it hands over to the
 * real start state on its first update.
 */
public final class InitScreen
{
	private static int step;

	public static void start(int s)
	{
		step = s;
	}

	public static void update()
	{
		step++;
		GameStateMachine.enterStartState();
	}

	public static void render()
	{
		TextMetrics.setColor(0);
		TextMetrics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
	}
}
