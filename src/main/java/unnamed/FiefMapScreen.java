/*
 * Runs the scrollable fief map of one city. enterMap picks the city, centres and clamps a camera
 * over the newfiefmap map and creates the building, bird, patrol and soldier sprites. Each frame,
 * updateFrame does one of two things: it drives the overlay chosen by state and menuAction, or, in
 * map mode, it reads the toolbar and navigation buttons and then calls handleDrag. handleDrag
 * scrolls the camera, turns taps into a building selection and rebuilds the map layer through
 * updateBuildState and updateSoldiers, and render draws the result. handleMenuAction turns a
 * button or the selected building into an overlay or a game-state switch. enterMap must run first,
 * because only initSprites, which it calls, sets birdPos and patrolTicks.
 */
package unnamed;

public final class FiefMapScreen {
    /** The map package the login scene releases. */
    public static String resourceName = "newfiefmap";

    /**
     * Id of the city shown, or -1 until the first enterMap. getMapId returns it, and enterMap
     * compares against it to decide whether the camera is reset.
     */
    private static long currentMapId = -1;
    /**
     * False from enterMap until handleDrag has rebuilt the layer once. While true, render wraps
     * the map and overlay drawing in BackBuffer.beginBuffer and endBuffer.
     */
    private static boolean needsRefresh = false;

    /**
     * 0 is map mode, 1 shows the overlay chosen by menuAction, and 20 drives Popup. updateFrame
     * and render both branch on it, and the overlays set it back to 0 when they close.
     */
    public static byte state = 0;

    /**
     * Set by handleDrag when the camera moved this call, by a held key or by a pointer in the drag
     * phase. While set, updateFrame skips the toolbar and buttons, and render skips GuideLayer.
     */
    private static boolean scrolled = false;

    /**
     * World position of the screen's top-left corner. The pair -1, -1 means unset and makes
     * enterMap centre the view on slot 10. Every other use clamps it to the map size.
     */
    private static short camX = -1;
    private static short camY = -1;
    /**
     * Pointer position from the previous drag frame. Both are -1 when no drag is in progress,
     * which sends the next contact to the first-contact branch of handleDrag.
     */
    private static int lastTouchX = -1, lastTouchY = -1;
    /**
     * Game time at which a key hold or pointer drag began, or -1 when none is timed. It starts at
     * 0, not -1, so the first timing before any reset counts from time 0.
     */
    private static long touchStartTime = 0;

    /**
     * Pending tap on a building. -100 means none. -(i+1) means building i was pressed and the
     * pointer is still down, and i means it was released. For example, a tap on building 3 gives
     * -4, then 3 on release, and one call later handleMenuAction(7) runs.
     */
    private static byte selectedIndex = -100;

    /**
     * One row per map spot: {x, y, width, height} in map coordinates. Rows 0 to 9 are fixed
     * buildings and rows 10 to 22 are city slots, read from CityData at slot index i - 10. Width
     * and height form the hit-test diamond, and height also places the labels.
     */
    private static short[][] buildPositions = {
            {710, 185, 140, 140},
            {465, 259, 140, 140},
            {614, 294, 140, 140},
            {1005, 269, 140, 140},
            {1001, 459, 140, 140},
            {1215, 458, 140, 140},
            {1060, 560, 140, 140},
            {933, 702, 140, 140},
            {1104, 802, 140, 140},
            {360, 877, 160, 180},
            {825, 396, 156, 78},
            {431, 458, 156, 78},
            {334, 510, 156, 78},
            {240, 557, 156, 78},
            {527, 506, 156, 78},
            {429, 554, 156, 78},
            {335, 603, 156, 78},
            {655, 568, 156, 78},
            {557, 617, 156, 78},
            {463, 667, 156, 78},
            {750, 615, 156, 78},
            {652, 665, 156, 78},
            {559, 713, 156, 78}
    };

    /**
     * Icon ids drawn by render over fixed buildings 0 to 9, one per index.
     */
    private static short[] buildIconIds = {
            6289, 6288, 6286, 6280, 6285, 6284, 6287, 6281, 6282, 6283
    };

    /**
     * Rows of buildPositions indices for key navigation. Each of the indices 0 to 22 appears
     * exactly once, so moveSelectedBuild always finds the current selection.
     */
    private static byte[][] buildGroups = {
            {0, 3, 5},
            {1, 2, 10, 4, 6},
            {11, 14, 17, 20, 7, 8},
            {12, 15, 18, 21},
            {13, 16, 19, 22},
            {9}
    };

    /**
     * Index into buildPositions of the building that key 65536 or a resolved tap opens. enterMap
     * sets it to slot 10.
     */
    private static byte selectedBuild = -1;

    /**
     * Paired with typeIndex: typeSpriteIds[i] is the sprite for building type typeIndex[i].
     * setBuildSprite falls back to entry 0 for a type not listed, such as 7.
     */
    private static short[] typeSpriteIds = {5110, 5105, 5104, 5109, 5107, 5106, 5111, 5108};
    /**
     * Sprite ids for the fixed buildings 0 to 9, used in enterMap.
     */
    private static short[] buildSpriteIds = {5116, 5115, 5113, 5117, 5112, 5120, 5114, 5118, 5119, 5139};
    private static byte[] typeIndex = {0, 1, 2, 3, 4, 5, 6, 8};
    /**
     * Marker state per slot, indexed 0 to 12. null means not yet built, and updateBuildState
     * allocates it. -100 means no marker, -1 means a building with no marker chosen yet, and 0 to
     * 8 index stateSpriteIds.
     */
    private static byte[] buildStates;
    /**
     * Level each slot had on the previous updateBuildState call. A difference from the current
     * level is what tells a finished upgrade apart from one that ended with no level change.
     */
    private static byte[] lastBuildLevels;
    /**
     * Marker sprite for each buildStates value 0 to 8.
     */
    private static short[] stateSpriteIds = {5124, 5123, 5127, 5128, 5126, 5129, 5125, 5123, 5128};

    /**
     * Which of the two birdPaths the bird currently follows. Each time the bird leaves the map,
     * updateSoldiers toggles it between 0 and 1.
     */
    private static byte birdIndex = 0;
    /**
     * Only entries 0 and 1 of each row are read, as the bird's start point in map coordinates.
     */
    private static short[][] birdPaths = {
            {0, 132, 1117, 960},
            {1076, 0, 220, 960}
    };
    private static short[] birdPos;
    /**
     * Per-call step {dx, dy} for the path of the same index. For example, path 0 moves one pixel
     * right and one down each layer rebuild.
     */
    private static short[][] birdDirs = {
            {1, 1},
            {-1, 1}
    };

    private static String[] patrolNames = {"patrol0", "patrol1"};
    /**
     * Each patrol walks from (p[0], p[1]) to (p[2], p[3]). updateSoldiers swaps the two ends of
     * patrol 1 in place, so initSprites assigns a fresh array.
     */
    private static short[][] patrolPaths = {
            {233, 717, 748, 428},
            {144, 564, 526, 765}
    };
    /**
     * Action index for each patrol sprite. Patrol 1 toggles between 1 and 2 at every turn-around.
     */
    private static byte[] patrolDirs = {0, 1};
    /**
     * Ticks since each patrol started its current leg. updateSoldiers adds one per patrol once at
     * least 30 ms of game time have passed.
     */
    private static int[] patrolTicks;
    /**
     * Ticks per leg. At one tick per 30 ms or more, 2000 ticks take at least a minute.
     */
    private static int[] patrolDurations = {2000, 1500};
    private static long lastPatrolTick = 0;

    private static String[] soldierNames = {"SOLDIER0", "SOLDIER1", "SOLDIER2", "SOLDIER3", "SOLDIER4", "SOLDIER5"};
    /**
     * Fixed positions in map coordinates of the plain soldiers. updateSoldiers shows the first 0
     * to 6 of them, depending on the city's resources.
     */
    private static short[][] soldierPos = {
            {640, 794},
            {693, 824},
            {663, 846},
            {612, 821},
            {757, 857},
            {723, 870}
    };

    /**
     * Sixteen sprites laid out by initSprites as a 4 by 4 formation around soldierLeftBase.
     * updateSoldiers shows up to 16 of them.
     */
    private static String[] soldierLeftNames = {
            "SOLDIERL0", "SOLDIERL1", "SOLDIERL2", "SOLDIERL3",
            "SOLDIERL4", "SOLDIERL5", "SOLDIERL6", "SOLDIERL7",
            "SOLDIERL8", "SOLDIERL9", "SOLDIERL10", "SOLDIERL11",
            "SOLDIERL12", "SOLDIERL13", "SOLDIERL14", "SOLDIERL15"
    };
    /**
     * Map position of formation member 0. The others step -23, +15 within a group of four and +20,
     * +10 per group.
     */
    private static short[] soldierLeftBase = {762, 737};

    private static String[] soldierRightNames = {
            "SOLDIERR0", "SOLDIERR1", "SOLDIERR2", "SOLDIERR3",
            "SOLDIERR4", "SOLDIERR5", "SOLDIERR6", "SOLDIERR7",
            "SOLDIERR8", "SOLDIERR9", "SOLDIERR10", "SOLDIERR11",
            "SOLDIERR12", "SOLDIERR13", "SOLDIERR14", "SOLDIERR15"
    };
    private static short[] soldierRightBase = {843, 779};

    /**
     * Heavy soldiers at the fixed positions below. Up to five are shown.
     */
    private static String[] soldierHeavyNames = {"SOLDIERH0", "SOLDIERH1", "SOLDIERH2", "SOLDIERH3", "SOLDIERH4"};
    private static short[][] soldierHeavyPos = {
            {861, 754},
            {837, 739},
            {882, 762},
            {807, 729},
            {910, 779}
    };

    /**
     * Game time of the last drill of the left and right formations. updateSoldiers runs the next
     * drill after 10 000 ms.
     */
    private static long lastSoldierTick = 0;

    /**
     * When true, render shades the screen behind a state-1 overlay. handleMenuAction sets it, and
     * clears it again for actions 6, 11 and 12.
     */
    private static boolean showEffects = false;

    /**
     * Selects which overlay updateFrame updates and render draws while state is 1.
     */
    public static byte menuAction = 0;

    /**
     * -1 before the first enterMap. Afterwards it is the id that enterMap settled on, which may be
     * the fallback city.
     */
    public static long getMapId() {
        return currentMapId;
    }

    /**
     * Falls back to city index 0 when the id is negative or unknown to CityData. Sprites are rebuilt on
     * every call, and the camera is reset only when the city changes.
     */
    public static void enterMap(long mapId) {
        // Until handleDrag runs again, render draws without BackBuffer.beginBuffer and endBuffer.
        needsRefresh = false;

        // A negative id, or one CityData cannot index, is replaced by the id of city 0.
        if (mapId < 0 || CityData.cityIndex(mapId) < 0) {
            mapId = CityData.cityId(0);
        }

        // Only a real change of city informs FiefEvents and drops the camera, so re-entering the
        // same city keeps the scroll position.
        if (mapId != currentMapId) {
            currentMapId = mapId;
            FiefEvents.setCity(mapId);
            camX = -1;
            camY = -1;
        }

        CityPanel.setCity(currentMapId);

        // Centres slot 10 on screen. For example, on an 800 by 480 screen camX = 825 - 400 = 425
        // and camY = 396 - 240 = 156.
        if (camX == -1 && camY == -1) {
            camX = (short) (buildPositions[10][0] - TimeUtil.getScreenWidth() / 2);
            camY = (short) (buildPositions[10][1] - TimeUtil.getScreenHeight() / 2);
        }

        selectedBuild = 10;

        // The map must be loaded before clamping, because the clamp reads its size from
        // ImageDrawer.
        ImageDrawer.loadMap("newfiefmap", 5150, camX, camY);

        // Keeps the view inside the map. For example, with an 800-px screen and a 1400-px map,
        // camX 700 becomes 600, and a negative camX becomes 0.
        if (camX + TimeUtil.getScreenWidth() > ImageDrawer.getMapWidth("newfiefmap")) {
            camX = (short) (ImageDrawer.getMapWidth("newfiefmap") - TimeUtil.getScreenWidth());
        } else if (camX < 0) {
            camX = 0;
        }
        if (camY + TimeUtil.getScreenHeight() > ImageDrawer.getMapHeight("newfiefmap")) {
            camY = (short) (ImageDrawer.getMapHeight("newfiefmap") - TimeUtil.getScreenHeight());
        } else if (camY < 0) {
            camY = 0;
        }

        ImageDrawer.setScrollX("newfiefmap", camX);
        ImageDrawer.setScrollY("newfiefmap", camY);

        ImageDrawer.initMap("newfiefmap");

        // Hides all 23 building sprites and every marker, and sets buildStates to null, so markers
        // are rebuilt for the current city on the next layer rebuild.
        setBuildsVisible(false);

        // Slots (i >= 10) get a sprite only when CityData reports a building in them. Fixed buildings (i
        // < 10) always get one.
        for (int i = 0; i < 23; i++) {
            if (i >= 10) {
                int city = CityData.cityIndex(currentMapId);
                int buildIndex = CityData.buildingAt(city, i - 10);
                String spriteName = "newfief_build" + i;
                // A negative building id leaves the slot without a fresh sprite, so it stays
                // hidden from setBuildsVisible(false) above.
                if (CityData.buildingId(city, buildIndex) >= 0) {
                    setBuildSprite(spriteName, city, buildIndex,
                            buildPositions[i][0] - camX,
                            buildPositions[i][1] - camY);
                }
            } else if (i < 10) {
                String spriteName = "newfief_build" + i;
                short spriteId = buildSpriteIds[i];
                ImageDrawer.createSprite(spriteName, spriteId,
                        buildPositions[i][0] - camX,
                        buildPositions[i][1] - camY, true);
                ImageDrawer.setAction(spriteName, 0, -1);
                ImageDrawer.bindImage(spriteName, spriteId);
            }
        }

        // Resets bird, patrols and soldiers. This is also what makes birdPos and patrolTicks
        // non-null for updateSoldiers.
        initSprites();
        MainScreen.reset();
        state = 0;
        GameStateMachine.setState(9);
        BackBuffer.enableBuffer(true);
        BackBuffer.enableClear(true);
        // Restarts the soundtrack unless the current track's name starts with "map", so a map
        // track already playing continues.
        if (Soundtrack.getName() == null || (Soundtrack.getName() != null && !Soundtrack.getName().startsWith("map"))) {
            Soundtrack.play();
        }
        MainScreen.show();
    }

    /**
     * While a dialog is open, any key or its answer closes it and the map logic is skipped for that
     * frame. The guide triggers at the end still run either way.
     */
    public static void updateFrame() {
        // While a dialog is open the map does not update. A key or a result from the dialog hides
        // it.
        if (DialogManager.isOpen()) {
            if (DialogManager.getKey() >= 0 || DialogManager.pollResult() >= 0) {
                DialogManager.setVisible(false);
            }
        } else {
            ImageDrawer.update();

            // Overlay mode: each branch updates the overlay named by menuAction and returns to map
            // mode (state 0) when the overlay reports it is closed.
            if (state == 1) {
                if (menuAction == 1) {
                    int result = CityInfoPanel.update();
                    // Result 0 closes the info panel. Result 1 instead saves the game state and
                    // opens CityPanel on tab 2, the same route as fixed building 3.
                    if (result == 0) {
                        state = 0;
                    } else if (result == 1) {
                        state = 0;
                        GameStateMachine.setSavedState(GameStateMachine.getState());
                        CityPanel.reset();
                        CityPanel.setCity(currentMapId);
                        GameStateMachine.setState(12);
                        CityPanel.openTab(2);
                    }
                } else if (menuAction == 2) {
                    int result = CityPanel.updateCityList();
                    if (result == 0) {
                        state = 0;
                    } else if (result == 1) {
                        state = 0;
                        int targetIndex = CityPanel.getSelectedCity();
                        // A list index past the end of CityData.cities() falls back to city 0.
                        // MapSwitcher is only started when the chosen city differs from the one
                        // shown.
                        long targetMap = CityData.cityId(0);
                        if (targetIndex < CityData.cities().length) {
                            targetMap = CityData.cityId(targetIndex);
                        }
                        if (targetMap != currentMapId) {
                            MapSwitcher.setCity(targetMap);
                            MapSwitcher.open(0);
                        }
                    }
                } else if (menuAction == 9) {
                    int result = HeroPanel.update();
                    if (result == 0) {
                        state = 0;
                    }
                } else if (menuAction == 10) {
                    int result = RecruitPanel.update();
                    if (result == 0 || RecruitPanel.isClosed()) {
                        state = 0;
                        // The list position is read before select(savedIndex) moves it, then
                        // written back and capped at the slot count. For example, index 7 with 5
                        // slots becomes 5.
                        if (RecruitPanel.selection != 0) {
                            InputHandler.clearInput();
                            int index = ScrollList.getCurrentIndex(RecruitPanel.listId);
                            RecruitPanel.select(RecruitPanel.savedIndex);
                            RecruitPanel.currentIndex = index;
                            if (ScrollList.getSlotCount(RecruitPanel.listId) < index) {
                                ScrollList.setCurrentIndex(RecruitPanel.listId, ScrollList.getSlotCount(RecruitPanel.listId));
                            } else {
                                ScrollList.setCurrentIndex(RecruitPanel.listId, index);
                            }
                        }
                    }
                } else if (menuAction == 5) {
                } else if (menuAction == 6) {
                    int result = MainScreen.updateMenu();
                    if (result == -1) {
                        state = 0;
                    }
                } else if (menuAction == 8) {
                    int result = CityPanel.updateBuilding();
                    if (result == 0) {
                        state = 0;
                    }
                } else if (menuAction == 12) {
                    // This branch does not itself set state back to 0.
                    MessageCenter.update();
                } else if (menuAction == 11) {
                    // Leaves overlay 11 once FiefEvents reports state -1.
                    if (FiefEvents.getState() == -1) {
                        state = 0;
                    }
                }
            } else if (state == 20) {
                // Popup result -1 returns to map mode.
                int result = Popup.update();
                if (result == -1) {
                    state = 0;
                }
            } else {
                // Map mode: FiefEvents runs every frame. Input is read only when the conditions
                // below let it through.
                FiefEvents.update();

                // While the map is being dragged, only handleDrag runs, so the toolbar, notice and
                // buttons ignore input. The frame a tap (no drag) is released in reads them too.
                if (!scrolled || (InputHandler.getPointerX() == -1 && touchStartTime == -1)) {
                    // Toolbar, notice and buttons take input only while GuideLayer reports step 0.
                    if (GuideLayer.getStep() == 0) {
                        if (MessageCenter.getNoticeId() != -1) {
                            int result = MainScreen.updateNotice();
                            if (result == 1) {
                                MessageCenter.setState((byte) 4);
                                MessageCenter.request();
                                DialogManager.showMessage("获取信息");
                            }
                        }

                        // In MainScreen mode 1 none of the controls below run, including
                        // handleDrag, so the map layer is not rebuilt.
                        if (MainScreen.getMode() != 1) {
                            MainScreen.updateBar();
                            MainScreen.updateButtons();

                            // A pending FiefEvents state opens overlay 11. handleMenuAction clears
                            // input as part of that.
                            if (FiefEvents.getState() >= 0) {
                                handleMenuAction(11);
                            }

                            // Ids of 100 and above are toolbar buttons. Subtracting 100 maps 0 to
                            // 4 onto actions 1 to 5; for example, 102 becomes action 3.
                            int actionId = MainScreen.getPressed();
                            if (actionId >= 100) {
                                actionId = actionId - 100;
                                if (actionId == 0) {
                                    handleMenuAction(1);
                                } else if (actionId == 1) {
                                    handleMenuAction(2);
                                } else if (actionId == 2) {
                                    handleMenuAction(3);
                                } else if (actionId == 3) {
                                    handleMenuAction(4);
                                } else if (actionId == 4) {
                                    handleMenuAction(5);
                                }
                            }

                            // Both navigation buttons share the y, width and height at indexes 1
                            // to 3 of the array. Index 0 is the first button's x and index 4 the
                            // second's.
                            int[] navButtons = MainScreen.getButtonArea();
                            if (InputHandler.isKeyPressed(131072) ||
                                    InputHandler.isPointerInRect(1, navButtons[0], navButtons[1], navButtons[2], navButtons[3])) {
                                handleMenuAction(6);
                            } else if (InputHandler.isKeyPressed(262144) ||
                                    InputHandler.isPointerInRect(1, navButtons[4], navButtons[1], navButtons[2], navButtons[3])) {
                                // Drops any pending building tap, then starts MapSwitcher mode 2
                                // and shows all building and soldier sprites.
                                selectedIndex = -100;
                                MapSwitcher.open(2);
                                setBuildsVisible(true);

                                for (int i = 0; i < soldierLeftNames.length; i++) {
                                    ImageDrawer.setVisible(soldierLeftNames[i], true);
                                }
                                for (int i = 0; i < soldierRightNames.length; i++) {
                                    ImageDrawer.setVisible(soldierRightNames[i], true);
                                }
                                for (int i = 0; i < soldierHeavyNames.length; i++) {
                                    ImageDrawer.setVisible(soldierHeavyNames[i], true);
                                }
                                InputHandler.clearInput();
                            } else {
                                // handleDrag also rebuilds the map layer, so frames that take a
                                // navigation action skip that rebuild.
                                handleDrag();
                            }
                        }
                    }
                } else {
                    // During a drag handleDrag runs without the guide-step and mode checks above.
                    handleDrag();
                }
            }
        }

        // Guide triggers are tried in order, and the first that returns true ends the frame.
        // Trigger 6 is only tried at levels 5 to 9, and trigger 7 at levels 10 to 15.
        if (GuideTrigger.trigger((byte) 2)) {
            return;
        }
        if (PlayerInfo.getLevel() >= 5 && PlayerInfo.getLevel() < 10) {
            if (GuideTrigger.trigger((byte) 6)) {
                return;
            }
        } else if (PlayerInfo.getLevel() >= 10 && PlayerInfo.getLevel() < 16) {
            if (GuideTrigger.trigger((byte) 7)) {
                return;
            }
        }
    }

    public static void render() {
        // needsRefresh is only true once handleDrag has run, so the first frames after enterMap
        // draw without the back buffer.
        if (needsRefresh) {
            BackBuffer.beginBuffer();
        }

        ImageDrawer.beginDraw("newfiefmap");

        ImageDrawer.drawMap("newfiefmap", TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());

        // Labels and markers are drawn per spot in screen coordinates from toScreen. Slots 10 to
        // 22 read their building from CityData.
        for (int i = 0; i < 23; i++) {
            short[] screenPos = toScreen(buildPositions[i]);

            if (i >= 10) {
                int buildIndex = i - 10;
                int city = CityData.cityIndex(currentMapId);
                int building = CityData.buildingAt(city, buildIndex);
                byte buildType = CityData.buildingType(city, building);

                // A negative type means the slot is empty, so it gets no label or level number.
                if (buildType >= 0) {
                    byte level = CityData.buildingLevel(city, building);

                    // The label (image 0x1d3) sits left of the backing image 0x1d2, and the pair
                    // is centred on the spot horizontally.
                    int frameWidth = ImageDrawer.getWidth(0x1d2, 0);
                    int labelWidth = ImageDrawer.getWidth(0x1d3, 0);
                    int totalWidth = frameWidth + labelWidth;

                    // The icon's backing starts 5 px before the label's right edge and 1 px
                    // higher. For slot 10, with height 78, the label top is 78*2/3 + 20 = 72 px
                    // above the spot.
                    int iconId = CityData.typeIcon(buildType);
                    drawCentered(iconId, screenPos[0] - totalWidth / 2 + labelWidth - 5,
                            screenPos[1] - buildPositions[i][3] * 2 / 3 - 21);

                    int labelX = screenPos[0] - totalWidth / 2;
                    int labelY = screenPos[1] - buildPositions[i][3] * 2 / 3 - 20;
                    ImageDrawer.drawImage(0x1d3, labelX, labelY, 0);

                    // Centres the level digits inside the label using the font-6 width of the
                    // number and the font height.
                    int fontHeight = DialogManager.getFontHeight(6);
                    int textWidth = DialogManager.getNumberWidth(6, level);
                    int panelWidth = ImageDrawer.getWidth(0x1d3, 0);
                    int panelHeight = ImageDrawer.getHeight(0x1d3, 0);

                    DialogManager.drawNumber(6, level, 0xffffffff,
                            labelX + (panelWidth - textWidth) / 2,
                            labelY + (panelHeight - fontHeight) / 2, true);
                }

                // Each slot's marker sprite is repositioned to the current camera and drawn,
                // whatever state it is in.
                String stateSpriteName = "newfief_buildstate" + buildIndex;
                ImageDrawer.setPosition(stateSpriteName, toScreen(buildPositions[buildIndex + 10])[0],
                        toScreen(buildPositions[buildIndex + 10])[1]);
                ImageDrawer.updateSprite(stateSpriteName);
                ImageDrawer.drawSprite(stateSpriteName, 0);

                // Markers 0, 2 and 6, the looping ones from CityData states 2 and 3, also show a
                // progress bar with the remaining seconds.
                if (buildStates != null && (buildStates[buildIndex] == 0 || buildStates[buildIndex] == 2 ||
                        buildStates[buildIndex] == 6)) {
                    int cityForBar = CityData.cityIndex(currentMapId);
                    int buildingForBar = CityData.buildingAt(cityForBar, buildIndex);
                    byte buildTypeForBar = CityData.buildingType(cityForBar, buildingForBar);
                    byte levelForBar = CityData.buildingLevel(cityForBar, buildingForBar);
                    int buildState = CityData.buildingState(cityForBar, buildingForBar);
                    // State 3 measures against the current level's time, and every other state
                    // against the next level's time.
                    int maxValue = CityData.upgradeTime(buildTypeForBar, levelForBar + (buildState == 3 ? 0 : 1));
                    int value = CityData.remainingMillis(cityForBar, buildingForBar) / 1000;
                    int displayValue = value;

                    // In state 3 the full bar is half the upgrade time, and the shown part is
                    // capped at that half. For example, 600 s gives a max of 300, and 120 s left
                    // shows 40.
                    if (buildState == 3) {
                        maxValue /= 2;
                        if (displayValue >= maxValue) {
                            displayValue = maxValue;
                        }
                    }

                    short[] barScreenPos = toScreen(buildPositions[buildIndex + 10]);
                    // State 2 fills with elapsed time: 600 s total with 150 s left gives
                    // (600-150)*100/600 = 75. Other states fill with the remaining time.
                    DialogManager.drawProgressBar(barScreenPos[0] - 40, barScreenPos[1] - 100, 80,
                            buildState == 2 ? (maxValue - displayValue) * 100 / maxValue : displayValue * 100 / maxValue, 3);

                    // The uncapped remaining seconds are centred as if eight digits wide.
                    int digitWidth = DialogManager.getDigitWidth(6);
                    int barWidth = digitWidth * 8;
                    DialogManager.drawValue(value, 6, barScreenPos[0] - barWidth / 2, barScreenPos[1] - 100 + 4);
                }

                // When the marker sprite's status reads 1, the marker goes back to -100 and is
                // hidden, so updateBuildState can pick a new one on a later rebuild.
                if (buildStates != null && ImageDrawer.getStatus(stateSpriteName) == 1) {
                    clearBuildState(buildIndex);
                }
            } else {
                // Fixed buildings only get their icon, half a backing width left of the spot and
                // half the spot height above it.
                int iconId = buildIconIds[i];
                drawCentered(iconId, screenPos[0] - ImageDrawer.getWidth(0x1d2, 0) / 2,
                        screenPos[1] - buildPositions[i][3] / 2);
            }
        }

        // The bird is drawn after all buildings so it passes over them.
        ImageDrawer.drawSprite("newfiefbird", birdIndex);

        // The HUD is hidden while GuideLayer reports status 1.
        if (GuideLayer.getStatus() != 1) {
            MainScreen.drawBackground(1);
            MainScreen.drawBar();
            MainScreen.drawButtons();
            MainScreen.drawInfo();
            FiefEvents.draw();
            MainScreen.drawIcons();
            MainScreen.drawTitle(2998, 3001, true);
            if (MessageCenter.getNoticeId() != -1) {
                MainScreen.drawNotice();
            }
        }

        if (!scrolled) {
            GuideLayer.draw();
        }

        // Overlays are drawn after the HUD. Menu action 11 draws nothing here.
        if (state == 1) {
            if (showEffects) {
                TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            }

            if (menuAction == 1) {
                CityInfoPanel.draw();
            } else if (menuAction == 2) {
                CityPanel.drawCityList();
            } else if (menuAction == 9) {
                HeroPanel.draw();
            } else if (menuAction == 10) {
                RecruitPanel.draw();
            } else if (menuAction == 5) {
            } else if (menuAction == 6) {
                MainScreen.drawMenu();
            } else if (menuAction == 8) {
                CityPanel.drawBuilding();
            } else if (menuAction != 11) {
                if (menuAction == 12) {
                    MessageCenter.draw();
                }
            }
        } else if (state == 20) {
            Popup.draw();
        }

        // The dialog below is drawn outside the buffered part, with its own shade.
        if (needsRefresh) {
            BackBuffer.endBuffer();
        }

        if (DialogManager.isOpen()) {
            TextMetrics.drawShade(0, 30, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
            DialogManager.setShaded(false);
            DialogManager.draw();
        }
    }

    private static void handleDrag() {
        long currentTime = GameStateMachine.getGameTime();
        // scrolled is rebuilt every call, so it only stays true while a scroll actually happens.
        scrolled = false;

        // A held key 4, 8, 1 or 2 records its start on the first frame, then scrolls the camera 20
        // px per call once held more than 100 ms. For example, key 4 held from 0 ms starts
        // lowering camX by 20 after 100 ms.
        if (InputHandler.isKeyHeld(4)) {
            if (touchStartTime == -1) {
                touchStartTime = currentTime;
            } else if (currentTime - touchStartTime > 100) {
                camX -= 20;
                scrolled = true;
            }
        } else if (InputHandler.isKeyHeld(8)) {
            if (touchStartTime == -1) {
                touchStartTime = currentTime;
            } else if (currentTime - touchStartTime > 100) {
                camX += 20;
                scrolled = true;
            }
        } else if (InputHandler.isKeyHeld(1)) {
            if (touchStartTime == -1) {
                touchStartTime = currentTime;
            } else if (currentTime - touchStartTime > 100) {
                camY -= 20;
                scrolled = true;
            }
        } else if (InputHandler.isKeyHeld(2)) {
            if (touchStartTime == -1) {
                touchStartTime = currentTime;
            } else if (currentTime - touchStartTime > 100) {
                camY += 20;
                scrolled = true;
            }
        } else if (InputHandler.isKeyPressed(4)) {
            touchStartTime = -1;
            moveSelectedBuild(0, -1);
        } else if (InputHandler.isKeyPressed(8)) {
            touchStartTime = -1;
            moveSelectedBuild(0, 1);
        } else if (InputHandler.isKeyPressed(1)) {
            touchStartTime = -1;
            moveSelectedBuild(-1, 0);
        } else if (InputHandler.isKeyPressed(2)) {
            touchStartTime = -1;
            moveSelectedBuild(1, 0);
        } else if (InputHandler.isKeyPressed(65536)) {
            handleMenuAction(7);
        } else {
            int touchX = InputHandler.getPointerX();
            int touchY = InputHandler.getPointerY();

            // While isPointerInRect in mode 8 reports the pointer anywhere on screen, this counts
            // as a drag phase and marks scrolled, so updateFrame routes here directly next frame.
            if (InputHandler.isPointerInRect(8, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight())) {
                scrolled = true;

                // First contact: stores the anchor and hit-tests the spots in index order. Where
                // diamonds overlap, the lower index wins because the loop breaks.
                if (lastTouchX == -1 && lastTouchY == -1) {
                    lastTouchX = touchX;
                    lastTouchY = touchY;

                    for (int i = 0; i < buildPositions.length; i++) {
                        if (isInsideDiamond(touchX, touchY,
                                toScreen(buildPositions[i])[0], toScreen(buildPositions[i])[1],
                                buildPositions[i][2], buildPositions[i][3])) {
                            selectedBuild = (byte) i;
                            selectedIndex = (byte) (-(i + 1));
                            break;
                        }
                    }
                } else {
                    // The drag timer only starts once the pointer has moved on both axes since the
                    // last frame.
                    if (lastTouchX != -1 && lastTouchY != -1 &&
                            lastTouchX != touchX && lastTouchY != touchY && touchStartTime == -1) {
                        touchStartTime = currentTime;
                    }

                    // A drag of at least 200 ms, or 50 ms when the OS name is "PC", turns the
                    // press into a scroll and cancels the tap.
                    int tolerance = 200;
                    if (Platform.getOsName().equals("PC")) {
                        tolerance = 50;
                    }

                    // a drag held long enough cancels the pending building tap
                    if (touchStartTime != -1 && GameStateMachine.getGameTime() - touchStartTime >= tolerance) {
                        selectedIndex = -100;
                    }

                    // The camera moves opposite to the pointer, so the map follows it: dragging 30
                    // px toward larger x lowers camX by 30.
                    camX += lastTouchX - touchX;
                    camY += lastTouchY - touchY;
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }
            } else {
                // Without the drag phase the drag state is cleared, and the -1 values re-arm the
                // first-contact branch.
                lastTouchX = -1;
                lastTouchY = -1;
                touchStartTime = -1;

                // A pointer position reported outside the drag phase is hit-tested as a tap.
                if (touchX != -1 && touchY != -1) {
                    for (int i = 0; i < buildPositions.length; i++) {
                        if (isInsideDiamond(touchX, touchY,
                                toScreen(buildPositions[i])[0], toScreen(buildPositions[i])[1],
                                buildPositions[i][2], buildPositions[i][3])) {
                            selectedBuild = (byte) i;
                            selectedIndex = (byte) (-(i + 1));
                            break;
                        }
                    }
                }
            }

            // Taps resolve over two calls with the pointer released: first the pending -(i+1)
            // becomes i, then on the next call i opens building i through handleMenuAction(7).
            if (selectedIndex != -100 && selectedIndex < 0 && touchX == -1 && touchY == -1) {
                selectedIndex = (byte) (-selectedIndex - 1);
            } else if (selectedIndex >= 0 && touchX == -1 && touchY == -1) {
                selectedIndex = -100;
                handleMenuAction(7);
                InputHandler.clearInput();
            }
        }

        // Same clamp as in enterMap, applied after every key or pointer move.
        if (camX < 0) {
            camX = 0;
        } else if (camX > ImageDrawer.getMapWidth("newfiefmap") - TimeUtil.getScreenWidth()) {
            camX = (short) (ImageDrawer.getMapWidth("newfiefmap") - TimeUtil.getScreenWidth());
        }

        if (camY < 0) {
            camY = 0;
        } else if (camY > ImageDrawer.getMapHeight("newfiefmap") - TimeUtil.getScreenHeight()) {
            camY = (short) (ImageDrawer.getMapHeight("newfiefmap") - TimeUtil.getScreenHeight());
        }

        // The layer is rebuilt on every call. Every sprite, including those from updateSoldiers,
        // must be added between beginLayer and endLayer.
        ImageDrawer.setScrollX("newfiefmap", camX);
        ImageDrawer.setScrollY("newfiefmap", camY);
        ImageDrawer.beginLayer("newfiefmap");

        for (int i = 0; i < 23; i++) {
            String spriteName = "newfief_build" + i;
            short[] screenPos = toScreen(buildPositions[i]);

            if (i >= 10) {
                int buildIndex = i - 10;
                int city = CityData.cityIndex(currentMapId);
                int building = CityData.buildingAt(city, buildIndex);

                // For a building whose sprite status is not 2, the sprite's action is set to
                // levelFrame(level) - 1, the same formula setBuildSprite uses, but only when it
                // differs from the current action.
                if (CityData.buildingId(city, building) >= 0 && ImageDrawer.getStatus(spriteName) != 2) {
                    byte level = CityData.buildingLevel(city, building);
                    int targetSpriteState = CityData.levelFrame(level) - 1;
                    int currentSpriteState = ImageDrawer.getAction(spriteName);

                    if (targetSpriteState != currentSpriteState) {
                        ImageDrawer.setAction(spriteName, targetSpriteState, -1);
                    }
                } else if (CityData.buildingId(city, building) >= 0 &&
                        ImageDrawer.getStatus(spriteName) == 2 &&
                        CityData.buildingLevel(city, building) >= 1) {
                    // A sprite with status 2 is recreated through setBuildSprite once the building
                    // has reached level 1. An empty slot's sprite is hidden.
                    setBuildSprite(spriteName, city, building, screenPos[0], screenPos[1]);
                } else {
                    ImageDrawer.setVisible(spriteName, false);
                }

                // Markers are updated for every slot, including empty ones, which may get the
                // one-shot marker 3.
                updateBuildState(buildIndex);
            } else if (i == 9) {
                // Building 9's action follows Records.getId(0): 0 when an id is present, 1 when it
                // is -1. It switches only from the opposite action.
                if (Records.getId(0) != -1 && ImageDrawer.getAction(spriteName) == 1) {
                    ImageDrawer.setAction(spriteName, 0, -1);
                } else if (Records.getId(0) == -1 && ImageDrawer.getAction(spriteName) == 0) {
                    ImageDrawer.setAction(spriteName, 1, -1);
                }
            }

            // Layer sprites are positioned in map coordinates, unlike the screen coordinates
            // render uses for labels.
            ImageDrawer.setPosition(spriteName, buildPositions[i][0], buildPositions[i][1]);
            ImageDrawer.addToLayer("newfiefmap", 0, spriteName, 0);
        }

        // From now on render draws inside the back buffer.
        needsRefresh = true;
        updateSoldiers();

        ImageDrawer.endLayer("newfiefmap");
    }

    // Hit test against the diamond inscribed in the box centred on (cx, cy).
    private static boolean isInsideDiamond(int px, int py, int cx, int cy, int width, int height) {
        // Half sizes of the box. For example, width 156 and height 78 give 78 and 39.
        int radiusX = width / 2;
        int radiusY = height / 2;
        int dx = MathUtil.abs(px - cx);
        int dy = MathUtil.abs(py - cy);

        // Points on or beyond the box edge are outside.
        if (dx >= radiusX || dy >= radiusY) {
            return false;
        }

        // The allowed dy shrinks linearly toward the corners. With rx 78, ry 39 and dx 39, the
        // threshold is 39*39/78 = 19, so dy 19 hits and dy 20 misses.
        int threshold = (radiusX - dx) * radiusY / radiusX;
        return threshold >= dy;
    }

    /**
     * rowStep steps between rows of buildGroups and columnStep steps within a row, each clamped at
     * the ends. The within-row step is applied first. selectedBuild must be listed in buildGroups.
     */
    private static void moveSelectedBuild(int rowStep, int columnStep) {
        int groupIndex = -1;
        int buildIndex = -1;

        // Finds the row and column of selectedBuild. The outer loop stops once the row is found.
        for (int i = 0; i < buildGroups.length && groupIndex == -1; i++) {
            for (int j = 0; j < buildGroups[i].length; j++) {
                if (buildGroups[i][j] == selectedBuild) {
                    groupIndex = i;
                    buildIndex = j;
                    break;
                }
            }
        }

        // Column steps clamp within the current row. For example, index 5 of row 2 stepping +1
        // stays at 5.
        if (columnStep != 0) {
            buildIndex += columnStep;
            if (buildIndex < 0) {
                buildIndex = 0;
            } else if (buildIndex >= buildGroups[groupIndex].length) {
                buildIndex = buildGroups[groupIndex].length - 1;
            }
        }

        // Row steps clamp at the first and last row. The special cases below pick a column that
        // keeps the move near the same spot.
        if (rowStep != 0) {
            groupIndex += rowStep;
            if (groupIndex < 0) {
                groupIndex = 0;
            } else if (groupIndex >= buildGroups.length) {
                groupIndex = buildGroups.length - 1;
            } else if (groupIndex == buildGroups.length - 1) {
                // The last row holds only building 9, so its column is always 0.
                buildIndex = 0;
            } else if (groupIndex == buildGroups.length - 2 && rowStep == -1) {
                // Moving up into the second-to-last row lands on its last entry.
                buildIndex = buildGroups[groupIndex].length - 1;
            } else if (groupIndex == 1 && rowStep == 1) {
                // Row 0 to row 1 maps column 1 to 2 and column 2 to the last. For example,
                // building 5 (row 0, column 2) moves down to buildGroups[1][4] = 6.
                if (buildIndex == 1) {
                    buildIndex = 2;
                } else if (buildIndex == 2) {
                    buildIndex = buildGroups[groupIndex].length - 1;
                }
            } else if (groupIndex == 0) {
                // Row 1 to row 0 is the reverse: columns 0 and 1 give 0, the last gives 2 and the
                // rest give 1. So 6 moves back up to 5, and 10 moves up to 3.
                if (buildIndex <= 1) {
                    buildIndex = 0;
                } else if (buildIndex == buildGroups[1].length - 1) {
                    buildIndex = 2;
                } else {
                    buildIndex = 1;
                }
            } else if (buildGroups[groupIndex].length <= buildIndex) {
                // Otherwise the column is capped to the new row's length. For example, column 5 of
                // row 2 moving to row 3 becomes 3.
                buildIndex = buildGroups[groupIndex].length - 1;
            }
        }

        // The selection changes only when getRectOverlap does not return 1 for the target's screen
        // point against the screen rectangle.
        if (TimeUtil.getRectOverlap(0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight(),
                toScreen(buildPositions[buildGroups[groupIndex][buildIndex]])[0],
                toScreen(buildPositions[buildGroups[groupIndex][buildIndex]])[1], 1, 1) != 1) {
            selectedBuild = buildGroups[groupIndex][buildIndex];
        }
    }

    private static short[] toScreen(short[] worldPos) {
        // A new array is returned on every call, and the difference is cast to short. For example,
        // (710, 185) with a camera at (425, 156) gives (285, 29).
        short[] screenPos = new short[2];
        screenPos[0] = (short) (worldPos[0] - camX);
        screenPos[1] = (short) (worldPos[1] - camY);
        return screenPos;
    }

    private static void setBuildSprite(String spriteName, int city, int buildIndex, int x, int y) {
        byte buildType = CityData.buildingType(city, buildIndex);
        byte level = CityData.buildingLevel(city, buildIndex);

        // Types without an entry in typeIndex, including negative ones, use entry 0.
        short spriteId = typeSpriteIds[0];

        for (int i = 0; i < typeIndex.length; i++) {
            if (typeIndex[i] == buildType) {
                spriteId = typeSpriteIds[i];
                break;
            }
        }

        // The sprite is created at the given position and bound to the type's image.
        int createResult = ImageDrawer.createSprite(spriteName, spriteId, x, y, true);
        ImageDrawer.bindImage(spriteName, spriteId);

        // The level frame picks the action, matching what handleDrag later compares against.
        int levelIndex = CityData.levelFrame(level) - 1;

        if (createResult == 0) {
            ImageDrawer.setAction(spriteName, levelIndex, -1);
        } else if (createResult == 1) {
            TimeUtil.log("");
        } else if (createResult == 2) {
            ImageDrawer.setAction(spriteName, levelIndex, -1);
        }
    }

    private static void drawCentered(int iconId, int x, int y) {
        // The backing image 0x1d2 is drawn with its top-left at (x, y), and the icon is centred
        // inside it. For example, a 40x40 backing and a 30x24 icon give an offset of (5, 8).
        ImageDrawer.drawImage(0x1d2, x, y, 0);
        int blueWidth = ImageDrawer.getWidth(0x1d2, 0);
        int blueHeight = ImageDrawer.getHeight(0x1d2, 0);
        int iconWidth = ImageDrawer.getWidth(iconId, 0);
        int iconHeight = ImageDrawer.getHeight(iconId, 0);

        ImageDrawer.drawImage(iconId, x + (blueWidth - iconWidth) / 2,
                y + (blueHeight - iconHeight) / 2, 0);
    }

    /**
     * Also clears every marker and sets buildStates to null, whether the sprites are being shown
     * or hidden.
     */
    private static void setBuildsVisible(boolean visible) {
        for (int i = 0; i < 23; i++) {
            String spriteName = "newfief_build" + i;
            ImageDrawer.setVisible(spriteName, visible);
        }
        clearAllBuildStates();
    }

    /**
     * Picks the marker for one slot from CityData and restarts the marker sprite when it changes.
     * spriteStateChange stays -100 when nothing changed, -1 passes a looping action, and 0 passes
     * a one-shot.
     */
    private static void updateBuildState(int buildIndex) {
        int city = CityData.cityIndex(currentMapId);
        int building = CityData.buildingAt(city, buildIndex);

        // Lazily allocates the arrays with one entry per slot 0 to 12. Every marker starts as
        // -100.
        if (buildStates == null) {
            buildStates = new byte[13];
            lastBuildLevels = new byte[13];

            for (int i = 0; i < buildStates.length; i++) {
                buildStates[i] = -100;
                // Every entry is seeded with the level of the building this call is looking at.
                lastBuildLevels[i] = CityData.buildingLevel(city, building);
            }
        }

        // Any assignment of 0 or -1 below goes with setting buildStates to a value from 0 to 8, so
        // the lookup in stateSpriteIds stays in range.
        int spriteStateChange = -100;

        if (CityData.buildingId(city, building) >= 0) {
            int buildState = CityData.buildingState(city, building);
            byte currentLevel = CityData.buildingLevel(city, building);

            // A slot with a building but no marker moves to -1, which lets the idle branch below
            // choose one.
            if (buildStates[buildIndex] == -100) {
                buildStates[buildIndex] = -1;
            }

            // CityData state 1: the marker reacts to what the previous state was and whether the
            // level changed since the last call.
            if (buildState == 1) {
                // The marker was 0 or 6 and the level has changed: one-shot marker 1, and
                // CityPanel is refreshed.
                if ((buildStates[buildIndex] == 0 || buildStates[buildIndex] == 6) &&
                        lastBuildLevels[buildIndex] != currentLevel) {
                    buildStates[buildIndex] = 1;
                    spriteStateChange = 0;
                    CityPanel.refresh(0, currentMapId);
                } else if (buildStates[buildIndex] == 2 && lastBuildLevels[buildIndex] != currentLevel) {
                    buildStates[buildIndex] = 3;
                    spriteStateChange = 0;
                } else if (buildStates[buildIndex] == 4) {
                    // Marker 4 lasts only while the building id is harvestable, and marker 5 only
                    // while CityData has a target.
                    boolean isHarvest = CityData.isHarvestable(CityData.buildingId(city, building));
                    if (!isHarvest) {
                        clearBuildState(buildIndex);
                    }
                } else if (buildStates[buildIndex] == 5) {
                    Object targetBuild = CityData.getTarget(city, building);
                    if (targetBuild == null) {
                        clearBuildState(buildIndex);
                    }
                } else if (buildStates[buildIndex] == -1) {
                    // From idle, a target takes precedence over harvestable. Both choices loop.
                    Object targetBuild = CityData.getTarget(city, building);
                    boolean isHarvest = CityData.isHarvestable(CityData.buildingId(city, building));

                    if (targetBuild != null) {
                        buildStates[buildIndex] = 5;
                        spriteStateChange = -1;
                    } else if (isHarvest) {
                        buildStates[buildIndex] = 4;
                        spriteStateChange = -1;
                    }
                } else if ((buildStates[buildIndex] == 0 || buildStates[buildIndex] == 6 ||
                        buildStates[buildIndex] == 2) && lastBuildLevels[buildIndex] == currentLevel) {
                    // Markers 0, 6 or 2 with the level unchanged end with the one-shot marker 8.
                    buildStates[buildIndex] = 8;
                    spriteStateChange = 0;
                }
            } else if (buildState == 2) {
                // CityData state 2 loops marker 6 at level 0 and marker 0 otherwise, switching
                // only on change.
                if (CityData.buildingLevel(city, building) == 0) {
                    if (buildStates[buildIndex] != 6) {
                        buildStates[buildIndex] = 6;
                        spriteStateChange = -1;
                    }
                } else {
                    if (buildStates[buildIndex] != 0) {
                        buildStates[buildIndex] = 0;
                        spriteStateChange = -1;
                    }
                }
            } else if (buildState == 3) {
                // CityData state 3 loops marker 2.
                if (buildStates[buildIndex] != 2) {
                    buildStates[buildIndex] = 2;
                    spriteStateChange = -1;
                }
            }

            lastBuildLevels[buildIndex] = currentLevel;
        } else {
            // A slot whose building is gone plays the one-shot marker 3 once. A marker that is
            // already -100 is left alone.
            if (buildStates[buildIndex] >= -1 && buildStates[buildIndex] != 3) {
                spriteStateChange = 0;
                buildStates[buildIndex] = 3;
            }
            lastBuildLevels[buildIndex] = 0;
        }

        // On a change the old marker is hidden and a new sprite is created at the slot's screen
        // position, looping for -1 and one-shot for 0.
        if (spriteStateChange >= -1) {
            ImageDrawer.setVisible("newfief_buildstate" + buildIndex, false);
            ImageDrawer.createSprite("newfief_buildstate" + buildIndex, stateSpriteIds[buildStates[buildIndex]],
                    toScreen(buildPositions[buildIndex + 10])[0],
                    toScreen(buildPositions[buildIndex + 10])[1]);
            ImageDrawer.setAction("newfief_buildstate" + buildIndex, 0, spriteStateChange);
        }
    }

    private static void clearBuildState(int buildIndex) {
        // -100 makes the next updateBuildState treat the slot as new and pick a marker again.
        buildStates[buildIndex] = -100;
        ImageDrawer.setVisible("newfief_buildstate" + buildIndex, false);
    }

    private static void clearAllBuildStates() {
        // Hides markers for indices 0 to 22. Setting the array to null makes updateBuildState
        // reallocate and reseed it.
        for (int i = 0; i < 23; i++) {
            ImageDrawer.setVisible("newfief_buildstate" + i, false);
        }
        buildStates = null;
    }

    private static void initSprites() {
        // The bird always restarts on path 0, at its start point in screen coordinates.
        birdIndex = 0;
        ImageDrawer.createSprite("newfiefbird", 5135,
                birdPaths[birdIndex][0] - camX,
                birdPaths[birdIndex][1] - camY, true);
        ImageDrawer.setAction("newfiefbird", 0, -1);

        birdPos = new short[]{birdPaths[birdIndex][0], birdPaths[birdIndex][1]};

        patrolDirs[0] = 0;
        patrolDirs[1] = 1;
        // Fresh arrays undo the in-place end swaps of patrol 1, so each entry starts both patrols
        // from their original ends.
        patrolPaths = new short[][]{{233, 717, 748, 428}, {144, 564, 526, 765}};

        for (int i = 0; i < patrolNames.length; i++) {
            ImageDrawer.createSprite(patrolNames[i], 5820, patrolPaths[i][0], patrolPaths[i][1]);
            ImageDrawer.setAction(patrolNames[i], patrolDirs[i], -1);
        }

        patrolTicks = new int[]{0, 0};

        for (int i = 0; i < soldierNames.length; i++) {
            ImageDrawer.createSprite(soldierNames[i], 5614, soldierPos[i][0], soldierPos[i][1]);
            ImageDrawer.setAction(soldierNames[i], 0, -1);

            // Each plain soldier starts on a random frame of its action.
            int frame = MathUtil.randomInt(ImageDrawer.getFrameCount(soldierNames[i]));
            ImageDrawer.setFrame(soldierNames[i], 0, frame, true);
        }

        for (int i = 0; i < soldierLeftNames.length; i++) {
            // Formation layout: for example, member 5 (i%4 = 1, i/4 = 1) of the left group sits at
            // (762 - 23 + 20, 737 + 15 + 10) = (759, 762).
            int spriteX = soldierLeftBase[0] - 23 * (i % 4) + 20 * (i / 4);
            int spriteY = soldierLeftBase[1] + 15 * (i % 4) + 10 * (i / 4);

            ImageDrawer.createSprite(soldierLeftNames[i], 6248, spriteX, spriteY);
            ImageDrawer.setAction(soldierLeftNames[i], 0, -1);
            ImageDrawer.setFrame(soldierLeftNames[i], 0, 0, true);
        }

        for (int i = 0; i < soldierRightNames.length; i++) {
            int spriteX = soldierRightBase[0] - 23 * (i % 4) + 20 * (i / 4);
            int spriteY = soldierRightBase[1] + 15 * (i % 4) + 10 * (i / 4);

            ImageDrawer.createSprite(soldierRightNames[i], 6249, spriteX, spriteY);
            ImageDrawer.setAction(soldierRightNames[i], 0, -1);
            ImageDrawer.setFrame(soldierRightNames[i], 0, 0, true);
        }

        for (int i = 0; i < soldierHeavyNames.length; i++) {
            ImageDrawer.createSprite(soldierHeavyNames[i], 6250, soldierHeavyPos[i][0], soldierHeavyPos[i][1]);
            ImageDrawer.setAction(soldierHeavyNames[i], 0, -1);
            ImageDrawer.setFrame(soldierHeavyNames[i], 0, 0, true);
        }

        // The first drill comes 10 000 ms after entering.
        lastSoldierTick = GameStateMachine.getGameTime();
    }

    private static void updateSoldiers() {
        // One step per layer rebuild. Once the bird leaves the map on any side, it switches to the
        // other path's start.
        birdPos[0] += birdDirs[birdIndex][0];
        birdPos[1] += birdDirs[birdIndex][1];

        if (birdPos[0] >= ImageDrawer.getMapWidth("newfiefmap") || birdPos[0] < 0 ||
                birdPos[1] >= ImageDrawer.getMapHeight("newfiefmap") || birdPos[1] < 0) {
            birdIndex = (byte) (birdIndex == 0 ? 1 : 0);
            birdPos = new short[]{birdPaths[birdIndex][0], birdPaths[birdIndex][1]};
        }

        // The bird is positioned in screen coordinates and drawn by render, not added to the
        // layer.
        ImageDrawer.setPosition("newfiefbird", birdPos[0] - camX, birdPos[1] - camY);
        ImageDrawer.updateSprite("newfiefbird");

        // At most one patrol tick per call, and only after 30 ms of game time.
        if (GameStateMachine.getGameTime() - lastPatrolTick >= 30) {
            lastPatrolTick = GameStateMachine.getGameTime();
            patrolTicks[0]++;
            patrolTicks[1]++;
        }

        // While a leg runs, the patrol is interpolated linearly. For example, patrol 0 at tick
        // 1000 is at (233 + 515*1000/2000, 717 - 289*1000/2000) = (490, 573).
        for (int i = 0; i < patrolNames.length; i++) {
            if (patrolTicks[i] < patrolDurations[i]) {
                int patrolX = patrolPaths[i][0] +
                        (patrolPaths[i][2] - patrolPaths[i][0]) * patrolTicks[i] / patrolDurations[i];
                int patrolY = patrolPaths[i][1] +
                        (patrolPaths[i][3] - patrolPaths[i][1]) * patrolTicks[i] / patrolDurations[i];

                ImageDrawer.setPosition(patrolNames[i], patrolX, patrolY);
                ImageDrawer.addToLayer("newfiefmap", 0, patrolNames[i], 0);
            } else if (patrolTicks[i] == patrolDurations[i]) {
                // At the leg's end patrol 1 restarts at once with its ends swapped and its action
                // toggled. Patrol 0 only gets its action set.
                if (i == 1) {
                    patrolTicks[i] = 0;
                    ImageDrawer.addToLayer("newfiefmap", 0, patrolNames[i], 0);
                    short[] swapPath = new short[]{
                            patrolPaths[i][2],
                            patrolPaths[i][3],
                            patrolPaths[i][0],
                            patrolPaths[i][1]
                    };
                    patrolPaths[i] = swapPath;
                    patrolDirs[i] = (byte) (patrolDirs[i] == 1 ? 2 : 1);
                }
                ImageDrawer.setAction(patrolNames[i], patrolDirs[i], -1);
            } else if (patrolTicks[i] >= patrolDurations[i] + 500) {
                // Patrol 0 is not drawn from tick 2001 to 2499, then restarts from its start at
                // 2500.
                patrolTicks[i] = 0;
            }
        }

        // The crowd size follows the total of the city's resource amounts over its resource types.
        int city = CityData.cityIndex(currentMapId);
        int totalResource = 0;
        for (int i = 0; i < CityData.resourceTypes()[city].length; i++) {
            totalResource += CityData.resourceAmount(city, CityData.resourceTypes()[city][i]);
        }

        // Bands: 0 or less, 1 to 99, 100 to 999, 1000 to 9999, and more, giving levels 0 to 4.
        int resourceLevel = 0;
        if (totalResource <= 0) {
            resourceLevel = 0;
        } else if (totalResource > 0 && totalResource < 100) {
            resourceLevel = 1;
        } else if (totalResource >= 100 && totalResource < 1000) {
            resourceLevel = 2;
        } else if (totalResource >= 1000 && totalResource < 10000) {
            resourceLevel = 3;
        } else {
            resourceLevel = 4;
        }

        // Rows are heavy, left, right and plain soldier counts per level. For example, a total of
        // 500 is level 2: 2 heavy, 8 left, 8 right and 4 plain.
        short[][] soldierCounts = {
                {0, 1, 2, 3, 5},
                {0, 4, 8, 12, 16},
                {0, 4, 8, 12, 16},
                {0, 2, 4, 6, 6}
        };

        for (int i = 0; i < soldierNames.length; i++) {
            if (i >= soldierCounts[3][resourceLevel]) {
                continue;
            }
            ImageDrawer.addToLayer("newfiefmap", 0, soldierNames[i], 0);
        }

        boolean refreshState = false;

        // Every 10 000 ms the shown formation members start action 1 with argument 3. When a
        // member's status reads 1 it returns to looping action 0.
        if (GameStateMachine.getGameTime() - lastSoldierTick >= 10000) {
            refreshState = true;
            lastSoldierTick = GameStateMachine.getGameTime();
        }

        for (int i = 0; i < soldierLeftNames.length; i++) {
            if (i >= soldierCounts[1][resourceLevel]) {
                continue;
            }

            if (refreshState) {
                ImageDrawer.setAction(soldierLeftNames[i], 1, 3);
            } else if (ImageDrawer.getStatus(soldierLeftNames[i]) == 1) {
                ImageDrawer.setAction(soldierLeftNames[i], 0, -1);
            }
            ImageDrawer.addToLayer("newfiefmap", 0, soldierLeftNames[i], 0);
        }

        for (int i = 0; i < soldierRightNames.length; i++) {
            if (i >= soldierCounts[2][resourceLevel]) {
                continue;
            }

            if (refreshState) {
                ImageDrawer.setAction(soldierRightNames[i], 1, 3);
            } else if (ImageDrawer.getStatus(soldierRightNames[i]) == 1) {
                ImageDrawer.setAction(soldierRightNames[i], 0, -1);
            }
            ImageDrawer.addToLayer("newfiefmap", 0, soldierRightNames[i], 0);
        }

        for (int i = 0; i < soldierHeavyNames.length; i++) {
            if (i >= soldierCounts[0][resourceLevel]) {
                continue;
            }

            // Heavy soldiers never drill, and only return to action 0 when their status reads 1.
            if (ImageDrawer.getStatus(soldierHeavyNames[i]) == 1) {
                ImageDrawer.setAction(soldierHeavyNames[i], 0, -1);
            }
            ImageDrawer.addToLayer("newfiefmap", 0, soldierHeavyNames[i], 0);
        }
    }

    public static void handleMenuAction(int action) {
        // Every action shades behind its overlay, clears input and cancels any pending tap.
        showEffects = true;
        InputHandler.clearInput();
        selectedIndex = -100;

        // Actions 1, 3, 4 and 5 save the current game state and switch it to a panel's own state.
        // state here stays as it was.
        if (action == 1) {
            GameStateMachine.setSavedState(GameStateMachine.getState());
            GameStateMachine.setState(15);
            CityInfoPanel.open(currentMapId);
            return;
        } else if (action == 2) {
            CityPanel.openCityList(0, 0);
            menuAction = (byte) action;
            state = 1;
            return;
        } else if (action == 3) {
            GameStateMachine.setSavedState(GameStateMachine.getState());
            GameStateMachine.setState(8);
            Navigator.open();
            return;
        } else if (action == 4) {
            GameStateMachine.setSavedState(GameStateMachine.getState());
            GameStateMachine.setState(42);
            HeroPanel.init();
            HeroPanel.open(3);
            return;
        } else if (action == 5) {
            GameStateMachine.setSavedState(GameStateMachine.getState());
            GameStateMachine.setState(60);
            EventScreen.open(0, 0);
            return;
        } else if (action == 6) {
            menuAction = (byte) action;
            state = 1;
            MainScreen.openMenu();
            showEffects = false;
            return;
        } else if (action == 11) {
            menuAction = (byte) action;
            state = 1;
            showEffects = false;
            return;
        } else if (action == 12) {
            menuAction = (byte) action;
            state = 1;
            showEffects = false;
            return;
        } else if (action == 7) {
            // Slots open the building overlay (menuAction 8) for the building CityData places in
            // that slot.
            if (selectedBuild >= 10) {
                CityPanel.prepareBuilding();
                int buildIndex = selectedBuild - 10;
                int city = CityData.cityIndex(currentMapId);
                int building = CityData.buildingAt(city, buildIndex);
                CityPanel.setBuilding(currentMapId, building);

                GameStateMachine.setSavedState(GameStateMachine.getState());
                menuAction = 8;
                state = 1;
                return;
            }

            // Fixed buildings: building 0 opens the hero overlay in place, and the others from 1
            // on switch the game state, apart from 2.
            if (selectedBuild == 0) {
                HeroPanel.page = 0;
                HeroPanel.setTab(0);
                HeroPanel.load();
                menuAction = 9;
                state = 1;
                return;
            } else if (selectedBuild == 1) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                GameStateMachine.setState(26);
                TrainingPanel.init();
                TrainingPanel.open(0);
                return;
            } else if (selectedBuild == 2) {
                // Building 2 only requests the recruit list and shows a message dialog. It does
                // not change state here.
                RecruitPanel.setMode(0);
                RecruitPanel.request(1);
                DialogManager.showMessage("刷新招募将领..");
                return;
            } else if (selectedBuild == 3) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                CityPanel.reset();
                CityPanel.setCity(currentMapId);
                GameStateMachine.setState(12);
                CityPanel.openTab(2);
                return;
            } else if (selectedBuild == 4) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                GameStateMachine.setState(22);
                MessageCenter.open();
                return;
            } else if (selectedBuild == 5) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                CityPanel.reset();
                CityPanel.setCity(currentMapId);
                GameStateMachine.setState(12);
                CityPanel.openTab(5);
                return;
            } else if (selectedBuild == 6) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                CityPanel.reset();
                CityPanel.setCity(currentMapId);
                GameStateMachine.setState(12);
                CityPanel.openTab(4);
                return;
            } else if (selectedBuild == 7) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                CityPanel.reset();
                CityPanel.setCity(currentMapId);
                GameStateMachine.setState(12);
                CityPanel.openTab(3);
                return;
            } else if (selectedBuild == 8) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                GameStateMachine.setState(24);
                StorePanel.open();
                return;
            } else if (selectedBuild == 9) {
                GameStateMachine.setSavedState(GameStateMachine.getState());
                GameStateMachine.setState(32);
                ExpeditionPanel.open();
                return;
            }
        }
    }
}
