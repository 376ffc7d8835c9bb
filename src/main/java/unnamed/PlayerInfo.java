package unnamed;

/**
 * The player's country and level. The reply that fills them is not in the code; a handler
 * sets the fields. A country id of -1 means the player has no country.
 */
public final class PlayerInfo
{
	static long countryId;
	static int level;

	public static long getCountryId()
	{
		return countryId;
	}

	public static int getLevel()
	{
		return level;
	}
}
