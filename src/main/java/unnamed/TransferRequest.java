package unnamed;

/**
 * Server transfer requests of the login screen (passport type 103 on the extended URL); replies
 * go through AccountStore.handleResponse103.
 */
public final class TransferRequest {

    /** The role being transferred, from the last transfer-status reply. */
    public static long transferInfo = -1L;
    /** Last request: 1 explanation text, 2 status, 3 cancel. */
    static int op;
    private static int origin;

    /** Fetches the transfer explanation; origin 0 came from role creation, 1 from login. */
    public static void load(int from) {
        origin = from;
        send(1);
    }

    public static void requestTransfer() {
        send(2);
    }

    public static void cancelTransfer() {
        send(3);
    }

    public static int getOrigin() {
        return origin;
    }

    private static void send(int request) {
        op = request;
        PassportManager.scheduleLogin(103, "/transferInfo?session=" + PassportManager.getAccount() + "&op=" + request);
    }
}
