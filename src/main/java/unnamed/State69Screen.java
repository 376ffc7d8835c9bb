package unnamed;

// Stand-in for the screen of state 69: the code shows nothing of its contents, so it shows only a
// page frame titled with its state number and returns 0 from update, with choice 0 (back to the main screen), when the player closes it.
public final class State69Screen
{
	// 0 once closed, -1 while open.
	public static int update()
	{
		return Navigator.backPressed() ? 0 : -1;
	}

	// Only "back to the main screen" (0) can be chosen here; 1 (events) and 2, 3 are not shown.
	public static int getChoice()
	{
		return 0;
	}

	public static void render()
	{
		Navigator.drawPage("69", null);
	}
}
