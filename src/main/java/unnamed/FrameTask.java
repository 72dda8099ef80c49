/*
 * Deals one card per timer tick from a TractorGame's deck, round-robin to its four seats, and
 * redraws the seats. Once all but the last 8 cards are out, it stops the timer and moves the game
 * to its next phase.
 */
package unnamed;

import java.util.TimerTask;

public class FrameTask extends TimerTask
{
    public TractorGame game;
    
    public FrameTask(TractorGame tractorGame)
    {
        game = tractorGame;
    }
    
    public void run()
    {
        // Card dealIndex goes to seat dealIndex % 4, so cards 0, 4 and 8 go to seat 0; with a
        // 108-card deck dealing stops after 100 cards, 25 per seat.
        game.seats[game.dealIndex % 4].addCard(game.deck.getCard(game.dealIndex));
        game.resetSeats();
        game.drawSeats();
        game.seats[game.dealIndex % 4].redrawCards();
        game.refreshSeats();
        game.dealIndex++;
        // dealing stops when only the last 8 cards of the deck remain
        if(game.dealIndex == game.deck.size() - 8)
        {
            game.timer.cancel();
            game.timer = null;
            // Seat 3 in mode 1 goes to phase 7; otherwise a banner is drawn as well and the phase
            // becomes 6.
            if(game.seats[3].getMode() == 1)
            {
                game.drawHeader();
                game.phase = 7;
            } else
            {
                game.drawHeader();
                game.drawBanner();
                game.phase = 6;
            }
        }
    }
}
