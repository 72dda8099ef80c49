package app.cardgame;

import MainPackage.GameMIDlet;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画布类
 * 卡牌游戏画面的UI代码。
 */
public class CardGameCanvas
		extends FullCanvas
		implements Runnable {
	public static int roundScore;
	public static int[][] playerCardFlags = new int[4][10];
	public static int[][] handGrid = new int[14][9];

	/**
	 * 玩家在一轮游戏中出的牌
	 */
	public static int[] chosenCards = new int[8];

	public static int moveCount;
	public static int jokerSuit;
	public static int passCount;

	/**
	 * 上一位出牌的玩家
	 */
	public static int lastPlayer;

	public static int firstRank;
	public static int rightRank;
	public static int currentTrick;
	public static int wildRank;
	public static int score;
	public static final int HAND_LIMIT = 13;
	public static volatile int stateCode = 0;
	public static volatile int[] bonusCounts = new int[6];
	public static volatile int lastSuit = 0;
	public static volatile int passFlag = 0;
	public static final int TEAM_COUNT = 7;
	public static final int SEAT_COUNT = 6;
	public static final int GRID_ROWS = 14;
	private static final byte[] toneData = {2, 74, 58, 64, 4, 1, -1, 22, -94, -80, 33, 2, -75, 33, 2, -80, 33, 2, -87, 34,
			-60, -100, 97, 6, 28, 97, 86, -112, -127, 80, 22, 33, 8, 17, -119, 22, 19, 97, 84, 16, -95, -122, 21, 97, 6,
			21, -119, 86, 16, 65, 84, -107, 97, 6, 26, 65, -60, 16, 97, -122, -112, -127, -122, 16, 65, 18, 21, 97,
			-122, 26, 66, -118, -96, -101, 8, -92, -126, 8, 49, 38, 24, 85, -124, 16, 85, -124, 16, -125, 73, 32, -61,
			72, 32, -124, -111, 65, 6, 17, -119, 10, 17, 97, 54, 16, 65, -122, -112, -127, -122, 21, 97, 6, 21, -119,
			86, 16, 65, 84, -107, 97, -122, 26, 65, -60, 21, 97, -124, 16, -127, 100, 40, -117, 18, 113, -124, 40, 66,
			-122, -112, -94, 44, 73, -58, 28, 65, -92, -102, 97, -58, 40, -117, 72, 64, -118, 18, 105, -118, 38, 84,
			-100, 65, 10, 16, -94, -118, -64, -124, 10, -64, -124, 10, -92, -101, 8, -80, -125, 8, -79, 39, 24, 65, 4,
			24, 85, -92, 32, 84, 36, 16, -94, 44, 73, -128, 28, 97, 6, 28, 97, 4, 16, 97, 84, 16, 97, 8, 16, -95, -90,
			28, 97, -58, 40, -117, 9, -91, 39, 24, 65, -121, 24, -94, 105, 38, -62, 20, 42, -126, 113, 33, 66, 41, 32,
			-124, -107, 105, 8, 21, 97, 88, 16, -127, 80, 16, 97, 100, -112, -95, 88, 16, -127, 86, 19, 97, 54, 22, 65,
			50, -112, 33, 6, 21, -127, 8, 21, -127, 8, 21, -119, 100, 19, 41, 6, 17, 97, 84, 16, -95, -122, 21, 97, 6,
			21, -119, 86, 16, 65, 84, -107, 97, 6, 26, 65, -60, 16, 97, -122, -112, -127, -122, 16, 65, 18, 21, 97,
			-122, 26, 66, -118, -96, -101, 8, -92, -126, 8, 49, 38, 24, 85, -124, 16, 85, -124, 16, -125, 73, 32, -61,
			72, 32, -124, -111, 65, 6, 17, -119, 10, 17, 97, 54, 16, 65, -122, -112, -127, -122, 21, 97, 6, 21, -119,
			86, 16, 65, 84, -107, 97, -122, 26, 65, -60, 21, 97, -124, 16, -127, 100, 0, 0};
	public static Image sharedImage = null;
	private static int cursorIndex = 0;
	public int handSize;
	public int playerIndex;
	public int[][] cardTable;
	public int[][] cardFlags;
	public int[] handCards;
	public int[] discardCards;
	public int[] playedCards;
	public int handPoints;
	public int trickPoints;
	public int cardsLeft;
	public int chosenCount;
	private String playerName;
	private String playerTitle;
	private String playerInfo;
	public static final int SEAT_LEFT = 0;
	public static final int SEAT_TOP = 1;
	public static final int SEAT_RIGHT = 2;
	public static final int SEAT_BOTTOM = 3;
	public static final int ACTION_LEFT = 1;
	public static final int ACTION_RIGHT = 2;
	public static final int ACTION_UP = 3;
	public static final int ACTION_DOWN = 4;
	public static final int ACTION_AUTO_PICK = 5;
	public static final int ACTION_PLAY = 6;
	public static final int ACTION_SORT = 7;
	public int originX;
	public int cursorY;
	public int labelX;
	public int labelY;
	public int titleX;
	public int titleY;
	public int seatX;
	public int seatY;
	public int seatPosition;
	public int markCount = 0;
	public int markStart = 0;
	public boolean[] selectedCards;
	public boolean[] hintCards;
	public int autoState;
	public int handOffsetX = 130;
	public static boolean started = false;
	private static Thread gameThread;
	public static Font smallFont = Font.getFont(0, 0, 8);
	public static boolean frozen = false;
	public static Image[] cardImages;
	public static volatile Canvas currentCanvas;
	public static volatile Image bufferImage;
	public static volatile Graphics graphics;
	public static Image backgroundImage;
	private static int frameCounter;
	public static CardGameCanvas[] players;
	public static final int CONTROL_COMPUTER = 0;
	public static final int CONTROL_HUMAN = 1;
	public static int gameMode = 0;
	public static final int PHASE_IDLE = 0;
	public static final int PHASE_DEAL = 1;
	public static final int PHASE_PLAY = 2;
	public static final int PHASE_SCORE = 3;
	public static boolean roundOver = false;
	public static final int PHASE_OVER = 4;
	public static int roundCount = 0;
	public static int totalRounds = 0;
	public static boolean soundEnabled = false;
	public static boolean vibraEnabled = false;
	private static volatile boolean repaintPending = false;
	public static int uiState;
	private static short msgCounter;
	public static final short MSG_INDEX_SPADE_Q;
	public static final short MSG_INDEX_SEL_LENGTH;
	public static final short ARC_SIZE;
	public static final short MSG_INDEX_ILLOGIC;
	public static final short MSG_INDEX_MUST_BIGGER;
	public static final short MSG_INDEX_PREPARE_COUNT;
	public static final short ERR_LOAD_IMAGE;
	public static final short MSG_INDEX_INVALID;
	public static final short initCode;
	public static final short MSG_INDEX_OTHER;
	static final short MARGIN;
	private static String[] messages;
	private static Sound sound;
	private volatile int paintState = 0;
	private static GameMIDlet midlet;
	private static Image splashImage;
	private static Image frameImage;
	private static Image iconImage;
	private static int menuIndex;
	private static int menuOffset;
	private static int levelSpeed;
	private static int menuSize;
	private static int levelLimit;
	protected static int cellWidth2;
	protected static int blockCount;
	public static int playerCount2;
	protected static int deckCount;
	protected static int deckCards;
	protected static int cardsPerHand;
	protected static int[] deckOrder;
	public static int[] scoreTable;
	public static int selectedRow;
	public static int selectedColumn;
	public static int scrollOffset;
	public static int pageIndex;
	public static int pageCount;
	public static int tickCount;
	private Image faceImage;
	private Image nameImage;
	public static int screenWidth;
	public static int screenHeight;
	public static int fontHeight;
	public static int cardSpacing;
	public static int cardWidth;
	public static int cardHeight;
	public static int panelWidth;
	public static int panelHeight;
	public static int borderWidth;
	public static int columnWidth;
	public static int cardImageWidth;
	public static int suitIconWidth;
	public static int suitIconHeight;
	public static int cardImageHeight;
	public static int dialogHeight;
	public static boolean[] keyStates;
	public static final int COMPARE_EQUAL = 0;
	public static final int COMPARE_GREATER = 1;
	public static final int COMPARE_LESS = -1;
	public static final int PLAYER_LIMIT = 6;
	public static final int PLAYER_ONE = 1;
	public static final int PLAYER_TWO = 2;
	public static final int PLAYER_THREE = 3;
	public static final int PLAYER_FOUR = 4;
	public static final int PLAYER_FIVE = 5;
	public static final int PLAYER_SIX = 6;
	public static final int SUIT_DIAMONDS = 0;
	public static final int SUIT_CLUBS = 1;
	public static final int SUIT_HEARTS = 2;
	public static final int SUIT_SPADES = 3;
	public static final int SUIT_NO_TRUMP = 4;
	public static final int NOTIFY_BURY = 1;
	public static final int NOTIFY_PLAY = 2;
	public static final int NOTIFY_FOLLOW = 3;
	public static final int NOTIFY_FINISH = 4;
	public static final int COMMAND_NONE = 0;
	public static final int COMMAND_CANCEL = 2;
	public static final int COMMAND_NEW = 3;
	public static final int COMMAND_CONTINUE = 4;
	public static final int COMMAND_HELP = 5;
	public static final int COMMAND_ABOUT = 6;
	public static final int COMMAND_SOUND = 7;
	public static final int COMMAND_EXIT = 8;
	public static final int COMMAND_PAUSE = 9;
	public static final int COMMAND_BACK = 10;
	public static final int COMMAND_OK = 1;
	private static Display display;
	private static Image offscreenImage;
	public static Alert alert;
	public Image backImage;
	public Graphics bufferGraphics;
	static int lastKey;
	public Timer timer;
	public static GameTask gameTask;
	String[] helpPage1 = {"\u6e38\u620f\u6309\u952e\u8bf4\u660e\uff1a",
			"\u6309\u5de6\u53f3\u65b9\u5411\u952e\uff08\u6216\u6570",
			"\u5b57\u952e4\u30016\uff09\uff1a\u79fb\u52a8\u9009", "\u724c\u4f4d\u7f6e;",
			"\u6309\u4e0a\u4e0b\u65b9\u5411\u952e\uff08\u6216\u6570",
			"\u5b572\u30018\uff09\uff1a\u9009\u724c\u6216\u64a4", "1 \u4e0b\u4e00\u9875"};
	String[] helpPage2 = {"\u6d88\u9009\u724c;", "\u6309\u786e\u8ba4\u952e \uff08\u6216\u6570\u5b57\u952e",
			"5)\uff1a \u51fa\u724c\uff0c\u672a\u9009\u724c\u4e3a", "PASS;",
			"\u6309\u53f3\u8fb9\u9009\u62e9\u952e\uff1a \u7406\u724c;",
			"\u6309\u6570\u5b57\u952e1\u4e3a\u7535\u8111\u9009\u724c;", "2 \u4e0a\u4e00\u9875"};
	public static volatile boolean busy;
	public static int[][] scoreHistory;
	public static int resultCount;
	public static int teamScore;
	public static int dealerScore;
	public static int roundPoints;
	public static int totalPoints;

	static {
		// Each index takes the next counter value, so the order of these lines fixes the numbers:
		// MSG_INDEX_SPADE_Q is 0, ARC_SIZE is 2, initCode is 8, MSG_INDEX_OTHER is 9. Inserting or
		// moving a line shifts every later index.
		msgCounter = 0;
		MSG_INDEX_SPADE_Q = msgCounter++;
		MSG_INDEX_SEL_LENGTH = msgCounter++;
		ARC_SIZE = msgCounter++;
		MSG_INDEX_ILLOGIC = msgCounter++;
		MSG_INDEX_MUST_BIGGER = msgCounter++;
		MSG_INDEX_PREPARE_COUNT = msgCounter++;
		ERR_LOAD_IMAGE = msgCounter++;
		MSG_INDEX_INVALID = msgCounter++;
		initCode = msgCounter++;
		MSG_INDEX_OTHER = msgCounter++;
		// MARGIN is not incremented, so it equals the number of indices above (10).
		MARGIN = msgCounter;
		sound = null;
		levelSpeed = 1;
		levelLimit = 15;
		selectedRow = 0;
		selectedColumn = 0;
		scrollOffset = 0;
		pageIndex = 0;
		pageCount = 0;
		tickCount = 0;
		cardSpacing = 0;
		cardWidth = 0;
		cardHeight = 0;
		panelWidth = 0;
		panelHeight = 0;
		borderWidth = 0;
		columnWidth = 0;
		cardImageWidth = 0;
		suitIconWidth = 0;
		suitIconHeight = 0;
		cardImageHeight = 0;
		dialogHeight = 0;
		keyStates = new boolean[3];
		busy = false;
		teamScore = 0;
		dealerScore = 0;
		roundPoints = 0;
		totalPoints = 0;
	}

	/**
	 * 在指定玩家数量创建指定的CardGameCanvas玩家。
	 *
	 * @param playerCount number of player
	 * @return an array of <code>CardGameCanvas</code> objects
	 */
	public static CardGameCanvas[] createPlayers(int playerCount) {
		CardGameCanvas[] retVal = new CardGameCanvas[playerCount];
		for (int i = 0; i < playerCount; i++) {
			retVal[i] = new CardGameCanvas();
			// Player numbers start at 1. Every player starts under computer control (0).
			retVal[i].playerIndex = i + 1;
			retVal[i].setPage(cellWidth2);
			retVal[i].autoState = 0;
		}
		return retVal;
	}

	private void tryPlay(int count) {
		int rank = countPlayable(count);
		// At most one branch runs per call. The first two require count != 4 and the third
		// requires count == 4. Each branch also sets lastPlayer to this player, which blocks the
		// next branch's lastPlayer check within the same call.
		if ((rank >= 1) && (count != 4)
				&& (passCount == 0)
				&& (lastPlayer != playerIndex)) {
			jokerSuit = count;
			lastPlayer = playerIndex;
			passCount = 1;
			drawScoreLabels();
		}
		// A second declaration needs rank 2 and only follows one already made (passCount 1), and
		// never by the same player twice in a row.
		if ((rank == 2) && (count != 4)
				&& (passCount == 1) && (lastPlayer != playerIndex)) {
			jokerSuit = count;
			lastPlayer = playerIndex;
			passCount = 2;
			drawScoreLabels();
		}
		// Index 4 is the no-trump choice. With rank 2 it sets passCount to 3 whatever passCount
		// was before.
		if ((rank == 2) && (count == 4)
				&& (lastPlayer != playerIndex)) {
			jokerSuit = count;
			lastPlayer = playerIndex;
			passCount = 3;
			drawScoreLabels();
		}
	}

	public void handleKey(int keyCode, boolean isTouchEvent) {
		// During the bury stage (roundScore 8), a human with cards left can move and select with
		// the direction keys in any UI state.
		if (roundScore == 8 && isTouchEvent && handSize >= 1) {
			switch (keyCode) {
				case 1:
					doAction(3);
					break;
				case 2:
					doAction(1);
					break;
				case 5:
					doAction(2);
					break;
				case 6:
					doAction(4);
					break;
				default:
					break;
			}
		}
		if (uiState == 5 && isTouchEvent) {
			uiState = 0;
			resumeGame();
			return;
		}
		if (uiState == 13 && isTouchEvent) {
			// 移动光标选择花色
			switch (keyCode) {
				// The cursor wraps over the five choices 0..4. The old frame is cleared before the
				// index moves, then a red (0xFF0000) frame is drawn at the new place.
				case 2:
					clearCursor();
					cursorIndex--;
					if (cursorIndex == -1) {
						cursorIndex = 4;
					}
					graphics.setColor(16711680);
					graphics.drawRect(borderWidth + 13 + cardImageWidth * cursorIndex + 1, columnWidth + 7, 16, cardImageWidth - 1);
					fillRect(borderWidth + 13 + cardImageWidth * cursorIndex, columnWidth + 8, cardImageWidth + 1, cardImageHeight + 1);
					break;
				case 5:
					clearCursor();
					cursorIndex++;
					if (cursorIndex == 5) {
						cursorIndex = 0;
					}
					graphics.setColor(16711680);
					graphics.drawRect(borderWidth + 13 + cardImageWidth * cursorIndex + 1, columnWidth + 7, 16, cardImageWidth - 1);
					fillRect(borderWidth + 13 + cardImageWidth * cursorIndex, columnWidth + 8, cardImageWidth + 1, cardImageHeight + 1);
					break;
				case 8:
					tryPlay(cursorIndex);
					break;
				default:
					break;
			}
		}
		if (uiState == 6 && isTouchEvent) {
			uiState = 0;
			startRound();
		}
		if (uiState == 7 && isTouchEvent) {
			switch (keyCode) {
				case 2:
					clearCursor();
					cursorIndex--;
					if (cursorIndex == -1) {
						cursorIndex = 4;
					}
					graphics.setColor(16711680);
					graphics.drawRect(borderWidth + 13 + cardImageWidth * cursorIndex + 1, columnWidth + 7, 16, cardImageWidth - 1);
					fillRect(borderWidth + 13 + cardImageWidth * cursorIndex, columnWidth + 8, cardImageWidth + 1, cardImageHeight + 1);
					break;
				case 5:
					clearCursor();
					cursorIndex++;
					if (cursorIndex == 5) {
						cursorIndex = 0;
					}
					graphics.setColor(16711680);
					graphics.drawRect(borderWidth + 13 + cardImageWidth * cursorIndex + 1, columnWidth + 7, 16, cardImageWidth - 1);
					fillRect(borderWidth + 13 + cardImageWidth * cursorIndex, columnWidth + 8, cardImageWidth + 1, cardImageHeight + 1);
					break;
				// Unlike state 13, confirming here also leaves the choice screen and starts the
				// round.
				case 8:
					tryPlay(cursorIndex);
					uiState = 0;
					startRound();
					break;
				default:
					break;
			}
		}
		if (uiState == 14 && isTouchEvent) {
			switch (keyCode) {
				case 8:
					uiState = 0;
					openMainMenu();
					return;
				default:
					break;
			}
		}
		// && binds before ||. Unless the state is 1 or 6 with a touch event, only state 2 keys are
		// handled here and the method returns.
		if (uiState != 1 && uiState != 6 || !isTouchEvent) {
			if (uiState == 2 && isTouchEvent) {
				switch (keyCode) {
					// -5 and -7 are FullCanvas soft-key codes. 1, 2, 5, 6 and 8 are the Canvas UP,
					// LEFT, RIGHT, DOWN and FIRE game actions. 49 is KEY_NUM1. 11 and 12 are
					// GAME_C and GAME_D.
					case -5:
						doAction(6);
						break;
					case 8:
						doAction(6);
						break;
					case 11:
						freezeScreen();
						break;
					case 12:
						restoreScreen();
						break;
					default:
						break;
				}
			}
			return;
		}
		switch (keyCode) {
			// Auto-pick and play are accepted only in state 1. In any other state a waiting
			// message is shown instead.
			case -7:
				if (uiState == 1) {
					doAction(5);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case -5:
				if (uiState == 1) {
					doAction(6);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case 1:
				doAction(3);
				break;
			case 2:
				doAction(1);
				break;
			case 5:
				doAction(2);
				break;
			case 6:
				doAction(4);
				break;
			case 8:
				if (uiState == 1) {
					doAction(6);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case 49:
				if (uiState == 1) {
					doAction(5);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			default:
				break;
		}
	}

	public void startRound() {
		roundScore = 8;
		int i = 0;
		int j = 0;
		int k = 0;
		// The pending task is cancelled before the round is rebuilt, so it cannot act on the new
		// round's state.
		if (gameTask != null) {
			gameTask.cancel();
		}
		gameTask = null;
		clearRegion(borderWidth, columnWidth, 122, 26);
		fillRect(borderWidth, columnWidth, 122, 26);
		uiState = 0;
		// 5 means no trick owner is set, so the last player to declare takes the leftover cards
		// and leads.
		if (currentTrick == 5) {
			currentTrick = lastPlayer;
		}
		takePileCards(currentTrick);
		drawPlayerSeats();
		initPlayerCodes();
		updatePlayers2();
		moveCount = 0;
		clearPile();
		drawScoreLabels();
		drawPlayers();
		initPlayerCodes();
		// Player numbers are 1-based, hence the - 1.
		players[currentTrick - 1].beginTurn();
	}

	public void beginTurn() {
		// 0 is CONTROL_COMPUTER: the computer buries at once and play moves on. A human waits in
		// uiState 2 for the play key.
		if (autoState == 0) {
			dealCards();
			nextPlayer();
			resetRoundState();
		} else {
			uiState = 2;
		}
	}

	public void resetRoundState() {
		updatePlayers2();
		clearPile();
		drawScoreLabels();
		drawPlayers();
		initPlayerCodes();
		playDelayed(currentTrick - 1);
		// Set after the delayed play is scheduled. 8 marks the bury stage and 9 the play stage.
		roundScore = 9;
	}

	private void pickHandCard(int cardIndex, int slot) {
		int flag = removeAt(cardIndex, handCards);
		chosenCards[slot] = flag;
		insertSorted(flag, discardCards);
		// Codes 0..53 are the first deck and 54 and up the second. Four columns per row: e.g. 13
		// sets cardFlags[3][2], 57 sets cardFlags[0][8]. Column 0 counts the cards recorded in
		// that row.
		if (flag >= blockCount * 54) {
			if (flag <= 53) {
				cardFlags[flag / 4][flag % 4 + 1] = 1;
				cardFlags[flag / 4][0]++;
			} else {
				cardFlags[(flag - 54) / 4][(flag - 54) % 4 + 5] = 1;
				cardFlags[(flag - 54) / 4][0]++;
			}
		}
		chosenCount++;
		cardsLeft--;
		handSize--;
	}

	public void dealCards() {
		int i = 0;
		int j = 0;
		// handCards ends at the 255 marker or at handSize. handCards[k + 1] is read, so the array
		// must hold one slot past the last card.
		for (int k = 0; (k < handSize) && (handCards[k] != 255); k++) {
			// Codes 54 apart are the same card from the two decks. Such a pair is kept when its
			// rank is at least 8 or it is in the trump suit, and k skips its second card.
			if ((handCards[k + 1] - handCards[k] == 54)
					&& ((rankOf(handCards[k]) >= 8) || (colorOf(handCards[k]) == jokerSuit))) {
				k++;
			} else if ((rankOf(handCards[k]) < 12) && (colorOf(handCards[k]) != jokerSuit)) {
				pickHandCard(k, j);
				j++;
				// k is stepped back so slot k is examined again after the card is removed from it.
				k--;
				if (j == 8) {
					break;
				}
			}
		}
		// If fewer than 8 cards qualified, the rest are taken from the front of the hand until
		// exactly 8 are buried.
		if (j != 8) {
			for (; j != 8; j++) {
				pickHandCard(0, j);
			}
		}
		chosenCount = 8;
		// 1 is NOTIFY_BURY.
		notifyAction(1);
	}

	public void initPlayerCodes() {
		// The last player in the array is left out, so only the other players' labels are redrawn.
		for (int i = 0; i < playerCount2 - 1; i++) {
			players[i].drawCardCount();
		}
	}

	private void drawPlayerSeats() {
		for (int i = 0; i < playerCount2; i++) {
			if (players[i].autoState == 0) {
				// -1 draws a card back for computer seats, and human seats repaint their own hand.
				drawCardAt(-1, players[i].originX, players[i].cursorY);
			} else {
				players[i].repaintFrame();
			}
		}
	}

	public int[] takePileCards(int playerNum) {
		int count = 0;
		// The cards left after every hand is dealt go to the given player, taken from the end of
		// deckOrder. E.g. 108 cards, 4 players with 25 each: 108 - 100 = 8. A negative remainder
		// makes the array allocation throw.
		int rest = deckCards - cardsPerHand * playerCount2;
		int[] temp = new int[rest];
		for (int i = deckCards - rest; i < deckCards; i++) {
			// playerNum is 1-based.
			players[playerNum - 1].addHandCard(deckOrder[i]);
			temp[count] = deckOrder[i];
			count++;
		}
		players[playerNum - 1].sortHand();
		return temp;
	}

	public synchronized void freezeScreen() {
		if (!frozen) {
			try {
				// The snapshot image is created once and then reused for every later freeze.
				if (backImage == null) {
					backImage = Image.createImage(screenWidth, screenHeight);
					bufferGraphics = backImage.getGraphics();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bufferGraphics.drawImage(bufferImage, 0, 0, 0);
			frozen = true;
			for (int i = playerCount2 - 1; i >= 0; i--) {
				players[i].repaintFrame();
			}
		}
	}

	//重新渲染
	public synchronized void restoreScreen() {
		if ((frozen) && (bufferImage != null)) {
			graphics.drawImage(bufferImage, 0, 0, 0);
			fillRect(0, 0, screenWidth, screenHeight);
		}
		// Cleared even when there was nothing to redraw, so the next freeze takes a fresh
		// snapshot.
		frozen = false;
	}

	public void refreshState2() {
		clearSelection();

		resetFlags();
		finishTurn();
	}

	public CardGameCanvas() {
	}

	public CardGameCanvas(GameMIDlet midlet) {
		// Screen metrics are set before anything reads screenWidth or screenHeight.
		initScreen();
		currentCanvas = this;
		messages = loadMessages();
		System.out.println(new StringBuffer().append(screenWidth).append(" ").append(screenHeight).toString());
		initGame();
		CardGameCanvas.midlet = midlet;
	}

	public void placeLeft(boolean flag) {
		seatPosition = 0;
		seatX = 0;
		// The label sits above the vertically centred card and the seat one text line lower. E.g.
		// height 208, card 40, font 12: labelY = 84 - 24 + 6 = 66, seatY = 66 + 14 = 80.
		seatY = (screenHeight - cardHeight) / 2 - 24 + 6 + fontHeight + 2;
		originX = seatX;
		cursorY = seatY;
		labelX = 0;
		labelY = (screenHeight - cardHeight) / 2 - 24 + 6;
		titleX = labelX;
		titleY = labelY + fontHeight;
	}

	public void placeTop() {
		seatPosition = 1;
		seatX = (screenWidth - cardWidth) / 2;
		seatY = 0;
		originX = seatX;
		cursorY = seatY;
		labelX = 0;
		labelY = 0;
		titleX = labelX;
		titleY = labelY + fontHeight;
	}

	public void placeRight(boolean flag) {
		seatPosition = 2;
		seatY = (screenHeight - cardHeight) / 2 - 24 + 6 + fontHeight + 2;
		seatX = screenWidth - cardWidth;
		seatX = seatX;
		originX = seatX;
		cursorY = seatY;
		int nameWidth = textWidth(new StringBuffer().append("(99)").append(playerName).toString());
		// Right-aligned by the width of the longest label, a two-digit count. The -20 and +20
		// cancel, giving screenWidth - nameWidth + 6.
		labelX = screenWidth - 20 - nameWidth + 20 + 6;
		labelY = (screenHeight - cardHeight) / 2 - 24 + 6;
		int titleWidth = textWidth(new StringBuffer().append("[").append(playerTitle).append("]").toString());
		titleX = screenWidth - 20 - titleWidth + 20;
		titleY = labelY + fontHeight;
	}

	public void placeBottom() {
		seatPosition = 3;
		// Centres the fanned hand: chosenCount steps plus one full card. E.g. 176 wide, spacing
		// 10, 8 cards, card 30: (176 - 80 - 30) / 2 = 33.
		handOffsetX = (screenWidth - cardSpacing * chosenCount - cardWidth) / 2;
		originX = 200;
		cursorY = screenHeight - fontHeight + 2 - cardHeight;
		cursorY += 13;
		seatY = cursorY;
		seatX = (screenWidth - cardWidth) / 2;
		int titleWidth = textWidth(new StringBuffer().append("[").append(playerTitle).append("]").toString());
		labelX = (screenWidth - 20 - titleWidth) / 2 + 20;
		labelY = screenHeight - 24 + 13;
		titleX = labelX;
		titleY = labelY + fontHeight;
	}

	public void makeHuman(int count) {
		autoState = 1;
		if (selectedCards != null) {
			selectedCards = null;
		}
		// Only a count of 6 allocates the 33-slot arrays. The loop below needs them, so any other
		// count requires arrays left from an earlier call.
		if (count == 6) {
			selectedCards = new boolean[33];
			hintCards = new boolean[33];
		}
		for (int i = 0; i < selectedCards.length; i++) {
			selectedCards[i] = false;
			hintCards[i] = false;
		}
	}

	public synchronized void drawCardCount() {
		String widest = new StringBuffer().append(playerName).append("(99)").toString();
		// Clears the width of the widest two-digit label, so a shorter count leaves no old digits
		// behind.
		clearRegion(labelX, labelY, smallFont.stringWidth(widest), fontHeight + 2);
		String label = new StringBuffer().append(playerName).append("(").append(handSize).append(")").toString();
		// A negative count shows the name alone.
		if (handSize < 0) {
			label = playerName;
		}
		drawText(label, labelX, labelY, 0);
		fillRect(labelX, labelY, smallFont.stringWidth(label), fontHeight);
		Object o = null;
	}

	public synchronized void drawText(String text, int x, int y, int anchor) {
		int width = textWidth(text);
		int height = fontHeight;
		graphics.setColor(255, 255, 255);
		graphics.drawString(text, x, y, anchor);
		fillRect(x, y, width, height);
	}

	public synchronized void resetFlags() {
		markCount = 0;
		for (int i = 0; i < selectedCards.length; i++) {
			selectedCards[i] = false;
		}
		markStart = 0;
	}

	public synchronized void repaintFrame() {
		paintHand(false);
	}
}
