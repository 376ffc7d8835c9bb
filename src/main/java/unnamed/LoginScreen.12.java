package unnamed;

public final class LoginScreen
{

	public static byte state;
	private static boolean tabFlag;
	private static byte infoType;
	static int width = 360;
	static int height = 240;
	/**
	 * The panel is centred using the initial 360×240 size. On a 480×320 screen that gives origin
	 * (60, 40).
	 */
	static int originX = (TimeUtil.screenWidth() - width) / 2;
	static int originY = (TimeUtil.screenHeight() - height) / 2;
	static int buttonHeight;
	private static int buttonWidth;
	static int marginX;
	private static String account = "";
	private static String password = "";
	private static boolean rememberPassword = true;
	private static short frameImageIds[] = {
		7143,7144,7145,7146,7147,7148,7149,7150
	};
	private static byte loginStage;
	private static byte subScreen;
	public static short iconIds[];
	private static byte chooseRoleStage;
	private static byte countryListState;
	private static byte countryRequestState;

	static byte byteFlagI;
	static String menuLabels[];
	static String menuValues[];
	static String serverNames[][];
	static String serverIds[][];
	static byte serverFlags[][];
	static int serverValues[][];
	static int serverParams[][];

	/**
	 * A reply of "1" means success. The new password, passwordValues[1], must be copied before the
	 * array is replaced, or it is lost.
	 */
	public static void onPasswordChanged(String s1)
	{
		if(s1.equals("1"))
		{
			subScreen = 8;
			DialogManager.showMessage((byte)0, "\u4FEE\u6539\u5BC6\u7801\u6210\u529F", (byte)0);
			DialogManager.setWaiting(false);
			for(int j2 = 0; j2 < 3; j2++)
				InputHandler.clearInput(passwordInputKeys[j2]);

			password = passwordValues[1];
			passwordValues = (new String[] {
				"", "", ""
			});
		} else
		{
			DialogManager.showMessage((byte)0, "\u4FEE\u6539\u5BC6\u7801\u5931\u8D25", (byte)0);
		}
	}

	/**
	 * "-1" means failure. Only the success path clears the waiting flag.
	 */
	public static void onTextFetched(String s1)
	{
		if(s1.equals("-1"))
		{
			DialogManager.showAlert("\u83B7\u53D6\u5931\u8D25!");
			return;
		} else
		{
			DialogManager.setWaiting(false);
			subScreen = 4;
			BufferLimits.showText(s1,0);
			return;
		}
	}

	public static void onInfoFetched(String s1)
	{
		DialogManager.setWaiting(false);
		if(s1.equals("-1"))
		{
			DialogManager.showAlert("\u4FE1\u606F\u83B7\u53D6\u5931\u8D25!");
			return;
		} else
		{
			infoType = 3;
			BufferLimits.showText(s1,0);
			tabFlag = true;
			return;
		}
	}

	private static void requestBulletinList(int j2)
	{
		PassportManager.sendRequest(57, new StringBuffer().append("common/bulletin/list.action?session=").append(PassportManager.getAccount()).append("&currentPage=").append(j2).append("&target=1,2,3,4,5,7,8,9,10,11,91").toString());
	}

	/**
	 * Lines are split on "\n" and fields on "`". Every line but the last is a bulletin with id,
	 * priority, name, title, url and flag, so each non-empty line needs at least six fields. A
	 * reply of 3 lines gives 2 bulletins. Non-numeric priority or flag fields leave the fresh
	 * array's 0.
	 */
	public static void onBulletinList(String s1)
	{
		String as[] = TextUtil.splitString(s1, "`", true);
		// A leading "-" is checked before parsing, so only negative-looking first fields are
		// treated as an error. The message is then in field 1.
		if(as[0].startsWith("-") && TimeUtil.parseInt(as[0]) < 0)
		{
			DialogManager.showMessage((byte)0, as[1], (byte)0);
			initLayout2();
			return;
		}
		int j2;
		String as1[] = TextUtil.splitString(s1, "\n", true);
		bulletinCount = as1.length - 1;
		bulletinIds = new String[bulletinCount];
		bulletinPriorities = new int[bulletinCount];
		activityNames = new String[bulletinCount];
		activityTitles = new String[bulletinCount];
		bulletinUrls = new String[bulletinCount];
		bulletinContents = new String[bulletinCount];
		bulletinFlags = new byte[bulletinCount];
		for(j2 = 0; j2 < bulletinCount; j2++)
		{
			String as2[] = TextUtil.splitString(as1[j2], "`", true);
			if(as2.length > 0)
			{
				bulletinIds[j2] = as2[0];
				if(TimeUtil.isNumber(as2[1]))
					bulletinPriorities[j2] = TimeUtil.parseInt(as2[1]);
				activityNames[j2] = as2[2];
				activityTitles[j2] = as2[3];
				bulletinUrls[j2] = as2[4];
				if(TimeUtil.isNumber(as2[5]))
					bulletinFlags[j2] = (byte)TimeUtil.parseInt(as2[5]);
			} else
			{
				bulletinIds[j2] = "";
				bulletinPriorities[j2] = 0;
				activityNames[j2] = "";
				activityTitles[j2] = "";
				bulletinUrls[j2] = "";
				bulletinFlags[j2] = 0;
			}
		}

		// the last line holds the paging data
		as = TextUtil.splitString(as1[as1.length - 1], "`", true);
		if(TimeUtil.isNumber(as[0]))
			TimeUtil.parseInt(as[0]);
		// Field 1 is the page size and field 3 the page index.
		if(TimeUtil.isNumber(as[1]))
			bulletinPageSize = TimeUtil.parseInt(as[1]);
		if(TimeUtil.isNumber(as[2]))
			TimeUtil.parseInt(as[2]);
		if(TimeUtil.isNumber(as[3]))
			bulletinPageIndex = TimeUtil.parseInt(as[3]);
	}

	private static void requestBulletin(String s1)
	{
		PassportManager.sendRequest(58, new StringBuffer().append("common/bulletin/read.action?session=").append(PassportManager.getAccount()).append("&bulletinId=").append(s1).append("&target=1,6,91").toString());
	}

	/**
	 * The reply is "bulletinId`content". The content is cached in the slot whose id matches, so
	 * the bulletin list must already be loaded.
	 */
	public static void onBulletinContent(String s1)
	{
		String as[] = TextUtil.splitString(s1, "`", true);
		if(as[0].startsWith("-") && TimeUtil.parseInt(as[0]) < 0)
		{
			DialogManager.showMessage((byte)0, as[1], (byte)0);
			return;
		}
		int j2;
		as = TextUtil.splitString(s1, "`", true);
		String s2 = as[0];
		j2 = SystemSettings.indexOf(bulletinIds, s2);
		bulletinContents[j2] = as[1];
		subScreen = 10;
		BufferLimits.showText(bulletinContents[j2],0);
		DialogManager.setWaiting(false);
	}

	private static void requestCharacterInfo(String s1)
	{
		// The key is kept so the character reply can be tied to the server that was asked.
		currentServerKey = s1;
		PassportManager.sendRequest(101, new StringBuffer().append("/getCharacterInfo?session=").append(PassportManager.getAccount()).append("&channel=").append(Platform.getChannel()).append("&serverKey=").append(s1).toString());
	}

	/**
	 * Reply layout is "1`count`(id`description`flag`level)×count`n`serverId×n", read with a cursor
	 * starting at field 1. Server ids not found in serverIds[2] are dropped, and shang7Indexes
	 * keeps only the matched positions.
	 */
	public static void onCharacterInfo(String s1)
	{
		String as[] = TextUtil.splitString(s1, "`", true);
		if(as != null && as.length > 0)
		{
			int j2 = 1;
			if(as[0].equals("1"))
			{
				int l2 = TimeUtil.parseInt(as[j2++]);
				shang7Char = new long[l2];
				itemDescriptions = new String[l2];
				itemLevels = new int[l2];
				itemFlags = new byte[l2];
				itemStrings = new String[l2];
				itemTags = new String[l2];
				for(int k2 = 0; k2 < l2; k2++)
				{
					shang7Char[k2] = TimeUtil.parseLong(as[j2++]);
					itemDescriptions[k2] = as[j2++];
					// Flag is read before level because that is the field order on the wire.
					itemFlags[k2] = (byte)TimeUtil.parseInt(as[j2++]);
					itemLevels[k2] = TimeUtil.parseInt(as[j2++]);
					itemStrings[k2] = null;
					itemTags[k2] = null;
				}

				// Two passes over the server ids: the first counts matches so shang7Indexes gets
				// its exact size, the second fills it. For example, with 3 ids of which 2 match,
				// the array holds 2 indexes.
				int i2 = TimeUtil.parseInt(as[j2++]);
				int j3 = 0;
				String as1[] = new String[i2];
				for(int i3 = 0; i3 < i2; i3++)
				{
					String s2 = as[j2++];
					as1[i3] = s2;
					for(int j4 = 0; j4 < serverIds[2].length; j4++)
						if(s2.equals(serverIds[2][j4]))
						{
							j3++;
							break;
						}

				}

				shang7Indexes = new int[j3];
				int matched = 0;
				for(int j5 = 0; j5 < i2; j5++)
				{
					for(int k4 = 0; k4 < serverIds[2].length; k4++)
						if(as1[j5].equals(serverIds[2][k4]))
						{
							shang7Indexes[matched++] = k4;
							break;
						}

				}

				buildRoleScreen();
				state = 9;
				DialogManager.setWaiting(false);
				return;
			}
			if(as.length == 1)
				DialogManager.showMessage((byte)0, "\u8BF7\u6C42\u8F6C\u670D\u89D2\u8272\u5931\u8D25!\u8BF7\u91CD\u65B0\u5C1D\u8BD5", (byte)0);
			else
				DialogManager.showMessage((byte)0, as[1], (byte)0);
			// On failure the screen returns to state 5 at chooseRoleStage 3, unless it is already
			// in state 5.
			if(state != 5)
			{
				initLayout();
				chooseRoleStage = 3;
				state = 5;
			}
		} else
		{
			DialogManager.showMessage((byte)0, "\u8BF7\u6C42\u8F6C\u670D\u4E2D\u7684\u89D2\u8272\u5931\u8D25!\u8BF7\u91CD\u65B0\u5C1D\u8BD5", (byte)0);
			if(state != 5)
			{
				initLayout();
				chooseRoleStage = 3;
				state = 5;
			}
		}
	}

	// result codes of the account login reply
	private static byte resultRelogin = -1;
	private static byte resultRoleList = 1;
	private static byte resultChooseCountry = 2;
	private static byte resultRejected = 3;
	private static byte resultBlocked = 4;
	private static byte resultServerText = 6;
	private static byte resultQuiet = 8;
	private static long defaultCountryId = 1L;

	/**
	 * The reply opens with a result byte and a session key. Only the relogin and role-list results
	 * store the key. The login is saved only for results 0 and role list, and the password is
	 * saved only while rememberPassword is set. The reader is closed on every path.
	 */
	public static void onAccountLogin(byte abyte0[])
	{
		String s1 = "accountLogin";
		DataReader.openReader(abyte0, s1);
		byte byte0 = DataReader.readByte(s1);
		long l2 = DataReader.readLong(s1);
		DialogManager.setWaiting(false);
		if(byte0 == resultRelogin)
		{
			GameStateMachine.changeState(-2);
			TimeUtil2.setSessionKey(l2);
		} else
		if(byte0 == 0)
		{
			TimeUtil2.send((short)4100, buildGameLoginPacket());
			ServerSettings.saveLogin(account, rememberPassword ? password : "", extraLoginInfo, rememberPassword);
		} else
		if(byte0 == resultRoleList)
		{
			ServerSettings.saveLogin(account, rememberPassword ? password : "", extraLoginInfo, rememberPassword);
			TimeUtil2.setSessionKey(l2);
			String s2 = s1;
			roleIds = new long[2][];
			roleTitles = new String[2][];
			roleNames = new String[2][];
			roleCountries = new String[2][];
			roleTypes = new byte[2][];
			roleLevels = new int[2][];
			for(int i2 = 0; i2 < 2; i2++)
			{
				// Each of the two groups starts with a signed count byte, so a group holds at most
				// 127 roles. Per role the fields are id, name, title, country, type byte and level
				// short, in that order. Name comes before title here even though the arrays are
				// declared the other way round.
				byte byte1 = DataReader.readByte(s2);
				roleIds[i2] = new long[byte1];
				roleTitles[i2] = new String[byte1];
				roleNames[i2] = new String[byte1];
				roleCountries[i2] = new String[byte1];
				roleTypes[i2] = new byte[byte1];
				roleLevels[i2] = new int[byte1];
				for(int j2 = 0; j2 < byte1; j2++)
				{
					roleIds[i2][j2] = DataReader.readLong(s2);
					roleNames[i2][j2] = DataReader.readString(s2);
					roleTitles[i2][j2] = DataReader.readString(s2);
					roleCountries[i2][j2] = DataReader.readString(s2);
					roleTypes[i2][j2] = DataReader.readByte(s2);
					roleLevels[i2][j2] = DataReader.readShort(s2);
				}

			}

		} else
		if(byte0 == resultChooseCountry)
		{
			countryRequestState = 1;
			DialogManager.showMessage((byte)1, "\u8BF7\u6C42\u56FD\u5BB6\u6570\u636E", (byte)0);
			requestCountries(1, 3);
		} else
		if(byte0 == resultRejected)
		{
			DialogManager.showMessage((byte)0, SystemSettings.messages[8], (byte)0);
		} else
		if(byte0 == resultBlocked)
		{
			DialogManager.showMessage((byte)0, SystemSettings.messages[9], (byte)0);
		} else
		if(byte0 == resultServerText)
		{
			DialogManager.showMessage((byte)0, DataReader.readString(s1), (byte)0);
		} else
		if(byte0 != resultQuiet)
		{
			DialogManager.showMessage((byte)0, SystemSettings.messages[10], (byte)0);
		}
		DataReader.closeReader(s1);
	}

	/**
	 * The packet is a single long, -1.
	 */
	private static byte[] buildGameLoginPacket()
	{
		byte abyte0[] = null;
		String s1 = "gameLogin";
		DataReader.openWriter("gameLogin");
		DataReader.writeLong(s1, -1L);
		abyte0 = DataReader.toByteArray(s1);
		DataReader.closeWriter(s1);
		return abyte0;
	}

	private static void requestCountries(int j2, int k2)
	{
		String s1 = "reqNormalCountry";
		DataReader.openWriter("reqNormalCountry");
		DataReader.writeShort(s1, (short)1);
		DataReader.writeByte(s1, (byte)3);
		byte abyte0[] = DataReader.toByteArray(s1);
		DataReader.closeWriter(s1);
		TimeUtil2.send((short)5158, abyte0);
	}

	/**
	 * The first byte is consumed before Navigator parses the rest. Slot 1 of Navigator is copied
	 * into this screen's own arrays.
	 */
	public static void onCountryList(String s1)
	{
		DataReader.readByte(s1);
		Navigator.load(1, s1);
		countryKeys = new String[Navigator.ids[1].length];
		countryIdValues = new long[Navigator.ids[1].length];
		countryListNames = new String[Navigator.names[1].length];
		countryDescriptions = new String[Navigator.descriptions[1].length];
		countryTypes = new byte[Navigator.types[1].length];
		countryIcons = new short[Navigator.icons[1].length];
		for(int j2 = 0; j2 < Navigator.ids[1].length; j2++)
		{
			countryKeys[j2] = Navigator.keys[1][j2];
			countryIdValues[j2] = Navigator.ids[1][j2];
			countryListNames[j2] = Navigator.names[1][j2];
			countryDescriptions[j2] = Navigator.descriptions[1][j2];
			countryTypes[j2] = Navigator.types[1][j2];
			countryIcons[j2] = Navigator.icons[1][j2];
		}

		DialogManager.setWaiting(false);
		state = 6;
		setSize(360, height);
		// countryInfoTitles is cleared so onCountryInfo reallocates its arrays for the new list.
		serverCountryNames = null;
		countryInfoTitles = null;
		serverCountryNames = countryListNames;
		if(serverCountryNames.length >= 1)
		{
			// The default country name is preselected. If it is not in the list, index 0 is used.
			int selected = 0;
			for(int k2 = 0; k2 < serverCountryNames.length; k2++)
				if(serverCountryNames[k2].equals(defaultCountryName))
				{
					selected = k2;
					break;
				}

			int l2;
			int i3;
			if(serverCountryNames.length > countryNames.length)
				l2 = countryNames.length;
			else
				l2 = serverCountryNames.length;
			// countryIds maps each matched server country to its index in countryNames and
			// countryImageIds. It is sized to the shorter of the two lists.
			int ai[] = new int[l2];
			i3 = 0;
			for(int j3 = 0; j3 < serverCountryNames.length; j3++)
			{
				for(int i4 = 0; i4 < countryNames.length; i4++)
				{
					if(j3 >= countryNames.length)
						break;
					if(!serverCountryNames[j3].equals(countryNames[i4]))
						continue;
					ai[i3] = i4;
					i3++;
					break;
				}

			}

			// When no server country matches a known name, the screen leaves to state 3.
			if(i3 == 0)
			{
				DialogManager.showMessage((byte)0, "\u56FD\u5BB6\u5217\u8868\u83B7\u53D6\u5931\u8D25", (byte)0);
				leaveCountryScreen();
				state = 3;
			} else
			{
				countryIds = ai;
				countryListState = 1;
				int j4 = ImageDrawer.getImageHeight(4419, 0);
				ImageDrawer.loadImage(4419, 0);
				int k3;
				// The list takes 3/5 of the panel height, but never less than 7 rows plus the
				// dialog height. With height 240 that is 144, unless the rows need more.
				if((k3 = 3 * height / 5) < 7 * (BufferLimits.lineHeight + 5) + DialogManager.getHeight(4))
					k3 = 7 * (BufferLimits.lineHeight + 5) + DialogManager.getHeight(4);
				// The leftover height is split into four gaps. For example, (240 - 144 - 30 button
				// - 20 image) / 4 = 11.
				countrySpacing = (height - k3 - buttonHeight - j4) / 4;
				countryListRect = (new short[] {
					(short)(originX + marginX), (short)(originY + 2 * countrySpacing + j4), (short)(width - 2 * marginX), (short)k3
				});
				ListSelector.create(countryLabelKey);
				ListSelector.setBounds(countryLabelKey, countryListRect);
				for(int l3 = 0; l3 < countryIds.length; l3++)
					ListSelector.addItem(countryLabelKey, countryImageIds[countryIds[l3]], null);

				FocusManager.createGroup(countryListKey, true);
				FocusManager.clearGroup(countryListKey);
				ButtonRenderer.createButton("countrychoose", 28, 5979, 5979, "\u9009\u62E9", buttonWidth);
				// The two buttons sit with three equal gaps of (width - 2*buttonWidth)/3. With
				// width 360 and buttonWidth 100, each gap is 53.
				FocusManager.addButton(countryListKey, "countrychoose", originX + (width - 2 * buttonWidth) / 3, originY + height - countrySpacing - buttonHeight);
				ButtonRenderer.createButton("countryreturn", 28, 4415, 4415, "\u8FD4\u56DE", buttonWidth);
				FocusManager.addButton(countryListKey, "countryreturn", (originX + width) - buttonWidth - (width - 2 * buttonWidth) / 3, originY + height - countrySpacing - buttonHeight);
				countryScreenReady = true;
			}
			ListSelector.select(countryLabelKey, selected);
			requestCountryInfo(countryIdValues[ListSelector.getSelectedIndex(countryLabelKey)],null, 1);
		} else
		{
			DialogManager.showMessage((byte)0, "\u56FD\u5BB6\u5217\u8868\u83B7\u53D6\u5931\u8D25", (byte)0);
			leaveCountryScreen();
			state = 3;
		}
	}

	private static void requestCountryInfo(long i2, String s1, int j2)
	{
		String s2 = "reqCountryInfo";
		DataReader.openWriter("reqCountryInfo");
		DataReader.writeByte(s2, (byte)0);
		DataReader.writeLong(s2, i2);
		DataReader.writeByte(s2, (byte)1);
		byte abyte0[] = DataReader.toByteArray(s2);
		DataReader.closeWriter(s2);
		TimeUtil2.send((short)4106, abyte0);
	}

	/**
	 * The per-country arrays are allocated on the first reply after a new list and sized by
	 * countryIds. The slot is picked by country name, and a name that is not found writes slot 0.
	 * A nonzero j2 shows an alert after the data is stored.
	 */
	public static void onCountryInfo(String s1, int j2)
	{
		if(countryInfoTitles == null)
		{
			countryInfoTitles = new String[countryIds.length];
			countryInfoNames = new String[countryIds.length];
			countryInfoLeaders = new String[countryIds.length];
			countryInfoNotices = new String[countryIds.length];
			countryInfoDescriptions = new String[countryIds.length];
			countryInfoPopulations = new int[countryIds.length];
			countryInfoLevels = new int[countryIds.length];
			countryInfoRanks = new short[countryIds.length];
			countryInfoCities = new short[countryIds.length];
			countryInfoScores = new int[countryIds.length];
			countryInfoIds = new long[countryIds.length];
		}
		String s2 = DataReader.readString(s1);
		String s3 = DataReader.readString(s1);
		int k2 = 0;
		for(int l2 = 0; l2 < serverCountryNames.length; l2++)
		{
			if(!serverCountryNames[l2].equals(s3))
				continue;
			k2 = l2;
			break;
		}

		countryInfoTitles[k2] = s2;
		countryInfoNames[k2] = s3;
		countryInfoLeaders[k2] = DataReader.readString(s1);
		countryInfoNotices[k2] = DataReader.readString(s1);
		countryInfoDescriptions[k2] = DataReader.readString(s1);
		countryInfoPopulations[k2] = DataReader.readInt(s1);
		countryInfoLevels[k2] = DataReader.readInt(s1);
		countryInfoRanks[k2] = DataReader.readShort(s1);
		countryInfoCities[k2] = DataReader.readShort(s1);
		countryInfoScores[k2] = DataReader.readInt(s1);
		countryInfoIds[k2] = DataReader.readLong(s1);
		DataReader.readInt(s1);
		DataReader.readLong(s1);
		if(j2 != 0)
			DialogManager.showAlert("\u56FD\u5BB6\u4FE1\u606F\u8F7D\u5165\u5931\u8D25!");
	}

	/**
	 * The reply is a result byte and a text. Codes 0 to 4 show fixed messages, and any other code
	 * shows the server text. Success goes straight on to send the login country.
	 */
	public static void onCreatePlayer(byte abyte0[])
	{
		String s2 = "createPlayer";
		DataReader.openReader(abyte0, s2);
		byte byte0 = DataReader.readByte(s2);
		String s3 = DataReader.readString(s2);
		if(byte0 == 0)
		{
			DialogManager.showMessage((byte)1, "\u521B\u5EFA\u89D2\u8272\u6210\u529F\uff0C\u9009\u62E9\u767B\u9646\u56FD\u5BB6\u4E2D", (byte)0);
			sendLoginCountry();
		} else
		if(byte0 == 1)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u540D\u4E0D\u9644\u5408\u8981\u6C42", (byte)0);
		else
		if(byte0 == 2)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u540D\u5DF2\u5B58\u5728", (byte)0);
		else
		if(byte0 == 3)
			DialogManager.showMessage((byte)0, "\u89D2\u8272\u6570\u5DF2\u8FBE\u4E0A\u9650", (byte)0);
		else
		if(byte0 == 4)
			DialogManager.showMessage((byte)0, "\u521B\u5EFA\u89D2\u8272\u5931\u8D25\uff0C\u672A\u77E5\u9519\u8BEF", (byte)0);
		else
			DialogManager.showMessage((byte)0, s3, (byte)0);
		DataReader.closeReader(s2);
	}

	/**
	 * The country id is always defaultCountryId.
	 */
	private static void sendLoginCountry()
	{
		long l2 = defaultCountryId;
		DataReader.openWriter("data");
		DataReader.writeLong("data", l2);
		byte abyte0[] = DataReader.toByteArray("data");
		DataReader.closeWriter("data");
		TimeUtil2.send((short)4107, abyte0);
	}

	/**
	 * 0 sends the game login. A positive result only shows the text. A negative one also moves to
	 * loginStage 5.
	 */
	public static void onEnterGameResult(String s1)
	{
		DialogManager.setWaiting(false);
		byte byte0 = DataReader.readByte(s1);
		String s0 = DataReader.readString(s1);
		if(byte0 == 0)
		{
			TimeUtil2.send((short)4100, buildGameLoginPacket());
			DialogManager.showMessage((byte)1, "\u767B\u5F55\u6E38\u620F\u4E2D", (byte)0);
		} else
		if(byte0 > 0)
		{
			DialogManager.showMessage((byte)0, s0, (byte)0);
		} else
		if(byte0 < 0)
		{
			DialogManager.showMessage((byte)0, s0, (byte)0);
			DialogManager.setWaiting(false);
			tabFlag = true;
			loginStage = 5;
		}
	}

	public static void onLoginResult(String s1)
	{
		DialogManager.setWaiting(false);
		byte byte0 = DataReader.readByte(s1);
		String s0 = DataReader.readString(s1);
		if(byte0 == 0)
		{
			TimeUtil2.send((short)4100, buildGameLoginPacket());
			DialogManager.showMessage((byte)1, "\u767B\u5F55\u4E2D", (byte)0);
		} else
		{
			DialogManager.showMessage((byte)0, s0, (byte)0);
		}
	}

	/**
	 * The three strings are written in argument order.
	 */
	public static void sendLoginBaseInfo(String s1, String s2, String s3)
	{
		String s4 = "loginBaseinfo";
		DataReader.openWriter("loginBaseinfo");
		DataReader.writeString(s4, s1);
		DataReader.writeString(s4, s2);
		DataReader.writeString(s4, s3);
		byte abyte0[] = DataReader.toByteArray(s4);
		DataReader.closeWriter(s4);
		TimeUtil2.send((short)4099, abyte0);
	}

	private static String extraLoginInfo = "";
	private static long roleIds[][];
	private static String roleTitles[][];
	private static String roleNames[][];
	private static String roleCountries[][];
	private static byte roleTypes[][];
	private static int roleLevels[][];
	private static int bulletinCount;
	private static int bulletinPageIndex;
	private static int bulletinPageSize;
	private static String bulletinIds[];
	private static int bulletinPriorities[];
	private static String activityNames[];
	private static String activityTitles[];
	private static byte bulletinFlags[];
	private static String bulletinContents[];
	private static String bulletinUrls[];
	private static String currentServerKey;
	private static int shang7Indexes[];
	private static long shang7Char[];
	private static String itemDescriptions[];
	private static int itemLevels[];
	private static byte itemFlags[];
	private static String itemStrings[];
	private static String itemTags[];
	private static String countryKeys[];
	private static long countryIdValues[];
	private static String countryListNames[];
	private static String countryDescriptions[];
	private static byte countryTypes[];
	private static short countryIcons[];
	/**
	 * Must equal one of the country names for the preselection to take effect.
	 */
	private static String defaultCountryName = "\u6C49";
	/**
	 * Each row holds two image ids for one country. Row order matches countryNames by index, and
	 * both lists have 14 entries.
	 */
	private static short countryImageIds[][] = {
		{
			4377, 4376
		}, {
			4379, 4378
		}, {
			4381, 4380
		}, {
			4393, 4392
		}, {
			4387, 4386
		}, {
			4395, 4394
		}, {
			4383, 4382
		}, {
			4397, 4396
		}, {
			6251, 6262
		}, {
			6254, 6252
		}, {
			6255, 6253
		}, {
			6258, 6256
		}, {
			6261, 6260
		}, {
			6259, 6257
		}
	};
	private static String countryNames[] = {
		"\u9648", "\u6C49", "\u86EE", "\u9B4F", "\u8700", "\u5434", "\u7F8C", "\u8D75", "\u71D5", "\u695A", "\u664B", "\u80E1", "\u79E6", "\u9C81"
	};
	private static int countryIds[];
	private static String serverCountryNames[];
	private static short countryListRect[];
	private static String countryLabelKey = "lablecountrychoose";
	private static String countryListKey = "comlistcountrychoose";
	private static int countrySpacing;
	private static boolean countryScreenReady;
	private static String passwordInputKeys[] = {
		"passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"
	};
	private static String passwordValues[] = {
		"", "", ""
	};
	private static String countryInfoTitles[];
	private static String countryInfoNames[];
	private static String countryInfoLeaders[];
	private static String countryInfoNotices[];
	private static String countryInfoDescriptions[];
	private static int countryInfoPopulations[];
	private static int countryInfoLevels[];
	private static short countryInfoRanks[];
	private static short countryInfoCities[];
	private static int countryInfoScores[];
	private static long countryInfoIds[];

}
