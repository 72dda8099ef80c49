/*
 * Holds one round's state on top of BaseTable: counters, a 14 by 9 card grid, 8 markers, a 4 by 10
 * point table, a NowCards and a planner per seat. The constructor clears or makes the NowCards and
 * then calls reset. initPlayers must run before setPlayer, which keeps this class's players array
 * and the inherited planners array in step. The two hit checks ask each other seat's planner about
 * one cell.
 */
package unnamed;

import Ptractor.NowCards;

public class GameState extends BaseTable {
    public int total;
    public int limit;
    public int bonus;
    public int count;
    public int index;
    public int turn;
    public int target;
    public int level;
    public int size;
    public int[][] cardGrid = new int[14][9];
    public int[] markers = new int[8];
    public int[][] points = new int[4][10];
    public HandPlanner[] players;
    public NowCards cards;

    /**
     * Either zeroes the fields of an existing cards object or makes a new one, then reset sets the
     * turn fields.
     */
    public GameState() {
        if (cards != null) {
            cards.type = 0;
            cards.suit = 0;
            cards.count = 0;
            cards.length = 0;
            for (int i = 0; i < cards.values.length; ++i) {
                cards.values[i] = 0;
            }
            cards.score = 0;
            cards.rank = 0;
            cards.owner = 0;
        } else {
            cards = new NowCards();
        }
        this.reset();
    }

    /**
     * Leaves total, limit, bonus, count, size and the arrays as they are.
     */
    public void reset() {
        this.index = 0;
        this.turn = 0;
        this.target = 5;
        this.level = 0;
    }

    @Override
    public void initPlayers(int count) {
        super.initPlayers(count);
        // Sized from the base class after its own init, so setPlayer slots run from 0 to
        // getPlayerCount() - 1.
        this.players = new HandPlanner[getPlayerCount()];
    }

    @Override
    public int lookup(int code) {
        return super.lookup(code);
    }

    /**
     * Writes the same planner to both arrays, so base-class code and this class see one object per
     * slot.
     */
    public void setPlayer(int slot, HandPlanner planner) {
        planners[slot] = planner;
        this.players[slot] = planner;
    }

    public int getTotal() { return this.total; }
    public int getLimit() { return this.limit; }
    public int getBonus() { return this.bonus; }
    public int getCount() { return this.count; }
    // The dealer's seat (1 to 4, 5 before one is fixed), who holds the 8 bottom cards; turn is
    // a side's rank.
    public int getDealer() { return this.target; }
    public int getLevel() { return this.level; }
    public int getCell(int row, int col) { return this.cardGrid[row][col]; }
    public int getFlag(int idx) { return this.markers[idx]; }
    public int getPoint(int seat, int slot) { return this.points[seat][slot]; }
    public void setCell(int row, int col, int value) { this.cardGrid[row][col] = value; }
    public void setFlag(int idx, int value) { this.markers[idx] = value; }
    public void setPoint(int seat, int slot, int value) { this.points[seat][slot] = value; }

    /**
     * Asks seats 0 to 3 other than skip and returns 1 if any reports a hit, else 0; it checks all
     * of them without stopping early. Example: skip 2 asks seats 0, 1 and 3. The skipped seat's
     * slot may be empty, but the other three must be set.
     */
    public int isOtherPlayerHit(int row, int col, int color, int skip) {
        int found = 0;
        for (int i = 0; i < 4; ++i) {
            if (skip != i && this.players[i].isHit(row, col, color) == 1) {
                found = 1;
            }
        }
        return found;
    }

    /**
     * Same scan as isOtherPlayerHit, using isHitAlt and no color.
     */
    public int isOtherPlayerHitAlt(int row, int col, int skip) {
        int found = 0;
        for (int i = 0; i < 4; ++i) {
            if (skip != i && this.players[i].isHitAlt(row, col) == 1) {
                found = 1;
            }
        }
        return found;
    }
}
