package unnamed;

/**
 * hand is an id array padded with 255 after the last tile, so most scans stop at handSize or at
 * the first 255; player numbers the seats 1 to 4 while state tables index seats as player - 1.
 */
public class HandPlanner extends AbstractPlanner {
	/**
	 * The same state object goes to super; every rule test reads state.cards and writes it back
	 * whenever this seat's tiles take the round over.
	 */
	protected GameState state;
	/**
	 * May be null; endTurn calls it before and after clearing the turn's tiles only when it is
	 * set.
	 */
	protected GameCallback listener;

	public HandPlanner(GameState state, GameCallback listener) {
		super(state);
		this.state = state;
		this.listener = listener;
	}

	/**
	 * Checks aHandCards as this seat's play and, when it is allowed, updates state.cards and
	 * removes the tiles through discardTiles. Only element 0 of the result is set: 1 for an
	 * accepted play, 0 for a refused one, 2 when a follow has a different tile count from the
	 * lead. Pair tests read neighbours in aHandCards, so the two copies of a tile must come side
	 * by side, lower id first, as sortTiles orders them.
	 */
	public int[] judgeHand(int[] aHandCards) {
		int nCards = 0;
		// Holds the play in the caller's order; despite the name nothing is sorted. The 33 slots
		// leave zeros past nCards, and since ids are never negative a read of index nCards can
		// never look like the second half of a pair.
		int[] sortedHand = new int[33];
		int[] bidResult = new int[3];

		// Clears the rows first so that grid holds only this play; the endTurn run by discardTiles
		// uses grid to drop these tiles from played.
		for (int i = 0; i < 14; ++i) {
			for (int j = 0; j < state.getDecks() * 4 + 1; ++j)
				grid[i][j] = 0;
		}

		int pos = 0;

		for (int i = 0; i < aHandCards.length; ++i) {
			// Example: id 60 gives 60 % 54 = 6, row 6 / 4 = 1 and column 6 % 4 + 1 + 4 = 7; id 6
			// gives row 1, column 3, the same tile from the first deck.
			int index = aHandCards[i] % 54 / 4;
			int suit = ((aHandCards[i] % 54) % 4) + 1 + ((aHandCards[i] >= 54) ? 1 : 0) * 4;

			grid[index][suit] = 1;
			grid[index][0]++;
			sortedHand[pos] = aHandCards[i];
			++pos;
			nCards++;
		}

		if (state.getTotal() == 0) {
			// first play of the round: classify the cards chosen
			if (nCards == 1) {
				// A single always leads: the best play takes its rank, suit and copy from the tile
				// and this seat becomes the owner.
				state.cards.rank = rankOf(sortedHand[0]);
				state.cards.owner = player;
				state.cards.count = 1;
				state.cards.type = 1;
				state.cards.suit = suitOf(sortedHand[0]);
				state.cards.alt = copyOf(sortedHand[0]);

				discardTiles(aHandCards);

				bidResult[0] = 1;
				return bidResult;
			}

			if (nCards == 2) {
				// Two tiles lead as a pair only when they are the same tile from both decks. Two
				// other tiles are not refused here: they fall through to the same-suit test below
				// and can lead as a mixed play of two singles.
				if (sortedHand[1] - sortedHand[0] == 54) {
					state.cards.rank = rankOf(sortedHand[0]);
					state.cards.owner = player;
					state.cards.count = 2;
					state.cards.type = 2;
					state.cards.suit = suitOf(sortedHand[0]);
					state.cards.alt = copyOf(sortedHand[0]);

					discardTiles(aHandCards);

					bidResult[0] = 1;
					return bidResult;
				}
			}
			else if (nCards % 2 == 0) {
				int firstSuit = suitOf(sortedHand[0]);
				int index;

				for (index = 0; index < nCards && firstSuit == suitOf(sortedHand[index]); ++index) {}

				// every card has the same suit and they form one run of pairs
				if (index == nCards && sortedHand[1] - sortedHand[0] == 54
						&& countRun(0, sortedHand, nCards) == nCards / 2) {
					// Example: ranks 3 and 4 of one suit, given as 3, 3', 4, 4', make countRun
					// return 2 = nCards / 2, so the play leads as type 3 with count 4 at rank 3.
					state.cards.rank = rankOf(sortedHand[0]);
					state.cards.owner = player;
					state.cards.count = nCards;
					state.cards.type = 3;
					state.cards.suit = suitOf(sortedHand[0]);
					state.cards.alt = copyOf(sortedHand[0]);

					discardTiles(aHandCards);

					bidResult[0] = 1;
					return bidResult;
				}
			}

			// Reached by every lead not taken above, including runs that failed their test and odd
			// counts; a mixed lead must keep to one suit, and suitOf counts jokers and level tiles
			// as the trump suit.
			int firstSuit = suitOf(sortedHand[0]);
			int index;

			for (index = 0; index < nCards && suitOf(sortedHand[index]) == firstSuit; ++index) {}

			if (index == nCards) {
				// Slot 0 counts lone pairs; slots 1 to 4 receive, in the order met, the lengths in
				// pairs of longer runs, with seqState pointing at the next free slot.
				int[] nSequences = new int[5];
				int seqState = 1;

				for (int i = 0; i < 5; ++i) {
					nSequences[i] = 0;
				}

				int i;

				// Walks the play component by component: a pair opens a run whose length countRun
				// measures, anything else is a single. When state.checkSequence or
				// state.checkSingle returns 1 for a component the walk stops with i below nCards,
				// and the lead is refused at the end.
				for (i = 0; i < nCards; ++i) {
					if (sortedHand[i + 1] - sortedHand[i] == 54) {
						int run = countRun(i, sortedHand, nCards);

						if (state.checkSequence(rankOf(sortedHand[i]), firstSuit, run, player - 1) == 1) {
							break;
						}

						// With the loop's ++i this jumps past the whole run: a 2-pair run found at
						// i = 0 sets i to 3, and the next pass reads index 4.
						i = i + run * 2 - 1;

						if (run == 1) {
							++nSequences[0];
						}
						else {
							nSequences[seqState] = run;
							++seqState;
						}
					}
					else if (state.checkSingle(rankOf(sortedHand[i]), firstSuit, player - 1) == 1) {
						break;
					}
				}

				// Example of the breakdown: seven tiles made of one lone pair, one 2-pair run and
				// one single give nSequences {1, 2, 0, 0, 0}, so parts[1] = 2, parts[2] = 4 and
				// parts[0] = 7 - (1 + 2) * 2 = 1.
				if (i == nCards) {
					// The mixed play's rank and copy come from its last tile, index i - 1, not
					// from its first.
					state.cards.rank = rankOf(sortedHand[i - 1]);
					state.cards.suit = suitOf(sortedHand[i - 1]);
					state.cards.alt = copyOf(sortedHand[i - 1]);
					state.cards.parts[2] = nSequences[1] * 2;
					state.cards.parts[3] = nSequences[2] * 2;
					state.cards.parts[4] = nSequences[3] * 2;
					state.cards.parts[5] = nSequences[4] * 2;
					state.cards.parts[1] = nSequences[0] * 2;
					state.cards.parts[0] = nCards
							- (nSequences[0] + nSequences[1] + nSequences[2]
									+ nSequences[3] + nSequences[4]) * 2;
					state.cards.count = nCards;
					state.cards.owner = player;
					state.cards.type = 4;

					discardTiles(aHandCards);

					bidResult[0] = 1;
					return bidResult;
				}
			}
		}
		else {
			// A follow must have the lead's tile count; the distinct result 2 lets the caller tell
			// this apart from a rule refusal.
			if (nCards != state.cards.count) {
				bidResult[0] = 2;
				return bidResult;
			}

			// single card
			if (state.cards.type == 1) {
				// checkSingleTile both judges the tile and, when it wins, updates state.cards; the
				// tile leaves the hand only on a result of 1.
				int output = checkSingleTile(sortedHand[0]);
				if (output == 1) {
					discardTiles(aHandCards);
				}
				bidResult[0] = output;

				return bidResult;
			}

			// Types 3 and 4 are settled inside this block and every path in it returns, so a pair
			// lead, type 2, continues past it.
			if (state.cards.type != 2) {
				if (state.cards.type == 3) {
					// Run of pairs led in a plain suit.
					if (state.cards.suit != state.getLimit()) {
						// maxSequenceLength gives the longest run this seat holds in the led suit;
						// when it is at least the lead's nCards / 2 pairs, the follow must itself
						// be such a run, or it is refused.
						if (maxSequenceLength(state.cards.suit) >= nCards / 2) {
							int index = 0;

							if (sortedHand[1] - sortedHand[0] == 54 && suitOf(sortedHand[0]) == state.cards.suit) {
								// every following pair has to continue the run
								for (index = 2; index < nCards
										&& (sortedHand[index + 1] - sortedHand[index] == 54
												&& suitOf(sortedHand[index]) == state.cards.suit
												&& (rankOf(sortedHand[index - 2]) + 1 == state.getLevel()
														? rankOf(sortedHand[index]) == state.getLevel() + 1
														: rankOf(sortedHand[index]) == rankOf(sortedHand[index - 2]) + 1)); index += 2) {}
							}

							// Only a continuous run in the led suit gets here. It is always
							// accepted, and it takes the round when its first rank is above the
							// best play's and that play is neither a joker, a level tile nor of
							// the trump copy.
							if (index == nCards) {
								if (rankOf(sortedHand[0]) > state.cards.rank
										&& state.cards.rank != 13
										&& state.cards.rank != state.getLevel()
										&& state.cards.alt != state.getLimit()) {
									state.cards.rank = rankOf(sortedHand[0]);
									state.cards.owner = player;
									state.cards.alt = copyOf(sortedHand[0]);
								}

								discardTiles(aHandCards);

								bidResult[0] = 1;
								return bidResult;
							}

							bidResult[0] = 0;
							return bidResult;
						}

						// Without a long enough run in hand, seq counts neighbour positions in the
						// play that form a led-suit pair.
						int seq = 0;

						for (int index = 0; index < nCards; ++index) {
							if (sortedHand[index + 1] - sortedHand[index] == 54
									&& suitOf(sortedHand[index]) == state.cards.suit) {
								seq++;
							}
						}

						// The follow must be all pairs, or must contain every pair the seat holds
						// in the suit, as countTilesOfRank counts them (both copies held, level
						// rank aside).
						if (seq != nCards / 2 && seq != countTilesOfRank(state.cards.suit)) {
							bidResult[0] = 0;
							return bidResult;
						}

						if (seq == nCards / 2) {
							discardTiles(aHandCards);

							bidResult[0] = 1;
							return bidResult;
						}

						// Next the led-suit tiles: either the whole play is in the suit, or it
						// holds every such tile the seat has, as countTilesInSuit counts them.
						int round = 0;

						for (int index = 0; index < nCards; ++index) {
							if (suitOf(sortedHand[index]) == state.cards.suit) {
								++round;
							}
						}

						if (round != nCards && round != countTilesInSuit(state.cards.suit)) {
							bidResult[0] = 0;
							return bidResult;
						}

						// round of 0 passes the test above only when countTilesInSuit gives 0, so
						// this is a seat with none of the led suit.
						if (round == 0) {
							int index;

							for (index = 0; index < nCards - 1
									&& (sortedHand[index + 1] - sortedHand[index] == 54
											&& suitOf(sortedHand[index]) == state.getLimit()); index += 2) {}

							// index reaches nCards only when every pair in the play was a trump
							// pair. As for a mix, they take the round unless it is trumped already
							// by tiles they do not beat.
							if (index == nCards) {
								int rank = rankOf(sortedHand[0]);
								int copy = copyOf(sortedHand[0]);

								// Java binds && before ||, so this reads as (best play not trump
								// copy, not a joker, not the level rank) or canClaimTile returns
								// 1.
								if (state.cards.alt != state.getLimit() && state.cards.rank != 13
										&& state.cards.rank != state.getLevel()
										|| canClaimTile(rank, copy) == 1) {
									state.cards.rank = rank;
									state.cards.owner = player;
									state.cards.alt = copy;
								}
							}
						}

						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					// run of trump pairs
					if (maxSequenceLength(state.cards.suit) >= nCards / 2) {
						int index;

						// Steps one pair at a time from index 0 and stops at the first pair that
						// is not two copies of a trump tile; reaching nCards means the follow is
						// all trump pairs.
						for (index = 0; index < nCards - 1
								&& (sortedHand[index + 1] - sortedHand[index] == 54
										&& suitOf(sortedHand[index]) == state.getLimit()); index += 2) {}

						if (index == nCards) {
							int rank = rankOf(sortedHand[0]);
							int copy = copyOf(sortedHand[0]);

							// It takes the round only when its first pair beats the winner.
							if (canClaimTile(rank, copy) == 1) {
								state.cards.rank = rank;
								state.cards.owner = player;
								state.cards.alt = copy;
							}

							discardTiles(aHandCards);

							bidResult[0] = 1;
							return bidResult;
						}

						bidResult[0] = 0;
						return bidResult;
					}

					// round counts led-suit pairs; the extra ++index skips the second copy so each
					// pair counts once.
					int round = 0;

					for (int index = 0; index < nCards - 1; ++index) {
						if (sortedHand[index + 1] - sortedHand[index] == 54
								&& suitOf(sortedHand[index]) == state.cards.suit) {
							++index;
							round++;
						}
					}

					if (round == nCards / 2) {
						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					// When every pair held in the suit is in the play, the other positions may
					// hold foreign tiles only if the seat has no more of the suit: others must be
					// 0 or nCards minus the suit tiles held.
					if (round == countTilesOfRank(state.cards.suit)) {
						int others = 0;

						for (int index = 0; index < nCards; ++index) {
							if (suitOf(sortedHand[index]) != state.cards.suit) {
								others++;
							}
						}

						if (others != 0 && others != nCards - countTilesInSuit(state.cards.suit)) {
							bidResult[0] = 0;
							return bidResult;
						}

						// A trump lead followed with non-trump tiles: state records 0 in entry 4
						// of this seat's point row.
						if (others != 0) {
							state.setPoint(player - 1, 4, 0);
						}

						discardTiles(aHandCards);

						bidResult[0] = 1;
						return bidResult;
					}

					bidResult[0] = 0;
					return bidResult;
				}

				// check if there is any tile of the led suit left in the hand
				int index;

				// index stops at the first led-suit tile still in hand; 255 marks the end of the
				// tiles.
				for (index = 0; index < handSize && hand[index] != 255
						&& suitOf(hand[index]) != state.cards.suit; ++index) {}

				if (index < handSize && hand[index] != 255) {
					int pairsPlayed = 0;

					for (int i = 0; i < nCards - 1; ++i) {
						if (sortedHand[i + 1] - sortedHand[i] == 54 && suitOf(sortedHand[i]) == state.cards.suit) {
							pairsPlayed++;
						}
					}

					int pairsHeld = 0;

					for (int i = 0; i < handSize - 1 && hand[i] != 255; ++i) {
						if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.cards.suit) {
							pairsHeld++;
						}
					}

					// Holding the led suit, the follow must bring as many led-suit pairs as the
					// lead's pair slots, (parts[1] + parts[2]) / 2, or every pair held, and then
					// as many led-suit tiles as the lead's count, or every one held. Example: a
					// lead with parts {1, 2, 0} has 1 pair slot.
					if (pairsPlayed == pairsHeld
							|| pairsPlayed >= (state.cards.parts[1] + state.cards.parts[2]) / 2) {
						int suitedPlayed = 0;

						for (int i = 0; i < nCards; ++i) {
							if (suitOf(sortedHand[i]) == state.cards.suit) {
								suitedPlayed++;
							}
						}

						int suitedHeld = 0;

						for (int i = 0; i < handSize && hand[i] != 255; ++i) {
							if (suitOf(hand[i]) == state.cards.suit) {
								suitedHeld++;
							}
						}

						if (suitedPlayed == suitedHeld || suitedPlayed == state.cards.count) {
							discardTiles(aHandCards);

							bidResult[0] = 1;
							return bidResult;
						}
					}

					bidResult[0] = 0;
					return bidResult;
				}

				// Out of the led suit any tiles may go and are always accepted; the code below
				// only decides whether they take the round, which needs every tile to be trump.
				int trumps;

				for (trumps = 0; trumps < nCards && suitOf(sortedHand[trumps]) == state.getLimit(); ++trumps) {}

				if (trumps == nCards) {
					int trumpPairs = 0;

					for (int i = 0; i < nCards - 1; ++i) {
						if (sortedHand[i + 1] - sortedHand[i] == 54 && suitOf(sortedHand[i]) == state.getLimit()) {
							trumpPairs++;
						}
					}

					// Enough trump pairs to match the lead's pair slots lets the follow take over.
					// With pair slots the deciding tile is the last trump pair, found scanning
					// down from nCards - 2; without any, it is the last tile of the play.
					if (trumpPairs >= (state.cards.parts[1] + state.cards.parts[2]) / 2) {
						if ((state.cards.parts[1] + state.cards.parts[2]) / 2 > 0) {
							int i;

							for (i = nCards - 2; i > 0 && (sortedHand[i + 1] - sortedHand[i] != 54
									|| suitOf(sortedHand[i]) != state.getLimit()); --i) {}

							int rank = rankOf(sortedHand[i]);
							int copy = copyOf(sortedHand[i]);

							if (state.cards.alt != state.getLimit() && state.cards.rank != 13
									&& state.cards.rank != state.getLevel()
									|| canClaimTile(rankOf(sortedHand[i]), copyOf(sortedHand[i])) == 1) {
								state.cards.alt = copy;
								state.cards.rank = rank;
								state.cards.owner = player;
							}
						}
						else if (state.cards.alt != state.getLimit() && state.cards.rank != 13
								&& state.cards.rank != state.getLevel()
								|| canClaimTile(rankOf(sortedHand[nCards - 1]), copyOf(sortedHand[nCards - 1])) == 1) {
							state.cards.alt = copyOf(sortedHand[nCards - 1]);
							state.cards.rank = rankOf(sortedHand[nCards - 1]);
							state.cards.owner = player;
						}
					}
				}

				discardTiles(aHandCards);
				bidResult[0] = 1;
				return bidResult;
			}

			// pair
			if (state.cards.suit != state.getLimit()) {
				// A pair of the led suit is always accepted and takes over only when it is higher
				// than the best play and that play is neither a joker, a level tile nor of the
				// trump copy.
				if (suitOf(sortedHand[0]) == state.cards.suit && sortedHand[1] - sortedHand[0] == 54) {
					if (rankOf(sortedHand[0]) > state.cards.rank && state.cards.rank != 13
							&& state.cards.rank != state.getLevel() && state.cards.alt != state.getLimit()) {
						state.cards.owner = player;
						state.cards.rank = rankOf(sortedHand[0]);
						state.cards.alt = copyOf(sortedHand[0]);
					}

					discardTiles(aHandCards);
					bidResult[0] = 1;
					return bidResult;
				}

				// Without a led-suit pair in hand, entry suit + 4 of this seat's point row gets 0;
				// with one held, every other follow is refused by the final return of this block.
				if (countTilesOfRank(state.cards.suit) == 0) {
					state.setPoint(player - 1, state.cards.suit + 4, 0);

					if (suitOf(sortedHand[0]) == state.cards.suit && suitOf(sortedHand[1]) == state.cards.suit) {
						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					// With one led-suit tile or none left, entry suit also gets 0. One tile left
					// must be in the play; with none, any two tiles may go, and a trump pair among
					// them can take over.
					if (countTilesInSuit(state.cards.suit) <= 1) {
						state.setPoint(player - 1, state.cards.suit, 0);

						if (suitOf(sortedHand[0]) != state.cards.suit && suitOf(sortedHand[1]) != state.cards.suit) {
							if (countTilesInSuit(state.cards.suit) == 0) {
								if (sortedHand[1] - sortedHand[0] == 54) {
									// The tests below follow canClaimTile's order: over a joker
									// only copy 1 beats copy 0; over a level tile a joker or the
									// trump-suit level tile wins; over a trumped winner a higher
									// trump or a level tile; a plain winner falls to any trump
									// pair.
									if (state.cards.rank == 13) {
										if (rankOf(sortedHand[0]) == 13 && copyOf(sortedHand[0]) == 1
												&& state.cards.alt == 0) {
											state.cards.owner = player;
											state.cards.alt = copyOf(sortedHand[0]);
											state.cards.rank = rankOf(sortedHand[0]);
										}
									}
									else if (state.cards.rank == state.getLevel()) {
										if (rankOf(sortedHand[0]) == 13 || rankOf(sortedHand[0]) == state.getLevel()
												&& copyOf(sortedHand[0]) == state.getLimit()) {
											state.cards.owner = player;
											state.cards.alt = copyOf(sortedHand[0]);
											state.cards.rank = rankOf(sortedHand[0]);
										}
									}
									else if (state.cards.alt == state.getLimit()
											&& suitOf(sortedHand[0]) == state.getLimit()) {
										if (rankOf(sortedHand[0]) > state.cards.rank
												|| rankOf(sortedHand[0]) == state.getLevel()) {
											state.cards.owner = player;
											state.cards.alt = copyOf(sortedHand[0]);
											state.cards.rank = rankOf(sortedHand[0]);
										}
									}
									else if (suitOf(sortedHand[0]) == state.getLimit()) {
										state.cards.owner = player;
										state.cards.alt = copyOf(sortedHand[0]);
										state.cards.rank = rankOf(sortedHand[0]);
									}
								}

								discardTiles(aHandCards);
								bidResult[0] = 1;
								return bidResult;
							}

							bidResult[0] = 0;
							return bidResult;
						}

						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					bidResult[0] = 0;
					return bidResult;
				}

				bidResult[0] = 0;
				return bidResult;
			}

			// Pair led in the trump suit: a trump pair follow is accepted and may take over by the
			// same order; other tiles are allowed only once the seat has no trump pair, and with
			// two or more trumps left both must be trump.
			if (state.cards.suit == state.getLimit()) {
				if (sortedHand[1] - sortedHand[0] == 54 && suitOf(sortedHand[0]) == state.getLimit()) {
					if (state.cards.rank == 13) {
						if (rankOf(sortedHand[0]) == 13 && copyOf(sortedHand[0]) == 1 && state.cards.alt == 0) {
							state.cards.owner = player;
							state.cards.alt = copyOf(sortedHand[0]);
							state.cards.rank = rankOf(sortedHand[0]);
						}
					}
					else if (state.cards.rank == state.getLevel()) {
						if (rankOf(sortedHand[0]) == 13 || rankOf(sortedHand[0]) == state.getLevel()
								&& copyOf(sortedHand[0]) == state.getLimit() && state.cards.alt != state.getLimit()) {
							state.cards.owner = player;
							state.cards.alt = copyOf(sortedHand[0]);
							state.cards.rank = rankOf(sortedHand[0]);
						}
					}
					else if (state.cards.alt == state.getLimit()
							&& (rankOf(sortedHand[0]) > state.cards.rank && copyOf(sortedHand[0]) == state.getLimit()
									|| rankOf(sortedHand[0]) == state.getLevel() || rankOf(sortedHand[0]) == 13)) {
						state.cards.owner = player;
						state.cards.alt = copyOf(sortedHand[0]);
						state.cards.rank = rankOf(sortedHand[0]);
					}

					discardTiles(aHandCards);
					bidResult[0] = 1;
					return bidResult;
				}

				if (countTilesOfRank(state.cards.suit) == 0) {
					if (suitOf(sortedHand[0]) == state.cards.suit && suitOf(sortedHand[1]) == state.cards.suit) {
						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					if (countTilesInSuit(state.cards.suit) <= 1) {
						if (suitOf(sortedHand[0]) != state.cards.suit && suitOf(sortedHand[1]) != state.cards.suit) {
							if (countTilesInSuit(state.cards.suit) == 1) {
								bidResult[0] = 0;
								return bidResult;
							}

							discardTiles(aHandCards);
							bidResult[0] = 1;
							return bidResult;
						}

						discardTiles(aHandCards);
						bidResult[0] = 1;
						return bidResult;
					}

					bidResult[0] = 0;
					return bidResult;
				}

				bidResult[0] = 0;
				return bidResult;
			}
		}

		// Reached by leads that match no shape, such as a mixed lead that spans two suits, and by
		// follows refused along the way.
		bidResult[0] = 0;
		return bidResult;
	}

	/**
	 * Sets eight tiles aside, recording them in state flags 0 to 7 through placeTile;
	 * chooseDiscard and classifyHand read those flags back for the dealer seat. Low plain tiles go
	 * first and any shortfall comes from the front of the hand, which sortTiles fills from plain
	 * non-trump tiles upward.
	 */
	public void selectDiscards() {
		int np = 0;

		// pairs of high or trump tiles are kept together
		for (int i = 0; i < handSize && hand[i] != 255; ++i) {
			// The extra i++ steps over the second copy of a pair at rank 8 or above or in trump.
			// Any other tile below rank 12 outside the trump suit goes, and i-- makes the next
			// pass read the same index again, the same way the removal loops elsewhere follow
			// removeTile with j--.
			if (hand[i + 1] - hand[i] == 54 && (rankOf(hand[i]) >= 8 || suitOf(hand[i]) == state.getLimit())) {
				i++;
			}
			else if (rankOf(hand[i]) < 12 && suitOf(hand[i]) != state.getLimit()) {
				placeTile(i, np);
				np++;
				i--;

				if (np == 8)
					break;
			}
		}

		// Fewer than eight found: the rest come from index 0, one tile per pass.
		if (np != 8) {
			for (; np != 8; ++np) {
				placeTile(0, np);
			}
		}

		// taken is set to 8 outright, whatever placeTile counted on the way.
		taken = 8;
		endTurn(1);
	}

	/**
	 * Moves the hand tile at index into set-aside slot pos: state flag pos gets its id, which is
	 * marked seen and put into grid so the next endTurn drops it from played. Unlike removeTile it
	 * writes no state cell and adds nothing to cards.extra.
	 */
	private void placeTile(int index, int pos) {
		int slot = handToTile(index, hand);

		state.setFlag(pos, slot);
		setSlot(slot, seen);

		// Ids beyond the decks in play are flagged and seen but leave grid alone; ids 54 and up
		// use columns 5 to 8, so 60 lands at row 1, column 7.
		if (slot < state.getDecks() * 54) {
			if (slot <= 53) {
				grid[slot / 4][slot % 4 + 1] = 1;
				grid[slot / 4][0]++;
			}
			else {
				grid[(slot - 54) / 4][(slot - 54) % 4 + 5] = 1;
				grid[(slot - 54) / 4][0]++;
			}
		}

		taken++;
		remaining--;
		handSize--;
	}

	/**
	 * Picks and plays this seat's follow to the best play in state.cards: the chosen tiles leave
	 * through removeTile, state.cards changes when they take over, and endTurn(0) closes the turn.
	 * Choices branch first on whether the partner two seats on owns the round, then on the lead
	 * type 1 to 4, then on whether the lead is trump. Point tiles are the ranks removeTile scores
	 * into cards.extra, row 3 for 5 and rows 8 and 11 for 10, and they are given to a winning
	 * partner and kept from a winning opponent. Every path returns 0.
	 */
	public int chooseDiscard(boolean extra) {
		int[][] tally = new int[14][9];

		for (int i = 0; i < 14; ++i) {
			for (int j = 0; j < state.getDecks() * 4 + 1; ++j) {
				tally[i][j] = played[i][j] + state.getCell(i, j);
			}
		}

		// For the dealer's seat, the 8 set-aside tiles are also marked. Ids of 54 and up
		// move to columns 5..8.
		if (player == state.getDealer()) {
			for (int i = 0; i < 8; ++i) {
				int row = rankOf(state.getFlag(i));
				int col = copyOf(state.getFlag(i));

				if (state.getFlag(i) >= 54) {
					col += 4;
				}

				tally[row][col + 1] = 1;
			}
		}

		try {
			// Seats run 1 to 4: player 1 gives 3, 2 gives 4, 3 gives 5 and then 1, 4 gives 6 and
			// then 2.
			int partner = player + 2;

			if (partner > 4)
				partner %= 4;

			// the partner currently holds the round
			if (state.cards.owner == partner) {
				if (state.cards.type == 1) {
					if (state.cards.suit != state.getLimit()) {
						// With total at 3, or a partner tile already at rank 11 or above or at the
						// level rank, led-suit point tiles go first, 8 and 11 before 3; such a
						// tile also takes over when it outranks a plain winner.
						if (state.getTotal() == 3 || state.cards.rank >= 11 || state.cards.rank == state.getLevel()) {
							for (int i = 0; i < handSize && hand[i] != 255; ++i) {
								if ((rankOf(hand[i]) == 8 || rankOf(hand[i]) == 11)
										&& suitOf(hand[i]) == state.cards.suit) {
									if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
											&& state.cards.alt != state.getLimit()) {
										state.cards.owner = player;
										state.cards.rank = rankOf(hand[i]);
									}

									removeTile(i);
									endTurn(0);
									return 0;
								}
							}

							for (int i = 0; i < handSize && hand[i] != 255; ++i) {
								if (rankOf(hand[i]) == 3 && suitOf(hand[i]) == state.cards.suit) {
									if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
											&& state.cards.alt != state.getLimit()) {
										state.cards.owner = player;
										state.cards.rank = rankOf(hand[i]);
									}

									removeTile(i);
									endTurn(0);
									return 0;
								}
							}

							int i;

							// i stops at the first led-suit tile; reaching handSize or a 255 slot
							// means none is held, and then plain point tiles of any suit are given
							// instead.
							for (i = 0; i < handSize && hand[i] != 255 && suitOf(hand[i]) != state.cards.suit; ++i) {}

							if (i == handSize || hand[i] == 255) {
								for (int j = 0; j < handSize && hand[j] != 255; ++j) {
									if ((rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11)
											&& suitOf(hand[j]) != state.getLimit()) {
										removeTile(j);
										endTurn(0);
										return 0;
									}
								}

								for (int j = 0; j < handSize && hand[j] != 255; ++j) {
									if (rankOf(hand[j]) == 3 && suitOf(hand[j]) != state.getLimit()) {
										removeTile(j);
										endTurn(0);
										return 0;
									}
								}
							}
						}

						for (int i = 0; i < handSize && hand[i] != 255; ++i) {
							if (hand[i] < 54 && hand[i + 1] - hand[i] == 54) {
								i++;
							}
							else if (rankOf(hand[i]) != state.getLevel() && rankOf(hand[i]) != 13
									&& copyOf(hand[i]) == state.cards.suit) {
								break;
							}
						}

						int i;

						// Finds the first plain led-suit pair, jokers and level tiles aside, and
						// plays its first tile, which takes over when it outranks a plain winner.
						for (i = 0; i < handSize - 1 && hand[i] != 255 && (hand[i + 1] - hand[i] != 54
								|| copyOf(hand[i]) != state.cards.suit || rankOf(hand[i]) == 13
								|| rankOf(hand[i]) == state.getLevel()); ++i) {}

						if (i < handSize - 1 && hand[i] != 255) {
							if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != 13
									&& state.cards.rank != state.getLevel() && state.cards.alt != state.getLimit()) {
								state.cards.owner = player;
								state.cards.rank = rankOf(hand[i]);
							}

							removeTile(i);
							endTurn(0);
							return 0;
						}

						// Reached when no led-suit pair turns up; this seat's entry for the led
						// suit gets 0 before an off-suit tile is chosen.
						state.setPoint(player - 1, state.cards.suit, 0);

						int j;

						// j steps over leading pairs two at a time and stops at the first tile
						// that opens no pair; if it is a joker, a level tile or of the trump copy
						// it may take over by the joker and level order of canClaimTile.
						for (j = 0; j < handSize && hand[j] != 255 && hand[j + 1] - hand[j] == 54; j += 2) {}

						if (j < handSize && hand[j] != 255) {
							if (rankOf(hand[j]) == 13 || rankOf(hand[j]) == state.getLevel()
									|| copyOf(hand[j]) == state.getLimit()) {
								if (state.cards.rank != 13 && state.cards.rank != state.getLevel()
										&& state.cards.alt != state.getLimit()) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[j]);
									state.cards.alt = copyOf(hand[j]);
								}
								else if (state.cards.rank == 13) {
									if (rankOf(hand[j]) == 13 && copyOf(hand[j]) == 1 && state.cards.alt == 0) {
										state.cards.owner = player;
										state.cards.rank = rankOf(hand[j]);
										state.cards.alt = copyOf(hand[j]);
									}
								}
								else if (state.cards.rank == state.getLevel()) {
									if (rankOf(hand[j]) == 13 || rankOf(hand[j]) == state.getLevel()
											&& copyOf(hand[j]) == state.getLimit() && state.cards.alt != state.getLimit()) {
										state.cards.owner = player;
										state.cards.rank = rankOf(hand[j]);
										state.cards.alt = copyOf(hand[j]);
									}
								}
								else if (rankOf(hand[j]) > state.cards.rank || rankOf(hand[j]) == state.getLevel()) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[j]);
									state.cards.alt = copyOf(hand[j]);
								}
							}

							removeTile(j);
							endTurn(0);
							return 0;
						}

						// Every tile sits in a pair, so hand[0] goes, with the same take-over
						// test.
						if (rankOf(hand[0]) == 13 || rankOf(hand[0]) == state.getLevel()
								|| copyOf(hand[0]) == state.getLimit()) {
							if (state.cards.rank != 13 && state.cards.rank != state.getLevel()
									&& state.cards.alt != state.getLimit()) {
								state.cards.owner = player;
								state.cards.rank = rankOf(hand[0]);
								state.cards.alt = copyOf(hand[0]);
							}
							else if (state.cards.rank == 13) {
								if (rankOf(hand[0]) == 13 && copyOf(hand[0]) == 1 && state.cards.alt == 0) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[0]);
									state.cards.alt = copyOf(hand[0]);
								}
							}
							else if (state.cards.rank == state.getLevel()) {
								if (rankOf(hand[0]) == 13 || rankOf(hand[0]) == state.getLevel()
										&& copyOf(hand[0]) == state.getLimit() && state.cards.alt != state.getLimit()) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[0]);
									state.cards.alt = copyOf(hand[0]);
								}
							}
							else if (rankOf(hand[0]) > state.cards.rank || rankOf(hand[0]) == state.getLevel()) {
								state.cards.owner = player;
								state.cards.rank = rankOf(hand[0]);
								state.cards.alt = copyOf(hand[0]);
							}
						}

						removeTile(0);
						endTurn(0);
						return 0;
					}

					// With total at 2 and a winner below rank 12 that is not the level rank, a
					// tile of rank 12 or up, or of the level rank, is played to take the round.
					// When extra is 0 the first such tile that opens no pair is used, else the first
					// such tile; otherwise only the last tile in hand is tried.
					if (state.getTotal() == 2 && state.cards.rank < 12 && state.cards.rank != state.getLevel()) {
						if (state.cards.extra == 0) {
							for (int i = 0; i < handSize && hand[i] != 255; ++i) {
								if (rankOf(hand[i]) < 12 && rankOf(hand[i]) != state.getLevel()
										|| hand[i + 1] - hand[i] == 54) {
									continue;
								}

								state.cards.owner = player;
								state.cards.rank = rankOf(hand[i]);
								state.cards.alt = copyOf(hand[i]);

								removeTile(i);
								endTurn(0);
								return 0;
							}

							for (int i = 0; i < handSize && hand[i] != 255; ++i) {
								if (rankOf(hand[i]) < 12 && rankOf(hand[i]) != state.getLevel()) {
									continue;
								}

								state.cards.owner = player;
								state.cards.rank = rankOf(hand[i]);
								state.cards.alt = copyOf(hand[i]);

								removeTile(i);
								endTurn(0);
								return 0;
							}
						}
						else if (rankOf(hand[handSize - 1]) >= 12 || rankOf(hand[handSize - 1]) == state.getLevel()) {
							state.cards.owner = player;
							state.cards.rank = rankOf(hand[handSize - 1]);
							state.cards.alt = copyOf(hand[handSize - 1]);

							removeTile(handSize - 1);
							endTurn(0);
							return 0;
						}
					}

					// With total at 3 or a joker or level winner, point trumps go: rank 8 or 11
					// first, then rank 3, each taking over when it outranks; with no trump at all,
					// point tiles of any suit.
					if (state.getTotal() == 3 || state.cards.rank == 13 || state.cards.rank == state.getLevel()) {
						for (int i = 0; i < handSize; ++i) {
							if ((rankOf(hand[i]) == 8 || rankOf(hand[i]) == 11) && suitOf(hand[i]) == state.cards.suit) {
								// Reads as: higher than a non-level winner, or a level tile over a
								// winner that is neither joker nor level, or the trump-suit level
								// tile over another suit's level tile.
								if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
										|| rankOf(hand[i]) == state.getLevel() && state.cards.rank != 13
												&& state.cards.rank != state.getLevel()
										|| rankOf(hand[i]) == state.getLevel() && state.cards.rank == state.getLevel()
												&& state.cards.alt != state.getLimit()
												&& copyOf(hand[i]) == state.getLimit()) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[i]);
									state.cards.alt = copyOf(hand[i]);
								}

								removeTile(i);
								endTurn(0);
								return 0;
							}
						}

						for (int i = 0; i < handSize; ++i) {
							if (rankOf(hand[i]) == 3 && suitOf(hand[i]) == state.cards.suit) {
								if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
										|| rankOf(hand[i]) == state.getLevel() && state.cards.rank != 13
												&& state.cards.rank != state.getLevel()
										|| rankOf(hand[i]) == state.getLevel() && state.cards.rank == state.getLevel()
												&& state.cards.alt != state.getLimit()
												&& copyOf(hand[i]) == state.getLimit()) {
									state.cards.owner = player;
									state.cards.rank = rankOf(hand[i]);
									state.cards.alt = copyOf(hand[i]);
								}

								removeTile(i);
								endTurn(0);
								return 0;
							}
						}

						int i;

						for (i = 0; i < handSize && suitOf(hand[i]) != state.cards.suit; ++i) {}

						if (i == handSize) {
							for (int j = 0; j < handSize; ++j) {
								if (rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11) {
									removeTile(j);
									endTurn(0);
									return 0;
								}
							}

							for (int j = 0; j < handSize; ++j) {
								if (rankOf(hand[j]) == 3) {
									removeTile(j);
									endTurn(0);
									return 0;
								}
							}
						}
					}

					int i;

					// Finds the first trump tile that opens no pair, stepping over pairs; it is
					// played and compared with the winner, first against a non-level winner and
					// then against a level one.
					for (i = 0; i < handSize; ++i) {
						if (hand[i + 1] - hand[i] == 54) {
							i++;
						}
						else if (copyOf(hand[i]) == state.getLimit() || rankOf(hand[i]) == state.getLevel()
								|| rankOf(hand[i]) == 13) {
							break;
						}
					}

					if (i < handSize) {
						if (state.cards.rank != state.getLevel()) {
							if (rankOf(hand[i]) > state.cards.rank) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (rankOf(hand[i]) == state.getLevel() && state.cards.rank != 13) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (state.cards.rank == 13 && state.cards.alt == 0 && rankOf(hand[i]) == 13
									&& copyOf(hand[i]) == 1) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}
						}

						if (state.cards.rank == state.getLevel()) {
							if (rankOf(hand[i]) == 13) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (rankOf(hand[i]) == state.getLevel() && copyOf(hand[i]) == state.getLimit()
									&& state.cards.alt != state.getLimit()) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}
						}

						removeTile(i);
						endTurn(0);
						return 0;
					}

					int j;

					// No single trump: one tile of the first trump pair goes; with no trump pair
					// either, entry 4 gets 0 and hand[0] goes.
					for (j = 0; j < handSize - 1 && (hand[j + 1] - hand[j] != 54
							|| copyOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != state.getLevel()
									&& rankOf(hand[j]) != 13); ++j) {}

					if (j < handSize - 1) {
						if (state.cards.rank != state.getLevel()) {
							if (rankOf(hand[j]) > state.cards.rank) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
							}

							if (rankOf(hand[j]) == state.getLevel() && state.cards.rank != 13) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
							}

							if (state.cards.rank == 13 && state.cards.alt == 0 && rankOf(hand[j]) == 13
									&& copyOf(hand[j]) == 1) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
							}
						}

						if (state.cards.rank == state.getLevel()) {
							if (rankOf(hand[j]) == 13) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
							}

							if (rankOf(hand[j]) == state.getLevel() && copyOf(hand[j]) == state.getLimit()
									&& state.cards.alt != state.getLimit()) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
							}
						}

						removeTile(j);
						endTurn(0);
						return 0;
					}

					state.setPoint(player - 1, 4, 0);
					removeTile(0);
					endTurn(0);
					return 0;
				}

				if (state.cards.type == 2) {
					if (state.cards.suit != state.getLimit()) {
						// Plain pair led with the partner winning: a led-suit pair of rank 8 or 11
						// that outranks a plain winner is played whole and takes over.
						for (int i = 0; i < handSize - 1; ++i) {
							if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.cards.suit
									&& (rankOf(hand[i]) == 8 || rankOf(hand[i]) == 11)
									&& rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
									&& state.cards.alt != state.getLimit() && state.cards.rank != 13) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.alt = copyOf(hand[i]);
								state.cards.owner = player;

								removeTile(i);
								removeTile(i);
								endTurn(0);
								return 0;
							}
						}

						int i;

						for (i = 0; i < handSize - 1 && (hand[i + 1] - hand[i] != 54
								|| suitOf(hand[i]) != state.cards.suit); ++i) {}

						// no pair of the led suit
						if (i == handSize - 1) {
							// Two led-suit tiles go in point order, 8 and 11, then 3, then any. If
							// both go the turn ends; otherwise the suit entry gets 0 and the gap
							// is filled from plain point tiles, then plain 3s, then any plain
							// tile.
							int toDiscard = 2;

							for (int j = 0; j < handSize - 1 && toDiscard > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit && (rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11)) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							for (int j = 0; j < handSize - 1 && toDiscard > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit && rankOf(hand[j]) == 3) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							for (int j = 0; j < handSize - 1 && toDiscard > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							if (toDiscard == 0) {
								endTurn(0);
								return 0;
							}

							state.setPoint(player - 1, state.cards.suit, 0);

							for (int j = 0; j < handSize && toDiscard > 0; ++j) {
								if ((rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11) && suitOf(hand[j]) != state.getLimit()) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							for (int j = 0; j < handSize && toDiscard > 0; ++j) {
								if (rankOf(hand[j]) == 3 && suitOf(hand[j]) != state.getLimit()) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							for (int j = 0; j < handSize && toDiscard > 0; ++j) {
								if (suitOf(hand[j]) != state.getLimit()) {
									removeTile(j);
									j--;
									toDiscard--;
								}
							}

							// Only when at least one tile went in the steps above does the front
							// fill the rest; with none gone, control drops to the pair search and
							// the front-of-hand fallback below.
							if (toDiscard != 2) {
								for (int j = 0; j < handSize && toDiscard > 0; ++j) {
									removeTile(j);
									j--;
									toDiscard--;
								}

								endTurn(0);
								return 0;
							}
						}

						// Finds the first plain led-suit pair, jokers and level tiles aside, plays
						// both tiles and takes over when above a plain winner.
						int j;

						for (j = 0; j < handSize - 1 && (hand[j + 1] - hand[j] != 54
								|| copyOf(hand[j]) != state.cards.suit || rankOf(hand[j]) == 13
								|| rankOf(hand[j]) == state.getLevel()); ++j) {}

						if (j < handSize - 1) {
							if (rankOf(hand[j]) > state.cards.rank && state.cards.rank != 13
									&& state.cards.rank != state.getLevel() && state.cards.alt != state.getLimit()) {
								state.cards.owner = player;
								state.cards.rank = rankOf(hand[j]);
							}

							removeTile(j);
							removeTile(j);
							endTurn(0);
							return 0;
						}

						int discarded = 0;

						for (int k = 0; k < handSize && discarded < 2; ++k) {
							if (suitOf(hand[k]) == state.cards.suit) {
								removeTile(k);
								k--;
								discarded++;
							}
						}

						if (discarded == 2) {
							endTurn(0);
							return 0;
						}

						for (; 0 < handSize && discarded < 2; discarded++) {
							removeTile(0);
						}

						endTurn(0);
						return 0;
					}

					// Trump pair led with the partner winning: the first trump pair goes and may
					// take over. Otherwise entry 9 gets 0 when no trump pair is held, two trumps
					// go, and if fewer than two exist entry 4 also gets 0 and the front fills the
					// rest.
					int i;

					for (i = 0; i < handSize - 1 && (hand[i + 1] - hand[i] != 54
							|| suitOf(hand[i]) != state.cards.suit); ++i) {}

					if (i < handSize - 1) {
						if (state.cards.rank != state.getLevel()) {
							if (rankOf(hand[i]) > state.cards.rank) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (rankOf(hand[i]) == state.getLevel() && state.cards.rank != 13) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (state.cards.rank == 13 && state.cards.alt == 0 && rankOf(hand[i]) == 13
									&& copyOf(hand[i]) == 1) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}
						}

						if (state.cards.rank == state.getLevel()) {
							if (rankOf(hand[i]) == 13) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}

							if (rankOf(hand[i]) == state.getLevel() && copyOf(hand[i]) == state.getLimit()
									&& state.cards.alt != state.getLimit()) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);
							}
						}

						removeTile(i);
						removeTile(i);
						endTurn(0);
						return 0;
					}

					state.setPoint(player - 1, 9, 0);
					int discarded = 0;

					for (int j = 0; j < handSize && discarded < 2; ++j) {
						if (suitOf(hand[j]) == state.getLimit()) {
							removeTile(j);
							j--;
							discarded++;
						}
					}

					if (discarded == 2) {
						endTurn(0);
						return 0;
					}

					state.setPoint(player - 1, 4, 0);

					for (; 0 < handSize && discarded < 2; discarded++) {
						removeTile(0);
					}

					endTurn(0);
					return 0;
				}

				if (state.cards.type == 3) {
					// nseq is the lead's length in pairs. countSequence starts at the pair after i
					// and counts the one at i, so run is the run length from i; the loop's ++i
					// leaves i one past the start, hence removal at i - 1. Example: a run found at
					// index 4 ends the loop with i = 5, and count tiles leave from index 4.
					int nseq = state.cards.count / 2;
					int run = 0;
					int i;

					for (i = 0; i < handSize - 3 && run < nseq; ++i) {
						if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.cards.suit) {
							run = countSequence(state.cards.suit, i + 2);
						}
					}

					if (run >= nseq) {
						for (int ncards = 0; ncards < state.cards.count; ++ncards) {
							removeTile(i - 1);
						}

						endTurn(0);
						return 0;
					}

					// No long enough run: single led-suit pairs go first, then led-suit tiles,
					// then the front of the hand, until count tiles are played.
					int np = nseq;

					for (int j = 0; j < handSize - 1 && np > 0; ++j) {
						if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.cards.suit) {
							np--;
							removeTile(j);
							removeTile(j);
							j--;
						}
					}

					if (np == 0) {
						endTurn(0);
						return 0;
					}

					int toDiscard = np * 2;

					for (int j = 0; j < handSize && toDiscard > 0; ++j) {
						if (suitOf(hand[j]) == state.cards.suit) {
							toDiscard--;
							removeTile(j);
							j--;
						}
					}

					if (toDiscard == 0) {
						endTurn(0);
						return 0;
					}

					while (handSize > 0 && toDiscard > 0) {
						toDiscard--;
						removeTile(0);
					}

					endTurn(0);
					return 0;
				}

				if (state.cards.type == 4) {
					if (state.cards.suit != state.getLimit()) {
						int first;

						for (first = 0; first < handSize && suitOf(hand[first]) != state.cards.suit; ++first) {}

						if (first < handSize) {
							// np is the lead's pair slots; each slot left unmatched turns into two
							// singles, so left = parts[0] + 2 * np. Example: parts {1, 2, 4} gives
							// 3 slots; with one led-suit pair held, left is 1 + 2 * 2 = 5.
							int np = (state.cards.parts[1] + state.cards.parts[2]) / 2;

							for (int j = first; j < handSize && np > 0; ++j) {
								if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.cards.suit) {
									removeTile(j);
									removeTile(j);
									j--;
									np--;
								}
							}

							int left = state.cards.parts[0] + np * 2;

							// left is filled with led-suit point tiles, led-suit 3s, any led-suit
							// tile, then point tiles and 3s of any suit, then from the front.
							for (int j = first; j < handSize && left > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit && (rankOf(hand[j]) == 8
										|| rankOf(hand[j]) == 11)) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = first; j < handSize && left > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit && rankOf(hand[j]) == 3) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = first; j < handSize && left > 0; ++j) {
								if (suitOf(hand[j]) == state.cards.suit) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = 0; j < handSize && left > 0; ++j) {
								if (rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = 0; j < handSize && left > 0; ++j) {
								if (rankOf(hand[j]) == 3) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = 0; j < handSize && left > 0; ++j) {
								removeTile(j);
								j--;
								left--;
							}

							endTurn(0);
							return 0;
						}

						// No led-suit tile: with total 3 and a plain hand[0], that tile goes with
						// point tiles behind it; with two or more pair slots in the lead and a
						// plain hand[0], point tiles go first. Either way the front fills the rest
						// and the seat does not trump.
						if (state.getTotal() == 3 && suitOf(hand[0]) != state.getLimit()) {
							removeTile(0);
							int left = state.cards.count - 1;

							for (int j = 0; j < handSize && left > 0; ++j) {
								if (rankOf(hand[j]) == 3 || rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11) {
									removeTile(j);
									j--;
									left--;
								}
							}

							for (int j = 0; j < handSize && left > 0; ++j) {
								removeTile(j);
								j--;
								left--;
							}

							endTurn(0);
							return 0;
						}

						if (state.cards.parts[2] / 2 + state.cards.parts[1] / 2 >= 2
								&& suitOf(hand[0]) != state.getLimit()) {
							int removed = 0;

							for (int j = 0; j < handSize && removed < state.cards.count; ++j) {
								if (rankOf(hand[j]) == 3 || rankOf(hand[j]) == 8 || rankOf(hand[j]) == 11) {
									removeTile(j);
									j--;
									removed++;
								}
							}

							for (int j = 0; j < handSize && removed < state.cards.count; ++j) {
								removeTile(j);
								j--;
								removed++;
							}

							endTurn(0);
							return 0;
						}

						int run = 0;
						// needed is the lead's run length in pairs, parts[2] / 2, which is 0 for a
						// lead without a run.
						int needed = state.cards.parts[2] / 2;
						int i;

						// look for a run of trump pairs long enough
						for (i = 0; i < handSize && run < needed; ++i) {
							if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.getLimit()) {
								run = countSequence(state.getLimit(), i + 2);
							}
						}

						if (run >= needed) {
							// No run in the lead: pair slots are met with trump pairs, the
							// deciding one being the last trump pair found scanning down from
							// handSize - 2, and parts[0] with trump singles; the take-over happens
							// only when enough trumps are held, else the front fills the play.
							if (needed <= 0) {
								int pairCount = 0;
								int pairsNeeded = state.cards.parts[1] / 2;

								for (int j = 0; j < handSize; ++j) {
									if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
										pairCount++;
									}
								}

								if (pairCount >= pairsNeeded) {
									if (pairsNeeded > 0) {
										int j;

										for (j = handSize - 2; j > 0 && (hand[j + 1] - hand[j] != 54
												|| suitOf(hand[j]) != state.getLimit()); --j) {}

										// Reads as: (best play's copy is the led suit and it is
										// neither joker nor level) or canClaimTile says the
										// deciding tile wins.
										if (state.cards.alt == state.cards.suit && state.cards.rank != 13
												&& state.cards.rank != state.getLevel()
												|| canClaimTile(rankOf(hand[j]), copyOf(hand[j])) == 1) {
											int rank = rankOf(hand[j]);
											int copy = copyOf(hand[j]);
											int trumpsNeeded = state.cards.parts[0] + state.cards.parts[1];
											int trumps = 0;

											for (int n = 0; n < handSize; ++n) {
												if (suitOf(hand[n]) == state.getLimit()) {
													trumps++;
												}
											}

											if (trumps >= trumpsNeeded) {
												state.cards.rank = rank;
												state.cards.alt = copy;
												state.cards.owner = player;
												int pairsLeft = state.cards.parts[1] / 2;

												for (int n = handSize - 1; n > 0; --n) {
													if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
														removeTile(n);
														removeTile(n);
														pairsLeft--;
														break;
													}
												}

												for (int n = 0; n < handSize - 1 && pairsLeft > 0; ++n) {
													if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
														removeTile(n);
														removeTile(n);
														pairsLeft--;
														n--;
													}
												}

												int singles = state.cards.parts[0];

												for (int n = 0; n < handSize && singles > 0; ++n) {
													if (suitOf(hand[n]) == state.getLimit()) {
														removeTile(n);
														singles--;
														n--;
													}
												}

												endTurn(0);
												return 0;
											}
										}
									}
									else {
										// No pair slots: the last tile in hand, from sortTiles'
										// final group, is the deciding tile, and further trumps
										// fill the rest of the count.
										int singlesNeeded = state.cards.parts[0];
										int trumps = 0;

										for (int n = 0; n < handSize; ++n) {
											if (suitOf(hand[n]) == state.getLimit()) {
												trumps++;
											}
										}

										if (trumps >= singlesNeeded && (state.cards.alt == state.cards.suit
												&& state.cards.rank != 13 && state.cards.rank != state.getLevel()
												|| canClaimTile(rankOf(hand[handSize - 1]), copyOf(hand[handSize - 1])) == 1)) {
											int rank = rankOf(hand[handSize - 1]);
											int copy = copyOf(hand[handSize - 1]);

											state.cards.owner = player;
											state.cards.alt = copy;
											state.cards.rank = rank;
											removeTile(handSize - 1);

											int left = state.cards.count - 1;

											for (int n = 0; n < handSize && left > 0; ++n) {
												if (suitOf(hand[n]) == state.getLimit()) {
													removeTile(n);
													left--;
													n--;
												}
											}

											endTurn(0);
											return 0;
										}
									}
								}
							}
							else if (state.cards.alt == state.cards.suit && state.cards.rank != 13
									&& state.cards.rank != state.getLevel()
									|| canClaimTile(rankOf(hand[i]), copyOf(hand[i])) == 1) {
								// A trump run is held: the follow needs enough trump pairs for the
								// run and the pair slots and enough trumps for parts 0 to 2
								// together before taking over; tiles then leave run first, then
								// pairs, then singles.
								int rank = rankOf(hand[i]);
								int copy = copyOf(hand[i]);
								int pairCount = 0;
								int pairsNeeded = state.cards.parts[2] / 2 + state.cards.parts[1] / 2;

								for (int j = 0; j < handSize; ++j) {
									if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
										pairCount++;
									}
								}

								if (pairCount >= pairsNeeded) {
									int trumpsNeeded = state.cards.parts[0] + state.cards.parts[1] + state.cards.parts[2];
									int trumps = 0;

									for (int j = 0; j < handSize; ++j) {
										if (suitOf(hand[j]) == state.getLimit()) {
											trumps++;
										}
									}

									if (trumps >= trumpsNeeded) {
										state.cards.rank = rank;
										state.cards.alt = copy;
										state.cards.owner = player;

										int runFound = 0;
										int runPairs = state.cards.parts[2] / 2;
										int j;

										for (j = 0; j < handSize && runFound < runPairs; ++j) {
											if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
												runFound = countSequence(state.getLimit(), j + 2);
											}
										}

										// The search's final ++j leaves j one past the run's first
										// tile, so start = j - 1.
										int start = j - 1;

										for (; runPairs > 0; runPairs--) {
											removeTile(start);
											removeTile(start);
										}

										int pairsLeft = state.cards.parts[1] / 2;

										for (int n = 0; n < handSize - 1 && pairsLeft > 0; ++n) {
											if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
												removeTile(n);
												removeTile(n);
												pairsLeft--;
												n--;
											}
										}

										int singles = state.cards.parts[0];

										for (int n = 0; n < handSize && singles > 0; ++n) {
											if (suitOf(hand[n]) == state.getLimit()) {
												removeTile(n);
												singles--;
												n--;
											}
										}

										endTurn(0);
										return 0;
									}
								}
							}
						}

						// Every failed take-over test lands here and gives count tiles from the
						// front.
						for (int left = state.cards.count; left > 0; left--) {
							removeTile(0);
						}

						endTurn(0);
						return 0;
					}

					// Mixed lead in trump with the partner winning: trump pairs meet the pair
					// slots, and each slot left unmatched takes two trump singles.
					int np = (state.cards.parts[2] + state.cards.parts[1]) / 2;

					for (int i = 0; i < handSize - 1 && np > 0; ++i) {
						if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.getLimit()) {
							removeTile(i);
							removeTile(i);
							np--;
							// The ++i that follows makes the next pass start at index 0.
							i = -1;
						}
					}

					int left = np * 2 + state.cards.parts[0];

					for (int j = 0; j < handSize && left > 0; ++j) {
						if (suitOf(hand[j]) == state.getLimit()) {
							removeTile(j);
							left--;
							j = -1;
						}
					}

					for (; left > 0; --left) {
						removeTile(0);
					}

					endTurn(0);
					return 0;
				}

				// A lead type outside 1 to 4 plays nothing and skips endTurn.
				return 0;
			}

			// an opponent currently holds the round
			if (state.cards.type == 1) {
				if (state.cards.suit != state.getLimit()) {
					// Plain single led against an opponent, total 3: a led-suit point tile of rank
					// 8 or 11 that outranks a plain winner takes over.
					if (state.getTotal() == 3) {
						for (int i = 0; i < handSize; ++i) {
							if ((rankOf(hand[i]) == 8 || rankOf(hand[i]) == 11) && suitOf(hand[i]) == state.cards.suit
									&& rankOf(hand[i]) > state.cards.rank && state.cards.rank != state.getLevel()
									&& state.cards.alt != state.getLimit()) {
								state.cards.owner = player;
								state.cards.rank = rankOf(hand[i]);

								removeTile(i);
								endTurn(0);
								return 0;
							}
						}

						int i;

						for (i = 0; i < handSize && suitOf(hand[i]) != state.cards.suit; ++i) {}

						if (i == handSize) {
							for (int j = 0; j < handSize; ++j) {
								// Skips a tile unless it is a trump of rank 8 or 11 that would
								// win: against a joker, level or trumped winner it must outrank a
								// non-level one or be a level tile over one that is neither joker
								// nor level. A tile that passes sets the led-suit entry to 0 and
								// takes over.
								if (rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11 || suitOf(hand[j]) != state.getLimit()
										|| (state.cards.rank == 13 || state.cards.rank == state.getLevel()
												|| state.getLimit() == state.cards.alt)
												&& (rankOf(hand[j]) <= state.cards.rank || state.cards.rank == state.getLevel())
												&& (rankOf(hand[j]) != state.getLevel() || state.cards.rank == 13
														|| state.cards.rank == state.getLevel())) {
									continue;
								}

								state.setPoint(player - 1, state.cards.suit, 0);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
								state.cards.rank = rankOf(hand[j]);

								removeTile(j);
								endTurn(0);
								return 0;
							}
						}
					}

					// Scans down from the last tile for the highest plain led-suit tile, jokers
					// and level tiles aside, as sortTiles keeps ranks rising within a suit. Only
					// it is tried; it plays when it outranks a led-suit winner, and otherwise i
					// stays on it so i >= 0 tells the code below the suit is held.
					int i = handSize - 1;

					while (i >= 0) {
						if (copyOf(hand[i]) != state.cards.suit || rankOf(hand[i]) == 13
								|| rankOf(hand[i]) == state.getLevel()) {
							i--;
							continue;
						}

						if (rankOf(hand[i]) > state.cards.rank && state.cards.rank != 13
								&& state.cards.rank != state.getLevel() && state.cards.alt == state.cards.suit) {
							state.cards.owner = player;
							state.cards.rank = rankOf(hand[i]);

							removeTile(i);
							endTurn(0);
							return 0;
						}

						break;
					}

					// Holding the suit but not winning: a non-point led-suit tile goes first, else
					// any led-suit tile.
					if (i >= 0) {
						for (int j = 0; j < handSize; ++j) {
							if (suitOf(hand[j]) == state.cards.suit && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
								removeTile(j);
								endTurn(0);
								return 0;
							}
						}

						int j;

						for (j = 0; j < handSize; ++j) {
							if (suitOf(hand[j]) == state.cards.suit) {
								removeTile(j);
								endTurn(0);
								return 0;
							}
						}

						if (j == handSize) {
							System.out.print("kkjgkhkhkhkhkh");
						}
					}

					// Void in the led suit with a plain winner: the first trump that opens no pair
					// takes over, else any trump, else hand[0] goes.
					if (state.cards.alt != state.getLimit() && state.cards.rank != 13
							&& state.cards.rank != state.getLevel()) {
						for (int j = 0; j < handSize; ++j) {
							if (hand[j + 1] - hand[j] != 54 && suitOf(hand[j]) == state.getLimit()) {
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
								state.cards.rank = rankOf(hand[j]);

								removeTile(j);
								endTurn(0);
								return 0;
							}

							if (hand[j + 1] - hand[j] == 54) {
								j++;
							}
						}

						for (int j = 0; j < handSize; ++j) {
							if (suitOf(hand[j]) == state.getLimit()) {
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);
								state.cards.rank = rankOf(hand[j]);

								removeTile(j);
								endTurn(0);
								return 0;
							}
						}

						removeTile(0);
						endTurn(0);
						return 0;
					}

					// With a joker, level or trumped winner only the last tile is tried, by the
					// joker and level order; if it does not win, hand[0] goes.
					if (state.cards.rank == 13) {
						if (state.cards.alt == 0 && copyOf(hand[handSize - 1]) == 1 && rankOf(hand[handSize - 1]) == 13) {
							state.cards.owner = player;
							state.cards.alt = 1;
							state.cards.rank = 13;

							removeTile(handSize - 1);
							endTurn(0);
							return 0;
						}
					}
					else if (state.cards.rank == state.getLevel()) {
						if (rankOf(hand[handSize - 1]) == 13 || rankOf(hand[handSize - 1]) == state.getLevel()
								&& copyOf(hand[handSize - 1]) == state.getLimit() && state.cards.alt != state.getLimit()) {
							state.cards.owner = player;
							state.cards.alt = copyOf(hand[handSize - 1]);
							state.cards.rank = rankOf(hand[handSize - 1]);

							removeTile(handSize - 1);
							endTurn(0);
							return 0;
						}
					}
					else if (rankOf(hand[handSize - 1]) > state.cards.rank
							|| rankOf(hand[handSize - 1]) == state.getLevel() || rankOf(hand[handSize - 1]) == 13) {
						state.cards.owner = player;
						state.cards.alt = copyOf(hand[handSize - 1]);
						state.cards.rank = rankOf(hand[handSize - 1]);

						removeTile(handSize - 1);
						endTurn(0);
						return 0;
					}

					removeTile(0);
					endTurn(0);
					return 0;
				}

				// Trump single led, total 3: a winning trump point tile is tried first, then any
				// trump that outranks a non-level winner or is a level tile over a winner that is
				// neither joker nor level.
				if (state.getTotal() == 3) {
					for (int i = 0; i < handSize; ++i) {
						if (rankOf(hand[i]) != 8 && rankOf(hand[i]) != 11 || suitOf(hand[i]) != state.getLimit()
								|| (state.cards.rank == 13 || state.cards.rank == state.getLevel()
										|| state.getLimit() == state.cards.alt)
										&& (rankOf(hand[i]) <= state.cards.rank || state.cards.rank == state.getLevel())
										&& (rankOf(hand[i]) != state.getLevel() || state.cards.rank == 13
												|| state.cards.rank == state.getLevel())) {
							continue;
						}

						state.setPoint(player - 1, state.cards.suit, 0);
						state.cards.owner = player;
						state.cards.alt = copyOf(hand[i]);
						state.cards.rank = rankOf(hand[i]);

						removeTile(i);
						endTurn(0);
						return 0;
					}

					for (int j = 0; j < handSize; ++j) {
						if (suitOf(hand[j]) == state.getLimit()
								&& (rankOf(hand[j]) > state.cards.rank && state.cards.rank != state.getLevel()
										|| rankOf(hand[j]) == state.getLevel() && state.cards.rank != 13
												&& state.cards.rank != state.getLevel())) {
							state.cards.owner = player;
							state.cards.alt = copyOf(hand[j]);
							state.cards.rank = rankOf(hand[j]);

							removeTile(j);
							endTurn(0);
							return 0;
						}
					}
				}

				// Otherwise only the last tile is tried; in the plain-rank case it must also be in
				// the trump suit.
				if (state.cards.rank == 13) {
					if (state.cards.alt == 0 && copyOf(hand[handSize - 1]) == 1 && rankOf(hand[handSize - 1]) == 13) {
						state.cards.owner = player;
						state.cards.alt = 1;
						state.cards.rank = 13;

						removeTile(handSize - 1);
						endTurn(0);
						return 0;
					}
				}
				else if (state.cards.rank == state.getLevel()) {
					if (rankOf(hand[handSize - 1]) == 13 || rankOf(hand[handSize - 1]) == state.getLevel()
							&& copyOf(hand[handSize - 1]) == state.getLimit() && state.cards.alt != state.getLimit()) {
						state.cards.owner = player;
						state.cards.alt = copyOf(hand[handSize - 1]);
						state.cards.rank = rankOf(hand[handSize - 1]);

						removeTile(handSize - 1);
						endTurn(0);
						return 0;
					}
				}
				else if (suitOf(hand[handSize - 1]) == state.cards.suit
						&& (rankOf(hand[handSize - 1]) > state.cards.rank
								|| rankOf(hand[handSize - 1]) == state.getLevel())) {
					state.cards.owner = player;
					state.cards.alt = copyOf(hand[handSize - 1]);
					state.cards.rank = rankOf(hand[handSize - 1]);

					removeTile(handSize - 1);
					endTurn(0);
					return 0;
				}

				// Not winning: a trump that opens no pair goes first, then any trump; with none,
				// entry 4 gets 0 and hand[0] goes.
				for (int i = 0; i < handSize; ++i) {
					if (hand[i + 1] - hand[i] != 54) {
						if (suitOf(hand[i]) == state.cards.suit) {
							removeTile(i);
							endTurn(0);
							return 0;
						}
					}
					else {
						i++;
					}
				}

				for (int i = 0; i < handSize; ++i) {
					if (suitOf(hand[i]) == state.cards.suit) {
						removeTile(i);
						endTurn(0);
						return 0;
					}
				}

				state.setPoint(player - 1, 4, 0);
				removeTile(0);
				endTurn(0);
				return 0;
			}

			if (state.cards.type == 2) {
				if (state.cards.suit != state.getLimit()) {
					// Plain pair led against an opponent: scans down for the highest plain
					// led-suit pair, with i on its second tile. It takes over only when above a
					// led-suit winner; otherwise i >= 1 below means a pair is held and the first
					// such pair follows instead.
					int i = handSize - 1;

					while (i >= 1) {
						if (hand[i] - hand[i - 1] != 54 || rankOf(hand[i - 1]) == 13
								|| rankOf(hand[i - 1]) == state.getLevel() || copyOf(hand[i - 1]) != state.cards.suit) {
							i--;
							continue;
						}

						if (state.cards.alt == state.cards.suit && state.cards.rank != state.getLevel()
								&& state.cards.rank != 13 && rankOf(hand[i - 1]) > state.cards.rank) {
							state.cards.rank = rankOf(hand[i]);
							state.cards.owner = player;
							state.cards.alt = copyOf(hand[i]);
							i--;

							removeTile(i);
							removeTile(i);
							endTurn(0);
							return 0;
						}

						break;
					}

					if (i >= 1) {
						int j;

						for (j = 0; j < handSize; ++j) {
							if (hand[j + 1] - hand[j] == 54 && copyOf(hand[j]) == state.cards.suit) {
								removeTile(j);
								removeTile(j);
								endTurn(0);
								return 0;
							}
						}

						if (j == handSize) {
							System.out.print("\u8fd9\u662f\u4e0d\u53ef\u80fd\u5230\u7684ffdrtd");
						}
					}

					// No led-suit pair: two led-suit tiles go, non-point first. Short of two, the
					// suit entry gets 0; one tile short is filled with a plain, non-point tile
					// outside any pair, else hand[0].
					int toDiscard = 2;

					for (int j = 0; j < handSize && toDiscard > 0; ++j) {
						if (suitOf(hand[j]) == state.cards.suit && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
							removeTile(j);
							toDiscard--;
							j--;
						}
					}

					for (int j = 0; j < handSize && toDiscard > 0; ++j) {
						if (suitOf(hand[j]) == state.cards.suit) {
							removeTile(j);
							toDiscard--;
							j--;
						}
					}

					if (toDiscard == 0) {
						endTurn(0);
						return 0;
					}

					state.setPoint(player - 1, state.cards.suit, 0);

					if (toDiscard != 2) {
						for (int j = 0; j < handSize && toDiscard > 0; ++j) {
							if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11
									&& hand[j + 1] - hand[j] != 54) {
								removeTile(j);
								toDiscard--;
								j--;
							}
						}

						if (toDiscard > 0) {
							removeTile(0);
						}

						endTurn(0);
						return 0;
					}

					// Void of the led suit with a plain winner: any trump pair takes over.
					// Otherwise two low tiles go, searched in widening order: plain non-point
					// tiles outside pairs, plain non-point tiles, tiles that are not point, joker
					// or level, then anything.
					if (state.cards.alt == state.cards.suit && state.cards.rank != state.getLevel()
							&& state.cards.rank != 13) {
						for (int j = 0; j < handSize - 1; ++j) {
							if (hand[j + 1] - hand[j] == 54 && (copyOf(hand[j]) == state.getLimit()
									|| rankOf(hand[j]) == state.getLevel() || rankOf(hand[j]) == 13)) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);

								removeTile(j);
								removeTile(j);
								endTurn(0);
								return 0;
							}
						}

						int left = 2;

						for (int j = 0; j < handSize && left > 0; ++j) {
							if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11
									&& hand[j + 1] - hand[j] != 54) {
								removeTile(j);
								left--;
								j--;
							}
							else if (hand[j + 1] - hand[j] == 54) {
								j++;
							}
						}

						for (int j = 0; j < handSize && left > 0; ++j) {
							if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
								removeTile(j);
								left--;
								j--;
							}
						}

						for (int j = 0; j < handSize && left > 0; ++j) {
							if (rankOf(hand[j]) != state.getLevel() && rankOf(hand[j]) != 13
									&& rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
								removeTile(j);
								left--;
								j--;
							}
						}

						for (int j = 0; j < handSize && left > 0; ++j) {
							removeTile(j);
							left--;
							j--;
						}

						endTurn(0);
						return 0;
					}

					// Winner already trumped: a trump pair takes over only by the joker and level
					// order; otherwise the same widening search gives two low tiles.
					for (int j = 0; j < handSize - 1; ++j) {
						if (hand[j + 1] - hand[j] == 54 && (copyOf(hand[j]) == state.getLimit()
								|| rankOf(hand[j]) == state.getLevel() || rankOf(hand[j]) == 13)) {
							if (state.cards.rank == 13) {
								if (rankOf(hand[j]) == 13 && copyOf(hand[j]) == 1 && state.cards.alt == 0) {
									state.cards.rank = rankOf(hand[j]);
									state.cards.owner = player;
									state.cards.alt = copyOf(hand[j]);

									removeTile(j);
									removeTile(j);
									endTurn(0);
									return 0;
								}
							}
							else if (state.cards.rank == state.getLevel()) {
								if (rankOf(hand[j]) == 13 || rankOf(hand[j]) == state.getLevel()
										&& copyOf(hand[j]) == state.getLimit() && state.cards.alt != state.getLimit()) {
									state.cards.rank = rankOf(hand[j]);
									state.cards.owner = player;
									state.cards.alt = copyOf(hand[j]);

									removeTile(j);
									removeTile(j);
									endTurn(0);
									return 0;
								}
							}
							else if (rankOf(hand[j]) == state.getLevel() || rankOf(hand[j]) > state.cards.rank) {
								state.cards.rank = rankOf(hand[j]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[j]);

								removeTile(j);
								removeTile(j);
								endTurn(0);
								return 0;
							}
						}
					}

					int left = 2;

					for (int j = 0; j < handSize && left > 0; ++j) {
						if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11
								&& hand[j + 1] - hand[j] != 54) {
							removeTile(j);
							left--;
							j--;
						}
						else if (hand[j + 1] - hand[j] == 54) {
							j++;
						}
					}

					for (int j = 0; j < handSize && left > 0; ++j) {
						if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
							removeTile(j);
							left--;
							j--;
						}
					}

					for (int j = 0; j < handSize && left > 0; ++j) {
						if (rankOf(hand[j]) != state.getLevel() && rankOf(hand[j]) != 13
								&& rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
							removeTile(j);
							left--;
							j--;
						}
					}

					for (int j = 0; j < handSize && left > 0; ++j) {
						removeTile(j);
						left--;
						j--;
					}

					endTurn(0);
					return 0;
				}

				// Trump pair led against an opponent: the first trump pair that wins by the joker
				// and level order goes, else the first trump pair at all. With none, entry 9 gets
				// 0 and two trumps go; short of two, entry 4 also gets 0 and the front fills the
				// rest.
				for (int i = 0; i < handSize - 1; ++i) {
					if (hand[i + 1] - hand[i] == 54 && (copyOf(hand[i]) == state.getLimit()
							|| rankOf(hand[i]) == state.getLevel() || rankOf(hand[i]) == 13)) {
						if (state.cards.rank == 13) {
							if (rankOf(hand[i]) == 13 && copyOf(hand[i]) == 1 && state.cards.alt == 0) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);

								removeTile(i);
								removeTile(i);
								endTurn(0);
								return 0;
							}
						}
						else if (state.cards.rank == state.getLevel()) {
							if (rankOf(hand[i]) == 13 || rankOf(hand[i]) == state.getLevel()
									&& copyOf(hand[i]) == state.getLimit() && state.cards.alt != state.getLimit()) {
								state.cards.rank = rankOf(hand[i]);
								state.cards.owner = player;
								state.cards.alt = copyOf(hand[i]);

								removeTile(i);
								removeTile(i);
								endTurn(0);
								return 0;
							}
						}
						else if (rankOf(hand[i]) == state.getLevel() || rankOf(hand[i]) > state.cards.rank) {
							state.cards.rank = rankOf(hand[i]);
							state.cards.owner = player;
							state.cards.alt = copyOf(hand[i]);

							removeTile(i);
							removeTile(i);
							endTurn(0);
							return 0;
						}
					}
				}

				for (int i = 0; i < handSize - 1; ++i) {
					if (hand[i + 1] - hand[i] == 54 && (copyOf(hand[i]) == state.getLimit()
							|| rankOf(hand[i]) == state.getLevel() || rankOf(hand[i]) == 13)) {
						removeTile(i);
						removeTile(i);
						endTurn(0);
						return 0;
					}
				}

				state.setPoint(player - 1, 9, 0);
				int count = 2;

				for (int j = 0; j < handSize && count > 0; ++j) {
					if (copyOf(hand[j]) == state.getLimit() || rankOf(hand[j]) == state.getLevel()
							|| rankOf(hand[j]) == 13) {
						removeTile(j);
						j--;
						count--;
					}
				}

				if (count == 0) {
					endTurn(0);
					return 0;
				}

				state.setPoint(player - 1, 4, 0);

				for (; 0 < handSize && count > 0; count--) {
					removeTile(0);
				}

				endTurn(0);
				return 0;
			}

			if (state.cards.type == 3) {
				int nseq = state.cards.count / 2;
				int run = 0;
				int i;

				// The bound leaves at least count tiles from i on: with handSize 10 and count 4, i
				// runs up to 6.
				for (i = 0; i < handSize - state.cards.count + 1 && run < nseq; ++i) {
					if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.cards.suit) {
						run = countSequence(state.cards.suit, i + 2);
					}
				}

				if (run >= nseq) {
					for (int ncards = 0; ncards < state.cards.count; ++ncards) {
						removeTile(i - 1);
					}

					endTurn(0);
					return 0;
				}

				int np = nseq;

				for (int j = 0; j < handSize - 1 && np > 0; ++j) {
					if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.cards.suit) {
						np--;
						removeTile(j);
						removeTile(j);
						j--;
					}
				}

				if (np == 0) {
					endTurn(0);
					return 0;
				}

				int toDiscard = np * 2;

				for (int j = 0; j < handSize && toDiscard > 0; ++j) {
					if (suitOf(hand[j]) == state.cards.suit) {
						toDiscard--;
						removeTile(j);
						j--;
					}
				}

				if (toDiscard == 0) {
					endTurn(0);
					return 0;
				}

				// The led suit ran out before the count was met; the rest comes from low tiles in
				// the same widening order as for a pair lead.
				int nremaining = toDiscard;

				for (int j = 0; j < handSize - 1 && nremaining > 0; ++j) {
					if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11
							&& hand[j + 1] - hand[j] != 54) {
						removeTile(j);
						nremaining--;
						j--;
					}
					else if (hand[j + 1] - hand[j] == 54) {
						j++;
					}
				}

				for (int j = 0; j < handSize && nremaining > 0; ++j) {
					if (suitOf(hand[j]) != state.getLimit() && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
						removeTile(j);
						nremaining--;
						j--;
					}
				}

				for (int j = 0; j < handSize && nremaining > 0; ++j) {
					if (rankOf(hand[j]) != state.getLevel() && rankOf(hand[j]) != 13
							&& rankOf(hand[j]) != 8 && rankOf(hand[j]) != 11) {
						removeTile(j);
						nremaining--;
						j--;
					}
				}

				for (int j = 0; j < handSize && nremaining > 0; ++j) {
					removeTile(j);
					nremaining--;
					j--;
				}

				endTurn(0);
				return 0;
			}

			if (state.cards.type == 4) {
				if (state.cards.suit != state.getLimit()) {
					int first;

					for (first = 0; first < handSize && suitOf(hand[first]) != state.cards.suit; ++first) {}

					// still holding the led suit: follow with it
					if (first < handSize) {
						// Pair slots are met with led-suit pairs; the rest is filled with
						// non-point led-suit tiles, then any led-suit tile, then tiles that are
						// not point, joker or level, then anything.
						int np = (state.cards.parts[1] + state.cards.parts[2]) / 2;

						for (int j = first; j < handSize - 1 && np > 0; ++j) {
							if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.cards.suit) {
								removeTile(j);
								removeTile(j);
								j--;
								np--;
							}
						}

						int left = state.cards.parts[0] + np * 2;

						for (int j = first; j < handSize && left > 0; ++j) {
							if (suitOf(hand[j]) == state.cards.suit && rankOf(hand[j]) != 11
									&& rankOf(hand[j]) != 8) {
								removeTile(j);
								j--;
								left--;
							}
						}

						for (int j = first; j < handSize && left > 0; ++j) {
							if (suitOf(hand[j]) == state.cards.suit) {
								removeTile(j);
								j--;
								left--;
							}
						}

						for (int j = 0; j < handSize && left > 0; ++j) {
							if (rankOf(hand[j]) != 11 && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 13
									&& rankOf(hand[j]) != state.getLevel()) {
								removeTile(j);
								j--;
								left--;
							}
						}

						for (int j = 0; j < handSize && left > 0; ++j) {
							removeTile(j);
							j--;
							left--;
						}

						endTurn(0);
						return 0;
					}

					int run = 0;
					int needed = state.cards.parts[2] / 2;
					int i;

					// look for a run of trump pairs long enough
					for (i = 0; i < handSize - 1 && run < needed; ++i) {
						if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.getLimit()) {
							run = countSequence(state.getLimit(), i + 2);
						}
					}

					// Void in the led suit, the seat tries to take over with trumps as in the
					// partner branch, without first offering point tiles.
					if (run >= needed) {
						if (needed <= 0) {
							int pairCount = 0;
							int pairsNeeded = state.cards.parts[1] / 2;

							for (int j = 0; j < handSize - 1; ++j) {
								if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
									pairCount++;
								}
							}

							if (pairCount >= pairsNeeded) {
								if (pairsNeeded > 0) {
									int j;

									for (j = handSize - 2; j > 0 && (hand[j + 1] - hand[j] != 54
											|| suitOf(hand[j]) != state.getLimit()); --j) {}

									if (state.cards.alt == state.cards.suit && state.cards.rank != 13
											&& state.cards.rank != state.getLevel()
											|| canClaimTile(rankOf(hand[j]), copyOf(hand[j])) == 1) {
										int rank = rankOf(hand[j]);
										int copy = copyOf(hand[j]);
										int trumpsNeeded = state.cards.parts[0] + state.cards.parts[1];
										int trumps = 0;

										for (int n = 0; n < handSize; ++n) {
											if (suitOf(hand[n]) == state.getLimit()) {
												trumps++;
											}
										}

										if (trumps >= trumpsNeeded) {
											state.cards.rank = rank;
											state.cards.alt = copy;
											state.cards.owner = player;
											int pairsLeft = state.cards.parts[1] / 2;

											for (int n = handSize - 2; n > 0; --n) {
												if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
													removeTile(n);
													removeTile(n);
													pairsLeft--;
													break;
												}
											}

											for (int n = 0; n < handSize - 1 && pairsLeft > 0; ++n) {
												if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
													removeTile(n);
													removeTile(n);
													pairsLeft--;
													n--;
												}
											}

											int singles = state.cards.parts[0];

											for (int n = 0; n < handSize && singles > 0; ++n) {
												if (suitOf(hand[n]) == state.getLimit()) {
													removeTile(n);
													singles--;
													n--;
												}
											}

											endTurn(0);
											return 0;
										}
									}
								}
								else {
									int singlesNeeded = state.cards.parts[0];
									int trumps = 0;

									for (int n = 0; n < handSize; ++n) {
										if (suitOf(hand[n]) == state.getLimit()) {
											trumps++;
										}
									}

									if (trumps >= singlesNeeded && (state.cards.alt == state.cards.suit
											&& state.cards.rank != 13 && state.cards.rank != state.getLevel()
											|| canClaimTile(rankOf(hand[handSize - 1]), copyOf(hand[handSize - 1])) == 1)) {
										int rank = rankOf(hand[handSize - 1]);
										int copy = copyOf(hand[handSize - 1]);

										// Rank and copy were read before removeTile; the winner
										// fields are written after it.
										state.cards.owner = player;
										removeTile(handSize - 1);
										state.cards.rank = rank;
										state.cards.alt = copy;

										int left = state.cards.count - 1;

										// discard low trumps first, keeping pairs and level/joker tiles
										for (int n = 0; n < handSize && left > 0; ++n) {
											if (hand[n + 1] - hand[n] == 54) {
												n++;
											}
											else if (suitOf(hand[n]) == state.getLimit() && rankOf(hand[n]) != state.getLevel()
													&& rankOf(hand[n]) != 13) {
												removeTile(n);
												left--;
												n--;
											}
										}

										if (left == 0) {
											endTurn(0);
											return 0;
										}

										for (int n = 0; n < handSize && left > 0; ++n) {
											if (suitOf(hand[n]) == state.getLimit()) {
												removeTile(n);
												left--;
												n--;
											}
										}

										endTurn(0);
										return 0;
									}
								}
							}
						}
						else if (state.cards.alt == state.cards.suit && state.cards.rank != 13
								&& state.cards.rank != state.getLevel()
								|| canClaimTile(rankOf(hand[i]), copyOf(hand[i])) == 1) {
							int rank = rankOf(hand[i]);
							int copy = copyOf(hand[i]);
							int pairCount = 0;
							int pairsNeeded = state.cards.parts[2] / 2 + state.cards.parts[1] / 2;

							for (int j = 0; j < handSize - 1; ++j) {
								if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
									pairCount++;
								}
							}

							if (pairCount >= pairsNeeded) {
								int trumpsNeeded = state.cards.parts[0] + state.cards.parts[1] + state.cards.parts[2];
								int trumps = 0;

								for (int j = 0; j < handSize; ++j) {
									if (suitOf(hand[j]) == state.getLimit()) {
										trumps++;
									}
								}

								if (trumps >= trumpsNeeded) {
									state.cards.rank = rank;
									state.cards.alt = copy;
									state.cards.owner = player;

									int runFound = 0;
									int runPairs = state.cards.parts[2] / 2;
									int j;

									for (j = 0; j < handSize && runFound < runPairs; ++j) {
										if (hand[j + 1] - hand[j] == 54 && suitOf(hand[j]) == state.getLimit()) {
											runFound = countSequence(state.getLimit(), j + 2);
										}
									}

									int start = j - 1;

									for (; runPairs > 0; runPairs--) {
										removeTile(start);
										removeTile(start);
									}

									int pairsLeft = state.cards.parts[1] / 2;

									for (int n = 0; n < handSize - 1 && pairsLeft > 0; ++n) {
										if (hand[n + 1] - hand[n] == 54 && suitOf(hand[n]) == state.getLimit()) {
											removeTile(n);
											removeTile(n);
											pairsLeft--;
											n--;
										}
									}

									int singles = state.cards.parts[0];

									for (int n = 0; n < handSize && singles > 0; ++n) {
										if (suitOf(hand[n]) == state.getLimit()) {
											removeTile(n);
											singles--;
											n--;
										}
									}

									endTurn(0);
									return 0;
								}
							}
						}
					}

					// discard tiles that are not special
					int left = state.cards.count;

					for (int j = 0; j < handSize && left > 0; ++j) {
						if (rankOf(hand[j]) != 11 && rankOf(hand[j]) != 8 && rankOf(hand[j]) != 13
								&& rankOf(hand[j]) != state.getLevel()) {
							removeTile(j);
							j--;
							left--;
						}
					}

					for (int j = 0; j < handSize && left > 0; ++j) {
						removeTile(j);
						j--;
						left--;
					}

					endTurn(0);
					return 0;
				}

				int np = (state.cards.parts[2] + state.cards.parts[1]) / 2;

				for (int i = 0; i < handSize - 1 && np > 0; ++i) {
					if (hand[i + 1] - hand[i] == 54 && suitOf(hand[i]) == state.getLimit()) {
						removeTile(i);
						removeTile(i);
						np--;
						i = -1;
					}
				}

				int left = np * 2 + state.cards.parts[0];

				for (int j = 0; j < handSize && left > 0; ++j) {
					if (suitOf(hand[j]) == state.getLimit()) {
						removeTile(j);
						left--;
						j = -1;
					}
				}

				for (; left > 0; --left) {
					removeTile(0);
				}

				endTurn(0);
				return 0;
			}

			return 0;
		}
		catch (IndexOutOfBoundsException e) {
			// An index past the end of hand in any scan lands here; the method returns 0 without
			// endTurn, and tiles removed before the throw stay removed.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Chooses and plays this seat's lead, writing the new best play into state.cards and ending
	 * the turn. tally joins the held tiles, the state cells that removeTile and discardTiles set
	 * for each tile played, and for the dealer the eight set-aside tiles, so a rank with no copy
	 * of a suit in tally may sit in another seat's hand. Options are tried in order: a plain run
	 * of pairs, alone or with top pairs and singles of its suit; a pair no unseen tile can beat; a
	 * single likewise; a low plain pair; singles keyed to the partner's point row; then the first
	 * tile or pair of hand.
	 */
	public void classifyHand(boolean extra) {
		int runSuit = 0;
		int rank = 0;
		int[][] tally = new int[14][9];

		for (int i = 0; i < 14; ++i) {
			for (int j = 0; j < state.getDecks() * 4 + 1; ++j) {
				tally[i][j] = played[i][j] + state.getCell(i, j);
			}
		}

		if (player == state.getDealer()) {
			for (int i = 0; i < 8; ++i) {
				int row = rankOf(state.getFlag(i));
				int col = copyOf(state.getFlag(i));

				if (state.getFlag(i) >= 54) {
					col += 4;
				}

				tally[row][col + 1] = 1;
			}
		}

		try {
			// taken restarts at 0 so it counts only this lead's tiles.
			taken = 0;
			int runLength = 0;
			int runStart;

			// look for a run of at least two pairs outside the trump suit
			for (runStart = 0; runStart < handSize; ++runStart) {
				runSuit = suitOf(hand[runStart]);
				rank = rankOf(hand[runStart]);

				// countSequence starts at the pair after runStart. runLength is the run length in
				// pairs, and 1 when the next pair does not continue it.
				if (hand[runStart + 1] - hand[runStart] == 54 && runSuit != state.getLimit()) {
					runLength = countSequence(runSuit, runStart + 2);

					if (runLength >= 2) {
						break;
					}
				}
			}

			if (runLength >= 2) {
				int freeRanks = 0;

				// freeRanks counts, from rank + runLength + 1 upward with the level rank skipped,
				// consecutive ranks where neither copy of the suit is in tally. Example: a 2-pair
				// run at rank 2 with level 5 starts at 5, skips it, and with ranks 6 and 7 unseen
				// reaches 2, so the run leads alone as type 3 with count 4.
				for (int i = rank + runLength + 1; i < 13; ++i) {
					if (i != state.getLevel()) {
						if (tally[i][runSuit + 1] == 0 && tally[i][runSuit + 5] == 0) {
							if (++freeRanks >= runLength)
								break;
						}
						else {
							freeRanks = 0;
						}
					}
				}

				if (freeRanks >= runLength) {
					int ncards = 2 * runLength;
					state.cards.type = 3;
					state.cards.count = ncards;
					state.cards.rank = rankOf(hand[runStart]);
					state.cards.alt = copyOf(hand[runStart]);
					state.cards.suit = copyOf(hand[runStart]);
					state.cards.owner = player;

					for (; ncards > 0; --ncards) {
						removeTile(runStart);
					}

					endTurn(0);
					return;
				}

				// Otherwise the run becomes parts[2] and top pairs and singles of its suit join
				// it. A pair is top when each higher non-level rank has some copy in tally, so no
				// higher pair can be elsewhere; a single is top when both copies of each higher
				// rank are in tally.
				int ncards = 2 * runLength;
				state.cards.parts[2] = ncards;
				state.cards.suit = suitOf(hand[runStart]);
				state.cards.rank = rankOf(hand[runStart]);

				for (; ncards > 0; --ncards) {
					removeTile(runStart);
				}

				for (int sidx = 0; sidx < handSize; ++sidx) {
					if (hand[sidx + 1] - hand[sidx] == 54 && suitOf(hand[sidx]) == state.cards.suit) {
						int tileRank = rankOf(hand[sidx]);
						int moreRanks;

						for (moreRanks = tileRank + 1; moreRanks < 13 && (moreRanks == state.getLevel()
								|| tally[moreRanks][state.cards.suit + 1] != 0
								|| tally[moreRanks][state.cards.suit + 5] != 0); moreRanks++) {}

						if (moreRanks == 13) {
							state.cards.parts[1] = state.cards.parts[1] + 2;
							removeTile(sidx);
							removeTile(sidx);
						}
					}
				}

				for (int sidx = 0; sidx < handSize; ++sidx) {
					if (suitOf(hand[sidx]) == state.cards.suit) {
						int tileRank = rankOf(hand[sidx]);
						int moreRanks;

						for (moreRanks = tileRank + 1; moreRanks < 13 && (moreRanks == state.getLevel()
								|| tally[moreRanks][state.cards.suit + 1] != 0
										&& tally[moreRanks][state.cards.suit + 5] != 0); moreRanks++) {}

						if (moreRanks == 13) {
							state.cards.parts[0] = state.cards.parts[0] + 1;
							removeTile(sidx);
						}
					}
				}

				if (state.cards.parts[0] == 0 && state.cards.parts[1] == 0) {
					state.cards.type = 3;
				}
				else {
					state.cards.type = 4;
				}

				state.cards.count = state.cards.parts[0] + state.cards.parts[1] + state.cards.parts[2];
				state.cards.alt = state.cards.suit;
				state.cards.owner = player;

				endTurn(0);
				return;
			}

			// look for a pair that nothing unseen can beat
			int moreRanks = 0;

			for (int sidx = 0; sidx < handSize - 1; ++sidx) {
				if (hand[sidx + 1] - hand[sidx] == 54 && suitOf(hand[sidx]) != state.getLimit()) {
					int tileRank = rankOf(hand[sidx]);
					int copy = copyOf(hand[sidx]);

					// Same top-pair test, over any non-trump suit; moreRanks is 13 after the loop
					// only when a pair passed, which the test below reads.
					for (moreRanks = tileRank + 1; moreRanks < 13 && (tally[moreRanks][copy + 1] != 0
							|| tally[moreRanks][copy + 5] != 0 || moreRanks == state.getLevel()); moreRanks++) {}

					if (moreRanks == 13) {
						state.cards.parts[1] = 2;
						state.cards.rank = rankOf(hand[sidx]);
						state.cards.suit = copyOf(hand[sidx]);
						removeTile(sidx);
						removeTile(sidx);
						break;
					}
				}
			}

			if (moreRanks == 13) {
				for (int sidx = 0; sidx < handSize - 1; ++sidx) {
					if (hand[sidx + 1] - hand[sidx] == 54 && suitOf(hand[sidx]) == state.cards.suit) {
						int next;

						for (next = rankOf(hand[sidx]) + 1; next < 13 && (next == state.getLevel()
								|| tally[next][state.cards.suit + 1] != 0
								|| tally[next][state.cards.suit + 5] != 0); next++) {}

						if (next == 13) {
							state.cards.parts[1] = state.cards.parts[1] + 2;
							removeTile(sidx);
							removeTile(sidx);
						}
					}
				}

				for (int sidx = 0; sidx < handSize; ++sidx) {
					if (suitOf(hand[sidx]) == state.cards.suit) {
						int next;

						for (next = rankOf(hand[sidx]) + 1; next < 13 && (next == state.getLevel()
								|| tally[next][state.cards.suit + 1] != 0
										&& tally[next][state.cards.suit + 5] != 0); next++) {}

						if (next == 13) {
							state.cards.parts[0] = state.cards.parts[0] + 1;
							removeTile(sidx);
						}
					}
				}

				// type 2 for the pair alone, 4 when top pairs or singles joined it.
				state.cards.count = state.cards.parts[0] + state.cards.parts[1];

				if (state.cards.count == 2) {
					state.cards.type = 2;
				}
				else {
					state.cards.type = 4;
				}

				state.cards.alt = state.cards.suit;
				state.cards.owner = player;

				endTurn(0);
				return;
			}

			// look for a single that nothing unseen can beat
			int probe = 0;

			for (int sidx = 0; sidx < handSize; ++sidx) {
				int tileRank = rankOf(hand[sidx]);
				int tileSuit = suitOf(hand[sidx]);

				// sortTiles puts every trump tile after the plain ones, so the first trump ends
				// the search.
				if (tileSuit == state.getLimit())
					break;

				// The rows read are seat index player % 4 and (player - 2) mod 4, seat index being
				// player - 1 elsewhere: for player 1 they are 1 and 3, the seats of players 2 and
				// 4. A single is tried only when both rows hold 1 for its suit.
				int teammate = player;

				if (teammate == 4) {
					teammate = 0;
				}

				probe = player - 2;

				if (player == 1) {
					probe = 3;
				}

				if (state.getPoint(teammate, tileSuit) == 1 && state.getPoint(probe, tileSuit) == 1) {
					// probe is reused as the rank counter; 13 after the loop marks a top single,
					// and its earlier seat values 0 to 3 can never be read as that.
					for (probe = tileRank + 1; probe < 13 && (tally[probe][tileSuit + 1] != 0
							&& tally[probe][tileSuit + 5] != 0 || probe == state.getLevel()); probe++) {}

					if (probe == 13) {
						state.cards.parts[0] = 1;
						state.cards.suit = suitOf(hand[sidx]);
						state.cards.rank = rankOf(hand[sidx]);
						removeTile(sidx);
						break;
					}
				}
			}

			if (probe == 13) {
				for (int sidx = 0; sidx < handSize; ++sidx) {
					if (suitOf(hand[sidx]) == state.cards.suit) {
						int next;

						for (next = rankOf(hand[sidx]) + 1; next < 13 && (next == state.getLevel()
								|| tally[next][state.cards.suit + 1] != 0
										&& tally[next][state.cards.suit + 5] != 0); next++) {}

						if (next == 13) {
							state.cards.parts[0] = state.cards.parts[0] + 1;
							removeTile(sidx);
						}
					}
				}

				if (state.cards.parts[0] == 1) {
					state.cards.type = 1;
				}
				else {
					state.cards.type = 4;
				}

				state.cards.count = state.cards.parts[0];
				state.cards.alt = state.cards.suit;
				state.cards.owner = player;

				endTurn(0);
				return;
			}

			// lead a low non-trump pair
			int sidx = 0;

			while (sidx < handSize - 1) {
				// Only pairs starting at a first-deck id are taken; the first pair found is the
				// only one tried, and a trump pair ends the search.
				if (hand[sidx] >= 54 || hand[sidx + 1] - hand[sidx] != 54) {
					sidx++;
					continue;
				}

				int pairRank = rankOf(hand[sidx]);

				if (copyOf(hand[sidx]) != state.getLimit() && pairRank != state.getLevel() && pairRank != 13) {
					state.cards.type = 2;
					state.cards.count = 2;
					state.cards.rank = rankOf(hand[sidx]);
					state.cards.alt = copyOf(hand[sidx]);
					state.cards.suit = copyOf(hand[sidx]);
					state.cards.owner = player;
					removeTile(sidx);
					removeTile(sidx);
					endTurn(0);
					return;
				}

				break;
			}

			// Partner's seat as in chooseDiscard, e.g. player 4 gives 2, at index partner - 1.
			// When its entry 4 holds 1, a plain single is led in a non-trump suit whose entry for
			// that seat is 0.
			int teammate = player + 2;

			if (teammate > 4) {
				teammate %= 4;
			}

			if (state.getPoint(teammate - 1, 4) == 1) {
				for (int suit = 0; suit < 4; ++suit) {
					if (state.getPoint(teammate - 1, suit) == 0 && suit != state.getLimit()) {
						for (int t = 0; t < handSize; ++t) {
							if (copyOf(hand[t]) == suit && rankOf(hand[t]) != 13
									&& rankOf(hand[t]) != state.getLevel()) {
								state.cards.type = 1;
								state.cards.count = 1;
								state.cards.rank = rankOf(hand[t]);
								state.cards.alt = copyOf(hand[t]);
								state.cards.suit = copyOf(hand[t]);
								state.cards.owner = player;
								removeTile(t);
								endTurn(0);
								return;
							}
						}
					}
				}
			}

			int partner = player + 2;

			if (partner > 4) {
				partner %= 4;
			}

			// Under the same condition on entry 4, the first trump below rank 11 that is not joker
			// or level is led as a single; a paired one is stepped over together with its twin.
			if (state.getPoint(partner - 1, 4) == 1) {
				for (int t = 0; t < handSize; ++t) {
					if (rankOf(hand[t]) < 11 && rankOf(hand[t]) != state.getLevel() && rankOf(hand[t]) != 13
							&& copyOf(hand[t]) == state.getLimit()) {
						if (hand[t + 1] - hand[t] != 54) {
							state.cards.type = 1;
							state.cards.count = 1;
							state.cards.rank = rankOf(hand[t]);
							state.cards.alt = copyOf(hand[t]);
							state.cards.suit = state.getLimit();
							state.cards.owner = player;
							removeTile(t);
							endTurn(0);
							return;
						}

						t++;
					}
				}
			}

			// Last options: hand[0] alone when it opens no pair, counted as trump when it is a
			// joker or level tile.
			if (hand[1] - hand[0] != 54) {
				state.cards.type = 1;
				state.cards.count = 1;
				state.cards.rank = rankOf(hand[0]);
				state.cards.alt = copyOf(hand[0]);
				state.cards.suit = copyOf(hand[0]);

				if (rankOf(hand[0]) == 13 || rankOf(hand[0]) == state.getLevel()) {
					state.cards.suit = state.getLimit();
				}

				state.cards.owner = player;
				removeTile(0);
				endTurn(0);
				return;
			}

			if (hand[1] - hand[0] == 54) {
				int nSeq = 1;
				int base = rankOf(hand[0]);

				// extend the run of pairs from the first pair, stepping over the level rank
				for (int step = 1; step < 13 && step * 2 + 1 < handSize && hand[step * 2 + 1] - hand[step * 2] == 54; ++step) {
					// Example with level 5 and a first pair of rank 3: step 1 needs rank 4; step 2
					// meets the level and needs rank 6, raising base to 4; step 3 gives 7 and
					// lands in the final branch, which needs rank 7.
					if (base + step < state.getLevel()) {
						if (rankOf(hand[step * 2]) != base + step) {
							break;
						}
						nSeq++;
					}
					else if (base + step == state.getLevel() && state.getLevel() != 12) {
						if (rankOf(hand[step * 2]) != base + step + 1) {
							break;
						}
						nSeq++;
						base++;
					}
					else if (base + step == state.getLevel() && state.getLevel() == 12) {
						if (rankOf(hand[step * 2]) != base + step || copyOf(hand[step * 2]) == state.getLimit()) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 13 && state.getLevel() != 12) {
						// From position 13 the run goes on through the top trumps: 13 a non-trump
						// level tile, 14 the trump-suit level tile, 15 rank 13 copy 1, 16 rank 13
						// copy 2; with level 12 each of these sits one position lower.
						if (rankOf(hand[step * 2]) != state.getLevel() || copyOf(hand[step * 2]) == state.getLimit()) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 14 && state.getLevel() != 12) {
						if (rankOf(hand[step * 2]) != state.getLevel() || copyOf(hand[step * 2]) != state.getLimit()) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 15 && state.getLevel() != 12) {
						if (rankOf(hand[step * 2]) != 13 || copyOf(hand[step * 2]) != 1) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 16 && state.getLevel() != 12) {
						if (rankOf(hand[step * 2]) != 13 || copyOf(hand[step * 2]) != 2) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 13 && state.getLevel() == 12) {
						if (rankOf(hand[step * 2]) != state.getLevel() || copyOf(hand[step * 2]) != state.getLimit()) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 14 && state.getLevel() == 12) {
						if (rankOf(hand[step * 2]) != 13 || copyOf(hand[step * 2]) != 1) {
							break;
						}
						nSeq++;
					}
					else if (base + step == 15 && state.getLevel() == 12) {
						if (rankOf(hand[step * 2]) != 13 || copyOf(hand[step * 2]) != 2) {
							break;
						}
						nSeq++;
					}
					else {
						if (base + step <= state.getLevel() || state.getLevel() == 12 || base + step >= 13
								|| rankOf(hand[step * 2]) != base + step) {
							break;
						}
						nSeq++;
					}
				}

				if (nSeq == 1) {
					state.cards.type = 2;
					state.cards.count = 2;
				}
				else {
					state.cards.type = 3;
					state.cards.count = nSeq * 2;
				}

				state.cards.suit = state.getLimit();
				state.cards.owner = player;
				state.cards.alt = copyOf(hand[0]);
				state.cards.rank = rankOf(hand[0]);

				// Each pass takes one pair from index 0, so nSeq passes take the run just
				// measured.
				for (int n = 0; n < nSeq; ++n) {
					removeTile(0);
					removeTile(0);
				}

				endTurn(0);
				return;
			}

			return;
		}
		catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Judges a one-tile follow for judgeHand and updates state.cards when the tile wins; 1 accepts
	 * and 0 refuses. A plain led suit must be followed while any tile of it is held; a trump lead
	 * must be met with a trump until countTilesInSuit finds none.
	 */
	private int checkSingleTile(int aCard) {
		if (state.cards.suit != state.getLimit()) {
			if (state.cards.suit == suitOf(aCard)) {
				if (rankOf(aCard) > state.cards.rank && state.cards.rank != 13
						&& state.cards.rank != state.getLevel() && state.cards.alt != state.getLimit()) {
					state.cards.owner = player;
					state.cards.rank = rankOf(aCard);
					state.cards.alt = copyOf(aCard);
				}

				return 1;
			}

			// out of the led suit: any tile may be played, a trump may take over
			if (countTilesInSuit(state.cards.suit) == 0) {
				if (suitOf(aCard) == state.getLimit()) {
					// Void of the led suit: a trump takes over by the joker and level order, the
					// third test reading as (winner trumped and higher rank) or any level tile,
					// and the last letting any trump overtake a plain winner; other tiles are
					// accepted without change.
					if (state.cards.rank == 13) {
						if (rankOf(aCard) == 13 && copyOf(aCard) == 1 && state.cards.alt == 0) {
							state.cards.owner = player;
							state.cards.rank = rankOf(aCard);
							state.cards.alt = copyOf(aCard);
						}
					}
					else if (state.cards.rank == state.getLevel()) {
						if (rankOf(aCard) == 13 || rankOf(aCard) == state.getLevel()
								&& state.cards.alt != state.getLimit() && copyOf(aCard) == state.getLimit()) {
							state.cards.owner = player;
							state.cards.rank = rankOf(aCard);
							state.cards.alt = copyOf(aCard);
						}
					}
					else if (state.cards.alt == state.getLimit() && rankOf(aCard) > state.cards.rank
							|| rankOf(aCard) == state.getLevel()) {
						state.cards.owner = player;
						state.cards.rank = rankOf(aCard);
						state.cards.alt = copyOf(aCard);
					}
					else if (state.cards.alt != state.getLimit()) {
						state.cards.owner = player;
						state.cards.rank = rankOf(aCard);
						state.cards.alt = copyOf(aCard);
					}
				}

				return 1;
			}

			return 0;
		}

		if (suitOf(aCard) == state.getLimit()) {
			if (state.cards.rank == 13) {
				if (rankOf(aCard) == 13 && copyOf(aCard) == 1 && state.cards.alt == 0) {
					state.cards.owner = player;
					state.cards.rank = rankOf(aCard);
					state.cards.alt = copyOf(aCard);
				}
			}
			else if (state.cards.rank == state.getLevel()) {
				if (rankOf(aCard) == 13 || rankOf(aCard) == state.getLevel()
						&& state.cards.alt != state.getLimit() && copyOf(aCard) == state.getLimit()) {
					state.cards.owner = player;
					state.cards.rank = rankOf(aCard);
					state.cards.alt = copyOf(aCard);
				}
			}
			else if (rankOf(aCard) > state.cards.rank || rankOf(aCard) == state.getLevel()) {
				state.cards.owner = player;
				state.cards.rank = rankOf(aCard);
				state.cards.alt = copyOf(aCard);
			}

			return 1;
		}

		if (countTilesInSuit(state.cards.suit) == 0) {
			return 1;
		}

		return 0;
	}

	/**
	 * Rebuilds the hand from hasTile over rows 0 to 13, suit columns 1 to 4 and each deck, listing
	 * ids by rank, then suit, then deck, so the two copies of a tile, id and id + 54, end up side
	 * by side, which every pair test here relies on. It then regroups into plain non-trump tiles
	 * by suit, plain trumps, non-trump level tiles, trump level tiles and jokers, keeping that
	 * order inside each group.
	 */
	public void sortTiles() {
		int[] newHand = new int[33];

		setRound(getRound());
		setStart(0);

		for (int i = 0; i < getSlots(); ++i) {
			setHandTile(i, 255);
			setPlayed(i, 255);
		}

		for (int i = 0; i < 33; ++i)
			newHand[i] = 255;

		int current = 0;

		for (int i = 0; i < 14; ++i) {
			for (int j = 1; j < 5; ++j) {
				for (int m = 0; m < state.getDecks(); ++m) {
					if (hasTile(i, j + m * 4) != 0) {
						// Example: row 2, column 2, second deck gives 2 * 4 + 2 - 1 + 54 = 63, the
						// twin of id 9.
						setHandTile(current, i * 4 + j - 1 + m * 54);
						++current;
					}
				}
			}
		}

		int entry = 0;

		// plain tiles of the non-trump suits
		for (int t = 0; t < 4; ++t) {
			if (t != state.getLimit()) {
				for (int i = 0; i < getSlots(); ++i) {
					if (handTile(i) != 255 && copyOf(handTile(i)) == t && rankOf(handTile(i)) != 13
							&& rankOf(handTile(i)) != state.getLevel()) {
						newHand[entry] = handTile(i);
						++entry;
					}
				}
			}
		}

		// plain tiles of the trump suit
		for (int i = 0; i < getSlots(); ++i) {
			if (handTile(i) != 255 && copyOf(handTile(i)) == state.getLimit() && rankOf(handTile(i)) != 13
					&& rankOf(handTile(i)) != state.getLevel()) {
				newHand[entry] = handTile(i);
				++entry;
			}
		}

		// level tiles of the non-trump suits
		for (int t = 0; t < 4; ++t) {
			if (t != state.getLimit()) {
				for (int i = 0; i < getSlots(); ++i) {
					if (handTile(i) != 255 && copyOf(handTile(i)) == t && rankOf(handTile(i)) != 13
							&& rankOf(handTile(i)) == state.getLevel()) {
						newHand[entry] = handTile(i);
						++entry;
					}
				}
			}
		}

		// level tiles of the trump suit
		for (int i = 0; i < getSlots(); ++i) {
			if (handTile(i) != 255 && copyOf(handTile(i)) == state.getLimit() && rankOf(handTile(i)) != 13
					&& rankOf(handTile(i)) == state.getLevel()) {
				newHand[entry] = handTile(i);
				++entry;
			}
		}

		// jokers last
		for (int t = 0; t < 4; ++t) {
			for (int i = 0; i < getSlots(); ++i) {
				if (handTile(i) != 255 && copyOf(handTile(i)) == t && rankOf(handTile(i)) == 13) {
					newHand[entry] = handTile(i);
					++entry;
				}
			}
		}

		// Writes newHand back over every slot; those after the last grouped tile receive its 255
		// fill.
		for (int i = 0; i < getSlots(); ++i) {
			setHandTile(i, newHand[i]);
		}
	}

	/**
	 * Takes the tile at hand index idx out through handToTile, marks it seen, in the state cell
	 * table and in grid, and adds its points to cards.extra. It does not end the turn: callers
	 * remove all their tiles, then call endTurn once. They remove a pair with two calls at the
	 * same index and step back after each removal, reading the hand as closing up behind the
	 * removed tile.
	 */
	public void removeTile(int idx) {
		int slot = handToTile(idx, hand);
		setSlot(slot, seen);

		if (slot <= 53) {
			state.setCell(slot / 4, slot % 4 + 1, 1);
			grid[slot / 4][slot % 4 + 1] = 1;

			// Example: id 35 is row 8 and scores 10; id 89, the same tile from the second deck,
			// scores the same.
			if (slot / 4 == 3)
				state.cards.extra += 5;
			if (slot / 4 == 8 || slot / 4 == 11)
				state.cards.extra += 10;

			grid[slot / 4][0]++;
		}
		else {
			state.setCell((slot - 54) / 4, (slot - 54) % 4 + 5, 1);
			grid[(slot - 54) / 4][(slot - 54) % 4 + 5] = 1;

			if ((slot - 54) / 4 == 3)
				state.cards.extra += 5;
			if ((slot - 54) / 4 == 8 || (slot - 54) / 4 == 11)
				state.cards.extra += 10;

			grid[(slot - 54) / 4][0]++;
		}

		taken++;
		remaining--;
		handSize--;
	}

	/**
	 * Removes a judged play from the hand by id and ends the turn. Unlike removeTile it leaves
	 * grid alone, since judgeHand already filled it with these tiles.
	 */
	private void discardTiles(int[] tiles) {
		// mark the discarded tiles as seen
		for (int i = 0; i < tiles.length; ++i) {
			int rank = tiles[i] % 54 / 4;
			// Same column rule as judgeHand: first-deck ids use columns 1 to 4, second-deck ids 5
			// to 8.
			int copy = tiles[i] % 54 % 4 + 1 + (tiles[i] >= 54 ? 1 : 0) * 4;

			if (rank == 3)
				state.cards.extra += 5;

			if (rank == 8 || rank == 11)
				state.cards.extra += 10;

			clearSlot(tiles[i], hand);
			setSlot(tiles[i], seen);
			state.setCell(rank, copy, 1);
			remaining--;
			taken++;
		}

		// handSize drops by the whole of taken, which the loop raised once per tile: with taken 0
		// on entry and three tiles, handSize falls by three.
		handSize -= taken;
		endTurn(0);
	}

	/**
	 * Closes a turn: the listener hears of it before and after, and in between each tile marked in
	 * grid is cleared from played, cell and column 0 count, and grid is emptied for the next turn.
	 * A round number below state.getPoints is recorded for the leader's seat index, getLeader() -
	 * 1.
	 */
	protected void endTurn(int action) {
		if (listener != null) {
			listener.beforeTurnEnd(player);
		}

		for (int i = 0; i < slots.length; ++i) {
			setGrid(i, 255);
		}

		for (int i = 0; i < getCount(); ++i) {
			setGrid(i, tileAt(i));
			setPlayed(i, 255);
		}

		// Columns 1 and up only; column 0 holds counts and falls by one for each cell cleared.
		for (int i = 0; i < 14; ++i) {
			for (int j = 1; j < state.getDecks() * 4 + 1; ++j) {
				if (grid[i][j] != 0) {
					played[i][j] = 0;
					played[i][0]--;
					grid[i][j] = 0;
					grid[i][0]--;
				}
			}
		}

		if (getRound() < state.getPoints()) {
			state.recordRound(getLeader() - 1, getRound());
		}

		setCount(getCount());
		setStart(0);

		if (listener != null) {
			listener.afterTurnEnd(player);
		}
	}

	/**
	 * Counts the pairs this seat holds in a suit, both copies marked in played: plain ranks except
	 * the level rank, plus for the trump suit each joker and each suit's level tile held twice.
	 * Suit 4 has no plain ranks. Example: both copies of ranks 2 and 9 held in a plain suit with
	 * level 5 give 2.
	 */
	private int countTilesOfRank(int suit) {
		int result = 0;

		if (suit != 4) {
			for (int i = 0; i < 13; i++) {
				if (i != state.getLevel() && played[i][suit + 1] == 1 && played[i][suit + 5] == 1) {
					result++;
				}
			}
		}

		if (suit == state.getLimit()) {
			for (int j = 1; j < 3; j++) {
				if (played[13][j] == 1 && played[13][j + 4] == 1) {
					result++;
				}
			}

			for (int j = 1; j < 5; j++) {
				if (played[state.getLevel()][j] == 1 && played[state.getLevel()][j + 4] == 1) {
					result++;
				}
			}
		}

		return result;
	}

	// counts successive pairs of the suit in the hand, starting at idx
	private int countSequence(int suit, int idx) {
		// nCount starts at 1 for the pair ending at idx - 1, so idx must point just past a pair;
		// each later pair is compared with the rank of hand[idx - 1]. Example with level 5 and
		// pairs of ranks 3, 4, 6 from idx 2: 4 follows 3, then 6 follows 4 across the level,
		// giving 3.
		int nCount = 1;

		for (; idx < handSize - 1; idx += 2) {
			if (hand[idx + 1] - hand[idx] != 54 || suitOf(hand[idx]) != suit) {
				return nCount;
			}

			if (rankOf(hand[idx - 1]) + 1 < state.getLevel()) {
				if (rankOf(hand[idx]) != rankOf(hand[idx - 1]) + 1) {
					return nCount;
				}
				nCount++;
			}
			else if (rankOf(hand[idx - 1]) + 1 == state.getLevel()) {
				if (suit != state.getLimit()) {
					if (rankOf(hand[idx]) != state.getLevel() + 1) {
						return nCount;
					}
					nCount++;
				}
				else if (state.getLevel() == 12) {
					if (rankOf(hand[idx]) != state.getLevel() || copyOf(hand[idx]) == state.getLimit()) {
						return nCount;
					}
					nCount++;
				}
				else {
					if (rankOf(hand[idx]) != state.getLevel() + 1) {
						return nCount;
					}
					nCount++;
				}
			}
			else if (rankOf(hand[idx - 1]) == state.getLevel()) {
				// After a level tile, the next pair continues the run when it is the trump-suit
				// level tile and the previous one was not.
				if (rankOf(hand[idx]) == state.getLevel() && copyOf(hand[idx]) == state.getLimit()
						&& copyOf(hand[idx - 1]) != state.getLimit()) {
					nCount++;
				}
				else {
					if (rankOf(hand[idx]) != 13 || copyOf(hand[idx]) != 0
							|| copyOf(hand[idx]) != state.getLimit() && state.getLimit() != 5) {
						return nCount;
					}
					nCount++;
				}
			}
			else {
				if (rankOf(hand[idx - 1]) <= state.getLevel()) {
					return nCount;
				}

				if (suit != state.getLimit()) {
					if (rankOf(hand[idx]) != rankOf(hand[idx - 1]) + 1) {
						return nCount;
					}
					nCount++;
				}
				else if (rankOf(hand[idx - 1]) == 13) {
					nCount++;
				}
				else {
					if (rankOf(hand[idx]) != rankOf(hand[idx - 1]) + 1) {
						return nCount;
					}
					nCount++;
				}
			}
		}

		return nCount;
	}

	// longest run of ranks of which both copies of the suit have been played
	private int maxSequenceLength(int suit) {
		int run = 0;
		int max = 0;

		// Example: with level 5 and both copies of ranks 3, 4 and 6, the run is 3 long, because
		// rank 5 is skipped without breaking it. Suit 4 (no trump) has no plain tiles.
		for (int i = 0; i < 13; ++i) {
			if (i != state.getLevel() && suit != 4 && played[i][suit + 1] == 1 && played[i][suit + 5] == 1) {
				run = 1;

				for (int j = 1; i + j < 13; ++j) {
					if (i + j != state.getLevel()) {
						if (played[i + j][suit + 1] != 1 || played[i + j][suit + 5] != 1) {
							break;
						}
						run++;
					}
				}

				if (run > max)
					max = run;
			}
		}

		// For a plain suit that is the answer; the trump suit recounts below, so a run reaching
		// rank 12 can carry on through a non-trump level pair, the trump level pair and the joker
		// pairs.
		if (suit != state.getLimit())
			return max;

		int best = 0;

		for (int i = 0; i < 13; ++i) {
			run = 0;

			if (i != state.getLevel() && suit != 4) {
				if (played[i][suit + 1] == 1 && played[i][suit + 5] == 1) {
					run = 1;
					int j;

					for (j = i + 1; j < 13; ++j) {
						if (j != state.getLevel()) {
							if (played[j][suit + 1] != 1 || played[j][suit + 5] != 1) {
								break;
							}
							run++;
						}
					}

					// the run may continue through the level tiles and the jokers
					if (j == 13) {
						int k;

						for (k = 1; k < 5; ++k) {
							if (k != state.getLimit() + 1 && played[state.getLevel()][k] == 1
									&& played[state.getLevel()][k + 4] == 1) {
								run++;
								break;
							}
						}

						if (k < 5 && played[state.getLevel()][state.getLimit() + 1] == 1
								&& played[state.getLevel()][state.getLimit() + 5] == 1) {
							run++;

							if (played[13][1] == 1 && played[13][5] == 1) {
								run++;

								if (played[13][2] == 1 && played[13][6] == 1) {
									run++;
								}
							}
						}
					}
				}

				if (run > best)
					best = run;
			}
		}

		// Runs that start at the level tiles, counted afresh.
		run = 0;
		int k;

		for (k = 1; k < 5; ++k) {
			if (k != state.getLimit() + 1 && played[state.getLevel()][k] == 1
					&& played[state.getLevel()][k + 4] == 1) {
				run++;
				break;
			}
		}

		if (k < 5 && state.getLimit() != 4 && played[state.getLevel()][state.getLimit() + 1] == 1
				&& played[state.getLevel()][state.getLimit() + 5] == 1) {
			run++;

			if (played[13][1] == 1 && played[13][5] == 1) {
				run++;

				if (played[13][2] == 1 && played[13][6] == 1) {
					run++;
				}
			}
		}

		if (run > best)
			best = run;

		// Runs that start at the trump level pair, and the jokers alone, are also candidates.
		int levelRun = 0;

		if (state.getLimit() != 4 && played[state.getLevel()][state.getLimit() + 1] == 1 && played[state.getLevel()][state.getLimit() + 5] == 1) {
			levelRun++;

			if (played[13][1] == 1 && played[13][5] == 1) {
				levelRun++;

				if (played[13][2] == 1 && played[13][6] == 1) {
					levelRun++;
				}
			}
		}

		if (levelRun > best)
			best = levelRun;

		int jokerRun = 0;

		if (played[13][1] == 1 && played[13][5] == 1) {
			jokerRun++;

			if (played[13][2] == 1 && played[13][6] == 1) {
				jokerRun++;
			}
		}

		if (jokerRun > best)
			best = jokerRun;

		return best;
	}

	private int suitOf(int n) {
		// jokers and level tiles belong to the trump suit
		if (rankOf(n) != 13 && rankOf(n) != state.getLevel()) {
			if (n >= 54)
				return (n - 54) % 4;
			else
				return n % 4;
		}

		return state.getLimit();
	}

	/**
	 * Counts single tiles this seat holds in a suit, each deck's copy once and the level rank
	 * aside; the trump suit adds the joker count and the level rank's count from column 0 of
	 * played. Example: a trump suit with 3 plain trumps, 1 joker and 2 level tiles gives 6.
	 */
	private int countTilesInSuit(int suit) {
		int result = 0;

		if (suit != 4) {
			for (int i = 0; i < 13; i++) {
				if (i != state.getLevel()) {
					if (played[i][suit + 1] == 1)
						result++;
					if (played[i][suit + 4 + 1] == 1)
						result++;
				}
			}
		}

		if (suit == state.getLimit()) {
			result = result + played[13][0] + played[state.getLevel()][0];
		}

		return result;
	}

	/**
	 * Returns 1 when a tile of this rank and copy beats the best play by trump order, ignoring
	 * suit, which callers check first. Over a joker winner it needs the winner's copy 0 and this
	 * copy 1; over a level winner, a joker or the trump-suit level tile against another suit's;
	 * otherwise a higher rank or the level rank.
	 */
	private int canClaimTile(int rank, int copy) {
		int result = 0;

		if (state.cards.rank == 13) {
			if (state.cards.alt == 0 && copy == 1) {
				result = 1;
			}
		}
		else if (state.cards.rank == state.getLevel()) {
			if (rank == 13 || rank == state.getLevel() && copy == state.getLimit()
					&& state.cards.alt != state.getLimit()) {
				result = 1;
			}
		}
		else if (rank > state.cards.rank || rank == state.getLevel()) {
			result = 1;
		}

		return result;
	}

	/**
	 * Counts pairs in a play list from the pair at start, each next pair checked with
	 * isConsecutive against the one before. Example with level 5: 3, 3', 4, 4', 6, 6' from start 0
	 * gives 3.
	 */
	private int countRun(int start, int[] cards, int ncards) {
		int nCount = 1, idx = start + 2;

		for (; idx < ncards; idx += 2) {
			if (cards[idx + 1] - cards[idx] != 54 || isConsecutive(rankOf(cards[idx - 2]), rankOf(cards[idx]),
					copyOf(cards[idx - 2]), copyOf(cards[idx])) != 1) {
				break;
			}

			nCount++;
		}

		return nCount;
	}

	/**
	 * Returns 1 when rank follows lrank in a run. Up to level - 2 the step is one. From level - 1
	 * the step is two, jumping the level rank, except at level 12, where rank 11 leads onto a
	 * non-trump level tile. A non-trump level tile is followed by the trump-suit one, and a
	 * trump-suit level tile by rank 13 copy 0. Rank 12 leads onto a non-trump level tile, and rank
	 * 13 copies follow in rising copy order. Example: with level 5, 3 to 4 and 4 to 6 are both
	 * consecutive.
	 */
	private int isConsecutive(int lrank, int rank, int lcopy, int copy) {
		if (lrank <= state.getLevel() - 2) {
			if (rank - lrank == 1)
				return 1;
			return 0;
		}

		if (lrank == state.getLevel() - 1) {
			if (state.getLevel() == 12) {
				if (rank - lrank == 1 && copy != state.getLimit())
					return 1;
				return 0;
			}

			if (rank - lrank == 2)
				return 1;
			return 0;
		}

		if (lrank == state.getLevel()) {
			if (lcopy == state.getLimit()) {
				if (rank == 13 && copy == 0)
					return 1;
				return 0;
			}

			if (rank == state.getLevel() && copy == state.getLimit())
				return 1;
			return 0;
		}

		if (lrank > state.getLevel() && lrank != 13) {
			if (lrank <= 11) {
				if (rank - lrank == 1)
					return 1;
				return 0;
			}

			if (lrank == 12) {
				if (rank == state.getLevel() && copy != state.getLimit())
					return 1;
				return 0;
			}
		}
		else if (lrank == 13) {
			if (lcopy < copy && rank == 13)
				return 1;
			return 0;
		}

		return 0;
	}

	/**
	 * Returns 1 when this seat holds a tile above the given one. For a plain copy it looks for the
	 * first higher non-level rank with either copy marked in played. For the trump suit, a plain
	 * trump falls to a higher plain trump, a joker or any level tile, a level tile to a joker, and
	 * rank 13 copy 0 to copy 1.
	 */
	public int isTileAvailable(int rank, int copy) {
		if (copy != state.getLimit()) {
			int i;

			for (i = rank + 1; i < 13 && (i == state.getLevel()
					|| played[i][copy + 1] != 1 && played[i][copy + 5] != 1); i++) {}

			if (i < 13)
				return 1;

			return 0;
		}

		if (rank == 13) {
			if (copy == 0 && (played[13][2] == 1 || played[13][6] == 1)) {
				return 1;
			}
		}
		else {
			if (rank != state.getLevel()) {
				for (int i = rank + 1; i < 13; ++i) {
					if (played[i][copy + 1] == 1 || played[i][copy + 5] == 1) {
						return 1;
					}
				}

				if (played[13][2] != 1 && played[13][6] != 1) {
					if (played[13][1] != 1 && played[13][5] != 1) {
						for (int i = 0; i < 4; ++i) {
							if (played[state.getLevel()][i + 1] == 1 || played[state.getLevel()][i + 5] == 1) {
								return 1;
							}
						}

						return 0;
					}

					return 1;
				}

				return 1;
			}

			if (played[13][2] == 1 || played[13][6] == 1)
				return 1;

			if (played[13][1] == 1 || played[13][5] == 1)
				return 1;

			if ((played[state.getLevel()][state.getLimit() + 1] == 1
					|| played[state.getLevel()][state.getLimit() + 5] == 1) && copy != state.getLimit()) {
				return 1;
			}
		}

		return 0;
	}

	// 1 if a run of the given length with both copies played exists above rank
	public int checkSequence(int rank, int suit, int length) {
		// covered counts consecutive qualifying ranks above rank, level skipped, and resets on a
		// gap; the trump suit always gives 1. Example: rank 2, length 2, level 5, both copies of 3
		// and 4 held: covered reaches 2 at rank 4.
		int covered = 0;

		if (suit != state.getLimit()) {
			for (int i = rank + 1; i < 13; ++i) {
				if (i != state.getLevel()) {
					if (played[i][suit + 1] != 0 && played[i][suit + 5] != 0) {
						if (++covered == length) {
							return 1;
						}
					}
					else {
						covered = 0;
					}
				}
			}

			return 0;
		}

		return 1;
	}
}
