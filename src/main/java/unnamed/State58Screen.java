package unnamed;

// Stand-in for the screen of state 58: the code shows nothing of its contents, so it shows only a
// page frame titled with its state number and leaves for the main state when the player closes it.
public final class State58Screen
{
	// Runs every frame in every state; nothing shows its work.
	public static void tick()
	{
	}

	public static void update()
	{
		if (Navigator.backPressed())
			GameStateMachine.returnToMainState();
	}

	public static void render()
	{
		Navigator.drawPage("58", null);
	}
}
