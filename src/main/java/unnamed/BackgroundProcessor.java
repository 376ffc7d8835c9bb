package unnamed;

/**
 * Per-frame processor the state machine runs, also in the country states 50 and 52 where nothing
 * else runs: it hands the received game messages to their handlers (the country list of state 52).
 */
public final class BackgroundProcessor
{
	public static void process()
	{
		InboxProcessor.process();
	}
}
