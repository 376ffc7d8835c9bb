package unnamed;

public final class LoginScreen{

public static byte state;
private static boolean adaptingNetwork=false;
private static byte phase;
private static boolean rememberPassword = true;
private static String chooseRoleText="请选择";
private static int helpX;
private static int helpY;
private static String lastSelectedServer="";
private static byte chooseRoleStage;
private static byte chooseRoleMode;
private static int mode;
private static String serverListKey="servicelist";
private static int selectedGroup;
static String[][] serverNames;
static String[][] serverIds;
static String[][] menuItems;
static String[][] altTextTable;
static byte[][] byteTable;
static int[][] intTable;
static int[][] intTable2;
static String[][] serverExtras;
static String[][] hintTable;
static String[][][] menuGrid;
static int[][] layoutRects;
private static long[] entryIds;
private static short[] entryLevels;
private static String[] entryNames;
private static byte[] entryTypes;
private static String[] entryTexts;
private static String[] entryTips;
private static long accountId2;
private static String currentServer="";
private static byte selectedIndex;
private static String currentServerName;
private static String noneLabel="无";
private static int counterA;
private static int counterB;
private static int counterC;
private static int counterD;
private static int counterE;
private static String currentAddress;
private static String currentVersion;
private static String[] currentUrls;
private static int errorCode2;
private static String currentIcon;

/**
 * 角色选择消息
 * [0][角色ID;角色等级;角色名称;类型;文本;Tips]...
 * [100][时间][原因]
 * @param msg
 */
public static void onChooseRoleMessage(String msg){
	DialogManager.waiting =false;
	// The read order is the wire format: error code, reason and server time are always read first,
	// then the fields for that code. Reordering any read shifts every later value.
	byte errorCode = DataReader.readByte( msg);
	String reason = DataReader.readUtf( msg);
	TimeUtil2.setServerTime( DataReader.readLong( msg));
	long time = -1;
	String queued = "";
	if (errorCode == 0) {
		accountId2 = DataReader.readLong( msg);
		selectedIndex = DataReader.readByte( msg);
		int n = DataReader.readInt( msg);
		// A negative count becomes zero, so the arrays are empty and the loop is skipped.
		if (n < 0) {
			n = 0;
		}
		entryIds = new long[n];
		entryLevels = new short[n];
		entryNames = new String[n];
		entryTypes = new byte[n];
		entryTexts = new String[n];
		entryTips = new String[n];

		// Each entry is read as long, short, UTF, byte, UTF, UTF, in that order.
		for (int i = 0; i < n; ++i) {
			entryIds[i] = DataReader.readLong( msg);
			entryLevels[i] = DataReader.readShort( msg);
			entryNames[i] = DataReader.readUtf( msg);
			entryTypes[i] = DataReader.readByte( msg);
			entryTexts[i] = DataReader.readUtf( msg);
			entryTips[i] = DataReader.readUtf( msg);
		}
	} else if (errorCode == 100) {
		time = DataReader.readLong( msg);
		queued = DataReader.readUtf( msg);
	}

	// When chooseRoleMode is 1, the server entry is applied again before the reply is handled.
	// Mode 2 always uses group 0, entry 0. Modes 0 and 1 use the list's current selection in
	// selectedGroup.
	if (chooseRoleMode == 1) {
		if (mode == 2) {
			if (serverIds != null && serverIds[0] != null && serverIds[0].length >= 1) {
				applyServerEntry(serverIds[0][0], serverNames[0][0], menuItems[0][0], 0, selectedGroup, mode, intTable[0][0], intTable2[0][0], altTextTable[0][0], hintTable[0][0], menuGrid[0][0], byteTable[0][0], serverExtras[0][0]);
				setHelpText(menuItems[0][0], ScrollList.getSelectedIndex( serverListKey), selectedGroup, mode);

			}
		} else if (mode == 0 || mode == 1) {
			int index = ScrollList.getSelectedIndex( serverListKey);
			applyServerEntry(serverIds[selectedGroup][index], serverNames[selectedGroup][index], menuItems[selectedGroup][index], index, selectedGroup, mode, intTable[selectedGroup][index], intTable2[selectedGroup][index], altTextTable[selectedGroup][index], hintTable[selectedGroup][index], menuGrid[selectedGroup][index], byteTable[selectedGroup][index], serverExtras[selectedGroup][index]);
			setHelpText(menuItems[selectedGroup][ScrollList.getSelectedIndex( serverListKey)], ScrollList.getSelectedIndex( serverListKey), selectedGroup, mode);
		}
	}

	// If the code is 0 but selectedIndex is out of range, this falls to the last branch and shows
	// the server's reason.
	if (errorCode == 0 && selectedIndex >= 0 && selectedIndex < entryNames.length) {
		currentServer = entryNames[selectedIndex];
		setSelectedRole(accountId2, entryIds[selectedIndex], entryLevels[selectedIndex], lastSelectedServer, entryNames[selectedIndex], entryTypes[selectedIndex], entryTexts[selectedIndex], noneLabel);
		state = 4;
		beginRoleCreate();
	} else if (errorCode == 100) {
		// errorCode2 is the byteTable value from the last applied server entry. Values 0 to 2 show
		// a notice and return to stage 3. Any other value opens the role screen with the queued
		// text and time.
		if (errorCode2 >= 0 && errorCode2 < 3) {
			if (errorCode2 == 0) {
				DialogManager.show( (byte)0, "您最近登录的" + noneLabel + "已统一，无法建立新角色，请尝试其他服务器", (byte)0);
			} else if (errorCode2 == 1) {
				DialogManager.show( (byte)0, "您最近登录的" + noneLabel + "正在维护，请稍候再试或尝试其他服务器。", (byte)0);
			} else if (errorCode2 == 2) {
				DialogManager.show( (byte)0, "您最近登录的" + noneLabel + "已人满为患，请稍候再试或尝试其他服务器。", (byte)0);
			}

			initLayout();
			state = 5;
			chooseRoleStage = 3;
		} else {
			state = 3;
			buildRoleScreen();
			resetState();
			helpX = counterA;
			helpY = counterC;
			chooseRoleText = noneLabel;
			setStatusMessage(queued, time);
			randomizeRoleName();
		}
	} else if (errorCode == 6) {
		state = 8;
		initActivationDialog();
	} else if (errorCode == 7) {
		initLayout();
		state = 5;
		chooseRoleStage = 3;
	} else {
		initLayout();
		state = 5;
		chooseRoleStage = 3;
		// For -104, a local message replaces the server's reason.
		if (errorCode == -104) {
			reason = "版本不匹配，进入区服失败，请重新登录或者选择其他区服";
		}
		DialogManager.show( (byte)0, reason, (byte)0);
	}
}

/**
 * Returns 0 once an entry is applied, or -1 if none is.
 */
private static int selectFirstServer() {
	if (serverNames == null) {
		return -1;
	} else if (serverNames[0] != null && serverNames[0].length > 0 && serverNames[0][0] != null) {
		applyServerEntry(serverIds[0][0], serverNames[0][0], menuItems[0][0], 0, 0, 2, intTable[0][0], intTable2[0][0], altTextTable[0][0], hintTable[0][0], menuGrid[0][0], byteTable[0][0], serverExtras[0][0]);
		// This must follow applyServerEntry, which has just set noneLabel.
		lastSelectedServer = noneLabel;
		return 0;
	} else {
		int i;
		if (serverNames[1] != null) {
			for (i = 0; i < serverNames[1].length; ++i) {
				if (serverNames[1][i] != null && (byteTable[1][i] == 3 || byteTable[1][i] == 4)) {
					applyServerEntry(serverIds[1][i], serverNames[1][i], menuItems[1][i], i, 1, 0, intTable[1][i], intTable2[1][i], altTextTable[1][i], hintTable[1][i], menuGrid[1][i], byteTable[1][i], serverExtras[1][i]);
					return 0;
				}
			}
		}

		if (serverNames[2] != null) {
			for (i = 0; i < serverNames[2].length; ++i) {
				if (serverNames[2][i] != null && (byteTable[2][i] == 3 || byteTable[2][i] == 4)) {
					applyServerEntry(serverIds[2][i], serverNames[2][i], menuItems[2][i], i, 2, 0, intTable[2][i], intTable2[2][i], altTextTable[2][i], hintTable[2][i], menuGrid[2][i], byteTable[2][i], serverExtras[2][i]);
					return 0;
				}
			}
		}

		return -1;
	}
}

/**
 * Go by position, not by parameter name. The third argument becomes noneLabel and the ninth
 * becomes the host. urls needs at least one element.
 */
private static void applyServerEntry(String serverName, String label, String address, int counterA1, int counterB1, int counterC1, int counterD1, int counterE1, String version, String icon, String[] urls, int errorCode, String iconName) {
	currentServerName = serverName;
	noneLabel = address;
	counterA = counterA1;
	counterB = counterB1;
	counterC = counterC1;
	counterD = counterD1;
	counterE = counterE1;
	currentAddress = version;
	currentVersion = icon;
	currentUrls = urls;
	errorCode2 = errorCode;
	currentIcon = iconName;
	ConnectionConfig.setHost( version);
	ConnectionConfig.resourceKey = icon;
	ConnectionConfig.setPort( counterE1);
	// With fewer than three URLs, scriptUrl keeps its previous value.
	if (urls.length >= 3) {
		DeviceInfo.scriptUrl = urls[2] + "HDScript/";
	}

	ImageDrawer.init( ConnectionConfig.resourceKey, urls[0], 5120);
	ImageDrawer.loadResource( DeviceInfo.resources[DeviceInfo.resourceIndex( 4)]);
}

// Draws the segments leftwards and rightwards from start, then keeps repeating them until the screen width is filled.
private static void scrollRingSegments(int start, int y, short[] segments) {
	int pos = start;

	int w;
	// Example, widths 10 and 20 with start 50: the left pass draws at 30 and 20, and the right
	// pass draws at 50 and 60, ending at 80.
	for (int i = 0; i < 2 * segments.length; ++i) {
		if (i < segments.length) {
			w = ImageDrawer.getWidth( segments[segments.length - 1 - i], 0);
			if (pos >= 0 && pos - w < BufferLimits.screenWidth) {
				ImageDrawer.draw( segments[segments.length - 1 - i], pos - w, y, 0);
			}

			pos -= w;
		} else {
			if (i == segments.length) {
				pos = start;
			}

			w = ImageDrawer.getWidth( segments[i - segments.length], 0);
			if (pos < BufferLimits.screenWidth && pos + w >= 0) {
				ImageDrawer.draw( segments[i - segments.length], pos, y, 0);
			}

			pos += w;
		}
	}
	int i = 0;
	// This adds at most one more copy of the segments after the right pass.
	while (i<segments.length && pos<BufferLimits.screenWidth){
		w= ImageDrawer.getWidth( segments[i], 0);
		if (pos < BufferLimits.screenWidth && pos + w >= 0) {
			ImageDrawer.draw( segments[i], pos, y, 0);
		}
		pos+=w;
		++i;}
}

}
