package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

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
        TimeUtil2.close();
        InputHandler.clearInput();
    }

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

    private static int startState() {
        return DeviceInfo.getPlatform() == 1 ? 71 : 4;
    }

    /** One frame with the fire key pressed, as the canvas feeds it. */
    private static void frameWithFire() {
        InputHandler.keyEvent(65536, true);
        GameStateMachine.updateState();
        InputHandler.keyEvent(65536, false);
        InputHandler.endFrame();
    }

    @Test
    public void bootLeavesStateZeroForLoginOrStart() {
        GameStateMachine.resetState();
        assertEquals(0, GameStateMachine.getState());
        GameStateMachine.updateState();
        assertEquals(startState(), GameStateMachine.getState());
    }

    @Test
    public void fifteenUnansweredHeartbeatsShowTheDisconnectDialog() throws Exception {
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
        GameStateMachine.resetHeartbeat();
        GameStateMachine.updateState();
        assertEquals(18, GameStateMachine.getState());
        assertEquals(0, retryCount());
    }

    @Test
    public void connectionErrorOkReturnsToLoginOrStart() {
        GameStateMachine.setState(18);
        GameStateMachine.showError(-3);
        assertEquals(-1, GameStateMachine.getState());
        assertEquals(18, GameStateMachine.getSavedState());
        GameStateMachine.showError(-2);
        assertEquals(18, GameStateMachine.getSavedState());
        frameWithFire();
        assertEquals(startState(), GameStateMachine.getState());
    }

    @Test
    public void countryDestroyedLeadsToCountrySelection() {
        GameStateMachine.setState(18);
        GameStateMachine.showCountryEvent(0);
        assertEquals(50, GameStateMachine.getState());
        frameWithFire();
        assertEquals(52, GameStateMachine.getState());
    }

    @Test
    public void queuedMessageReturnsToTheFrozenState() throws Exception {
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
        GameStateMachine.setGameTime(1000000L);
        long t = GameStateMachine.getGameTime();
        assertTrue(t >= 1000000L && t < 1000000L + 5000L);
        GameStateMachine.setGameTime(0L);
        assertTrue(GameStateMachine.getGameTime() < 1000000L + 5000L);
    }
}
