package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Sets MicroEmulator's device up once (800x480, records in memory), so lcdui and RMS work in tests. */
final class TestSupport {

    /**
     * Set only as the last step of the synchronized initDevice, so later calls return at once, and
     * a call that threw part way leaves it false.
     */
    private static boolean ready;

    /** A port from which eight in a row are free: the stand-in's HTTP port, then its game servers. */
    static int freePorts() throws java.io.IOException {
        // The start offset comes from System.nanoTime so separate runs spread over many ports;
        // each failed try moves ten ports on, so the eight-port windows never overlap.
        for (int base = 20000 + (int) (System.nanoTime() % 20000); ; base += 10) {
            java.net.ServerSocket[] held = new java.net.ServerSocket[8];
            int n = 0;
            try {
                // Binds the ports in order and stops at the first busy one, leaving n as the count
                // actually bound.
                for (; n < 8; n++) {
                    held[n] = new java.net.ServerSocket(base + n);
                }
            } catch (java.io.IOException busy) {
            }
            // Every socket bound in this round is closed again, so the ports are free when the
            // method returns and the caller binds them afterwards.
            for (int i = 0; i < n; i++) {
                held[i].close();
            }
            // Example: base 25000 with 25003 busy gives n = 3, closes three sockets and tries
            // again from 25010.
            if (n == 8) {
                return base;
            }
        }
    }

    /** Runs PassportManager's frame step until a notice arrives (or 5 s pass). */
    static String pumpForNotice() throws InterruptedException {
        // Wall-clock deadline of 5 s; each round runs one frame step, checks for a message and
        // sleeps 10 ms, so it makes at most about 500 rounds before giving null.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            PassportManager.update();
            String m = AccountStore.takeMessage();
            if (m != null) {
                return m;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Starts the stand-in in-process on free ports and points the client's settings at it. */
    static void startStandIn() throws Exception {
        initDevice();
        int port = freePorts();
        System.setProperty("standin.httpPort", "" + port);
        System.setProperty("standin.gamePort", "" + (port + 1));
        standin.StandInServer.start();
        String url = "http://127.0.0.1:" + port;
        ConnectionConfig.currentUrl = ConnectionConfig.secondaryUrl = ConnectionConfig.tertiaryUrl = url + "/";
        ConnectionConfig.urlList = new String[] { url + "/" };
        ConnectionConfig.extendedUrl = url;
        // Host and port of the first game server.
        ConnectionConfig.address = "127.0.0.1:" + (port + 1);
        DeviceInfo.connection = url + "/";
    }

    /** A private static field's value. */
    static Object get(Class c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, and get(null) works only for a
        // static field.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static synchronized void initDevice() {
        if (ready) {
            return;
        }
        // Set before any AWT class loads, because the JVM reads it only at that point.
        System.setProperty("java.awt.headless", "true");
        // Supplies a display component with no UI, plus J2SE input, display and fonts; resources
        // come from the test classpath and platformRequest always refuses.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return TestSupport.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // Keeps the record stores in memory and gives the device a resizable 800x480 screen.
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        params.add("--resizableDevice");
        params.add("800");
        params.add("480");
        new Common(context).initParams(params, null, J2SEDevice.class);
        TimeUtil.setScreenSize(800, 480);
        // An off-screen 800x480 image whose graphics the client's frame code draws on in place of
        // a real screen.
        FrameHandler.graphics = Image.createImage(800, 480).getGraphics();
        ready = true;
    }
}
