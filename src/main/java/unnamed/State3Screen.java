package unnamed;

// Stand-in for the screen of state 3: the code shows nothing of its contents, so it shows only a
// page frame titled with its state number and returns 0 from update when the player closes it.
public final class State3Screen
{
	// 0 once closed, -1 while open.
	public static int update()
	{
		return Navigator.backPressed() ? 0 : -1;
	}

	public static void render()
	{
		Navigator.drawPage("3", null);
	}
}
