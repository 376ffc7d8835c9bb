package unnamed;

/**
 * Per-frame processor the state machine runs. Only its name is in the first commit, so it does nothing.
 */
public final class BackgroundProcessor
{
	public static void process()
	{
	}
}
