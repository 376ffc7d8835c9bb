package unnamed;

/**
 * A second popup apart from DialogManager: a message with one OK button (game state 68), or a
 * waiting box with no button (the mall's purchase). The purchase reply sets its state.
 */
public final class MessageBox {

	private static final String GROUP = "messagebox";

	private static String text = "";

	private static short imageId = -1;

	private static boolean open;

	private static boolean waiting;

	private static int result = -1;

	private static int state = -1;

	private static int choice = -1;

	private static int mode;

	/** The shade under the box is drawn once, so the frozen screen stays visible beneath it. */
	private static boolean shaded;

	private MessageBox() {
	}

	/** Message with an OK button (image imageId, label) (GameStateMachine state 68). */
	public static void show(String s, short image, String label, int m) {
		open(s, image, label, false);
		mode = m;
	}

	/** The mall's box: title image, and no button while waiting (a and b are always null). */
	public static void show(String s, short titleImageId, String[] a, short[] b, short iconId, boolean wait) {
		open(s, titleImageId, "", wait);
	}

	private static void open(String s, short image, String label, boolean wait) {
		text = s == null ? "" : s;
		imageId = image;
		open = true;
		shaded = false;
		waiting = wait;
		result = -1;
		state = -1;
		FocusManager.createGroup(GROUP, true);
		FocusManager.clear(GROUP);
		if (!wait) {
			int w = DialogManager.getStyleHeight(28) * 3;
			ButtonRenderer.createButton("messageboxok", 28, 2547, 2547, label == null ? "" : label, w);
			FocusManager.addButton(GROUP, "messageboxok", (TimeUtil.getScreenWidth() - w) / 2,
					boxY() + boxHeight() - DialogManager.getStyleHeight(28) - 10);
		}
	}

	private static int boxHeight() {
		return DialogManager.textHeight(text, DialogManager.dialogWidth - 20) + DialogManager.getStyleHeight(28) + 40;
	}

	private static int boxY() {
		return (TimeUtil.getScreenHeight() - boxHeight()) / 2;
	}

	private static void poll() {
		if (open && !waiting && (FocusManager.update(GROUP, 3).endsWith("2") || InputHandler.isKeyPressed(262144))) {
			InputHandler.clearInput();
			open = false;
			result = 0;
			choice = 0;
		}
	}

	/** -1 until closed, then 0. */
	public static int getResult() {
		poll();
		return result;
	}

	/** -1 while waiting for the purchase reply, then what the reply set (0 back, 1 done). */
	public static int getState() {
		poll();
		return state;
	}

	/** Set by the purchase reply; also closes the waiting box. */
	public static void setState(int s) {
		state = s;
		open = false;
		waiting = false;
	}

	public static void reset() {
		open = false;
		waiting = false;
		result = -1;
		state = -1;
		choice = -1;
	}

	public static void setMode(int m) {
		mode = m;
	}

	/** The answer MallPanel phase 22 returns; -1 until chosen. */
	public static int getChoice() {
		poll();
		return choice;
	}

	public static void render() {
		if (!shaded) {
			TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
			shaded = true;
		}
		draw();
	}

	public static void draw() {
		if (!open) {
			return;
		}
		int x = DialogManager.dialogX;
		int w = DialogManager.dialogWidth;
		int y = boxY();
		DialogManager.drawPanel(13, x, y, w, boxHeight());
		if (imageId >= 0) {
			ImageDrawer.drawImage(imageId, x + (w - ImageDrawer.getWidth(imageId, 0)) / 2, y - ImageDrawer.getHeight(imageId, 0) / 2, 0);
		}
		TextMetrics.setColor(0xffffff);
		TextMetrics.drawWrapped(text, x + 10, y + 15, x + 10, y + 10, w - 20, boxHeight() - 20);
		FocusManager.paint(GROUP, true, false);
	}

	public static void drawMessage() {
		draw();
	}

	/** Dark fill under the country dialog (states 50 and 52). */
	public static void renderBackdrop() {
		TextMetrics.setColor(0);
		TextMetrics.fillRect(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
	}
}
