/*
 * Wraps one MIDP Canvas so callers can repaint a region at once or queue regions between
 * beginBatch and endBatch, which then repaints each queued rectangle in turn. The batch flag, the
 * table of up to 100 rectangles and their bounding box are static, so every helper shares one
 * batch.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class CanvasHelper {
	
	public CanvasHelper(Canvas canvas) {
		this.canvas = canvas;
	}
	
	public Canvas getCanvas() {
		return canvas;
	}
	
	// Repaints at once, or records the region while a batch is open and its table has room
	public synchronized void repaintRegion(int x, int y, int width, int height) {
		// Once 100 regions are queued the table is full, so later regions in the same batch are
		// painted straight away instead of being dropped.
		if (!batching || dirtyCount == MAX_DIRTY)
			synchronized (canvas) {
				
				canvas.repaint(x, y, width, height);
			}
		else {
			// The bounding box only grows: a region at x 10 with width 20 raises dirtyRight to 30
			// when it was lower.
			if (x < dirtyX)
				dirtyX = x;
			if (y < dirtyY)
				dirtyY = y;
			if (x + width > dirtyRight)
				dirtyRight = x + width;
			if (y + height > dirtyBottom)
				dirtyBottom = y + height;
			dirtyRects[dirtyCount][0] = x;
			dirtyRects[dirtyCount][1] = y;
			dirtyRects[dirtyCount][2] = width;
			dirtyRects[dirtyCount][3] = height;
			dirtyCount++;
		}
	}
	
	public void repaintCanvas() {
		canvas.repaint();
	}
	
	public synchronized void beginBatch() {
		batching = true;
		dirtyCount = 0;
		// The table is built on the first batch and reused; a second beginBatch before endBatch
		// discards the queued regions without painting them.
		if (dirtyRects == null)
			dirtyRects = new int[MAX_DIRTY][4];
	}
	
	public synchronized void endBatch() {
		if (!batching)
			return;
		synchronized (canvas) {
			
			// Each queued rectangle gets its own repaint, in the order it was recorded; the
			// bounding box only gets reset afterwards.
			for (int i = 0; i < dirtyCount; i++)
				canvas.repaint(dirtyRects[i][0], dirtyRects[i][1], dirtyRects[i][2], dirtyRects[i][3]);
			
		}
		batching = false;
		dirtyX = DIRTY_RESET;
		dirtyY = DIRTY_RESET;
		dirtyRight = 0;
		dirtyBottom = 0;
		dirtyCount = 0;
	}
	
	public void repaintAndService() {
		canvas.repaint();
		canvas.serviceRepaints();
	}
	
	public boolean isCanvasShown() {
		return canvas.isShown();
	}
	
	public int mapKeyToAction(int keyCode) {
		return canvas.getGameAction(keyCode);
	}
	
	public Canvas canvas;
	public static volatile boolean batching = false;
	public static int dirtyX = CanvasHelper.DIRTY_RESET;
	public static int dirtyY = CanvasHelper.DIRTY_RESET;
	public static int dirtyRight = 0;
	public static int dirtyBottom = 0;
	public static int[][] dirtyRects;
	public static int dirtyCount;
	private final static int MAX_DIRTY = 100;
	private final static int DIRTY_RESET = 2000;
	
	
}
