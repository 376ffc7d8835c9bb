/*
 * Checks FocusManager on group "g", three buttons b0, b1 and b2 placed 60 pixels apart on row 100.
 * setUp rebuilds the group and clears input, so each test starts with no key or pointer held. Each
 * update returns the focused button's name followed by a status digit. As the asserts read it, 0
 * means nothing changed, 1 means focus moved and 2 means the focused button fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class FocusManagerTest {

	@Before
	public void setUp() {
		TestSupport.initDevice();
		InputHandler.endFrame();
		InputHandler.clearInput();
		FocusManager.createGroup("g", true);
		FocusManager.clear("g");
		for (int i = 0; i < 3; i++) {
			ButtonRenderer.createButton("b" + i, 28, -1, -1, "", 50);
			FocusManager.addButton("g", "b" + i, 10 + 60 * i, 100);
		}
	}

	/**
	 * The key goes down and up before the next update, yet update still reports it, so the press
	 * counts for the frame after its release.
	 */
	private static void press(int bit) {
		InputHandler.keyEvent(bit, true);
		InputHandler.keyEvent(bit, false);
	}

	@Test
	public void keysMoveAndWrapAndFireActivates() {
		press(2);
		assertEquals("b11", FocusManager.update("g", 3));
		// Bit 8's result is not checked. The bit-2 press after it must land on b0, so focus wraps
		// from the last button back to the first.
		press(8);
		FocusManager.update("g", 3);
		press(2);
		assertEquals("b01", FocusManager.update("g", 3));
		// Bit 1 from b0 wraps the other way, to b2.
		press(1);
		assertEquals("b21", FocusManager.update("g", 3));
		// A second update with no new input keeps focus on b2 with status 0.
		assertEquals("b20", FocusManager.update("g", 3));
		// 65536 is the fire bit, so the focused b2 reports status 2.
		press(65536);
		assertEquals("b22", FocusManager.update("g", 3));
		// Pointer-only mode ignores keys.
		press(2);
		assertEquals("b20", FocusManager.update("g", 2));
	}

	@Test
	public void pointerPressFocusesAndReleaseActivates() {
		// x 75 lies past b1's left edge at 70 and short of b2's at 130, so the press focuses b1
		// without firing it. endFrame keeps the press and the release in separate frames.
		InputHandler.pointerEvent(75, 105, true);
		assertEquals("b11", FocusManager.update("g", 2));
		InputHandler.endFrame();
		InputHandler.pointerEvent(75, 105, false);
		assertEquals("b12", FocusManager.update("g", 2));
		// A release at (5, 5) misses every button, so focus stays on b1 and nothing fires, even in
		// mode 3.
		InputHandler.pointerEvent(5, 5, false);
		assertEquals("b10", FocusManager.update("g", 3));
		FocusManager.setFocus("g", "b2");
		assertEquals(2, FocusManager.getFocus("g"));
		assertEquals(3, FocusManager.getButtonCount("g"));
		assertEquals(0, FocusManager.clear("g"));
		assertEquals(0, FocusManager.getButtonCount("g"));
	}
}
