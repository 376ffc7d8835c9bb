/*
 * Runs the game's per-frame update and drawing by branching on one byte state code and handing
 * work to the screen or panel that owns that code. updateState first takes the special codes
 * (-100, -1 disconnect, 50 and 52 country change, 64, -2, 68 message box). Every other code runs
 * shared work each frame before it reaches its screen: account messages, the heartbeat and its
 * retry limit, and the event and queue processors. savedState holds the code to come back to;
 * showError, the overlay hand-off and returnToMainState read or write it. render follows the same
 * codes and then draws overlays on top, and a game clock is kept as an offset from local time.
 */
package unnamed;

public final class GameStateMachine // 游戏状态机
{
	public static byte state;					// 当前状态
	/**
	 * Written by showError, by the overlay hand-off and by setSavedState; read by the disconnect
	 * recovery, returnToMainState and the exit from -3.
	 */
	private static int savedState;				// 当前状态{存档}
	/**
	 * Set only by showCountryEvent and read in the state-50 branch once the dialog closes.
	 */
	private static int switchStep;
	private static long lastHeartbeat;			// 上一次心跳时间
	private static int heartbeatInterval;		// 心跳时间间隔
	/**
	 * Goes up by one for each heartbeat sent and goes back to 0 through resetRetryCount, in start
	 * or login states, or when the limit is reached.
	 */
	private static int retryCount;				// 已发送心跳计数
	private static long gameTimeStamp;			// 系统记录游戏时间时{系统当前时间}
	/**
	 * Paired with gameTimeStamp: getGameTime adds the local time elapsed since the stamp to this
	 * offset.
	 */
	private static long gameTimeOffset;			// 记录的游戏时间
	private static boolean debugFlag;
	/**
	 * The state to restore when message box 68 closes.
	 */
	private static byte pendingState;			// 目标状态

	static // {设置心跳间隔为20000毫秒}
	{
		// Milliseconds between heartbeats.
		heartbeatInterval = 20000;
	}

	public static void resetState()
	{
		state = 0;// 初始化游戏状态
		InitScreen.start(0);
	}

	public static void updateState()
	{
		// -100 stops all update work, heartbeats and background processing included.
		if (state == -100)
			return;
		// 网络掉线
		if (state == -1)
		{
			// Platform 1 goes to login (71) and platform 0 goes to start (4). The screen is
			// rebuilt only if savedState differs from the target. On the start path it is resumed
			// instead.
			if (DialogManager.pollResult() == 0)
			{
				if (DeviceInfo.getPlatform() == 1)
				{
					state = 71;
					if (savedState != 71)
					{
						RoleManager.reset();
						LoginScreen.initialize();
					}
				}
				else
				{
					state = 4;
					if (savedState != 4)
					{
						ImageDrawer.clear();
						ImageDrawer.reset();
						RoleManager.reset();
						StartScreen.enter();
					}
					else
					{
						// 当前状态继续
						StartScreen.resume();
					}
				}
			}
		}
		else if (state == 50)
		{
			// BackgroundProcessor below still runs every frame while this dialog waits.
			if (DialogManager.pollResult() == 0)
			{
				// switchStep comes from showCountryEvent. 0 opens country selection, 1 re-logs in
				// after a change, and any other value also clears ImageDrawer and input.
				if (switchStep == 0)
				{
					state = 52;
					Navigator.startCountrySelect();
				}
				else if (switchStep == 1)
				{
					RoleManager.reset();
					if (DeviceInfo.getPlatform() == 0)
					{
						StartScreen.enter();
						state = 4;
					}
					else
					{
						LoginScreen.initialize();
						state = 71;
					}
					String msg = "\u66f4\u6362\u56fd\u5bb6\u4e2d\u3002\u3002\u3002\n\u4e3a\u60a8\u91cd\u65b0\u767b\u9646\uff0c\u8bf7\u7a0d\u5019...";
					Navigator.open(PlayerInfo.getCountryId(), null, 0);
					Navigator.refresh();
					DialogManager.showWaiting(msg);
				}
				else
				{
					ImageDrawer.clear();
					ImageDrawer.reset();
					RoleManager.reset();
					if (DeviceInfo.getPlatform() == 0)
					{
						StartScreen.enter();
						state = 4;
					}
					else
					{
						LoginScreen.initialize();
						state = 71;
					}
					InputHandler.clearInput();
				}
			}
			BackgroundProcessor.process();
		}
		else if (state == 52)// 选择新国家
		{
			DialogManager.update();
			// Any platform other than 0 goes to login here.
			if (Navigator.updateCountrySelect() == 0)
			{
				if (DeviceInfo.getPlatform() == 0)
				{
					state = 4;
					StartScreen.enter();
				}
				else
				{
					LoginScreen.initialize();
					state = 71;
				}
			}
			BackgroundProcessor.process();
		}
		else if (state == 64)
		{
			State64Screen.update();
		}
		else if (state == -2)
		{}
		else if (state == 68)
		{
			// Any result of zero or more counts as closed.
			if (MessageBox.getResult() >= 0)
				state = pendingState;
		}
		else
		{
			AccountStore.poll();
			String msg;
			// The state is cached before switching to 68 so that the branch at 139 can restore it.
			// The rest of this frame still runs, and no screen matches 68.
			if ((msg = AccountStore.takeMessage()) != null)
			{
				MessageBox.show(msg, (short) -1, "", 0);
				pendingState = state;// 缓存当前状态
				state = 68;
			}
			// 15 heartbeats with no reset, at 20000 ms each, means about 300000 ms before the
			// disconnect error.
			if (retryCount >= 15)
			{
				retryCount = 0;
				showError(-5);
				return;
			}
			// Start and login states never build up heartbeat retries.
			if (state <= 4 || state == 71)
				retryCount = 0;
			if (PlayerInfo.getCountryId() == -1L && state > 71)
			{
				showCountryEvent(0);
				return;
			}
			DialogManager.update();
			RoleManager.update();
			InboxProcessor.process();
			EventProcessor.process();
			QueueProcessor.process();
			EventScreen.tick();
			// Heartbeats go out only in state 6 or above, never in login 71, with an empty body.
			if (TimeUtil.currentTime() - lastHeartbeat >= heartbeatInterval && state >= 6 && state != 71)
			{
				GameConnection.send((short) 4368, new byte[0]);
				lastHeartbeat = TimeUtil.currentTime();
				retryCount++;
			}
			TimerProcessor.process();
			MessageCenter.tick();
			PassportManager.update();
			BackgroundProcessor.process();
			State58Screen.tick();
			EffectProcessor.process();
			// An active modal layer takes over the frame after the shared work above, so no screen
			// update runs.
			if (ModalLayer.isActive())
			{
				ModalLayer.update();
				return;
			}
			if (Overlay.isPending() && state > 4 && !Overlay.isShowing())
			{
				// This must read the old savedState before the line below overwrites it with the
				// current state.
				Overlay.setReturnState(savedState);
				savedState = state;
				Overlay.show();
				Overlay.setMode(9);
			}
			if (state == 56)
			{
				State56Screen.update();
				return;
			}
			if (state == 0)
			{
				InitScreen.update();
				return;
			}
			if (state == 1)
			{
				// A press anywhere on the full screen leaves the splash for the start screen.
				// Clearing input stops that tap from reaching the next screen.
				if (InputHandler.isPointerInRect(1, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight()))
				{
					state = 4;
					StartScreen.enter();
					InputHandler.clearInput();
				}
				return;
			}
			if (state == 4)
			{
				StartScreen.update();
				return;
			}
			if (state == 2)
			{
				LaunchHelper.update();
				return;
			}
			if (state == 6)
			{
				MainScreen.update();
				return;
			}
			if (state == 8)
			{
				Navigator.update();
				return;
			}
			if (state == 10)
			{
				State10Screen.update();
				return;
			}
			if (state == 12)
			{
				CityPanel.update();
				return;
			}
			if (state == 13)
			{
				State13Screen.update();
				return;
			}
			if (state == 9)
			{
				FiefMapScreen.updateFrame();
				return;
			}
			if (state == 14)
			{
				State14Screen.update();
				return;
			}
			if (state == 15)
			{
				int result;
				// 0 returns to the main state and 1 opens the chosen city on tab 2 of CityPanel.
				// Any other value stays in 15.
				if ((result = CityInfoPanel.update()) != 0)
				{
					if (result == 1)
					{
						CityPanel.reset();
						CityPanel.setCity(CityInfoPanel.getSelection());
						state = 12;
						CityPanel.openTab(2);
					}
				}
				else
				{
					returnToMainState();
				}
				return;
			}
			if (state == 16)
			{
				State16Screen.update();
				return;
			}
			// State 18 has no screen, and none of the checks that follow match it.
			if (state == 18)
			{
			}
			else if (state == 20)
			{
				State20Screen.update();
				return;
			}
			if (state == 22)
			{
				if (MessageCenter.update() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 24)
			{
				// This panel signals exit with a negative result, not with 0.
				if (StorePanel.update() < 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 26)
			{
				TrainingPanel.update();
				return;
			}
			if (state == 28)
			{
				if (MallPanel.update() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 30)
			{
				State30Screen.update();
				return;
			}
			if (state == 32)
			{
				ExpeditionPanel.update();
				return;
			}
			if (state == 34)
			{
				if (State34Screen.update() == 0)
				{
					InputHandler.clearInput();
					returnToMainState();
				}
				return;
			}
			if (state == 36)
			{
				if (CityInfoPanel.updateSecondary() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 40)
			{
				if (CityPanel.updateSecondary() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 42)
			{
				if (HeroPanel.update() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 3)
			{
				if (State3Screen.update() == 0)
				{
					state = 2;
					LaunchHelper.enter();
				}
				return;
			}
			if (state == 58)
			{
				State58Screen.update();
				return;
			}
			if (state == 60)
			{
				if (EventScreen.update() == 0)
				{
					// Clears the selection before leaving.
					EventScreen.selectedIndex = -1;
					returnToMainState();
				}
				return;
			}
			if (state == 62)
			{
				if (State62Screen.update() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == 66)
			{
				if (Overlay.updateScreen() == 0)
				{
					returnToMainState();
				}
				return;
			}
			if (state == -3)
			{
				if (StateMinus3Screen.update() == 0)
				{
					returnToMainState();
					// returnToMainState has already entered a screen, but the state code is then
					// replaced with savedState.
					state = (byte) savedState;
				}
				return;
			}
			if (state == 69)
			{
				if (State69Screen.update() == 0)
				{
					// Choice 1 opens the event screen and choices 0, 2 and 3 enter the main
					// screen. Any other choice stays in 69.
					if (State69Screen.getChoice() == 0)
					{
						MainScreen.enter();
						state = 6;
					}
					else if (State69Screen.getChoice() == 1)
					{
						state = 60;
						EventScreen.open(0, 0);
					}
					else if (State69Screen.getChoice() == 2)
					{
						MainScreen.enter();
						state = 6;
					}
					else if (State69Screen.getChoice() == 3)
					{
						MainScreen.enter();
						state = 6;
					}
				}
				return;
			}
			if (state == 70)
			{
				if (State70Screen.update() == 0)
				{
					MainScreen.enter();
					state = 6;
				}
				return;
			}
			if (state == 71)
			{
				LoginScreen.updateScreen();
				return;
			}
		}
	}

	// 渲染游戏
	public static String render()
	{
		// InitScreen draws only in state 0, and the chain below has no branch for 0.
		if (state != -100 && state == 0)
			InitScreen.render();
		if (state == -1)
			DialogManager.draw();
		else if (state == -2)
			DialogManager.draw();
		else if (state == 68)
			MessageBox.render();
		else if (state == 1)
		{ // 开机动画
			TextMetrics.setColor(0);
			TextMetrics.drawString("\u5f00\u673a\u52a8\u753b\u6f14\u793a\uff01", 100, 100, 0);
		}
		else if (state == 4)
			StartScreen.render();
		else if (state == 2)
			LaunchHelper.render();
		else if (state == 6)
			MainScreen.render();
		else if (state == 8)
			Navigator.render();
		else if (state == 10)
			State10Screen.render();
		else if (state == 12)
			CityPanel.render();
		else if (state == 13)
			State13Screen.render();
		else if (state == 9)
			FiefMapScreen.render();
		else if (state == 14)
			State14Screen.render();
		else if (state == 15)
			CityInfoPanel.draw();
		else if (state == 16)
			State16Screen.render();
		else if (state == 18)
		{}
		else if (state == 20)
			State20Screen.render();
		else if (state == 22)
			MessageCenter.draw();
		else if (state == 24)
			StorePanel.render();
		else if (state == 34)
			State34Screen.render();
		else if (state == 36)
			CityInfoPanel.renderSecondary();
		else if (state == 40)
			CityPanel.renderSecondary();
		else if (state == 42)
			HeroPanel.draw();
		else if (state == 26)
			TrainingPanel.render();
		else if (state == 28)
			MallPanel.draw();
		else if (state == 30)
			State30Screen.render();
		else if (state == 32)
			ExpeditionPanel.render();
		else if (state == 50)
		{
			MessageBox.renderBackdrop();
			DialogManager.draw();
		}
		else if (state == 52)
		{
			MessageBox.renderBackdrop();
			Navigator.renderCountrySelect();
		}
		else if (state == 56)
			State56Screen.render();
		else if (state == 3)
			State3Screen.render();
		else if (state == 58)
			State58Screen.render();
		else if (state == 60)
			EventScreen.render();
		else if (state == 62)
			State62Screen.render();
		else if (state == 64)
			State64Screen.render();
		else if (state == 66)
			Overlay.renderScreen();
		else if (state == -3)
			StateMinus3Screen.render();
		else if (state == 69)
			State69Screen.render();
		else if (state == 70)
			State70Screen.render();
		else if (state == 71)
			LoginScreen.paint();
		// Overlays are drawn after the screen so that they sit on top. The modal layer is skipped
		// in state 56.
		if (Overlay.isShowing())
			Overlay.render();
		if (state != 56 && ModalLayer.isActive())
			ModalLayer.render();
		// 绘制图片
		int x = (TimeUtil.getScreenWidth() - ImageDrawer.getWidth(3030, 0)) / 2;
		int y = (TimeUtil.getScreenHeight() - ImageDrawer.getHeight(3030, 0)) / 2;
		DialogManager.drawImage(x, y);

		MainScreen.renderOverlay();
		TextMetrics.setColor(16777215);
		return "aa";
	}
	
	// 00.设置游戏状态{参数游戏状态}
	public static void setState(int state)
	{
		GameStateMachine.state = (byte) state;
	}
	
	// 00.1.获取游戏状态
	public static int getState()
	{
		return state;
	}

	// 01.设置当前游戏状态{参数当前游戏状态}
	public static void setSavedState(int savedState)
	{
		GameStateMachine.savedState = savedState;
	}

	// 01.1.获取当前游戏状态{存档}
	public static int getSavedState()
	{
		return savedState;
	}

	/**
	 * savedState 13 re-enters State13Screen and 9 re-enters the fief map with its current map id.
	 * Anything else goes to the main screen (6).
	 */
	public static void returnToMainState()
	{
		if (savedState != 6)
		{
			if (savedState == 13)
			{
				State13Screen.enter();
				state = 13;
				return;
			}
			if (savedState == 9)
			{
				FiefMapScreen.enterMap(FiefMapScreen.getMapId());
				state = 9;
				return;
			}
		}
		MainScreen.enter();
		state = 6;
	}

	// 连接异常提示
	public static void showError(int errorCode)
	{
		// Repeated errors keep the state from before the first one, because state -1 is never
		// saved. That state is what the -1 recovery compares against.
		if (state != -1)
			savedState = state;
		state = -1;
		String msg = "";
		// Codes not listed here show an empty message.
		if (errorCode == -1)
			msg = "\u670D\u52A1\u5668\u542F\u52A8\u4E2D\uFF0C\u8BF7\u7A0D\u5019\u767B\u5F55\uFF01";
		else if (errorCode == -2)
			msg = "\u670D\u52A1\u5668\u5DF2\u7ECF\u7206\u6EE1\uFF0C\u8BF7\u7A0D\u5019\u767B\u5F55\uFF01";
		else if (errorCode == -3)
			msg = "\u670D\u52A1\u5668\u5DF2\u7ECF\u5173\u95ED\uFF0C\u8BF7\u7A0D\u5019\u767B\u5F55\uFF01";
		else if (errorCode == -4)
			msg = "\u8D26\u53F7\u5F02\u5E38\uFF0C\u8BF7\u60A8\u91CD\u65B0\u767B\u5F55\uFF01";
		else if (errorCode == -5)
			msg = "\u5DF2\u7ECF\u6389\u7EBF\uFF0C\u8BF7\u60A8\u91CD\u65B0\u767B\u5F55\uFF01";
		DialogManager.showMessage(msg);
	}

	public static void showCountryEvent(int event)
	{
		state = 50;
		// Kept for the state-50 branch. Events other than 0 and 1 show an empty message.
		switchStep = event;
		String msg = "";
		if (event == 0)
		{
			msg = "\u60A8\u7684\u6240\u5728\u56FD\u5BB6\u5DF2\u7ECF\u88AB\u706D\u56FD\u4E86\uFF0C\u8BF7\u60A8\u9009\u62E9\u52A0\u5165\u65B0\u7684\u56FD\u5BB6";
		}
		else if (event == 1)
		{
			msg = "\u66F4\u6362\u56FD\u5BB6\u6210\u529F\uFF01";
		}
		DialogManager.showMessage(msg);
	}

	public static void resetHeartbeat()
	{
		lastHeartbeat = TimeUtil.currentTime();
	}

	public static void resetRetryCount()
	{
		retryCount = 0;
	}

	public static void setGameTime(long gameTime)
	{
		// Values of zero or below are ignored, so the earlier offset and stamp stay.
		if (gameTime > 0L)
		{
			gameTimeOffset = gameTime;
			gameTimeStamp = TimeUtil.currentTime();
		}
	}

	public static long getGameTime()
	{
		// On first use the clock starts from local time. Example: set to 1000 at local 500, read
		// at local 800, gives 1300.
		if (gameTimeOffset == 0L)
			setGameTime(TimeUtil.currentTime());
		long result = gameTimeOffset + (TimeUtil.currentTime() - gameTimeStamp);
		return result;
	}

	// 00.2.进入游戏真正起始状态
	public static void enterStartState()
	{
		ImageDrawer.clear();
		RoleManager.reset();
		// Platform 1 clears loginItemBounds before LoginScreen.initialize. Other platforms get the
		// start screen.
		if (DeviceInfo.getPlatform() == 1)
		{
			state = 71;
			LoginScreen.loginItemBounds = null;
			LoginScreen.initialize();
		}
		else
		{
			state = 4;
			StartScreen.enter();
		}
	}
	// 设置是否是调试状态{参数字符1或0}测试状态
	public static void setDebugFlag(String s)
	{
		// Only "1" sets the flag, and nothing here clears it.
		if (s != null && s.equals("1"))
			debugFlag = true;
	}

	// Passport reply type 15 (PassportManager). Nothing schedules that type and nothing shows its
	// content, so the reply is ignored.
	public static void handleResponse15(String reply)
	{
	}
}
