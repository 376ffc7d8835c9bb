package unnamed;

/**
 * The one modal dialog (message, wait, confirm, custom buttons) and the drawing kit every screen
 * uses for panels, buttons, text, scroll bars and numbers. Skin images are not known, so styles
 * are drawn as plain frames in fixed colours.
 */
public final class DialogManager {

	/** FocusManager group of the dialog's buttons. */
	public static final String buttonListKey = "dialogbuttons";

	/** Id of the standard return button (image 2547). */
	public static final String closeButtonId = "dialogclose";

	public static int dialogX;
	public static int dialogY;
	public static int dialogWidth;
	public static int dialogHeight;
	public static int contentY;
	public static int contentHeight;
	public static int canvasHeight;

	/** A modal dialog is up; show* sets it, the callers clear it after the answer. */
	public static boolean visible;

	/** A server reply is pending; a wait dialog counts as answered once this is false. */
	public static boolean waiting;

	private static final String TIMEOUT_TEXT = "\u8054\u7f51\u8d85\u65f6";

	/** -1 none, 0 message, 1 wait, 2 confirm, 3 custom buttons. */
	private static int type = -1;
	private static String message = "";
	private static byte flag;
	private static int result = -1;
	private static boolean shaded = true;
	private static boolean closable = true;
	private static boolean loadingRequested;
	private static long timeoutAt;
	private static int layoutMode;
	private static int boxX, boxY, boxW, boxH;

	static {
		layout();
	}

	private DialogManager() {
	}

	private static void layout() {
		int w = TimeUtil.getScreenWidth();
		int h = TimeUtil.getScreenHeight();
		dialogX = w / 8;
		dialogWidth = w - 2 * dialogX;
		dialogHeight = h * 3 / 5;
		dialogY = (h - dialogHeight) / 2;
		contentY = dialogY + getStyleHeight(9);
		contentHeight = dialogHeight - getStyleHeight(9);
		canvasHeight = h;
	}

	// ---- state and flow ----

	public static void showMessage(byte kind, String text, byte f) {
		if (kind == 2) {
			open(2, text, f, new String[] { "dialogyes", "dialogno" }, new short[] { -1, -1 },
					new String[] { "\u786e\u5b9a", "\u53d6\u6d88" }, 0);
		} else if (kind == 1) {
			open(1, text, f, new String[0], new short[0], new String[0], 0);
			waiting = true;
		} else {
			open(0, text, f, new String[] { closeButtonId }, new short[] { 2547 }, new String[] { "" }, 0);
		}
	}

	public static void showMessage(String text) {
		showMessage((byte) 0, text, (byte) 0);
	}

	public static void showWaiting(String text) {
		showMessage((byte) 1, text, (byte) 0);
	}

	public static void showConfirm(String text, int focus) {
		showMessage((byte) 2, text, (byte) 0);
		setFocus(focus);
	}

	/** Custom buttons; the answer is the index of the chosen button. */
	public static void showChoice(String text, String[] buttonIds, short[] imageIds, String[] labels, int focus) {
		open(3, text, (byte) 0, buttonIds, imageIds, labels, focus);
	}

	private static void open(int kind, String text, byte f, String[] ids, short[] images, String[] labels, int focus) {
		layout();
		type = kind;
		message = text == null ? "" : text;
		flag = f;
		result = -1;
		visible = true;
		shaded = true;
		closable = true;
		timeoutAt = 0L;
		InputHandler.clearInput();
		int btnH = getStyleHeight(28);
		boxW = dialogWidth;
		boxH = textHeight(message, boxW - 20) + 30 + (ids.length > 0 ? btnH + 10 : 0);
		if (boxH > canvasHeight - 10) {
			boxH = canvasHeight - 10;
		}
		boxX = dialogX;
		boxY = (canvasHeight - boxH) / 2;
		FocusManager.createGroup(buttonListKey, true);
		FocusManager.clear(buttonListKey);
		int btnW = ids.length > 0 ? (boxW - 10 * (ids.length + 1)) / ids.length : 0;
		if (btnW > 120) {
			btnW = 120;
		}
		int gap = ids.length > 0 ? (boxW - btnW * ids.length) / (ids.length + 1) : 0;
		for (int i = 0; i < ids.length; i++) {
			int img = i < images.length ? images[i] : -1;
			ButtonRenderer.createButton(ids[i], 28, img, img, i < labels.length ? labels[i] : "", btnW);
			FocusManager.addButton(buttonListKey, ids[i], boxX + gap + i * (btnW + gap), boxY + boxH - btnH - 10);
		}
		FocusManager.setFocus(buttonListKey, focus);
	}

	/** Asks for the busy image in this frame's drawImage. */
	public static void showLoading() {
		loadingRequested = true;
	}

	/** -1 while unanswered, then the index of the chosen button; it stays until the next show. */
	public static int pollResult() {
		tick();
		return result;
	}

	/** 1 while a dialog is unanswered (the screen below reads no input), else 0. */
	public static int getDialogAction() {
		return isPending() ? 1 : 0;
	}

	/** Nothing is ever left pending: getDialogAction follows the open dialog. */
	public static void cancelInput() {
	}

	public static void setVisible(boolean v) {
		visible = v;
	}

	public static boolean isOpen() {
		return visible;
	}

	public static void setWaiting(boolean w) {
		waiting = w;
	}

	/** If still waiting after ms, the dialog becomes the message "联网超时". */
	public static void setTimeout(int ms) {
		timeoutAt = TimeUtil.currentTime() + ms;
	}

	/** false: the right soft key does not answer. */
	public static void setClosable(boolean c) {
		closable = c;
	}

	public static void setBlocking(boolean b) {
	}

	public static void setFocus(int index) {
		FocusManager.setFocus(buttonListKey, index);
	}

	public static String getDialogMessage() {
		return message;
	}

	public static void setDialogMessage(String text) {
		message = text == null ? "" : text;
	}

	/** The bit of a key pressed (or 0 for a tap) this frame, else -1; answers the dialog. */
	public static int getKey() {
		int key = -1;
		for (int i = 0; i < 19 && key < 0; i++) {
			if (InputHandler.isKeyPressed(1 << i)) {
				key = 1 << i;
			}
		}
		if (key < 0 && InputHandler.isPointerInRect(1, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight())) {
			key = 0;
		}
		if (key >= 0) {
			InputHandler.clearInput();
			if (result < 0) {
				result = 0;
			}
		}
		return key;
	}

	/** Per-frame tick: the timeout and the dialog's input. */
	public static void update() {
		tick();
	}

	private static boolean isPending() {
		if (type < 0 || result >= 0) {
			return false;
		}
		if (type == 1 && !waiting) {
			result = 0;
			return false;
		}
		return true;
	}

	private static void tick() {
		if (timeoutAt != 0L && TimeUtil.currentTime() >= timeoutAt) {
			timeoutAt = 0L;
			if (waiting && isPending()) {
				waiting = false;
				boolean v = visible;
				showMessage(TIMEOUT_TEXT);
				visible = v;
			}
		}
		if (!isPending()) {
			return;
		}
		if (type != 1) {
			int last = FocusManager.getButtonCount(buttonListKey) - 1;
			String cmd = FocusManager.update(buttonListKey, 3);
			if (cmd.endsWith("2")) {
				result = FocusManager.getFocus(buttonListKey);
				playKeySound();
			} else if (closable && InputHandler.isKeyPressed(262144)) {
				result = last;
				playKeySound();
			}
		}
		// The dialog is modal: nothing under it reads this frame's input.
		InputHandler.clearInput();
	}

	// ---- drawing the dialog ----

	/** Draws the current unanswered dialog, without shade. */
	public static void drawDialog() {
		if (!isPending()) {
			return;
		}
		drawPanel(13, boxX, boxY, boxW, boxH);
		TextMetrics.setColor(0xffffff);
		TextMetrics.drawWrapped(message, boxX + 10, boxY + 15, boxX + 10, boxY + 10, boxW - 20, boxH - 20);
		FocusManager.paint(buttonListKey, true, false);
	}

	/** Shade (unless turned off) and the dialog. */
	public static void draw() {
		if (shaded && isPending()) {
			TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
		}
		drawDialog();
	}

	public static void setShaded(boolean s) {
		shaded = s;
	}

	/** The busy image 3030 at (x, y) while waiting or after showLoading this frame. */
	public static void drawImage(int x, int y) {
		if (waiting || loadingRequested) {
			ImageDrawer.drawImage(3030, x, y, 0);
		}
		loadingRequested = false;
	}

	/** Key and tap feedback; no click sound ships. */
	public static void playKeySound() {
	}

	public static void onListItemTapped() {
		playKeySound();
	}

	public static void onListTouched() {
	}

	/** 2 puts list scroll bars on the left. */
	public static int getLayoutMode() {
		return layoutMode;
	}

	// ---- drawing kit ----

	private static int frameColor(int style) {
		switch (style) {
		case 3:
			return 0xffcc00;
		case 1:
		case 13:
			return 0x8a6d3b;
		case 16:
			return 0x4a6fa5;
		default:
			return 0x6b5a3a;
		}
	}

	private static int fillColor(int style) {
		switch (style) {
		case 1:
		case 13:
			return 0x1e1810;
		case 6:
		case 14:
			return 0x2a2218;
		case 15:
			return 0x3a3020;
		default:
			return -1;
		}
	}

	public static void drawPanel(int style, int x, int y, int w, int h) {
		int fill = fillColor(style);
		if (fill >= 0) {
			TextMetrics.setColor(fill);
			TextMetrics.fillRect(x, y, w, h);
		}
		TextMetrics.setColor(frameColor(style));
		FrameHandler.graphics.drawRect(x, y, w - 1, h - 1);
		if (style == 3 || style == 16) {
			FrameHandler.graphics.drawRect(x + 1, y + 1, w - 3, h - 3);
		}
		if (style == 16) {
			// The selection frame also rings the row outside, so a row panel drawn over it leaves it seen.
			FrameHandler.graphics.drawRect(x - 2, y - 2, w + 3, h + 3);
			FrameHandler.graphics.drawRect(x - 1, y - 1, w + 1, h + 1);
		}
	}

	/** The standard box with a title image on its top edge. */
	public static void drawTitle(short imageId) {
		layout();
		drawPanel(13, dialogX, dialogY, dialogWidth, dialogHeight);
		drawButton(dialogX + 10, dialogY - getStyleHeight(9) / 2, 9, dialogWidth - 20, imageId, false);
	}

	private static void drawButtonBox(int x, int y, int style, int width, boolean focused) {
		int h = getStyleHeight(style);
		TextMetrics.setColor(focused ? 0x7a5a20 : 0x4a3a22);
		TextMetrics.fillRect(x, y, width, h);
		TextMetrics.setColor(focused ? 0xffcc00 : 0x8a6d3b);
		FrameHandler.graphics.drawRect(x, y, width - 1, h - 1);
	}

	public static void drawButton(int x, int y, int style, int width, String label, boolean focused) {
		if (style == 10 && (label == null || label.length() == 0)) {
			// An empty bar is a frame only, so the buttons drawn before it stay seen.
			TextMetrics.setColor(0x8a6d3b);
			FrameHandler.graphics.drawRect(x, y, width - 1, getStyleHeight(style) - 1);
			return;
		}
		drawButtonBox(x, y, style, width, focused);
		if (label != null && label.length() > 0) {
			TextMetrics.setColor(focused ? 0xffff00 : 0xffffff);
			TextMetrics.drawString(label, x + (width - TextMetrics.stringWidth(label)) / 2,
					y + (getStyleHeight(style) - TextMetrics.getFontHeight()) / 2, 0);
		}
	}

	public static void drawButton(int x, int y, int style, int width, int imageId, boolean focused) {
		drawButtonBox(x, y, style, width, focused);
		if (imageId >= 0) {
			ImageDrawer.drawImage(imageId, x + (width - ImageDrawer.getWidth(imageId, 0)) / 2,
					y + (getStyleHeight(style) - ImageDrawer.getHeight(imageId, 0)) / 2, 0);
		}
	}

	public static void drawTextField(int x, int y, int w, int h, String text, boolean focused) {
		TextMetrics.setColor(0x101010);
		TextMetrics.fillRect(x, y, w, h);
		TextMetrics.setColor(focused ? 0xffcc00 : 0x8a6d3b);
		FrameHandler.graphics.drawRect(x, y, w - 1, h - 1);
		if (text != null) {
			int[] clip = TextMetrics.getClip();
			FrameHandler.graphics.clipRect(x + 2, y, w - 4, h);
			TextMetrics.setColor(0xffffff);
			TextMetrics.drawString(text, x + 4, y + (h - TextMetrics.getFontHeight()) / 2, 0);
			TextMetrics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void drawCheckBox(int x, int y, boolean checked) {
		int s = TextMetrics.getFontHeight() - 4;
		TextMetrics.setColor(0xffffff);
		FrameHandler.graphics.drawRect(x, y, s, s);
		if (checked) {
			TextMetrics.fillRect(x + 3, y + 3, s - 5, s - 5);
		}
	}

	public static void drawText(String s, int x, int y, int anchor, int color) {
		TextMetrics.setColor(color);
		TextMetrics.drawString(s, x, y, anchor);
	}

	/** Colour before the two extra arguments (always 0). */
	public static void drawTextEx(String s, int x, int y, int color, int a, int b) {
		drawText(s, x, y, 0, color);
	}

	public static void drawWrappedText(String s, int x, int y, int clipX, int clipY, int w, int h, int color, int a) {
		TextMetrics.setColor(color);
		TextMetrics.drawWrapped(s, x, y, clipX, clipY, w, h);
	}

	/** Wrapped lines times the font height. */
	public static int textHeight(String s, int width) {
		return TextUtil.wrapText(s, width, 0).length * TextMetrics.getFontHeight();
	}

	/** Pixel height of a skin element: buttons, the title strip (9), a header (4), else a frame edge. */
	public static int getStyleHeight(int style) {
		int fh = TextMetrics.getFontHeight();
		switch (style) {
		case 8:
		case 10:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
			return fh + 12 < 30 ? 30 : fh + 12;
		case 9:
			return fh + 14;
		case 4:
			return fh + 20;
		default:
			return 6;
		}
	}

	public static void drawScrollBar(int x, int y, int h, int maxOffset, int direction, int pointerY, int offset, int style) {
		drawSimpleScrollBar(x, y, h, maxOffset, offset, style);
	}

	public static void drawSimpleScrollBar(int x, int y, int h, int maxOffset, int offset, int style) {
		TextMetrics.setColor(0x3a3020);
		TextMetrics.fillRect(x, y, 4, h);
		if (maxOffset <= 0) {
			return;
		}
		int thumb = h / 4 < 10 ? 10 : h / 4;
		int pos = offset < 0 ? 0 : offset > maxOffset ? maxOffset : offset;
		TextMetrics.setColor(style == 1 ? 0xffcc00 : 0xc0a060);
		TextMetrics.fillRect(x, y + (h - thumb) * pos / maxOffset, 4, thumb);
	}

	public static void drawProgressBar(int x, int y, int width, int percent, int style) {
		int p = percent < 0 ? 0 : percent > 100 ? 100 : percent;
		TextMetrics.setColor(0x202020);
		TextMetrics.fillRect(x, y, width, 6);
		TextMetrics.setColor(style == 3 ? 0x30c030 : 0xffcc00);
		TextMetrics.fillRect(x, y, width * p / 100, 6);
	}

	/** Digit fonts drawn with the system font; returns the drawn width. */
	public static int drawNumber(int font, int value, int color, int x, int y, boolean b) {
		drawText(String.valueOf(value), x, y, 0, color & 0xffffff);
		return getNumberWidth(font, value);
	}

	/** Glyph 11 is "/"; returns its width. */
	public static int drawGlyph(int font, int glyph, int x, int y) {
		String s = glyph == 11 ? "/" : String.valueOf(glyph % 10);
		drawText(s, x, y, 0, 0xffffff);
		return TextMetrics.stringWidth(s);
	}

	public static int getNumberWidth(int font, int value) {
		return TextMetrics.stringWidth(String.valueOf(value));
	}

	public static int getDigitWidth(int font) {
		return TextMetrics.stringWidth("0");
	}

	public static int getFontHeight(int font) {
		return TextMetrics.getFontHeight();
	}

	public static void drawValue(long value, int font, int x, int y) {
		drawText(String.valueOf(value), x, y, 0, 0xffffff);
	}

	/** Image id of an item or country icon. */
	public static short iconOf(int iconId, int variant) {
		return (short) iconId;
	}
}
