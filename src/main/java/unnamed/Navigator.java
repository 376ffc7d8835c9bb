package unnamed;

/**
 * Three uses under one name: the country list (filled by the 5158 reply, LoginScreen.onCountryList)
 * and the country selection of state 52; the text page of state 8 and of the start menu's help;
 * the country info request. Also the plain page frame the unnamed State screens draw.
 */
public final class Navigator
{
	// Country lists by slot (LoginScreen uses slot 1), each [slot][i].
	public static long[][] ids = new long[2][];
	public static String[][] keys = new String[2][];
	public static String[][] names = new String[2][];
	public static String[][] descriptions = new String[2][];
	public static byte[][] types = new byte[2][];
	public static short[][] icons = new short[2][];

	private static boolean pageOpen;
	private static String pageTitle;
	private static String pageText;
	private static long infoCountryId;
	private static int selected;

	// Reads byte n, then n x (UTF key, long id, UTF name, UTF description, byte type, short icon).
	public static void load(int slot, String packetKey)
	{
		int n = DataReader.readByte(packetKey) & 0xff;
		ids[slot] = new long[n];
		keys[slot] = new String[n];
		names[slot] = new String[n];
		descriptions[slot] = new String[n];
		types[slot] = new byte[n];
		icons[slot] = new short[n];
		for (int i = 0; i < n; i++)
		{
			keys[slot][i] = DataReader.readString(packetKey);
			ids[slot][i] = DataReader.readLong(packetKey);
			names[slot][i] = DataReader.readString(packetKey);
			descriptions[slot][i] = DataReader.readString(packetKey);
			types[slot][i] = DataReader.readByte(packetKey);
			icons[slot][i] = DataReader.readShort(packetKey);
		}
	}

	// State 8, from the fief toolbar; its contents are not in the code.
	public static void open()
	{
		open(null);
		pageTitle = "\u8d44\u8baf"; // 资讯
	}

	// The start menu's help page (AccountStore.helpContent).
	public static void open(String text)
	{
		pageOpen = true;
		pageTitle = "\u6e38\u620f\u5e2e\u52a9"; // 游戏帮助
		pageText = text;
		InputHandler.clearInput();
	}

	// 0 once the page is closed; in state 8 it also leaves for the main state.
	public static int update()
	{
		if (pageOpen && backPressed())
		{
			pageOpen = false;
			if (GameStateMachine.getState() == 8)
				GameStateMachine.returnToMainState();
		}
		return pageOpen ? -1 : 0;
	}

	public static void render()
	{
		drawPage(pageTitle, pageText);
	}

	// Same shape as LoginScreen.requestCountryInfo: text and flag are not sent.
	public static void open(long countryId, String text, int flag)
	{
		infoCountryId = countryId;
	}

	// Sends the country info request (4106) for the country given to open.
	public static void refresh()
	{
		String k = "reqCountryInfo";
		DataReader.openWriter(k);
		DataReader.writeByte(k, (byte) 0);
		DataReader.writeLong(k, infoCountryId);
		DataReader.writeByte(k, (byte) 1);
		byte[] b = DataReader.toByteArray(k);
		DataReader.closeWriter(k);
		GameConnection.send((short) 4106, b);
	}

	// State 52: asks for the country list as the login screen does (5158).
	public static void startCountrySelect()
	{
		ids[1] = null;
		selected = 0;
		String k = "reqNormalCountry";
		DataReader.openWriter(k);
		DataReader.writeShort(k, (short) 1);
		DataReader.writeByte(k, (byte) 3);
		byte[] b = DataReader.toByteArray(k);
		DataReader.closeWriter(k);
		GameConnection.send((short) 5158, b);
	}

	private static int rowHeight()
	{
		return TextMetrics.getFontHeight() + 8;
	}

	private static int visibleRows()
	{
		return (TimeUtil.getScreenHeight() - 4 * rowHeight()) / rowHeight();
	}

	private static int firstRow()
	{
		int n = ids[1].length;
		int first = selected - visibleRows() / 2;
		if (first > n - visibleRows())
			first = n - visibleRows();
		return first < 0 ? 0 : first;
	}

	// Row i's rectangle {x, y, w, h} on the selection page.
	private static int[] rowRect(int i)
	{
		int w = TimeUtil.getScreenWidth() / 2;
		return new int[] { w / 2, 2 * rowHeight() + (i - firstRow()) * rowHeight(), w, rowHeight() };
	}

	// 0 once a country is chosen and sent (4107, long id), or on back; -1 while open.
	public static int updateCountrySelect()
	{
		if (DialogManager.isOpen())
		{
			if (DialogManager.pollResult() >= 0)
				DialogManager.setVisible(false);
			return -1;
		}
		if (InputHandler.isKeyPressed(262144))
		{
			InputHandler.clearInput();
			return 0;
		}
		if (ids[1] == null || ids[1].length == 0)
			return -1;
		int n = ids[1].length;
		int chosen = -1;
		for (int i = firstRow(); i < n && i < firstRow() + visibleRows(); i++)
		{
			int[] r = rowRect(i);
			if (InputHandler.isPointerInRect(1, r[0], r[1], r[2], r[3]))
				chosen = i;
		}
		if (InputHandler.isKeyPressed(1))
			selected = (selected + n - 1) % n;
		else if (InputHandler.isKeyPressed(2))
			selected = (selected + 1) % n;
		else if (InputHandler.isKeyPressed(65536))
			chosen = selected;
		if (chosen < 0)
			return -1;
		selected = chosen;
		InputHandler.clearInput();
		String k = "data";
		DataReader.openWriter(k);
		DataReader.writeLong(k, ids[1][chosen]);
		byte[] b = DataReader.toByteArray(k);
		DataReader.closeWriter(k);
		GameConnection.send((short) 4107, b);
		return 0;
	}

	public static void renderCountrySelect()
	{
		int w = TimeUtil.getScreenWidth();
		int h = TimeUtil.getScreenHeight();
		int rh = rowHeight();
		DialogManager.drawPanel(1, w / 4 - 8, rh / 2, w / 2 + 16, h - rh);
		ImageDrawer.drawImage(4419, (w - ImageDrawer.getWidth(4419, 0)) / 2, rh / 2 + 4, 0);
		if (ids[1] == null || ids[1].length == 0)
		{
			DialogManager.drawText("\u56fd\u5bb6\u6570\u636e\u8bf7\u6c42\u4e2d\u3002\u3002\u3002\u3002", w / 4, 2 * rh, 0, 16777215); // 国家数据请求中。。。。
		}
		else
		{
			for (int i = firstRow(); i < ids[1].length && i < firstRow() + visibleRows(); i++)
			{
				int[] r = rowRect(i);
				DialogManager.drawButton(r[0], r[1], 28, r[2], names[1][i], i == selected);
			}
		}
		DialogManager.drawButton(w / 4, h - 2 * rh, 8, w / 4, "\u9009\u62e9", false); // 选择
		DialogManager.drawButton(w / 2, h - 2 * rh, 8, w / 4, "\u8fd4\u56de", false); // 返回
		if (DialogManager.isOpen())
			DialogManager.draw();
	}

	// The return button of a page, bottom right.
	private static int[] backRect()
	{
		int bw = TimeUtil.getScreenWidth() / 5;
		int bh = TextMetrics.getFontHeight() + 12;
		return new int[] { TimeUtil.getScreenWidth() - bw - 4, TimeUtil.getScreenHeight() - bh - 4, bw, bh };
	}

	// Right soft key, fire or a tap on the return button; the press is used up.
	static boolean backPressed()
	{
		int[] r = backRect();
		if (InputHandler.isKeyPressed(262144) || InputHandler.isKeyPressed(65536)
				|| InputHandler.isPointerInRect(1, r[0], r[1], r[2], r[3]))
		{
			InputHandler.clearInput();
			return true;
		}
		return false;
	}

	// A full-screen page: frame, title, optional wrapped text and the return button.
	static void drawPage(String title, String text)
	{
		int w = TimeUtil.getScreenWidth();
		int h = TimeUtil.getScreenHeight();
		int fh = TextMetrics.getFontHeight();
		TextMetrics.setColor(0);
		TextMetrics.fillRect(0, 0, w, h);
		DialogManager.drawPanel(1, 0, 0, w, h);
		if (title != null)
			DialogManager.drawText(title, (w - TextMetrics.stringWidth(title)) / 2, 4, 0, 16777215);
		int[] r = backRect();
		if (text != null)
			DialogManager.drawWrappedText(text, 8, fh + 12, 8, fh + 12, w - 16, r[1] - fh - 16, 16777215, 0);
		DialogManager.drawButton(r[0], r[1], 8, r[2], "\u8fd4\u56de", true); // 返回
	}
}
