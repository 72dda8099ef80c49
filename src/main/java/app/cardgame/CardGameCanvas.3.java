package app.cardgame;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;

/**
 * Canvas whose chooseMove plays one seat's part in a trick. Trick state is static and shared by
 * every instance, while the hand (handCards, handSize, board, playerIndex) belongs to each
 * instance.
 */
public class CardGameCanvas extends FullCanvas implements Runnable {
    /**
     * One row per seat, indexed by playerIndex - 1. chooseMove clears column leadGroup when the
     * seat shows no plain card of the led group, and clears columns 4 and 9 at its fallbacks.
     */
    public static int[][] playerCardFlags = new int[4][10];
    /**
     * Rows are indexed by rankOf, 0 to 13, and columns run 0 to 8. chooseMove adds it to board
     * cell by cell.
     */
    public static int[][] handGrid = new int[14][9];
    /**
     * All 8 entries are read when playerIndex equals currentTrick.
     */
    public static int[] chosenCards = new int[8];
    public static int moveCount;
    public static int jokerSuit;
    public static int currentTrick;
    public static int wildRank;
    /**
     * These fields are volatile. For bonusCounts this covers only the array reference, not writes
     * to its elements.
     */
    public static volatile int leadGroup = 0;
    /**
     * bonusCounts[0] counts single cards of a type 4 lead, while [1] and [2] count cards that come
     * in pairs, which chooseMove halves.
     */
    public static volatile int[] bonusCounts = new int[6];
    public static volatile int lastSuit = 0;
    public static volatile int passFlag = 0;
    public int handSize;
    public int playerIndex;
    public int board[][];
    /**
     * Holds card codes. A card and its copy differ by 54 and sit side by side, and 255 marks an
     * empty slot after the last card.
     */
    public int[] handCards;
    protected static int cellWidth2;
    protected static int blockCount;
    protected static int cardsPerHand;
    /**
     * The number of cards in a type 3 or type 4 lead, as chooseMove uses it.
     */
    public static int bidValue;
    public static int lastComboType;
    public static int bestRank;
    /**
     * bestSeat, bestRank and lastSuit describe the card now winning the trick. chooseMove rewrites
     * them when this seat takes over.
     */
    public static int bestSeat;
    public static int cardSpacing;
    public static final int ACTION_PREV = 1;
    public static Alert alert;


    /**
     * Chooses and plays this seat's cards for the current trick. It also rewrites bestSeat,
     * bestRank and lastSuit when this seat takes over, then calls moveToStack(0). Every path
     * returns 0. The code relies on copies sitting side by side in handCards and on the last slot
     * holding the highest card. Below, a high card means rank 13, wildRank, or a card whose suit
     * or colour is jokerSuit.
     */
    public int chooseMove(boolean buying) {
        int best0 = 0, best1 = 0, best2 = 0, best3 = 0, best4 = 0, best5 = 0, bestJ = 0, bestT = 0;
        int showHand[][] = new int[14][9];
        for (int i = 0; i < 14; i++) {
            // Columns 0 to blockCount * 4 are summed, so the 9-wide rows fit only while blockCount
            // is at most 2. This copy runs before the try block, so an index error here is not
            // caught below.
            for (int j = 0; j < blockCount * 4 + 1; j++) {
                showHand[i][j] = board[i][j] + handGrid[i][j];
            }
        }
        if (playerIndex == currentTrick) {
            for (int i = 0; i < 8; i++) {
                int cx = rankOf(chosenCards[i]);
                int cy = suitOf(chosenCards[i]);
                // Codes of 54 and above are the second copy of a card and use columns 5 to 8 in
                // place of 1 to 4. For example, a suit of 2 lands in column 3, and its copy in
                // column 7.
                if (chosenCards[i] >= 54) {
                    cy = cy + 4;
                }
                showHand[cx][cy + 1] = 1;
            }
        }
        try {
            // Seats run from 1 to 4, and the partner sits two seats on. Seat 3 gives 5 and seat 4
            // gives 6, and % 4 turns these into 1 and 2. Seats 1 and 2 give 3 and 4 and need no
            // wrap.
            int leadingSeat = playerIndex + 2;
            if (leadingSeat > 4) {
                leadingSeat = leadingSeat % 4;
            }
            if (bestSeat == leadingSeat) {
                // 队友最大
                if (lastComboType == 1) {
                    if (leadGroup != jokerSuit) {
                        // On moveCount 3, or when the partner's bestRank is 11 or more or is
                        // wildRank, this seat gives up rank 8 or 11 cards first, then rank 3, of
                        // the led colour.
                        if (moveCount == 3 || bestRank >= 11 || bestRank == wildRank) {
                            int k = 0;
                            // Value cards go while the partner holds the trick. The first 8 or 11
                            // of the led colour is given, and it takes over bestSeat only if it
                            // outranks the partner's card while neither bestRank is wildRank nor
                            // lastSuit is jokerSuit.
                            while (k < handSize && handCards[k] != 255) {
                                if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadGroup) {
                                    if (rankOf(handCards[k]) > bestRank && bestRank != wildRank && lastSuit != jokerSuit) {
                                        bestSeat = playerIndex;
                                        bestRank = rankOf(handCards[k]);
                                    }
                                    discardAt(k);
                                    moveToStack(0);
                                    return 0;
                                }
                                ++k;
                            }
                            // Rank 3 cards of the led colour are tried only after no 8 or 11 was
                            // found.
                            for (int m = 0; m < handSize && handCards[m] != 255; m++) {
                                if (rankOf(handCards[m]) == 3 && colorOf(handCards[m]) == leadGroup) {
                                    if (rankOf(handCards[m]) > bestRank && bestRank != wildRank && lastSuit != jokerSuit) {
                                        bestSeat = playerIndex;
                                        bestRank = rankOf(handCards[m]);
                                    }
                                    discardAt(m);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                            int m;
                            for (m = 0; m < handSize && handCards[m] != 255 && colorOf(handCards[m]) != leadGroup; m++) {}
                            if (m == handSize && handCards[m] != 255) {
                                // Out of the led colour: give an 8 or 11, then a 3, of any colour
                                // but jokerSuit.
                                for (int n = 0; n < handSize && handCards[n] != 255; n++) {
                                    if ((rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) && colorOf(handCards[n]) != jokerSuit) {
                                        discardAt(n);
                                        moveToStack(0);
                                        return 0;
                                    }
                                }
                                for (int n = 0; n < handSize && handCards[n] != 255; n++) {
                                    if (rankOf(handCards[n]) == 3 && colorOf(handCards[n]) != jokerSuit) {
                                        discardAt(n);
                                        moveToStack(0);
                                        return 0;
                                    }
                                }
                            }
                        }
                        int k;
                        // 相差54为一对
                        for (k = 0; k < handSize && handCards[k] != 255; k++) {
                            // A card and its copy differ by exactly 54 and lie next to each other
                            // in handCards. This k++ plus the loop's own k++ steps over both
                            // cards, so this first pass never splits a pair.
                            if (handCards[k] < 54 && handCards[k + 1] - handCards[k] == 54) {
                                k++;
                            } else if (rankOf(handCards[k]) != wildRank && rankOf(handCards[k]) != 13 && suitOf(handCards[k]) == leadGroup) {
                                break;
                            }
                        }
                        if (k >= handSize || handCards[k] == 255) { // 没找到
                            // In this second pass the first led-suit card that is neither rank 13
                            // nor wildRank is taken, even when it is half of a pair.
                            for (k = 0; k < handSize && handCards[k] != 255
                                    && (rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13 || suitOf(handCards[k]) != leadGroup); k++) {}
                        }
                        // A card found before the last slot is played at once. The last slot has
                        // its own check below, which repeats the suit and wildRank test.
                        if (k < handSize - 1 && handCards[k] != 255) {
                            if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[k]);
                            }
                            discardAt(k);
                            moveToStack(0);
                            return 0;
                        }
                        if (k == handSize - 1 && handCards[k] != 255 && suitOf(handCards[k]) == leadGroup && rankOf(handCards[k]) != wildRank) {
                            if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[k]);
                            }
                            discardAt(k);
                            moveToStack(0);
                            return 0;
                        }
                        // No plain card of the led group was found, so this seat's flag for that
                        // group is cleared before a high card is tried.
                        playerCardFlags[playerIndex - 1][leadGroup] = 0;
                        int m;
                        for (m = 0; m < handSize && handCards[m] != 255 && handCards[m + 1] - handCards[m] / 4 == 54; m++, m++) {}
                        if (m < handSize && handCards[m] != 255) {
                            // A high card takes over only if it beats the current best, under the
                            // ordering used throughout this method. Any high card beats a plain
                            // best. Against a rank-13 best, only rank 13 of suit 2 over suit 1
                            // wins. Against a wildRank best, rank 13 wins, or a jokerSuit wildRank
                            // when the best is not in jokerSuit.
                            if (rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank || suitOf(handCards[m]) == jokerSuit) {
                                if (bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[m]);
                                    lastSuit = suitOf(handCards[m]);
                                } else if (bestRank == 13) {
                                    if (rankOf(handCards[m]) == 13 && suitOf(handCards[m]) == 2 && lastSuit == 1) {
                                        bestSeat = playerIndex;
                                        bestRank = rankOf(handCards[m]);
                                        lastSuit = suitOf(handCards[m]);
                                    }
                                } else if (bestRank == wildRank) {
                                    if (rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank && suitOf(handCards[m]) == jokerSuit && lastSuit != jokerSuit) {
                                        bestSeat = playerIndex;
                                        bestRank = rankOf(handCards[m]);
                                        lastSuit = suitOf(handCards[m]);
                                    }
                                } else if (rankOf(handCards[m]) > bestRank || rankOf(handCards[m]) == wildRank) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[m]);
                                    lastSuit = suitOf(handCards[m]);
                                }
                            }
                            discardAt(m);
                            moveToStack(0);
                            return 0;
                        }
                        // This is the same take-over ordering as above, applied to the first card,
                        // which is then played whether or not it wins.
                        if (rankOf(handCards[0]) == 13 || rankOf(handCards[0]) == wildRank || suitOf(handCards[0]) == jokerSuit) {
                            if (bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[0]);
                                lastSuit = suitOf(handCards[0]);
                            } else if (bestRank == 13) {
                                if (rankOf(handCards[0]) == 13 && suitOf(handCards[0]) == 2 && lastSuit == 1) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[0]);
                                    lastSuit = suitOf(handCards[0]);
                                }
                            } else if (bestRank == wildRank) {
                                if (rankOf(handCards[0]) == 13 || rankOf(handCards[0]) == wildRank && suitOf(handCards[0]) == jokerSuit && lastSuit != jokerSuit) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[0]);
                                    lastSuit = suitOf(handCards[0]);
                                }
                            } else if (rankOf(handCards[0]) > bestRank || rankOf(handCards[0]) == wildRank) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[0]);
                                lastSuit = suitOf(handCards[0]);
                            }
                        }
                        discardAt(0);
                        moveToStack(0);
                        return 0;
                    }
                    // This handles moveCount 2 when the partner's card is below rank 12 and not
                    // wildRank. If passFlag is 0, a jokerSuit card of rank 12 or more, or a
                    // wildRank card, is played, preferring one that is not half of a pair.
                    // Otherwise the last card is played if it is rank 12 or more, or wildRank.
                    if (moveCount == 2 && bestRank < 12 && bestRank != wildRank) {
                        if (passFlag == 0) {
                            for (int k = 0; k < handSize && handCards[k] != 255; k++) {
                                if ((rankOf(handCards[k]) >= 12 && suitOf(handCards[k]) == jokerSuit || rankOf(handCards[k]) == wildRank)
                                        && handCards[k + 1] - handCards[k] != 54) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[k]);
                                    lastSuit = suitOf(handCards[k]);
                                    discardAt(k);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                            for (int k = 0; k < handSize && handCards[k] != 255; k++) {
                                if (rankOf(handCards[k]) >= 12 && suitOf(handCards[k]) == jokerSuit || rankOf(handCards[k]) == wildRank) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[k]);
                                    lastSuit = suitOf(handCards[k]);
                                    discardAt(k);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                        } else if (rankOf(handCards[handSize - 1]) >= 12 || rankOf(handCards[handSize - 1]) == wildRank) {
                            bestSeat = playerIndex;
                            bestRank = rankOf(handCards[handSize - 1]);
                            lastSuit = suitOf(handCards[handSize - 1]);
                            discardAt(handSize - 1);
                            moveToStack(0);
                            return 0;
                        }
                    }
                    // From here the led group is jokerSuit. On moveCount 3, or when the partner's
                    // best is rank 13 or wildRank, the same order applies: 8 or 11, then 3 of the
                    // led colour, then of any colour when none of the led colour is left.
                    if (moveCount == 3 || bestRank == 13 || bestRank == wildRank) {
                        for (int k = 0; k < handSize; k++) {
                            if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadGroup) {
                                if (rankOf(handCards[k]) > bestRank && bestRank != wildRank
                                        || rankOf(handCards[k]) == wildRank && bestRank != 13 && bestRank != wildRank
                                        || rankOf(handCards[k]) == wildRank && bestRank == wildRank && bestRank != jokerSuit && suitOf(handCards[k]) == jokerSuit) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[k]);
                                    lastSuit = suitOf(handCards[k]);
                                }
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        for (int m = 0; m < handSize; m++) {
                            if (rankOf(handCards[m]) == 3 && colorOf(handCards[m]) == leadGroup) {
                                if (rankOf(handCards[m]) > bestRank && bestRank != wildRank
                                        || rankOf(handCards[m]) == wildRank && bestRank != 13 && bestRank != wildRank
                                        || rankOf(handCards[m]) == wildRank && bestRank == wildRank && bestRank != jokerSuit && suitOf(handCards[m]) == jokerSuit) {
                                    bestSeat = playerIndex;
                                    bestRank = rankOf(handCards[m]);
                                    lastSuit = suitOf(handCards[m]);
                                }
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        int m;
                        // m == handSize means this seat has no card of the led colour left.
                        for (m = 0; m < handSize && colorOf(handCards[m]) != leadGroup; m++) {}
                        if (m == handSize) {
                            for (int n = 0; n < handSize; n++) {
                                if (rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
                                    discardAt(n);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                            for (int n = 0; n < handSize; n++) {
                                if (rankOf(handCards[n]) == 3) {
                                    discardAt(n);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                        }
                    }
                    int k;
                    // This finds the first single high card. Pairs are stepped over two at a time,
                    // as in the led-suit scan above.
                    for (k = 0; k < handSize; k++) {
                        if (handCards[k + 1] - handCards[k] == 54) {
                            k++;
                        } else if (suitOf(handCards[k]) == jokerSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13) {
                            break;
                        }
                    }
                    if (k < handSize) {
                        if (bestRank != wildRank) {
                            if (rankOf(handCards[k]) > bestRank) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (rankOf(handCards[k]) == wildRank && bestRank != 13) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (bestRank == 13 && lastSuit == 0 && rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 1) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                        }
                        if (bestRank == wildRank) {
                            if (rankOf(handCards[k]) == 13) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == jokerSuit && lastSuit != jokerSuit) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                        }
                        discardAt(k);
                        moveToStack(0);
                        return 0;
                    }
                    int m;
                    // Next, the first card of a high pair is played on its own, which breaks the
                    // pair.
                    for (m = 0; m < handSize - 1
                            && (handCards[m + 1] - handCards[m] != 54 || suitOf(handCards[m]) != jokerSuit && rankOf(handCards[m]) != wildRank && rankOf(handCards[m]) != 13); m++) {}
                    if (m < handSize - 1) {
                        if (bestRank != wildRank) {
                            if (rankOf(handCards[m]) > bestRank) {
                                bestRank = rankOf(handCards[m]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                            }
                            if (rankOf(handCards[m]) == wildRank && bestRank != 13) {
                                bestRank = rankOf(handCards[m]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                            }
                            if (bestRank == 13 && lastSuit == 1 && rankOf(handCards[m]) == 13 && suitOf(handCards[m]) == 2) {
                                bestRank = rankOf(handCards[m]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                            }
                        }
                        if (bestRank == wildRank) {
                            if (rankOf(handCards[m]) == 13) {
                                bestRank = rankOf(handCards[m]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                            }
                            if (rankOf(handCards[m]) == wildRank && suitOf(handCards[m]) == jokerSuit && lastSuit != jokerSuit) {
                                bestRank = rankOf(handCards[m]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                            }
                        }
                        discardAt(m);
                        moveToStack(0);
                        return 0;
                    }
                    // No high card at all, so column 4 of this seat's flags is cleared and the
                    // first card goes.
                    playerCardFlags[playerIndex - 1][4] = 0;
                    discardAt(0);
                    moveToStack(0);
                    return 0;
                }
                if (lastComboType == 2) {
                    if (leadGroup != jokerSuit) {
                        // A led-colour pair of rank 8 or 11 is preferred when it plainly beats the
                        // partner's card. Both copies go by discarding twice at k.
                        for (int k = 0; k < handSize - 1; k++) {
                            if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadGroup && (rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11)
                                    && rankOf(handCards[k]) > bestRank && bestRank != wildRank && lastSuit != jokerSuit && bestRank != 13) {
                                bestRank = rankOf(handCards[k]);
                                lastSuit = suitOf(handCards[k]);
                                bestSeat = playerIndex;
                                discardAt(k);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        int k;
                        for (k = 0; k < handSize - 1 && (handCards[k + 1] - handCards[k] != 54 || colorOf(handCards[k]) != leadGroup); k++) {}
                        // k == handSize - 1 means no pair of the led colour. Two cards are owed
                        // from the led colour, in the order 8 or 11, then 3, then any.
                        if (k == handSize - 1) {
                            int count = 2;
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if (colorOf(handCards[n]) == leadGroup && (rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11)) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if (colorOf(handCards[n]) == leadGroup && rankOf(handCards[n]) == 3) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if (colorOf(handCards[n]) == leadGroup) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            if (count == 0) {
                                moveToStack(0);
                                return 0;
                            }
                            // Fewer than two led-colour cards were found, so the flag is cleared
                            // and the rest comes from cards outside jokerSuit in the same order.
                            playerCardFlags[playerIndex - 1][leadGroup] = 0;
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if ((rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) && colorOf(handCards[n]) != jokerSuit) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if (rankOf(handCards[n]) == 3 && colorOf(handCards[n]) != jokerSuit) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            for (int n = 0; n < handSize && count > 0; n++) {
                                if (colorOf(handCards[n]) != jokerSuit) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                }
                            }
                            // count != 2 means at least one card went, and the rest is taken from
                            // the front of the hand. With count still 2, no card outside jokerSuit
                            // was found and the pair search below runs.
                            if (count != 2) {
                                int n = 0;
                                while (n < handSize && count > 0) {
                                    discardAt(n);
                                    n--;
                                    count--;
                                    n++;
                                }
                                moveToStack(0);
                                return 0;
                            }
                        }
                        int m;
                        // This looks for a led-suit pair that is not rank 13 or wildRank. It takes
                        // over the trick only with a plainly higher rank.
                        for (m = 0; m < handSize - 1 && (handCards[m + 1] - handCards[m] != 54 || suitOf(handCards[m]) != leadGroup
                                || rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank); m++) {}
                        if (m < handSize - 1) {
                            if (rankOf(handCards[m]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[m]);
                            }
                            discardAt(m);
                            discardAt(m);
                            moveToStack(0);
                            return 0;
                        }
                        int count = 0;
                        for (int p = 0; p < handSize && count < 2; p++) {
                            if (colorOf(handCards[p]) == leadGroup) {
                                discardAt(p);
                                count++;
                            }
                        }
                        if (count == 2) {
                            moveToStack(0);
                            return 0;
                        }
                        // Fill from the front of the hand until two cards are out.
                        for (; 0 < handSize && count < 2; count++) {
                            discardAt(0);
                        }
                        moveToStack(0);
                        return 0;
                    }
                    // The led group is jokerSuit here: follow with a pair of that colour, under
                    // the usual take-over ordering.
                    int k;
                    for (k = 0; k < handSize - 1 && (handCards[k + 1] - handCards[k] != 54 || colorOf(handCards[k]) != leadGroup); k++) {}
                    if (k < handSize - 1) {
                        if (bestRank != wildRank) {
                            if (rankOf(handCards[k]) > bestRank) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (rankOf(handCards[k]) == wildRank && bestRank != 13) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (bestRank == 13 && lastSuit == 1 && rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 2) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                        }
                        if (bestRank == wildRank) {
                            if (rankOf(handCards[k]) == 13) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                            if (rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == jokerSuit && lastSuit != jokerSuit) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                            }
                        }
                        discardAt(k);
                        discardAt(k);
                        moveToStack(0);
                        return 0;
                    }
                    // No jokerSuit pair: column 9 is cleared and two jokerSuit singles are sought.
                    // If they fall short, column 4 is cleared too and front cards fill in.
                    playerCardFlags[playerIndex - 1][9] = 0;
                    int count = 0;
                    for (int n = 0; n < handSize && count < 2; n++) {
                        if (colorOf(handCards[n]) == jokerSuit) {
                            discardAt(n);
                            n--;
                            count++;
                        }
                    }
                    if (count == 2) {
                        moveToStack(0);
                        return 0;
                    }
                    playerCardFlags[playerIndex - 1][4] = 0;
                    for (; 0 < handSize && count < 2; count++) {
                        discardAt(0);
                    }
                    moveToStack(0);
                    return 0;
                }
                if (lastComboType == 3) {
                    // A type 3 lead of bidValue cards is answered as bidValue / 2 pairs, so
                    // bidValue 6 gives 3 pairs.
                    int kickEachSide = bidValue / 2;
                    int classSize = 0;
                    int k;
                    // With k below handSize - 3, the k + 2 passed to countRun is at most handSize
                    // - 2. countRun's result is compared against a number of pairs.
                    for (k = 0; k < handSize - 3 && classSize < kickEachSide; k++) {
                        if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadGroup) {
                            classSize = countRun(leadGroup, k + 2);
                        }
                    }
                    // After the countRun hit, the for-loop's k++ runs once more before the
                    // condition stops it, so the run begins at k - 1. If nothing matched,
                    // pairStart is just the last index scanned, and it goes unused because
                    // classSize stays short.
                    int pairStart = k - 1;
                    if (classSize >= kickEachSide) {
                        for (int n = 0; n < bidValue; n++) {
                            // Discarding bidValue times at one fixed index takes the whole run
                            // only because each discardAt pulls the next card down into that slot.
                            discardAt(pairStart);
                        }
                        moveToStack(0);
                        return 0;
                    }
                    int needKick = kickEachSide;
                    for (int r = 0; r < handSize - 1 && needKick > 0; r++) {
                        if (handCards[r + 1] - handCards[r] == 54 && colorOf(handCards[r]) == leadGroup) {
                            needKick--;
                            discardAt(r);
                            discardAt(r);
                            r--;
                        }
                    }
                    if (needKick == 0) {
                        moveToStack(0);
                        return 0;
                    }
                    // Each pair still owed is paid with two single cards of the led colour. For
                    // example, bidValue 6 with one pair found leaves needKick 2, so four singles
                    // are sought.
                    int needFill = needKick * 2;
                    for (int s = 0; s < handSize && needFill > 0; s++) {
                        if (colorOf(handCards[s]) == leadGroup) {
                            needFill--;
                            discardAt(s);
                            s--;
                        }
                    }
                    if (needFill == 0) {
                        moveToStack(0);
                        return 0;
                    }
                    while (handSize > 0 && needFill > 0) {
                        needFill--;
                        discardAt(0);
                    }
                    moveToStack(0);
                    return 0;
                }
                if (lastComboType == 4) {
                    if (leadGroup != jokerSuit) {
                        int k;
                        for (k = 0; k < handSize && colorOf(handCards[k]) != leadGroup; k++) {}
                        if (k < handSize) {
                            // bonusCounts[1] and bonusCounts[2] count the lead's cards that come
                            // in pairs, so half their sum is the number of pairs to match. For
                            // example, bonusCounts {1, 2, 4} gives (2 + 4) / 2 = 3 pairs.
                            int bombCount = (bonusCounts[1] + bonusCounts[2]) / 2;
                            for (int n = k; n < handSize && bombCount > 0; n++) {
                                if (handCards[n + 1] - handCards[n] == 54 && colorOf(handCards[n]) == leadGroup) {
                                    discardAt(n);
                                    discardAt(n);
                                    n--;
                                    bombCount--;
                                }
                            }
                            // The singles owed are the lead's single cards plus two for each pair
                            // this hand could not match. Continuing the example, matching one pair
                            // leaves bombCount 2, so 1 + 2 * 2 = 5 cards are owed.
                            int needEight = bonusCounts[0] + bombCount * 2;
                            for (int p = k; p < handSize && needEight > 0; p++) {
                                if (colorOf(handCards[p]) == leadGroup && (rankOf(handCards[p]) == 8 || rankOf(handCards[p]) == 11)) {
                                    discardAt(p);
                                    p--;
                                    needEight--;
                                }
                            }
                            for (int p = k; p < handSize && needEight > 0; p++) {
                                if (colorOf(handCards[p]) == leadGroup && rankOf(handCards[p]) == 3) {
                                    discardAt(p);
                                    p--;
                                    needEight--;
                                }
                            }
                            for (int p = k; p < handSize && needEight > 0; p++) {
                                if (colorOf(handCards[p]) == leadGroup) {
                                    discardAt(p);
                                    p--;
                                    needEight--;
                                }
                            }
                            for (int p = 0; p < handSize && needEight > 0; p++) {
                                if (rankOf(handCards[p]) == 8 || rankOf(handCards[p]) == 11) {
                                    discardAt(p);
                                    p--;
                                    needEight--;
                                }
                            }
                            for (int p = 0; p < handSize && needEight > 0; p++) {
                                if (rankOf(handCards[p]) == 3) {
                                    discardAt(p);
                                    p--;
                                    needEight--;
                                }
                            }
                            int p = 0;
                            while (p < handSize && needEight > 0) {
                                discardAt(p);
                                p--;
                                needEight--;
                                p++;
                            }
                            moveToStack(0);
                            return 0;
                        }
                        // With no card of the led colour on moveCount 3, the first card goes, then
                        // bidValue - 1 more, with ranks 3, 8 and 11 preferred.
                        if (moveCount == 3 && colorOf(handCards[0]) != jokerSuit) {
                            discardAt(0);
                            int needCards = bidValue - 1;
                            for (int n = 0; n < handSize && needCards > 0; n++) {
                                if (rankOf(handCards[n]) == 3 || rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
                                    discardAt(n);
                                    n--;
                                    needCards--;
                                }
                            }
                            int n = 0;
                            while (n < handSize && needCards > 0) {
                                discardAt(n);
                                n--;
                                needCards--;
                                n++;
                            }
                            moveToStack(0);
                            return 0;
                        }
                        // With at least two pairs in the lead and a first card outside jokerSuit,
                        // bidValue cards go, with ranks 3, 8 and 11 first.
                        if (bonusCounts[2] / 2 + bonusCounts[1] / 2 >= 2 && colorOf(handCards[0]) != jokerSuit) {
                            int played = 0;
                            for (int n = 0; n < handSize && played < bidValue; n++) {
                                if (rankOf(handCards[n]) == 3 || rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
                                    discardAt(n);
                                    n--;
                                    played++;
                                }
                            }
                            int n = 0;
                            while (n < handSize && played < bidValue) {
                                discardAt(n);
                                n--;
                                played++;
                                n++;
                            }
                            moveToStack(0);
                            return 0;
                        }
                        // Otherwise the trick is contested with jokerSuit cards, starting with a
                        // run of bonusCounts[2] / 2 pairs.
                        int kPair = 0;
                        int pairCount = bonusCounts[2] / 2;
                        int jPair;
                        for (jPair = 0; jPair < handSize && kPair < pairCount; jPair++) {
                            if (handCards[jPair + 1] - handCards[jPair] == 54 && colorOf(handCards[jPair]) == jokerSuit) {
                                kPair = countRun(jokerSuit, jPair + 2);
                            }
                        }
                        // The loop advances once past the hit here too, so the matching pair
                        // begins at jPair - 1.
                        int runStart = jPair - 1;
                        if (kPair >= pairCount) {
                            // No run is needed, so the jokerSuit pairs in hand are counted against
                            // the bonusCounts[1] / 2 pairs the lead holds.
                            if (pairCount <= 0) {
                                int majorCount = 0;
                                int triCount = bonusCounts[1] / 2;
                                for (int t = 0; t < handSize; t++) {
                                    if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == jokerSuit) {
                                        majorCount++;
                                    }
                                }
                                if (majorCount >= triCount) {
                                    if (triCount > 0) {
                                        int t;
                                        // This finds the highest jokerSuit pair, scanned from the
                                        // top, and its first card sets bestRank.
                                        for (t = handSize - 2; t >= 0 && (handCards[t + 1] - handCards[t] != 54 || colorOf(handCards[t]) != jokerSuit); t--) {}
                                        // Take over only when the best is still a plain card of
                                        // the led colour, or when checkRule returns 1 for this
                                        // pair's card.
                                        if (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[t]), suitOf(handCards[t])) == 1) {
                                            int tmpRank = rankOf(handCards[t]);
                                            int tmpSuit = suitOf(handCards[t]);
                                            // The answer needs bonusCounts[0] + bonusCounts[1]
                                            // jokerSuit cards in all.
                                            int needTwo = bonusCounts[0] + bonusCounts[1];
                                            int sumTwo = 0;
                                            for (int w = 0; w < handSize; w++) {
                                                if (colorOf(handCards[w]) == jokerSuit) {
                                                    sumTwo++;
                                                }
                                            }
                                            if (sumTwo >= needTwo) {
                                                bestRank = tmpRank;
                                                lastSuit = tmpSuit;
                                                bestSeat = playerIndex;
                                                int pairsLeft = bonusCounts[1] / 2;
                                                // The top pair goes first, and the break stops after
                                                // that one. Any further pairs are then taken from
                                                // the bottom.
                                                for (int x = handSize - 1; x >= 0; x--) {
                                                    if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                                        discardAt(x);
                                                        discardAt(x);
                                                        pairsLeft--;
                                                        break;
                                                    }
                                                }
                                                for (int x = 0; x < handSize - 1 && pairsLeft > 0; x++) {
                                                    if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                                        discardAt(x);
                                                        discardAt(x);
                                                        pairsLeft--;
                                                        x--;
                                                    }
                                                }
                                                int singlesLeft = bonusCounts[0];
                                                for (int y = 0; y < handSize && singlesLeft > 0; y++) {
                                                    if (colorOf(handCards[y]) == jokerSuit) {
                                                        discardAt(y);
                                                        singlesLeft--;
                                                        y--;
                                                    }
                                                }
                                                moveToStack(0);
                                                return 0;
                                            }
                                        }
                                    } else {
                                        // The lead holds singles only, so the jokerSuit cards are
                                        // counted against bonusCounts[0].
                                        int needSingles = bonusCounts[0];
                                        int sumTwo = 0;
                                        for (int v = 0; v < handSize; v++) {
                                            if (colorOf(handCards[v]) == jokerSuit) {
                                                sumTwo++;
                                            }
                                        }
                                        if (sumTwo >= needSingles && (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank
                                                || checkRule(rankOf(handCards[handSize - 1]), suitOf(handCards[handSize - 1])) == 1)) {
                                            int tmpRank = rankOf(handCards[handSize - 1]);
                                            int tmpSuit = suitOf(handCards[handSize - 1]);
                                            bestSeat = playerIndex;
                                            lastSuit = tmpSuit;
                                            bestRank = tmpRank;
                                            // The last card, the highest, sets bestRank and goes
                                            // first. bidValue - 1 more jokerSuit cards follow.
                                            discardAt(handSize - 1);
                                            int needCards = bidValue - 1;
                                            for (int w = 0; w < handSize && needCards > 0; w++) {
                                                if (colorOf(handCards[w]) == jokerSuit) {
                                                    discardAt(w);
                                                    needCards--;
                                                    w--;
                                                }
                                            }
                                            moveToStack(0);
                                            return 0;
                                        }
                                    }
                                }
                            } else if (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[runStart]), suitOf(handCards[runStart])) == 1) {
                                int tmpRank = rankOf(handCards[runStart]);
                                int tmpSuit = suitOf(handCards[runStart]);
                                int rr = 0;
                                int needTwo = bonusCounts[2] / 2 + bonusCounts[1] / 2;
                                for (int t = 0; t < handSize; t++) {
                                    if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == jokerSuit) {
                                        rr++;
                                    }
                                }
                                if (rr >= needTwo) {
                                    // Every card of the lead must be matched by a jokerSuit card,
                                    // counting single, pair and run cards together.
                                    int needSuit = bonusCounts[0] + bonusCounts[1] + bonusCounts[2];
                                    int se = 0;
                                    for (int v = 0; v < handSize; v++) {
                                        if (colorOf(handCards[v]) == jokerSuit) {
                                            se++;
                                        }
                                    }
                                    if (se >= needSuit) {
                                        bestRank = tmpRank;
                                        lastSuit = tmpSuit;
                                        bestSeat = playerIndex;
                                        int runFound = 0;
                                        int runPairs = bonusCounts[2] / 2;
                                        int x;
                                        for (x = 0; x < handSize && runFound < runPairs; x++) {
                                            if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                                runFound = countRun(jokerSuit, x + 2);
                                            }
                                        }
                                        // The loop again stepped once past the hit, so the run
                                        // begins at x - 1.
                                        int runAt = x - 1;
                                        for (; runPairs > 0; runPairs--) {
                                            discardAt(runAt);
                                            discardAt(runAt);
                                        }
                                        int needSuitPair = bonusCounts[1] / 2;
                                        for (int g = 0; g < handSize - 1 && needSuitPair > 0; g++) {
                                            if (handCards[g + 1] - handCards[g] == 54 && colorOf(handCards[g]) == jokerSuit) {
                                                discardAt(g);
                                                discardAt(g);
                                                needSuitPair--;
                                                g--;
                                            }
                                        }
                                        int singlesLeft = bonusCounts[0];
                                        for (int h = 0; h < handSize && singlesLeft > 0; h++) {
                                            if (colorOf(handCards[h]) == jokerSuit) {
                                                discardAt(h);
                                                singlesLeft--;
                                                h--;
                                            }
                                        }
                                        moveToStack(0);
                                        return 0;
                                    }
                                }
                            }
                        }
                        // There is no winning jokerSuit answer, so the first bidValue cards go.
                        for (int left = bidValue; left > 0; left--) {
                            discardAt(0);
                        }
                        moveToStack(0);
                        return 0;
                    }
                    // The led group is jokerSuit: pairs are matched with jokerSuit pairs first,
                    // then singles.
                    int bombCount = (bonusCounts[2] + bonusCounts[1]) / 2;
                    for (int m = 0; m < handSize - 1 && bombCount > 0; m++) {
                        if (handCards[m + 1] - handCards[m] == 54 && colorOf(handCards[m]) == jokerSuit) {
                            discardAt(m);
                            discardAt(m);
                            bombCount--;
                            m = 0;
                        }
                    }
                    // Each unmatched pair costs two jokerSuit singles. For example, bonusCounts
                    // {1, 2, 2} with one pair found leaves bombCount 1, so 2 + 1 = 3 cards are
                    // needed.
                    int needJkr = bombCount * 2 + bonusCounts[0];
                    for (int n = 0; n < handSize && needJkr > 0; n++) {
                        if (colorOf(handCards[n]) == jokerSuit) {
                            discardAt(n);
                            needJkr--;
                            n = 0;
                        }
                    }
                    // Whatever is still owed comes from the front of the hand, one discardAt(0)
                    // per card.
                    for (; needJkr > 0; needJkr--) {
                        discardAt(0);
                    }
                    moveToStack(0);
                    return 0;
                }
                // Any other lastComboType plays nothing while the partner holds the trick.
                return 0;
            }
            // From here bestSeat is not the partner's seat.
            if (lastComboType == 1) {
                if (leadGroup != jokerSuit) {
                    if (moveCount == 3) {
                        for (int k = 0; k < handSize; k++) {
                            if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadGroup && rankOf(handCards[k]) > bestRank && bestRank != wildRank
                                    && lastSuit != jokerSuit) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[k]);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        int k;
                        for (k = 0; k < handSize && colorOf(handCards[k]) != leadGroup; k++) {}
                        if (k == handSize) {
                            for (int m = 0; m < handSize; m++) {
                                if ((rankOf(handCards[m]) == 8 || rankOf(handCards[m]) == 11) && colorOf(handCards[m]) == jokerSuit
                                        && !((bestRank == 13 || bestRank == wildRank || jokerSuit == lastSuit)
                                        && (rankOf(handCards[m]) <= bestRank || bestRank == wildRank)
                                        && (rankOf(handCards[m]) != wildRank || bestRank == 13 || bestRank == wildRank))) {
                                    playerCardFlags[playerIndex - 1][leadGroup] = 0;
                                    bestSeat = playerIndex;
                                    lastSuit = suitOf(handCards[m]);
                                    bestRank = rankOf(handCards[m]);
                                    discardAt(m);
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                        }
                    }
                    int k;
                    // This scans from the top for the highest plain card of the led suit and plays
                    // it only if it beats a plain best of that suit. Otherwise the loop stops at
                    // that card, and k >= 0 records that the seat can follow.
                    for (k = handSize - 1; k >= 0; k--) {
                        if (suitOf(handCards[k]) == leadGroup && rankOf(handCards[k]) != 13 && rankOf(handCards[k]) != wildRank) {
                            if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit == leadGroup) {
                                bestSeat = playerIndex;
                                bestRank = rankOf(handCards[k]);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                            break;
                        }
                    }
                    if (k >= 0) {
                        // When following without winning, a led-colour card other than rank 8 or
                        // 11 goes first. Ranks 8 and 11 are held back while another led-colour
                        // card exists.
                        for (int m = 0; m < handSize; m++) {
                            if (colorOf(handCards[m]) == leadGroup && rankOf(handCards[m]) != 8 && rankOf(handCards[m]) != 11) {
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        int m;
                        for (m = 0; m < handSize; m++) {
                            if (colorOf(handCards[m]) == leadGroup) {
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        if (m == handSize) {
                            System.out.print("kkjgkhkhkhkhkh");
                        }
                    }
                    // This seat cannot follow, and the best is a plain card. It takes over with
                    // the first jokerSuit single that is not half of a pair, then with any
                    // jokerSuit card, and otherwise plays the first card.
                    if (lastSuit != jokerSuit && bestRank != 13 && bestRank != wildRank) {
                        for (int m = 0; m < handSize; m++) {
                            if (handCards[m + 1] - handCards[m] != 54 && colorOf(handCards[m]) == jokerSuit) {
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                                bestRank = rankOf(handCards[m]);
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                            if (handCards[m + 1] - handCards[m] == 54) {
                                m++;
                            }
                        }
                        for (int m = 0; m < handSize; m++) {
                            if (colorOf(handCards[m]) == jokerSuit) {
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[m]);
                                bestRank = rankOf(handCards[m]);
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        discardAt(0);
                        moveToStack(0);
                        return 0;
                    }
                    // The best is already a high card, so only the last, highest card is tried
                    // against it. Failing that, the first card goes.
                    if (bestRank == 13) {
                        if (lastSuit == 0 && suitOf(handCards[handSize - 1]) == 1 && rankOf(handCards[handSize - 1]) == 13) {
                            bestSeat = playerIndex;
                            lastSuit = 1;
                            bestRank = 13;
                            discardAt(handSize - 1);
                            moveToStack(0);
                            return 0;
                        }
                    } else if (bestRank == wildRank) {
                        if (rankOf(handCards[handSize - 1]) == 13 || rankOf(handCards[handSize - 1]) == wildRank && suitOf(handCards[handSize - 1]) == jokerSuit
                                && lastSuit != jokerSuit) {
                            bestSeat = playerIndex;
                            lastSuit = suitOf(handCards[handSize - 1]);
                            bestRank = rankOf(handCards[handSize - 1]);
                            discardAt(handSize - 1);
                            moveToStack(0);
                            return 0;
                        }
                    } else if (rankOf(handCards[handSize - 1]) > bestRank || rankOf(handCards[handSize - 1]) == wildRank || rankOf(handCards[handSize - 1]) == 13) {
                        bestSeat = playerIndex;
                        lastSuit = suitOf(handCards[handSize - 1]);
                        bestRank = rankOf(handCards[handSize - 1]);
                        discardAt(handSize - 1);
                        moveToStack(0);
                        return 0;
                    }
                    discardAt(0);
                    moveToStack(0);
                    return 0;
                }
                // Led group jokerSuit on moveCount 3: an 8 or 11 of jokerSuit is tried first if it
                // would take over, then any jokerSuit card that beats the best.
                if (moveCount == 3) {
                    for (int k = 0; k < handSize; k++) {
                        if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == jokerSuit
                                && !((bestRank == 13 || bestRank == wildRank || jokerSuit == lastSuit)
                                && (rankOf(handCards[k]) <= bestRank || bestRank == wildRank)
                                && (rankOf(handCards[k]) != wildRank || bestRank == 13 || bestRank == wildRank))) {
                            playerCardFlags[playerIndex - 1][leadGroup] = 0;
                            bestSeat = playerIndex;
                            lastSuit = suitOf(handCards[k]);
                            bestRank = rankOf(handCards[k]);
                            discardAt(k);
                            moveToStack(0);
                            return 0;
                        }
                    }
                    for (int m = 0; m < handSize; m++) {
                        if (colorOf(handCards[m]) == jokerSuit
                                && (rankOf(handCards[m]) > bestRank && bestRank != wildRank || rankOf(handCards[m]) == wildRank && bestRank != 13 && bestRank != wildRank)) {
                            bestSeat = playerIndex;
                            lastSuit = suitOf(handCards[m]);
                            bestRank = rankOf(handCards[m]);
                            discardAt(m);
                            moveToStack(0);
                            return 0;
                        }
                    }
                }
                // Otherwise only the last, highest card is tried against the best, under the usual
                // ordering.
                if (bestRank == 13) {
                    if (lastSuit == 0 && suitOf(handCards[handSize - 1]) == 1 && rankOf(handCards[handSize - 1]) == 13) {
                        bestSeat = playerIndex;
                        lastSuit = 1;
                        bestRank = 13;
                        discardAt(handSize - 1);
                        moveToStack(0);
                        return 0;
                    }
                } else if (bestRank == wildRank) {
                    if (rankOf(handCards[handSize - 1]) == 13 || rankOf(handCards[handSize - 1]) == wildRank && suitOf(handCards[handSize - 1]) == jokerSuit && lastSuit != jokerSuit) {
                        bestSeat = playerIndex;
                        lastSuit = suitOf(handCards[handSize - 1]);
                        bestRank = rankOf(handCards[handSize - 1]);
                        discardAt(handSize - 1);
                        moveToStack(0);
                        return 0;
                    }
                } else if (colorOf(handCards[handSize - 1]) == leadGroup && (rankOf(handCards[handSize - 1]) > bestRank || rankOf(handCards[handSize - 1]) == wildRank)) {
                    bestSeat = playerIndex;
                    lastSuit = suitOf(handCards[handSize - 1]);
                    bestRank = rankOf(handCards[handSize - 1]);
                    discardAt(handSize - 1);
                    moveToStack(0);
                    return 0;
                }
                // Follow with a led-colour single that is not half of a pair, then with any
                // led-colour card. If there is none, column 4 is cleared and the first card goes.
                for (int k = 0; k < handSize; k++) {
                    if (handCards[k + 1] - handCards[k] != 54) {
                        if (colorOf(handCards[k]) == leadGroup) {
                            discardAt(k);
                            moveToStack(0);
                            return 0;
                        }
                    } else {
                        k++;
                    }
                }
                for (int k = 0; k < handSize; k++) {
                    if (colorOf(handCards[k]) == leadGroup) {
                        discardAt(k);
                        moveToStack(0);
                        return 0;
                    }
                }
                playerCardFlags[playerIndex - 1][4] = 0;
                discardAt(0);
                moveToStack(0);
                return 0;
            }
            if (lastComboType == 2) {
                if (leadGroup != jokerSuit) {
                    int k;
                    // This finds the highest plain pair of the led suit, scanned downward, with
                    // each pair sitting at k - 1 and k.
                    for (k = handSize - 1; k >= 1; k--) {
                        if (handCards[k] - handCards[k - 1] == 54 && rankOf(handCards[k - 1]) != 13 && rankOf(handCards[k - 1]) != wildRank
                                && suitOf(handCards[k - 1]) == leadGroup) {
                            if (lastSuit == leadGroup && bestRank != wildRank && bestRank != 13 && rankOf(handCards[k - 1]) > bestRank) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                                // Step back to the pair's first card, so that the two discardAt
                                // calls at one index remove both copies.
                                k--;
                                discardAt(k);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                            break;
                        }
                    }
                    // k >= 1 means a plain led-suit pair exists but does not beat, so the first
                    // led-suit pair is given up instead.
                    if (k >= 1) {
                        int m;
                        for (m = 0; m < handSize; m++) {
                            if (handCards[m + 1] - handCards[m] == 54 && suitOf(handCards[m]) == leadGroup) {
                                discardAt(m);
                                discardAt(m);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        if (m == handSize) {
                            System.out.print("\u8fd9\u662f\u4e0d\u53ef\u80fd\u5230\u7684ffdrtd");
                        }
                    }
                    // Two cards are owed: led-colour cards other than ranks 8 and 11 first, then
                    // any led-colour card.
                    int count = 2;
                    for (int n = 0; n < handSize && count > 0; n++) {
                        if (colorOf(handCards[n]) == leadGroup && rankOf(handCards[n]) != 8 && rankOf(handCards[n]) != 11) {
                            discardAt(n);
                            count--;
                            n--;
                        }
                    }
                    for (int n = 0; n < handSize && count > 0; n++) {
                        if (colorOf(handCards[n]) == leadGroup) {
                            discardAt(n);
                            count--;
                            n--;
                        }
                    }
                    if (count == 0) {
                        moveToStack(0);
                        return 0;
                    }
                    playerCardFlags[playerIndex - 1][leadGroup] = 0;
                    // One led card went. One more comes from cards outside jokerSuit that are not
                    // half of a pair, otherwise the first card goes.
                    if (count != 2) {
                        for (int n = 0; n < handSize && count > 0; n++) {
                            if (colorOf(handCards[n]) != jokerSuit && colorOf(handCards[n]) != 8 && colorOf(handCards[n]) != 11 && handCards[n + 1] - handCards[n] != 54) {
                                discardAt(n);
                                count--;
                                n--;
                            }
                        }
                        if (count > 0) {
                            discardAt(0);
                        }
                        moveToStack(0);
                        return 0;
                    }
                    // Nothing of the led colour is left and the best is plain, so the trick is
                    // taken with the first high pair.
                    if (lastSuit == leadGroup && bestRank != wildRank && bestRank != 13) {
                        for (int n = 0; n < handSize - 1; n++) {
                            if (handCards[n + 1] - handCards[n] == 54
                                    && (suitOf(handCards[n]) == jokerSuit || rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) == 13)) {
                                bestRank = rankOf(handCards[n]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[n]);
                                discardAt(n);
                                discardAt(n);
                                moveToStack(0);
                                return 0;
                            }
                        }
                        // With no high pair, two low cards go. Pairs are skipped first, then
                        // allowed; after that any card not rank 13 or wildRank, then the front of
                        // the hand.
                        int remaining = 2;
                        for (int p = 0; p < handSize && remaining > 0; p++) {
                            if (colorOf(handCards[p]) != jokerSuit && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11 && handCards[p + 1] - handCards[p] != 54) {
                                discardAt(p);
                                remaining--;
                                p--;
                            } else if (handCards[p + 1] - handCards[p] == 54) {
                                p++;
                            }
                        }
                        for (int p = 0; p < handSize && remaining > 0; p++) {
                            if (colorOf(handCards[p]) != jokerSuit && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11) {
                                discardAt(p);
                                remaining--;
                                p--;
                            }
                        }
                        for (int p = 0; p < handSize && remaining > 0; p++) {
                            if (rankOf(handCards[p]) != wildRank && rankOf(handCards[p]) != 13 && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11) {
                                discardAt(p);
                                remaining--;
                                p--;
                            }
                        }
                        int p = 0;
                        while (p < handSize && remaining > 0) {
                            discardAt(p);
                            remaining--;
                            p--;
                            p++;
                        }
                        moveToStack(0);
                        return 0;
                    }
                    // Best already a high card: take over with a high pair only under the usual
                    // ordering; otherwise fall through and give two low cards.
                    for (int n = 0; n < handSize - 1; n++) {
                        if (handCards[n + 1] - handCards[n] == 54 && (suitOf(handCards[n]) == jokerSuit || rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) == 13)) {
                            if (bestRank == 13) {
                                if (rankOf(handCards[n]) == 13 && suitOf(handCards[n]) == 2 && lastSuit == 1) {
                                    bestRank = rankOf(handCards[n]);
                                    bestSeat = playerIndex;
                                    lastSuit = suitOf(handCards[n]);
                                    discardAt(n);
                                    discardAt(n);
                                    moveToStack(0);
                                    return 0;
                                }
                            } else if (bestRank == wildRank) {
                                if (rankOf(handCards[n]) == 13 || rankOf(handCards[n]) == wildRank && suitOf(handCards[n]) == jokerSuit && lastSuit != jokerSuit) {
                                    bestRank = rankOf(handCards[n]);
                                    bestSeat = playerIndex;
                                    lastSuit = suitOf(handCards[n]);
                                    discardAt(n);
                                    discardAt(n);
                                    moveToStack(0);
                                    return 0;
                                }
                            } else if (rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) > bestRank) {
                                bestRank = rankOf(handCards[n]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[n]);
                                discardAt(n);
                                discardAt(n);
                                moveToStack(0);
                                return 0;
                            }
                        }
                    }
                    int remaining = 2;
                    for (int p = 0; p < handSize && remaining > 0; p++) {
                        if (colorOf(handCards[p]) != jokerSuit && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11 && handCards[p + 1] - handCards[p] != 54) {
                            discardAt(p);
                            remaining--;
                            p--;
                        } else if (handCards[p + 1] - handCards[p] == 54) {
                            p++;
                        }
                    }
                    for (int p = 0; p < handSize && remaining > 0; p++) {
                        if (colorOf(handCards[p]) != jokerSuit && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11) {
                            discardAt(p);
                            remaining--;
                            p--;
                        }
                    }
                    for (int p = 0; p < handSize && remaining > 0; p++) {
                        if (rankOf(handCards[p]) != wildRank && rankOf(handCards[p]) != 13 && colorOf(handCards[p]) != 8 && colorOf(handCards[p]) != 11) {
                            discardAt(p);
                            remaining--;
                            p--;
                        }
                    }
                    int p = 0;
                    while (p < handSize && remaining > 0) {
                        discardAt(p);
                        remaining--;
                        p--;
                        p++;
                    }
                    moveToStack(0);
                    return 0;
                }
                // The led group is jokerSuit: take over with a high pair under the usual ordering.
                for (int k = 0; k < handSize - 1; k++) {
                    if (handCards[k + 1] - handCards[k] == 54 && (suitOf(handCards[k]) == jokerSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13)) {
                        if (bestRank == 13) {
                            if (rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 2 && lastSuit == 1) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                                discardAt(k);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                        } else if (bestRank == wildRank) {
                            if (rankOf(handCards[k]) == 13 || rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == jokerSuit && lastSuit != jokerSuit) {
                                bestRank = rankOf(handCards[k]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(handCards[k]);
                                discardAt(k);
                                discardAt(k);
                                moveToStack(0);
                                return 0;
                            }
                        } else if (rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) > bestRank) {
                            bestRank = rankOf(handCards[k]);
                            bestSeat = playerIndex;
                            lastSuit = suitOf(handCards[k]);
                            discardAt(k);
                            discardAt(k);
                            moveToStack(0);
                            return 0;
                        }
                    }
                }
                // No pair takes over, but the first high pair still follows the lead.
                for (int k = 0; k < handSize - 1; k++) {
                    if (handCards[k + 1] - handCards[k] == 54 && (suitOf(handCards[k]) == jokerSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13)) {
                        discardAt(k);
                        discardAt(k);
                        moveToStack(0);
                        return 0;
                    }
                }
                // No high pair at all: column 9 is cleared and two single high cards go. If they
                // fall short, column 4 is cleared too and front cards fill in.
                playerCardFlags[playerIndex - 1][9] = 0;
                int count = 2;
                for (int m = 0; m < handSize && count > 0; m++) {
                    if (suitOf(handCards[m]) == jokerSuit || rankOf(handCards[m]) == wildRank || rankOf(handCards[m]) == 13) {
                        discardAt(m);
                        m--;
                        count--;
                    }
                }
                if (count == 0) {
                    moveToStack(0);
                    return 0;
                }
                playerCardFlags[playerIndex - 1][4] = 0;
                for (; 0 < handSize && count > 0; count--) {
                    discardAt(0);
                }
                moveToStack(0);
                return 0;
            }
            if (lastComboType == 3) {
                int kickEachSide = bidValue / 2;
                int classSize = 0;
                int k;
                // This bound leaves room for the full bidValue cards from k onward.
                for (k = 0; k < handSize - bidValue + 1 && classSize < kickEachSide; k++) {
                    if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadGroup) {
                        classSize = countRun(leadGroup, k + 2);
                    }
                }
                // As in the partner branch, the run begins one before the final k, because the
                // loop advanced once after the hit.
                int pairStart = k - 1;
                if (classSize >= kickEachSide) {
                    for (int n = 0; n < bidValue; n++) {
                        discardAt(pairStart);
                    }
                    moveToStack(0);
                    return 0;
                }
                int needKick = kickEachSide;
                for (int r = 0; r < handSize - 1 && needKick > 0; r++) {
                    if (handCards[r + 1] - handCards[r] == 54 && colorOf(handCards[r]) == leadGroup) {
                        needKick--;
                        discardAt(r);
                        discardAt(r);
                        r--;
                    }
                }
                if (needKick == 0) {
                    moveToStack(0);
                    return 0;
                }
                int needFill = needKick * 2;
                for (int s = 0; s < handSize && needFill > 0; s++) {
                    if (colorOf(handCards[s]) == leadGroup) {
                        needFill--;
                        discardAt(s);
                        s--;
                    }
                }
                if (needFill == 0) {
                    moveToStack(0);
                    return 0;
                }
                // The rest comes from low cards. First cards outside jokerSuit that are not half
                // of a pair, then any outside jokerSuit, then anything but rank 13 and wildRank,
                // then the front.
                int rest = needFill;
                for (int t = 0; t < handSize - 1 && rest > 0; t++) {
                    if (colorOf(handCards[t]) != jokerSuit && colorOf(handCards[t]) != 8 && colorOf(handCards[t]) != 11 && handCards[t + 1] - handCards[t] != 54) {
                        discardAt(t);
                        rest--;
                        t--;
                    } else if (handCards[t + 1] - handCards[t] == 54) {
                        t++;
                    }
                }
                for (int t = 0; t < handSize && rest > 0; t++) {
                    if (colorOf(handCards[t]) != jokerSuit && colorOf(handCards[t]) != 8 && colorOf(handCards[t]) != 11) {
                        discardAt(t);
                        rest--;
                        t--;
                    }
                }
                for (int t = 0; t < handSize && rest > 0; t++) {
                    if (rankOf(handCards[t]) != wildRank && rankOf(handCards[t]) != 13 && colorOf(handCards[t]) != 8 && colorOf(handCards[t]) != 11) {
                        discardAt(t);
                        rest--;
                        t--;
                    }
                }
                int t = 0;
                while (t < handSize && rest > 0) {
                    discardAt(t);
                    rest--;
                    t--;
                    t++;
                }
                moveToStack(0);
                return 0;
            }
            if (lastComboType == 4) {
                if (leadGroup != jokerSuit) {
                    int k;
                    for (k = 0; k < handSize && colorOf(handCards[k]) != leadGroup; k++) {}
                    // This seat holds the led colour. Pairs are matched first, then the owed
                    // singles from the led colour with ranks 8 and 11 held back, then low cards
                    // from anywhere.
                    if (k < handSize) {
                        int bombCount = (bonusCounts[1] + bonusCounts[2]) / 2;
                        for (int n = k; n < handSize - 1 && bombCount > 0; n++) {
                            if (handCards[n + 1] - handCards[n] == 54 && colorOf(handCards[n]) == leadGroup) {
                                discardAt(n);
                                discardAt(n);
                                n--;
                                bombCount--;
                            }
                        }
                        int needEight = bonusCounts[0] + bombCount * 2;
                        for (int p = k; p < handSize && needEight > 0; p++) {
                            if (colorOf(handCards[p]) == leadGroup && rankOf(handCards[p]) != 11 && rankOf(handCards[p]) != 8) {
                                discardAt(p);
                                p--;
                                needEight--;
                            }
                        }
                        for (int p = k; p < handSize && needEight > 0; p++) {
                            if (colorOf(handCards[p]) == leadGroup) {
                                discardAt(p);
                                p--;
                                needEight--;
                            }
                        }
                        for (int p = 0; p < handSize && needEight > 0; p++) {
                            if (rankOf(handCards[p]) != 11 && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 13 && rankOf(handCards[p]) != wildRank) {
                                discardAt(p);
                                p--;
                                needEight--;
                            }
                        }
                        int p = 0;
                        while (p < handSize && needEight > 0) {
                            discardAt(p);
                            p--;
                            needEight--;
                            p++;
                        }
                        moveToStack(0);
                        return 0;
                    }
                    // This seat has no led colour, so it tries to take over with jokerSuit cards
                    // as in the partner branch.
                    int kPair = 0;
                    int pairCount = bonusCounts[2] / 2;
                    int jPair;
                    for (jPair = 0; jPair < handSize - 1 && kPair < pairCount; jPair++) {
                        if (handCards[jPair + 1] - handCards[jPair] == 54 && colorOf(handCards[jPair]) == jokerSuit) {
                            kPair = countRun(jokerSuit, jPair + 2);
                        }
                    }
                    // The loop stepped one past the hit, so the pair that matched begins at jPair
                    // - 1.
                    int runStart = jPair - 1;
                    if (kPair >= pairCount) {
                        if (pairCount <= 0) {
                            int majorCount = 0;
                            int triCount = bonusCounts[1] / 2;
                            for (int t = 0; t < handSize - 1; t++) {
                                if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == jokerSuit) {
                                    majorCount++;
                                }
                            }
                            if (majorCount >= triCount) {
                                if (triCount > 0) {
                                    int t;
                                    for (t = handSize - 2; t > 0 && (handCards[t + 1] - handCards[t] != 54 || colorOf(handCards[t]) != jokerSuit); t--) {}
                                    if (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[t]), suitOf(handCards[t])) == 1) {
                                        int tmpRank = rankOf(handCards[t]);
                                        int tmpSuit = suitOf(handCards[t]);
                                        int needTwo = bonusCounts[0] + bonusCounts[1];
                                        int sumTwo = 0;
                                        for (int w = 0; w < handSize; w++) {
                                            if (colorOf(handCards[w]) == jokerSuit) {
                                                sumTwo++;
                                            }
                                        }
                                        if (sumTwo >= needTwo) {
                                            bestRank = tmpRank;
                                            lastSuit = tmpSuit;
                                            bestSeat = playerIndex;
                                            int pairsLeft = bonusCounts[1] / 2;
                                            for (int x = handSize - 2; x > 0; x--) {
                                                if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                                    discardAt(x);
                                                    discardAt(x);
                                                    pairsLeft--;
                                                    break;
                                                }
                                            }
                                            for (int x = 0; x < handSize - 1 && pairsLeft > 0; x++) {
                                                if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                                    discardAt(x);
                                                    discardAt(x);
                                                    pairsLeft--;
                                                    x--;
                                                }
                                            }
                                            int singlesLeft = bonusCounts[0];
                                            for (int y = 0; y < handSize && singlesLeft > 0; y++) {
                                                if (colorOf(handCards[y]) == jokerSuit) {
                                                    discardAt(y);
                                                    singlesLeft--;
                                                    y--;
                                                }
                                            }
                                            moveToStack(0);
                                            return 0;
                                        }
                                    }
                                } else {
                                    int needSingles = bonusCounts[0];
                                    int sumTwo = 0;
                                    for (int v = 0; v < handSize; v++) {
                                        if (colorOf(handCards[v]) == jokerSuit) {
                                            sumTwo++;
                                        }
                                    }
                                    if (sumTwo >= needSingles && (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank
                                            || checkRule(rankOf(handCards[handSize - 1]), suitOf(handCards[handSize - 1])) == 1)) {
                                        int tmpRank = rankOf(handCards[handSize - 1]);
                                        int tmpSuit = suitOf(handCards[handSize - 1]);
                                        bestSeat = playerIndex;
                                        discardAt(handSize - 1);
                                        bestRank = tmpRank;
                                        lastSuit = tmpSuit;
                                        int needCards = bidValue - 1;
                                        for (int w = 0; w < handSize && needCards > 0; w++) {
                                            // Pairs are stepped over so that plain jokerSuit
                                            // singles go before any pair is broken.
                                            if (handCards[w + 1] - handCards[w] == 54) {
                                                w++;
                                            } else if (colorOf(handCards[w]) == jokerSuit && rankOf(handCards[w]) != wildRank && rankOf(handCards[w]) != 13) {
                                                discardAt(w);
                                                needCards--;
                                                w--;
                                            }
                                        }
                                        if (needCards == 0) {
                                            moveToStack(0);
                                            return 0;
                                        }
                                        for (int w = 0; w < handSize && needCards > 0; w++) {
                                            if (colorOf(handCards[w]) == jokerSuit) {
                                                discardAt(w);
                                                needCards--;
                                                w--;
                                            }
                                        }
                                        moveToStack(0);
                                        return 0;
                                    }
                                }
                            }
                        } else if (lastSuit == leadGroup && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[runStart]), suitOf(handCards[runStart])) == 1) {
                            int tmpRank = rankOf(handCards[runStart]);
                            int tmpSuit = suitOf(handCards[runStart]);
                            int rr = 0;
                            int needTwo = bonusCounts[2] / 2 + bonusCounts[1] / 2;
                            for (int t = 0; t < handSize - 1; t++) {
                                if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == jokerSuit) {
                                    rr++;
                                }
                            }
                            if (rr >= needTwo) {
                                int needSuit = bonusCounts[0] + bonusCounts[1] + bonusCounts[2];
                                int se = 0;
                                for (int v = 0; v < handSize; v++) {
                                    if (colorOf(handCards[v]) == jokerSuit) {
                                        se++;
                                    }
                                }
                                if (se >= needSuit) {
                                    bestRank = tmpRank;
                                    lastSuit = tmpSuit;
                                    bestSeat = playerIndex;
                                    int runFound = 0;
                                    int runPairs = bonusCounts[2] / 2;
                                    int x;
                                    for (x = 0; x < handSize && runFound < runPairs; x++) {
                                        if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == jokerSuit) {
                                            runFound = countRun(jokerSuit, x + 2);
                                        }
                                    }
                                    // The loop stepped one past the hit, so the run begins at x -
                                    // 1.
                                    int runAt = x - 1;
                                    for (; runPairs > 0; runPairs--) {
                                        discardAt(runAt);
                                        discardAt(runAt);
                                    }
                                    int needSuitPair = bonusCounts[1] / 2;
                                    for (int g = 0; g < handSize - 1 && needSuitPair > 0; g++) {
                                        if (handCards[g + 1] - handCards[g] == 54 && colorOf(handCards[g]) == jokerSuit) {
                                            discardAt(g);
                                            discardAt(g);
                                            needSuitPair--;
                                            g--;
                                        }
                                    }
                                    int singlesLeft = bonusCounts[0];
                                    for (int h = 0; h < handSize && singlesLeft > 0; h++) {
                                        if (colorOf(handCards[h]) == jokerSuit) {
                                            discardAt(h);
                                            singlesLeft--;
                                            h--;
                                        }
                                    }
                                    moveToStack(0);
                                    return 0;
                                }
                            }
                        }
                    }
                    // There is no winning answer, so bidValue cards go, preferring ranks other
                    // than 8, 11, 13 and wildRank.
                    int remaining = bidValue;
                    for (int r = 0; r < handSize && remaining > 0; r++) {
                        if (rankOf(handCards[r]) != 11 && rankOf(handCards[r]) != 8 && rankOf(handCards[r]) != 13 && rankOf(handCards[r]) != wildRank) {
                            discardAt(r);
                            r--;
                            remaining--;
                        }
                    }
                    int r = 0;
                    while (r < handSize && remaining > 0) {
                        discardAt(r);
                        r--;
                        remaining--;
                        r++;
                    }
                    moveToStack(0);
                    return 0;
                }
                int bombCount = (bonusCounts[2] + bonusCounts[1]) / 2;
                for (int m = 0; m < handSize - 1 && bombCount > 0; m++) {
                    if (handCards[m + 1] - handCards[m] == 54 && colorOf(handCards[m]) == jokerSuit) {
                        discardAt(m);
                        discardAt(m);
                        bombCount--;
                        m = 0;
                    }
                }
                // Each pair the loop above did not find is paid with two jokerSuit singles, on top
                // of the lead's bonusCounts[0] singles.
                int needJkr = bombCount * 2 + bonusCounts[0];
                for (int n = 0; n < handSize && needJkr > 0; n++) {
                    if (colorOf(handCards[n]) == jokerSuit) {
                        discardAt(n);
                        needJkr--;
                        n = 0;
                    }
                }
                for (; needJkr > 0; needJkr--) {
                    discardAt(0);
                }
                moveToStack(0);
                return 0;
            }
            return 0;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
