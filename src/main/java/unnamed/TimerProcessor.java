package unnamed;

/**
 * Per-frame processor the state machine runs. Only its name is in the code, so it does nothing.
 */
public final class TimerProcessor
{
	public static void process()
	{
	}
}
