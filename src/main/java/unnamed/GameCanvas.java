/*
 * Adapts a MIDP Canvas to a GameListener: paint, key, hide and command events are forwarded
 * unchanged, and one BACK command labelled with the constructor's title is registered. setListener
 * must be called before any event arrives, since each handler calls the listener without a null
 * check.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements CommandListener, GameHost{
    private GameListener listener = null;
    private DrawTarget screen; 

    public GameCanvas(String title) {
        addCommand(new Command(title, Command.BACK, 1));
        setCommandListener(this);
    }
    
    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void hideNotify() {
        listener.onHideNotify();
    }

    public void keyPressed(int keyCode) {
        listener.onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        listener.onKeyReleased(keyCode);
    }

    /**
     * Keeps one DrawTarget and rebinds it to each paint call's Graphics, which MIDP makes valid
     * only during that call.
     */
    public void paint(Graphics graphics) {
        if (screen == null) {
            screen = new DrawTarget(graphics);
        } else {
            screen.setGraphics(graphics);
        }
        listener.onPaint(screen);
    }

    /**
     * Every command reaches onCommand without saying which command or screen fired it.
     */
    public void commandAction(Command command, Displayable displayable) {
        listener.onCommand();
    }
}
