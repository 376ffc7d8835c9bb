/*
 * Runs the mall panel against a loopback ServerSocket that stands in for the game server, reading
 * each message the client writes and injecting replies straight into InboxProcessor or
 * PurchaseDialog. A test drives frames through update and draw, reads the next outgoing message
 * with request, and checks tab caching, paging, buying and leaving the mall. The connection
 * address is pointed at the local port in setUp and restored in tearDown, so other tests keep
 * their own address. Private fields such as selectedIndex, phase and goodPrices are read or set by
 * reflection to check the panel's inner state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The mall against a loopback socket that records what the client sends. */
public class MallPanelTest {
    private ServerSocket server;
    private Socket link;
    private String savedAddress;

    @Before
    public void setUp() throws Exception {
        TestSupport.initDevice();
        // Port 0 lets the system pick a free port, and the three-second timeout stops accept from
        // blocking a test forever when the client never connects.
        server = new ServerSocket(0);
        server.setSoTimeout(3000);
        savedAddress = ConnectionConfig.address;
        ConnectionConfig.setAddress("127.0.0.1:" + server.getLocalPort());
        DialogManager.setVisible(false);
        InputHandler.clearInput();
        GameStateMachine.setSavedState(6);
        GameStateMachine.setState(28);
        // The mall is entered from state 28 with saved state 6, which is where the back key later
        // returns.
        MallPanel.enter();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the game connection before the socket, so the next test's client opens a new link
        // to its own server.
        GameConnection.close();
        ConnectionConfig.setAddress(savedAddress);
        if (link != null) {
            link.close();
        }
        server.close();
        InputHandler.clearInput();
    }

    /** {id, then the first fields} of the next message the client sent, or null if none comes. */
    private long[] request() throws Exception {
        // The first call accepts the client's connection; later calls keep reading from that same
        // link.
        if (link == null) {
            link = server.accept();
        }
        // A short 400 ms read timeout turns "no message was sent" into a null result instead of a
        // hang.
        link.setSoTimeout(400);
        DataInputStream in = new DataInputStream(link.getInputStream());
        try {
            short id = in.readShort();
            // The int after the message id is read and dropped; only the id and the first fields
            // are compared.
            in.readInt();
            // A 4353 message (the goods request) carries a byte category and a short page; any
            // other message is read as a long id and a short.
            if (id == 4353) {
                return new long[]{id, in.readByte(), in.readShort()};
            }
            return new long[]{id, in.readLong(), in.readShort()};
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    private static void goods(int category, int total, int page, int count) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Builds a goods reply: category byte, total pages, page number, row count, then per row a
        // long id of category * 1000 + page * 10 + i (1010 for category 1, page 1, row 1), a
        // short, an int of 50 and two shorts that differ for category 9.
        out.writeByte(category);
        out.writeShort(total);
        out.writeShort(page);
        out.writeByte(count);
        for (int i = 0; i < count; i++) {
            out.writeLong(category * 1000 + page * 10 + i);
            out.writeShort(category * 100 + 1 + i % 3);
            out.writeInt(50);
            out.writeShort(category == 9 ? 0 : 100);
            out.writeShort(category == 9 ? 7 : 0);
        }
        InboxProcessor.dispatch((short) 4353, bytes.toByteArray());
        // The next frame drawn after the reply (paging reads what the last draw saw).
        MallPanel.draw();
    }

    private static void reply(int result, String text, long id, int price) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The purchase reply holds a result byte, the message text, the good's id, an int, the new
        // price and a trailing short.
        out.writeByte(result);
        out.writeUTF(text);
        out.writeLong(id);
        out.writeInt(49);
        out.writeShort(price);
        out.writeShort(0);
        DataReader.openReader(bytes.toByteArray(), "buy");
        PurchaseDialog.onReply("buy");
        DataReader.closeReader("buy");
    }

    private static void focus(int index) throws Exception {
        // selectedIndex is set by reflection so a test can focus a row or a paging button directly
        // without key navigation.
        Field f = MallPanel.class.getDeclaredField("selectedIndex");
        f.setAccessible(true);
        f.setInt(null, index);
    }

    private static int frame() {
        int result = MallPanel.update();
        MallPanel.draw();
        // Ends the frame after drawing, so a key held during update is seen for this frame only.
        InputHandler.endFrame();
        return result;
    }

    private static int press(int bit) {
        InputHandler.keyEvent(bit, true);
        int result = frame();
        InputHandler.keyEvent(bit, false);
        InputHandler.endFrame();
        return result;
    }

    private static int rows() {
        // Rows shown for the current tab are the slot count of the "malllist" ScrollList.
        return ScrollList.getSlotCount("malllist");
    }

    private void assertRequest(int category, int page) throws Exception {
        long[] r = request();
        assertEquals(4353, r[0]);
        assertEquals(category, r[1]);
        assertEquals(page, r[2]);
    }

    @Test
    public void eachTabFillsAfterOneRequestAndARevisitNeedsNone() throws Exception {
        // Selecting each of the eight tabs sends one request for that category's page 1; the list
        // stays empty until the reply, and a reply with c rows fills c slots.
        for (int c = 1; c <= 8; c++) {
            MallPanel.selectTab(c - 1);
            frame();
            assertRequest(c, 1);
            assertEquals(0, rows());
            goods(c, 1, 1, c);
            assertEquals(c, rows());
            assertNull(request());
        }
        // Revisiting the tabs shows the cached rows without sending any request.
        for (int c = 1; c <= 8; c++) {
            MallPanel.selectTab(c - 1);
            frame();
            assertEquals(c, rows());
        }
        assertNull(request());
    }

    @Test
    public void replyForAnotherTabIsOnlyCachedAndCategoryNineFillsTheItemList() throws Exception {
        frame();
        assertRequest(1, 1);
        // A category 3 reply arriving while tab 1 is shown leaves the visible list empty: it is
        // only cached.
        goods(3, 1, 1, 2);
        assertEquals(0, rows());
        // Category 9 goes elsewhere: its three rows fill comIds and the "itemlistsilvermall" list,
        // and pageInfo[1] takes the page number 1 from that reply.
        goods(9, 2, 1, 3);
        assertEquals(3, ((long[]) TestSupport.get(MallPanel.class, "comIds")).length);
        assertEquals(3, ScrollList.getSlotCount("itemlistsilvermall"));
        assertEquals(1, ((short[]) TestSupport.get(MallPanel.class, "pageInfo"))[1]);
    }

    @Test
    public void prevAndNextStopAtTheEndsOfEachTab() throws Exception {
        frame();
        assertRequest(1, 1);
        goods(1, 3, 1, 4);
        // Focusing index 3 and confirming asks for the next page; on tab 1 with 3 pages that gives
        // pages 2 and 3.
        focus(3);
        for (int page = 2; page <= 3; page++) {
            press(65536);
            assertRequest(1, page);
            goods(1, 3, page, 4);
        }
        // On the last page, Next asks again for page 3 instead of going past the total.
        press(65536);
        assertRequest(1, 3);
        goods(1, 3, 3, 4);
        // Another tab with two pages: Next from its page 1 asks for page 2, not 4.
        MallPanel.selectTab(1);
        frame();
        assertRequest(2, 1);
        goods(2, 2, 1, 4);
        focus(3);
        press(65536);
        assertRequest(2, 2);
        goods(2, 2, 2, 4);
        // Index 2 asks for the previous page: from page 2 it requests page 1, and from page 1 it
        // requests page 1 again.
        focus(2);
        press(65536);
        assertRequest(2, 1);
        goods(2, 2, 1, 4);
        press(65536);
        assertRequest(2, 1);
    }

    @Test
    public void buyingWithEnoughMoneyPatchesTheRowAndWithoutShowsTheRefusal() throws Exception {
        frame();
        assertRequest(1, 1);
        goods(1, 1, 1, 2);
        focus(1);
        // Confirming on row 1 opens the buy dialog, phase 4.
        press(65536);
        assertEquals(4, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
        press(8);
        press(65536);
        long[] buy = request();
        // The buy message 4354 carries the good's id 1010 (category 1, page 1, row 1); after
        // sending it the panel waits in phase 20.
        assertEquals(4354, buy[0]);
        assertEquals(1010, buy[1]);
        assertEquals(2, buy[2]);
        assertEquals(20, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
        // A result of 1 with a refusal text opens a dialog with that exact text; closing it
        // returns the panel to the list in phase 2 with the price still 100.
        reply(1, "元宝不足，购买失败！", 1010, 100);
        frame();
        assertTrue(DialogManager.isOpen());
        assertEquals("元宝不足，购买失败！", DialogManager.getDialogMessage());
        press(65536);
        frame();
        assertEquals(2, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
        assertEquals(100, ((short[][]) TestSupport.get(MallPanel.class, "goodPrices"))[1][0]);

        focus(1);
        press(65536);
        press(65536);
        assertEquals(4354, request()[0]);
        // A result of 0 patches the stored price from 100 to the 120 in the reply, before any
        // frame is drawn.
        reply(0, "购买成功！剩余 800 元宝", 1010, 120);
        assertEquals(120, ((short[][]) TestSupport.get(MallPanel.class, "goodPrices"))[1][0]);
        press(65536);
        frame();
        // Closing the success dialog moves the state machine to state 42.
        assertEquals(42, GameStateMachine.getState());
    }

    @Test
    public void cancellingTheBuyDialogReturnsToTheList() throws Exception {
        frame();
        goods(1, 1, 1, 1);
        focus(1);
        press(65536);
        // The 262144 key inside the buy dialog cancels it and returns to the list phase 2.
        press(262144);
        assertEquals(2, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
    }

    @Test
    public void topUpShowsTheUnpaidStandInAndReturns() throws Exception {
        frame();
        focus(0);
        // Confirming row 0 enters phase 24, where update keeps returning -1 until the confirm key
        // brings the panel back to phase 2.
        press(65536);
        assertEquals(24, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
        assertEquals(-1, frame());
        press(65536);
        assertEquals(2, ((Byte) TestSupport.get(MallPanel.class, "phase")).intValue());
    }

    @Test
    public void backReturnsToTheMainScreen() throws Exception {
        frame();
        // The back key alone does not leave; the following confirm press takes the state machine
        // back to the saved state 6.
        press(262144);
        press(65536);
        assertEquals(6, GameStateMachine.getState());
    }
}
