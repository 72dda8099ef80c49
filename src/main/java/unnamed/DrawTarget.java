package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The Graphics that GameCanvas hands to its listener on each paint, rebound to the one the
 * platform supplies for that paint.
 */
public class DrawTarget {
	private Graphics graphics;

	public DrawTarget(Graphics graphics) {
		this.graphics = graphics;
	}

	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}
}
