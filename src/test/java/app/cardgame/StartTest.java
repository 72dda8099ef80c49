package app.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletShowsTheSplashesThenTheMainMenuEvenWhenAKeyIsPressed() throws Exception {
		long started = System.currentTimeMillis();
		Phone phone = Phone.launch();
		// A key while the splashes are up waits for them.
		phone.access().getDisplayAccess().keyPressed(Phone.DOWN);
		phone.waitForMenu();
		// Two splash screens of a second each come before the menu.
		assertEquals(1, CardGameCanvas.screenState);
		assertTrue(System.currentTimeMillis() - started >= 2000);
		assertSame(phone.canvas(), phone.current());
		assertSame(phone.canvas(), CardGameCanvas.activeCanvas);
	}
}
