package app.cardgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Tricks: who may play what, who takes the trick, and the player's keys on their turn. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrickTest {
	static final int HEARTS = 2, SPADES = 3;
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = Phone.start();
	}

	/** A card's code: rank 0..12 (2..A) or 13 (jokers: suit 0 small, 1 big), suit 0..3. */
	static int card(int rank, int suit) {
		return rank * 4 + suit;
	}

	/** The group a card follows in: trump for jokers and level cards, else its suit. */
	static int colour(int card) {
		CardGameCanvas seat = CardGameCanvas.players[0];
		int rank = seat.rankOf(card);
		return rank == 13 || rank == CardGameCanvas.wildRank ? CardGameCanvas.trumpSuit : seat.suitOf(card);
	}

	static void give(int seat, int[] cards) {
		for (int i = 0; i < cards.length; i++) {
			CardGameCanvas.players[seat - 1].addHandCard(cards[i]);
		}
		CardGameCanvas.players[seat - 1].rebuildHandList();
	}

	static int play(int seat, int card) {
		return CardGameCanvas.players[seat - 1].evaluatePlay(new int[] {card})[0];
	}

	@Test
	public void a_followSuitWhileYouCanTheHigherCardOrATrumpWinsAndPointsGoToTheAttackers() throws Exception {
		CardGameCanvas canvas = phone.canvas();
		canvas.resetRound(6);
		canvas.resetPlayers();
		canvas.setupPlayers();
		CardGameCanvas.trumpSuit = SPADES;
		CardGameCanvas.dealerSeat = 1;
		CardGameCanvas.playsInTrick = 0;
		CardGameCanvas.trickPoints = 0;
		CardGameCanvas.score = 0;
		give(1, new int[] {card(8, HEARTS), card(4, 0)});
		give(2, new int[] {card(11, HEARTS), card(2, 1)});
		give(3, new int[] {card(3, HEARTS), card(4, 1)});
		give(4, new int[] {card(1, SPADES), card(5, 1)});

		assertEquals(1, play(1, card(8, HEARTS)));
		CardGameCanvas.playsInTrick++;
		assertEquals(1, play(2, card(11, HEARTS)));
		CardGameCanvas.playsInTrick++;
		assertEquals(2, CardGameCanvas.bestSeat);
		// Seat 3 still holds a heart: a club is refused and stays in the hand.
		assertEquals(0, play(3, card(4, 1)));
		assertEquals(2, CardGameCanvas.players[2].handSize);
		assertEquals(1, play(3, card(3, HEARTS)));
		CardGameCanvas.playsInTrick++;
		assertEquals(2, CardGameCanvas.bestSeat);
		// Seat 4 has no heart: its spade, a trump, takes the trick.
		assertEquals(1, play(4, card(1, SPADES)));
		CardGameCanvas.playsInTrick++;
		assertEquals(4, CardGameCanvas.bestSeat);
		// The 10, the K and the 5.
		assertEquals(25, CardGameCanvas.trickPoints);

		// Seat 4 is not on the dealer's side: the points are the attackers'. It leads next.
		canvas.playRound(0);
		assertEquals(25, CardGameCanvas.score);
		assertEquals(0, CardGameCanvas.playsInTrick);
		assertEquals(1, CardGameCanvas.uiState);
	}

	/** A new table, no cards dealt, with this trump suit and level rank. */
	static void table(int trump, int level) {
		CardGameCanvas canvas = phone.canvas();
		canvas.resetRound(6);
		canvas.resetPlayers();
		canvas.setupPlayers();
		CardGameCanvas.trumpSuit = trump;
		CardGameCanvas.wildRank = level;
		CardGameCanvas.dealerSeat = 1;
		CardGameCanvas.playsInTrick = 0;
	}

	static int play(int seat, int[] cards) {
		return CardGameCanvas.players[seat - 1].evaluatePlay(cards)[0];
	}

	static int[] pair(int rank, int suit) {
		return new int[] {card(rank, suit), card(rank, suit) + 54};
	}

	static int[] join(int[] a, int[] b) {
		int[] cards = new int[a.length + b.length];
		System.arraycopy(a, 0, cards, 0, a.length);
		System.arraycopy(b, 0, cards, a.length, b.length);
		return cards;
	}

	@Test
	public void a_runsOfPairsAreLedFollowedAndTakenByTheirRules() throws Exception {
		table(SPADES, 0);
		int[] lead = join(pair(1, SPADES), pair(2, SPADES));
		give(1, lead);
		assertEquals(1, play(1, lead));
		assertEquals(3, CardGameCanvas.leadType);
		// A higher trump run follows and takes the trick.
		CardGameCanvas.playsInTrick = 1;
		int[] run = join(pair(7, SPADES), pair(8, SPADES));
		give(2, run);
		assertEquals(1, play(2, run));
		assertEquals(2, CardGameCanvas.bestSeat);
		// Short of pairs, every trump must go with the one pair.
		CardGameCanvas.playsInTrick = 2;
		give(3, join(pair(9, SPADES), new int[] {card(10, SPADES), card(1, 1), card(2, 1)}));
		assertEquals(0, play(3, join(pair(9, SPADES), new int[] {card(1, 1), card(2, 1)})));
		assertEquals(1, play(3, join(pair(9, SPADES), new int[] {card(10, SPADES), card(1, 1)})));

		// With the K (rank 11) as level, a Q pair and an A pair of clubs are a run.
		table(SPADES, 11);
		lead = join(pair(10, 1), pair(12, 1));
		give(1, lead);
		assertEquals(1, play(1, lead));
		assertEquals(3, CardGameCanvas.leadType);
		// Without clubs, two trump pairs take it.
		CardGameCanvas.playsInTrick = 1;
		run = join(pair(3, SPADES), pair(4, SPADES));
		give(2, join(run, new int[] {card(5, HEARTS)}));
		assertEquals(1, play(2, run));
		assertEquals(2, CardGameCanvas.bestSeat);
		// Lower trump pairs do not take it from them.
		CardGameCanvas.playsInTrick = 2;
		run = join(pair(1, SPADES), pair(2, SPADES));
		give(3, join(run, new int[] {card(5, HEARTS)}));
		assertEquals(1, play(3, run));
		assertEquals(2, CardGameCanvas.bestSeat);

		// A trump A pair and a level pair are a run of two, not three: both pairs and two
		// trumps follow a run of three trump pairs.
		table(SPADES, 0);
		lead = join(join(pair(3, SPADES), pair(4, SPADES)), pair(5, SPADES));
		give(1, lead);
		assertEquals(1, play(1, lead));
		CardGameCanvas.playsInTrick = 1;
		run = join(join(pair(0, HEARTS), pair(12, SPADES)), new int[] {card(7, SPADES), card(9, SPADES)});
		give(2, join(run, new int[] {card(5, HEARTS)}));
		assertEquals(1, play(2, run));

		// No trump: the joker pairs are a run, and the level pairs follow it.
		table(4, 0);
		lead = join(pair(13, 0), pair(13, 1));
		give(1, lead);
		assertEquals(1, play(1, lead));
		CardGameCanvas.playsInTrick = 1;
		run = join(pair(0, 1), pair(0, HEARTS));
		give(2, join(run, new int[] {card(5, 0) + 54, card(0, 0) + 54}));
		assertEquals(1, play(2, run));
	}

	/** Seat 1 (partner 3) answers the trick set up by the caller; what is left in its hand. */
	static int[] follow(int[] hand) {
		give(1, hand);
		CardGameCanvas.players[0].chooseMove(false);
		return Phone.hand(1);
	}

	static void trick(int type, int group, int best, int rank, int moves) {
		java.util.Arrays.fill(CardGameCanvas.leadParts, 0);
		CardGameCanvas.leadType = type;
		CardGameCanvas.leadColor = group;
		CardGameCanvas.bestSuit = group;
		CardGameCanvas.bestSeat = best;
		CardGameCanvas.bestRank = rank;
		CardGameCanvas.playsInTrick = moves;
	}

	@Test
	public void a_theComputerFollowsByItsRules() throws Exception {
		// The partner holds a heart single: without hearts, a 10 goes to it last in the trick.
		table(SPADES, 0);
		trick(1, HEARTS, 3, 5, 3);
		assertArrayEquals(new int[] {card(1, 1)}, follow(new int[] {card(1, 1), card(8, 1)}));
		// Earlier in the trick a single goes, not half of a pair.
		table(SPADES, 0);
		trick(1, HEARTS, 3, 4, 2);
		assertArrayEquals(pair(1, 1), follow(join(pair(1, 1), new int[] {card(2, 1)})));
		// Against an opponent's heart pair, one heart and a low card go, not the 10.
		table(SPADES, 0);
		trick(2, HEARTS, 2, 6, 1);
		assertArrayEquals(new int[] {card(8, 0)}, follow(new int[] {card(8, 0), card(1, 1), card(5, HEARTS)}));
		// The partner leads two trump pairs: two trump pairs follow.
		table(SPADES, 0);
		trick(4, SPADES, 3, 1, 1);
		CardGameCanvas.leadParts[1] = 4;
		CardGameCanvas.leadCardCount = 4;
		assertArrayEquals(new int[] {card(7, SPADES), card(9, SPADES)},
				follow(join(join(pair(2, SPADES), pair(4, SPADES)), new int[] {card(7, SPADES), card(9, SPADES)})));
		// Against a heart run and single, without hearts: the two joker pairs are a run and win.
		table(SPADES, 0);
		trick(4, HEARTS, 2, 9, 1);
		CardGameCanvas.leadParts[0] = 1;
		CardGameCanvas.leadParts[2] = 4;
		CardGameCanvas.leadCardCount = 5;
		follow(join(join(new int[] {card(3, SPADES)}, pair(13, 0)), pair(13, 1)));
		assertEquals(1, CardGameCanvas.bestSeat);
	}

	@Test
	public void b_thePlayerIsRefusedPlaysWaitsAndLetsTheComputerChoose() throws Exception {
		phone.newGame();
		CardGameCanvas.dealerSeat = 4;
		phone.press(Phone.SELECT);
		for (int i = 0; i < 8; i++) {
			phone.press(Phone.UP);
			phone.press(Phone.RIGHT);
		}
		phone.press(Phone.SELECT);
		waitForTheTurn();

		// The first and the last card are of two groups: no lead.
		while (CardGameCanvas.players[3].handCursor != 0) {
			phone.press(Phone.LEFT);
		}
		phone.press(Phone.UP);
		phone.press(Phone.LEFT);
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		assertEquals(phone.canvas().getString(CardGameCanvas.MSG_INDEX_ILLOGIC), phone.closeAlert());
		assertEquals(25, CardGameCanvas.players[3].handSize);

		phone.press(Phone.DOWN);
		int lead = CardGameCanvas.players[3].handCards[0];
		int[][] before = {Phone.hand(1), Phone.hand(2), Phone.hand(3)};
		phone.press(Phone.SELECT);
		assertNull(phone.closeAlert());
		assertEquals(24, CardGameCanvas.players[3].handSize);
		phone.press(Phone.SELECT);
		assertEquals("正等待其他玩家出牌(WaitingOtherPlayerOutCards)", phone.closeAlert());

		phone.waitFor("the trick's last card", new Phone.Condition() {
			public boolean holds() {
				return CardGameCanvas.playsInTrick == 4;
			}
		}, 10000);
		for (int seat = 1; seat <= 3; seat++) {
			int[] after = Phone.hand(seat);
			assertEquals(before[seat - 1].length - 1, after.length);
			int played = -1;
			boolean couldFollow = false;
			for (int i = 0; i < before[seat - 1].length; i++) {
				int card = before[seat - 1][i];
				couldFollow |= colour(card) == colour(lead);
				if (!Phone.contains(after, card)) {
					played = card;
				}
			}
			if (couldFollow) {
				assertEquals("seat " + seat + " follows", colour(lead), colour(played));
			}
		}

		waitForTheTurn();
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(24, CardGameCanvas.players[3].handSize + CardGameCanvas.players[3].playedCount);
		assertEquals(6, CardGameCanvas.uiState);
		waitForTheTurn();
		int held = CardGameCanvas.players[3].handSize;
		phone.press(Phone.KEY_1);
		assertTrue(CardGameCanvas.players[3].handSize < held);
	}

	static void waitForTheTurn() throws InterruptedException {
		phone.waitFor("the player's turn", new Phone.Condition() {
			public boolean holds() {
				return CardGameCanvas.uiState == 1;
			}
		}, 30000);
	}
}
