/*
 * Walks one Phone through the main menu in name order. It checks that the selection wraps over
 * four rows, that settings switch the sound, that help has two pages, that a game starts and is
 * continued with its tone, that pause and resume keep the game screen, and that exit ends the
 * MIDlet. Each test starts where the one before left the menu, so reordering or skipping one
 * shifts the key counts of those after it. barOnRow paints the menu into an image of its own and
 * samples a single pixel for the red bar.
 */
package app.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu and its screens, one phone for the class, in the order a player goes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = Phone.start();
	}

	/**
	 * menuSelection is private, read by reflection; its rows run 1..4.
	 */
	static int selection() throws Exception {
		return ((Integer) Phone.read("menuSelection")).intValue();
	}

	/** Whether the menu, as the canvas paints it, has its red bar on row n of the frame. */
	static boolean barOnRow(int row) throws Exception {
		// An image of the screen's size, so the check reads only what drawMenu paints.
		Image screen = Image.createImage(CardGameCanvas.screenWidth, CardGameCanvas.screenHeight);
		phone.canvas().drawMenu(screen.getGraphics());
		int itemHeight = ((Integer) Phone.read("menuItemHeight")).intValue();
		int[] pixel = new int[1];
		// The frame's top is at 15 (menuY's start value), the bar 5 pixels in from its left.
		screen.getRGB(pixel, 0, 1, ((Integer) Phone.read("menuX")).intValue() + 6, 15 + row * itemHeight + itemHeight / 2, 1, 1);
		// The alpha byte is masked off, and only pure red counts as the bar.
		return (pixel[0] & 0xFFFFFF) == 0xFF0000;
	}

	@Test
	public void a_upAndDownMoveTheBarAndWrap() throws Exception {
		// From row 1, UP wraps to 4 and DOWN wraps back to 1.
		assertEquals(1, selection());
		assertTrue(barOnRow(1));
		phone.press(Phone.UP);
		assertEquals(4, selection());
		assertTrue(barOnRow(4));
		assertFalse(barOnRow(1));
		phone.press(Phone.DOWN);
		assertEquals(1, selection());
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(3, selection());
		assertTrue(barOnRow(3));
		phone.press(Phone.UP);
		phone.press(Phone.UP);
		assertEquals(1, selection());
	}

	@Test
	public void b_settingsSwitchTheSoundAndGoBack() throws Exception {
		// DOWN from row 1 to 2, settings (screenState 3); three SOFT_RIGHT toggles leave the sound
		// on after SOFT_LEFT returns to the menu with the bar still on row 2.
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		assertEquals(3, CardGameCanvas.screenState);
		assertFalse(CardGameCanvas.soundOn);
		phone.press(Phone.SOFT_RIGHT);
		assertTrue(CardGameCanvas.soundOn);
		phone.press(Phone.SOFT_RIGHT);
		assertFalse(CardGameCanvas.soundOn);
		phone.press(Phone.SOFT_RIGHT);
		phone.press(Phone.SOFT_LEFT);
		assertEquals(1, CardGameCanvas.screenState);
		assertTrue(CardGameCanvas.soundOn);
		assertTrue(barOnRow(2));
	}

	@Test
	public void c_helpHasTwoPages() throws Exception {
		// Row 3 is help (screenState 4); DOWN and UP step between pages 0 and 1, and leaving from
		// page 1 resets it to 0.
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		assertEquals(4, CardGameCanvas.screenState);
		assertEquals(0, CardGameCanvas.helpPage);
		phone.press(Phone.DOWN);
		assertEquals(1, CardGameCanvas.helpPage);
		phone.press(Phone.UP);
		assertEquals(0, CardGameCanvas.helpPage);
		phone.press(Phone.DOWN);
		phone.press(Phone.SOFT_LEFT);
		assertEquals(1, CardGameCanvas.screenState);
		assertEquals(0, CardGameCanvas.helpPage);
	}

	@Test
	public void d_aNewGamePlaysTheToneAndTheMenuContinuesIt() throws Exception {
		// Two DOWNs go from 3 through 4 to row 1, which starts a game; the tone is stopped (state
		// 0) while the game is shown.
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);
		assertEquals(2, CardGameCanvas.screenState);
		Sound sound = (Sound) Phone.read("soundPlayer");
		assertEquals(0, sound.getState());
		// Back at the menu the game stays in progress and the tone plays; SELECT continues the
		// game and stops it again.
		phone.press(Phone.SOFT_LEFT);
		assertEquals(1, CardGameCanvas.screenState);
		assertEquals(1, CardGameCanvas.gameInProgress);
		assertTrue(sound.getState() != 0);
		phone.press(Phone.SELECT);
		assertEquals(2, CardGameCanvas.screenState);
		assertSame(phone.canvas(), phone.current());
		assertEquals(0, ((Sound) Phone.read("soundPlayer")).getState());
	}

	@Test
	public void e_pauseAndResumeKeepTheGameScreen() throws Exception {
		// Pausing keeps the tone playing; resuming must bring back the same canvas as current and
		// active, still on the game screen.
		phone.access().pauseApp();
		assertTrue(((Boolean) Phone.read("paused")).booleanValue());
		assertTrue(((Sound) Phone.read("soundPlayer")).getState() != 0);
		CardGameCanvas canvas = phone.canvas();
		phone.access().startApp();
		phone.settle();
		assertSame(canvas, phone.canvas());
		assertSame(canvas, phone.current());
		assertSame(canvas, CardGameCanvas.activeCanvas);
		assertFalse(((Boolean) Phone.read("paused")).booleanValue());
		assertEquals(2, CardGameCanvas.screenState);
	}

	@Test
	public void f_exitEndsTheMidlet() throws Exception {
		// SOFT_LEFT returns to the menu, and UP wraps from row 1 to row 4, exit.
		phone.press(Phone.SOFT_LEFT);
		phone.press(Phone.UP);
		assertEquals(4, selection());
		// The MIDlet ends on this key, and its display with it: no settling after it.
		phone.access().getDisplayAccess().keyPressed(Phone.SELECT);
		// Once the MIDlet has ended, MIDletBridge no longer reports it as current.
		phone.waitFor("the MIDlet's end", new Phone.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != phone.midlet;
			}
		}, 5000);
		assertTrue(CardGameCanvas.stopRequested);
	}
}
