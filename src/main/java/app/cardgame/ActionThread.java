package app.cardgame;

class ActionThread extends Thread
{
    CardGameCanvas canvas;
    int firstSeat;

    ActionThread(CardGameCanvas canvas, int firstSeat)
    {
        this.canvas = canvas;
        this.firstSeat = firstSeat;
    }

    public synchronized void run()
    {
        // Plays the round on this thread, from the seat fixed at construction.
        this.canvas.playRound(this.firstSeat);
    }
}
