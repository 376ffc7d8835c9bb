/*
 * Drives the start screen's account form one frame at a time and checks the results: focus, dialog
 * text, the pending and current screen numbers, and the machine state. Each frame either presses
 * key bits or sets focus or list rows directly. setUp drains any passport request still running,
 * saves an empty account and re-enters the start screen on channel 000001. Several tests change
 * the channelId property and re-enter, because the chooser and the form's actions change with the
 * channel. The login tests talk to the server that startStandIn brings up once for the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AccountMenuTest {

    /**
     * Focus-group key of the form; the tests read items 9 and 11 as the targets of the two
     * soft-key bits.
     */
    private static final String MENU = "mainMenu";
    /**
     * ScrollList key of the two-row chooser opened by the server item, and on channel 000036 by
     * register and account management.
     */
    private static final String CHOOSER = "chooseacclist";
    /**
     * Dialog text expected when an item does nothing for the current channel.
     */
    private static final String NOT_OPEN = "\u529f\u80fd\u6682\u672a\u5f00\u653e";
    /**
     * Channels visitSiteDependsOnTheChannel walks through; only index 0 sets pending screen 48,
     * the others give NOT_OPEN.
     */
    private static final String[] CHANNELS = {"000001", "000036", "000041"};

    @BeforeClass
    public static void startStandIn() throws Exception {
        TestSupport.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        standin.StandInServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.initDevice();
        // Every test starts on 000001; a test that needs another channel sets it and then calls
        // enterStartScreen again.
        setChannel("000001");
        // Let a request an earlier test left (the login screen's bulletins) finish first.
        long end = System.currentTimeMillis() + 3000;
        // Polls PassportManager.update every 10 ms for at most 3 seconds, while either pending is
        // true or requestPath is still set, so a late reply cannot land in this test's dialogs.
        while (System.currentTimeMillis() < end && (Boolean.TRUE.equals(TestSupport.get(PassportManager.class, "pending"))
                || TestSupport.get(PassportManager.class, "requestPath") != null)) {
            PassportManager.update();
            Thread.sleep(10);
        }
        // Drops any message the finished request left, then saves an empty account with the last
        // flag false, so the form opens with blank fields.
        AccountStore.takeMessage();
        AccountStore.save("", "", "", false);
        enterStartScreen();
    }

    @After
    public void tearDown() {
        // Clears the fields that type fills, so text never carries over into the next test's form.
        InputHandler.resetText("account");
        InputHandler.resetText("passWord");
        GameConnection.close();
        InputHandler.clearInput();
    }

    /** Back to a fresh form: no dialog, no account screen, nothing pending. */
    private static void enterStartScreen() {
        // Answer a dialog an earlier step left open.
        InputHandler.keyEvent(65536, true);
        // The dialog is updated while the key is down, then the key is released and the frame
        // ended, so this press is consumed and the next frame does not see it again.
        DialogManager.update();
        InputHandler.keyEvent(65536, false);
        InputHandler.endFrame();
        // Waiting, visibility and both screen numbers are reset even when nothing was open, so a
        // page left pending by an earlier step cannot take keys.
        DialogManager.setWaiting(false);
        DialogManager.setVisible(false);
        AccountStore.pendingScreen = 0;
        AccountStore.currentScreen = 0;
        // State 4 is the one helpIsAPendingNavigatorPage expects the machine to be in once the
        // help page is left.
        GameStateMachine.setState(4);
        StartScreen.enter();
    }

    /** The channel id setting, as -DchannelId= gives it for a run. */
    private static void setChannel(String id) {
        System.setProperty("channelId", id);
    }

    /** What the TextBox's OK leaves for the form. */
    private static void type(String key, String text) throws Exception {
        // Writes into InputHandler's private texts table by reflection, so no text box has to
        // open; the key must be the field name the form reads, such as account or passWord.
        Field f = InputHandler.class.getDeclaredField("texts");
        f.setAccessible(true);
        ((Hashtable) f.get(null)).put(key, text);
    }

    /** One start-screen frame with the key pressed, as GameStateMachine runs it. */
    private static void press(int bit) {
        // Same order on every call: key down, dialog update, screen update, account poll, then
        // release and endFrame, so each press counts for exactly one frame.
        InputHandler.keyEvent(bit, true);
        DialogManager.update();
        StartScreen.update();
        AccountStore.poll();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
    }

    /**
     * Puts focus straight on an item and fires it, so a test needs no walk to reach it; by the
     * test names, 0 is the server, 4 login, 6 register, 7 settings, 8 account management, 9
     * one-click register, 10 help and 11 visit site.
     */
    private static void activate(int focus) {
        FocusManager.setFocus(MENU, focus);
        press(65536);
    }

    /**
     * Sets the chooser's row by index, then confirms it with key 65536.
     */
    private static void pickRow(int row) {
        ScrollList.setCurrentIndex(CHOOSER, row);
        press(65536);
    }

    @Test
    public void softKeysJumpToOneClickRegisterAndVisitSite() {
        // Each soft-key bit jumps to a fixed item: 131072 to 9, 262144 to 11.
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
        press(262144);
        assertEquals(11, FocusManager.getFocus(MENU));
    }

    @Test
    public void focusMovesDownTheFormAndLeftRightAreTaken() {
        press(2);
        assertEquals(1, FocusManager.getFocus(MENU));
        // The form eats left/right before the focus group sees them.
        press(8);
        assertEquals(1, FocusManager.getFocus(MENU));
        // From item 1, two presses of key 1 end on 11, so moving up past item 0 wraps to the last
        // item.
        press(1);
        press(1);
        assertEquals(11, FocusManager.getFocus(MENU));
    }

    @Test
    public void serverChooserHasTwoRowsAndPicksOne() throws Exception {
        activate(0);
        // The chooser holds two rows.
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        // Opening it again must not leave it empty (unregister, then register).
        StartScreen.enter();
        activate(0);
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        // Picking row 1 sets serverName to serverNames[1].
        pickRow(1);
        assertEquals(AccountMenu.serverNames[1], AccountMenu.serverName);
        // Back on the form: the soft key moves the form's focus again.
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
        // Channel 000041 always shows the second name and opens no chooser.
        setChannel("000041");
        enterStartScreen();
        // On 000041 the name is already serverNames[1] right after entering, and after item 0 is
        // activated the soft key still reaches the form.
        assertEquals(AccountMenu.serverNames[1], AccountMenu.serverName);
        activate(0);
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
    }

    @Test
    public void chosenServerIsKeptOverARestart() {
        activate(0);
        pickRow(1);
        // The picked name survives StartScreen.enter.
        enterStartScreen();
        assertEquals(AccountMenu.serverNames[1], AccountMenu.serverName);
    }

    @Test
    public void changedPasswordIsTheFormsAndLogsInAtOnce() throws Exception {
        // Registers pwuser with password 111111 through a plain HTTP call to the current URL, so
        // the password change has an account to work on.
        new java.net.URL(ConnectionConfig.currentUrl
                + "system/user/register.action?username=pwuser&password=111111&repeatPassword=111111").openStream().close();
        AccountStore.save("pwuser", "111111", "", true);
        // Channel 000041 makes item 8 open account management directly, not the chooser (see
        // accountManagementDependsOnTheChannel).
        setChannel("000041");
        enterStartScreen();
        type("passWord", "111111");
        activate(8);
        type("oldPassword", "111111");
        // A frame with no key bit follows each typed value.
        press(0);
        type("newPassword", "222222");
        press(0);
        assertEquals("\u4fee\u6539\u5bc6\u7801\u6210\u529f", TestSupport.pumpForNotice());
        // Login runs with the new password already in the form, gives no further notice and
        // reaches state 71.
        activate(4);
        assertEquals("222222", TestSupport.get(AccountMenu.class, "passwordText"));
        assertNull(TestSupport.pumpForNotice());
        assertEquals(71, GameStateMachine.getState());
    }

    @Test
    public void chooserReturnButtonGoesBackToTheForm() {
        activate(0);
        // Inside the chooser, key 262144 and then fire go back to the form; the first server name
        // is still selected.
        press(262144);
        press(65536);
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
        assertEquals(AccountMenu.serverNames[0], AccountMenu.serverName);
    }

    @Test
    public void oneClickRegisterIsNotOpen() {
        activate(9);
        assertEquals(NOT_OPEN, DialogManager.getDialogMessage());
    }

    @Test
    public void visitSiteDependsOnTheChannel() throws Exception {
        for (int i = 0; i < CHANNELS.length; i++) {
            setChannel(CHANNELS[i]);
            enterStartScreen();
            activate(11);
            // Channel 000001 (index 0) leaves pending screen 48 behind a yes/no dialog; the other
            // two channels show NOT_OPEN and leave pending at 0.
            if (i > 0) {
                assertEquals(NOT_OPEN, DialogManager.getDialogMessage());
                assertEquals(0, AccountStore.pendingScreen);
            } else {
                assertEquals(48, AccountStore.pendingScreen);
                // The second button answers "no": back to the form, the game keeps running.
                DialogManager.setFocus(1);
                press(65536);
                assertEquals(0, AccountStore.pendingScreen);
            }
        }
    }

    @Test
    public void registerDependsOnTheChannel() throws Exception {
        setChannel("000041");
        enterStartScreen();
        // On 000041, register goes straight to screen 1.
        activate(6);
        assertEquals(1, AccountStore.currentScreen);
        setChannel("000036");
        enterStartScreen();
        // On 000036 it opens the chooser instead: row 0 answers with a message, row 1 reaches
        // screen 1.
        activate(6);
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        pickRow(0);
        assertEquals("\u6682\u672a\u5f00\u653e", DialogManager.getDialogMessage());
        // Fire closes the message, so the chooser takes the next pick.
        press(65536);
        pickRow(1);
        assertEquals(1, AccountStore.currentScreen);
    }

    @Test
    public void accountManagementDependsOnTheChannel() throws Exception {
        setChannel("000041");
        enterStartScreen();
        activate(8);
        assertEquals(38, AccountStore.currentScreen);
        setChannel("000036");
        enterStartScreen();
        activate(8);
        assertEquals(2, ScrollList.getSlotCount(CHOOSER));
        pickRow(0);
        // Row 0 sets pending screen 55 and asks this question; answering with button 1 drops the
        // pending screen, and row 1 then opens screen 38.
        assertEquals(55, AccountStore.pendingScreen);
        assertEquals("\u662f\u5426\u524d\u5f80\u4f1a\u5458\u4e2d\u5fc3\u8fdb\u884c\u8d26\u53f7\u7ba1\u7406\u5e76\u9000\u51fa\u6e38\u620f",
                DialogManager.getDialogMessage());
        DialogManager.setFocus(1);
        press(65536);
        assertEquals(0, AccountStore.pendingScreen);
        pickRow(1);
        assertEquals(38, AccountStore.currentScreen);
    }

    @Test
    public void settingsAskMusicOnOrOff() {
        activate(7);
        // Settings opens screen 2 with a question; button 1 returns to screen 0 and stores 1 in
        // device setting 2.
        assertEquals(2, AccountStore.currentScreen);
        assertEquals("\u97f3\u4e50", DialogManager.getDialogMessage());
        DialogManager.setFocus(1);
        press(65536);
        assertEquals(0, AccountStore.currentScreen);
        assertEquals(1, DeviceInfo.getSetting(2));
    }

    @Test
    public void helpIsAPendingNavigatorPage() {
        activate(10);
        // Help only sets pending screen 20; key 262144 clears it, and the machine stays in state 4
        // throughout.
        assertEquals(20, AccountStore.pendingScreen);
        press(262144);
        assertEquals(0, AccountStore.pendingScreen);
        assertEquals(4, GameStateMachine.getState());
    }

    @Test
    public void anEmptyFieldGivesTheCodesMessage() {
        activate(4);
        // With both fields empty, login answers with RoleManager.messages[3].
        assertEquals(RoleManager.messages[3], DialogManager.getDialogMessage());
    }

    @Test
    public void typedWrongPasswordGivesTheStandInErrorAndKeysWorkAfter() throws Exception {
        // test01 with a wrong password: the form keeps the account, messages[1] shows while
        // waiting, and the server's error text comes as the next notice.
        type("account", "test01");
        type("passWord", "wrong1");
        activate(4);
        assertEquals("test01", TestSupport.get(AccountMenu.class, "accountText"));
        assertEquals(RoleManager.messages[1], DialogManager.getDialogMessage());
        assertEquals("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", TestSupport.pumpForNotice());
        // The waiting dialog is over, so the form reads keys again.
        assertEquals(0, DialogManager.getDialogAction());
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
    }

    /** No passport answer: the wait ends in 联网超时 after the login screen's time; OK gives back the form. */
    @Test
    public void loginNobodyAnswersTimesOutBackToTheForm() throws Exception {
        type("account", "test01");
        type("passWord", "123456");
        activate(4);
        assertEquals(RoleManager.messages[1], DialogManager.getDialogMessage());
        // timeoutAt is private and is read by reflection. The wait must exceed (urlList.length +
        // 1) * 30000 ms less 5000 ms of slack; with two URLs that is 3 * 30000 - 5000 = 85000 ms.
        Field at = DialogManager.class.getDeclaredField("timeoutAt");
        at.setAccessible(true);
        long wait = at.getLong(null) - System.currentTimeMillis();
        assertTrue(wait > (ConnectionConfig.urlList.length + 1) * 30000 - 5000);
        // The request is never sent: the frames run on as if the time were up.
        at.setLong(null, System.currentTimeMillis());
        // A frame with no key lets the dialog see that its time has passed.
        press(0);
        assertEquals("\u8054\u7f51\u8d85\u65f6", DialogManager.getDialogMessage());
        press(65536);
        // Cancels the request so it cannot answer in a later test; the dialog action is then 0 and
        // keys reach the form again.
        PassportManager.cancel();
        assertEquals(0, DialogManager.getDialogAction());
        press(131072);
        assertEquals(9, FocusManager.getFocus(MENU));
    }

    @Test
    public void savedAccountIsShownAndLogsInWithoutRetypingIntoTheRoleStep() throws Exception {
        // Saved credentials with the last flag true fill both fields when the screen is entered.
        AccountStore.save("test01", "123456", "", true);
        enterStartScreen();
        assertEquals("test01", TestSupport.get(AccountMenu.class, "accountText"));
        assertEquals("123456", TestSupport.get(AccountMenu.class, "passwordText"));
        activate(4);
        // Runs full machine frames for up to 8 seconds, until the state is 71 and
        // LoginScreen.state is 4, because the reply comes over the network.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !(GameStateMachine.getState() == 71 && LoginScreen.state == 4)) {
            GameStateMachine.updateState();
            InputHandler.endFrame();
            Thread.sleep(10);
        }
        // handleResponse0 hands the reply to the login screen, which asked for the roles.
        assertEquals(71, GameStateMachine.getState());
        // A non-empty passport account means the login went through; reloading the saved account
        // keeps remember-password on.
        assertFalse(PassportManager.getAccount().equals(""));
        assertEquals(4, LoginScreen.state);
        AccountStore.loadSavedAccount();
        assertTrue(AccountStore.isRememberPassword());
    }
}
