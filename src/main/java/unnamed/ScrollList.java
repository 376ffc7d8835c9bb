/*
 * Keeps up to 50 named scrollable lists in parallel static arrays and turns key and pointer input
 * into selection and scroll changes for them. A list is registered with its geometry, filled with
 * item heights through addSlot or setSlot, then driven each frame by handleNavigation or
 * handleNavigationLegacy. These read InputHandler, move the current index and scroll offset, and
 * report taps and confirms through their return value. Items are stacked top to bottom with a
 * 3-pixel gap, as getSlotOffset computes. Drag and key-repeat state lives in single static fields
 * shared by all lists, so it carries over if more than one list is driven.
 */
package unnamed;

public final class ScrollList {
	/**
	 * List names; a list's position here is its index into the other per-list arrays.
	 */
	private static String[] keys = null;
	/**
	 * For each list a short[6]: 0 x, 1 y, 2 width, 3 visible height, 4 scroll offset in pixels, 5
	 * total content height.
	 */
	private static short[][] entries = null;	
	/**
	 * For each list up to 200 item heights, allocated on the first addSlot; the first 0 ends the
	 * list, so items need positive heights.
	 */
	private static short[][] slotSizes = null;
	/**
	 * Current item index for each list.
	 */
	private static short[] indices = null;
	/**
	 * Item picked on a pointer press that a later release reports as a tap; -1 when none is
	 * pending.
	 */
	private static short selectedItem = -1;
	/**
	 * Pointer Y from the previous drag frame, -1 when no drag is in progress.
	 */
	private static int lastDragY = -1;
	/**
	 * When the current press began; holding for 250 ms or longer cancels the pending tap.
	 */
	private static long pressTime;
	/**
	 * Milliseconds before the next repeated key step; it shrinks while a key is held and is set
	 * back to 400 once no arrow key is held.
	 */
	private static int repeatDelay = 400;
	/**
	 * Time of the last key step; 0 means the next press moves at once.
	 */
	private static long lastActionTime;
	/**
	 * Raw pointer Y of the latest drag frame, passed to the scroll bar drawers.
	 */
	private static int lastPointerY;
	/**
	 * 1 for a content drag, 2 for a scroll bar drag, 3 after a key move; passed to the scroll bar
	 * drawers.
	 */
	private static int direction = 2;
	/**
	 * Y at which the current press started; moving more than 50 away from it cancels the tap.
	 */
	private static int startPosition = -1;
	/**
	 * Set once a drag starts on the scroll bar, so the drag keeps working anywhere below and to
	 * the right of the list until release.
	 */
	private static boolean scrolledFlag;

	/**
	 * Returns 0 when added, 2 when the key is already present and 1 when all 50 places are taken,
	 * after logging. values is copied into a fresh short[6] in entries order, so more than 6
	 * values throws ArrayIndexOutOfBoundsException.
	 */
	public static int register(String key, short[] values) {
		// Storage is created on the first registration and kept from then on, even by clearAll.
		if ((keys == null)) {
			keys = new String[50];
			entries = new short[50][];
			slotSizes = new short[50][];
			indices = new short[50];
		}
		for (int i = 0; (i < keys.length);) {
			if ((((keys[i] == null) ? false : keys[i].equals(key)))) {
				return 2;
			}
			i++;
		}
		for (int i = 0; (i < keys.length); i++) {
			if (keys[i] == null) {
				keys[i] = key;
				entries[i] = new short[6];
				for (int j = 0; (j < values.length); j++) {
					entries[i][j] = values[j];

				}
				return 0;
			}
		}
		TimeUtil.log("\u6dfb\u52a0\u5217\u8868\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");

		return 1;
	}

	/**
	 * Puts a height in the first empty place and recomputes the total as each height plus a
	 * 3-pixel gap: with heights 20 and 30 present, adding 40 gives 23 + 33 + 3 + 40 = 99. Unknown
	 * keys are ignored.
	 */
	public static void addSlot(String key, int value) {
		int idx = 0;
		int totalHeight = 0;
		if ((idx = indexOf(key)) >= 0) {
			if (slotSizes[idx] == null) {
				slotSizes[idx] = new short[200];
			}
			for (int slot = 0; (slot < slotSizes[idx].length); slot++) {
				totalHeight += (slotSizes[idx][slot] + 3);
				if (slotSizes[idx][slot] == 0) {
					slotSizes[idx][slot] = (short) value;
					totalHeight += slotSizes[idx][slot];
					break;
				}
			}
			entries[idx][5] = (short) totalHeight;
		}
	}

	/**
	 * Deletes items from last to first, so each delSlot removes the tail without shifting. Each
	 * removal takes its height plus 3 off the total, and the height array stays allocated.
	 */
	public static void clearSlots(String key) {
		int idx = 0;
		int count = 0;
		if ((((idx = indexOf(key)) >= 0) && (slotSizes[idx] != null))) {
			count = getSlotCount(key);
			int i = count - 1;
			for (; (i >= 0); i--) {
				delSlot(key, i);
			}
		}
	}

	/**
	 * Subtracts the item's height plus 3 from the total, then shifts later heights one place left
	 * and zeroes the last place.
	 */
	private static void delSlot(String key, int slot) {
		int idx = 0;
		if ((((idx = indexOf(key)) >= 0) && (slotSizes[idx] != null))
				&& (slot >= 0) && (slot < slotSizes[idx].length)) {

			entries[idx][5] -= slotSizes[idx][slot] + 3;
			for (int i = 0; (i < slotSizes[idx].length); i++) {
				if (i == slotSizes[idx].length - 1) {
					slotSizes[idx][slotSizes[idx].length - 1] = 0;
				} else if (i >= slot) {
					slotSizes[idx][i] = slotSizes[idx][i + 1];
				}
			}
		}
	}

	/**
	 * Changes one item height, then sums heights plus gaps up to the first 0 and stores that sum
	 * minus the trailing 3: heights 20 and 40 give 23 + 43 - 3 = 63. Non-positive values, negative
	 * slots and lists with no heights are ignored.
	 */
	public static void setSlot(String key, int slot, int value) {
		int idx = 0;
		int totalHeight = 0;
		if ((value <= 0) || (slot < 0)) {
			return;
		} else if ((((idx = indexOf(key)) >= 0) && (slotSizes[idx] != null))) {
			short oldValue = slotSizes[idx][slot];
			slotSizes[idx][slot] = (short) value;
			for (int i = 0; (i < slotSizes[idx].length);) {
				if (slotSizes[idx][i] == 0) {
					// Reaching here means the written slot lies before the first 0. It was either
					// an existing item or the place right after the last one, which this appends.
					// A slot further on meets an earlier 0, and the old value is put back.
					if (slot < i) {

						break;
					}
					slotSizes[idx][slot] = oldValue;
					return;
				}
				totalHeight += (slotSizes[idx][i] + 3);
				i++;
			}
			entries[idx][5] = (short) (totalHeight - 3);
		}
	}

	/**
	 * Accepts an index from 0 to count - 1 and scrolls the least needed to show that item. With
	 * 20-pixel items, a 50-pixel view and offset 0, index 3 spans 69 to 89, so the offset becomes
	 * 89 - 50 = 39; an item above the view is aligned to its top.
	 */
	public static void setCurrentIndex(String key, int index) {
		int idx = 0; 
		int count = 0;
		int viewHeight = 0;
		int scrollOffset = 0; 
		int relativeCoord = 0; 
		if ((((idx = indexOf(key)) >= 0) && (index >= 0))
				&& (index < (count = getSlotCount(key)))) {
			indices[idx] = (short)index;
			viewHeight = entries[idx][3];
			scrollOffset = entries[idx][4];
			relativeCoord = getSlotOffset(key, index);
			if (relativeCoord - scrollOffset < 0) {
				entries[idx][4] = (short) (relativeCoord
						- getSlotOffset(key, 0));
			} else if (relativeCoord + slotSizes[idx][index] - scrollOffset > viewHeight) {
				entries[idx][4] = (short) (relativeCoord + slotSizes[idx][index] - viewHeight);
			}
		}
	}

	/**
	 * Stores the offset as given, without clamping it to the content range.
	 */
	public static void setOffset(String key, int offset) {
		int idx = 0;
		if ((idx = indexOf(key)) >= 0) {
			entries[idx][4] = (short) offset;
		}
	}

	/**
	 * Handles keys and pointer for one list per call. Bit 0x1 of mode enables key navigation,
	 * and bit 0x2 enables pointer handling. Normally returns the current index. Other results: -1
	 * for an unknown key or moving up from the first item, and count for moving down past the
	 * last. A tap released on an item returns -(index + 100), and dialog action 2 returns index +
	 * 10000. With at most 200 items these ranges never overlap.
	 */
	public static int handleNavigation(String key, int mode) {
		// The scroll bar's size comes from one of two images chosen by layout mode; its height
		// sets how pointer moves along the bar map to content offsets.
		int scrollBarHeight = ImageDrawer.getHeight(DialogManager.getLayoutMode() != 2?4460:5716, 0);
		int scrollBarWidth = ImageDrawer.getWidth(DialogManager.getLayoutMode() != 2?4460:5716, 0);
		long currentTime = TimeUtil.currentTime();
		int idx = 0; 
		int currentIdx = 0; 
		int count = 0;  
		int x = 0;  
		int y = 0;  
		int width = 0; 
		int height = 0; 
		int offset = 0; 
		int slotOffset = 0;
		int dialogActionRst = 0; 
		if (((idx = indexOf(key)) >= 0)) {
			currentIdx = indices[idx];
			count = getSlotCount(key);
			x = entries[idx][0];
			// Items are hit-tested 3 pixels below the list's stored y.
			y = entries[idx][1] + 3;
			width = entries[idx][2];
			height = entries[idx][3];
			offset = entries[idx][4];
			int curOffset = 0;
			boolean touchArea = false;
			// A nonzero pending dialog action skips all input handling this call; action 2 is then
			// reported below like the confirm key.
			if ((dialogActionRst = DialogManager.getDialogAction()) == 0) {
				if (((mode & 0x1) == 1)
						&& InputHandler.isKeyPressed(65536)) {

					// The confirm key is treated the same as dialog action 2.
					dialogActionRst = 2;
					repeatDelay = 400;
					InputHandler.clearInput();
				} else if (((mode & 0x1) == 1) && (InputHandler.isKeyPressed(1) || InputHandler
						.isKeyHeld(1))) {
					direction = 3;
					// For key repeat, the first press moves at once and sets 420 - 20 = 400 ms.
					// The next step sets 120 - 20 = 100, and the delay then falls by 20 per step
					// down to 40.
					if (currentTime - lastActionTime < repeatDelay) {
						return indices[idx];
					} else {
						if (lastActionTime == 0L) {
							repeatDelay = 420;
						} else if (repeatDelay == 400) {
							repeatDelay = 120;
						}
						lastActionTime = currentTime;
						if (repeatDelay > 40) {
							repeatDelay -= 20;
						}
					}
					// Up from the first item returns -1 and leaves the index unchanged.
					if (currentIdx <= 0) {
						currentIdx = -1;
						return currentIdx;
					} else {
						curOffset = getSlotOffset(key, currentIdx - 1);
						// Scrolls only when the new item's top is above the view, aligning it to
						// the top.
						if (curOffset - offset < 0) {
							entries[idx][4] = (short) (curOffset - getSlotOffset(
									key, 0));
						}
					}
					indices[idx]--;
					if (InputHandler.isKeyPressed(1)) {
						InputHandler.clearInput();
					}
				} else if (((mode & 0x1) != 1)
						|| (!(InputHandler.isKeyPressed(2)) && !(InputHandler
								.isKeyHeld(2)))) {
					// No arrow key is held, so the repeat state is reset and the next press moves
					// immediately.
					if (((mode & 0x1) == 1)) {
						repeatDelay = 400;
						lastActionTime = 0L;
					}
					if (((mode & 0x2) == 2)) {

						int slotOffsetY = 0; 
						// A pointer X of -1 with a pending selection is reported as a tap further down.
						int pressX = InputHandler.getPointerX();
						// Maps a pointer Y on the scroll bar track to a content offset: with
						// content 300, view 100 and a 20-pixel bar, Y 40 maps to 40 * 200 / 80 =
						// 100.
						int curPressY = InputHandler.getPointerY() * (entries[idx][5] - entries[idx][3])
								/ (entries[idx][3] - scrollBarHeight);
						if (InputHandler.isPointerInRect(8, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight())) {
							short offsetY = entries[idx][1];
							// Inside the list area the pointer Y is used raw, and a drag moves the
							// content. The scroll bar strip is at the right edge, or left of the
							// list in layout mode 2.
							if (!scrolledFlag
									&& InputHandler.isPointerInRect(
											8,
											(	DialogManager.getLayoutMode() != 2 ? 
											(x + 15)  : (x-5)),
											y - 5,
											width - 10,
											height + 10)) {
								curPressY = InputHandler.getPointerY();
								direction = 1;
								touchArea = true;
							} else if ((DialogManager.getLayoutMode()!= 2 ? InputHandler
									.isPointerInRect(
											8,
											entries[idx][0] + entries[idx][2]
													- scrollBarWidth - 5,
											offsetY - 10, scrollBarWidth + 20,
											height + 40) : InputHandler.isPointerInRect(
									8, entries[idx][0] - scrollBarWidth, offsetY - 10,
											scrollBarWidth + 20, height + 40))) {
								
								curPressY = InputHandler.getPointerY() * (entries[idx][5] - entries[idx][3])
										/ (entries[idx][3] - scrollBarHeight);
								direction = 2;
								touchArea = true;
								// Marks a scroll bar drag, so later frames keep scrolling through
								// the next branch even after the pointer leaves the bar.
								scrolledFlag = true;
							} else if (scrolledFlag && InputHandler.isPointerInRect(8, 
												(DialogManager.getLayoutMode() != 2? x-5:(x-scrollBarWidth-5)),
												y - 5, 
												TimeUtil.getScreenWidth(),
												TimeUtil.getScreenHeight())) {
									
								curPressY = InputHandler.getPointerY() * (entries[idx][5] - entries[idx][3]) / (entries[idx][3] - scrollBarHeight);
								direction = 2;
								touchArea = true;
							}
							if (touchArea) {
								// On the first frame of a press, records its start and picks the
								// visible item under a 2 by 2 box at the pointer; any
								// getRectOverlap result other than 1 counts as a hit.
								if ((lastDragY == -1)) {
									lastDragY = curPressY;
									startPosition = curPressY;
									pressTime = currentTime;

									for (int slot = 0; (slot < count); slot++) {
										if (((slotOffsetY - offset < height) && ((slotOffsetY
												+ slotSizes[idx][slot] - offset) > 0))
												&& (TimeUtil
														.getRectOverlap(
																pressX,
																curPressY,
																2,
																2,
																x,
																(y + (slotOffsetY - offset)),
																width,
																slotSizes[idx][slot]) != 1)) {
											startPosition = curPressY;
											selectedItem = (short) slot;
											indices[idx] = (short) slot;
										}
										slotOffsetY += (slotSizes[idx][slot] + 3);
									}
								} else {
									// Later frames scroll by the change since the last frame: a
									// content drag adds it, so dragging up raises the offset, and
									// a scroll bar drag subtracts it. The offset is then clamped
									// to 0 through content minus view.
									curOffset = lastDragY - curPressY;
									lastPointerY = InputHandler.getPointerY();
									if (direction == 1) {
										
										entries[idx][4] += curOffset;
									} else if (direction == 2) {
										
										entries[idx][4] -= curOffset;
									}
									lastDragY = curPressY;
									if (entries[idx][4] > (entries[idx][5] - entries[idx][3])) {
										entries[idx][4] = (short) (entries[idx][5] - entries[idx][3]);
									}
									if (entries[idx][4] < 0) {
										entries[idx][4] = 0;
									}
								}
								// A press held for 250 ms or more is a drag and cannot end as a
								// tap.
								if ((currentTime - pressTime) >= 250L) {

									selectedItem = -1;
								}
							}
							// Moving more than 50 from the start also cancels the tap.
							if (MathUtil.abs(curPressY - startPosition) > 50) {
								selectedItem = -1;
							}
						} else {
							// When the whole-screen check fails, the press is handled as released:
							// the scroll bar drag ends and a pending tap is reported.
							scrolledFlag = false; 
							if ((selectedItem != -1) && (pressX == -1)) {
								DialogManager.onListItemTapped();
								selectedItem = -1;
								lastDragY = -1;
								InputHandler.clearInput();
								currentIdx = indices[idx];
								return -(currentIdx + 100);
							}
							// A release inside the list, left of the scroll bar strip, selects the
							// item under it and scrolls it fully into view, as setCurrentIndex
							// does.
							if (InputHandler.isPointerInRect(1, x, y, width - scrollBarWidth
									- 10, height)) {
								lastDragY = -1;
								for (int slot = 0; (slot < count); slot++) {
									if (((slotOffsetY - offset < height) && ((slotOffsetY
											+ slotSizes[idx][slot] - offset) > 0))
											&& (InputHandler
													.isPointerInRect(
															1,
															x,
															(y + (slotOffsetY - offset)),
															width,
															slotSizes[idx][slot]))) {
										startPosition = curPressY;
										selectedItem = (byte) slot;
										indices[idx] = (short) slot;
										if ((slotOffset = getSlotOffset(key, slot)) - offset < 0) {
											entries[idx][4] = (short) (slotOffset - getSlotOffset(
													key, 0));
										} else if ((slotOffset
												+ slotSizes[idx][slot] - offset) > height) {
											entries[idx][4] = (short) (slotOffset
													+ slotSizes[idx][slot] - height);
										}
									}
									slotOffsetY += (slotSizes[idx][slot] + 3);
								}
							} else {
								lastDragY = -1;
							}
						}
					}
				} else {
					// The down key uses the same repeat scheme, but after the first 400 ms the
					// delay drops to 200 - 20 = 180 and then by 20 per step down to 60.
					direction = 3;
					if (currentTime - lastActionTime < repeatDelay) {
						return indices[idx];
					} else {
						if (lastActionTime == 0L) {
							repeatDelay = 420;
						} else if (repeatDelay == 400) {
							repeatDelay = 200;
						}
						lastActionTime = currentTime;
						if (repeatDelay > 60) {
							repeatDelay -= 20;
						}
					}
					// Down from the last item returns count and leaves the index unchanged;
					// otherwise the view scrolls just enough to show the new item's bottom.
					if (currentIdx >= count - 1) {
						currentIdx = count;
						return currentIdx;
					} else {
						currentIdx += 1;
						if (
								((slotOffset = getSlotOffset(key, currentIdx)) + slotSizes[idx][currentIdx] - offset) > height) {
							entries[idx][4] = (short) (slotOffset + slotSizes[idx][currentIdx] - height);
						}
					}
					indices[idx]++;
					if (InputHandler.isKeyPressed(2)) {
						InputHandler.clearInput();
					}
				}
			}
			// Both the confirm key and dialog action 2 end here, returning the current index plus
			// 10000.
			if ((dialogActionRst == 2)) {
				InputHandler.clearInput();
				currentIdx = indices[idx];
				return (currentIdx + 10000);
			}
			// Any hold of the pointer over the list notifies the dialog, whatever happened above.
			if (InputHandler.isPointerInRect(8, x, y, width, height)) {
				DialogManager.onListTouched();
			}
			currentIdx = indices[idx];
			return currentIdx;
		}
		return -1;
	}


	/**
	 * Follows the same protocol and return values as handleNavigation, with some differences. It
	 * always uses one scroll bar image, the strip is only on the right, and scroll bar drags do
	 * not carry on outside the strip. Key moves leave direction unchanged, and a press outside
	 * both areas clears all input.
	 */
	public static int handleNavigationLegacy(String key, int mode) {
		int scrollBarHeight = ImageDrawer.getHeight(4460, 0);
		int scrollBarWidth = ImageDrawer.getWidth(4460, 0);
		long currentTime = TimeUtil.currentTime();
		int idx = 0; 
		int currentIdx = 0; 
		int count = 0; 
		int x = 0;
		int y = 0; 
		int width = 0; 
		int height = 0; 
		int offset = 0; 
		int slotOffset = 0;
		int dialogActionRst = 0; 
		if ((((idx = indexOf(key)) >= 0))) {
			currentIdx = indices[idx];
			count = getSlotCount(key);
			x = entries[idx][0];
			y = entries[idx][1] + 3;
			width = entries[idx][2];
			height = entries[idx][3];
			offset = entries[idx][4];
			int curOffset = 0; 
			boolean touchArea = false; 
			if ((dialogActionRst = DialogManager.getDialogAction()) == 0) {
				if (((mode & 0x1) == 1)
						&& InputHandler.isKeyPressed(65536)) {
						dialogActionRst = 2;
				    repeatDelay = 400;
				    InputHandler.clearInput();
				}
				else if (((mode & 0x1) == 1) && (InputHandler.isKeyPressed(1) || InputHandler
						.isKeyHeld(1))) {
					if (currentTime - lastActionTime < repeatDelay) {
						return indices[idx];
					} else {
						if (lastActionTime == 0L) {
							repeatDelay = 420;
						} else if (repeatDelay == 400) {
							repeatDelay = 120;
						}
						lastActionTime = currentTime;
						if (repeatDelay > 40) {
							repeatDelay -= 20;
						}
					}

					if (currentIdx <= 0) {
						currentIdx = -1;
						return currentIdx;
					} else {
						curOffset = getSlotOffset(key, currentIdx - 1);
						if ((curOffset - offset < 0)) {
							entries[idx][4] = (short) (curOffset - getSlotOffset(
									key, 0));
						}
					}
					indices[idx]--;
					if (InputHandler.isKeyPressed(1)) {
						InputHandler.clearInput();
					}
				} else if (((mode & 0x1) != 1)
						|| (!(InputHandler.isKeyPressed(2)) && !(InputHandler
								.isKeyHeld(2)))) {
					if (((mode & 0x1) == 1)) {
						repeatDelay = 400;
						lastActionTime = 0L;

					}
					if (((mode & 0x2) == 2)) {
						int slotOffsetY = 0; 
						int pressX;
						int curPressY;
						pressX = InputHandler.getPointerX();
						curPressY = InputHandler.getPointerY() * (entries[idx][5] - entries[idx][3])
								/ (entries[idx][3] - scrollBarHeight);
						if (InputHandler.isPointerInRect(8, 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight())) {
							short offsetY = entries[idx][1];						
							if (InputHandler.isPointerInRect(8, x - 5, y - 5, width - 10, height + 10)) {
								curPressY = InputHandler.getPointerY();
								direction = 1;
								touchArea = true;
							} else if (InputHandler.isPointerInRect(8, entries[idx][0]
									+ entries[idx][2] - scrollBarWidth - 5, offsetY, scrollBarWidth + 10, height + 10)) {
								curPressY = InputHandler.getPointerY() * (entries[idx][5] - entries[idx][3]) / (entries[idx][3] - scrollBarHeight);
								direction = 2;
								touchArea = true;
							}
							
							if (touchArea) {
								if ((lastDragY == -1)) {
									lastDragY = curPressY;
									startPosition = curPressY;
									pressTime = currentTime;
									for (int slot = 0; (slot < count); slot++) {
										if (((slotOffsetY - offset < height) && ((slotOffsetY + slotSizes[idx][slot] - offset) > 0))
												&& (TimeUtil.getRectOverlap(pressX, curPressY, 2, 2, x, (y + (slotOffsetY - offset)), width, slotSizes[idx][slot]) != 1)) {
											startPosition = curPressY;
											selectedItem = (short) slot;
											indices[idx] = (short) slot;
										}
										slotOffsetY += (slotSizes[idx][slot] + 3);
									}
								} else {
									curOffset = lastDragY - curPressY;
									lastPointerY = InputHandler.getPointerY();
									if (direction == 1) {
										entries[idx][4] += curOffset;
									} else if (direction == 2) {
										entries[idx][4] -= curOffset;
									}
									lastDragY = curPressY;
									if (entries[idx][4] > (entries[idx][5] - entries[idx][3])) {
										entries[idx][4] = (short) (entries[idx][5] - entries[idx][3]);
									}
									if (entries[idx][4] < 0) {
										entries[idx][4] = 0;
									}
								}
								if ((currentTime - pressTime) >= 250L) {
									selectedItem = -1;
								}
							} else {
								InputHandler.clearInput();
							}
							if (MathUtil.abs(curPressY - startPosition) > 50) {
								selectedItem = -1; //取消点选
							}
						} else {
							if ((selectedItem != -1) && (pressX == -1)) {
								DialogManager.onListItemTapped();
								selectedItem = -1;
								lastDragY = -1;
								InputHandler.clearInput();
								currentIdx = indices[idx];
								return -(currentIdx + 100);
							}
							if (InputHandler.isPointerInRect(1, x, y, width - scrollBarWidth, height)) {
								lastDragY = -1;
								for (int slot = 0; (slot < count); slot++) {
									if (((slotOffsetY - offset < height) && ((slotOffsetY + slotSizes[idx][slot] - offset) > 0))
											&& (InputHandler.isPointerInRect(1, x, (y + (slotOffsetY - offset)), width, slotSizes[idx][slot]))) {
										startPosition = curPressY;
										selectedItem = (byte) slot;
										indices[idx] = (short) slot;
										if ((slotOffset = getSlotOffset(key, slot)) - offset < 0) {  
											entries[idx][4] = (short) (slotOffset - getSlotOffset(key, 0));
										} else if ((slotOffset + slotSizes[idx][slot] - offset) > height) {
											entries[idx][4] = (short) (slotOffset + slotSizes[idx][slot] - height);
										}
									}
									slotOffsetY += (slotSizes[idx][slot] + 3);
								}
							} else {
								lastDragY = -1;
							}
						}
					}
				} else {
					if (currentTime - lastActionTime < repeatDelay) {
						return indices[idx];
					} else {
						if (lastActionTime == 0L) {
							repeatDelay = 420;	
						} else if (repeatDelay == 400) {
							repeatDelay = 200;
						}
						lastActionTime = currentTime;
						if (repeatDelay > 60) {
							repeatDelay -= 20;
						}
					}
					if (currentIdx >= count - 1) {
						currentIdx = count;
						return currentIdx;
					} else {
						currentIdx += 1;
						if (
								((slotOffset = getSlotOffset(key, currentIdx)) + slotSizes[idx][currentIdx] - offset) > height) {
							entries[idx][4] = (short) (slotOffset + slotSizes[idx][currentIdx] - height);
						}
					}
					indices[idx]++;
					if (InputHandler.isKeyPressed(2)) {
						InputHandler.clearInput();
					}
				}
			}
			if ((dialogActionRst == 2)) {
				InputHandler.clearInput();
				currentIdx = indices[idx];
				return (currentIdx + 10000);
			}
			if (InputHandler.isPointerInRect(8, x, y, width, height)) {
				DialogManager.onListTouched();
			}
			currentIdx = indices[idx];
			return currentIdx;
		}
		return -1;
	}

	/**
	 * Auto-scrolls a list by one pixel per call once interval ms have passed since delay; a delay
	 * of 0 counts as now, so scrolling then happens only when interval is 0 or less. Returns -1
	 * for an unknown key, 2 when scrolling is due but the content fits, 3 on wrapping to the top,
	 * else 0.
	 */
	public static int checkTimeout(String key, long interval, long delay) {
		int idx = 0;  
		int animScroll = 0; 
		int range = 0;
		if (delay == 0L) {
			delay = TimeUtil.currentTime();
		}
		if ((TimeUtil.currentTime() - delay >= interval)) {
			animScroll = 1;
		}
		if ((idx = indexOf(key)) < 0) {
			idx = -1;
			return idx;
		}
		range = entries[idx][5] - entries[idx][3];
		if (animScroll != 0) {
			if (range <= 0) {
				return 2;	
			}
			// Wraps once the offset equals the content height, that is once the last line has
			// scrolled out: with content 120 and view 50 the range is 70, so the offset runs from
			// 0 to 120 before resetting.
			if (entries[idx][4] - entries[idx][3] == range) {
				entries[idx][4] = 0;
				return 3;	
			}
			entries[idx][4]++;
			if (entries[idx][4] - entries[idx][3] > range) {
				entries[idx][4] = 0;
			}
		}
		return 0; 
	}


	/**
	 * Draws only when content exceeds the view, passing the scroll range, offset, last drag
	 * direction and pointer Y with a final flag of 0; drawScrollBarMarked differs only by passing
	 * 1.
	 */
	public static void drawScrollBar(String key, int scrollbarX, int scrollbarY,int scrollbarHeight) {
		int idx = 0; 
		if (((((idx = indexOf(key)) >= 0) ? (entries[idx][3] < entries[idx][5]): false))) {
			DialogManager.drawScrollBar(scrollbarX, scrollbarY, scrollbarHeight,
					entries[idx][5] - entries[idx][3],
					direction,							
					ScrollList.lastPointerY,
					entries[idx][4], 0);
		}
	}

	/**
	 * Uses the simple bar, which takes only the range and offset.
	 */
	public static void drawScrollBarPlain(String key, int scrollbarX, int scrollbarY,int scrollbarHeight) {
		int idx = 0; 
		if (((((idx = indexOf(key)) >= 0) ? (entries[idx][3] < entries[idx][5])
				: false))) {
			DialogManager.drawSimpleScrollBar(scrollbarX, scrollbarY, scrollbarHeight, entries[idx][5]
					- entries[idx][3], entries[idx][4], 1);
		}
	}

	public static void drawScrollBarMarked(String key, int scrollbarX, int scrollbarY,
			int scrollbarHeight) {
		int idx = 0; 
		if (((((idx = indexOf(key)) >= 0) ? (entries[idx][3] < entries[idx][5])
				: false))) {
			DialogManager.drawScrollBar(scrollbarX, scrollbarY, scrollbarHeight, entries[idx][5]
					- entries[idx][3],								
					ScrollList.direction, 
					ScrollList.lastPointerY, entries[idx][4], 1);
		}
	}

	/**
	 * Returns the stored array itself, so writes to it change the list's geometry and scroll
	 * state.
	 */
	public static short[] getEntry(String key) {
		int idx = 0;
		if (((idx = indexOf(key)) >= 0)) {
			return entries[idx];
		}
		return null;
	}

	public static int getCurrentIndex(String key) {
		int idx = 0; 
		if (((idx = indexOf(key)) >= 0)) {
			return indices[idx];
		}
		return -1;
	}

	/**
	 * Frees the place for reuse by register; the shared drag and repeat fields are left unchanged.
	 */
	public static void unregister(String key) {
		int idx = 0;  
		if (((idx = indexOf(key)) >= 0)) {
			keys[idx] = null;
			entries[idx] = null;
			slotSizes[idx] = null;
			indices[idx] = 0;
		}
	}

	/**
	 * Empties every place but keeps the arrays allocated.
	 */
	public static void clearAll() {
		if (keys != null) {

			for (int i = 0; (i < keys.length); i++) {
				keys[i] = null;
				entries[i] = null;
				slotSizes[i] = null;
				indices[i] = 0;
			}
		}
	}

	/**
	 * Sums height plus 3 for each earlier place: heights 20 and 30 give 0, 23 and 56 for slots 0
	 * to 2. Slots past the last item still return a sum, with each empty place counting 3; only a
	 * negative slot, slot 200 or more, or no heights gives -1.
	 */
	public static int getSlotOffset(String key, int slot) {
		int idx = 0; 
		int offset = 0; 
		short[] slots = null; 
		if (((((idx = indexOf(key)) >= 0) ? ((slots = slotSizes[idx]) != null): false))) {
			for (int i = 0; (i < slots.length); i++) {
				if (i == slot) {
					return offset;
				} else {
					offset += (slots[i] + 3);
				}
			}
		}
		return -1;
	}

	/**
	 * Returns 0 for an empty place inside the array, and -1 for an unknown key, no heights or an
	 * index outside 0 to 199.
	 */
	public static int getSlotValue(String key, int slot) {
		int idx = 0; 
		short[] slots = null;
		if ((((((idx = indexOf(key)) >= 0) ? (((slots = slotSizes[idx]) != null) ? (slot < slots.length): false)
				: false) && (slot >= 0)))) {
			return slots[slot];
		}
		return -1;
	}

	/**
	 * Counts heights up to the first 0, or 200 if the array is full.
	 */
	public static int getSlotCount(String key) {
		int idx = 0; 
		int sum = 0; 
		if ((idx = indexOf(key)) < 0) {
			sum = 0;
			return sum;
		}
		if (slotSizes[idx] == null) {
			return sum;
		}
		for (int i = 0; (i < slotSizes[idx].length)
				&& (slotSizes[idx][i] != 0); i++) {
			sum++;
		}
		return sum;
	}

	/**
	 * Linear search by equals; gives -1 before the first register and for a key not registered.
	 */
	private static int indexOf(String key) {
		if (keys != null) {
			for (int i = 0; (i < keys.length); i++) {
				if (((keys[i] != null) ? key.equals(keys[i]) : false)) {
					return i;
				}
			}
		}
		return -1;
	}
}
