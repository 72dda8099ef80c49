package unnamed;

public class StageThread extends Thread
{
    public TractorGame game;
    public int stage;
    
    public StageThread(TractorGame tGame, int ls)
    {
        game = tGame;
        stage = ls;
    }
    
    /**
     * Runs playTrick on this new thread while holding the thread's own lock.
     */
    public synchronized void run()
    {
        game.playTrick(stage);
    }
}
