package unnamed;

/**
 * The full-screen text page: scrolling text (ScrollPanel "illupanel") over the button group
 * "illu" (mode 0: return; mode 1: button 0 return, button 1 confirm).
 */
public final class InfoBox {

	private static final String PANEL = "illupanel";

	private static final String GROUP = "illu";

	private static String text;

	private static boolean open;

	private static int result = -1;

	private InfoBox() {
	}

	/** Opens the page, or only swaps the text when it is already open. */
	public static void show(String s, int mode) {
		text = s == null ? "" : s;
		int w = TimeUtil.getScreenWidth() - 20;
		int h = TimeUtil.getScreenHeight() - 20;
		int btnH = DialogManager.getStyleHeight(28);
		int textW = w - 30;
		if (!open) {
			open = true;
			result = -1;
			ScrollPanel.reset(PANEL);
			ScrollPanel.create(PANEL, new short[] { 20, 20, (short) textW, (short) (h - btnH - 40) });
			FocusManager.createGroup(GROUP, true);
			FocusManager.clear(GROUP);
			int btnW = (w - 30) / 2 > 120 ? 120 : (w - 30) / 2;
			int y = 10 + h - btnH - 10;
			ButtonRenderer.createButton("illureturn", 28, -1, -1, "\u8fd4\u56de", btnW);
			if (mode == 1) {
				ButtonRenderer.createButton("illuok", 28, -1, -1, "\u786e\u5b9a", btnW);
				FocusManager.addButton(GROUP, "illureturn", 20, y);
				FocusManager.addButton(GROUP, "illuok", 10 + w - 10 - btnW, y);
			} else {
				FocusManager.addButton(GROUP, "illureturn", 10 + (w - btnW) / 2, y);
			}
		}
		ScrollPanel.setContentSize(PANEL, textW, DialogManager.textHeight(text, textW));
	}

	/** -1 while open, else the pressed button's index. */
	public static int pollResult() {
		if (open) {
			ScrollPanel.update(PANEL, 3);
			if (FocusManager.update(GROUP, 3).endsWith("2")) {
				result = FocusManager.getFocus(GROUP);
				open = false;
			} else if (InputHandler.isKeyPressed(262144)) {
				InputHandler.clearInput();
				result = 0;
				open = false;
			}
		}
		return result;
	}

	/** The page, while open. */
	public static void draw() {
		if (!open) {
			return;
		}
		short[] r = ScrollPanel.getRect(PANEL);
		DialogManager.drawPanel(13, 10, 10, TimeUtil.getScreenWidth() - 20, TimeUtil.getScreenHeight() - 20);
		TextMetrics.setColor(0xffffff);
		TextMetrics.drawWrapped(text, r[0], r[1] - r[5], r[0], r[1], r[2], r[3]);
		ScrollPanel.drawScrollBar(PANEL, r[0] + r[2] + 4, r[1], r[3]);
		FocusManager.paint(GROUP, true, false);
	}

	/** Closes the page (BackBuffer.reset). */
	static void close() {
		open = false;
	}
}
