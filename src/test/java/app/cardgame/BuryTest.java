/*
 * Drives one shared Phone through two hands to check the bury: the player as declarer marking and
 * burying cards by keys, and a computer declarer burying on its own. The tests run in name order,
 * and the second deals again on the Phone the first leaves. screen() copies the canvas's back
 * buffer so that two frames can be compared pixel by pixel.
 */
package app.cardgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The declarer takes the 8 bottom cards and buries 8. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuryTest {
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = Phone.start();
	}

	/**
	 * Copies CardGameCanvas.bufferImage into one int per pixel, row by row with the image width as
	 * scan length, so two calls compare with Arrays.equals.
	 */
	static int[] screen() {
		Image buffer = CardGameCanvas.bufferImage;
		int[] pixels = new int[buffer.getWidth() * buffer.getHeight()];
		buffer.getRGB(pixels, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
		return pixels;
	}

	@Test
	public void a_thePlayerAsDeclarerBuriesExactlyEight() throws Exception {
		phone.newGame();
		// The dealer of an earlier hand takes the bottom cards, whoever calls.
		CardGameCanvas.dealerSeat = 4;
		// SELECT ends the deal; with seat 4 (players[3], the player) as dealer, its hand grows
		// from 25 to 33, the 8 bottom cards added, in state 2.
		phone.press(Phone.SELECT);
		assertEquals(2, CardGameCanvas.uiState);
		int[] hand = Phone.hand(4);
		assertEquals(33, hand.length);

		// 7 shows every hand, 9 puts back the screen as it was.
		int[] table = screen();
		phone.press(Phone.KEY_7);
		assertTrue(CardGameCanvas.frozen);
		assertFalse(java.util.Arrays.equals(table, screen()));
		phone.press(Phone.KEY_9);
		assertFalse(CardGameCanvas.frozen);
		assertArrayEquals(table, screen());

		// Seven UP and RIGHT pairs mark seven cards, one short of eight, so SELECT is refused with
		// the illogic message and the hand stays at 33.
		for (int i = 0; i < 7; i++) {
			phone.press(Phone.UP);
			phone.press(Phone.RIGHT);
		}
		phone.press(Phone.SELECT);
		assertEquals(phone.canvas().getString(CardGameCanvas.MSG_INDEX_ILLOGIC), phone.closeAlert());
		assertEquals(33, CardGameCanvas.players[3].handSize);

		// One more UP marks the eighth card; the loop below shows that buriedCards takes the first
		// eight cards in hand order.
		phone.press(Phone.UP);
		phone.press(Phone.SELECT);
		assertNull(phone.closeAlert());
		int[] kept = Phone.hand(4);
		assertEquals(25, kept.length);
		assertEquals(25, Phone.mapped(4));
		for (int i = 0; i < 8; i++) {
			assertEquals(hand[i], CardGameCanvas.buriedCards[i]);
			assertFalse(Phone.contains(kept, hand[i]));
		}
		// The declarer leads the first trick: the player's turn, with the hand redrawn.
		phone.waitFor("the player's lead", new Phone.Condition() {
			public boolean holds() {
				return CardGameCanvas.uiState == 1;
			}
		}, 5000);
		// 9 is the stage after the bury; DealTest sees 8 before it.
		assertEquals(9, CardGameCanvas.roundStage);
	}

	@Test
	public void b_aComputerDeclarerBuriesEightItself() throws Exception {
		phone.canvas().startNewGame();
		phone.waitForDealEnd();
		// Seat 1 is made the dealer before SELECT, so the computer seat takes the bottom cards.
		CardGameCanvas.dealerSeat = 1;
		int[] dealt = Phone.hand(1);
		// taken is the pool any buried card must come from: seat 1's 25 dealt cards plus the 8
		// bottom ones at deckOrder[100..107].
		int[] taken = new int[33];
		System.arraycopy(dealt, 0, taken, 0, 25);
		System.arraycopy(CardGameCanvas.deckOrder, 100, taken, 25, 8);
		phone.press(Phone.SELECT);
		// It buries at once and leads the first trick.
		phone.waitFor("the first lead", new Phone.Condition() {
			public boolean holds() {
				return CardGameCanvas.playsInTrick >= 1;
			}
		}, 5000);
		int[] kept = Phone.hand(1);
		// Seat 1 may already have led, so its played cards count too: 33 taken minus 8 buried
		// leaves 25.
		assertEquals(25, kept.length + CardGameCanvas.players[0].playedCount);
		assertEquals(kept.length, Phone.mapped(1));
		for (int i = 0; i < 8; i++) {
			int card = CardGameCanvas.buriedCards[i];
			assertTrue(Phone.contains(taken, card));
			assertFalse(Phone.contains(kept, card));
			// No card is buried twice.
			for (int j = 0; j < i; j++) {
				assertTrue(card != CardGameCanvas.buriedCards[j]);
			}
		}
	}
}
