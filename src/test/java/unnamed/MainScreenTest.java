/*
 * Drives the main screen, its menu and toolbar, the Navigator info, help and country-selection
 * pages, and several State screens through the static input and state machine, one simulated frame
 * at a time. Each test sets the saved or current state in GameStateMachine, feeds key bits through
 * InputHandler, then calls the screen's update or render and checks the returned value or the
 * resulting state. The press and release helpers keep the order the frame loop uses, so a key
 * counts for one frame only. Screens report staying open as -1 and closing as 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/** The main screen's menu, Navigator's pages and country selection, and the State screens' close values. */
public class MainScreenTest {

    @Before
    public void setUp() {
        // Every test starts from a fresh device and an empty input state, because InputHandler and
        // the screens hold static state that carries over from one test to the next.
        TestSupport.initDevice();
        InputHandler.clearInput();
        InputHandler.endFrame();
    }

    /** One frame with the key pressed, as the frame loop feeds it. */
    private static void press(int bit) {
        // Only marks the key down; the caller runs the frame that should see it before release is
        // called.
        InputHandler.keyEvent(bit, true);
    }

    private static void release(int bit) {
        // Ends the frame that saw the press before the key goes up, then ends one more frame, so
        // the next press counts as a new key and not as a held one.
        InputHandler.endFrame();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
    }

    /**
     * One full main-screen frame with the key held: update reacts to it, render draws the result,
     * then the key is released.
     */
    private static void frame6(int bit) {
        press(bit);
        MainScreen.update();
        MainScreen.render();
        release(bit);
    }

    @Test
    public void mainMenuOpensTheMallAndItsBackReturnsToState6() {
        // returnToMainState enters the saved state, so the main screen is on state 6 before the
        // menu is opened.
        GameStateMachine.setSavedState(6);
        GameStateMachine.returnToMainState();
        assertEquals(6, GameStateMachine.getState());
        frame6(131072); // left soft: menu
        frame6(2); // down to the mall
        frame6(65536);
        // The saved state stays 6 after the mall is entered, so the mall's back key has a state to
        // return to.
        assertEquals(28, GameStateMachine.getState());
        assertEquals(6, GameStateMachine.getSavedState());
        // With the menu closed and no key held, updateMenu reports -1.
        assertEquals(-1, MainScreen.updateMenu());
    }

    @Test
    public void rightSoftKeyOnTheMainScreenEntersTheMap() throws Exception {
        // One city, no resources, no buildings, no upgrade table (CityData.load's layout).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes follow CityData.load's layout: a one-byte city count of 1, a long id of 7, the
        // UTF name, then zero-byte counts for resources, buildings and the upgrade table.
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeLong(7);
        out.writeUTF("c");
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        // The reader is opened under the key "city" and closed after the load, so each load uses
        // its own named stream.
        DataReader.openReader(bytes.toByteArray(), "city");
        CityData.load("city");
        DataReader.closeReader("city");
        GameStateMachine.setSavedState(6);
        GameStateMachine.returnToMainState();
        frame6(262144);
        // With the city data loaded, the key the test name calls the right soft key moves the
        // state to 9.
        assertEquals(9, GameStateMachine.getState());
    }

    @Test
    public void menuInsideTheMapClosesWithMinusOne() {
        GameStateMachine.setState(9);
        MainScreen.openMenu();
        // updateMenu gives 0 while the menu stays open and -1 once the 262144 key closes it;
        // closing the menu leaves the state at 9.
        assertEquals(0, MainScreen.updateMenu());
        press(262144);
        assertEquals(-1, MainScreen.updateMenu());
        release(262144);
        assertEquals(9, GameStateMachine.getState());
    }

    @Test
    public void toolbarReportsHundredPlusButton() {
        MainScreen.reset();
        MainScreen.show();
        assertEquals(0, MainScreen.getMode());
        press(32 << 2); // keypad 3
        MainScreen.updateBar();
        // While the keypad 3 bit is held, getPressed reports 102; after release and another
        // updateBar it falls back to -1.
        assertEquals(102, MainScreen.getPressed());
        release(32 << 2);
        MainScreen.updateBar();
        assertEquals(-1, MainScreen.getPressed());
    }

    private static void loadCountries() throws Exception {
        // Writes two countries, each as UTF key, long id, UTF name, UTF description, a byte and a
        // short of 700 + i, so the second country carries 701.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        String[] names = { "\u6c49", "\u9b4f" };
        for (int i = 0; i < 2; i++) {
            out.writeUTF("k" + i);
            out.writeLong(i + 1);
            out.writeUTF(names[i]);
            out.writeUTF("d");
            out.writeByte(i);
            out.writeShort(700 + i);
        }
        DataReader.openReader(bytes.toByteArray(), "countries");
        Navigator.load(1, "countries");
        DataReader.closeReader("countries");
    }

    @Test
    public void countrySelectionWaitsForTheListThenReturnsZeroOnChoice() throws Exception {
        Navigator.startCountrySelect();
        // Before the country list is loaded, updateCountrySelect keeps returning -1.
        assertEquals(-1, Navigator.updateCountrySelect());
        Navigator.renderCountrySelect();
        loadCountries();
        // resolve maps a loaded name to its short field (701 for the second country) and gives -1
        // for a name that is not in the list.
        assertEquals(701, MainScreen.resolve("\u9b4f"));
        assertEquals(-1, MainScreen.resolve("x"));
        press(2);
        assertEquals(-1, Navigator.updateCountrySelect());
        release(2);
        Navigator.renderCountrySelect();
        press(65536);
        // Moving down leaves the page open at -1; the confirm key closes it with 0.
        assertEquals(0, Navigator.updateCountrySelect());
        release(65536);
    }

    @Test
    public void countrySelectionBackReturnsZero() throws Exception {
        loadCountries();
        press(262144);
        // The back key also closes the selection with 0, so the caller cannot tell a choice from a
        // back press by the return value alone.
        assertEquals(0, Navigator.updateCountrySelect());
        release(262144);
    }

    @Test
    public void infoPageOfState8ClosesToTheMainState() {
        GameStateMachine.setSavedState(6);
        GameStateMachine.setState(8);
        Navigator.open();
        assertEquals(-1, Navigator.update());
        Navigator.render();
        press(262144);
        assertEquals(0, Navigator.update());
        release(262144);
        // On the state 8 page the back key closes the page with 0 and also returns the state
        // machine to the saved state 6.
        assertEquals(6, GameStateMachine.getState());
    }

    @Test
    public void helpPageOutsideState8OnlyCloses() {
        GameStateMachine.setState(4);
        Navigator.open("help text");
        Navigator.render();
        press(65536);
        assertEquals(0, Navigator.update());
        release(65536);
        // Outside state 8 the page only closes: the state stays 4.
        assertEquals(4, GameStateMachine.getState());
    }

    @Test
    public void stateScreensGiveTheirCloseValues() {
        // With no key held, State34Screen stays open at -1 and closes with 0 on the 262144 key;
        // State69Screen closes with 0 on 65536 and records choice 0.
        assertEquals(-1, State34Screen.update());
        State34Screen.render();
        press(262144);
        assertEquals(0, State34Screen.update());
        release(262144);
        press(65536);
        assertEquals(0, State69Screen.update());
        assertEquals(0, State69Screen.getChoice());
        release(65536);
    }

    @Test
    public void ignoredResultScreensLeaveByThemselves() {
        GameStateMachine.setSavedState(6);
        GameStateMachine.setState(10);
        State10Screen.update();
        // State10Screen stays in state 10 until the 262144 key, then puts the state machine back
        // on the saved state 6 by itself.
        assertEquals(10, GameStateMachine.getState());
        press(262144);
        State10Screen.update();
        release(262144);
        assertEquals(6, GameStateMachine.getState());
        // State 13 is entered through the saved state; its back key still leads to state 6, not to
        // the saved 13.
        GameStateMachine.setSavedState(13);
        GameStateMachine.returnToMainState();
        assertEquals(13, GameStateMachine.getState());
        press(262144);
        State13Screen.update();
        release(262144);
        assertEquals(6, GameStateMachine.getState());
    }
}
