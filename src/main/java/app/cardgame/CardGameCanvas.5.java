package app.cardgame;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Card-playing logic of the game canvas: playing cards from the hand, sorting a hand,
// judging a proposed play against the current lead, and checking what the other players hold.
public class CardGameCanvas extends FullCanvas implements Runnable {

    /**
     * Indexed by playerIndex - 1. Column leadGroup is cleared once a player shows at most one card
     * of a led group, and column leadGroup + 4 once they show no pair of it.
     */
    public static int[][] playerCardFlags = new int[4][10];
    /**
     * Rows are ranks 0 to 13. Columns 1 to 4 hold the first copy of suits 0 to 3 and columns 5 to
     * 8 the second copy. Being static, it records cards played by every player.
     */
    public static int[][] handGrid = new int[14][9];
    public static int moveCount;
    public static int jokerSuit;
    public static int cardSpacing;
    public static int wildRank;
    public static volatile int leadGroup = 0;
    /**
     * Set when a player leads several cards of one group. [0] is the number of single cards, [1]
     * the cards in lone pairs, and [2] to [5] the cards in each longer run of pairs.
     */
    public static volatile int[] bonusCounts = new int[6];
    public static volatile int lastSuit = 0;
    public static volatile int passFlag = 0;
    public int handSize;
    public int playerIndex;
    public int[][] board;
    public int[][] cardFlags;
    public int[] handCards;
    public int[] discardCards;
    public int cardsLeft;
    public int chosenCount;
    public int currentActiveIndex;
    public static CardGameCanvas[] players;
    public static final int NUM_PLAYERS = 4;
    public static final short BASE_VALUE;
    private static Image image;
    protected static int blockCount;
    protected static int cardsPerHand;

    /** Number of cards in the leading play */
    public static int bidValue;

    /** 1=single, 2=pair, 3=consecutive pairs, 4=several cards of one group */
    public static int lastComboType;

    /** rank of the card currently winning the trick */
    public static int bestRank;

    public static int bestSeat;
    public static int currentTrick;
    public static final int STEP = 1;
    private static Display display;
    public static Alert alert;

    // Moves the cards from the hand to the discards and marks them as played;
    // rank index 3 adds 5 points, rank indexes 8 and 11 add 10
    private void playCards(int[] cards) {
        int totalCount = 0;
        for (int i = 0; i < cards.length; i++) {
            // Card values run 0 to 107, and values from 54 up are the second copy. Card 61 gives
            // 61 % 54 = 7, so rank 1 and suit 3, and column 3 + 1 + 4 = 8. Values 52 and 53 of
            // either copy fall in rank 13.
            int rank = cards[i] % 54 / 4;
            int suitIdx = cards[i] % 54 % 4 + 1 + (cards[i] >= 54 ? 1 : 0) * 4;

            // passFlag accumulates these points across every call and every player, and is never
            // reset here.
            if (rank == 3) passFlag += 5;

            if (rank == 8 || rank == 11) passFlag += 10;

            // move card
            removeValue(cards[i], handCards);
            insertSorted(cards[i], discardCards);
            handGrid[rank][suitIdx] = 1;
            cardsLeft--;
            chosenCount++;
        }
        handSize -= chosenCount;
        moveToStack(0);
    }

    // Counts the pairs of the given suit on the board
    private int countMatches(int suit) {
        int matchCount = 0;
        // Suit 4 has no plain cards, so only the rank 13 and wildRank pairs below can count for
        // it.
        if (suit != 4) {
            for (int rank = 0; rank < 13; rank++) {
                if (rank != wildRank && board[rank][suit + 1] == 1 && board[rank][suit + 5] == 1) {
                    matchCount++;
                }
            }
        }
        if (suit == jokerSuit) {
            for (int suitIdx = 1; suitIdx < 3; suitIdx++) {
                if (board[13][suitIdx] == 1 && board[13][suitIdx + 4] == 1) matchCount++;
            }
            // For jokerSuit, every wildRank pair counts in any suit, along with the rank 13 pairs.
            for (int suitIdx = 1; suitIdx < 5; suitIdx++) {
                if (board[wildRank][suitIdx] == 1 && board[wildRank][suitIdx + 4] == 1) matchCount++;
            }
            return matchCount;
        }
        return matchCount;
    }

    /**
     * Stable grouping, not a sort by value: plain cards of each non-jokerSuit suit, then jokerSuit
     * plain cards, then wildRank cards of other suits, then the jokerSuit wildRank card, then rank
     * 13. Slots holding 255 are skipped, and the tail is refilled with 255. The output has 33
     * slots, so cards must not be longer than 33.
     */
    public void sortCards(int[] cards) {
        int orderedIdx = 0;
        int[] ordered = new int[33];
        for (int s = 0; s < 33; s++) ordered[s] = 255;
        for (int suit = 0; suit < 4; suit++) {
            if (suit != jokerSuit) for (int i = 0; i < cards.length; i++) {
                if (cards[i] != 255 && suitOf(cards[i]) == suit && rankOf(cards[i]) != 13 && rankOf(cards[i]) != wildRank) {
                    ordered[orderedIdx] = cards[i]; orderedIdx++;
                }
            }
        }
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != 255 && suitOf(cards[i]) == jokerSuit && rankOf(cards[i]) != 13 && rankOf(cards[i]) != wildRank) {
                ordered[orderedIdx] = cards[i]; orderedIdx++;
            }
        }
        for (int suit = 0; suit < 4; suit++) {
            if (suit != jokerSuit) for (int i = 0; i < cards.length; i++) {
                if (cards[i] != 255 && suitOf(cards[i]) == suit && rankOf(cards[i]) != 13 && rankOf(cards[i]) == wildRank) {
                    ordered[orderedIdx] = cards[i]; orderedIdx++;
                }
            }
        }
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != 255 && suitOf(cards[i]) == jokerSuit && rankOf(cards[i]) != 13 && rankOf(cards[i]) == wildRank) {
                ordered[orderedIdx] = cards[i]; orderedIdx++;
            }
        }
        for (int grp = 0; grp < 4; grp++) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != 255 && suitOf(cards[i]) == grp && rankOf(cards[i]) == 13) {
                    ordered[orderedIdx] = cards[i]; orderedIdx++;
                }
            }
        }

        for (int i = 0; i < cards.length; i++) cards[i] = ordered[i];
    }

    // result[0]: 1 if the cards were played, 0 if the play is refused,
    // 2 if the number of cards does not match the lead
    public int[] evaluatePlay(int[] cards) {
        // The cards are played and the trick state changes only on paths that return 1. Results 0
        // and 2 leave the hand alone, though playerCardFlags may still be cleared.
        int count = 0;
        int[] steps = new int[33];
        for (int k = 0; k < 33; k++) steps[k] = 255;

        int[] result = new int[3];

        for (int i = 0; i < 14; i++) {
            for (int j = 0; j < blockCount * 4 + 1; j++) cardFlags[i][j] = 0;
        }

        int startIndex = 0;
        for (int k = 0; k < cards.length; k++) {
            int suitVal = cards[k] % 54 / 4;
            int suitPos = cards[k] % 54 % 4 + 1;
            int copyShift = cards[k] >= 54 ? 1 : 0;

            cardFlags[suitVal][suitPos + copyShift * 4] = 1;
            cardFlags[suitVal][0]++;

            startIndex++;
            count++;
        }
        int idx = 0;

        try {
            for (int i = 0; i < 14; i++) {
                for (int j = 1; j < 9; j++) {
                    if (cardFlags[i][j] == 1) {
                        steps[idx] = cards[idx];
                        idx++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 255 padding that sortCards keeps at the tail is what lets the later lookaheads read
        // steps[k + 1] at k = count - 1. No card minus 255 can equal 54.
        sortCards(steps);

        // With moveCount at 0 this player leads, so the play sets bidValue and lastComboType for
        // the others to follow.
        if (moveCount == 0) {
            // single card
            if (count == 1) {
                bestRank = rankOf(steps[0]);
                bestSeat = playerIndex;
                bidValue = 1;
                lastComboType = 1;
                leadGroup = colorOf(steps[0]);
                lastSuit = suitOf(steps[0]);
                playCards(cards);
                result[0] = 1;
                return result;
            }
            // pair
            if (count == 2) {
                // A pair is the first copy immediately followed by the second copy of the same
                // card, so the two values differ by exactly 54.
                if (steps[1] - steps[0] == 54) {
                    bestRank = rankOf(steps[0]);
                    bestSeat = playerIndex;
                    bidValue = 2;
                    lastComboType = 2;
                    leadGroup = colorOf(steps[0]);
                    lastSuit = suitOf(steps[0]);
                    playCards(cards);
                    result[0] = 1;
                    return result;
                }
            } else if (count % 2 == 0) {
                // consecutive pairs
                int seqColor = colorOf(steps[0]);
                int k;
                for (k = 0; k < count && seqColor == colorOf(steps[k]); k++) {}
                // Reached only for an even count of at least 4. Every card must share one group,
                // the first two must form a pair, and countRun must find count / 2 pairs in
                // sequence.
                if (k == count && steps[1] - steps[0] == 54 && countRun(0, steps, count) == count / 2) {
                    bestRank = rankOf(steps[0]);
                    bestSeat = playerIndex;
                    bidValue = count;
                    lastComboType = 3;
                    leadGroup = colorOf(steps[0]);
                    lastSuit = suitOf(steps[0]);
                    playCards(cards);
                    result[0] = 1;
                    return result;
                }
            }

            // several cards of one group, none of which another player can beat
            int shared = colorOf(steps[0]);
            int k;
            for (k = 0; k < count && colorOf(steps[k]) == shared; k++) {}
            if (k == count) {
                int[] runLen = new int[5];
                int runLenI = 1;
                for (int i = 0; i < 5; i++) runLen[i] = 0;

                int g;
                for (g = 0; g < count; g++) {
                    // A second copy is at least 54, so it can never be 54 below the next card.
                    // Each pair is seen once, from its first copy.
                    if (steps[g + 1] - steps[g] == 54) {
                        int strLen = countRun(g, steps, count);
                        // playerIndex counts from 1, while players and playerCardFlags count from
                        // 0. If any other player can beat a part of the play, the loop breaks and
                        // the play is refused.
                        if (checkOtherPeers(rankOf(steps[g]), shared, strLen, playerIndex - 1) == 1) break;
                        // This skips the rest of the run. For a 2-pair run at g = 0, g becomes 3,
                        // and the loop increment moves on to 4.
                        g = g + strLen * 2 - 1;
                        // runLen[0] counts lone pairs, and slots 1 to 4 hold the lengths of at
                        // most four longer runs.
                        if (strLen == 1) runLen[0]++; else {
                            runLen[runLenI] = strLen;
                            runLenI++;
                        }
                    } else if (checkOtherSingle(rankOf(steps[g]), shared, playerIndex - 1) == 1) break;
                }
                if (g == count) {
                    bestRank = rankOf(steps[g - 1]);
                    leadGroup = colorOf(steps[g - 1]);
                    lastSuit = suitOf(steps[g - 1]);
                    // Example: a pair, then two consecutive pairs, then one single, 7 cards in
                    // all. runLen[0] = 1 and runLen[1] = 2, so [1] = 2, [2] = 4 and [0] = 7 - (1 +
                    // 2) * 2 = 1.
                    bonusCounts[2] = runLen[1] * 2;
                    bonusCounts[3] = runLen[2] * 2;
                    bonusCounts[4] = runLen[3] * 2;
                    bonusCounts[5] = runLen[4] * 2;
                    bonusCounts[1] = runLen[0] * 2;
                    bonusCounts[0] = count - (runLen[0] + runLen[1] + runLen[2] + runLen[3] + runLen[4]) * 2;
                    bidValue = count;
                    bestSeat = playerIndex;
                    lastComboType = 4;
                    playCards(cards);
                    result[0] = 1;
                    return result;
                }
            }
        } else {
            // Any play of a different size from the lead returns 2 before any rule is checked.
            if (count != bidValue) {
                result[0] = 2;
                return result;
            }
            if (lastComboType == 1) {
                int verdict = considerCard(steps[0]);
                if (verdict == 1) {
                    playCards(cards);
                }
                result[0] = verdict;
                return result;
            }

            if (lastComboType != 2) {
                if (lastComboType == 3) {
                    if (leadGroup != jokerSuit) {
                        if (countMaxRun(leadGroup) >= count / 2) {
                            int requiredProperty = 0;
                            if (steps[1] - steps[0] == 54 && colorOf(steps[0]) == leadGroup) {
                                // Pairs must climb by one rank with wildRank left out of the
                                // order. With wildRank 7, a pair of 6 followed by a pair of 8
                                // counts as consecutive. Checking starts at 2 because positions 0
                                // and 1 were tested just above.
                                for (requiredProperty = 2; requiredProperty < count
                                        && (steps[requiredProperty + 1] - steps[requiredProperty] == 54
                                        && colorOf(steps[requiredProperty]) == leadGroup
                                        && (rankOf(steps[requiredProperty - 2]) + 1 == wildRank
                                                ? rankOf(steps[requiredProperty]) == wildRank + 1
                                                : rankOf(steps[requiredProperty]) == rankOf(steps[requiredProperty - 2]) + 1));
                                     requiredProperty += 2) {}
                            }
                            if (requiredProperty == count) {
                                // Only a strictly higher run takes the trick. It never does once
                                // the best card is rank 13 or wildRank, or the trick has gone to
                                // jokerSuit.
                                if (rankOf(steps[0]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                                    bestRank = rankOf(steps[0]);
                                    bestSeat = playerIndex;
                                    lastSuit = suitOf(steps[0]);
                                }
                                playCards(cards);
                                result[0] = 1;
                                return result;
                            }
                            result[0] = 0;
                            return result;
                        }

                        int currentMin = 0;
                        for (int k = 0; k < count; k++) {
                            if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadGroup) {
                                currentMin++;
                            }
                        }
                        // The player must either play count / 2 lead-group pairs or play every
                        // lead-group pair they hold.
                        if (currentMin != count / 2 && currentMin != countMatches(leadGroup)) {
                            result[0] = 0;
                            return result;
                        }
                        // play contains all the required pairs
                        if (currentMin == count / 2) {
                            playCards(cards);
                            result[0] = 1;
                            return result;
                        }

                        int matched = 0;
                        for (int k = 0; k < count; k++) {
                            if (colorOf(steps[k]) == leadGroup) matched++;
                        }
                        // Short of pairs, the play must be all lead-group cards or every
                        // lead-group card held.
                        if (matched != count && matched != countSuitCards(leadGroup)) {
                            result[0] = 0;
                            return result;
                        }

                        if (matched == 0) {
                            int k;
                            for (k = 0; k < count - 1 && (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == jokerSuit); k += 2) {}
                            if (k == count - 1) {
                                bestRank = rankOf(steps[0]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(steps[0]);
                            }
                        }
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }

                    if (countMaxRun(leadGroup) >= count / 2) {
                        int currentMin = 0;
                        for (int k = 0; k < count - 1 && (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == jokerSuit); k++) {
                            currentMin++;
                        }
                        if (currentMin == count / 2) {
                            // While the best card is not rank 13 or wildRank, a higher trump pair,
                            // a rank 13 pair or a wildRank pair takes the trick. A rank 13 pair
                            // also beats a wildRank best.
                            if ((rankOf(steps[0]) > bestRank || rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank)
                                    && bestRank != 13 && bestRank != wildRank) {
                                bestRank = rankOf(steps[0]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(steps[0]);
                            }
                            if (bestRank == wildRank && rankOf(steps[0]) == 13) {
                                bestRank = rankOf(steps[0]);
                                bestSeat = playerIndex;
                                lastSuit = suitOf(steps[0]);
                            }
                            playCards(cards);
                            result[0] = 1;
                            return result;
                        }
                        result[0] = 0;
                        return result;
                    }

                    int currentMin = 0;
                    for (int k = 0; k < count - 1; k++) {
                        if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadGroup) {
                            k++;
                            currentMin++;
                        }
                    }
                    if (currentMin == count / 2) {
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }

                    if (currentMin == countMatches(leadGroup)) {
                        int offGroup = 0;
                        for (int k = 0; k < count; k++) {
                            if (colorOf(colorOf(steps[k])) != leadGroup) offGroup++;
                        }
                        if (offGroup != 0 && offGroup != count - countSuitCards(leadGroup)) {
                            result[0] = 0;
                            return result;
                        }
                        if (offGroup != 0) playerCardFlags[playerIndex - 1][4] = 0;
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }

                    result[0] = 0;
                    return result;
                }

                // several cards of one group were led
                int pos;
                // handCards is packed from the front, and 255 marks its end. pos stops at the
                // first card of the led group.
                for (pos = 0; pos < handSize && handCards[pos] != 255 && colorOf(handCards[pos]) != leadGroup; pos++) {}
                if (pos < handSize && handCards[pos] != 255) {
                    // the hand still holds cards of the led group
                    int playedPairs = 0;
                    for (int k = 0; k < count - 1; k++) {
                        if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadGroup) {
                            playedPairs++;
                        }
                    }
                    int heldPairs = 0;
                    // Pairs are found by adjacency, so both copies of a card must sit next to each
                    // other in handCards. wildRank pairs held are not counted.
                    for (int k = 0; k < handSize - 1 && handCards[k] != 255; k++) {
                        if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadGroup && rankOf(handCards[k]) != wildRank) {
                            heldPairs++;
                        }
                    }
                    // The required pair count covers the lone pairs and the first run of the lead
                    // only. For a lead of one pair plus a 2-pair run, (2 + 4) / 2 = 3 pairs.
                    if (playedPairs == heldPairs || playedPairs >= (bonusCounts[1] + bonusCounts[2]) / 2) {
                        int playedInGroup = 0;
                        for (int k = 0; k < count; k++) {
                            if (colorOf(steps[k]) == leadGroup) playedInGroup++;
                        }
                        int heldInGroup = 0;
                        for (int k = 0; k < handSize && handCards[k] != 255; k++) {
                            if (colorOf(handCards[k]) == leadGroup) heldInGroup++;
                        }
                        if (playedInGroup == heldInGroup || playedInGroup == bidValue) {
                            playCards(cards);
                            result[0] = 1;
                            return result;
                        }
                    }
                    result[0] = 0;
                    return result;
                }

                int t;
                for (t = 0; t < count && colorOf(steps[t]) == jokerSuit; t++) {}
                // Holding none of the led group, any play is accepted. Only an all-jokerSuit play
                // can take the trick.
                if (t == count) {
                    // all played cards are trumps
                    int trumpPairs = 0;
                    for (int k = 0; k < count - 1; k++) {
                        if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == jokerSuit) {
                            trumpPairs++;
                        }
                    }
                    if (trumpPairs >= (bonusCounts[1] + bonusCounts[2]) / 2) {
                        if ((bonusCounts[1] + bonusCounts[2]) / 2 > 0) {
                            int last;
                            // This searches back for the highest trump pair. Index 0 is never
                            // tested, but it is used when nothing above it matches.
                            for (last = count - 2; last > 0 && (steps[last + 1] - steps[last] != 54 || colorOf(steps[last]) != jokerSuit); last--) {}
                            int rank = rankOf(steps[last]);
                            int suit = suitOf(steps[last]);
                            // && binds tighter than ||, so a 1 from checkRule takes the trick even
                            // when the current best is already trumped.
                            if (lastSuit != jokerSuit && bestRank != 13 && bestRank != wildRank
                                    || checkRule(rankOf(steps[last]), suitOf(steps[last])) == 1) {
                                lastSuit = suit;
                                bestRank = rank;
                                bestSeat = playerIndex;
                            }
                        } else if (lastSuit != jokerSuit && bestRank != 13 && bestRank != wildRank
                                || checkRule(rankOf(steps[count - 1]), suitOf(steps[count - 1])) == 1) {
                            lastSuit = suitOf(steps[count - 1]);
                            bestRank = rankOf(steps[count - 1]);
                            bestSeat = playerIndex;
                        }
                    }
                }
                playCards(cards);
                result[0] = 1;
                return result;
            }

            // a pair was led
            if (leadGroup != jokerSuit) {
                // Following a non-trump pair with a pair of the same group is always accepted. It
                // takes the trick only under the same limits as a higher run.
                if (colorOf(steps[0]) == leadGroup && steps[1] - steps[0] == 54) {
                    if (rankOf(steps[0]) > bestRank && bestRank != 13 && bestRank != wildRank && lastSuit != jokerSuit) {
                        bestSeat = playerIndex;
                        bestRank = rankOf(steps[0]);
                        lastSuit = suitOf(steps[0]);
                    }
                    playCards(cards);
                    result[0] = 1;
                    return result;
                }
                // The player holds no pair of the led group. Otherwise any play other than a
                // lead-group pair is refused at the end of this block.
                if (countMatches(leadGroup) == 0) {
                    playerCardFlags[playerIndex - 1][leadGroup + 4] = 0;
                    if (colorOf(steps[0]) == leadGroup && colorOf(steps[1]) == leadGroup) {
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }
                    if (countSuitCards(leadGroup) <= 1) {
                        playerCardFlags[playerIndex - 1][leadGroup] = 0;
                        if (colorOf(steps[0]) != leadGroup && colorOf(steps[1]) != leadGroup) {
                            if (countSuitCards(leadGroup) == 0) {
                                if (steps[1] - steps[0] == 54) {
                                    // Rank 13 pairs are ordered by suit. A wildRank best is beaten
                                    // by rank 13 or by the jokerSuit wildRank card. Once trumped,
                                    // only a higher trump or a wildRank card wins. Otherwise any
                                    // trump pair wins.
                                    if (bestRank == 13) {
                                        if (rankOf(steps[0]) == 13 && suitOf(steps[0]) == 1 && lastSuit == 0) {
                                            bestSeat = playerIndex;
                                            lastSuit = suitOf(steps[0]);
                                            bestRank = rankOf(steps[0]);
                                        }
                                    } else if (bestRank == wildRank) {
                                        // Parsed as rank 13 or (wildRank and jokerSuit), because
                                        // && binds tighter than ||.
                                        if (rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank && suitOf(steps[0]) == jokerSuit) {
                                            bestSeat = playerIndex;
                                            lastSuit = suitOf(steps[0]);
                                            bestRank = rankOf(steps[0]);
                                        }
                                    } else if (lastSuit == jokerSuit && colorOf(steps[0]) == jokerSuit) {
                                        if (rankOf(steps[0]) > bestRank || rankOf(steps[0]) == wildRank) {
                                            bestSeat = playerIndex;
                                            lastSuit = suitOf(steps[0]);
                                            bestRank = rankOf(steps[0]);
                                        }
                                    } else if (colorOf(steps[0]) == jokerSuit) {
                                        bestSeat = playerIndex;
                                        lastSuit = suitOf(steps[0]);
                                        bestRank = rankOf(steps[0]);
                                    }
                                }
                                playCards(cards);
                                result[0] = 1;
                                return result;
                            }
                            result[0] = 0;
                            return result;
                        }
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }
                    result[0] = 0;
                    return result;
                }
                result[0] = 0;
                return result;
            }
            if (leadGroup == jokerSuit) {
                if (steps[1] - steps[0] == 54 && colorOf(steps[0]) == jokerSuit) {
                    if (bestRank == 13) {
                        if (rankOf(steps[0]) == 13 && suitOf(steps[0]) == 2 && lastSuit == 1) {
                            bestSeat = playerIndex;
                            lastSuit = suitOf(steps[0]);
                            bestRank = rankOf(steps[0]);
                        }
                    } else if (bestRank == wildRank) {
                        // Precedence again: rank 13 alone suffices, while wildRank also needs
                        // jokerSuit and a lastSuit other than jokerSuit.
                        if (rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank && suitOf(steps[0]) == jokerSuit && lastSuit != jokerSuit) {
                            bestSeat = playerIndex;
                            lastSuit = suitOf(steps[0]);
                            bestRank = rankOf(steps[0]);
                        }
                    } else if (lastSuit == jokerSuit && (rankOf(steps[0]) > bestRank && suitOf(steps[0]) == jokerSuit
                            || rankOf(steps[0]) == wildRank || rankOf(steps[0]) == 13)) {
                        bestSeat = playerIndex;
                        lastSuit = suitOf(steps[0]);
                        bestRank = rankOf(steps[0]);
                    }
                    playCards(cards);
                    result[0] = 1;
                    return result;
                }
                if (countMatches(leadGroup) == 0) {
                    if (colorOf(steps[0]) == leadGroup && colorOf(steps[1]) == leadGroup) {
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }
                    if (countSuitCards(leadGroup) <= 1) {
                        if (colorOf(steps[0]) != leadGroup && colorOf(steps[1]) != leadGroup) {
                            // A player holding exactly one card of the led group must include it.
                            if (countSuitCards(leadGroup) == 1) {
                                result[0] = 0;
                                return result;
                            }
                            playCards(cards);
                            result[0] = 1;
                            return result;
                        }
                        playCards(cards);
                        result[0] = 1;
                        return result;
                    }
                    result[0] = 0;
                    return result;
                }
                result[0] = 0;
                return result;
            }
        }

        result[0] = 0;
        return result;
    }

    // 1 if another player holds a run of the given length above the rank in the suit
    public int checkOtherPeers(int rank, int suit, int runLength, int selfIndex) {
        // selfIndex is 0-based, and all four entries of players must be set.
        int found = 0;
        for (int p = 0; p < 4; p++) {
            if (selfIndex != p && players[p].countConsecutive(rank, suit, runLength) == 1) {
                found = 1;
            }
        }
        return found;
    }

    // 1 if another player holds a higher card of the suit
    public int checkOtherSingle(int rank, int suit, int selfIndex) {
        int found = 0;
        for (int p = 0; p < 4; p++) {
            if (selfIndex != p && players[p].hasFollowUp(rank, suit) == 1) {
                found = 1;
            }
        }
        return found;
    }

    /**
     * Counts the pairs from startIdx onward that each follow the previous pair in sequence. It
     * returns at least 1 even if startIdx is not a pair, so callers check the first pair
     * themselves. It reads arr[len], which the 255 padding covers. With wildRank 9, pairs of 4, 5
     * and 6 give 3.
     */
    private int countRun(int startIdx, int[] arr, int len)
    {
        int runCount = 1;
        int decodedRank = rankOf(arr[startIdx]);
        for (int i = startIdx + 2; i < len; i += 2)
        {
            decodedRank = rankOf(arr[i - 2]);
            if ((arr[i + 1] - arr[i]) == 54 &&
                isSequenceNext(rankOf(arr[i - 2]), rankOf(arr[i]),
                               suitOf(arr[i - 2]), suitOf(arr[i])) == 1)
            {
                runCount++;
            } else
            {
                break;
            }
        }
        return runCount;
    }

    /**
     * The order runs through plain ranks without wildRank up to 12, then a wildRank card of
     * another suit, then the jokerSuit wildRank card, then rank 13 by rising suit. The suits are
     * used only around wildRank and rank 13.
     */
    private int isSequenceNext(int prevRank, int curRank, int prevSuit,
                               int curSuit)
    {
        if (prevRank <= (wildRank - 2))
        {
            if ((curRank - prevRank) == 1)
            {
                return 1;
            }
            return 0;
        } else if (prevRank == (wildRank - 1))
        {
            if (wildRank == 11)
            {
                if ((curRank - prevRank) == 1 && prevSuit != jokerSuit)
                {
                    return 1;
                }
                return 0;
            } else
            {
                // This steps over wildRank, so a rank just below it is followed two ranks up.
                if ((curRank - prevRank) == 2)
                {
                    return 1;
                }
                return 0;
            }
        } else if (prevRank == wildRank)
        {
            if (prevSuit == jokerSuit)
            {
                if (curRank == 13 && curSuit == 0)
                {
                    return 1;
                }
                return 0;
            } else
            {
                if (curRank == wildRank && curSuit == jokerSuit)
                {
                    return 1;
                }
                return 0;
            }
        } else if ((prevRank > wildRank) && (prevRank != 13))
        {
            if (prevRank <= 11)
            {
                if ((curRank - prevRank) == 1)
                {
                    return 1;
                }
                return 0;
            } else if (prevRank == 12)
            {
                if (curRank == wildRank && curSuit != jokerSuit)
                {
                    return 1;
                }
                return 0;
            }
        } else if (prevRank == 13)
        {
            if (prevSuit < curSuit && curRank == 13)
            {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    public int hasFollowUp(int startRank, int suit)
    {
        int i;
        byte found = 0;
        if (suit != jokerSuit)
        {
            for (i = startRank + 1; i < 13; i++)
            {
                // Only higher plain ranks of the same suit count, with wildRank skipped. Rank 13
                // and other groups are not considered.
                if (i == wildRank || board[i][suit + 1] != 1 && board[i][suit + 5] != 1)
                {
                    continue;
                }
                break;
            }
            if (i < 13)
            {
                found = 1;
            }
        } else if (startRank == 13)
        {
            // Only a rank 13 card in column 2 or 6 can follow, and only when suit is 0.
            if (suit == 0)
            {
                if (board[13][2] == 1 || board[13][6] == 1)
                {
                    found = 1;
                }
            }
        } else
        {
            if (startRank != wildRank)
            {
                for (i = startRank + 1; i < 13; i++)
                {
                    if (board[i][suit + 1] != 1 && board[i][suit + 5] != 1)
                    {
                        continue;
                    }
                    found = 1;
                    break;
                }
                // With no higher plain trump, any rank 13 card or any wildRank card in any suit
                // follows.
                if (found == 0)
                {
                    if (board[13][2] == 1 || board[13][6] == 1)
                    {
                        found = 1;
                    } else if (board[13][1] == 1 || board[13][5] == 1)
                    {
                        found = 1;
                    } else
                    {
                        for (i = 0; i < 4; i++)
                        {
                            if (board[wildRank][i + 1] == 1 || board[wildRank][i + 5] == 1)
                            {
                                found = 1;
                                break;
                            }
                        }
                    }
                }
            } else
            {
                if (board[13][2] == 1 || board[13][6] == 1)
                {
                    found = 1;
                } else if (board[13][1] == 1 || board[13][5] == 1)
                {
                    found = 1;
                } else if ((board[wildRank][jokerSuit + 1] == 1 ||
                        board[wildRank][jokerSuit + 5] == 1) && suit != jokerSuit)
                {
                    found = 1;
                }
            }
        }
        return found;
    }

    public int countConsecutive(int startRank, int suit, int required)
    {
        byte found = 0;
        int consecutive = 0;
        if (suit != jokerSuit)
        {
            for (int rank = startRank + 1; rank < 13; rank++)
            {

                // wildRank is skipped without breaking the run. A gap in either copy resets the
                // count, and rank 13 is never examined. A required count of 0 or less never
                // matches.
                if (rank != wildRank)
                {
                    if ((board[rank][suit + 1] == 0 || board[rank][suit + 5] == 0))
                    {
                        consecutive = 0;
                    } else
                    {
                        consecutive++;
                        if (consecutive == required)
                        {
                            found = 1;
                            break;
                        }
                    }
                }
            }
        } else
        {
            // For jokerSuit this always reports 1. A throw in the jokerSuit group that contains a
            // pair is therefore refused whenever another player exists.
            found = 1;
        }
        return found;
    }

    public static void setDisplay(Display display) {
        CardGameCanvas.display = display;
    }

}
