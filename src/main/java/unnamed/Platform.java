package unnamed;

/**
 * Identity of this build (channel, version, client type), read from the settings file.
 */
public final class Platform {

    /** Channel name; callers test its prefix. */
    public static String getChannel() {
        return GameMIDlet.getSetting("channel");
    }

    /** Channel id: channelId= of passport requests and the third string of message 4099. */
    public static String getChannelId() {
        return GameMIDlet.getSetting("channelId");
    }

    public static String getSubChannel() {
        return GameMIDlet.getSetting("subChannel");
    }

    /** "android", "PC", ... */
    public static String getOsName() {
        return GameMIDlet.getSetting("osName");
    }

    /** Client version number (cVersion=). */
    public static int getVersion() {
        return TimeUtil.parseInt(GameMIDlet.getSetting("version"));
    }

    /** Version label drawn on the login screen. */
    public static String getVersionText() {
        return GameMIDlet.getSetting("versionText");
    }

    /** cType= value. */
    public static String getClientType() {
        return GameMIDlet.getSetting("clientType");
    }

    public static String getHomepage() {
        return GameMIDlet.getSetting("homepage");
    }
}
