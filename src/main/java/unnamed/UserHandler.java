package unnamed;

/**
 * Passport type 16. Nothing in the client schedules it; a reply is dropped.
 */
public final class UserHandler {

    public static void handleResponse16(String reply) {
        TimeUtil.log("type 16 reply dropped: " + reply);
    }
}
