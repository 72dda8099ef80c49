package app.cardgame;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CardGameCanvas extends FullCanvas implements Runnable {
    public static int[][] seatSuitFlags = new int[4][10];
    public static int[][] playedMap = new int[14][9];
    public static int[] chosenCards = new int[8];
    public static int passCount;
    public static int jokerSuit;
    public static int leaderSeat;
    public static int wildRank;
    public static volatile int leadGroup = 0;
    public static volatile int[] bonusCounts = new int[6];
    public static volatile int lastSuit = 0;
    public static volatile int trickPoints = 0;
    public int handSize;
    public int playerTurn;
    /**
     * Row is the rank (0 to 13); column 0 counts the copies held, columns 1-4 are the first deck's
     * suits and 5-8 the second deck's.
     */
    public int[][] handMap;
    public int[][] discardMap;
    /**
     * Slots past the last card hold 255.
     */
    public int[] handCards;
    public int[] discardCards;
    public int[] savedCards;
    public int savedCount;
    public int remainingCount;
    public int chosenCount;
    public int boardWidth;
    public int boardHeight;
    public int cursor = 0;
    public int topIndex = 0;
    public boolean[] selectedFlags;
    public static volatile Graphics offscreenGraphics;
    public static Image offscreenImage;
    public static CardGameCanvas[] players;
    public static int stage = 0;
    public static final int SEAT_COUNT = 4;
    public static boolean isPlaying = false;
    public static int selectMode;
    public static final short TEXT_INVALID;
    public static final short TEXT_REFUSED;
    public static final short TEXT_NOTICE;
    static final short TEXT_INFO;
    protected static int gameMode;
    protected static int deckCount;
    protected static int reportThreshold;
    protected static int difficulty;
    public static int[] handHistory;
    public static int bidValue;
    public static int currentTrick;
    public static int bestRank;
    public static int bestSeat;
    public static int screenWidth;
    public static int frameCount;
    public static int buttonTop;
    public static int visibleCount;
    public static final int PLAY_STATE = 1;
    public static final int WAIT_STATE = 4;
    public static final int END_STATE = 7;
    public static Alert alert;
    static int lastTime;

    /**
     * Chooses and discards this seat's lead, trying in turn: a run of pairs, pairs and singles
     * that no other seat can beat, a single its partner can take, the lowest pair, the lowest
     * single, and finally the lowest run of pairs. Each branch sets the trick fields and ends with
     * moveToStack(0).
     */
    public void planMove(boolean debugFlag) {
		int suit = 0;
		int rank = 0;
		// Non-zero means that copy is in this hand or already played, so no other seat can hold
		// it.
		int[][] temp2 = new int[14][9];
		for (int m = 0; m < 14; m++) {
			for (int n = 0; n < deckCount * 4 + 1; n++) {
				temp2[m][n] = handMap[m][n] + playedMap[m][n];
			}
		}
		// The leader also knows the eight cards it buried.
		if (playerTurn == leaderSeat) {
			for (int k = 0; k < 8; k++) {
				int i = rankOf(chosenCards[k]);
				int j = suitOf(chosenCards[k]);
				// Second-deck copies use columns 5-8.
				if (chosenCards[k] >= 54) {
					j += 4;
				}
				temp2[i][j + 1] = 1;
			}
		}
		try {
			chosenCount = 0;
			int num_same_larger = 0;

			int start;
			for (start = 0; start < handSize; start++) {
				suit = colorOf(handCards[start]);
				rank = rankOf(handCards[start]);
				// A card followed by the same card plus 54 is a pair of both decks' copies.
				if (handCards[start + 1] - handCards[start] == 54 && suit != jokerSuit) {
					num_same_larger = countRun(suit, start + 2);
					if (num_same_larger >= 2) {
						break;
					}
				}
			}


			if (num_same_larger >= 2) {
				int num_all = 0;
				// Counts ranks above the run where both copies are still unseen. If there are
				// enough of them, the run is led on its own.
				for (int m = rank + num_same_larger + 1; m < 13; m++) {
					if (m != wildRank) {
						if (temp2[m][suit + 1] == 0 && temp2[m][suit + 5] == 0) {
							if (++num_all >= num_same_larger) {
								break;
							}
						} else {
							num_all = 0;
						}
					}
				}

				if (num_all >= num_same_larger) {
					// The bid is the card count. For example, three pairs give 6.
					int num_onlay_run = 2 * num_same_larger;
					currentTrick = 3;
					bidValue = num_onlay_run;
					bestRank = rankOf(handCards[start]);
					lastSuit = suitOf(handCards[start]);
					leadGroup = suitOf(handCards[start]);
					bestSeat = playerTurn;
					// discardAt shifts the list left, so the same index always takes the next card
					// of the run.
					for (; num_onlay_run > 0; num_onlay_run--) {
						discardAt(start);
					}
					moveToStack(0);
					return;
				}

				int num_onlay_run = 2 * num_same_larger;
				bonusCounts[2] = num_onlay_run;
				leadGroup = colorOf(handCards[start]);
				bestRank = rankOf(handCards[start]);
				for (; num_onlay_run > 0; num_onlay_run--) {
					discardAt(start);
				}

				for (int k = 0; k < handSize; k++) {
					if (handCards[k + 1] - handCards[k] == 54
							&& colorOf(handCards[k]) == leadGroup) {
						int cardRank = rankOf(handCards[k]);
						for (int k2 = cardRank + 1; k2 < 13 && (k2 == wildRank
								|| temp2[k2][leadGroup + 1] != 0 || temp2[k2][leadGroup + 5] != 0); k2++) {
						}
						// Only rank-13 pairs in the lead colour are added here.
						if (cardRank == 13) {
							bonusCounts[1] = bonusCounts[1] + 2;
							discardAt(k);
							discardAt(k);
						}
					}
				}

				for (int k = 0; k < handSize; k++) {
					if (colorOf(handCards[k]) == leadGroup) {
						int cardRank = rankOf(handCards[k]);
						for (int k2 = cardRank + 1; k2 < 13 && (k2 == wildRank
								|| temp2[k2][leadGroup + 1] != 0 && temp2[k2][leadGroup + 5] != 0); k2++) {
						}
						if (cardRank == 13) {
							bonusCounts[0] = bonusCounts[0] + 1;
							discardAt(k);
						}
					}
				}
				if (bonusCounts[0] == 0 && bonusCounts[1] == 0) {
					currentTrick = 3;
				} else {
					currentTrick = 4;
				}
				// The bid counts singles, pair cards and run cards together.
				bidValue = bonusCounts[0] + bonusCounts[1] + bonusCounts[2];
				lastSuit = leadGroup;
				bestSeat = playerTurn;
				moveToStack(0);
				return;
			}

			int num_all = 0;
			for (int i = 0; i < handSize - 1; i++) {
				if (handCards[i + 1] - handCards[i] == 54 && colorOf(handCards[i]) != jokerSuit) {
					int cardRank = rankOf(handCards[i]);
					int cardSuit = suitOf(handCards[i]);
					// Stops at the first higher rank with neither copy accounted for. Reaching 13
					// means no other seat can hold a higher pair in this suit.
					for (num_all = cardRank + 1; num_all < 13
							&& (temp2[num_all][cardSuit + 1] != 0
									|| temp2[num_all][cardSuit + 5] != 0 || num_all == wildRank); num_all++) {
					}
					if (num_all == 13) {
						bonusCounts[1] = 2;
						bestRank = rankOf(handCards[i]);
						leadGroup = suitOf(handCards[i]);
						discardAt(i);
						discardAt(i);
						break;
					}
				}
			}

			if (num_all == 13) {
				for (int i = 0; i < handSize - 1; i++) {
					if (handCards[i + 1] - handCards[i] == 54
							&& colorOf(handCards[i]) == leadGroup) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| temp2[k2][leadGroup + 1] != 0 || temp2[k2][leadGroup + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							bonusCounts[1] = bonusCounts[1] + 2;
							discardAt(i);
							discardAt(i);
						}
					}
				}

				for (int i = 0; i < handSize; i++) {
					if (colorOf(handCards[i]) == leadGroup) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| temp2[k2][leadGroup + 1] != 0 && temp2[k2][leadGroup + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							bonusCounts[0] = bonusCounts[0] + 1;
							discardAt(i);
						}
					}
				}
				bidValue = 0;
				bidValue = bonusCounts[0] + bonusCounts[1];
				if (bidValue == 2) {
					currentTrick = 2;
				} else {
					currentTrick = 4;
				}
				lastSuit = leadGroup;
				bestSeat = playerTurn;
				moveToStack(0);
				return;
			}

			int num_passage_oil = 0;
			int scan = 0;
			for (int k = 0; k < handSize; k++) {
				int cardRank = rankOf(handCards[k]);
				int cardColour = colorOf(handCards[k]);
				if (cardColour == jokerSuit) {
					break;
				}
				// playerTurn counts seats from 1. Index playerTurn wraps 4 to 0 and gives the next
				// seat. Index playerTurn-2 gives the previous seat, wrapping 1 to 3. For example,
				// seat 2 checks indices 2 and 0.
				int k1 = playerTurn;
				if (k1 == 4) {
					k1 = 0;
				}
				scan = playerTurn - 2;
				if (playerTurn == 1) {
					scan = 3;
				}
				if (seatSuitFlags[k1][cardColour] == 1 && seatSuitFlags[scan][cardColour] == 1) {
					for (scan = cardRank + 1; scan < 13 && (temp2[scan][cardColour + 1] != 0
							&& temp2[scan][cardColour + 5] != 0 || cardRank == wildRank); scan++) {
					}

					// Reaching 13 means every higher rank in this colour has both copies in this
					// hand or played.
					if (scan == 13) {
						bonusCounts[0] = 1;
						leadGroup = colorOf(handCards[k]);
						bestRank = rankOf(handCards[k]);
						discardAt(k);
						break;
					}
				}
			}

			if (scan == 13) {

				for (int i = 0; i < handSize; i++) {
					if (colorOf(handCards[i]) == leadGroup) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| temp2[k2][leadGroup + 1] != 0 && temp2[k2][leadGroup + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							bonusCounts[0] = bonusCounts[0] + 1;
							discardAt(i);
						}
					}
				}
				if (bonusCounts[0] == 1) {
					currentTrick = 1;
				} else {
					currentTrick = 4;
				}
				bidValue = bonusCounts[0];
				lastSuit = leadGroup;
				bestSeat = playerTurn;
				moveToStack(0);
				return;
			}

			for (int i = 0; i < handSize - 1; i++) {
				if (handCards[i] >= 54 || handCards[i + 1] - handCards[i] != 54) {
					continue;
				}
				int cardRank = rankOf(handCards[i]);
				if (suitOf(handCards[i]) == jokerSuit || cardRank == wildRank
						|| cardRank == 13) {
					break;
				}
				currentTrick = 2;
				bidValue = 2;
				bestRank = rankOf(handCards[i]);
				lastSuit = suitOf(handCards[i]);
				leadGroup = suitOf(handCards[i]);
				bestSeat = playerTurn;
				discardAt(i);
				discardAt(i);
				moveToStack(0);
				return;
			}

			// Partner seat, counted from 1: 1↔3 and 2↔4. For example, 3+2=5 wraps to 1.
			int num_zan_player = playerTurn + 2;
			if (num_zan_player > 4) {
				num_zan_player %= 4;
			}
			// Leads a single in a suit whose partner flag is 0, leaving out rank 13 and the wild
			// rank.
			if (seatSuitFlags[num_zan_player - 1][4] == 1) {
				for (int m = 0; m < 4; m++) {

					if (seatSuitFlags[num_zan_player - 1][m] != 0
							|| m == jokerSuit) {
						continue;
					}
					for (int n = 0; n < handSize; n++) {
						if (suitOf(handCards[n]) != m || rankOf(handCards[n]) == 13
								|| rankOf(handCards[n]) == wildRank) {
							continue;
						}
						currentTrick = 1;
						bidValue = 1;
						bestRank = rankOf(handCards[n]);
						lastSuit = suitOf(handCards[n]);
						leadGroup = suitOf(handCards[n]);
						bestSeat = playerTurn;
						discardAt(n);
						moveToStack(0);
						return;
					}

				}

			}
			num_zan_player = playerTurn + 2;
			if (num_zan_player > 4) {
				num_zan_player %= 4;
			}
			// Leads the lowest trump-suit single below rank 11 that is not one of a pair.
			if (seatSuitFlags[num_zan_player - 1][4] == 1) {
				for (int i = 0; i < handSize; i++) {
					if (rankOf(handCards[i]) >= 11
							|| rankOf(handCards[i]) == wildRank
							|| rankOf(handCards[i]) == 13) {
						continue;
					}
					if (suitOf(handCards[i]) != jokerSuit) {
						continue;
					}
					if (handCards[i + 1] - handCards[i] != 54) {
						currentTrick = 1;
						bidValue = 1;
						bestRank = rankOf(handCards[i]);
						lastSuit = suitOf(handCards[i]);
						leadGroup = jokerSuit;
						bestSeat = playerTurn;
						discardAt(i);
						moveToStack(0);
						return;
					}
					// Skips the second copy so a pair is not led as a single.
					i++;
				}
			}
			// The hand is sorted, so index 0 is the lowest card. Rank 13 and the wild rank lead as
			// the jokerSuit group.
			if (handCards[1] - handCards[0] != 54) {
				currentTrick = 1;
				bidValue = 1;
				bestRank = rankOf(handCards[0]);
				lastSuit = suitOf(handCards[0]);
				leadGroup = suitOf(handCards[0]);
				if (rankOf(handCards[0]) == 13
						|| rankOf(handCards[0]) == wildRank) {
					leadGroup = jokerSuit;
				}
				bestSeat = playerTurn;
				discardAt(0);
				moveToStack(0);
				return;
			}
			if (handCards[1] - handCards[0] != 54) {
				return;
			}
			// count consecutive pairs starting from the lowest pair in hand
			int runLength = 1;
			int baseRank = rankOf(handCards[0]);
			// Pair number step sits at indices 2*step and 2*step+1. The wild rank is skipped in
			// the normal order. For example, with base 3 and wild 5: step 1 needs rank 4; step 2
			// needs rank 6 and raises baseRank to 4; step 3 then needs 7.
			for (int step = 1; ; step++) {
				if (step >= 13 || step * 2 + 1 >= handSize
						|| handCards[step * 2 + 1] - handCards[step * 2] != 54) {
					break;
				}
				if (baseRank + step < wildRank) {
					if (rankOf(handCards[step * 2]) == baseRank + step) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == wildRank && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == baseRank + step + 1) {
						runLength++;
						baseRank++;
						continue;
					}
					break;
				}
				if (baseRank + step == wildRank && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == baseRank + step
							&& suitOf(handCards[step * 2]) != jokerSuit) {
						runLength++;
						continue;
					}
					break;
				}
				// Above rank 12 the order continues with the wild rank in another suit, the wild
				// rank in jokerSuit, then rank 13 with suitOf 1 and then 2.
				if (baseRank + step == 13 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) != jokerSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 14 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) == jokerSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 15 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 1) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 16 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 2) {
						runLength++;
						continue;
					}
					break;
				}
				// With the wild rank at 12 it sits in its normal place, so the top of the order
				// starts one step earlier.
				if (baseRank + step == 13 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) == jokerSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 14 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 1) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 15 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 2) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step <= wildRank || wildRank == 12
						|| baseRank + step >= 13) {
					break;
				}
				if (rankOf(handCards[step * 2]) == baseRank + step) {
					runLength++;
					continue;
				}
				break;
			}
			// A lone pair bids 2; a run bids twice its length.
			if (runLength == 1) {
				currentTrick = 2;
				bidValue = 2;
			} else {
				currentTrick = 3;
				bidValue = runLength * 2;
			}
			leadGroup = jokerSuit;
			bestSeat = playerTurn;
			lastSuit = suitOf(handCards[0]);
			bestRank = rankOf(handCards[0]);
			for (int k7 = 0; k7 < runLength; k7++) {
				// Each pair takes two removals at index 0 because the list shifts left.
				discardAt(0);
				discardAt(0);
			}

			moveToStack(0);

		} catch (IndexOutOfBoundsException indexoutofboundsexception) {
			indexoutofboundsexception.printStackTrace();
		}
	}

	// a card value is rank * 4 + suit, plus 54 for the second deck
	public void addHandCard(int card) {
		try {
			// Example: card 64 is 64%54 = 10, so rank 2 and suit 2. Being second deck, it goes in
			// column 2+4+1 = 7.
			int t = card % 54;
			if (card == 255)
				return;
			int br = 0;
			// A duplicate card leaves the counts unchanged, so it overwrites the last slot instead
			// of being appended.
			handMap[t / 4][t % 4 + (card >= 54 ? 1 : 0) * 4 + 1] = 1;

			for (int b = 1; b < 4 * deckCount + 1; b++) {
				br = br + handMap[t / 4][b];
			}
			// Column 0 of each row is the number of copies held, so the sum over rows is the new
			// hand size.
			handMap[t / 4][0] = br;

			br = 0;
			for (int b = 0; b < 14; b++) {
				br = br + handMap[b][0];
			}

			// Appended unsorted at the end. rebuildHandList sorts it.
			handCards[br - 1] = card;
			handSize = br;

		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Removes every card marked in discardMap from handMap, and clears the marks. handCards is
	 * left as it is. Always returns 0.
	 */
	public int removeCardsFromHand() {
        for (int i = 0; i < 14; i++) {
            for (int j = 1; j < 4 * deckCount + 1; j++) {
                if (discardMap[i][j] == 0) {
                    continue;
                }

                handMap[i][j] = 0;
                handMap[i][0]--;
                discardMap[i][j] = 0;
                discardMap[i][0]--;
                handSize--;
            }
        }

        return 0;
    }

	public void rebuildHandList() {
		remainingCount = handSize;
		chosenCount = 0;
		int[] spare = new int[33];

		// discardCards is indexed with handCards' length; both are 33 long when initBoard
		// allocates them.
		for (int i = 0; i < handCards.length; i++) {
			handCards[i] = 255;
			discardCards[i] = 255;
		}
		for (int k = 0; k < 33; k++)
			spare[k] = 255;
		int b = 0;

		for (int i = 0; i < 14; i++)
			for (int j = 1; j < 5; j++)
				for (int k = 0; k < deckCount; k++)
					if (handMap[i][j + k * 4] != 0) {
						// Inverse of the map layout: rank*4 + suit, plus 54 for the second deck.
						// Column 7 at rank 2 gives 8+2+54 = 64.
						handCards[b] = i * 4 + j - 1 + k * 54;
						b++;
					}

		sortCards(handCards);
	}

	public void clearSelection() {
		for (int i = 0; i < 14; i++)
			for (int j = 0; j < 4 * deckCount + 1; j++) {
				handMap[i][j] = 0;
				discardMap[i][j] = 0;
			}

		savedCount = 0;
		remainingCount = 0;
		chosenCount = 0;
		handSize = 0;
		for (int i = 0; i < handCards.length; i++)
			handCards[i] = 255;
		for (int j = 0; j < discardCards.length; j++)
			discardCards[j] = 255;
		for (int k = 0; k < savedCards.length; k++)
			savedCards[k] = 255;
	}

	/**
	 * The arrays are allocated only when stratBatch is 6. Any other value keeps the existing
	 * arrays and their contents.
	 */
	public void initBoard(int stratBatch) {
		handSize = 0;
		remainingCount = 0;
		chosenCount = 0;
		if (stratBatch == 6) {
			handMap = new int[14][9];
			discardMap = new int[14][9];
			handCards = new int[33];
			discardCards = new int[33];
			savedCards = new int[33];
		}
	}

    /**
     * Removes only the first match. If the value is absent, the array is left unchanged.
     */
    public void removeValue(int value, int[] arr) {
        int i;
        for (i = 0; i < arr.length && arr[i] != value; i++)
            ;
        if (i == arr.length) {
            System.out.println("MsgErrOutLineValue");
            return;
        }
        for (int j = i; j < arr.length - 1; j++) {
            arr[j] = arr[j + 1];
        }

        arr[arr.length - 1] = 255;
    }

    /**
     * Returns 255 when i is past the end. A negative i throws, is handled, and also gives 255.
     */
    public int removeAt(int i, int[] list) {
        try {
            if (i >= list.length) {
                System.out.println("MsgErrOutLine");
                return 255;
            }
            int outstanding = list[i];
            for (int j = i; j < list.length - 1; j++) {
                list[j] = list[j + 1];
            }

            list[list.length - 1] = 255;
            return outstanding;
        } catch (Exception e) {
            handleException(e);
            return 255;
        }
    }

    /**
     * Orders by card%54, so both decks' copies compare equal and the new one goes after any
     * existing equal card. This keeps pairs adjacent. The first 255 ends the scan, and the last
     * slot is shifted out.
     */
    public int insertSorted(int card, int[] list) {
        int i;
        for (i = 0; i < list.length
                && (list[i] % 54 <= card % 54 && list[i] != 255); i++)
            ;
        for (int j = list.length - 1; j >= i + 1; j--)
            list[j] = list[j - 1];
        // When the list is full, i equals its length and the store below throws.
        if (i == list.length) {
            System.out.println("InLine Error");
        }
        list[i] = card;
        return i;
    }

    // moves a hand card to the discard list; fives, tens and kings add to the trick points
    public void discardAt(int i) {
        int card = removeAt(i, handCards);
        insertSorted(card, discardCards);
        if (card <= 53) {
            playedMap[card / 4][card % 4 + 1] = 1;
            discardMap[card / 4][card % 4 + 1] = 1;
            // Rank 3 scores 5 and ranks 8 and 11 score 10.
            if (card / 4 == 3) {
                trickPoints += 5;
            }
            if (card / 4 == 8 || card / 4 == 11) {
                trickPoints += 10;
            }
            discardMap[card / 4][0]++;
        } else {
            // Second-deck cards are shifted down by 54 to reach their rank and use columns 5-8.
            playedMap[(card - 54) / 4][(card - 54) % 4 + 5] = 1;
            discardMap[(card - 54) / 4][(card - 54) % 4 + 5] = 1;
            if ((card - 54) / 4 == 3) {
                trickPoints += 5;
            }
            if ((card - 54) / 4 == 8 || (card - 54) / 4 == 11) {
                trickPoints += 10;
            }
            discardMap[(card - 54) / 4][0]++;
        }
        chosenCount++;
        remainingCount--;
        handSize--;
    }

    public void finishDiscard() {
        for (int i = 0; i < savedCards.length; i++) {
            savedCards[i] = 255;
        }
        // Discards are copied to savedCards before the hand maps are cleared.
        for (int i = 0; i < chosenCount; i++) {
            savedCards[i] = discardCards[i];
            discardCards[i] = 255;
        }
        removeCardsFromHand();
        if (handSize < reportThreshold) {
            // handHistory is indexed by seat counted from 1.
            handHistory[playerTurn - 1] = handSize;
        }
        savedCount = chosenCount;
        chosenCount = 0;
        if (players != null) {
            onCardsPlayed(playerTurn);
        }
    }

    private void handleAction(int action) {
        switch (action) {
            case 1:
                if (cursor != 0) {
                    cursor--;
                    if (cursor < topIndex) {
                        topIndex--;
                    }
                } else {
                    // Moving left from the first card wraps to the last and scrolls so the last
                    // visibleCount cards show.
                    cursor = handSize - 1;
                    int first = handSize - visibleCount;
                    if (first < 0) {
                        topIndex = 0;
                    } else {
                        topIndex = first;
                    }
                }
                repaintCards();
                break;
            case 2:
                if (cursor != handSize - 1) {
                    cursor++;
                    if (cursor > topIndex + visibleCount - 1) {
                        topIndex++;
                    }
                } else {
                    cursor = 0;
                    topIndex = 0;
                }
                repaintCards();
                break;
            case 3:
                setSelected(true);
                break;
            case 4:
                setSelected(false);
                break;
            case 6:
                if (selectMode == 1) {
                    switch (evaluateCards(getSelectedCards())[0]) {
                        case 0:
                            showMessage(TEXT_INVALID);
                            return;
                        case 1:
                            passCount++;
                            nextTurn(0);
                            return;
                        case 2:
                            showMessage(TEXT_REFUSED);
                            return;
                        default:
                            return;
                    }
                }
                // Exactly eight cards must be chosen, the size of chosenCards.
                if (countSelectedCards() == 8) {
                    selectMode = 0;
                    buryChosenCards();
                    resetSelection();
                    advanceTurn();
                    repaintButton();
                    break;
                }
                showMessage(TEXT_INVALID);
                deselectAll();
                break;
            default:
                break;
        }
    }

    public void repaintButton() {
        repaintRegion((screenWidth - 30) / 2, buttonTop, 30, 14);
    }

    private void buryChosenCards() {
        int i = 0;
        int buried = 0;
        int pos = 0;
        // k walks the selection flags by original position. pos advances only for kept cards,
        // because removeAt shifts the next card into pos.
        for (int k = 0; k < handSize; k++) {
            if (selectedFlags[k]) {
                chosenCards[buried] = handCards[pos];
                int suit = suitOf(handCards[pos]);
                if (handCards[pos] >= 54) {
                    suit += 4;
                }
                int rank = rankOf(handCards[pos]);
                // Marks are what removeCardsFromHand later clears from handMap. countSelectedCards
                // clears discardMap first, so only this burial is marked.
                discardMap[rank][suit + 1] = 1;
                discardMap[rank][0] = discardMap[rank][0] + 1;
                insertSorted(removeAt(pos, handCards), discardCards);
                remainingCount--;
                chosenCount++;
                buried++;
            } else {
                pos++;
            }
        }
        finishDiscard();
    }

    /**
     * Also clears discardMap, which buryChosenCards relies on.
     */
    private int countSelectedCards() {
        int i = 0;
        int j = 0;
        int k = 0;
        int m = 0;
        int count = 0;
        int n = 0;
        int[] buffer = new int[33];
        for (int row = 0; row < 14; row++) {
            for (int col = 0; col < deckCount * 4 + 1; col++) {
                discardMap[row][col] = 0;
            }
        }
        int pos = 0;
        for (int idx = 0; idx < handSize; idx++) {
            if (handSize > selectedFlags.length) {
                showMessage(TEXT_REFUSED);
            }
            if (selectedFlags[idx]) {
                count++;
            }
        }
        return count;
    }

    private int countSuitCards(int suit) {
        int count = 0;
        // Counts both decks' copies and leaves out the wild rank. Suit 4 counts nothing here.
        if (suit != 4) {
            for (int rank = 0; rank < 13; rank++) {
                if (rank != wildRank) {
                    if (handMap[rank][suit + 1] == 1) {
                        count++;
                    }
                    if (handMap[rank][suit + 4 + 1] == 1) {
                        count++;
                    }
                }
            }
        }
        // The trump suit also owns every rank-13 card and every wild-rank card.
        if (suit == jokerSuit) {
            count = count + handMap[13][0] + handMap[wildRank][0];
        }
        return count;
    }

    // returns 1 if the card may follow the lead and records it when it beats the best card so far
    private int checkPlayable(int card) {
        // A card of the lead colour always follows. It beats only when the best card is not rank
        // 13, the wild rank or in the trump suit.
        if (leadGroup != jokerSuit) {
            if (leadGroup == colorOf(card)) {
                if (rankOf(card) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                    bestSeat = playerTurn;
                    bestRank = rankOf(card);
                    lastSuit = suitOf(card);
                }
                return 1;
            }
            // With no card of the lead colour, any card may be played. Only trump cards can take
            // the trick.
            if (countSuitCards(leadGroup) == 0) {
                if (colorOf(card) == jokerSuit) {
                    if (bestRank == 13) {
                        if (rankOf(card) == 13 && suitOf(card) == 1 && lastSuit == 0) {
                            bestSeat = playerTurn;
                            bestRank = rankOf(card);
                            lastSuit = suitOf(card);
                        }
                    } else if (bestRank == wildRank) {
                        if (rankOf(card) == 13 || rankOf(card) == wildRank && lastSuit != jokerSuit && suitOf(card) == jokerSuit) {
                            bestSeat = playerTurn;
                            bestRank = rankOf(card);
                            lastSuit = suitOf(card);
                        }
                    } else if (lastSuit == jokerSuit && rankOf(card) > bestRank || rankOf(card) == wildRank) {
                        bestSeat = playerTurn;
                        bestRank = rankOf(card);
                        lastSuit = suitOf(card);
                    } else if (lastSuit != jokerSuit) {
                        bestSeat = playerTurn;
                        bestRank = rankOf(card);
                        lastSuit = suitOf(card);
                    }
                }
                return 1;
            }
            // The seat still holds the lead colour but played another.
            return 0;
        }
        if (colorOf(card) == jokerSuit) {
            if (bestRank == 13) {
                if (rankOf(card) == 13 && suitOf(card) == 1 && lastSuit == 0) {
                    bestSeat = playerTurn;
                    bestRank = rankOf(card);
                    lastSuit = suitOf(card);
                }
            } else if (bestRank == wildRank) {
                if (rankOf(card) == 13 || rankOf(card) == wildRank && lastSuit != jokerSuit && suitOf(card) == jokerSuit) {
                    bestSeat = playerTurn;
                    bestRank = rankOf(card);
                    lastSuit = suitOf(card);
                }
            } else if (rankOf(card) > bestRank || rankOf(card) == wildRank) {
                bestSeat = playerTurn;
                bestRank = rankOf(card);
                lastSuit = suitOf(card);
            }
            return 1;
        }
        if (countSuitCards(leadGroup) == 0) {
            return 1;
        }
        return 0;
    }
}
