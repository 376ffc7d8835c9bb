/*
 * Drives the static GameStateMachine through boot, heartbeat timeouts, error dialogs, queued
 * notices, a country-destroyed flow and game time. The private fields retryCount and lastHeartbeat
 * are forced by reflection. Server messages come in either through InboxProcessor.dispatch or as
 * raw payloads appended to GameConnection's private inbox, which the next updateState consumes.
 * The platform system property picks the start state: 71 on platform 1, 4 otherwise. All of this
 * state is static and survives between tests, so tearDown clears the property, the connection and
 * the input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameStateMachineTest {

    @Before
    public void setUp() {
        TestSupport.initDevice();
    }

    @After
    public void tearDown() {
        GameConnection.close();
        InputHandler.clearInput();
        System.clearProperty("platform");
    }

    /**
     * Writes a private static field of GameStateMachine. The null target works only because the
     * field is static, and the value must be a boxed type the field accepts.
     */
    private static void setField(String name, Object value) throws Exception {
        Field f = GameStateMachine.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static int retryCount() throws Exception {
        Field f = GameStateMachine.class.getDeclaredField("retryCount");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /**
     * The state expected after leaving an error dialog or the country list: 71 when DeviceInfo
     * reports platform 1, 4 otherwise.
     */
    private static int startState() {
        return DeviceInfo.getPlatform() == 1 ? 71 : 4;
    }

    /** One frame with the fire key pressed, as the canvas feeds it. */
    private static void frameWithFire() {
        InputHandler.keyEvent(65536, true);
        GameStateMachine.updateState();
        // The release and endFrame come after the update, so the update sees the press and the
        // next frame starts with no key held.
        InputHandler.keyEvent(65536, false);
        InputHandler.endFrame();
    }

    @Test
    public void bootLeavesStateZeroForLoginOrWithPlatform0ForStart() {
        // resetState alone leaves state 0. The first updateState then picks 71 or 4 from the
        // platform property as it reads at that moment.
        GameStateMachine.resetState();
        assertEquals(0, GameStateMachine.getState());
        System.setProperty("platform", "1");
        GameStateMachine.updateState();
        assertEquals(71, GameStateMachine.getState());
        System.setProperty("platform", "0");
        GameStateMachine.resetState();
        GameStateMachine.updateState();
        assertEquals(4, GameStateMachine.getState());
    }

    @Test
    public void fifteenUnansweredHeartbeatsShowTheDisconnectDialog() throws Exception {
        // With retryCount at 14 and lastHeartbeat at 0, the heartbeat is overdue. The first update
        // raises the count to 15 but stays in state 18. Only the second update switches to dialog
        // state -1 with the disconnect message.
        GameStateMachine.setState(18);
        setField("retryCount", Integer.valueOf(14));
        setField("lastHeartbeat", Long.valueOf(0L));
        GameStateMachine.updateState();
        assertEquals(15, retryCount());
        assertEquals(18, GameStateMachine.getState());
        GameStateMachine.updateState();
        assertEquals(-1, GameStateMachine.getState());
        assertEquals("\u5DF2\u7ECF\u6389\u7EBF\uFF0C\u8BF7\u60A8\u91CD\u65B0\u767B\u5F55\uFF01",
                DialogManager.getDialogMessage());
    }

    @Test
    public void answeredHeartbeatKeepsTheSession() throws Exception {
        GameStateMachine.setState(18);
        setField("retryCount", Integer.valueOf(14));
        // The server's 4368 echo, as the dispatcher hands it over.
        InboxProcessor.dispatch((short) 4368, new byte[0]);
        // After the 4368 echo and resetHeartbeat, the update keeps state 18 and the count reads 0
        // instead of the 14 forced above.
        GameStateMachine.resetHeartbeat();
        GameStateMachine.updateState();
        assertEquals(18, GameStateMachine.getState());
        assertEquals(0, retryCount());
    }

    @Test
    public void connectionErrorOkReturnsToLoginOrStart() {
        // showError keeps the interrupted state 18 as the saved state. A second showError while
        // already in -1 must not overwrite it with -1, or fire could not leave the dialog. With
        // platform 1, fire leads to 71; the repeat with platform 0 and error -1 leads to 4.
        GameStateMachine.setState(18);
        GameStateMachine.showError(-3);
        assertEquals(-1, GameStateMachine.getState());
        assertEquals(18, GameStateMachine.getSavedState());
        GameStateMachine.showError(-2);
        assertEquals(18, GameStateMachine.getSavedState());
        System.setProperty("platform", "1");
        frameWithFire();
        assertEquals(71, GameStateMachine.getState());
        System.setProperty("platform", "0");
        GameStateMachine.setState(18);
        GameStateMachine.showError(-1);
        frameWithFire();
        assertEquals(4, GameStateMachine.getState());
    }

    /** A received game message, as the reader thread queues it. */
    @SuppressWarnings("unchecked")
    private static void receive(int id, Object... fields) throws Exception {
        // Each field is written according to its boxed type. A String becomes modified UTF-8 with
        // a two-byte length, a Long takes eight bytes and a Short two. Anything else is cast to
        // Integer and written as a single byte, so only its low eight bits survive.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        for (Object f : fields) {
            if (f instanceof String) o.writeUTF((String) f);
            else if (f instanceof Long) o.writeLong(((Long) f).longValue());
            else if (f instanceof Short) o.writeShort(((Short) f).shortValue());
            else o.writeByte(((Integer) f).intValue());
        }
        // The body goes straight into GameConnection's private inbox Vector as a {Short id, byte[]
        // body} pair. The next updateState reads it like a message from the network.
        Field f = GameConnection.class.getDeclaredField("inbox");
        f.setAccessible(true);
        ((Vector) f.get(null)).addElement(new Object[] { new Short((short) id), b.toByteArray() });
    }

    @Test
    public void countryDestroyedLeadsThroughCountrySelectionBackIntoTheGame() throws Exception {
        // showCountryEvent(0) from state 6 opens state 50, and fire moves on to 52, which requests
        // the country list.
        GameStateMachine.setState(6);
        GameStateMachine.showCountryEvent(0);
        assertEquals(50, GameStateMachine.getState());
        frameWithFire();
        assertEquals(52, GameStateMachine.getState());
        // the country list (5158) answers the request state 52 sent
        receive(5158, 0, 1, "2", Long.valueOf(2L), "\u6c49", "", 3, Short.valueOf((short) 0));
        // The 5158 body is a zero byte, a count of 1, then one entry: string, long, two strings,
        // byte and short. This is the layout countryInfoPastTheKnownNamesIsKept also builds. One
        // update turns it into a single-element Navigator.ids[1].
        GameStateMachine.updateState();
        assertEquals(1, Navigator.ids[1].length);
        // Fire on the list leads to the start state. The 4107 and 4100 replies, each a status byte
        // 0 and a string, then bring the machine to state 6.
        frameWithFire();
        assertEquals(startState(), GameStateMachine.getState());
        // the join (4107) and game login (4100) replies bring the player back into the game
        receive(4107, 0, "ok");
        GameStateMachine.updateState();
        receive(4100, 0, "welcome");
        GameStateMachine.updateState();
        assertEquals(6, GameStateMachine.getState());
    }

    @Test
    public void queuedMessageReturnsToTheFrozenState() throws Exception {
        // handleResponse92 queues a notice. The update shows it as state 68 over the frozen state
        // 18. A frame without input keeps it up, and fire returns to 18.
        GameStateMachine.setState(18);
        AccountStore.handleResponse92("notice");
        GameStateMachine.updateState();
        assertEquals(68, GameStateMachine.getState());
        GameStateMachine.updateState();
        assertEquals(68, GameStateMachine.getState());
        frameWithFire();
        assertEquals(18, GameStateMachine.getState());
    }

    @Test
    public void returnToMainStateBranches() {
        // A saved 13 is restored as is, while a saved 28 and a saved 6 both end in state 6.
        GameStateMachine.setSavedState(13);
        GameStateMachine.returnToMainState();
        assertEquals(13, GameStateMachine.getState());
        GameStateMachine.setSavedState(28);
        GameStateMachine.returnToMainState();
        assertEquals(6, GameStateMachine.getState());
        GameStateMachine.setSavedState(6);
        GameStateMachine.returnToMainState();
        assertEquals(6, GameStateMachine.getState());
    }

    @Test
    public void gameTimeFollowsTheServerTime() {
        // The game time runs on from the value set, so the first read lands within 5 s of
        // 1,000,000. Setting 0 afterwards must replace that base, which the last check shows by
        // reading below 1,005,000.
        GameStateMachine.setGameTime(1000000L);
        long t = GameStateMachine.getGameTime();
        assertTrue(t >= 1000000L && t < 1000000L + 5000L);
        GameStateMachine.setGameTime(0L);
        assertTrue(GameStateMachine.getGameTime() < 1000000L + 5000L);
    }
}
