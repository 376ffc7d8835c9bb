/*
 * Checks DialogManager's answer codes: pollResult gives -1 while a dialog is open, then the index
 * of the chosen button, or 0 for a message or a finished wait. Each test starts on a fresh device
 * with cleared input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class DialogManagerTest {

	@Before
	public void setUp() {
		TestSupport.initDevice();
		InputHandler.endFrame();
		InputHandler.clearInput();
	}

	/**
	 * Down and up are sent with no endFrame between them, so the press is still recorded when the
	 * dialog polls.
	 */
	private static void press(int bit) {
		InputHandler.keyEvent(bit, true);
		InputHandler.keyEvent(bit, false);
	}

	@Test
	public void messageAnswersZeroOnFireAndBlocksTheScreenUntilThen() {
		// A message keeps dialog action 1 until it is answered, and pollResult keeps returning 0
		// afterwards.
		DialogManager.showMessage("hello");
		assertEquals(-1, DialogManager.pollResult());
		assertEquals(1, DialogManager.getDialogAction());
		press(65536);
		// States -1 and 50 only poll; the answer must still arrive.
		assertEquals(0, DialogManager.pollResult());
		assertEquals(0, DialogManager.getDialogAction());
		assertEquals(0, DialogManager.pollResult());
	}

	@Test
	public void confirmAnswersFocusedButtonAndRightSoftKeyCancels() {
		DialogManager.showMessage((byte) 2, "sure?", (byte) 0);
		// Key 8 and an update move focus to button 1 without answering; fire then answers 1.
		press(8);
		DialogManager.update();
		assertEquals(-1, DialogManager.pollResult());
		press(65536);
		assertEquals(1, DialogManager.pollResult());

		DialogManager.showConfirm("sure?", 0);
		// Key 262144 answers 1, the same as the second button.
		press(262144);
		assertEquals(1, DialogManager.pollResult());

		DialogManager.showMessage((byte) 2, "quit?", (byte) 0);
		// After setClosable(false) that key does nothing, and the dialog stays open.
		DialogManager.setClosable(false);
		press(262144);
		assertEquals(-1, DialogManager.pollResult());
	}

	@Test
	public void choiceAnswersTheTappedButtonIndex() {
		// A tap two pixels inside the close button's focus rectangle answers its index, 1.
		DialogManager.showChoice("update?", new String[] { "update", DialogManager.closeButtonId },
				new short[] { 3295, 2547 }, new String[] { "a", "b" }, 0);
		String id = DialogManager.closeButtonId;
		int x = FocusManager.getX(DialogManager.buttonListKey, id) + 2;
		int y = FocusManager.getY(DialogManager.buttonListKey, id) + 2;
		InputHandler.pointerEvent(x, y, true);
		InputHandler.endFrame();
		InputHandler.pointerEvent(x, y, false);
		assertEquals(1, DialogManager.pollResult());
	}

	@Test
	public void waitAnswersWhenTheReplyArrivesOrTimesOutIntoAMessage() throws Exception {
		DialogManager.showWaiting("wait");
		assertEquals(-1, DialogManager.pollResult());
		// A waiting dialog answers 0 once waiting is switched off.
		DialogManager.setWaiting(false);
		assertEquals(0, DialogManager.pollResult());

		DialogManager.showWaiting("wait");
		// With a 10 ms timeout, after 30 ms the wait has become a message with waiting false, and
		// that message answers 0 on fire.
		DialogManager.setTimeout(10);
		Thread.sleep(30);
		assertEquals(-1, DialogManager.pollResult());
		assertEquals("\u8054\u7f51\u8d85\u65f6", DialogManager.getDialogMessage());
		assertEquals(false, DialogManager.waiting);
		press(65536);
		assertEquals(0, DialogManager.pollResult());
	}
}
