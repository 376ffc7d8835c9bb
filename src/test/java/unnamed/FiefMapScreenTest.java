/*
 * Checks the fief map screen on a 1400 by 1000 map with no art. It covers where the camera sits on
 * entering, scrolling by held keys and by dragging, the diamond hit test, taps, choosing buildings
 * by key, and the panels and screens the menu actions open. setUp swaps ResourceCache.source for
 * one that only returns an empty group of that size, loads two cities by feeding message bytes
 * through DataReader into CityData, and enters city 1001. Frames run through updateFrame and
 * endFrame, or through GameStateMachine when the machine's dialog handling matters. The camera is
 * read from the private camX and camY fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FiefMapScreenTest {
    /**
     * The real source, put back in tearDown so later tests use it again.
     */
    private ResourceSource savedSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.initDevice();
        savedSource = ResourceCache.source;
        // A 1400x1000 map, so the camera has room to move (no art ships).
        ResourceCache.source = new ResourceSource() {
            public void preloadSegments(int id, boolean flag) {
            }

            public Resource loadEntry(int id) {
                // Only entry 5150 yields a map; every other id returns null, so no art loads.
                if (id != 5150) {
                    return null;
                }
                GroupResource map = new GroupResource();
                map.width = 1400;
                map.height = 1000;
                return map;
            }

            public void evict(int id) {
            }
        };
        // Clears the cache so no entry loaded from the earlier source is reused.
        ResourceCache.clear();
        // Slot 0 of city 1001 starts at level 2, state 2 with 120 s left, which the upgrade tests
        // read back.
        loadCities(2, 2, 120);
        DialogManager.setVisible(false);
        InputHandler.clearInput();
        set("currentMapId", new Long(-1));
        FiefMapScreen.enterMap(1001);
    }

    @After
    public void tearDown() {
        ResourceCache.source = savedSource;
        ResourceCache.clear();
        GameConnection.close();
        InputHandler.clearInput();
    }

    /** Message 4112 as the stand-in sends it: two cities, slot 0 of the first one with the given state. */
    private static void loadCities(int level, int state, int remaining) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeLong(1001);
        out.writeUTF("洛阳");
        out.writeByte(1);
        out.writeByte(1);
        out.writeInt(5000);
        out.writeByte(2);
        // The arguments fill the fourth to sixth values of the first row, which the tests read
        // back as level, state and remaining seconds.
        int[][] rows = {{0, 11, 1, level, state, remaining}, {3, 12, 3, 1, 1, 0}};
        for (int i = 0; i < rows.length; i++) {
            out.writeByte(rows[i][0]);
            out.writeLong(rows[i][1]);
            out.writeByte(rows[i][2]);
            out.writeByte(rows[i][3]);
            out.writeByte(rows[i][4]);
            out.writeInt(rows[i][5]);
            out.writeByte(0);
        }
        out.writeLong(1002);
        out.writeUTF("许昌");
        out.writeByte(0);
        out.writeByte(0);
        // Nine tables of 20 ints follow, where entry l holds 60 * (l + 1); upgradeTime for level 3
        // is therefore 60 * 4 = 240.
        out.writeByte(9);
        for (int t = 0; t < 9; t++) {
            out.writeByte(20);
            for (int l = 0; l < 20; l++) {
                out.writeInt(60 * (l + 1));
            }
        }
        // The bytes are opened under the name city, loaded, then closed again.
        DataReader.openReader(bytes.toByteArray(), "city");
        CityData.load("city");
        DataReader.closeReader("city");
    }

    private static void set(String name, Object value) throws Exception {
        // Writes a private static field of FiefMapScreen, so a test can place the camera or the
        // selection directly.
        Field f = FiefMapScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static int cam(String axis) throws Exception {
        // The camera fields are shorts.
        return ((Short) TestSupport.get(FiefMapScreen.class, "cam" + axis)).intValue();
    }

    private static void frame() {
        FiefMapScreen.updateFrame();
        InputHandler.endFrame();
    }

    private static void press(int bit) {
        InputHandler.keyEvent(bit, true);
        frame();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
    }

    /** Holds a key over frames long enough to scroll. */
    private static void hold(int bit, int frames) throws Exception {
        InputHandler.keyEvent(bit, true);
        frame();
        frame();
        // Two frames with the key down, then a 120 ms pause before the counted frames, so the time
        // a hold needs has passed before scrolling is measured.
        Thread.sleep(120);
        for (int i = 0; i < frames; i++) {
            frame();
        }
        InputHandler.keyEvent(bit, false);
        frame();
    }

    /** One frame through the state machine with a key pressed. */
    private static void machineFrame(int bit) {
        InputHandler.keyEvent(bit, true);
        // Goes through updateState, so the machine's own dialog tick sees the key as well as the
        // screen.
        GameStateMachine.updateState();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
    }

    @Test
    public void enteringTheGameMapCentresOnTheFirstSlot() throws Exception {
        assertEquals(9, GameStateMachine.getState());
        assertEquals(1001, FiefMapScreen.getMapId());
        // The view is 800 by 480, and entering centres it on the point (825, 396), giving a camera
        // of (425, 156).
        assertEquals(825 - 400, cam("X"));
        assertEquals(396 - 240, cam("Y"));
        FiefMapScreen.render();
        // An unknown city falls back to the first one.
        FiefMapScreen.enterMap(77);
        assertEquals(1001, FiefMapScreen.getMapId());
    }

    @Test
    public void heldArrowsScrollAndStopAtEveryEdge() throws Exception {
        // Each limit is the map size less the screen: 1400 - 800 = 600 for x and 1000 - 480 = 520
        // for y; 0 is the limit the other way.
        hold(8, 30);
        assertEquals(1400 - 800, cam("X"));
        hold(2, 30);
        assertEquals(1000 - 480, cam("Y"));
        hold(4, 40);
        assertEquals(0, cam("X"));
        hold(1, 40);
        assertEquals(0, cam("Y"));
    }

    @Test
    public void dragMovesTheCameraAgainstThePointerClamped() throws Exception {
        // Dragging from (500, 400) to (450, 370) moves the camera the opposite way, by +50 and
        // +30, from (425, 156).
        InputHandler.pointerEvent(500, 400, true);
        frame();
        InputHandler.pointerEvent(450, 370, true);
        frame();
        assertEquals(425 + 50, cam("X"));
        assertEquals(156 + 30, cam("Y"));
        InputHandler.pointerEvent(450, 370, false);
        frame();
        // Dragging from (790, 470) to (0, 0) would move the camera from (475, 186) to (1265, 656),
        // so it stops at the limits 600 and 520.
        InputHandler.pointerEvent(790, 470, true);
        frame();
        InputHandler.pointerEvent(0, 0, true);
        frame();
        InputHandler.pointerEvent(0, 0, false);
        frame();
        assertEquals(600, cam("X"));
        assertEquals(520, cam("Y"));
    }

    @Test
    public void tapHitsTheDiamondNotTheBoxCorner() throws Exception {
        Method hit = FiefMapScreen.class.getDeclaredMethod("isInsideDiamond",
                new Class[]{int.class, int.class, int.class, int.class, int.class, int.class});
        hit.setAccessible(true);
        // isInsideDiamond is private and is called by reflection with the same box each time: the
        // first point counts as inside, and the second, a box corner by the test's name, does not.
        assertEquals(Boolean.TRUE, hit.invoke(null, new Object[]{new Integer(130), new Integer(110),
                new Integer(100), new Integer(100), new Integer(156), new Integer(78)}));
        assertEquals(Boolean.FALSE, hit.invoke(null, new Object[]{new Integer(170), new Integer(130),
                new Integer(100), new Integer(100), new Integer(156), new Integer(78)}));
    }

    @Test
    public void tapFiresOnTheSecondFrameAfterRelease() throws Exception {
        // Slot position 10 is at the screen centre after entering.
        InputHandler.pointerEvent(400, 240, true);
        frame();
        InputHandler.pointerEvent(400, 240, false);
        // The tap is not handled in the release frame: the state stays 0, and only the next frame
        // sets state 1 with menu action 8.
        frame();
        assertEquals(0, FiefMapScreen.state);
        frame();
        assertEquals(1, FiefMapScreen.state);
        assertEquals(8, FiefMapScreen.menuAction);
        // The slot's building panel closes back to the map.
        FiefMapScreen.render();
        press(262144);
        assertEquals(0, FiefMapScreen.state);
    }

    @Test
    public void shortPressesMoveOnlyOntoOnScreenBuildingsAndFireOpens() throws Exception {
        // Starting from slot 10, key 4 moves the selection to building 2, then to building 1.
        press(4);
        assertEquals(2, ((Byte) TestSupport.get(FiefMapScreen.class, "selectedBuild")).intValue());
        press(4);
        assertEquals(1, ((Byte) TestSupport.get(FiefMapScreen.class, "selectedBuild")).intValue());
        set("selectedBuild", new Byte((byte) 10));
        set("camX", new Short((short) 600));
        press(4);
        assertEquals(2, ((Byte) TestSupport.get(FiefMapScreen.class, "selectedBuild")).intValue());
        // Building 1 would be at x -135: the selection stays.
        press(4);
        assertEquals(2, ((Byte) TestSupport.get(FiefMapScreen.class, "selectedBuild")).intValue());
        set("selectedBuild", new Byte((byte) 10));
        // Fire on a selected slot opens the same panel a tap does: state 1, action 8.
        press(65536);
        assertEquals(1, FiefMapScreen.state);
        assertEquals(8, FiefMapScreen.menuAction);
    }

    @Test
    public void eachFixedBuildingOpensItsPanelAndClosingReturns() throws Exception {
        // Machine state expected after menu action 7 for each fixed building 0 to 9; building 1
        // gives 26, the training panel, which returns to the saved main state once its popup
        // closes.
        int[] states = {9, 26, 9, 12, 22, 12, 12, 12, 24, 32};
        for (int b = 0; b < 10; b++) {
            FiefMapScreen.enterMap(1001);
            set("selectedBuild", new Byte((byte) b));
            FiefMapScreen.handleMenuAction(7);
            assertEquals("building " + b, states[b], GameStateMachine.getState());
            // Building 0 opens a panel on the map with action 9 and building 2 opens a dialog;
            // every other building changes state, and key 262144 brings the machine back to 9.
            if (b == 0) {
                assertEquals(9, FiefMapScreen.menuAction);
                FiefMapScreen.render();
                press(262144);
                assertEquals(0, FiefMapScreen.state);
            } else if (b == 2) {
                assertTrue(DialogManager.isOpen());
                // The machine's dialog tick takes the fire key; the map still closes the message.
                GameStateMachine.render();
                machineFrame(65536);
                assertFalse(DialogManager.isOpen());
            } else {
                GameStateMachine.render();
                machineFrame(262144);
                assertEquals("building " + b, 9, GameStateMachine.getState());
            }
        }
    }

    @Test
    public void toolbarButtonsOpenTheirScreens() throws Exception {
        // Menu actions 1 to 5 are the five toolbar buttons; action 2 stays in state 9 because it
        // opens the city list on the map.
        int[] states = {15, 9, 8, 42, 60};
        for (int k = 0; k < 5; k++) {
            FiefMapScreen.enterMap(1001);
            FiefMapScreen.handleMenuAction(k + 1);
            assertEquals("button " + k, states[k], GameStateMachine.getState());
        }
        FiefMapScreen.enterMap(1001);
        FiefMapScreen.handleMenuAction(1);
        // Fire on the city information opens the city panel.
        machineFrame(65536);
        assertEquals(12, GameStateMachine.getState());
    }

    @Test
    public void aTapHeldOverFramesOnABarButtonPressesOnlyTheButton() throws Exception {
        // The menu corner button lies over slot position 22 once scrolled to the bottom.
        set("camY", new Short((short) 520));
        int[] a = MainScreen.getButtonArea();
        // Held for three frames on the bar, then released: only the menu corner button fires
        // (action 6), not the slot beneath it.
        for (int i = 0; i < 3; i++) {
            InputHandler.pointerEvent(80, a[1] + 5, true);
            frame();
        }
        InputHandler.pointerEvent(80, a[1] + 5, false);
        frame();
        assertEquals(6, FiefMapScreen.menuAction);
        // Key 262144 and two frames bring the screen back to state 0.
        press(262144);
        frame();
        frame();
        assertEquals(0, FiefMapScreen.state);
        // Toolbar button 4 (events) by a held tap.
        int w = (a[4] - a[2]) / 5;
        InputHandler.pointerEvent(a[2] + 4 * w + 5, a[1] + 5, true);
        frame();
        frame();
        InputHandler.pointerEvent(a[2] + 4 * w + 5, a[1] + 5, false);
        frame();
        assertEquals(60, GameStateMachine.getState());
    }

    @Test
    public void cityListSwitchesCity() throws Exception {
        // Action 2 opens the city list; key 2 moves to the second row, and fire switches to city
        // 1002 while the state stays 9.
        FiefMapScreen.handleMenuAction(2);
        FiefMapScreen.render();
        press(2);
        press(65536);
        assertEquals(1002, FiefMapScreen.getMapId());
        assertEquals(9, GameStateMachine.getState());
        // The first city again, by tapping its row.
        FiefMapScreen.handleMenuAction(2);
        // The tap lands 5 pixels below 20 plus three font heights; a release with no press frame
        // before it is enough to pick city 1001.
        int y = 20 + 3 * TextMetrics.getFontHeight() + 5;
        InputHandler.pointerEvent(100, y, false);
        frame();
        assertEquals(1001, FiefMapScreen.getMapId());
    }

    @Test
    public void upgradeShowsItsBarUntilTheStandInReportsTheNewLevel() throws Exception {
        frame();
        byte[] markers = (byte[]) TestSupport.get(FiefMapScreen.class, "buildStates");
        // While the upgrade runs, slot 0 shows marker 0.
        assertEquals(0, markers[0]);
        // The bar runs against the time of the next level: 60 * (3 + 1) s.
        assertEquals(240, CityData.upgradeTime(CityData.buildingType(0, 0), CityData.buildingLevel(0, 0) + 1));
        // The time counts down from the 120 s loaded in setUp, so it lies above 110 and at most
        // 120.
        int left = CityData.remainingMillis(0, 0) / 1000;
        assertTrue(left > 110 && left <= 120);
        FiefMapScreen.render();
        // Reloading slot 0 as level 3, state 1 with 0 s left makes the next frame set marker 1.
        loadCities(3, 1, 0);
        frame();
        assertEquals(1, ((byte[]) TestSupport.get(FiefMapScreen.class, "buildStates"))[0]);
    }

    @Test
    public void reEnteringAfterAFinishedMarkerDrawsTheMap() throws Exception {
        frame();
        loadCities(3, 1, 0);
        frame();
        // The one-shot "upgrade done" marker plays its single frame (100 ms without art).
        Thread.sleep(120);
        // After the 120 ms wait, the marker's ImageDrawer status is 1.
        frame();
        assertEquals(1, ImageDrawer.getStatus("newfief_buildstate0"));
        // Re-entering drops the markers; the first frame is drawn before a drag frame rebuilds them.
        FiefMapScreen.enterMap(1001);
        FiefMapScreen.render();
    }
}
