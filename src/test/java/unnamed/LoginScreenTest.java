/*
 * Plays the login screen frame by frame. Each frame runs GameStateMachine.updateState, render and
 * InputHandler.endFrame. Keys go down and up around frames, and TextBox results are put into
 * InputHandler's private texts table. The server started once for the class answers every network
 * request, so the accounts, roles and transfers it stores carry from test to test; new account and
 * role names therefore get a time-based suffix. LoginScreen's private static fields are read
 * through TestSupport.get and overwritten through set to pick rows and indices directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login screen's jobs, driven frame by frame through GameStateMachine against the stand-in. */
public class LoginScreenTest {

    /**
     * Key bits as InputHandler.keyEvent takes them: FIRE confirms the focused button or dialog,
     * and LEFT_SOFT is the left soft key.
     */
    private static final int FIRE = 65536, LEFT_SOFT = 131072;
    /**
     * FocusManager group names: FORM holds the first screen's buttons, and MENU the role menu
     * reached after login.
     */
    private static final String FORM = "comlistbeginnewlogin", MENU = "comlistLogin";

    /**
     * A single server for the whole class, so its stored data is shared between tests.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        TestSupport.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        GameConnection.close();
        standin.StandInServer.stop();
    }

    /** Program start on platform 1: the login screen with its network step, answered and closed. */
    @Before
    public void enter() throws Exception {
        // The channel property is cleared so that only suffixPickSetsRegionAndLabel starts with
        // one, and the old connection is dropped before the screen opens a new one.
        System.clearProperty("channel");
        GameConnection.close();
        // A passport request still pending from the last test is pumped every 10 ms for at most 3
        // s, so its answer cannot arrive during this test.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && Boolean.TRUE.equals(TestSupport.get(PassportManager.class, "pending"))) {
            PassportManager.update();
            Thread.sleep(10);
        }
        // Showing an empty waiting dialog and then hiding it leaves the dialog idle and invisible,
        // whatever the last test left open.
        DialogManager.showWaiting("");
        DialogManager.setWaiting(false);
        DialogManager.setVisible(false);
        // Setting 0 is reset and the typed texts are emptied before the screen starts.
        DeviceInfo.setSetting(0, 0);
        ((Hashtable) TestSupport.get(InputHandler.class, "texts")).clear();
        start();
    }

    private static void start() {
        // Six frames after enterStartState is what the tests count on for the start-up network
        // step to finish; networkWaitClosesAndTheFormTakesKeys checks that it has.
        GameStateMachine.enterStartState();
        for (int i = 0; i < 6; i++) {
            frame();
        }
    }

    private static int ls(String name) throws Exception {
        // Reads through Number, so byte, short and int fields all come back as an int.
        return ((Number) TestSupport.get(LoginScreen.class, name)).intValue();
    }

    private static void set(String name, Object v) throws Exception {
        // Writes a private static LoginScreen field. Callers pass the boxed type the field
        // declares, such as Byte for activationFocus.
        Field f = LoginScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /** What OK in the TextBox leaves for the screen. */
    private static void type(String key, String text) throws Exception {
        ((Hashtable) TestSupport.get(InputHandler.class, "texts")).put(key, text);
    }

    private static void frame() {
        // render sees the state this frame's update produced, and endFrame then closes the frame's
        // input.
        GameStateMachine.updateState();
        GameStateMachine.render();
        InputHandler.endFrame();
    }

    private static void key(int bit) {
        // Two frames per key: one with the key down, one after its release.
        InputHandler.keyEvent(bit, true);
        frame();
        InputHandler.keyEvent(bit, false);
        frame();
    }

    private static void fire(String group, int focus) {
        // Sets focus by index within the group, then presses fire, as a tap on that button would.
        FocusManager.setFocus(group, focus);
        key(FIRE);
    }

    /** Frames until the dialog shows text (5 s at most); returns the text shown. */
    private static String until(String text) throws InterruptedException {
        // Polls every 5 ms for up to 5 s and returns whatever the dialog shows at the end, so a
        // timeout fails the caller's assertEquals with the actual text.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !DialogManager.getDialogMessage().equals(text)) {
            frame();
            Thread.sleep(5);
        }
        return DialogManager.getDialogMessage();
    }

    /** Frames until LoginScreen's field (or the game state, for "game") has the value. */
    private static int until(String field, int value) throws Exception {
        // The name "game" reads GameStateMachine's state instead of a LoginScreen field. Either
        // way, the last value read is returned.
        long end = System.currentTimeMillis() + 5000;
        int v;
        while ((v = field.equals("game") ? GameStateMachine.getState() : ls(field)) != value
                && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(5);
        }
        return v;
    }

    private static void login(String account, String password) throws Exception {
        set("account", account);
        set("password", password);
        // Both the fields and the TextBox texts are set, and one frame passes before form button 3
        // fires, so the screen has taken in the typed values.
        type("beginAccountInput", account);
        type("beginpasswordInput", password);
        frame();
        fire(FORM, 3);
    }

    private static void roleMenu() throws Exception {
        // Logs in as test01, an account the server knows, and waits for state 4 at menu step 1.
        login("test01", "123456");
        assertEquals(4, until("state", 4));
        assertEquals(1, until("menuStep", 1));
    }

    private static void serverList(int tab, int row) throws Exception {
        // The frame after the tab change lets the list refill before the row is set, and mode is
        // forced to 0 before fire.
        ListSelector.setSelected("lableTabChooseService", tab);
        frame();
        ScrollList.setCurrentIndex("servicelist", row);
        set("mode", Integer.valueOf(0));
        key(FIRE);
    }

    /** From the role menu to 六区·合服's challenge-server list (state 9, transfer step 2). */
    private static void mergedServer() throws Exception {
        roleMenu();
        // Role menu button 2 opens the server list. Row 5 of tab 1 leads to state 9 at transfer
        // step 2.
        fire(MENU, 2);
        serverList(1, 5);
        assertEquals(9, until("state", 9));
        assertEquals(2, until("transferStep", 2));
    }

    @Test
    public void networkWaitClosesAndTheFormTakesKeys() throws Exception {
        // No dialog action is left after start, and key bit 2 moves the form's focus to the next
        // index.
        assertEquals(0, DialogManager.getDialogAction());
        int focus = FocusManager.getFocus(FORM);
        key(2);
        assertEquals(focus + 1, FocusManager.getFocus(FORM));
    }

    @Test
    public void loginChecksThenStandInErrorText() throws Exception {
        // Three attempts: both fields empty, then the password empty, then a wrong password. The
        // first two messages are checked right after the attempt; the third waits for the server's
        // reply through until. Each key(FIRE) closes the dialog before the next attempt.
        login("", "");
        assertEquals("\u8d26\u53f7,\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", DialogManager.getDialogMessage());
        key(FIRE);
        login("test01", "");
        assertEquals("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", DialogManager.getDialogMessage());
        key(FIRE);
        login("test01", "999999");
        assertEquals("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", until("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165"));
    }

    @Test
    public void loginRemembersThePasswordAndOpensTheRoleMenu() throws Exception {
        // The texts are typed first so that the login inside roleMenu finds them. rememberPassword
        // is forced on, so the first press on form button 2 shows it switching off and the second
        // switches it back on.
        type("beginAccountInput", "test01");
        type("beginpasswordInput", "123456");
        frame();
        set("rememberPassword", Boolean.TRUE);
        fire(FORM, 2);
        assertFalse(((Boolean) TestSupport.get(LoginScreen.class, "rememberPassword")).booleanValue());
        fire(FORM, 2);
        roleMenu();
        // Reloading the saved account shows the login stored the password, because remember was
        // on.
        AccountStore.loadSavedAccount();
        assertEquals("123456", AccountStore.savedPassword);
        // Choose an existing role: the list, a pick, back on the menu.
        fire(MENU, 3);
        // Menu button 3 opens step 3, the role list, and picking row 0 of comlistchooseRole
        // returns to step 1.
        assertEquals(3, ls("menuStep"));
        fire("comlistchooseRole", 0);
        assertEquals(1, ls("menuStep"));
    }

    @Test
    public void registerChecksTreatyTakenNameThenCreateRole() throws Exception {
        // Form button 4 opens registration in state 2. The first submit on button 5 is refused
        // because the two passwords differ.
        fire(FORM, 4);
        assertEquals(2, ls("state"));
        type("regeditAccountInput", "test01");
        type("regeditpasswordInput", "abc123");
        type("regeditpasswordagain", "abc124");
        fire("comlistregedit", 5);
        assertEquals("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4!", DialogManager.getDialogMessage());
        key(FIRE);
        // With the passwords matching, one press on button 3 flips the treaty choice, so the
        // submit is refused again; a second press flips it back.
        type("regeditpasswordagain", "abc123");
        fire("comlistregedit", 3);
        fire("comlistregedit", 5);
        assertEquals("\u60a8\u672a\u540c\u610f\u7528\u6237\u534f\u8bae\u6761\u6b3e!", DialogManager.getDialogMessage());
        key(FIRE);
        fire("comlistregedit", 3);
        // Button 4 shows the treaty at register step 5. Treaty button 1 turns to page 1, and
        // button 2 goes back to step 1.
        fire("comlistregedit", 4);
        assertEquals(5, ls("registerStep"));
        fire("treaty", 1);
        assertEquals(1, ls("treatyPage"));
        fire("treaty", 2);
        assertEquals(1, ls("registerStep"));
        // test01 already exists on the server, so this submit fails. A name with a time-based
        // suffix then succeeds and leads to create role in state 3.
        fire("comlistregedit", 5);
        assertEquals("\u6ce8\u518c\u5931\u8d25\uff0c\u7528\u6237\u540d\u5df2\u5b58\u5728\u3002", until("\u6ce8\u518c\u5931\u8d25\uff0c\u7528\u6237\u540d\u5df2\u5b58\u5728\u3002"));
        key(FIRE);
        type("regeditAccountInput", "newbie" + (System.currentTimeMillis() % 100000));
        fire("comlistregedit", 5);
        assertEquals(3, until("state", 3));
        // The create-role notice shows the new password's first two characters only.
        Image shot = Image.createImage(800, 480);
        Graphics screen = FrameHandler.graphics;
        FrameHandler.graphics = shot.getGraphics();
        // createRoleTextBounds holds the notice text's x, y, width and height. Both renders go
        // into one 800 by 480 image, and only that rectangle is read back.
        short[] r = (short[]) TestSupport.get(LoginScreen.class, "createRoleTextBounds");
        int[] shown = new int[r[2] * r[3]], other = new int[r[2] * r[3]];
        GameStateMachine.render();
        shot.getRGB(shown, 0, r[2], r[0], r[1], r[2], r[3]);
        set("password", "abXYZW");
        // The second render uses a password that shares only its first two characters; identical
        // pixels mean nothing past those two is drawn.
        GameStateMachine.render();
        shot.getRGB(other, 0, r[2], r[0], r[1], r[2], r[3]);
        // The real Graphics is restored before the assertion, so a failure cannot leave later
        // renders drawing into the capture image.
        FrameHandler.graphics = screen;
        assertArrayEquals(shown, other);
    }

    @Test
    public void guestCreatesARoleWithRandomNameGenderCountryAndEntersTheGame() throws Exception {
        // Form button 5 enters create role as a guest with nameInvalid set, and button 3 fills in
        // a random name of at least two characters.
        fire(FORM, 5);
        assertEquals(3, until("state", 3));
        assertTrue(((Boolean) TestSupport.get(LoginScreen.class, "nameInvalid")).booleanValue());
        fire("comlistcreaterole", 3);
        assertTrue(((String) TestSupport.get(LoginScreen.class, "roleName")).length() >= 2);
        // Buttons 0 and 1 each set createRoleClass, into 4 to 7 and 0 to 3 respectively.
        fire("comlistcreaterole", 0);
        assertTrue(ls("createRoleClass") >= 4 && ls("createRoleClass") <= 7);
        fire("comlistcreaterole", 1);
        assertTrue(ls("createRoleClass") >= 0 && ls("createRoleClass") <= 3);
        // Country: the list (5158), its info (4106), a pick back to create role.
        fire("comlistcreaterole", 4);
        // Button 4 opens the country choice in state 6. countryInfoLeaders stays null until the
        // 4106 reply arrives, so frames run for up to 5 s until it is set.
        assertEquals(6, until("state", 6));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && TestSupport.get(LoginScreen.class, "countryInfoLeaders") == null) {
            frame();
        }
        // The leader entry at the current countryIndex must be filled before the pick sends the
        // screen back to state 3.
        assertTrue(((String[]) TestSupport.get(LoginScreen.class, "countryInfoLeaders"))[ls("countryIndex")] != null);
        fire("comlistcountrychoose", 0);
        assertEquals(3, until("state", 3));
        // The seed role's name is taken on this server.
        type("RoleNameInput", "\u5f20\u8fdc");
        // This frame lets the screen take in the typed name before button 7 submits it.
        frame();
        fire("comlistcreaterole", 7);
        assertEquals("\u89d2\u8272\u540d\u5df2\u5b58\u5728", until("\u89d2\u8272\u540d\u5df2\u5b58\u5728"));
        key(FIRE);
        // A time-based name is free, so the submit ends in game state 6 with no dialog left open.
        type("RoleNameInput", "r" + (System.currentTimeMillis() % 100000));
        frame();
        fire("comlistcreaterole", 7);
        assertEquals(6, until("game", 6));
        assertEquals(0, DialogManager.getDialogAction());
    }

    /** A server that lists one country more than the client knows, and that country's info. */
    @Test
    public void countryInfoPastTheKnownNamesIsKept() throws Exception {
        // knownCountryNames gives the count the client knows. The 5158 body lists one more, and
        // the extra entry at index known.length carries a name of its own.
        String[] known = (String[]) TestSupport.get(LoginScreen.class, "knownCountryNames");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeByte(known.length + 1);
        for (int i = 0; i <= known.length; i++) {
            out.writeUTF("k" + i);
            out.writeLong(i + 1);
            out.writeUTF(i < known.length ? known[i] : "\u5b8b");
            out.writeUTF("d");
            out.writeByte(3);
            out.writeShort(i);
        }
        // dispatch hands each body straight to its handler without the network. bytes.reset lets
        // the same DataOutputStream write the 4106 body from the start.
        InboxProcessor.dispatch((short) 5158, bytes.toByteArray());
        bytes.reset();
        // The 4106 body, in read order: five strings, two ints, two shorts, an int, a long, an int
        // and a long.
        out.writeUTF("\u5b8b\u56fd");
        out.writeUTF("\u5b8b");
        out.writeUTF("king");
        out.writeUTF("notice");
        out.writeUTF("scale");
        out.writeInt(100);
        out.writeInt(1);
        out.writeShort(1);
        out.writeShort(2);
        out.writeInt(3);
        out.writeLong(4);
        out.writeInt(0);
        out.writeLong(0);
        InboxProcessor.dispatch((short) 4106, bytes.toByteArray());
        // The leader lands at index known.length, so the leaders array must reach past the known
        // names and keep that entry.
        assertEquals("king", ((String[]) TestSupport.get(LoginScreen.class, "countryInfoLeaders"))[known.length]);
    }

    @Test
    public void serverListTabsRealAreasAndServerStates() throws Exception {
        // Menu button 2 opens the server list in state 5. Tab index 2 is fetched separately, so
        // frames run for up to 5 s until its single row arrives.
        roleMenu();
        fire(MENU, 2);
        assertEquals(5, ls("state"));
        // Tab 3 is the real area "挑战", fetched by type 59.
        ListSelector.setSelected("lableTabChooseService", 2);
        frame();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && ScrollList.getSlotCount("servicelist") != 1) {
            frame();
        }
        assertEquals(1, ScrollList.getSlotCount("servicelist"));
        // On tab 1, rows 3 and 2 each refuse entry with a dialog whose opening text is checked.
        // Row 1 is a busy server that still takes test01 on to create role, state 3.
        serverList(1, 3);
        assertTrue(DialogManager.getDialogMessage().startsWith("\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4"));
        key(FIRE);
        serverList(1, 2);
        assertTrue(DialogManager.getDialogMessage().startsWith("\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3"));
        key(FIRE);
        // A busy server where test01 has no role: 4099 answers 100, create role.
        serverList(1, 1);
        assertEquals(3, until("state", 3));
    }

    /**
     * After a look at a merged server and back, 进入游戏 logs in on the connection that carried 4099.
     * The stand-in offers resource version 3; its maps.bin (12000 bytes) comes in segments of 5119.
     */
    @Test
    public void enterGameAfterAMergedServerUpdatesResourcesThenReachesTheMainScreen() throws Exception {
        // challengeIndex 1 is set before each challenge-button press. Afterwards, mode 1 and
        // comlistchooseservice button 1 bring the screen back to menu step 1.
        mergedServer();
        set("challengeIndex", Integer.valueOf(1));
        fire("comlistchallenge", 1);
        set("challengeIndex", Integer.valueOf(1));
        fire("comlistchallenge", 0);
        set("mode", Integer.valueOf(1));
        fire("comlistchooseservice", 1);
        assertEquals(1, until("menuStep", 1));
        // Menu button 4 enters the game. With resource version 3 on offer, the screen asks first,
        // and fire accepts the update.
        fire(MENU, 4);
        String ask = "\u5f53\u524d\u6e38\u620f\u7684\u5185\u5bb9\u9700\u8981\u66f4\u65b0\uff0c\u662f\u5426\u7ee7\u7eed\uff1f";
        assertEquals(ask, until(ask));
        key(FIRE);
        // Three segments carry maps.bin: two of 5119 bytes make 10238, short of 12000, so the
        // progress text ends at [3/3].
        assertEquals("\u6e38\u620f\u66f4\u65b0\u4e2d...[3/3]", until("\u6e38\u620f\u66f4\u65b0\u4e2d...[3/3]"));
        assertEquals(6, until("game", 6));
        assertEquals(0, DialogManager.getDialogAction());
        // After the update, DeviceInfo reports version 3. Record 2 of the resfiles store holds two
        // bytes, the eight characters of maps.bin and then the 12000 file bytes, 12010 in all,
        // with the file last.
        assertEquals(3, DeviceInfo.getVersion());
        RecordStore rs = RecordStore.openRecordStore("resfiles", false);
        byte[] saved = rs.getRecord(2);
        rs.closeRecordStore();
        byte[] maps = (byte[]) ((Map) TestSupport.get(standin.StandInServer.class, "UPDATE_FILES")).get("maps.bin");
        assertEquals(2 + "maps.bin".length() + maps.length, saved.length);
        assertArrayEquals(maps, Arrays.copyOfRange(saved, saved.length - maps.length, saved.length));
    }

    @Test
    public void activationCodeOnTheTrialServer() throws Exception {
        // Row 4 of tab 1 asks for an activation code in state 8. With focus 1 and no code typed,
        // fire shows a refusal, which the next fire closes.
        roleMenu();
        fire(MENU, 2);
        serverList(1, 4);
        assertEquals(8, until("state", 8));
        set("activationFocus", Byte.valueOf((byte) 1));
        key(FIRE);
        assertEquals("\u6fc0\u6d3b\u7801\u4e0d\u80fd\u4e3a\u7a7a!", DialogManager.getDialogMessage());
        key(FIRE);
        assertEquals(0, DialogManager.getDialogAction());
        // With the code typed, the left soft key submits it and returns to the server list in
        // state 5; fire then leaves no dialog open.
        type("activityAcc", "TY0001");
        key(LEFT_SOFT);
        assertEquals(5, ls("state"));
        key(FIRE);
        assertEquals(0, DialogManager.getDialogAction());
        // The stand-in's answer shows as a notice; after it the trial server lets test01 in.
        assertEquals(68, until("game", 68));
        // Fire closes notice state 68 and lands on 71, the platform-1 start state. Row 4 then lets
        // test01 into create role.
        key(FIRE);
        assertEquals(71, GameStateMachine.getState());
        serverList(1, 4);
        assertEquals(3, until("state", 3));
    }

    @Test
    public void mergedServerTransfersARoleAndCancelsIt() throws Exception {
        // Fire on the challenge list with challengeIndex 0 and no role chosen is refused, and the
        // next fire closes that dialog.
        mergedServer();
        set("challengeIndex", Integer.valueOf(0));
        key(FIRE);
        key(FIRE);
        assertEquals("\u89d2\u8272\u4e0d\u80fd\u4e3a\u7a7a!", DialogManager.getDialogMessage());
        key(FIRE);
        set("challengeIndex", Integer.valueOf(1));
        // Button 1 opens the role list at transfer step 5. A pick at index 0 goes to step 2, a
        // second pick at 0 goes to step 3, and fire there sends the transfer.
        fire("comlistchallenge", 1);
        assertEquals(5, ls("transferStep"));
        set("challengeIndex", Integer.valueOf(0));
        key(FIRE);
        assertEquals(2, ls("transferStep"));
        set("challengeIndex", Integer.valueOf(0));
        key(FIRE);
        assertEquals(3, ls("transferStep"));
        key(FIRE);
        // until with "x", which never shows, just runs frames for the full 5 s and returns the
        // message shown then, here the transfer notice.
        assertTrue(until("x").indexOf("\u5df2\u8f6c\u79fb\u5230") > 0);
        // 取消转服 asks first; 取消 keeps the transfer and offers it again, 确定 sends op 3.
        fire(DialogManager.buttonListKey, 0);
        assertEquals("\u786e\u5b9a\u8981\u53d6\u6d88\u8f6c\u670d\uff1f", DialogManager.getDialogMessage());
        // Button 1 of the confirmation keeps the transfer and shows its notice again. Button 0
        // pressed twice confirms the cancel, after which the screen is back in state 4.
        fire(DialogManager.buttonListKey, 1);
        assertTrue(DialogManager.getDialogMessage().indexOf("\u5df2\u8f6c\u79fb\u5230") > 0);
        fire(DialogManager.buttonListKey, 0);
        fire(DialogManager.buttonListKey, 0);
        assertTrue(until("x").startsWith("\u5df2\u53d6\u6d88\u8f6c\u670d"));
        assertEquals(4, ls("state"));
    }

    /** Six roles scroll the role list; the chosen last row's frame is drawn where its touch area is. */
    @Test
    public void roleChooseListScrolledDrawsTheRowAtItsSlot() throws Exception {
        mergedServer();
        // Six roles, more than the list shows at once, replace the role arrays, so choosing index
        // 5 scrolls the list.
        String[] names = new String[6];
        Arrays.fill(names, "\u674e\u5ddd");
        set("roleIds", new long[6]);
        set("transferRoleNames", names);
        set("transferRolePortraits", new int[6]);
        set("transferRoleLevels", new byte[6]);
        set("challengeIndex", Integer.valueOf(1));
        fire("comlistchallenge", 1);
        assertEquals(5, ls("transferStep"));
        ScrollList.setCurrentIndex("challengelistchoose", 5);
        short[] list = ScrollList.getEntry("challengelistchoose");
        // The test requires list[4] above 60. The probe's y adds list[1] and 31 to row 5's slot
        // offset and subtracts list[4]; its x is one pixel in from list[0].
        assertTrue(list[4] > 60);
        Image shot = Image.createImage(800, 480);
        Graphics screen = FrameHandler.graphics;
        FrameHandler.graphics = shot.getGraphics();
        GameStateMachine.render();
        FrameHandler.graphics = screen;
        int[] px = new int[1];
        // The selection frame's outer ring, halfway down the row's touch area.
        shot.getRGB(px, 0, 1, list[0] + 1, list[1] + 3 + ScrollList.getSlotOffset("challengelistchoose", 5) - list[4] + 28, 1, 1);
        // Only the RGB bits are compared; the alpha byte is masked off.
        assertEquals(0x4a6fa5, px[0] & 0xffffff);
    }

    @Test
    public void bindMenuAndChangePassword() throws Exception {
        // Menu button 1 pressed twice reaches step 2. A repeat that differs from the new password
        // is refused at once.
        roleMenu();
        fire(MENU, 1);
        fire(MENU, 1);
        assertEquals(2, ls("menuStep"));
        type("passwordupdateinputpass", "123456");
        type("passwordupdateinputnew", "654321");
        type("passwordupdateinputrepain", "654320");
        frame();
        fire("comlistpasswordchange", 3);
        assertEquals("\u91cd\u590d\u5bc6\u7801\u4e0e\u65b0\u5bc6\u7801\u4e0d\u76f8\u540c\uff01", DialogManager.getDialogMessage());
        key(FIRE);
        // With the new password and its repeat equal, the submit plus one more fire press lead to
        // the success text the server returns.
        type("passwordupdateinputnew", "123456");
        type("passwordupdateinputrepain", "123456");
        frame();
        fire("comlistpasswordchange", 3);
        key(FIRE);
        assertEquals("\u4fee\u6539\u5bc6\u7801\u6210\u529f", until("\u4fee\u6539\u5bc6\u7801\u6210\u529f"));
    }

    @Test
    public void bulletinListAndText() throws Exception {
        // The bulletin list fills from the server, so frames run for up to 5 s until it has at
        // least four rows, and then the last row is chosen.
        roleMenu();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && ScrollList.getSlotCount("loginitemlist") < 4) {
            frame();
        }
        ScrollList.setCurrentIndex("loginitemlist", ScrollList.getSlotCount("loginitemlist") - 1);
        set("loginItemIndex", Integer.valueOf(1));
        // With loginItemIndex 1, fire opens bulletin step 9 at page 1 of 2.
        key(FIRE);
        assertEquals(9, ls("menuStep"));
        assertEquals(1, until("bulletinPage", 1));
        assertEquals(2, ls("bulletinPageCount"));
        set("activityIndex", Integer.valueOf(2));
        // activityIndex 2 opens the page prompt. Page 3 is past the 2 pages and leaves page 1;
        // page 2 loads with one bulletin.
        key(FIRE);
        type("compage", "3");
        frame();
        assertEquals(1, ls("bulletinPage"));
        type("compage", "2");
        assertEquals(1, until("bulletinCount", 1));
        assertEquals(2, ls("bulletinPage"));
        set("activityIndex", Integer.valueOf(0));
        // activityIndex 0 then leaves for menu step 10.
        key(FIRE);
        assertEquals(10, until("menuStep", 10));
    }

    @Test
    public void helpShowsTheServiceBox() throws Exception {
        // Form button 6 shows help in phase 6, and fire on its first row moves to phase 3.
        fire(FORM, 6);
        assertEquals(6, ls("phase"));
        ScrollList.setCurrentIndex("itemlisthelp", 0);
        key(FIRE);
        assertEquals(3, ls("phase"));
    }

    @Test
    public void settingsAreSavedWithSoundOffAndRead() throws Exception {
        // Form button 7 opens settings in state 10. Row 2 is toggled, then the left soft key and
        // fire save the settings and return to state 1 with sound off.
        fire(FORM, 7);
        assertEquals(10, ls("state"));
        ScrollList.setCurrentIndex("gameset", 2);
        key(FIRE);
        key(LEFT_SOFT);
        key(FIRE);
        assertEquals(1, ls("state"));
        assertFalse(((Boolean) TestSupport.get(Soundtrack.class, "enabled")).booleanValue());
        // Setting 2 is zeroed in memory, and the private load method rereads the saved value,
        // which must be 1. Zeroing and saving again keeps later tests on 0.
        DeviceInfo.setSetting(2, 0);
        Method load = DeviceInfo.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(null);
        assertEquals(1, DeviceInfo.getSetting(2));
        DeviceInfo.setSetting(2, 0);
        DeviceInfo.saveSettings();
    }

    @Test
    public void quitConfirmNoReturnsToTheForm() throws Exception {
        // Form button 8 asks for confirmation. Dialog button 1 declines and returns to phase 1
        // with no dialog action.
        fire(FORM, 8);
        assertEquals("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f", DialogManager.getDialogMessage());
        FocusManager.setFocus(DialogManager.buttonListKey, 1);
        key(FIRE);
        assertEquals(1, ls("phase"));
        assertEquals(0, DialogManager.getDialogAction());
    }

    @Test
    public void suffixPickSetsRegionAndLabel() throws Exception {
        // The channel property is read when the screen starts, so start runs again. The last form
        // button then opens the suffix list in phase 7, and row 0 sets the region and the label.
        System.setProperty("channel", "dangleY");
        start();
        fire(FORM, FocusManager.getButtonCount(FORM) - 1);
        assertEquals(7, ls("phase"));
        fire("suffixlist", 0);
        assertEquals("gamebox", TestSupport.get(LoginScreen.class, "accountRegion"));
        assertEquals("\u5e1d\u738b\u53f7", TestSupport.get(LoginScreen.class, "accountSuffix"));
    }
}
