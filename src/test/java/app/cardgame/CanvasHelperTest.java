package app.cardgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CanvasHelper;

/** The repaint batch of unnamed.CanvasHelper, on the game's canvas. */
public class CanvasHelperTest {
	@Test
	public void aBatchTakesMoreRegionsThanItsTableHolds() throws Exception {
		CanvasHelper helper = new CanvasHelper(Phone.start().canvas());
		helper.beginBatch();
		// The table holds 100; the 101st region is repainted at once.
		for (int i = 0; i < 101; i++) {
			helper.repaintRegion(i, 10, 5, 5);
		}
		assertEquals(100, CanvasHelper.dirtyCount);
		helper.endBatch();
		assertEquals(0, CanvasHelper.dirtyCount);
	}
}
