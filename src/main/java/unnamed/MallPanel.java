/*
 * Runs a paged shop screen with eight tabbed categories of goods, which the user browses with
 * buttons and a scroll list, plus a second item list that arrives as category 9. enter() lays out
 * every rectangle and registers the tab selector and both scroll lists, so it must run before
 * update() and draw(). Those two are called each frame and branch on the shared phase value.
 * Changing tab or page calls requestGoods(), which sends a request; parseGoods() later stores the
 * reply in per-category arrays and refills the visible list only if that category is still the
 * selected tab. Purchases, message boxes and a server step are handed to other classes, and phase
 * names the one that is active.
 */
package unnamed;

public final class MallPanel {
   /**
    * Rectangles here are {x, y, width, height}. frameRect spans the full screen height and at
    * least 240 pixels of width, centred horizontally.
    */
   private static short[] frameRect;
   /**
    * innerRect is paddedRect minus the tab strip and 5-pixel margins; its top is where the account
    * header begins.
    */
   private static short[] innerRect;
   /**
    * paddedRect sits inside frameRect, one font line plus 10 pixels down. Its x, y and width
    * anchor the tab selector, the lists and the bottom button row.
    */
   private static short[] paddedRect;
   /**
    * Apart from dialog handling, update and draw do nothing unless this is 1, and only enter()
    * sets it.
    */
   private static byte panelState;
   /**
    * When set, draw() copies the back buffer over the whole screen each frame, and it clears the
    * flag only once phase is back at 2.
    */
   private static boolean redrawPending = false;
   /**
    * Selects the active step: 2 browsing, 4 purchase dialog, 20 and 22 message box, 24 server
    * handler, 25 item list, 26 purchase from that list. Phases 6 to 16 do nothing in update or
    * draw.
    */
   private static byte phase;
   private static int screenWidth = TimeUtil.getScreenWidth();
   private static int screenHeight = TimeUtil.getScreenHeight();
   /**
    * Scale factor for button widths from a 240-pixel base. A 240-wide screen gives 5 and a
    * 480-wide one gives 10, so buttons are 50 and 60 pixels wide.
    */
   private static int unitSize = 5 * screenWidth / 240;
   private static String panelKey = "MallPanel";
   /**
    * Focused control while browsing: 0 home button, 1 list, 2 previous page, 3 next page, 5 back.
    * drawCategory highlights the button it names, and update acts on it when a confirm arrives.
    */
   private static int selectedIndex;
   /**
    * Tab index last acted on. Setting it to -1 makes the next update treat whatever tab is
    * selected as new and load it.
    */
   private static int lastButton;
   private static int headerHeight;
   private static int[] homeRect;
   private static int[] backRect;
   private static int[] prevRect;
   private static int[] nextRect;
   private static int[] countRect;
   private static String listKey = "malllist";
   private static int itemHeight;
   /**
    * Row of the goods list that drawCategory highlights, taken from handleNavigation once its
    * encoding is removed.
    */
   private static int cursorIndex;
   /**
    * One-based page asked for while browsing; it is reloaded from pageMeta before each page step.
    */
   private static int currentPage;
   /**
    * Item counts from the last reply for each category; fillCategoryN uses them to size the list.
    */
   private static int category1Count;
   private static int category2Count;
   private static int category3Count;
   private static int category4Count;
   private static int category5Count;
   private static int category6Count;
   private static int category7Count;
   private static int category8Count;
   private static int itemCount;
   /**
    * Category 1 to 8 shown while browsing, always the tab index plus one. It starts at 0, and
    * drawCategory shows "0/0" for that value.
    */
   private static int currentCategory;
   private static int selectedRow;
   /**
    * Set when a page step sends a request and cleared by any reply for categories 1 to 8. While it
    * is set, an empty list shows the second message and dialog input is cancelled.
    */
   private static boolean loading;
   /**
    * Per-category flags meaning no reply has been stored yet. They are recomputed from goodIds in
    * every drawCategory call, so update sees the state from the previous draw.
    */
   private static boolean emptyCategory1;
   private static boolean emptyCategory2;
   private static boolean emptyCategory3;
   private static boolean emptyCategory4;
   private static boolean emptyCategory5;
   private static boolean emptyCategory6;
   private static boolean emptyCategory7;
   private static boolean emptyCategory8;
   private static short pageIconId = 4468;
   /**
    * Icon pair for each of the eight tabs, in tab order.
    */
   private static short[][] buttonIconIds = new short[][]{{2367, 2366}, {2373, 2372}, {2129, 2128}, {2162, 2156}, {2161, 2155}, {2160, 2154}, {2229, 2228}, {3231, 3232}};
   private static String itemListKey = "itemlistsilvermall";
   private static String comListKey = "comlistsilvermall";
   /**
    * Focus in the item list phase: 0 is the scroll list, 1 is the button group under comListKey.
    * The focused one is updated with argument 3 and the other with 2.
    */
   private static int comSelectMode;
   /**
    * Set when a page of the item list is requested. While set, dialog input is cancelled and the
    * page label shows "0/0"; draw() clears it whenever comIds is non-null.
    */
   private static boolean pendingRequest;
   /**
    * Zero-based page of the item list. The paging actions keep it within 0 to 2, and each phase-25
    * draw overwrites it from pageInfo[1].
    */
   private static int comPage;
   /**
    * Per-category {last page, current page} from the reply header, indexed 1 to 8. The next-page
    * step stops at [0], and the counter shows [1]/[0].
    */
   private static short[][] pageMeta;
   /**
    * Per-category rows of the goods list, parallel by index with goodValues, goodIconIds,
    * goodPrices and goodExtras. A null row means that category has no reply yet; a null table
    * means no reply has arrived at all.
    */
   private static long[][] goodIds;
   private static int[][] goodValues;
   private static short[][] goodIconIds;
   private static short[][] goodPrices;
   private static short[][] goodExtras;
   /**
    * {last page, current page} of the item list. Both are zero-based, since draw shows each plus
    * one.
    */
   private static short[] pageInfo;
   /**
    * Parallel arrays for the item list; each category 9 reply replaces all of them.
    */
   private static long[] comIds;
   private static int[] comValues;
   private static short[] comIconIds;
   private static short[] comExtras;
   private static short[] comCounts;

   /**
    * Resets the cached goods and the layout, then puts focus on the home button in browsing.
    * Because every cached reply is dropped, the first tab handled afterwards requests its page 1
    * afresh.
    */
   public static void enter() {
      panelState = 1;
      pageMeta = null;
      goodIds = null;
      goodValues = null;
      goodIconIds = null;
      goodPrices = null;
      goodExtras = null;
      currentPage = 1;
      itemHeight = 60;
      int buttonHeight = DialogManager.getStyleHeight(8);
      int buttonWidth = 40 + 2 * unitSize;
      int tabHeight = ImageDrawer.getHeight(1876, 0);
      int frameHeight = TimeUtil.getScreenHeight();
      int frameWidth = TimeUtil.getScreenWidth() - 20;
      int width = TimeUtil.getScreenWidth();
      int height = TimeUtil.getScreenHeight();
      // Gap between the four bottom buttons: at width 240 with 50-pixel buttons it is (240 - 20 -
      // 200) / 3 = 6.
      int buttonGap = (width - 20 - buttonWidth * 4) / 3;
      // Only this array's length is used, giving eight tabs; the tabs themselves are drawn from
      // icons.
      String[] tabNames = new String[]{"热卖", "特价", "装备", "生产", "加速", "宝物", "宝箱", "其他"};
      // Clamping to 240 makes frameRect wider than a narrow screen, so its x goes negative: a
      // width of 220 gives x = -10.
      if (frameWidth < 240) {
         frameWidth = 240;
      }

      frameRect = new short[]{(short)((width - frameWidth) / 2), (short)((height - frameHeight) / 2), (short)frameWidth, (short)frameHeight};
      // paddedRect leaves one font line plus 10 pixels above, and reserves room below for two font
      // lines and the button row.
      paddedRect = new short[]{(short)(frameRect[0] + 10), (short)(frameRect[1] + TextMetrics.getFontHeight() + 10), (short)(frameRect[2] - 20), (short)(frameRect[3] - 2 * TextMetrics.getFontHeight() - 4 - buttonHeight - 5)};
      innerRect = new short[]{(short)(paddedRect[0] + 5), (short)(paddedRect[1] + tabHeight + 5), (short)(paddedRect[2] - 10), (short)(paddedRect[3] - tabHeight - 10)};
      // The header holds two text lines plus half a line of spare height.
      headerHeight = 5 * TextMetrics.getFontHeight() / 2;
      int listTop = innerRect[1] + headerHeight + 5;
      // The y expression reduces to paddedRect[1] + headerHeight / 2 + 8. With a 12-pixel font,
      // headerHeight is 30 and the home button sits 23 pixels below paddedRect's top.
      homeRect = new int[]{paddedRect[0] + paddedRect[2] - buttonWidth - 10, (2 * (paddedRect[1] - TextMetrics.getFontHeight()) + 4 * TextMetrics.getFontHeight() + headerHeight - 2 * TextMetrics.getFontHeight()) / 2 + 5 + 3, buttonWidth, buttonHeight};
      // Back, previous, next and the page counter share one row just below paddedRect. Back is
      // right-aligned, and the other three run left to right with buttonGap between them.
      backRect = new int[]{(short)(paddedRect[0] + paddedRect[2] - (40 + 2 * unitSize) - 2), (short)(paddedRect[1] + paddedRect[3] + 3), (short)buttonWidth, (short)buttonHeight};
      prevRect = new int[]{(short)(paddedRect[0] + 5), (short)(paddedRect[1] + paddedRect[3] + 3), (short)buttonWidth, (short)buttonHeight};
      nextRect = new int[]{(short)(paddedRect[0] + 5 + buttonWidth + buttonGap), (short)(paddedRect[1] + paddedRect[3] + 3), (short)buttonWidth, (short)buttonHeight};
      countRect = new int[]{(short)(paddedRect[0] + 5 + buttonWidth * 2 + buttonGap * 2), (short)(paddedRect[1] + paddedRect[3] + 3), (short)buttonWidth, (short)buttonHeight};
      ListSelector.create(panelKey);
      ListSelector.setBounds(panelKey, paddedRect);

      // Tab i corresponds to category i + 1 throughout update and parseGoods.
      for(int i = 0; i < tabNames.length; ++i) {
         ListSelector.addTab(panelKey, buttonIconIds[i], null);
      }

      ScrollList.clearAll();
      // Both lists get the same bounds, so the item list draws in the same area as the goods list.
      short[] listBounds = new short[]{(short)(paddedRect[0] + 5), (short)listTop, (short)(paddedRect[2] - 20), (short)(paddedRect[1] + paddedRect[3] - listTop - 7)};
      ScrollList.register(listKey, listBounds);
      ScrollList.register(itemListKey, listBounds);
      selectedIndex = 0;
      cursorIndex = 0;
      // With every cache cleared above, the first update sees the selected tab as changed and
      // requests page 1 of its category.
      lastButton = -1;
      phase = 2;
      BackBuffer.enableBuffer(false);
   }

   /**
    * Advances the screen by one frame. It returns -1 unless phase 22 reports a message box choice
    * or phase 24 a nonzero server result, which the caller then receives.
    */
   public static int update() {
      // An open dialog takes each frame until pollResult gives a non-negative value, and is then
      // hidden; nothing else runs in that frame.
      if (DialogManager.visible) {
         if (DialogManager.pollResult() >= 0) {
            DialogManager.visible = false;
         }
      } else if (panelState == 1) {
         int result = -1;
         if (phase == 2) {
            boolean confirmed = false;
            int choice;
            // Input is read only while getDialogAction() is 0. A choice of 2 is treated below like a
            // confirm on the focused control.
            if ((choice = DialogManager.getDialogAction()) == 0) {
               // Touching back, or pressing the key tested here, only moves focus to back (5);
               // leaving the screen still needs a confirm.
               if (!InputHandler.isPointerInRect(1, backRect[0], backRect[1], backRect[2], backRect[3]) && !InputHandler.isKeyPressed(262144)) {
                  // Pointer hits on next, previous or home likewise only move focus and clear
                  // input, so a confirm is needed before they act.
                  if (InputHandler.isPointerInRect(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
                     selectedIndex = 3;
                     DialogManager.cancelInput();
                     InputHandler.clearInput();
                  } else if (InputHandler.isPointerInRect(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
                     selectedIndex = 2;
                     DialogManager.cancelInput();
                     InputHandler.clearInput();
                  } else if (InputHandler.isPointerInRect(1, homeRect[0], homeRect[1], homeRect[2], homeRect[3])) {
                     selectedIndex = 0;
                     DialogManager.cancelInput();
                     InputHandler.clearInput();
                  } else {
                     // Key stepping is skipped while the list has focus, because handleNavigation
                     // below moves focus out of the list itself.
                     if (selectedIndex != 1) {
                        if (InputHandler.isKeyPressed(65536)) {
                           confirmed = true;
                           InputHandler.clearInput();
                        } else if (InputHandler.isKeyPressed(1)) {
                           if (selectedIndex == 5) {
                              selectedIndex = 3;
                           } else if (selectedIndex != 0) {
                              if (selectedIndex == 2) {
                                 if (ScrollList.getSlotCount(listKey) <= 0) {
                                    selectedIndex = 0;
                                 } else {
                                    --selectedIndex;
                                 }
                              } else {
                                 --selectedIndex;
                              }
                           }

                           InputHandler.clearInput();
                        } else if (InputHandler.isKeyPressed(2)) {
                           if (selectedIndex == 3) {
                              selectedIndex = 5;
                           } else if (selectedIndex == 5) {
                              selectedIndex = 5;
                           } else if (selectedIndex == 0) {
                              if (ScrollList.getSlotCount(listKey) <= 0) {
                                 selectedIndex = 2;
                              } else {
                                 ++selectedIndex;
                              }
                           } else {
                              ++selectedIndex;
                           }

                           InputHandler.clearInput();
                        }
                     }

                     // Only a change of tab index triggers loading. Reselecting the same tab does
                     // nothing unless selectTab has reset lastButton.
                     ListSelector.update(panelKey, 3);
                     int tab;
                     if ((tab = ListSelector.getSelected(panelKey)) != lastButton) {
                        lastButton = tab;
                        // A cached category is shown at once from its stored count. An uncached
                        // one has its list emptied and page 1 requested; before any reply at all,
                        // the list is not cleared.
                        if (tab == 0) {
                           currentCategory = 1;
                           if (goodIds != null) {
                              if (goodIds[1] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(1, 1);
                              } else {
                                 fillCategory1();
                              }
                           } else {
                              requestGoods(1, 1);
                           }
                        } else if (lastButton == 1) {
                           currentCategory = 2;
                           if (goodIds != null) {
                              if (goodIds[2] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(2, 1);
                              } else {
                                 fillCategory2();
                              }
                           } else {
                              requestGoods(2, 1);
                           }
                        } else if (lastButton == 2) {
                           currentCategory = 3;
                           if (goodIds != null) {
                              if (goodIds[3] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(3, 1);
                              } else {
                                 fillCategory3();
                              }
                           } else {
                              requestGoods(3, 1);
                           }
                        } else if (lastButton == 3) {
                           currentCategory = 4;
                           if (goodIds != null) {
                              if (goodIds[4] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(4, 1);
                              } else {
                                 fillCategory4();
                              }
                           } else {
                              requestGoods(4, 1);
                           }
                        } else if (lastButton == 4) {
                           currentCategory = 5;
                           if (goodIds != null) {
                              if (goodIds[5] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(5, 1);
                              } else {
                                 fillCategory5();
                              }
                           } else {
                              requestGoods(5, 1);
                           }
                        } else if (lastButton == 5) {
                           currentCategory = 6;
                           if (goodIds != null) {
                              if (goodIds[6] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(6, 1);
                              } else {
                                 fillCategory6();
                              }
                           } else {
                              requestGoods(6, 1);
                           }
                        } else if (lastButton == 6) {
                           currentCategory = 7;
                           if (goodIds != null) {
                              if (goodIds[7] == null) {
                                 ScrollList.clearSlots(listKey);
                                 requestGoods(7, 1);
                              } else {
                                 fillCategory7();
                              }
                           } else {
                              requestGoods(7, 1);
                           }
                        } else if (lastButton == 7) {
                           currentCategory = 8;
                           if (goodIds == null) {
                              requestGoods(8, 1);
                           } else if (goodIds[8] == null) {
                              ScrollList.clearSlots(listKey);
                              requestGoods(8, 1);
                           } else {
                              fillCategory8();
                           }
                        }
                     }

                     // handleNavigation packs its result into one value. 10000 plus a row confirms
                     // that row; the slot count means focus moved past the last row; -1 means it
                     // moved above the first; -100 minus a row selects that row. For example,
                     // 10003 confirms row 3 and -103 selects row 3.
                     cursorIndex = ScrollList.handleNavigation(listKey, 3);
                     selectedRow = ScrollList.getCurrentIndex(listKey);
                     // The decoding is skipped for an empty list, so focus stays where the key
                     // handling above put it.
                     if (ScrollList.getSlotCount(listKey) != 0) {
                        if (cursorIndex >= 10000) {
                           cursorIndex -= 10000;
                           selectedIndex = 1;
                           confirmed = true;
                        } else if (cursorIndex == ScrollList.getSlotCount(listKey)) {
                           // Leaving the bottom of the list keeps the cursor on the last row and
                           // moves focus to the previous page button.
                           cursorIndex = ScrollList.getSlotCount(listKey) - 1;
                           selectedIndex = 2;
                        } else if (cursorIndex == -1) {
                           selectedIndex = 0;
                        } else if (cursorIndex <= -100) {
                           cursorIndex = -cursorIndex - 100;
                           selectedIndex = 1;
                        }
                     }
                  }
               } else {
                  selectedIndex = 5;
                  DialogManager.cancelInput();
                  InputHandler.clearInput();
               }
            }

            if (choice == 2 || confirmed) {
               // Each tab pages from its own last reply, not from one page shared by all tabs.
               if (pageMeta != null && pageMeta[currentCategory] != null) {
                  currentPage = pageMeta[currentCategory][1];
               }

               // Buying indexes all five parallel arrays of the current category with selectedRow
               // from getCurrentIndex, not with cursorIndex.
               if (selectedIndex == 1) {
                  phase = 4;
                  PurchaseDialog.openPurchase(goodIconIds[currentCategory][selectedRow], goodIds[currentCategory][selectedRow], goodValues[currentCategory][selectedRow], goodPrices[currentCategory][selectedRow], goodExtras[currentCategory][selectedRow]);
                  redrawPending = true;
               } else if (selectedIndex == 2) {
                  if (currentCategory == 1) {
                     if (!emptyCategory1) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 2) {
                     if (!emptyCategory2) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 3) {
                     if (!emptyCategory3) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 4) {
                     if (!emptyCategory4) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 5) {
                     if (!emptyCategory5) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 6) {
                     if (!emptyCategory6) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 7) {
                     if (!emptyCategory7) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 8) {
                     if (!emptyCategory8) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (currentPage > 1) {
                           --currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  }
               } else if (selectedIndex == 3) {
                  if (currentCategory == 1) {
                     if (!emptyCategory1) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 2) {
                     if (!emptyCategory2) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 3) {
                     if (!emptyCategory3) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 4) {
                     if (!emptyCategory4) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 5) {
                     if (!emptyCategory5) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 6) {
                     if (!emptyCategory6) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 7) {
                     if (!emptyCategory7) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  } else if (currentCategory == 8) {
                     if (!emptyCategory8) {
                        ScrollList.clearSlots(listKey);
                        loading = true;
                        if (pageMeta[currentCategory][0] > currentPage) {
                           ++currentPage;
                        }

                        requestGoods(currentCategory, currentPage);
                     }
                  }
               } else if (selectedIndex != 4) {
                  // Back releases the focus, button and marquee helpers before handing control
                  // back to the main state.
                  if (selectedIndex == 5) {
                     InputHandler.clearInput();
                     FocusManager.release();
                     ButtonRenderer.release();
                     MarqueeText.release();
                     GameStateMachine.returnToMainState();
                  } else if (selectedIndex == 0) {
                     phase = 24;
                     ServerHandler.start();
                     redrawPending = true;
                  }
               }
            }

            // While a fetch is pending or the shown category has no cache, pending dialog input is
            // dropped every frame.
            if (loading || emptyCategory1 && currentCategory == 1 || emptyCategory2 && currentCategory == 2 || emptyCategory3 && currentCategory == 3 || emptyCategory4 && currentCategory == 4 || emptyCategory5 && currentCategory == 5 || emptyCategory6 && currentCategory == 6 || emptyCategory7 && currentCategory == 7 || emptyCategory8 && currentCategory == 8) {
               DialogManager.cancelInput();
            }
         } else if (phase == 4) {
            int status;
            if ((status = PurchaseDialog.status()) == 0) {
               phase = 2;
            } else if (status == 1) {
               PurchaseDialog.setStatus(1);
               phase = 20;
               MessageBox.show("数据请求中......", (short)3117, null, null, (short)3111, true);
            }
         } else if (phase != 6 && phase != 8 && phase != 10 && phase != 12 && phase != 14 && phase != 16) {
            // Message box state 0 returns to browsing. State 1 resets the box, switches it to mode
            // 3 for the choice read in phase 22, and sets the game state to 42.
            if (phase == 20) {
               int state;
               if ((state = MessageBox.getState()) == 0) {
                  phase = 2;
               } else if (state == 1) {
                  phase = 22;
                  MessageBox.reset();
                  MessageBox.setMode(3);
                  GameStateMachine.setState(42);
               }
            } else if (phase == 22) {
               // The choice is returned every frame while in phase 22; nothing here leaves that
               // phase.
               result = MessageBox.getChoice();
            } else if (phase == 24) {
               int serverResult;
               // A nonzero poll result is returned and the phase stays 24; zero returns to
               // browsing.
               if ((serverResult = ServerHandler.poll()) != 0) {
                  return serverResult;
               }

               phase = 2;
            } else if (phase == 25) {
               // In the item list step, the button group is read first, then the scroll list; any
               // confirm is then turned into an action code, where -1 means none.
               int choice = DialogManager.getDialogAction();
               boolean confirmed = false;
               byte action;
               pick: {
                  if (choice == 0) {
                     String label;
                     // A focused label ending in "2" counts as a confirm this frame. One ending in
                     // "1" moves focus to the buttons and ends input handling for this frame.
                     if ((label = FocusManager.update(comListKey, comSelectMode == 1 ? 3 : 2)).endsWith("2")) {
                        choice = 2;
                     } else if (label.endsWith("1")) {
                        comSelectMode = 1;
                        action = -1;
                        break pick;
                     }

                     // Uses the same return encoding as the goods list: 10000 plus a row confirms,
                     // the slot count moves focus to the buttons, -1 leaves focus at the top, and
                     // -100 minus a row selects.
                     int nav = ScrollList.handleNavigation(itemListKey, comSelectMode == 0 ? 3 : 2);
                     if (ScrollList.getSlotCount(itemListKey) != 0) {
                        if (nav >= 10000) {
                           nav -= 10000;
                           comSelectMode = 0;
                           confirmed = true;
                           selectedRow = nav;
                        } else if (nav == ScrollList.getSlotCount(itemListKey)) {
                           ScrollList.getSlotCount(itemListKey);
                           comSelectMode = 1;
                           InputHandler.clearInput();
                        } else if (nav == -1) {
                           InputHandler.clearInput();
                        } else if (nav <= -100) {
                           int row = -nav - 100;
                           comSelectMode = 0;
                           selectedRow = row;
                        }
                     }
                  }

                  if (pendingRequest) {
                     DialogManager.cancelInput();
                  }

                  // In button mode the action is the focused button's index. In list mode a
                  // confirm opens the purchase dialog for that item with a count of 0.
                  if (choice == 2 || confirmed) {
                     if (comSelectMode == 1) {
                        action = FocusManager.getFocus(comListKey);
                     } else {
                        if (comSelectMode == 0) {
                           phase = 26;
                           PurchaseDialog.setItem(comIconIds[selectedRow]);
                           PurchaseDialog.setCount(0);
                           redrawPending = true;
                        }

                        action = -1;
                     }
                  } else {
                     action = -1;
                  }
               }

               // Actions 0 and 3 return to browsing. Actions 1 and 2 step the item list page down
               // or up within 0 to 2 and request that page as category 9.
               if (action == 0) {
                  phase = 2;
               } else if (action == 1) {
                  if (comPage != 0) {
                     --comPage;
                     pendingRequest = true;
                     ScrollList.clearSlots(itemListKey);
                     requestGoods(9, comPage);
                  }
               } else if (action == 2) {
                  if (comPage != 2 && comPage < 2 && comPage >= 0) {
                     ++comPage;
                     pendingRequest = true;
                     ScrollList.clearSlots(itemListKey);
                     requestGoods(9, comPage);
                  }
               } else if (action == 3) {
                  phase = 2;
               }
            } else if (phase == 26) {
               int status;
               if ((status = PurchaseDialog.status()) == 0) {
                  phase = 25;
               } else if (status == 1) {
                  PurchaseDialog.setStatus(1);
                  phase = 20;
                  MessageBox.show("数据请求中......", (short)3117, null, null, (short)3111, true);
               }
            }
         }

         return result;
      }

      return -1;
   }

   /**
    * Paints the frame for the current phase. The open dialog is always drawn last, so it sits on
    * top.
    */
   public static void draw() {
      if (panelState == 1) {
         BackBuffer.flush();
         // Overlay phases first draw the goods screen as their background.
         if (phase != 2) {
            drawCategory();
         }

         // The full-screen buffer copy repeats every frame while redrawPending holds, and once
         // more on the first frame back in phase 2.
         if (redrawPending) {
            if (phase == 2) {
               redrawPending = false;
            }

            BackBuffer.drawRegion(BackBuffer.bufferRects[BackBuffer.currentBuffer()][0], BackBuffer.bufferRects[BackBuffer.currentBuffer()][1], 0, 0, TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight());
         }

         if (phase == 2) {
            drawCategory();
         } else if (phase == 4) {
            PurchaseDialog.draw();
         } else if (phase != 6 && phase != 8 && phase != 10 && phase != 12 && phase != 14 && phase != 16) {
            if (phase == 20) {
               MessageBox.drawMessage();
            } else if (phase == 22) {
               MessageBox.draw();
            } else if (phase == 24) {
               ServerHandler.draw();
            } else if (phase == 25) {
               // These lines change shared state from draw: pendingRequest ends and comPage
               // follows the reply, and update sees both on the next frame.
               if (comIds != null) {
                  pendingRequest = false;
               }

               if (pageInfo != null) {
                  comPage = pageInfo[1];
               }

               // The item list's own bounds, registered with listKey's in enter().
               short[] itemRect = ScrollList.getEntry(itemListKey);
               BackBuffer.useBuffer((short)6746);
               // The page label shows both zero-based values plus one, so pageInfo {2, 0} gives
               // "1/3".
               DialogManager.drawButton((TimeUtil.getScreenWidth() - countRect[2]) / 2, FocusManager.getY(comListKey, "silvermalluppage"), 8, countRect[2], pendingRequest ? "0/0" : new StringBuffer().append(pageInfo[1] + 1).append("/").append(pageInfo[0] + 1).toString(), false);
               ImageDrawer.drawImage(pageIconId, FocusManager.getX(comListKey, "silvermalluppage"), FocusManager.getY(comListKey, "silvermalluppage"), 0);
               ImageDrawer.drawImage(pageIconId, FocusManager.getX(comListKey, "silverdownpage"), FocusManager.getY(comListKey, "silverdownpage"), 2);
               FocusManager.paint(comListKey, comSelectMode == 1);
               if (ScrollList.getSlotCount(itemListKey) <= 0) {
                  DialogManager.drawText(pendingRequest ? "数据请求中..." : "暂无数据", itemRect[0] + 5, itemRect[1] + 10, 0, 16777215);
               } else {
                  ScrollList.drawScrollBarPlain(itemListKey, itemRect[0] + itemRect[2] + 5, itemRect[1] + 7, itemRect[3] - 14);
                  // The clip is saved and later restored, so rows are cut at the list bounds
                  // without clipping anything drawn afterwards.
                  int[] savedClip = TextMetrics.getClip();
                  TextMetrics.setClip(itemRect[0], itemRect[1] + 3, itemRect[2], itemRect[3]);
                  short scroll = ScrollList.getEntry(itemListKey)[4];
                  // Each row gets an equal share of entry [5] minus a 3-pixel gap: 180 over 3
                  // slots gives 57.
                  int rowHeight = ScrollList.getEntry(itemListKey)[5] / ScrollList.getSlotCount(itemListKey) - 3;
                  int rowWidth = itemRect[2] - 5;
                  int rowX = itemRect[0] + 3;
                  int rowY = itemRect[1] + 3;
                  int[] textColors = new int[]{8190976, 16777215, 16711680};

                  for(int i = 0; i < ScrollList.getSlotCount(itemListKey); ++i) {
                     int offset;
                     // A row is drawn when any part of it lies below the list top after scrolling
                     // and its offset does not pass the list's bottom edge.
                     if ((offset = ScrollList.getSlotOffset(itemListKey, i)) + rowHeight - scroll > 0 && offset <= itemRect[1] + itemRect[3]) {
                        short icon;
                        int iconWidth = ImageDrawer.getWidth(icon = DialogManager.iconOf(ItemCatalog.getIconId(comIconIds[i]), 0), 0);
                        int coinWidth = ImageDrawer.getWidth(2005, 0);
                        ImageDrawer.getHeight(2005, 0);
                        DialogManager.drawPanel(5, rowX, rowY + offset - scroll, rowWidth, rowHeight);
                        // The row highlight appears only when the list, not the button group, has
                        // focus.
                        boolean selected = ScrollList.getCurrentIndex(itemListKey) == i && comSelectMode == 0;
                        if (selected) {
                           DialogManager.drawPanel(3, rowX, rowY + offset - scroll, rowWidth, rowHeight);
                        }

                        ImageDrawer.drawImage(icon, rowX + 5, rowY + offset - scroll + (rowHeight - ImageDrawer.getHeight(icon, 0)) / 2, 0);
                        DialogManager.drawText(new StringBuffer().append(i + 1).append("、").append(ItemCatalog.getName(comIconIds[i])).toString(), rowX + 5 + iconWidth + 10, rowY + offset - scroll + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2, 0, selected ? 8321219 : 16777215);
                        // The count text goes on the second line, to the right of the icon drawn
                        // on the next line.
                        DialogManager.drawText(new StringBuffer().append(comCounts[i]).append("").toString(), rowX + 5 + iconWidth + 10 + coinWidth + 5, rowY + offset - scroll + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight(), 0, selected ? 8321219 : 16777215);
                        ImageDrawer.drawImage(2005, rowX + 5 + iconWidth + 10, rowY + offset - scroll + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight() + 2, 0);
                     }
                  }

                  TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
               }
            } else if (phase == 26) {
               PurchaseDialog.draw();
            }
         }
      }

      if (DialogManager.visible) {
         DialogManager.draw();
      }

   }

   /**
    * Selects a tab from outside. Resetting lastButton makes the next update load it even if the
    * index has not changed.
    */
   public static void selectTab(int tab) {
      lastButton = -1;
      ListSelector.setSelected(panelKey, tab);
   }

   /**
    * Paints the browsing screen and, along the way, refreshes the emptyCategory flags that update
    * reads.
    */
   private static void drawCategory() {
      boolean empty2 = true;
      boolean empty3 = true;
      boolean empty4 = true;
      boolean empty5 = true;
      boolean empty6 = true;
      boolean empty7 = true;
      boolean empty8 = true;
      boolean empty1;
      // Before any reply, every flag ends up true: the seven locals start true and empty1 is set
      // true in the else branch.
      if (goodIds != null) {
         if (goodIds[1] == null) {
            empty1 = true;
         } else {
            empty1 = false;
         }

         if (goodIds[2] == null) {
            empty2 = true;
         } else {
            empty2 = false;
         }

         if (goodIds[3] == null) {
            empty3 = true;
         } else {
            empty3 = false;
         }

         if (goodIds[4] == null) {
            empty4 = true;
         } else {
            empty4 = false;
         }

         if (goodIds[5] == null) {
            empty5 = true;
         } else {
            empty5 = false;
         }

         if (goodIds[6] == null) {
            empty6 = true;
         } else {
            empty6 = false;
         }

         if (goodIds[7] == null) {
            empty7 = true;
         } else {
            empty7 = false;
         }

         if (goodIds[8] == null) {
            empty8 = true;
         } else {
            empty8 = false;
         }
      } else {
         empty1 = true;
      }

      emptyCategory1 = empty1;
      emptyCategory2 = empty2;
      emptyCategory3 = empty3;
      emptyCategory4 = empty4;
      emptyCategory5 = empty5;
      emptyCategory6 = empty6;
      emptyCategory7 = empty7;
      emptyCategory8 = empty8;
      int buttonHeight = DialogManager.getStyleHeight(8);
      int width = TimeUtil.getScreenWidth();
      DialogManager.drawPanel(1, 0, 0, width, TimeUtil.getScreenHeight());
      DialogManager.drawPanel(6, paddedRect[0], paddedRect[1] - DialogManager.getStyleHeight(9), paddedRect[2], DialogManager.getStyleHeight(4) + DialogManager.getStyleHeight(9));
      DialogManager.drawButton(20, paddedRect[1] - DialogManager.getStyleHeight(9), 9, width - 40, 2658, false);
      ListSelector.draw(panelKey);
      short left = innerRect[0];
      DialogManager.drawPanel(5, paddedRect[0] + 5, innerRect[1], paddedRect[2] - 10, headerHeight);
      int textY = innerRect[1] + (headerHeight - 2 * TextMetrics.getFontHeight()) / 2;
      int labelIconWidth = ImageDrawer.getWidth(2005, 0);
      ImageDrawer.getHeight(2005, 0);
      ImageDrawer.drawImage(2006, left + 5, textY + 2, 0);
      // The header has two lines, the server name and then the saved account, each after an icon.
      DialogManager.drawText(new StringBuffer().append("：").append(AccountStore.getServerName()).toString(), left + labelIconWidth + 10, textY, 0, 8321219);
      ImageDrawer.drawImage(2005, left + 5, textY + TextMetrics.getFontHeight() + 2, 0);
      DialogManager.drawText(new StringBuffer().append("：").append(AccountStore.savedAccount).toString(), left + labelIconWidth + 10, textY + TextMetrics.getFontHeight(), 0, 8321219);
      // Each button is highlighted when selectedIndex names it.
      DialogManager.drawButton(backRect[0], backRect[1], 8, backRect[2], 2547, selectedIndex == 5);
      DialogManager.drawButton(homeRect[0], homeRect[1], 8, homeRect[2], 2557, selectedIndex == 0);
      DialogManager.drawButton(prevRect[0], prevRect[1], 8, prevRect[2], 2612, selectedIndex == 2);
      DialogManager.drawButton(nextRect[0], nextRect[1], 8, nextRect[2], 2617, selectedIndex == 3);
      // The counter shows the current over the last page of the shown category; pageMeta[3] = {5,
      // 2} gives "2/5". A category with no reply shows "0/0".
      if (currentCategory == 1) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty1 ? "0/0" : new StringBuffer().append(pageMeta[1][1]).append("/").append(pageMeta[1][0]).toString(), false);
      } else if (currentCategory == 2) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty2 ? "0/0" : new StringBuffer().append(pageMeta[2][1]).append("/").append(pageMeta[2][0]).toString(), false);
      } else if (currentCategory == 3) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty3 ? "0/0" : new StringBuffer().append(pageMeta[3][1]).append("/").append(pageMeta[3][0]).toString(), false);
      } else if (currentCategory == 4) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty4 ? "0/0" : new StringBuffer().append(pageMeta[4][1]).append("/").append(pageMeta[4][0]).toString(), false);
      } else if (currentCategory == 5) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty5 ? "0/0" : new StringBuffer().append(pageMeta[5][1]).append("/").append(pageMeta[5][0]).toString(), false);
      } else if (currentCategory == 6) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty6 ? "0/0" : new StringBuffer().append(pageMeta[6][1]).append("/").append(pageMeta[6][0]).toString(), false);
      } else if (currentCategory == 7) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty7 ? "0/0" : new StringBuffer().append(pageMeta[7][1]).append("/").append(pageMeta[7][0]).toString(), false);
      } else if (currentCategory == 8) {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], empty8 ? "0/0" : new StringBuffer().append(pageMeta[8][1]).append("/").append(pageMeta[8][0]).toString(), false);
      } else {
         DialogManager.drawButton(countRect[0], countRect[1], 8, countRect[2], "0/0", false);
      }

      int listTop = innerRect[1] + headerHeight + 5;
      int listWidth = paddedRect[2] - 10;
      // With no slots, the first message appears only when the category has a reply and no request
      // is pending; otherwise the second one is shown.
      if (ScrollList.getSlotCount(listKey) <= 0) {
         DialogManager.drawPanel(5, paddedRect[0] + 5, paddedRect[1] - TextMetrics.getFontHeight() + 2 * TextMetrics.getFontHeight() + 5 + headerHeight + 5, paddedRect[2] - 10, paddedRect[1] + paddedRect[3] - listTop - 10);
         if (currentCategory == 1) {
            DialogManager.drawTextEx(!empty1 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 2) {
            DialogManager.drawTextEx(!empty2 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 3) {
            DialogManager.drawTextEx(!empty3 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 4) {
            DialogManager.drawTextEx(!empty4 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 5) {
            DialogManager.drawTextEx(!empty5 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 6) {
            DialogManager.drawTextEx(!empty6 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 7) {
            DialogManager.drawTextEx(!empty7 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         } else if (currentCategory == 8) {
            DialogManager.drawTextEx(!empty8 && !loading ? "暂无商品" : "商品请求中......", left + 5, listTop + 10, 8321219, 0, 0);
         }
      } else {
         ScrollList.drawScrollBar(listKey, paddedRect[0] + listWidth - 4, listTop, paddedRect[1] + paddedRect[3] - listTop - 10);
         int[] savedClip = TextMetrics.getClip();
         TextMetrics.setClip(paddedRect[0] + 5, listTop - 3, listWidth, ScrollList.getEntry(listKey)[3] + 3);
         short scroll = ScrollList.getEntry(listKey)[4];

         for(int i = 0; i < ScrollList.getSlotCount(listKey); ++i) {
            int offset;
            // Rows lying wholly above the list, or starting beyond its height less 5, are skipped.
            if ((offset = ScrollList.getSlotOffset(listKey, i)) + itemHeight - scroll > 0 && offset - scroll <= paddedRect[1] + paddedRect[3] - listTop - 5) {
               DialogManager.drawPanel(5, left, listTop + offset - scroll, listWidth - 15, itemHeight);
               int rowHeight = itemHeight;
               int rowY = listTop + offset - scroll;
               short icon;
               int iconHeight = ImageDrawer.getHeight(icon = DialogManager.iconOf(ItemCatalog.getIconId(goodIconIds[currentCategory][i]), 0), 0);
               int iconWidth = ImageDrawer.getWidth(icon, 0);
               int priceIconHeight = ImageDrawer.getHeight(2006, 0);
               ImageDrawer.drawImage(icon, left + 5, rowY + (rowHeight - iconHeight) / 2, 0);
               DialogManager.drawText(new StringBuffer().append(i + 1).append(". ").append(ItemCatalog.getName(goodIconIds[currentCategory][i])).toString(), left + iconWidth + 5 + 5, rowY + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2, 0, 8321219);
               // The price line starts after the width of the row-number prefix, so it lines up
               // with the name; the coin icon goes after the full measured line plus 5.
               DialogManager.drawText(new StringBuffer().append("价格: ").append(goodPrices[currentCategory][i]).append("").toString(), left + iconWidth + 5 + 5 + TextMetrics.stringWidth(new StringBuffer().append(i + 1).append(". ").toString()), rowY + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight(), 0, 8321219);
               ImageDrawer.drawImage(2006, left + iconWidth + 5 + 5 + TextMetrics.stringWidth(new StringBuffer().append(i + 1).append(". ").append("价格: ").append(goodPrices[currentCategory][i]).append("").toString()) + 5, rowY + (rowHeight - 2 * TextMetrics.getFontHeight()) / 2 + TextMetrics.getFontHeight() + (TextMetrics.getFontHeight() - priceIconHeight) / 2, 0);
               // The highlight follows cursorIndex and appears only while the list has focus.
               if (cursorIndex == i && selectedIndex == 1) {
                  DialogManager.drawPanel(3, left - 2, listTop + offset - 3 - scroll, listWidth - 11, itemHeight + 6);
               }
            }
         }

         TextMetrics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
      }

   }

   /**
    * Rebuilds the slots from the count in the last reply for category 1 and puts the cursor on row
    * 0. fillCategory2 to fillCategory8 do the same for their own category.
    */
   private static void fillCategory1() {
      ScrollList.clearSlots(listKey);
      // A count of 0 leaves the list with no slots, so drawCategory shows its empty message.
      for(int i = 0; i < category1Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory2() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category2Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory3() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category3Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory4() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category4Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory5() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category5Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory6() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category6Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory7() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category7Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   private static void fillCategory8() {
      ScrollList.clearSlots(listKey);
      for(int i = 0; i < category8Count; ++i) {
         ScrollList.addSlot(listKey, itemHeight);
      }

      ScrollList.setCurrentIndex(listKey, 0);
   }

   /**
    * Applies a change to every stored good with a matching id, in all categories, leaving ids and
    * icons as they are. It does nothing before the first reply and does not touch the item list
    * arrays.
    */
   public static void updateGood(long id, int value, int price, int extra) {
      if (goodIds != null) {
         for(int category = 0; category < goodIds.length; ++category) {
            if (goodIds[category] != null) {
               for(int i = 0; i < goodIds[category].length; ++i) {
                  if (goodIds[category][i] == id) {
                     goodValues[category][i] = value;
                     // Price and extra are narrowed to short, so 40000 is stored as -25536.
                     goodPrices[category][i] = (short)price;
                     goodExtras[category][i] = (short)extra;
                  }
               }
            }
         }
      }

   }

   /**
    * Sends one request made of a category byte and a page short. The reply arrives later through
    * parseGoods, so callers set loading or pendingRequest instead of waiting.
    */
   private static void requestGoods(int category, int page) {
      String packet = "reqMallGoods";
      DataReader.openWriter("reqMallGoods");
      DataReader.writeByte(packet, (byte)category);
      // page is narrowed to short and category to byte.
      DataReader.writeShort(packet, (short)page);
      byte[] data = DataReader.toByteArray(packet);
      DataReader.closeWriter(packet);
      GameConnection.send((short)4353, data);
   }

   /**
    * Decodes one reply from the named packet reader. Fields must be read in exactly this order,
    * since each read consumes the next bytes.
    */
   public static void parseGoods(String packet) {
      // The tables are allocated once with 9 rows, so categories 1 to 8 index them directly; row 0
      // is never filled here.
      if (pageMeta == null) {
         pageMeta = new short[9][];
         goodIds = new long[9][];
         goodValues = new int[9][];
         goodIconIds = new short[9][];
         goodPrices = new short[9][];
         goodExtras = new short[9][];
      }

      byte category;
      // category 9 fills the silver mall item list
      if ((category = DataReader.readByte(packet)) == 9) {
         // The item list reply holds the last page, the current page and a count byte, then for
         // each item a long id, short icon, int value, short extra and short count.
         pageInfo = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
         byte count;
         // count is a signed byte, so a value above 127 reads as negative and the array allocation
         // throws NegativeArraySizeException.
         comIds = new long[count = DataReader.readByte(packet)];
         comValues = new int[count];
         comIconIds = new short[count];
         comExtras = new short[count];
         comCounts = new short[count];

         for(int i = 0; i < count; ++i) {
            comIds[i] = DataReader.readLong(packet);
            comIconIds[i] = DataReader.readShort(packet);
            comValues[i] = DataReader.readInt(packet);
            comExtras[i] = DataReader.readShort(packet);
            comCounts[i] = DataReader.readShort(packet);
         }

         itemCount = count;
         ScrollList.clearSlots(itemListKey);
         // Slots are fixed 60-pixel rows, the same as the goods list's itemHeight.
         for(int i = 0; i < itemCount; ++i) {
            ScrollList.addSlot(itemListKey, 60);
         }

      } else {
         // The goods reply holds the last page, the current page and a count, then for each item a
         // long id, short icon, int value, short price and short extra. Here price comes before
         // extra, unlike in the item list.
         pageMeta[category] = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
         byte count = DataReader.readByte(packet);
         goodIds[category] = new long[count];
         goodValues[category] = new int[count];
         goodIconIds[category] = new short[count];
         goodPrices[category] = new short[count];
         goodExtras[category] = new short[count];

         for(int i = 0; i < count; ++i) {
            goodIds[category][i] = DataReader.readLong(packet);
            goodIconIds[category][i] = DataReader.readShort(packet);
            goodValues[category][i] = DataReader.readInt(packet);
            goodPrices[category][i] = DataReader.readShort(packet);
            goodExtras[category][i] = DataReader.readShort(packet);
         }

         // Any goods reply ends loading, even one for a tab that is no longer shown.
         loading = false;
         if (category == 1) {
            category1Count = count;
         } else if (category == 2) {
            category2Count = count;
         } else if (category == 3) {
            category3Count = count;
         } else if (category == 4) {
            category4Count = count;
         } else if (category == 5) {
            category5Count = count;
         } else if (category == 6) {
            category6Count = count;
         } else if (category == 7) {
            category7Count = count;
         } else if (category == 8) {
            category8Count = count;
         }

         // Only the reply for the selected tab rebuilds the list; other replies stay cached until
         // their tab is picked.
         if (lastButton + 1 == category) {
            if (category == 1) {
               fillCategory1();
            } else if (category == 2) {
               fillCategory2();
            } else if (category == 3) {
               fillCategory3();
            } else if (category == 4) {
               fillCategory4();
            } else if (category == 5) {
               fillCategory5();
            } else if (category == 6) {
               fillCategory6();
            } else if (category == 7) {
               fillCategory7();
            } else if (category == 8) {
               fillCategory8();
            }
         }

      }
   }
}
