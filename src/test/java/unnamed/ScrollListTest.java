/*
 * Checks ScrollList through the calls the screens make: registering a list under a key, adding
 * slots, key navigation with paging of the view, and the block an open dialog puts on navigation.
 * setUp closes any dialog left open and rebuilds the list with five 40-pixel slots in a 200 by 100
 * view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** ScrollList through the names the screens call. */
public class ScrollListTest {

	private static final String KEY = "testlist";

	@Before
	public void setUp() {
		TestSupport.initDevice();
		InputHandler.endFrame();
		InputHandler.clearInput();
		// Opens and hides a dialog, then confirms and polls it, so no dialog from an earlier test
		// is still open to block navigation.
		DialogManager.showMessage("x");
		DialogManager.setVisible(false);
		InputHandler.keyEvent(65536, true);
		InputHandler.keyEvent(65536, false);
		DialogManager.pollResult();
		// unregister before register, so a second visit starts empty.
		ScrollList.unregister(KEY);
		assertEquals(0, ScrollList.register(KEY, new short[] { 0, 0, 200, 100 }));
		for (int i = 0; i < 5; i++) {
			ScrollList.addSlot(KEY, 40);
		}
	}

	private static int key(int bit) {
		InputHandler.keyEvent(bit, true);
		// The result of the frame with the key held is returned; the following keyless frame only
		// resets repeat timing.
		int r = ScrollList.handleNavigation(KEY, 3);
		InputHandler.keyEvent(bit, false);
		InputHandler.endFrame();
		// A frame with no key resets the key-repeat timing.
		ScrollList.handleNavigation(KEY, 3);
		return r;
	}

	@Test
	public void keysMoveTheSelectionAndPageTheView() {
		assertEquals(5, ScrollList.getSlotCount(KEY));
		assertEquals(0, ScrollList.getCurrentIndex(KEY));
		// Up from index 0 gives -1; down gives the new index.
		assertEquals(-1, key(1));
		assertEquals(1, key(2));
		assertEquals(2, key(2));
		// Item 2 ends at 86 + 40 = 126, past the 100-pixel view.
		assertEquals(26, ScrollList.getEntry(KEY)[4]);
		ScrollList.setCurrentIndex(KEY, 4);
		// Down from the last index 4 returns 5 but the selection stays at 4.
		assertEquals(5, key(2));
		assertEquals(4, ScrollList.getCurrentIndex(KEY));
		// Confirm returns the selected index plus 10000, here 10004.
		assertEquals(4 + 10000, key(65536));
		assertEquals(86, ScrollList.getSlotOffset(KEY, 2));
	}

	@Test
	public void anOpenDialogBlocksNavigationAndClearingReRegisters() {
		DialogManager.showMessage("busy");
		// While a dialog is open, navigation returns 0 and moves nothing.
		assertEquals(0, key(2));
		ScrollList.unregister(KEY);
		assertEquals(0, ScrollList.register(KEY, new short[] { 0, 0, 200, 100 }));
		assertEquals(0, ScrollList.getSlotCount(KEY));
		ScrollList.addSlot(KEY, 20);
		ScrollList.clearSlots(KEY);
		assertEquals(0, ScrollList.getSlotCount(KEY));
		// Confirms and polls the dialog so it does not stay open for the next test.
		InputHandler.keyEvent(65536, true);
		InputHandler.keyEvent(65536, false);
		DialogManager.pollResult();
	}
}
