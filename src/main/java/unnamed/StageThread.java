/*
 * Runs a single playTrick call for the game on its own thread, starting from the given seat.
 */
package unnamed;

public class StageThread extends Thread
{
    public TractorGame game;
    public int startSeat;
    
    public StageThread(TractorGame tractorGame, int seat)
    {
        game = tractorGame;
        startSeat = seat;
    }
    
    public synchronized void run()
    {
        game.playTrick(startSeat);
    }
}
