package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class AccountMenuTest {

    private static final String MENU = "mainMenu";
    private static final String CHOOSER = "chooseacclist";

    @Before
    public void setUp() {
        TestSupport.initDevice();
        // Answer a dialog an earlier test left open.
        InputHandler.keyEvent(65536, true);
        DialogManager.update();
        InputHandler.keyEvent(65536, false);
        InputHandler.endFrame();
        DialogManager.setVisible(false);
        AccountStore.pendingScreen = 0;
        GameStateMachine.setState(4);
        StartScreen.enter();
    }

    /** One start-screen frame with the key pressed, as GameStateMachine runs it. */
    private static void press(int bit) {
        InputHandler.keyEvent(bit, true);
        DialogManager.update();
        StartScreen.update();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
    }

    private static void activate(int focus) {
        FocusManager.setFocus(MENU, focus);
        press(65536);
    }

    private static boolean isChannel(String prefix) {
        return Platform.getChannelId().startsWith(prefix);
    }

    @Test
    public void softKeysJumpToOneClickRegisterAndVisitSite() {
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
        press(262144);
        assertEquals(11, FocusManager.getFocus(MENU));
    }

    @Test
    public void serverChooserHasTwoRowsAndPicksOne() {
        if (isChannel("000041")) {
            assertEquals(AccountMenu.serverNames[1], AccountMenu.serverName);
            return;
        }
        activate(0);
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        // Opening it again must not leave it empty (clear -> unregister).
        StartScreen.enter();
        activate(0);
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        ScrollList.setCurrentIndex(CHOOSER, 1);
        press(65536);
        assertEquals(AccountMenu.serverNames[1], AccountMenu.serverName);
        // Back on the form: the soft key moves the form's focus again.
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
    }

    @Test
    public void oneClickRegisterIsNotOpen() {
        activate(9);
        assertEquals("\u529f\u80fd\u6682\u672a\u5f00\u653e", DialogManager.getDialogMessage());
    }

    @Test
    public void visitSiteDependsOnTheChannel() {
        activate(11);
        if (isChannel("000036") || isChannel("000041")) {
            assertEquals("\u529f\u80fd\u6682\u672a\u5f00\u653e", DialogManager.getDialogMessage());
            assertEquals(0, AccountStore.pendingScreen);
        } else {
            assertEquals(48, AccountStore.pendingScreen);
            // The second button answers "no": back to the form, the game keeps running.
            DialogManager.setFocus(1);
            press(65536);
            assertEquals(0, AccountStore.pendingScreen);
        }
    }

    @Test
    public void registerOpensTheChooserOutsideChannel000041() {
        activate(6);
        if (!isChannel("000041")) {
            assertEquals(2, ScrollList.getSlotCount(CHOOSER));
            ScrollList.setCurrentIndex(CHOOSER, 0);
            press(65536);
            assertEquals("\u6682\u672a\u5f00\u653e", DialogManager.getDialogMessage());
        }
    }

    @Test
    public void helpIsAPendingNavigatorPage() {
        activate(10);
        assertEquals(20, AccountStore.pendingScreen);
        press(262144);
        assertEquals(0, AccountStore.pendingScreen);
        assertEquals(4, GameStateMachine.getState());
    }
}
