package app.cardgame;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CardGameCanvas extends FullCanvas implements Runnable {
	public int[] handCards;
	public int[] discardCards;
	public int[][] board;
	public int[][] cardFlags;
	public static int[][] handGrid = new int[14][9];
	public boolean[] selectedFlags;
	public int[] savedCards;
	public int pendingCount;
	public int playerIndex;
	public int cursorIndex2 = 0;
	public int pendingCount2 = 0;
	public int chosenCount;
	public int originX;
	public int cursorY;
	public int columnGap;
	public int fanStartX;
	public int fanStartY;
	public int layoutMode;
	public int handSize;
	public int autoState;
	public int leftMargin = 130;
	public static int jokerSuit;
	public static volatile Graphics graphics;
	public static Image cardImage2;
	public static CardGameCanvas[] players;
	public static int wildRank;
	public static int sharedCount;
	public static volatile int leadGroup = 0;
	public static volatile int lastSuit = 0;
	private static short msgIndex;
	public static final short MSG_INDEX_SPADE_Q;
	public static final short MSG_INDEX_SEL_LENGTH;
	public static final short MSG_INDEX_PREPARE_COUNT;
	public static final short initCode;
	protected static int cellWidth2;
	protected static int blockCount;
	protected static int maxHand;
	protected static int cardsPerHand;
	public static int[] handHistory;
	public static int bestRank;
	public static int screenWidth;
	public static int cardSpacing;
	public static int cardWidth;
	public static int cardHeight;
	public static int cellCount;
	public static final int ACTION_PREV = 1;
	public static final int ACTION_NEXT = 4;
	public static final int ACTION_DROP = 6;
	public static final int MODE_CELL = 10;
	public static Alert alert;
	static int sharedState;

	/**
	 * Selected cards in mode 3 are drawn one cardSpacing higher, so the clear and final fill
	 * regions start at cursorY - cardSpacing.
	 */
	public synchronized void paintAll(boolean mutalExcute) {
		int xShift = 0;
		int yShift = 0;
		int beginIndex2 = 0;
		int beginIndex1 = 0;
		int rightX = 0;
		int rightY = 0;
		// Spread of the hand plus pending cards, e.g. 5 + 2 - 1 = 6 gaps; it is clamped to 0 when
		// there are no cards.
		int a = handSize + pendingCount - 1;
		int b = a * cardSpacing;
		if (b < 0)
			b = 0;
		if (layoutMode == 3) {
			// 清除手牌显示
			clearRegion(leftMargin, cursorY - cardSpacing, b + cardWidth + 1, cardHeight
					+ cardSpacing + 1);
		} else if (layoutMode == 1) {
			if (b > 0) {
				clearRegion(originX, cursorY, b + cardWidth, cardHeight);
				a = pendingCount - 1;
				if (a >= 0) {
					clearRegion(fanStartX, fanStartY, a * cardSpacing + cardWidth, cardHeight);
				}
			}
		} else if (layoutMode == 0) {
			clearRegion(originX, cursorY, cardWidth, b + cardHeight);
		} else if (layoutMode == 2) {
			clearRegion(originX, cursorY, cardWidth, b + cardHeight);
		}
		// Only cellCount cards are drawn, starting at pendingCount2; a window running past
		// handSize restarts at 0.
		if (handSize > cellCount) {
			beginIndex2 = pendingCount2;
			beginIndex1 = pendingCount2 + cellCount;
			if (beginIndex1 > handSize) {
				pendingCount2 = 0;
				beginIndex2 = pendingCount2;
				beginIndex1 = pendingCount2 + cellCount;
			}
		} else {
			pendingCount2 = 0;
			beginIndex2 = pendingCount2;
			beginIndex1 = pendingCount2 + handSize;
		}
		// 求排列手牌起始X坐标
		leftMargin = (screenWidth - (cardSpacing * (handSize - 1) + cardWidth)) / 2;
		if (leftMargin < 0)
			leftMargin = 0;
		int card2index = 0;// 显示手牌张数
		for (int i = beginIndex2; i < beginIndex1; i++) {// 循环遍历
			switch (layoutMode) {
			case 0:
				// With mutalExcute, the first card of the window is drawn with -1 instead of its
				// value.
				if (mutalExcute) {
					if (i == beginIndex2)
						drawCardAt(-1, originX, cursorY);
					else
						drawCardAt(handCards[i], originX + card2index * cardSpacing, cursorY);
				} else {
					drawCardAt(handCards[i], originX, cursorY + card2index * cardSpacing);
				}
				break;
			case 1:
				rightX = xShift + card2index * cardSpacing;
				rightY = yShift + cursorY;
				if (mutalExcute) {
					if (i == beginIndex2)
						drawCardAt(-1, rightX + leftMargin, rightY);
					else
						drawCardAt(handCards[i], rightX + leftMargin, rightY);
				} else {
					drawCardAt(handCards[i], rightX + leftMargin, rightY);
				}
				break;
			case 2:
				if (mutalExcute) {
					if (i == beginIndex2)
						drawCardAt(-1, originX - (beginIndex1 - beginIndex2 - 1) * cardSpacing
								+ card2index * cardSpacing, cursorY);
					else
						drawCardAt(handCards[i], originX - (beginIndex1 - beginIndex2 - 1) * cardSpacing
								+ card2index * cardSpacing, cursorY);
				} else {
					drawCardAt(handCards[i], originX, cursorY + card2index * cardSpacing);
				}
				break;
			case 3:
				if (selectedFlags[i]) {
					rightX = xShift + card2index * cardSpacing;
					rightY = cursorY - cardSpacing;
				} else {
					rightX = xShift + card2index * cardSpacing;
					rightY = yShift + cursorY;
				}
				// Entries equal to 0xFF are never drawn; they are reported with their index and
				// value.
				if (handCards[i] != 0xFF) {// 设为不可见的牌
					drawCardAt(handCards[i], rightX + leftMargin, rightY);
				} else {
					showErrorDetail(MSG_INDEX_SPADE_Q,
							"CardArray[" + Integer.toString(i) + "]=" + Integer.toString(handCards[i]));
				}
				if (cursorIndex2 == i) {
					graphics.setColor(255, 0, 0);
					graphics.drawRect(rightX + leftMargin, rightY, cardWidth, cardHeight);
				}
				break;
			}
			card2index++;
		}
		fillRect(leftMargin, cursorY - cardSpacing, b + cardWidth + 1, cardHeight + cardSpacing
				+ 1);
	}

	public synchronized void drawMovedCards() {
		// fanStartX must be recomputed from chosenCount before the moved cards are drawn.
		finishTurn();
		if (chosenCount > savedCards.length) {
			showErrorCode(MSG_INDEX_SEL_LENGTH);
		}
		for (int i = 0; i < chosenCount; i++) {
			// The clip must cover each card before it is drawn.
			graphics.setClip(fanStartX + i * cardSpacing, fanStartY, cardWidth, cardHeight);
			drawCardAt(discardCards[i], fanStartX + i * cardSpacing, fanStartY);
		}
		for (int i = 0; i < selectedFlags.length; i++)
			selectedFlags[i] = false;
	}

	public void setSelected(boolean flag) {
		if (cursorIndex2 >= selectedFlags.length) {
			showErrorCode(MSG_INDEX_PREPARE_COUNT);
		}
		// Repaints only when the flag actually changes.
		if (flag != selectedFlags[cursorIndex2]) {
			selectedFlags[cursorIndex2] = flag;
			repaintFrame();
		}
	}

	public synchronized void flushPending() {
		// The width is taken before pendingCount is zeroed and is at least one spacing plus a
		// card.
		int k = pendingCount - 1;
		if (k <= 0)
			k = 1;
		pendingCount = 0;
		clearRegion(fanStartX, fanStartY, k * cardSpacing + cardWidth, cardHeight);
	}

	public void finishTurn() {
		int i1 = chosenCount - 1;
		if (i1 < 0)
			i1 = 0;
		// Modes 1 and 3 centre the moved cards and mode 2 right-aligns them; other modes keep
		// fanStartX. For example, 3 cards give (176 - (20 + 30)) / 2 = 63.
		if (layoutMode == 1 || layoutMode == 3) {
			fanStartX = (screenWidth - (cardSpacing * i1 + cardWidth)) / 2;
		} else if (layoutMode == 2) {
			fanStartX = screenWidth - (cardSpacing * i1 + cardWidth);
		}
	}

	public void resetSelection() {
		// getSelectedCards reads selectedFlags up to handSize, so this array must be resized
		// before that call.
		selectedFlags = new boolean[1];
		for (int i = 0; i < selectedFlags.length; i++) {
			selectedFlags[i] = false;
		}
	}

	public void setPage(int page) {
		initBoard(page);
		resetSelection();
	}

	public int[] getSelectedCards() {
		// The first pass counts and the second fills, so the result keeps hand order and is empty
		// when nothing is selected.
		int selectedCount = 0;
		for (int i = 0; i < handSize; i++)
			if (selectedFlags[i])
				selectedCount++;
		int[] selectedCards = new int[selectedCount];
		selectedCount = 0;
		for (int k = 0; k < handSize; k++)
			if (selectedFlags[k])
				selectedCards[selectedCount++] = handCards[k];
		return selectedCards;
	}

	public void clampCursor() {
		// This bounds only the top; a handSize of 0 leaves the cursor at -1.
		if (cursorIndex2 >= handSize - 1)
			cursorIndex2 = handSize - 1;
	}

	public synchronized void refreshState() {
		clampCursor();
		// Player 4 gets no card count drawn.
		if (playerIndex != 4) {
			drawCardCount();
		}
		if (autoState == 1) {
			beginBatch();
			repaintFrame();
			endBatch();
		}
	}

	public int rankOf(int cardIndex) {
		int rank;
		// Indexes 54 and up are a second deck offset by 54, e.g. 58 gives rank 1 and suit 2.
		if (cardIndex <= 53)
			rank = cardIndex / 4;
		else
			rank = (cardIndex - 54) / 4;
		return rank;
	}

	public int suitOf(int cardIndex) {
		if (cardIndex >= 54)
			cardIndex -= 54;
		return cardIndex % 4;
	}

	/*
	 * 找此花色连顺，包括大小怪和大小王 返回1代表只有一张
	 */
	private int countRun(int colorToMatch, int j) {
		int count = 1;
		// Steps over pairs whose second index is 54 above the first, which is the same card from
		// both decks. The run reads handCards[i - 1], so j must be at least 1; the result is at
		// least 1.
		for (int i = j; i < handSize - 1; i += 2) {
			if ((handCards[i + 1] - handCards[i]) == 54
					&& colorOf(handCards[i]) == colorToMatch) {
				if (rankOf(handCards[i - 1]) + 1 < wildRank) {
					if (rankOf(handCards[i]) == rankOf(handCards[i - 1]) + 1) {
						count++;
					} else {
						break;
					}
				} else if (rankOf(handCards[i - 1]) + 1 == wildRank) {
					if (colorToMatch != jokerSuit) {
						if (rankOf(handCards[i]) == (wildRank + 1)) {
							count++;
						} else {
							break;
						}
					} else {
						if (wildRank == 12) {
							if (rankOf(handCards[i]) == wildRank
									&& suitOf(handCards[i]) != jokerSuit) {
								count++;
							} else {
								break;
							}
						} else {
							if (rankOf(handCards[i]) == (wildRank + 1)) {
								count++;
							} else {
								break;
							}
						}
					}
				} else if (rankOf(handCards[i - 1]) == wildRank) {
					if (rankOf(handCards[i]) == wildRank && suitOf(handCards[i]) == jokerSuit
							&& suitOf(handCards[i - 1]) != jokerSuit) {
						count++;
					} else if (rankOf(handCards[i]) == 13 && suitOf(handCards[i]) == 0
							&& (suitOf(handCards[i]) == jokerSuit || jokerSuit == 5)) {
						count++;
					} else {
						break;
					}
				} else if (rankOf(handCards[i - 1]) > wildRank) {
					if (leadGroup != jokerSuit) {
						if (rankOf(handCards[i]) == (rankOf(handCards[i - 1]) + 1)) {
							count++;
						} else {
							break;
						}
					} else {
						if (rankOf(handCards[i - 1]) == 13) {
							count++;
						} else if (rankOf(handCards[i]) == (rankOf(handCards[i - 1]) + 1)) {
							count++;
						} else {
							break;
						}
					}
				} else {
					break;
				}
			} else {
				break;
			}
		}
		return count;
	}

	/*
	 * 找大姐最长
	 */
	private int countMaxRun(int colorToMatch) {
		int currentRun = 0;
		int bestRun = 0;
		for (int iRank = 0; iRank < 13; iRank++) {
			// A rank counts only when both deck copies of the colour are present, in columns
			// colour + 1 and colour + 5. wildRank is skipped without ending a run.
			if (iRank != wildRank && board[iRank][colorToMatch + 1] == 1
					&& board[iRank][colorToMatch + 5] == 1) {
				currentRun = 1;
				for (int iRankStep = 1; iRank + iRankStep < 13; iRankStep++) {
					if (iRank + iRankStep != wildRank) {
						if (board[iRank + iRankStep][colorToMatch + 1] == 1
								&& board[iRank + iRankStep][colorToMatch + 5] == 1) {
							currentRun++;
						} else {
							break;
						}
					}
				}
				if (currentRun > bestRun) {
					bestRun = currentRun;
				}
			}
		}
		// Only jokerSuit goes on to extend runs with wildRank and rank 13 cards.
		if (colorToMatch != jokerSuit) {
			return bestRun;
		}
		int maxSum = 0;
		for (int iRank = 0; iRank < 13; iRank++) {
			currentRun = 0;
			if (rankOf(iRank) != wildRank) {
				if (board[iRank][colorToMatch + 1] == 1 && board[iRank][colorToMatch + 5] == 1) {
					currentRun = 1;
					int iRankR;
					for (iRankR = iRank + 1; iRank + iRankR < 13; iRankR++) {
						if (rankOf(iRankR) != wildRank) {
							if (board[iRankR][colorToMatch + 1] == 1
									&& board[iRankR][colorToMatch + 5] == 1) {
								currentRun++;
							} else {
								break;
							}
						}
					}
					if (iRankR == 13) {
						for (iRankR = 1; iRankR < 5; iRankR++) {
							if (iRankR != jokerSuit && board[wildRank][colorToMatch + 1] == 1
									&& board[wildRank][colorToMatch + 5] == 1) {
								currentRun++;
								break;
							}
						}
						if (iRankR < 5 && board[wildRank][jokerSuit] == 1
								&& board[wildRank][jokerSuit + 4] == 1) {
							currentRun++;
							if (board[13][1] == 1 && board[13][5] == 1) {
								currentRun++;
								if (board[13][2] == 1 && board[13][6] == 1) {
									currentRun++;
								}
							}
						}
					}
				}
				if (currentRun > maxSum) {
					maxSum = currentRun;
				}
			}
		}
		int iSuit;
		for (iSuit = 1; iSuit < 5; iSuit++) {
			if (iSuit != jokerSuit && board[wildRank][colorToMatch + 1] == 1
					&& board[wildRank][colorToMatch + 5] == 1) {
				currentRun++;
				break;
			}
		}
		if (iSuit < 5 && board[wildRank][jokerSuit] == 1
				&& board[wildRank][jokerSuit + 4] == 1) {
			currentRun++;
			if (board[13][1] == 1 && board[13][5] == 1) {
				currentRun++;
				if (board[13][2] == 1 && board[13][6] == 1) {
					currentRun++;
				}
			}
		}
		if (currentRun > maxSum) {
			maxSum = currentRun;
		}
		int tmp = 0;
		if (board[wildRank][jokerSuit] == 1 && board[wildRank][jokerSuit + 4] == 1) {
			tmp++;
			if (board[13][1] == 1 && board[13][5] == 1) {
				tmp++;
				if (board[13][2] == 1 && board[13][6] == 1) {
					tmp++;
				}
			}
		}
		if (tmp > maxSum) {
			maxSum = tmp;
		}
		tmp = 0;
		if (board[13][1] == 1 && board[13][5] == 1) {
			tmp++;
			if (board[13][2] == 1 && board[13][6] == 1) {
				tmp++;
			}
		}
		if (tmp > maxSum) {
			maxSum = tmp;
		}
		return maxSum;
	}

	private int colorOf(int cardIndex) {
		// Rank 13 and wildRank cards take jokerSuit as their colour.
		if (rankOf(cardIndex) == 13 || rankOf(cardIndex) == wildRank) {
			return jokerSuit;
		} else if (cardIndex <= 53) {
			return cardIndex % 4;
		} else {
			return (cardIndex - 54) % 4;
		}
	}

	private int checkRule(int Number, int Color) {
		int nReturn = 0;
		// Returns 1 when the play may follow bestRank, else 0.
		if (bestRank == 13) {
			if (lastSuit == 0 && Color == 1) {
				nReturn = 1;
			}
		} else if (bestRank == wildRank) {
			if (Number == 13
					|| (Number == wildRank && Color == jokerSuit && lastSuit != jokerSuit)) {
				nReturn = 1;
			}
		} else {
			if (Number > bestRank || Number == wildRank) {
				nReturn = 1;
			}
		}
		return nReturn;
	}

	protected void moveToStack(int isNotNormalDump) {
		resumePlayer(playerIndex);
		// Every slot is reset to 255 first, so slots past chosenCount stay blank.
		for (int i = 0; i < savedCards.length; i++)
			savedCards[i] = 255;
		for (int i = 0; i < chosenCount; i++) {
			savedCards[i] = discardCards[i];
			discardCards[i] = 255;
		}
		for (int i = 0; i < 14; i++) {
			for (int j = 1; j < blockCount * 4 + 1; j++) {
				if (cardFlags[i][j] != 0) {
					board[i][j] = 0;
					// Column 0 holds the count of set entries in the row, so it drops with each
					// cleared card.
					board[i][0]--;
					cardFlags[i][j] = 0;
					cardFlags[i][0]--;
				}
			}
		}
		if (handSize < maxHand)// 记录剩余手牌数
			handHistory[playerIndex - 1] = handSize;
		// pendingCount must be taken before chosenCount is zeroed.
		pendingCount = chosenCount;
		chosenCount = 0;
		if (players != null) {
			finishPlayer(playerIndex);
		}
	}

}
