package app.cardgame;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The end of a hand: the bottom cards, the ranks, the dealer, and the next hand. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HandEndTest {
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = Phone.start();
	}

	@Test
	public void a_fireDealsTheNextHandWithTheRanksAndTheDealerKept() throws Exception {
		phone.newGame();
		// What the end of the hand leaves: new ranks, trump rank and dealer, state 14.
		CardGameCanvas.oddSeatsRank = 2;
		CardGameCanvas.evenSeatsRank = 1;
		CardGameCanvas.wildRank = 2;
		CardGameCanvas.dealerSeat = 3;
		CardGameCanvas.score = 60;
		CardGameCanvas.uiState = 14;
		phone.press(Phone.SELECT);
		phone.waitForDealEnd();
		assertEquals(2, CardGameCanvas.oddSeatsRank);
		assertEquals(1, CardGameCanvas.evenSeatsRank);
		assertEquals(2, CardGameCanvas.wildRank);
		assertEquals(3, CardGameCanvas.dealerSeat);
		assertEquals(0, CardGameCanvas.score);
		for (int seat = 1; seat <= 4; seat++) {
			assertEquals(25, Phone.hand(seat).length);
		}
	}

	/**
	 * Plays out the last trick of a hand that seat winner takes, dealer 1 (seats 2 and 4
	 * attack), with a 5, a 10 and a K among the bottom cards.
	 */
	static void lastTrick(int leadType, int cardsLed, int winner, int score) throws Exception {
		CardGameCanvas canvas = phone.canvas();
		canvas.resetRound(6);
		canvas.resetPlayers();
		canvas.setupPlayers();
		CardGameCanvas.dealerSeat = 1;
		CardGameCanvas.oddSeatsRank = 0;
		CardGameCanvas.evenSeatsRank = 0;
		CardGameCanvas.score = score;
		CardGameCanvas.trickPoints = 0;
		CardGameCanvas.leadType = leadType;
		CardGameCanvas.leadCardCount = cardsLed;
		CardGameCanvas.bestSeat = winner;
		CardGameCanvas.playsInTrick = 4;
		int[] bottom = {3 * 4, 8 * 4 + 1, 11 * 4 + 2, 1, 2 * 4, 4 * 4 + 3, 5 * 4, 6 * 4 + 1};
		System.arraycopy(bottom, 0, CardGameCanvas.buriedCards, 0, 8);
		canvas.playRound(0);
		assertEquals(14, CardGameCanvas.uiState);
	}

	@Test
	public void b_aPairLeadDoublesTheBottomTwiceAndEightyOrMoreMovesTheAttackersUp() throws Exception {
		lastTrick(2, 2, 2, 20);
		assertEquals(20 + 25 * 4, CardGameCanvas.score);
		// (120 - 80) / 40 ranks for the attackers; the dealer moves one seat.
		assertEquals(1, CardGameCanvas.evenSeatsRank);
		assertEquals(0, CardGameCanvas.oddSeatsRank);
		assertEquals(1, CardGameCanvas.wildRank);
		assertEquals(2, CardGameCanvas.dealerSeat);
	}

	@Test
	public void c_aRunOfTwoPairsDoublesItThreeTimes() throws Exception {
		lastTrick(3, 4, 4, 0);
		assertEquals(25 * 8, CardGameCanvas.score);
		assertEquals(3, CardGameCanvas.evenSeatsRank);
		assertEquals(2, CardGameCanvas.dealerSeat);
	}

	@Test
	public void d_underEightyTheDealersSideMovesUpAndTheDealerTwoSeats() throws Exception {
		// The dealer's partner takes the last trick: the bottom is not the attackers'.
		lastTrick(2, 2, 3, 30);
		assertEquals(30, CardGameCanvas.score);
		// (80 - 30) / 40 + 1 ranks for seats 1 and 3.
		assertEquals(2, CardGameCanvas.oddSeatsRank);
		assertEquals(0, CardGameCanvas.evenSeatsRank);
		assertEquals(2, CardGameCanvas.wildRank);
		assertEquals(3, CardGameCanvas.dealerSeat);
	}
}
