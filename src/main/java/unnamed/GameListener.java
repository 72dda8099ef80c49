/*
 * Callbacks that GameCanvas forwards its display and input events to.
 */
package unnamed;

public interface GameListener {
    void onPaint(DrawTarget graphics);
    void onHideNotify();
    void onKeyPressed(int keyCode);
    void onKeyReleased(int keyCode);
    void onCommand();
}
