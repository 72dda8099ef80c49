/*
 * Blinks a wait indicator on a CardHand panel from a background thread that the constructor
 * starts. Each pass, under the object's monitor, alternately draws the on or off image, mirroring
 * it with an arrow when Cursor.waiting is set, then waits intervalSeconds. pause stops the
 * blinking after the current wait; setPanel switches the panel, clears the pause and notifies the
 * thread.
 */
package unnamed;

// the background thread doing the waiting image animation
public class WaitImageThread implements Runnable {
    public int intervalSeconds;
    public CardHand panel;
    /**
     * Starts false, so the first pass draws the off image.
     */
    public boolean waitOn;
    public boolean paused;

    public WaitImageThread(int interval, CardHand showPanel) {
        panel = showPanel;
        paused = false;
        intervalSeconds = interval;
        (new Thread(this)).start();
    }

    public synchronized void setPanel(CardHand who) {
        panel = who;
        paused = false;
        notify();
    }

    public synchronized void pause() {
        paused = true;
        panel.drawIcon("background");
    }

    public void run() {
        while (true) {
            synchronized(this) {
                try {
                    // toggle the wait image on/off
                    if (waitOn) {
                        panel.drawIcon("/images/WaitOn.png");
                        if (Cursor.waiting) {
                            panel.drawArrow(true);
                        }
                        waitOn = false;
                    } else {
                        panel.drawIcon("/images/WaitOff.png");
                        if (Cursor.waiting) {
                            panel.drawArrow(false);
                        }
                        // A pending arrow is drawn off once and the flag cleared, so only one off
                        // pass handles it.
                        if (Cursor.pending) {
                            panel.drawArrow(false);
                            Cursor.pending = false;
                        }
                        waitOn = true;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // wait releases the monitor so setPanel and pause can run meanwhile; an
                    // interval of 0 gives wait(0), which has no timeout and returns only on
                    // notify.
                    wait(intervalSeconds * 1000);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                if (paused) {
                    // wait until notified ...
                    try {
                        wait();
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
