/*
 * Each tick gives the card at deckOrder[dealIndex] to a player, redraws hands and titles, and
 * advances the shared static dealIndex; once dealing stops, the canvas timer is cancelled and
 * uiState chosen.
 */
package app.cardgame;

import java.util.TimerTask;

// Deals one card per tick, rotating over the four players
class TickTask extends TimerTask {
    CardGameCanvas canvas;
    TickTask(CardGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // The seat is dealIndex mod 4, so index 6 goes to players[2].
        CardGameCanvas.players[CardGameCanvas.dealIndex % 4].addHandCard(CardGameCanvas.deckOrder[CardGameCanvas.dealIndex]);
        canvas.rebuildHands();
        if (CardGameCanvas.dealIndex % 4 == 3) {
            canvas.drawPlayers();
        }
        CardGameCanvas.players[CardGameCanvas.dealIndex % 4].considerCall();
        canvas.drawTitles();
        CardGameCanvas.dealIndex += 1;
        // Dealing stops while BOTTOM_CARD_COUNT cards remain undealt in deckOrder.
        if (CardGameCanvas.dealIndex == (CardGameCanvas.deckOrder.length - CardGameCanvas.BOTTOM_CARD_COUNT)) {
            canvas.gameTimer.cancel();
            canvas.gameTimer = null;

            // Only player 3's canCallAny result decides between state 7 and 6.
            if(CardGameCanvas.players[3].canCallAny() == 1) {
                canvas.clearCallBar();
                CardGameCanvas.uiState = 7;
            } else {
                canvas.clearCallBar();
                canvas.drawBuryBanner();
                CardGameCanvas.uiState = 6;
            }
        }
    }
}
