package unnamed;

/**
 * Layer that, while active, holds back the screen updates. Nothing in the code activates it.
 */
public final class ModalLayer
{
	public static boolean isActive()
	{
		return false;
	}

	public static void update()
	{
	}

	public static void render()
	{
	}
}
