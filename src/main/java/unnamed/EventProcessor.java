package unnamed;

/**
 * Per-frame processor the state machine runs. Only its name is in the code, so it does nothing.
 */
public final class EventProcessor
{
	public static void process()
	{
	}
}
