/*
 * Boots the game and answers setting lookups. startApp builds the canvas only on its first call,
 * so resuming after a pause keeps the running frame thread, and destroyApp stops that thread.
 * getSetting checks system properties first, then parses the bundled file into a table on first
 * use and keeps it for every later lookup. If reading fails, the table stays empty or partly
 * filled and the file is never read again.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates the game canvas once, shows it and runs its frame thread. Also reads
 * the settings file once; a Java system property of the same name overrides a value.
 */
public final class GameMIDlet extends MIDlet {

    static GameMIDlet instance;

    static Display display;

    static FrameHandler canvas;

    private static Hashtable settings;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            display = Display.getDisplay(this);
            canvas = new GameStateTicker();
            display.setCurrent(canvas);
            canvas.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }

    /** The value of a setting from /settings.properties, "" when it has none. */
    static String getSetting(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        if (settings == null) {
            settings = new Hashtable();
            try {
                InputStream in = GameMIDlet.class.getResourceAsStream("/settings.properties");
                // The buffer doubles whenever it fills. A 5000-byte file reads 4096 bytes, grows
                // to 8192, then reads the last 904.
                byte[] data = new byte[4096];
                int length = 0;
                int n;
                while ((n = in.read(data, length, data.length - length)) > 0) {
                    length += n;
                    if (length == data.length) {
                        byte[] bigger = new byte[length * 2];
                        System.arraycopy(data, 0, bigger, 0, length);
                        data = bigger;
                    }
                }
                in.close();
                // trim below also strips a "\r" left by Windows line ends.
                String[] lines = TextUtil.splitString(new String(data, 0, length, "UTF-8"), "\n", true);
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i].trim();
                    int eq = line.indexOf('=');
                    // eq > 0 drops lines with no key or no '='. The value runs past the first '=',
                    // so "a=b=c" maps a to "b=c".
                    if (eq > 0 && !line.startsWith("#")) {
                        settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            } catch (Exception e) {
                TimeUtil.log("settings: " + e);
            }
        }
        value = (String) settings.get(key);
        return value == null ? "" : value;
    }
}
