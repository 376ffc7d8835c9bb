/*
 * Shows the page only by printing one fixed line to standard output.
 */
package unnamed;

public final class FriendInvitePage{
	public static void show()
	{
		System.out.println("弹出邀请密友页面");
	}
}
