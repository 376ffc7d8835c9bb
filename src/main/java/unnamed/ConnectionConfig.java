package unnamed;

import java.util.Hashtable;

/**
 * Where the client connects: the passport base URLs and the game server address. Defaults come
 * from the settings file; the server list then sets the game address.
 */
public final class ConnectionConfig {

    /** Base for passport types up to 90; ends with "/". */
    public static String currentUrl = GameMIDlet.getSetting("passport.url");
    /** Failover list of the login and register requests; urlList[0] is the first currentUrl. */
    public static String[] urlList = urls();
    /** Base for types 91 and 93 to 100, and for update-file downloads. */
    public static String secondaryUrl = GameMIDlet.getSetting("passport.secondaryUrl");
    /** Base for type 92. */
    public static String tertiaryUrl = GameMIDlet.getSetting("passport.tertiaryUrl");
    /** Base for types above 100; no trailing "/". */
    public static String extendedUrl = GameMIDlet.getSetting("passport.extendedUrl");
    /** Game server "host:port". */
    public static String address = GameMIDlet.getSetting("game.address");
    /** The chosen server's resource key (server row field 4 before the first "Y"). */
    public static String resourcePath;
    /** The chosen server's icon name. */
    public static String icon;

    private static String[] urls() {
        String[] list = TextUtil.splitString(GameMIDlet.getSetting("passport.urls"), ",", true);
        if (list.length == 0) {
            list = new String[] { currentUrl };
        }
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].trim();
        }
        return list;
    }

    /** Request properties for passport requests: none, every connection is direct. */
    public static Hashtable getRequestParams() {
        return null;
    }

    /** Sets the game address; an open connection to another address is closed. */
    public static void setAddress(String a) {
        if (GameConnection.openAddress != null && !a.equals(GameConnection.openAddress)) {
            GameConnection.close();
        }
        address = a;
    }

    public static void setCounter(int v) {
    }
}
