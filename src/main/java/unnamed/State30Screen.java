package unnamed;

// Stand-in for the screen of state 30: the code shows nothing of its contents, so it shows only a
// page frame titled with its state number and leaves for the main state when the player closes it.
public final class State30Screen
{
	// The state machine ignores the result, so closing leaves by itself.
	public static void update()
	{
		if (Navigator.backPressed())
			GameStateMachine.returnToMainState();
	}

	public static void render()
	{
		Navigator.drawPage("30", null);
	}
}
