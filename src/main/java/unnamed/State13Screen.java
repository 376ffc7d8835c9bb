package unnamed;

// Stand-in for the screen of state 13: the code shows nothing of its contents, so it shows only a
// page frame titled with its state number and leaves for state 6 when the player closes it.
public final class State13Screen
{
	// Re-entered by returnToMainState when savedState is 13.
	public static void enter()
	{
		InputHandler.clearInput();
	}

	// 13 is a main state, so closing goes to the other main state, 6, rather than back to itself.
	public static void update()
	{
		if (Navigator.backPressed())
		{
			GameStateMachine.setSavedState(6);
			GameStateMachine.returnToMainState();
		}
	}

	public static void render()
	{
		Navigator.drawPage("13", null);
	}
}
