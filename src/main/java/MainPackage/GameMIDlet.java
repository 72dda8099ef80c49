package MainPackage;

import app.cardgame.CardGameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    public CardGameCanvas gameCanvas = null;
    private static GameMIDlet instance = null;

    public void startApp()
    {
        // Read before the new canvas is shown: null on first launch, otherwise the screen that was
        // up when the MIDlet was paused.
        Displayable resumeScreen = Display.getDisplay(this).getCurrent();
        // Only the first start builds the canvas: a new one would take over activeCanvas and the
        // screen buffer of the game that is being resumed.
        boolean firstStart = this.gameCanvas == null;
        if (firstStart)
        {
            this.gameCanvas = new CardGameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        CardGameCanvas.setDisplay(Display.getDisplay(this));
        GameMIDlet.instance = this;
        if (resumeScreen != null)
        {
            Display.getDisplay(this).setCurrent(resumeScreen);
            // Unpause only when the restored screen is the active game canvas; any other screen
            // leaves the game without an unpause call.
            if (this.gameCanvas != null && resumeScreen == CardGameCanvas.activeCanvas)
            {
                this.gameCanvas.unpause();
            }
        }
        if (firstStart)
        {
            this.gameCanvas.startThread();
        }
    }

    public void pauseApp()
    {
        if (this.gameCanvas != null)
        {
            this.gameCanvas.pause();
        }
    }

    public void destroyApp(boolean arg0)
    {
        if (this.gameCanvas != null)
        {
            this.gameCanvas.pause();
        }
    }

    public void quit()
    {	// flags the game loop to stop, then tells the platform the MIDlet is gone
        CardGameCanvas.stopRequested = true;
        // Cleared before destroyApp so its pause call is skipped.
        this.gameCanvas = null;
        destroyApp(false);
        notifyDestroyed();
    }

    public void exit()
    {
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
    }
}
