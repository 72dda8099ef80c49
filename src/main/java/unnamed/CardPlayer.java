/*
 * Drives one seat of the card game: a HandPlanner holds the hand and its count table of ranks by
 * suit columns, a CardHand draws it, and a static TractorGame shared by every player holds the
 * phase and the model. handleKey turns key presses into cursor moves, marks, claims and plays
 * according to game.phase, while takeTurn and offerClaim let a seat whose view state is 0 play and
 * claim by itself. Claims write limit, count and bonus into the model, and arrangeHand orders the
 * hand around that limit suit and the model's level rank. Tiles are numbered rank * 4 + suit, plus
 * 54 for each further group of four suit columns.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class CardPlayer {
	
	// Suit currently highlighted while choosing a claim
	private static int claimIndex = 0;
	
	/**
	 * Positions are 1-based, so with count 4 the views get 1 to 4. Each constructor call rebinds
	 * the static game, so all players share the last game passed in.
	 */
	public static CardPlayer[] createPlayers(TractorGame game,
                                             GameStrings strings, int count) {
		CardPlayer[] players = new CardPlayer[count];
		for (int i = 0; i < count; i++) {
			players[i] = new CardPlayer(game);
			players[i].view.setPosition(i + 1);
			// State 0 makes the seat play and claim by itself in takeTurn and offerClaim until a
			// caller changes it.
			players[i].addTile(game.model.getStartSeat());
			players[i].view.setState(0);
			players[i].table.setLimit(Layout.DEFAULT_LIMIT);
		}
		return players;
	}
	
	
	/**
	 * Dispatches on game.phase, and every phase branch acts on a press only. The branches run as
	 * separate ifs, so one that sets phase can be followed by a later branch that checks the new
	 * value.
	 */
	public void handleKey(final int key, boolean pressed) {
		// Phase 8 only moves and marks cards, and only while the hand holds a tile; there is no
		// return, so the phase tests below still run for the same press.
		if (game.phase == 8 && pressed) {
			if (table.tileCount() >= 1)
				switch (key) {
					case Canvas.UP:
						performAction(3);
						break;
					case Canvas.LEFT:
						performAction(1);
						break;
					case Canvas.RIGHT:
						performAction(2);
						break;
					case Canvas.DOWN:
						performAction(4);
						break;
				}
		}
		if (game.phase == 3 && pressed) {
			// FIRE in phase 3 restarts through reset while the renderer still has content;
			// otherwise the game stops and moves to phase 5, where the next press of any key calls
			// onCommand.
			if (key == Canvas.FIRE) {
				game.phase = 0;
				if (!game.renderer.isEmpty())
					game.reset();
				else {
					game.setStopped(true);
					game.phase = 5;
				}
				return;
			}
		}
		if (game.phase == 5 && pressed) {
			game.phase = 0;
			game.onCommand();
			return;
		}
		// Phase 13 moves a red outline across the five claim types, 0 to 4, wrapping at both ends:
		// LEFT from 0 gives 4 and RIGHT from 4 gives 0. The hand is redrawn before each new
		// outline, and FIRE applies the claim but leaves the phase at 13.
		if (game.phase == 13 && pressed) {
			if (key == Canvas.LEFT) {
				game.drawHand();
				claimIndex--;
				if (claimIndex == -1)
					claimIndex = 4;
				game.renderer.context.setColor(0x00ff0000);
				
				// For claimIndex 2 the outline starts at LEFT + 2 * (GAP + CARD_W) + 1, one pixel
				// inside the region that is repainted from LEFT + 2 * (GAP + CARD_W).
				game.renderer.context.drawRect(
						Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex + 1,
						Layout.TOP + 1,
						Layout.CARD_H - 1,
						Layout.CARD_W - 1);
				
				game.renderer.canvasHelper.repaintRegion(
						Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex,
						Layout.TOP,
						Layout.CARD_W - 1 + 2,
						Layout.CARD_H - 1 + 2);
			} else if (key == Canvas.RIGHT) {
				game.drawHand();
				claimIndex++;
				if (claimIndex == 5)
					claimIndex = 0;
				game.renderer.context.setColor(0x00ff0000);
				game.renderer.context.drawRect(
						Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex + 1,
						Layout.TOP + 1,
						Layout.RIGHT - 1,
						Layout.CARD_W - 1);
				
				game.renderer.canvasHelper.repaintRegion(
						Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex,
						Layout.TOP,
						Layout.CARD_W + 1,
						Layout.CARD_H + 1);
			} else if (key == Canvas.FIRE) {
				this.applyClaim(claimIndex);
			}
		}
		
		// After finishRound, the check below sees whatever phase finishRound left. In play (state
		// 9), phase 6 is the other seats' turn, handled at the end.
		if (game.phase == 6 && game.state != 9 && pressed) {
			game.phase = 0;
			game.finishRound();
		}
		// Phase 7 moves the outline as phase 13 does, but FIRE applies the claim and then closes
		// the round through finishRound.
		if (game.phase == 7 && pressed) {
			
			switch (key) {
				case Canvas.LEFT:
					game.drawHand();
					claimIndex--;
					if (claimIndex == -1)
						claimIndex = 4;
					game.renderer.context.setColor(0x00ff0000);
					game.renderer.context.drawRect(
							Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex + 1,
							Layout.TOP + 1,
							Layout.CARD_H - 1,
							Layout.CARD_W - 1);
					
					game.renderer.canvasHelper.repaintRegion(
							Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex,
							Layout.TOP,
							Layout.CARD_W + 1,
							Layout.CARD_H + 1);
					break;
				case Canvas.RIGHT:
					game.drawHand();
					claimIndex++;
					if (claimIndex == 5)
						claimIndex = 0;
					game.renderer.context.setColor(0x00ff0000);
					
					game.renderer.context.drawRect(
							Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex + 1,
							Layout.TOP + 1,
							Layout.CARD_H - 1,
							Layout.CARD_W - 1);
					
					game.renderer.canvasHelper.repaintRegion(
							Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex,
							Layout.TOP,
							Layout.CARD_W + 1,
							Layout.CARD_H + 1);
					
					break;
				case Canvas.FIRE:
					applyClaim(claimIndex);
					game.phase = 0;
					game.finishRound();
					break;
			}
		
		}
		// Phase 14 waits for FIRE alone and then restarts with reset.
		if (game.phase == 14 && pressed) {
			if (key == Canvas.FIRE) {
				game.phase = 0;
				game.reset();
				return;
			}
		}
		// Only a press in phase 1 or 6 reaches the card switch. Phase 2 has its own keys, and every
		// other phase ignores the key.
		if (!((game.phase == 1) || (game.phase == 6))
				|| !pressed) {
			// Phase 2 confirms the selection with action 6 on FIRE or raw -5, shows the total on
			// raw 0, and repaints through the renderer on GAME_C or GAME_D.
			if ((game.phase == 2) && pressed) {
				switch (key) {
					// key is matched against raw codes (-5, 0) as well as Canvas game actions, so
					// both kinds must reach this method.
					case -5:
						performAction(6);
						break;
					case 0:
						game.showTotal();
						break;
					case Canvas.FIRE:
						performAction(6);
						break;
					case Canvas.GAME_C:
						game.renderer.paintAll();
						break;
					case Canvas.GAME_D:
						game.renderer.refreshAll();
						break;
					default:
						break;
				}
			}
			return;
		}
		
		// In phase 6 the arrow keys still move and mark cards, while the keys that play (-7, -5,
		// FIRE, KEY_NUM1) only show the waiting text until phase returns to 1.
		switch (key) {
			case -7:
				if (game.phase == 1)
					performAction(5);
				else
					game.renderer.showText("\u6b63\u7b49\u5f85\u5176\u4ed6\u73a9\u5bb6\u51fa\u724c(WaitingOtherPlayerOutCards)");
				break;
			case -5:
				if (game.phase == 1)
					performAction(6);
				else
					game.renderer.showText("\u6b63\u7b49\u5f85\u5176\u4ed6\u73a9\u5bb6\u51fa\u724c(WaitingOtherPlayerOutCards)");
				break;
			case 0:
				game.renderer.getTotal();
				break;
			case Canvas.UP:
				performAction(3);
				break;
			case Canvas.LEFT:
				performAction(1);
				break;
			case Canvas.RIGHT:
				performAction(2);
				break;
			case Canvas.DOWN:
				performAction(4);
				break;
			case Canvas.FIRE:
				if (game.phase == 1)
					performAction(6);
				else
					game.renderer.showText("\u6b63\u7b49\u5f85\u5176\u4ed6\u73a9\u5bb6\u51fa\u724c(WaitingOtherPlayerOutCards)");
				break;
			case Canvas.GAME_A:
				game.renderer.setFocus(1, view);
				break;
			case Canvas.GAME_B:
				game.renderer.resetToSingle();
				break;
			case Canvas.KEY_NUM1:
				if (game.phase == 1)
					performAction(5);
				else
					game.renderer.showText("\u6b63\u7b49\u5f85\u5176\u4ed6\u73a9\u5bb6\u51fa\u724c(WaitingOtherPlayerOutCards)");
				break;
			default:
				break;
		}
	}
	
	public void startTurn() {
		confirmDiscard();
		view.refreshView();
		view.updateStart();
	}
	
	/**
	 * seat is read from getPlayerCount when the object is built; the hand and its view share the
	 * game's renderer.
	 */
	public CardPlayer(TractorGame tractorGame) {
		game = tractorGame;
		table = new HandPlanner(game.model, game.renderer);
		view = new CardHand(table, game.renderer);
		seat = game.getPlayerCount();
	}
	
	public void offerClaim() {
		int i;
		int j = 0;
		// A state-0 seat tries types 0 to 4 in order and takes the first one that both the bonus
		// tests and isWorthClaiming allow, then stops. One level-rank card outbids bonus 0, a pair
		// outbids bonus 1, and two rank-13 cards claim type 4 at any bonus; none applies once
		// model.count is already this seat.
		if (view.getState() == 0) {
			for (j = 0; j < 5; j++) {
				i = countTilesOfType(j);
				if (i >= 1 && j != 4 && game.model.getBonus() <= 0 && game.model.getCount() != table.getSeat() && isWorthClaiming(j) == 1) {
					game.model.limit = j;
					game.model.count = table.getSeat();
					game.model.bonus = 1;
					game.drawScoreboard();
					break;
				}
				if (i == 2 && j != 4 && game.model.bonus <= 1 && game.model.count != table.getSeat() && isWorthClaiming(j) == 1) {
					game.model.limit = j;
					game.model.count = table.getSeat();
					game.model.bonus = 2;
					game.drawScoreboard();
					break;
				}
				if (i == 2 && j == 4 && game.model.count != table.getSeat() && isWorthClaiming(j) == 1) {
					game.model.limit = j;
					game.model.count = table.getSeat();
					game.model.bonus = 3;
					game.drawScoreboard();
					break;
				}
			}
		} else
		{
			// Any other seat only redraws the hand with the outline at the current claimIndex,
			// leaving the choice to the keys.
			game.drawHand();
			game.renderer.context.setColor(0x00ff0000);
			game.renderer.context.drawRect(
					Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex + 1,
					Layout.TOP + 1,
					Layout.RIGHT - 1,
					Layout.CARD_W - 1);
			
			game.renderer.canvasHelper.repaintRegion(
					Layout.LEFT + (Layout.GAP + Layout.CARD_W) * claimIndex,
					Layout.TOP,
					Layout.HIGHLIGHT_W + 1,
					Layout.CARD_H + 1);
		}
	}
	
	// Decides from the hand's counts whether a claim of the given type pays off
	private int isWorthClaiming(int type) {
		int result = 0;
		int handTotal = 0;
		int tally = 0;
		
		// For a suit, handTotal counts ranks 0 to 12 and tally counts that suit's two columns.
		// With more than 12 cards the suit must exceed a third of them: 15 cards and a tally of 6
		// give 18 > 15, so 1. Smaller hands need a tally above 5, and model.target 5 accepts any
		// suit.
		if (type != 4) {
			for (int rank = 0; rank < 13; rank++) {
				handTotal += table.countAt(rank, 0);
				tally += table.countAt(rank, type + 1)
						+ table.countAt(rank, type + 5);
			}
			
			if (handTotal > 12) {
				if (3 * tally > handTotal)
					result = 1;
			} else if (tally > 5)
				result = 1;
			
			if (game.model.target == 5)
				result = 1;
		} else {
			// Type 4 needs at least five cards from rank 13 and the level rank together, more than
			// 22 cards over ranks 0 to 13, and fewer than 8 cards among ranks 0 to 7 other than
			// the level rank.
			int lowTally = 0;
			for (int rank = 0; rank < 14; rank++)
				tally += table.countAt(rank, 0);
			
			if (table.countAt(13, 0) + table.countAt(game.model.level, 0) >= 5 && tally > 22) {
				for (int rank = 0; rank < 8; rank++)
					if (rank != game.model.level)
						lowTally += table.countAt(rank, 0);
				
				if (lowTally < 8)
					result = 1;
			}
		}
		return result;
	}
	
	/**
	 * The hand description is drawn at the view's farX and firstY with a fixed (0) appended.
	 */
	public void showHandInfo() {
		String s;
		s = table.describe() + "(" + 0 + ")";
		view.drawText(s, view.farX, view.firstY, 0);
	}
	
	/**
	 * Returns 1 as soon as canClaim accepts any of the five types, otherwise 0.
	 */
	public int hasAnyClaim() {
		for (int j = 0; j < 5; j++)
			if (canClaim(j) == 1)
				return 1;
		
		return 0;
	}
	
	/**
	 * Action 1 moves left and 2 moves right, both wrapping and keeping the cursor inside the
	 * VISIBLE window. 3 selects, 4 deselects, 5 lets the computer choose and 6 confirms.
	 */
	private void performAction(int action) {
		switch (action) {
			
			case 1:
				// From the first card the cursor wraps to the last and the window scrolls so the
				// last cards fill it: with 12 tiles and a VISIBLE of 8 the cursor goes to 11 and
				// scrollOffset to 4, while a hand shorter than the window keeps offset 0.
				if (view.selectedIndex != 0) {
					view.selectedIndex--;
					if (view.selectedIndex < view.scrollOffset)
						view.scrollOffset--;
				} else {
					view.selectedIndex = table.tileCount() - 1;
					int i = table.tileCount() - Layout.VISIBLE;
					if (i < 0)
						view.scrollOffset = 0;
					else
						view.scrollOffset = i;
				}
				view.redraw();
				break;
			
			case 2:
				// Stepping past the window's last column scrolls by one; from the last card both
				// cursor and window go back to the start.
				if (view.selectedIndex != table.tileCount() - 1) {
					view.selectedIndex++;
					if (view.selectedIndex > (view.scrollOffset + Layout.VISIBLE) - 1)
						view.scrollOffset++;
				} else {
					view.selectedIndex = 0;
					view.scrollOffset = 0;
				}
				view.redraw();
				break;
			
			
			case 3:
				view.setSelected(true);
				break;
			case 4:
				view.setSelected(false);
				break;
			case 5:
				// The computer chooses for this seat, as takeTurn does for a computer seat,
				// and play goes on as after the player's own cards.
				game.phase = 6;
				if (game.model.total == 0)
					playLead(true);
				else
					playFollow(true);
				game.model.total++;
				game.startStage(0);
				break;
			case 6:
				// In phase 1 the marked cards are a play judged by judgeSelection; in any other
				// phase they must number exactly 8 to be committed, and any other count is
				// refused.
				if (game.phase == 1) {
					switch (judgeSelection()[0]) {
						case 0:
							game.renderer.showMessage(GameStrings.MSG_ILLOGIC);
							break;
						
						case 1:
							// 6: the other seats' turn, when the play keys show the waiting text.
							game.phase = 6;
							game.model.total++;
							game.runDelayed(0);
							break;
						
						case 2:
							
							game.renderer.showMessage(GameStrings.MSG_MUST_BIGGER);
							
							break;
					}
					
				} else if (countSelected() == 8) {
					game.phase = 0;
					commitSelectedTiles();
					view.resetToSingle();
					game.updateView();
					game.repaintBanner();
				} else {
					game.renderer.showMessage(GameStrings.MSG_ILLOGIC);
					game.drawBanner();
				}
				break;
		
		}
		
	}
	
	/**
	 * Selected tiles go to model.markers in order, with buried counting them. A tile of 54 or more is
	 * from the second deck, so its suit column moves up by 4. Example: tile 61 gives 61 - 54 = 7,
	 * so suit 3, rank 1 and column 8.
	 */
	private void commitSelectedTiles() {
		int slot = 0;
		int buried = 0;
		int tileIndex = 0;
		int col = 0;
		int rank = 0;
		// counter walks the selection flags while tileIndex advances only past unselected tiles,
		// so after a selected tile the next read comes from the same index again. buried numbers
		// the committed tiles, filling markers from 0.
		for (int counter = 0; counter < table.tileCount(); counter++) {
			if (view.selected[counter]) {
				game.model.markers[buried] = table.getTile(tileIndex);
				col = tileSuit(table.getTile(tileIndex));
				if (table.getTile(tileIndex) >= 54)
					col += 4;
				rank = tileRank(table.getTile(tileIndex));
				// Column 0 keeps the rank's running total, while column col + 1 is set for the
				// tile's own suit column.
				table.setCell(rank, col + 1, 1);
				table.setCell(rank, 0, table.cellCount(rank, 0) + 1);
				slot = table.findSlot(tileIndex, table.slotCapacity());
				table.setTile(slot, table.getCount());
				table.setRemaining(table.getRemaining() - 1);
				table.setPoints(table.getPoints() + 1);
				buried++;
			} else {
				tileIndex++;
			}
		}

		repaintAll();
	}

	private int countSelected() {
		int a = 0;
		int b = 0;
		int count = 0;
		// Rows 0 to 13 are cleared over columns 0 to getTrump() * 4 before counting, so the count
		// table is empty when this returns.
		for (a = 0; a < 14; a++) {
			for (b = 0; b < (game.getTrump() * 4) + 1; b++)
				table.setCell(a, b, 0);
		}
		for (a = 0; a < table.tileCount(); a++) {
			if (table.tileCount() > view.selected.length)
				game.renderer.showMessage(GameStrings.MSG_MUST_BIGGER);
			if (view.selected[a]) {
				count++;
			}
		}
		return count;
	}

	public int takeTurn(int cardsDown) {
		// A state-0 seat plays at once, leading when cardsDown is 0 and following otherwise, and
		// returns 0. Any other seat clears its marks, scrolls to the start and sets phase 1 so
		// handleKey waits for its cards, returning 99.
		if (view.getState() == 0) {
			if (cardsDown == 0) {
				playLead(true);
				game.model.total++;
			} else {
				playFollow(true);
				game.model.total++;
			}
			return 0;
		}
		for (int j = 0; j < view.selected.length; j++)
			view.selected[j] = false;

		view.scrollOffset = 0;
		view.redraw();
		game.phase = 1;
		return 99;
	}

	public int canClaim(int type) {
		int matches = countTilesOfType(type);
		int result = 0;
		// The three tests can each set the result on their own: one level-rank card while bonus is
		// 0 or less, a pair while bonus is at most 1, and a rank-13 pair for type 4 at any bonus.
		// None passes when model.count already names this seat.
		if (matches >= 1 && type != 4 && game.model.bonus <= 0 && game.model.count != table.getSeat())
			result = 1;
		if (matches == 2 && type != 4 && game.model.bonus <= 1 && game.model.count != table.getSeat())
			result = 1;
		if (matches == 2 && type == 4 && game.model.count != table.getSeat())
			result = 1;
		return result;
	}

	public void resetHandView() {
		if (view.getState() == 0) {
			sortTiles();
			game.renderer.refreshView();
			game.updateView();
		} else {
			game.phase = 2;
		}
	}

	public void sortTiles() {
		table.sort();
	}

	private void applyClaim(int type) {
		int matches = countTilesOfType(type);
		// The tests run in sequence, and each success sets count to this seat, which blocks the
		// later ones: a pair at bonus 0 only reaches bonus 1 on one call.
		if (matches >= 1 && type != 4 && game.model.bonus == 0 && game.model.count != table.getSeat()) {
			game.model.limit = type;
			game.model.count = table.getSeat();
			game.model.bonus = 1;
			game.drawScoreboard();
		}
		if (matches == 2 && type != 4 && game.model.bonus == 1 && game.model.count != table.getSeat()) {
			game.model.limit = type;
			game.model.count = table.getSeat();
			game.model.bonus = 2;
			game.drawScoreboard();
		}
		if (matches == 2 && type == 4 && game.model.count != table.getSeat()) {
			game.model.limit = type;
			game.model.count = table.getSeat();
			game.model.bonus = 3;
			game.drawScoreboard();
		}
	}

	private int countTilesOfType(int type) {
		int matches = 0;
		// A suit type counts level-rank cards in its two columns, type + 1 and type + 5. Type 4
		// takes the larger of the rank-13 totals in columns 1 plus 5 and in columns 2 plus 6.
		if (type != 4)
			matches = table.countAt(game.model.level, type + 1) + table.countAt(game.model.level, type + 5);
		else if (table.countAt(13, 1) + table.countAt(13, 5) > table.countAt(13, 2) + table.countAt(13, 6))
			matches = table.countAt(13, 1) + table.countAt(13, 5);
		else
			matches = table.countAt(13, 2) + table.countAt(13, 6);
		return matches;
	}

	public void addTile(int i) {
		table.insertTile(i);
		view.allocateCards();
	}

	public int[] judgeSelection() {
		return table.judgeHand(view.getSelectedCards());
	}

	public int playFollow(boolean flag) {

		return table.chooseDiscard(flag);
	}

	public void playLead(boolean flag) {
		table.classifyHand(flag);

	}

	// Rebuilds the hand order: ordinary cards, then level-rank cards, then rank 13,
	// with the model's limit suit placed after the other suits in the first two groups
	public void arrangeHand() {
		// remaining restarts at the hand size and points at 0 before the tiles are rebuilt from
		// the count table.
		table.setRemaining(table.tileCount());
		table.setPoints(0);

		int indexes[] = new int[33];
		// 255 marks an empty tile or slot; the grouping loops skip it, and any entry of indexes
		// left at 255 stays empty in the final copy.
		for (int j = 0; j < table.capacity(); j++) {
			table.setTile(j, 255);
			table.setSlot(j, 255);
		}

		for (int j = 0; j < 33; j++)
			indexes[j] = 255;
		int l = 0;
		// One tile is rebuilt per nonzero count cell, as rank * 4 + suit + 54 per column group:
		// rank 5, suit 2 in the second group gives 20 + 2 + 54 = 76.
		for (int i1 = 0; i1 < 14; i1++)
			for (int j1 = 1; j1 < 5; j1++)
				for (int k1 = 0; k1 < game.getTrump(); k1++)
					if (table.countAt(i1, j1 + k1 * 4) != 0) {
						table.setTile(l, i1 * 4 + j1 - 1 + k1 * 54);
						l++;
					}

		int i = 0;
		for (int l1 = 0; l1 < 4; l1++) {
			if (l1 == game.model.limit)
				continue;
			for (int j2 = 0; j2 < table.capacity(); j2++) {
				if (table.getTile(j2) == 255 || table.suitOf(table.getTile(j2)) != l1 || table.rankOf(table.getTile(j2)) == 13 || table.rankOf(table.getTile(j2)) == game.model.level)
					continue;
				indexes[i] = table.getTile(j2);
				i++;
			}

		}

		for (int i2 = 0; i2 < table.capacity(); i2++) {
			if (table.getTile(i2) == 255 || table.suitOf(table.getTile(i2)) != game.model.limit || table.rankOf(table.getTile(i2)) == 13 || table.rankOf(table.getTile(i2)) == game.model.level)
				continue;
			indexes[i] = table.getTile(i2);
			i++;
		}

		for (int j3 = 0; j3 < 4; j3++) {
			if (j3 == game.model.limit)
				continue;
			for (int k2 = 0; k2 < table.capacity(); k2++) {
				if (table.getTile(k2) == 255 || table.suitOf(table.getTile(k2)) != j3 || table.rankOf(table.getTile(k2)) == 13 || table.rankOf(table.getTile(k2)) != game.model.level)
					continue;
				indexes[i] = table.getTile(k2);
				i++;
			}

		}

		for (int k3 = 0; k3 < table.capacity(); k3++) {
			if (table.getTile(k3) == 255 || table.suitOf(table.getTile(k3)) != game.model.limit || table.rankOf(table.getTile(k3)) == 13 || table.rankOf(table.getTile(k3)) != game.model.level)
				continue;
			indexes[i] = table.getTile(k3);
			i++;
		}

		for (int l3 = 0; l3 < 4; l3++) {
			for (int l2 = 0; l2 < table.capacity(); l2++) {
				if (table.getTile(l2) == 255 || table.suitOf(table.getTile(l2)) != l3 || table.rankOf(table.getTile(l2)) != 13)
					continue;
				indexes[i] = table.getTile(l2);
				i++;
			}

		}

		// indexes holds 33 entries and is copied over the first capacity() tiles.
		for (int i3 = 0; i3 < table.capacity(); i3++)
			table.setTile(i3, indexes[i3]);

	}

	public void confirmDiscard() {
		table.discard();
	}

	public void repaintAll() {
		table.refresh();
	}

	public void setHandCount(int i) {
		table.setCount(i);

	}


	public void sortHand() {
		view.setCount(game.model.getStartSeat());
	}


	private int tileSuit(int i) {
		if (i >= 54) {
			i -= 54;
		}
		return i % 4;
	}

	/**
	 * Tile 53 gives rank 13 and suit 1, while tile 54 starts again at rank 0 and suit 0.
	 */
	private int tileRank(int i) {
		if (i <= 53) {
			return i / 4;
		}
		return (i - 54) / 4;

	}

	private int seat;
	private boolean hasCommitted = false;


	private static TractorGame game;
	public HandPlanner table;
	public CardHand view;

}
