package app.cardgame;

class ActionThread extends Thread
{
    CardGameCanvas canvas;
    int actionId;

    ActionThread(CardGameCanvas canvas, int actionId)
    {
        this.canvas = canvas;
        this.actionId = actionId;
    }

    public synchronized void run()
    {
        // Plays the round on this thread, using the action id fixed at construction.
        this.canvas.playRound(this.actionId);
    }
}
