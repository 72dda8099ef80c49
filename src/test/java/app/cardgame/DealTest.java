/*
 * Deals one game that four ordered tests share. They check that the 108 cards split into four
 * hands of 25 plus 8 at deckOrder[100..107], test canCall and considerCall on hand maps set by
 * hand, make the player's call by keys at the end of the deal, and make an image load fail with an
 * alert. Test b saves and restores the static call state it overwrites, so that test c still sees
 * the dealt game.
 */
package app.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 新游戏: the deal, the calls made while it runs, and the call at its end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DealTest {
	static Phone phone;

	@BeforeClass
	public static void dealAGame() throws Exception {
		phone = Phone.start();
		phone.newGame();
	}

	@Test
	public void a_eachSeatGetsTwentyFiveCardsAndEightAreLeft() throws Exception {
		// Each card code 0..107 must be marked exactly once: a duplicate fails inside the loop, a
		// gap in the last check.
		boolean[] seen = new boolean[108];
		for (int seat = 1; seat <= 4; seat++) {
			int[] hand = Phone.hand(seat);
			assertEquals(25, hand.length);
			assertEquals(25, Phone.mapped(seat));
			for (int i = 0; i < hand.length; i++) {
				assertFalse("card " + hand[i] + " twice", seen[hand[i]]);
				seen[hand[i]] = true;
			}
		}
		for (int i = 100; i < 108; i++) {
			assertFalse(seen[CardGameCanvas.deckOrder[i]]);
			seen[CardGameCanvas.deckOrder[i]] = true;
		}
		for (int card = 0; card < 108; card++) {
			assertTrue("card " + card + " missing", seen[card]);
		}
		// 7 while the player may still call, else the bury banner's 6.
		assertEquals(CardGameCanvas.players[3].canCallAny() == 1 ? 7 : 6, CardGameCanvas.uiState);
	}

	@Test
	public void b_aCallNeedsOneLevelCardThenAPairThenAPairOfJokersAndNeverGoesOverItsOwn() throws Exception {
		int callLevel = CardGameCanvas.callLevel, lastCaller = CardGameCanvas.lastCaller;
		int trumpSuit = CardGameCanvas.trumpSuit, dealerSeat = CardGameCanvas.dealerSeat;
		// Fresh seats, so their handMaps can be edited without touching the dealt hands; seats[1]
		// is seat 2.
		CardGameCanvas[] seats = CardGameCanvas.createPlayers(4);
		CardGameCanvas seat2 = seats[1], seat3 = seats[2];
		int level = CardGameCanvas.wildRank;
		// One level card of suit 3 in column suit + 1: with no call yet it may call suit 3, but
		// not suit 2, of which it holds no level card.
		seat2.handMap[level][3 + 1] = 1;
		CardGameCanvas.callLevel = 0;
		CardGameCanvas.lastCaller = 0;
		assertEquals(1, seat2.canCall(3));
		assertEquals(0, seat2.canCall(2));
		// Once seat 1 has called at level 1, a single no longer suffices; the second copy in
		// column suit + 5 makes a pair and the call is allowed again.
		CardGameCanvas.callLevel = 1;
		CardGameCanvas.lastCaller = 1;
		assertEquals(0, seat2.canCall(3));
		seat2.handMap[level][3 + 5] = 1;
		assertEquals(1, seat2.canCall(3));
		// Over a pair, suit 4 needs both jokers: the small joker's column 1 alone gives 0, with
		// the big joker's column 5 it gives 1.
		CardGameCanvas.callLevel = 2;
		assertEquals(0, seat2.canCall(3));
		seat2.handMap[13][1] = 1;
		assertEquals(0, seat2.canCall(4));
		seat2.handMap[13][5] = 1;
		assertEquals(1, seat2.canCall(4));
		// Seat 2 is now the last caller itself, so it may not raise its own call.
		CardGameCanvas.lastCaller = 2;
		assertEquals(0, seat2.canCall(4));

		// Computer seats call while dealt; on the first hand (dealer 5) any call they may make.
		seat2.handMap[level][3 + 5] = 0;
		seat2.handMap[13][1] = 0;
		seat2.handMap[13][5] = 0;
		seat3.handMap[level][1 + 1] = 1;
		seat3.handMap[level][1 + 5] = 1;
		seat3.handMap[level][0] = 2;
		CardGameCanvas.callLevel = 0;
		CardGameCanvas.lastCaller = 0;
		CardGameCanvas.dealerSeat = 5;
		// The single calls suit 3 at level 1, seat 3's pair raises to level 2 in suit 1, and seat
		// 2 then cannot go over it, so lastCaller stays 3.
		seat2.considerCall();
		assertEquals(1, CardGameCanvas.callLevel);
		assertEquals(2, CardGameCanvas.lastCaller);
		assertEquals(3, CardGameCanvas.trumpSuit);
		seat3.considerCall();
		assertEquals(2, CardGameCanvas.callLevel);
		assertEquals(3, CardGameCanvas.lastCaller);
		assertEquals(1, CardGameCanvas.trumpSuit);
		seat2.considerCall();
		assertEquals(3, CardGameCanvas.lastCaller);

		// Puts back the dealt game's call state for the next test.
		CardGameCanvas.callLevel = callLevel;
		CardGameCanvas.lastCaller = lastCaller;
		CardGameCanvas.trumpSuit = trumpSuit;
		CardGameCanvas.dealerSeat = dealerSeat;
	}

	@Test
	public void c_atTheEndOfTheDealFireCallsAndStartsTheRound() throws Exception {
		// Redeals up to ten times until the player holds a level card of some suit.
		int suit = levelSuitOfThePlayer();
		for (int deal = 0; suit < 0 && deal < 10; deal++) {
			phone.canvas().startNewGame();
			phone.waitForDealEnd();
			suit = levelSuitOfThePlayer();
		}
		// No seat has called yet, and the player may: the state the deal leaves then.
		CardGameCanvas.callLevel = 0;
		CardGameCanvas.lastCaller = 0;
		CardGameCanvas.uiState = 7;
		// RIGHT steps the private callCursor until it points at that suit.
		while (((Integer) Phone.read("callCursor")).intValue() != suit) {
			phone.press(Phone.RIGHT);
		}
		// No alert means the call was taken: seat 4 becomes the caller.
		phone.press(Phone.SELECT);
		assertNull(phone.closeAlert());
		assertEquals(suit, CardGameCanvas.trumpSuit);
		assertEquals(4, CardGameCanvas.lastCaller);
		// The caller declares: the bottom cards join the player's hand for the bury.
		assertEquals(4, CardGameCanvas.dealerSeat);
		assertEquals(8, CardGameCanvas.roundStage);
		assertEquals(2, CardGameCanvas.uiState);
		assertEquals(33, CardGameCanvas.players[3].handSize);
	}

	@Test(timeout = 20000)
	public void d_aCallButtonThatFailsToLoadIsLeftForTheNextDraw() throws Exception {
		// A missing file gives null and an alert whose text starts with "Error No:" and
		// ERR_LOAD_IMAGE.
		assertNull(phone.canvas().drawImageFile("/images/nothing.png", 0, 0));
		assertTrue(phone.closeAlert().startsWith("Error No:" + CardGameCanvas.ERR_LOAD_IMAGE));
	}

	/** A suit of which the player holds a card of the level rank, or -1. */
	static int levelSuitOfThePlayer() {
		int[][] handMap = CardGameCanvas.players[3].handMap;
		for (int suit = 0; suit < 4; suit++) {
			// Columns suit + 1 and suit + 5 hold the two copies of a card, so either copy counts.
			if (handMap[CardGameCanvas.wildRank][suit + 1] + handMap[CardGameCanvas.wildRank][suit + 5] > 0) {
				return suit;
			}
		}
		return -1;
	}
}
