package app.cardgame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import MainPackage.GameMIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's headless phone, as the tests' player: start, keys, and a
 * look at the canvas's fields. Each test class runs in a JVM of its own (see the pom), since the
 * table state is static.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final int KEY_1 = 49, KEY_7 = 55, KEY_9 = 57;

	final GameMIDlet midlet;

	private Phone(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	/** Starts the MIDlet as the phone does. */
	static Phone launch() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--quiet", "MainPackage.GameMIDlet"});
		return new Phone((GameMIDlet) MIDletBridge.getCurrentMIDlet());
	}

	/** Starts the MIDlet and waits for the main menu after the splashes. */
	static Phone start() throws Exception {
		Phone phone = launch();
		phone.waitForMenu();
		return phone;
	}

	void waitForMenu() throws InterruptedException {
		waitFor("the main menu", new Condition() {
			public boolean holds() {
				return CardGameCanvas.screenState == 1;
			}
		}, 10000);
		settle();
	}

	interface Condition {
		boolean holds();
	}

	void waitFor(String what, Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	MIDletAccess access() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	CardGameCanvas canvas() {
		return midlet.gameCanvas;
	}

	/** One key press and release, handled on the emulator's event thread. */
	void press(int keyCode) throws InterruptedException {
		DisplayAccess display = access().getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		settle();
	}

	/** Waits until the events queued so far, and the repaints they asked for, are done. */
	void settle() throws InterruptedException {
		flush();
		access().getDisplayAccess().serviceRepaints();
		flush();
	}

	private void flush() throws InterruptedException {
		final boolean[] done = {false};
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 5000;
			while (!done[0] && System.currentTimeMillis() < end) {
				done.wait(100);
			}
		}
	}

	/** The text of the alert on the screen, if there is one, which the player then closes. */
	String closeAlert() throws InterruptedException {
		settle();
		if (!(current() instanceof Alert)) {
			return null;
		}
		String text = ((Alert) current()).getString();
		Display.getDisplay(midlet).setCurrent(canvas());
		settle();
		return text;
	}

	/** From the main menu, 新游戏; returns when the deal has ended (state 6 or 7). */
	void newGame() throws InterruptedException {
		press(SELECT);
		waitForDealEnd();
	}

	void waitForDealEnd() throws InterruptedException {
		waitFor("the end of the deal", new Condition() {
			public boolean holds() {
				return CardGameCanvas.uiState == 6 || CardGameCanvas.uiState == 7;
			}
		}, 30000);
		settle();
	}

	/** The cards in a seat's hand (seat 1..4), in hand order. */
	static int[] hand(int seat) {
		CardGameCanvas player = CardGameCanvas.players[seat - 1];
		int[] cards = new int[player.handSize];
		System.arraycopy(player.handCards, 0, cards, 0, cards.length);
		return cards;
	}

	static boolean contains(int[] cards, int card) {
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] == card) {
				return true;
			}
		}
		return false;
	}

	/** How many cards a seat's card map holds. */
	static int mapped(int seat) {
		int count = 0;
		for (int rank = 0; rank < 14; rank++) {
			count += CardGameCanvas.players[seat - 1].handMap[rank][0];
		}
		return count;
	}

	/** A field of the canvas that the code keeps private. */
	static Object read(String name) throws Exception {
		Field field = CardGameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
