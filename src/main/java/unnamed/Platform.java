package unnamed;

/**
 * Identity of this build (channel, version, client type), read from the settings file.
 */
public final class Platform {

    private static final String channel = GameMIDlet.getSetting("channel");
    private static final String channelId = GameMIDlet.getSetting("channelId");
    private static final String subChannel = GameMIDlet.getSetting("subChannel");
    private static final String osName = GameMIDlet.getSetting("osName");
    private static final int version = TimeUtil.parseInt(GameMIDlet.getSetting("version"));
    private static final String versionText = GameMIDlet.getSetting("versionText");
    private static final String clientType = GameMIDlet.getSetting("clientType");
    private static final String homepage = GameMIDlet.getSetting("homepage");

    /** Channel name; callers test its prefix. */
    public static String getChannel() {
        return channel;
    }

    /** Channel id: channelId= of passport requests and the third string of message 4099. */
    public static String getChannelId() {
        return channelId;
    }

    public static String getSubChannel() {
        return subChannel;
    }

    /** "android", "PC", ... */
    public static String getOsName() {
        return osName;
    }

    /** Client version number (cVersion=). */
    public static int getVersion() {
        return version;
    }

    /** Version label drawn on the login screen. */
    public static String getVersionText() {
        return versionText;
    }

    /** cType= value. */
    public static String getClientType() {
        return clientType;
    }

    public static String getHomepage() {
        return homepage;
    }
}
