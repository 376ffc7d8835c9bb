/*
 * Exercises the client's network layer against a local HttpServer whose handler records every
 * request URI in seen and answers by path: update checks get a backtick-separated version and file
 * list, registration gets a "-1`" refusal, "missing" paths get a 404 and everything else gets
 * "notice " plus the URI. Tests cover DataReader's named byte buffers and background requests,
 * PassportManager's per-type base URLs, timeout failover and cancel, InboxProcessor's id dispatch,
 * and AccountStore's saved account. The server is started once for the class and stopped after all
 * tests, so seen accumulates across tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class NetTest {

    private static HttpServer server;
    private static String base;
    /** Request URIs the test server saw. */
    private static final Vector seen = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.initDevice();
        // Port 0 takes a free local port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    String uri = ex.getRequestURI().toString();
                    seen.addElement(uri);
                    String reply = uri.indexOf("update.action") >= 0 ? "3`/game/1/other/a.bin`b.bin"
                            : uri.indexOf("register.action") >= 0 ? "-1`name taken" : "notice " + uri;
                    byte[] body = reply.getBytes("UTF-8");
                    ex.sendResponseHeaders(uri.indexOf("missing") >= 0 ? 404 : 200, body.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void bodyRoundTrip() {
        DataReader.openWriter("t");
        DataReader.writeByte("t", (byte) -3);
        DataReader.writeShort("t", (short) 1);
        DataReader.writeShort("t", (short) 2);
        DataReader.writeLong("t", -5000000000L);
        DataReader.writeString("t", "汉a");
        byte[] bytes = DataReader.toByteArray("t");
        DataReader.closeWriter("t");
        // 19 bytes: one byte, two shorts of 2, the 8-byte long, and the string as a 2-byte length
        // plus 4 UTF-8 bytes (3 for 汉, 1 for a).
        assertEquals(1 + 4 + 8 + 2 + 4, bytes.length);
        DataReader.openReader(bytes, "r");
        assertEquals(-3, DataReader.readByte("r"));
        // Two big-endian shorts 1 and 2 read back as one int 0x00010002, so the buffer keeps no
        // field boundaries.
        assertEquals(0x00010002, DataReader.readInt("r"));
        assertEquals(-5000000000L, DataReader.readLong("r"));
        assertEquals("汉a", DataReader.readString("r"));
        // Reading past the end gives 0 rather than throwing.
        assertEquals(0, DataReader.readShort("r"));
        DataReader.closeReader("r");
    }

    @Test
    public void requestFinishesOncePerReplyAndNeverOnFailure() throws Exception {
        DataReader.startRequest("a", base + "x", null, null);
        DataReader.startRequest("b", base + "missing", null, null);
        long end = System.currentTimeMillis() + 5000;
        // The loop exits on the first true from isFinished; the next call is false, so a reply is
        // reported finished only once while its data stays readable.
        while (!DataReader.isFinished("a") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(DataReader.isFinished("a"));
        assertEquals("notice /x", new String(DataReader.getData("a"), "UTF-8"));
        Thread.sleep(300);
        // The 404 request is never reported finished and has no data.
        assertFalse(DataReader.isFinished("b"));
        assertNull(DataReader.getData("b"));
    }

    @Test
    public void passportSendsOnTheTypesBaseAndRoutesByType() throws Exception {
        ConnectionConfig.tertiaryUrl = base;
        ConnectionConfig.secondaryUrl = base;
        // Type 92 is sent on tertiaryUrl, so the notice text comes back with the request path.
        assertTrue(PassportManager.scheduleLogin(92, "notice?id=1"));
        assertEquals("notice /notice?id=1", TestSupport.pumpForNotice());

        DeviceInfo.requestUpdateCheck("/game/1/other/");
        long end = System.currentTimeMillis() + 5000;
        while (DeviceInfo.getUpdateFiles() == null && System.currentTimeMillis() < end) {
            // PassportManager.update must be pumped for the update check to progress; the reply's
            // first piece becomes the latest version 3 and the rest the file list.
            PassportManager.update();
            Thread.sleep(10);
        }
        assertTrue(seen.contains("/resource/update.action?path=/game/1/other/&version=0&channelId="
                + Platform.getChannelId()));
        assertArrayEquals(new String[] { "/game/1/other/a.bin", "b.bin" }, DeviceInfo.getUpdateFiles());
        assertEquals(3, DeviceInfo.getLatestVersion());
    }

    @Test
    public void registerTimesOutAndFailsOverToTheNextUrl() throws Exception {
        Field timeout = PassportManager.class.getDeclaredField("timeout");
        timeout.setAccessible(true);
        // The timeout is shortened to 1000 ms so the dead port 1 URL fails over quickly, and
        // restored to 30000 afterwards for the other tests.
        timeout.setLong(null, 1000L);
        String dead = "http://127.0.0.1:1/";
        ConnectionConfig.urlList = new String[] { dead, base };
        ConnectionConfig.currentUrl = dead;
        PassportManager.setIndex(0);
        assertTrue(PassportManager.scheduleLogin(1, "system/user/register.action?username=a"));
        assertEquals("name taken", TestSupport.pumpForNotice());
        // After the failure, currentUrl and the index move to the second URL, and the text after
        // the backtick is the notice.
        assertEquals(base, ConnectionConfig.currentUrl);
        assertEquals(1, PassportManager.getIndex());
        assertTrue(seen.contains("/system/user/register.action?username=a"));
        timeout.setLong(null, 30000L);
    }

    @Test
    public void cancelledRequestLeavesRoomForTheNext() throws Exception {
        ConnectionConfig.tertiaryUrl = "http://127.0.0.1:1/";
        assertTrue(PassportManager.scheduleLogin(92, "notice?id=2"));
        PassportManager.update();
        // Cancelling the stuck request frees the slot, so the next scheduleLogin is accepted and
        // completes.
        PassportManager.cancel();
        ConnectionConfig.tertiaryUrl = base;
        assertTrue(PassportManager.scheduleLogin(92, "notice?id=3"));
        assertEquals("notice /notice?id=3", TestSupport.pumpForNotice());
    }

    @Test
    public void dispatcherHandsAMessageToItsHandlerById() throws Exception {
        Field retry = GameStateMachine.class.getDeclaredField("retryCount");
        retry.setAccessible(true);
        retry.setInt(null, 5);
        InboxProcessor.dispatch((short) 4367, new byte[0]);
        // Message 4367 leaves retryCount at 5, while 4368 resets it to 0.
        assertEquals(5, retry.getInt(null));
        InboxProcessor.dispatch((short) 4368, new byte[0]);
        assertEquals(0, retry.getInt(null));
    }

    @Test
    public void savedAccountSurvivesAReloadFromRms() {
        AccountStore.save("alice", "secret", "三国号", true);
        // The in-memory fields are cleared first, so the asserted values can only come from the
        // stored record.
        AccountStore.savedAccount = "";
        AccountStore.savedPassword = "";
        AccountStore.loadSavedAccount();
        assertEquals("alice", AccountStore.savedAccount);
        assertEquals("secret", AccountStore.savedPassword);
        assertEquals("三国号", AccountStore.getAccountSuffix());
        assertTrue(AccountStore.isRememberPassword());
    }
}
