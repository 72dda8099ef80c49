package app.cardgame;

import MainPackage.GameMIDlet;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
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
	/**
	 * Stage of the round. startNewGame sets 0, startRound sets 8 while the dealer buries, and
	 * startPlay sets 9 once tricks begin. handleKey lets the direction keys move and select in
	 * stage 8 whatever uiState is, and only treats uiState 6 as a start key outside stage 9.
	 */
	public static int roundStage;
	/**
	 * One row per seat, indexed playerIndex - 1, of ten flags that startNewGame sets to 1. The
	 * follow code sets an entry to 0 when a seat shows it lacks something: the led colour's index
	 * for singles, leadColor + 4 when it holds no pair of that colour, and 4 or 9 for the trump
	 * group. planMove reads the rows of the neighbours and of the partner to choose a lead.
	 */
	public static int[][] seatSuitFlags = new int[4][10];
	/**
	 * Cards played so far this game, by rank row 0..13 and the same columns as handMap (1..4 first
	 * copy, 5..8 second). discardAt and playCards set entries and startNewGame clears them;
	 * planMove adds this map to its own handMap to find cards no other seat can still hold.
	 */
	public static int[][] playedMap = new int[14][9];

	/**
	 * 庄家埋下的八张底牌
	 */
	public static int[] buriedCards = new int[8];

	/**
	 * How many seats have played in the current trick, 0..4. Zero means the next play leads, which
	 * is why evaluatePlay, handleAction and playCardTurn branch on it; playRound scores the trick
	 * when it reaches 4 and then sets it back to 0.
	 */
	public static int playsInTrick;
	/**
	 * Trump suit 0..3, or SUIT_NO_TRUMP (4), which startNewGame sets before any call. colorOf maps
	 * every rank 13 and wildRank card onto this value, so it names the whole trump group and not
	 * only a suit.
	 */
	public static int trumpSuit;
	/**
	 * Strength of the standing call: 0 none, 1 one level card, 2 a pair of level cards, 3 a
	 * no-trump call with two rank 13 cards. tryCall, canCall and considerCall test it before
	 * raising it.
	 */
	public static int callLevel;

	/**
	 * 上一位叫主的玩家
	 */
	public static int lastCaller;

	/**
	 * Levels of the two sides, 0..11, shown by drawScore and drawScoreLabels. playRound raises one
	 * of them at the end of a hand and copies the new value into wildRank.
	 */
	public static int oddSeatsRank;
	public static int evenSeatsRank;
	/**
	 * Dealer seat, 1..4 like playerIndex. setupPlayers sets 5 to mean no dealer yet, startRound
	 * then takes lastCaller, and playRound moves it on after each hand.
	 */
	public static int dealerSeat;
	/**
	 * Level rank index. Cards of this rank join the trump group through colorOf, and the ordering
	 * checks place them between the plain ranks and rank 13.
	 */
	public static int wildRank;
	/**
	 * Points taken in the current hand by the side whose seat parity differs from dealerSeat's,
	 * bottom-card points included. startNewGame resets it and playRound compares it with 80 to
	 * move the levels.
	 */
	public static int score;
	public static final int HAND_LIMIT = 13;
	public static volatile int stateCode = 0;
	/**
	 * Break-down of a type 4 lead: [0] single cards, [1] cards in lone pairs, [2] cards in the
	 * first run of pairs, [3]..[5] cards in later runs. Two singles, one lone pair and a
	 * three-pair run give {2, 2, 6}. playRound clears [0]..[2] when a trick starts.
	 */
	public static volatile int[] leadParts = new int[6];
	public static volatile int bestSuit = 0;
	/**
	 * Points of the cards played in the current trick: discardAt and playCards add 5 for rank
	 * index 3 and 10 for indices 8 and 11. playRound zeroes it at the start and end of each trick,
	 * and chooseMove reads it before spending a high card.
	 */
	public static volatile int trickPoints = 0;
	public static final int TEAM_COUNT = 7;
	public static final int SEAT_COUNT = 6;
	public static final int GRID_ROWS = 14;
	/**
	 * Tone data handed to the Sound player by playBgm.
	 */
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
	/**
	 * Index 0..4 of the highlighted call button. The LEFT and RIGHT cases in handleKey wrap it at
	 * both ends, and tryCall receives it as the call.
	 */
	private static int callCursor = 0;
	/**
	 * Number of held cards: handCards[0..handSize-1] are the cards and later slots hold 255.
	 * addHandCard, discardAt, buryHandCard and removeCardsFromHand keep it in step with the array.
	 */
	public int handSize;
	public int playerIndex;
	/**
	 * Cards this seat is moving out now, laid out like handMap. moveToStack and
	 * removeCardsFromHand clear handMap wherever this map is set, then clear it.
	 */
	public int[][] discardMap;
	/**
	 * Held card codes in 33 slots, 255 after the last card. After rebuildHandList both copies of a
	 * card sit side by side, which is why much code tests handCards[k + 1] - handCards[k] == 54 to
	 * spot a pair.
	 */
	public int[] handCards;
	/**
	 * Cards leaving the hand this turn, kept in order by insertSorted; discardCount says how many
	 * slots are filled.
	 */
	public int[] discardCards;
	public int handPoints;
	public int cardsLeft;
	/**
	 * Filled slots of discardCards. moveToStack and finishDiscard copy that many to playedCards
	 * and then reset it to 0.
	 */
	public int discardCount;
	private String playerName;
	private String playerTitle;
	private String playerInfo;
	/**
	 * Seat positions chosen by the place methods; paintAll and alignPlayed lay the cards out
	 * differently for each.
	 */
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
	/**
	 * Screen positions set by the place methods: origin for the hand, label for the name and
	 * count, title for the line under it, played for the cards just put down.
	 */
	public int originX;
	public int originY;
	public int labelX;
	public int labelY;
	public int titleX;
	public int titleY;
	public int playedX;
	public int playedY;
	public int seatPosition;
	public boolean[] hintCards;
	/**
	 * CONTROL_COMPUTER or CONTROL_HUMAN. createPlayers makes every seat a computer and
	 * setupPlayers calls makeHuman for the bottom seat only.
	 */
	public int controlMode;
	/**
	 * Left edge of the centred hand, recomputed by placeBottom and by every paintAll.
	 */
	public int handOffsetX = 130;
	public static boolean started = false;
	private static Thread gameThread;
	/**
	 * System face, plain style, small size (the Font values 0, 0 and 8).
	 */
	public static Font smallFont = Font.getFont(0, 0, 8);
	/**
	 * Set by freezeScreen once the buffer is copied; restoreScreen draws the copy back and clears
	 * it.
	 */
	public static boolean frozen = false;
	public static Image[] cardImages;
	/**
	 * Offscreen image that all game drawing goes to through graphics; paint copies it to the
	 * display in most screen states.
	 */
	public static volatile Image bufferImage;
	public static volatile Graphics graphics;
	public static Image backgroundImage;
	private static int frameCounter;
	/**
	 * Seat objects, indexed playerIndex - 1. players[3] is the bottom seat that handleGameKey
	 * sends keys to.
	 */
	public static CardGameCanvas[] players;
	public static final int CONTROL_COMPUTER = 0;
	public static final int CONTROL_HUMAN = 1;
	/**
	 * Game mode. 6 is the only value configureGame sets up, and initBoard and makeHuman allocate
	 * their arrays only for 6.
	 */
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
	/**
	 * Input state read by handleKey: 1 the human plays, 2 the human buries, 5 any key opens the
	 * menu, 6 other seats play, 7 and 13 the call buttons are live, 14 a hand ended and FIRE deals
	 * the next.
	 */
	public static int uiState;
	private static short msgCounter;
	public static final short MSG_INDEX_SPADE_Q;
	public static final short MSG_INDEX_SEL_LENGTH;
	public static final short MSG_INDEX_MUST_OUT;
	public static final short MSG_INDEX_ILLOGIC;
	public static final short MSG_INDEX_MUST_BIGGER;
	public static final short MSG_INDEX_PREPARE_COUNT;
	public static final short ERR_LOAD_IMAGE;
	public static final short MSG_INDEX_INVALID;
	public static final short initCode;
	public static final short MSG_INDEX_OTHER;
	static final short MESSAGE_COUNT;
	private volatile int paintState = 0;
	private static GameMIDlet midlet;
	private static Image splashImage;
	private static Image frameImage;
	private static Image iconImage;
	private static int menuIndex;
	private static int menuOffset;
	private static int menuSize;
	/**
	 * Copies of the 54-code deck; configureGame sets 2, so handMap columns run 1..8 and the map
	 * loops stop at deckCount * 4 + 1.
	 */
	protected static int deckCount;
	public static int seatCount;
	/**
	 * With deckSize 108, cardsPerHand 25 and four seats, 108 - 100 = 8 codes are left for
	 * takeBottomCards.
	 */
	protected static int deckSize;
	protected static int cardsPerHand;
	/**
	 * Shuffled order of the codes 0..deckSize-1; takeBottomCards reads its last eight entries.
	 */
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
	public static int cardSpacing;
	public static int cardWidth;
	public static int cardHeight;
	public static int panelWidth;
	public static int panelHeight;
	public static int callBarX;
	public static int callBarY;
	public static int callButtonWidth;
	public static int suitIconWidth;
	public static int suitIconHeight;
	public static int callButtonHeight;
	public static int dialogHeight;
	public static boolean[] playerAlive;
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
	/**
	 * Timer task scheduled every 50 ms by initTimer; startRound cancels it and clears the field.
	 */
	public static TickTask gameTask;
	/**
	 * Seven lines per help page: drawHelpPage draws the first six as body text and the seventh as
	 * the page hint.
	 */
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

	/**
	 * Held cards by rank row 0..13: columns 1..4 are the suits of the first copy, 5..8 those of
	 * the second, and column 0 counts the held cards of the rank. Code 63 is 63 - 54 = 9, rank 2
	 * suit 1, so it sets handMap[2][6].
	 */
	public int[][] handMap;
	/**
	 * One flag per hand index for the human seat; the UP and DOWN actions set them, and
	 * getSelectedCards, paintAll and buryChosenCards read them.
	 */
	public boolean[] selectedFlags;
	/**
	 * Cards this seat put down last, drawn at playedX/playedY; moveToStack and finishDiscard fill
	 * it from discardCards.
	 */
	public int[] playedCards;
	public int playedCount;
	/**
	 * Hand index under the cursor; firstVisible is the first index drawn when the hand is wider
	 * than visibleCount cards.
	 */
	public int handCursor = 0;
	public int firstVisible = 0;
	public static Image cardImage;
	public static int sharedCount;
	/**
	 * Colour group of the lead in this trick, as colorOf reports it, so it is trumpSuit whenever
	 * the lead came from the trump group.
	 */
	public static volatile int leadColor = 0;
	private static short msgIndex;
	protected static int maxHand;
	/**
	 * Cards left per seat, indexed playerIndex - 1, written by moveToStack and finishDiscard once
	 * a hand is below maxHand.
	 */
	public static int[] handHistory;
	public static int bestRank;
	/**
	 * Cards that fit across the screen, screenWidth / cardSpacing: 128 pixels with spacing 8 give
	 * 16.
	 */
	public static int visibleCount;
	public static final int ACTION_PREV = 1;
	public static final int MODE_CELL = 10;
	static int sharedState;
	/**
	 * Number of cards every follower must match; evaluatePlay answers any other count with result
	 * 2.
	 */
	public static int leadCardCount;
	/**
	 * Shape of the lead: 1 single, 2 pair, 3 a run of consecutive pairs, 4 a throw of several
	 * cards of one group, broken down in leadParts.
	 */
	public static int leadType;
	/**
	 * bestSeat, bestRank and bestSuit describe the card now winning the trick. chooseMove rewrites
	 * them when this seat takes over.
	 */
	public static int bestSeat;
	public int remainingCount;
	public int boardWidth;
	public int boardHeight;
	public static volatile Graphics offscreenGraphics;
	public static int stage = 0;
	public static boolean isPlaying = false;
	protected static int difficulty;
	public static int frameCount;
	public static int bannerTop;
	public static final int PLAY_STATE = 1;
	public static final int WAIT_STATE = 4;
	public static final int END_STATE = 7;
	static int lastTime;
	public int currentActiveIndex;
	public static final int NUM_PLAYERS = 4;
	private static Image image;
	public static final int STEP = 1;
	public int cardTotal;
	public static boolean stopRequested = false;
	public static Font font = Font.getFont(0, 0, 8);
	public static Image[] callImages;
	public static volatile Canvas activeCanvas;
	private static int playerCount;
	public static int gameInProgress = 0;
	public static final int MODE_NONE = 0;
	public static boolean soundOn = false;
	public static int helpPage = 0;
	public static int screenState = 0;
	public static boolean roundReset = false;
	public static boolean gameOver = false;
	private static volatile boolean paused = false;
	private static String[] strings;
	private static Sound soundPlayer;
	private volatile int soundTag = 0;
	private static Image shangImage;
	private static Image zhongImage;
	private static Image xiaImage;
	private static int menuItemHeight;
	private static int menuWidth;
	private static int menuSelection;
	private static int menuX;
	private static int menuY;
	public static int scoreC;
	public static int scoreD;
	private Image copyrightImage;
	private Image teamImage;
	public static int lineHeight;
	public static int cellWidth;
	public static int cellHeight;
	public static int tableHeight;
	public static int tableWidth;
	public static final int MODE_ONCE = 1;
	public static final int MODE_SIX = 6;
	public static final int MODE_FAST = 6;
	public static final int LOOP_FOREVER = 1;
	private static Image alertIcon;
	static int dealIndex;
	public Timer gameTimer;
	/**
	 * Bounding box of the rectangles batched since beginBatch. The minimums start at 2000 so the
	 * first rectangle replaces them, and endBatch puts all four back.
	 */
	public static int dirtyMinY = 2000;
	public static int dirtyMaxX;
	public static final int MAX_PLAYERS=4;
	public static final int SUIT_COUNT=4;
	public static final int DECK_COUNT=2;
	public static final int BOTTOM_CARD_COUNT=8;
	public static Image cardsImage=null;
	public static boolean stopped=false;
	public static volatile boolean batching;
	/**
	 * Up to 100 rectangles recorded by repaintRegion while batching; beginBatch allocates it on
	 * first use.
	 */
	public static int[][] dirtyRects;
	public static int dirtyCount;
	public static int dirtyMinX = 2000;
	public static int dirtyMaxY;

	static {
		// Each index takes the next counter value, so the order of these lines fixes the numbers:
		// MSG_INDEX_SPADE_Q is 0, MSG_INDEX_MUST_OUT is 2, initCode is 8, MSG_INDEX_OTHER is 9.
		// Inserting or moving a line shifts every later index.
		msgCounter = 0;
		MSG_INDEX_SPADE_Q = msgCounter++;
		MSG_INDEX_SEL_LENGTH = msgCounter++;
		MSG_INDEX_MUST_OUT = msgCounter++;
		MSG_INDEX_ILLOGIC = msgCounter++;
		MSG_INDEX_MUST_BIGGER = msgCounter++;
		MSG_INDEX_PREPARE_COUNT = msgCounter++;
		ERR_LOAD_IMAGE = msgCounter++;
		MSG_INDEX_INVALID = msgCounter++;
		initCode = msgCounter++;
		MSG_INDEX_OTHER = msgCounter++;
		// MESSAGE_COUNT is not incremented, so it equals the number of indices above (10).
		MESSAGE_COUNT = msgCounter;
		soundPlayer = null;
		// Start-up values: menuSelection 1 is the first item row under the top image that drawMenu
		// draws at menuY.
		menuSelection = 1;
		menuY = 15;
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
		callBarX = 0;
		callBarY = 0;
		callButtonWidth = 0;
		suitIconWidth = 0;
		suitIconHeight = 0;
		callButtonHeight = 0;
		dialogHeight = 0;
		// Three flags, all set true by configureGame.
		playerAlive = new boolean[3];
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
		// Seats come from the no-argument constructor, so they have no layout, buffer or strings
		// of their own and draw through the static graphics. initHand allocates their arrays only
		// when gameMode is 6, so configureGame must run before this.
		CardGameCanvas[] retVal = new CardGameCanvas[playerCount];
		for (int i = 0; i < playerCount; i++) {
			retVal[i] = new CardGameCanvas();
			// Player numbers start at 1. Every player starts under computer control.
			retVal[i].playerIndex = i + 1;
			retVal[i].initHand(gameMode);
			retVal[i].controlMode = CONTROL_COMPUTER;
		}
		return retVal;
	}

	/**
	 * Applies the human seat's call from the call bar. The call is a suit 0..3 or SUIT_NO_TRUMP,
	 * and countCallCards returns how many matching level or rank 13 cards this seat holds. Unlike
	 * canCall, a first call needs callLevel exactly 0 and a second exactly 1; each accepted call
	 * redraws the level labels.
	 */
	private void tryCall(int call) {
		int rank = countCallCards(call);
		// At most one branch runs per call. The first two require call != 4 and the third
		// requires call == 4. Each branch also sets lastCaller to this player, which blocks the
		// next branch's lastCaller check within the same call.
		if ((rank >= 1) && (call != SUIT_NO_TRUMP)
				&& (callLevel == 0)
				&& (lastCaller != playerIndex)) {
			trumpSuit = call;
			lastCaller = playerIndex;
			callLevel = 1;
			drawScoreLabels();
		}
		// A second declaration needs rank 2 and only follows one already made (callLevel 1), and
		// never by the same player twice in a row.
		if ((rank == 2) && (call != SUIT_NO_TRUMP)
				&& (callLevel == 1) && (lastCaller != playerIndex)) {
			trumpSuit = call;
			lastCaller = playerIndex;
			callLevel = 2;
			drawScoreLabels();
		}
		// Index 4 is the no-trump choice. With rank 2 it sets callLevel to 3 whatever callLevel
		// was before.
		if ((rank == 2) && (call == SUIT_NO_TRUMP)
				&& (lastCaller != playerIndex)) {
			trumpSuit = call;
			lastCaller = playerIndex;
			callLevel = 3;
			drawScoreLabels();
		}
	}

	/**
	 * Key entry for the human seat, called by handleGameKey and keyReleased with a game action or
	 * a raw code. pressed is false for releases, and every block here needs pressed, so releases
	 * change nothing. The blocks run in order and several return early, so one key may be handled
	 * by an early block and then by a later one.
	 */
	public void handleKey(int keyCode, boolean pressed) {
		// During the bury stage (roundStage 8), a human with cards left can move and select with
		// the direction keys in any UI state.
		if (roundStage == 8 && pressed && handSize >= 1) {
			switch (keyCode) {
				case UP:
					handleAction(ACTION_UP);
					break;
				case LEFT:
					handleAction(ACTION_LEFT);
					break;
				case RIGHT:
					handleAction(ACTION_RIGHT);
					break;
				case DOWN:
					handleAction(ACTION_DOWN);
					break;
				default:
					break;
			}
		}
		// State 5: any press goes back to the menu.
		if (uiState == 5 && pressed) {
			uiState = 0;
			openMenu();
			return;
		}
		if (uiState == 13 && pressed) {
			// 移动光标选择花色
			switch (keyCode) {
				case LEFT:
					// drawCallButtons redraws all five buttons, which wipes the old frame before
					// the new one is drawn.
					drawCallButtons();
					callCursor--;
					if (callCursor == -1) {
						callCursor = 4;
					}
					// Red frame (16711680 is 0xFF0000) around the button at callCursor. With
					// callBarX 2 and callButtonWidth 18, button 2 is framed from x = 2 + 13 + 36 +
					// 1 = 52.
					graphics.setColor(16711680);
					graphics.drawRect(callBarX + 13 + callButtonWidth * callCursor + 1, callBarY + 7, 16, callButtonWidth - 1);
					repaintRegion(callBarX + 13 + callButtonWidth * callCursor, callBarY + 8, callButtonWidth + 1, callButtonHeight + 1);
					break;
				case RIGHT:
					drawCallButtons();
					callCursor++;
					if (callCursor == 5) {
						callCursor = 0;
					}
					graphics.setColor(16711680);
					graphics.drawRect(callBarX + 13 + callButtonWidth * callCursor + 1, callBarY + 7, 16, callButtonWidth - 1);
					repaintRegion(callBarX + 13 + callButtonWidth * callCursor, callBarY + 8, callButtonWidth + 1, callButtonHeight + 1);
					break;
				// Confirming keeps uiState 13, so the human can still raise the call while the
				// deal goes on.
				case FIRE:
					tryCall(callCursor);
					break;
				default:
					break;
			}
		}
		// In play (roundStage 9), state 6 is the other seats' turn, handled at the end.
		if (uiState == 6 && roundStage != 9 && pressed) {
			uiState = 0;
			startRound();
			// The key has started the round: it is no bury or play key.
			return;
		}
		// State 7 shows the same call bar as state 13.
		if (uiState == 7 && pressed) {
			switch (keyCode) {
				case LEFT:
					drawCallButtons();
					callCursor--;
					if (callCursor == -1) {
						callCursor = 4;
					}
					graphics.setColor(16711680);
					graphics.drawRect(callBarX + 13 + callButtonWidth * callCursor + 1, callBarY + 7, 16, callButtonWidth - 1);
					repaintRegion(callBarX + 13 + callButtonWidth * callCursor, callBarY + 8, callButtonWidth + 1, callButtonHeight + 1);
					break;
				case RIGHT:
					drawCallButtons();
					callCursor++;
					if (callCursor == 5) {
						callCursor = 0;
					}
					graphics.setColor(16711680);
					graphics.drawRect(callBarX + 13 + callButtonWidth * callCursor + 1, callBarY + 7, 16, callButtonWidth - 1);
					repaintRegion(callBarX + 13 + callButtonWidth * callCursor, callBarY + 8, callButtonWidth + 1, callButtonHeight + 1);
					break;
				// Unlike state 13, confirming here also leaves the choice screen and starts the
				// round, and the key goes no further.
				case FIRE:
					tryCall(callCursor);
					uiState = 0;
					startRound();
					return;
				default:
					break;
			}
		}
		// State 14 is set by playRound when a hand ends; FIRE deals a new hand and other keys are
		// ignored.
		if (uiState == 14 && pressed) {
			switch (keyCode) {
				case FIRE:
					uiState = 0;
					startNewGame();
					return;
				default:
					break;
			}
		}
		// && binds before ||. Unless the state is 1 or 6 with a key press, only state 2 keys are
		// handled here and the method returns.
		if (uiState != 1 && uiState != 6 || !pressed) {
			if (uiState == 2 && pressed) {
				switch (keyCode) {
					// -5 and -7 are FullCanvas soft-key codes; the other cases are Canvas game
					// actions, and KEY_NUM1 arrives as it is.
					case -5:
						handleAction(ACTION_PLAY);
						break;
					case FIRE:
						handleAction(ACTION_PLAY);
						break;
					case GAME_C:
						freezeScreen();
						break;
					case GAME_D:
						restoreScreen();
						break;
					default:
						break;
				}
			}
			return;
		}
		// Only states 1 and 6 with a press get here. Direction keys act in both, while the play
		// and auto-pick keys act only in state 1 and otherwise raise a waiting alert.
		switch (keyCode) {
			case -7:
				if (uiState == 1) {
					handleAction(ACTION_AUTO_PICK);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case -5:
				if (uiState == 1) {
					handleAction(ACTION_PLAY);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case UP:
				handleAction(ACTION_UP);
				break;
			case LEFT:
				handleAction(ACTION_LEFT);
				break;
			case RIGHT:
				handleAction(ACTION_RIGHT);
				break;
			case DOWN:
				handleAction(ACTION_DOWN);
				break;
			case FIRE:
				if (uiState == 1) {
					handleAction(ACTION_PLAY);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			case KEY_NUM1:
				if (uiState == 1) {
					handleAction(ACTION_AUTO_PICK);
					break;
				}
				showMessage("正等待其他玩家出牌(WaitingOtherPlayerOutCards)");
				break;
			default:
				break;
		}
	}

	/**
	 * Ends the deal and starts the bury: the tick task is cancelled and dropped, and the call bar
	 * area, 122 by 26, is wiped.
	 */
	public void startRound() {
		roundStage = 8;
		if (gameTask != null) {
			gameTask.cancel();
		}
		gameTask = null;
		clearRegion(callBarX, callBarY, 122, 26);
		repaintRegion(callBarX, callBarY, 122, 26);
		uiState = 0;
		// Dealer 5 means no dealer yet, so the last seat to call becomes dealer.
		if (dealerSeat == 5) {
			dealerSeat = lastCaller;
		}
		// The dealer takes the eight undealt codes from the end of deckOrder, and its hand list is
		// rebuilt from handMap.
		takeBottomCards(dealerSeat);
		drawPlayerSeats();
		drawCardCounts();
		rebuildHands();
		playsInTrick = 0;
		clearPile();
		drawScoreLabels();
		drawPlayers();
		drawCardCounts();
		// dealerSeat is 1-based, hence the - 1.
		players[dealerSeat - 1].beginBury();
	}

	public void beginBury() {
		// The computer buries at once and play moves on. A human waits in uiState 2 for the play
		// key.
		if (controlMode == CONTROL_COMPUTER) {
			buryCards();
			flushAllPending();
			startPlay();
		} else {
			uiState = 2;
		}
	}

	/**
	 * Runs after the bury, from beginBury for a computer dealer or from the human's play key. The
	 * hands are rebuilt from handMap, so buried cards no longer appear in handCards.
	 */
	public void startPlay() {
		rebuildHands();
		clearPile();
		drawScoreLabels();
		drawPlayers();
		drawCardCounts();
		uiState = 6;
		// playOnThread receives the dealer's 0-based index; roundStage 9 is written only after the
		// thread was started.
		playOnThread(dealerSeat - 1);
		roundStage = 9;
	}

	/**
	 * Buries the card at hand index cardIndex into buriedCards[slot], and also keeps it in
	 * discardCards and discardMap so moveToStack can later clear it from handMap.
	 */
	private void buryHandCard(int cardIndex, int slot) {
		int flag = removeAt(cardIndex, handCards);
		buriedCards[slot] = flag;
		insertSorted(flag, discardCards);
		// Codes 0..53 are the first deck and 54 and up the second. Four columns per row: e.g. 13
		// sets discardMap[3][2], 57 sets discardMap[0][8]. Column 0 counts the cards recorded in
		// that row. 255, an empty slot, is no card.
		if (flag < deckCount * 54) {
			if (flag <= 53) {
				discardMap[flag / 4][flag % 4 + 1] = 1;
				discardMap[flag / 4][0]++;
			} else {
				discardMap[(flag - 54) / 4][(flag - 54) % 4 + 5] = 1;
				discardMap[(flag - 54) / 4][0]++;
			}
		}
		discardCount++;
		cardsLeft--;
		handSize--;
	}

	/**
	 * Computer bury. The hand is scanned from the low end: a pair is kept when its rank index is 8
	 * or more or it is in the trump group, and a card below rank index 12 outside the trump group
	 * is buried. With trumpSuit 3, a suit-0 rank 2 single is buried and a suit-0 pair of rank 9 is
	 * kept.
	 */
	public void buryCards() {
		int j = 0;
		for (int k = 0; (k < handSize) && (handCards[k] != 255); k++) {
			if ((handCards[k + 1] - handCards[k] == 54)
					&& ((rankOf(handCards[k]) >= 8) || (colorOf(handCards[k]) == trumpSuit))) {
				// This k++ plus the loop's own step passes over both copies of the kept pair.
				k++;
			} else if ((rankOf(handCards[k]) < 12) && (colorOf(handCards[k]) != trumpSuit)) {
				buryHandCard(k, j);
				j++;
				// buryHandCard shifted the next card into slot k, so k steps back to look at it.
				k--;
				if (j == BOTTOM_CARD_COUNT) {
					break;
				}
			}
		}
		// Short of eight, the rest come from index 0, the lowest cards left.
		if (j != BOTTOM_CARD_COUNT) {
			for (; j != BOTTOM_CARD_COUNT; j++) {
				buryHandCard(0, j);
			}
		}
		// Forces the count to eight whatever it was before, so moveToStack copies exactly the
		// buried cards to playedCards.
		discardCount = BOTTOM_CARD_COUNT;
		moveToStack(NOTIFY_BURY);
	}

	/**
	 * Seats 0..seatCount-2 only; the last seat is the human's and has no count label here.
	 */
	public void drawCardCounts() {
		for (int i = 0; i < seatCount - 1; i++) {
			players[i].drawCardCount();
		}
	}

	/**
	 * Computer seats show a single card image (-1) at their origin; the human seat draws its whole
	 * hand.
	 */
	private void drawPlayerSeats() {
		for (int i = 0; i < seatCount; i++) {
			if (players[i].controlMode == CONTROL_COMPUTER) {
				drawCardAt(-1, players[i].originX, players[i].originY);
			} else {
				players[i].repaintFrame();
			}
		}
	}

	/**
	 * With 108 codes and 25 per seat, the loop runs over deckOrder[100..107]; the same codes are
	 * returned in that order.
	 */
	public int[] takeBottomCards(int seat) {
		int count = 0;
		int rest = deckSize - cardsPerHand * seatCount;
		int[] temp = new int[rest];
		for (int i = deckSize - rest; i < deckSize; i++) {
			// seat is 1-based.
			players[seat - 1].addHandCard(deckOrder[i]);
			temp[count] = deckOrder[i];
			count++;
		}
		players[seat - 1].rebuildHandList();
		return temp;
	}

	/**
	 * Copies bufferImage into backImage, created once at screen size, and then redraws every seat
	 * from the last to the first.
	 */
	public synchronized void freezeScreen() {
		if (!frozen) {
			try {
				if (backImage == null) {
					backImage = Image.createImage(screenWidth, screenHeight);
					bufferGraphics = backImage.getGraphics();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bufferGraphics.drawImage(bufferImage, 0, 0, 0);
			frozen = true;
			for (int i = seatCount - 1; i >= 0; i--) {
				players[i].repaintFrame();
			}
		}
	}

	//重新渲染: puts back the snapshot that freezeScreen took
	public synchronized void restoreScreen() {
		if ((frozen) && (backImage != null)) {
			graphics.drawImage(backImage, 0, 0, 0);
			// A full-screen repaint, since the copy may differ anywhere from what is shown.
			repaintRegion(0, 0, screenWidth, screenHeight);
		}
		frozen = false;
	}

	/**
	 * Empties this seat's maps and card arrays, clears the selection and cursor, and re-centres
	 * where put-down cards go.
	 */
	public void resetSeat() {
		clearHand();

		resetFlags();
		alignPlayed();
	}

	/**
	 * Seat constructor: no layout, buffer or strings, since seats draw through the screen's static
	 * state.
	 */
	public CardGameCanvas() {
	}

	/**
	 * Screen constructor. initLayout must come first, because initBuffer sizes bufferImage from
	 * screenWidth and screenHeight; initBuffer then replaces lineHeight with the font height.
	 */
	public CardGameCanvas(GameMIDlet midlet) {
		initLayout();
		activeCanvas = this;
		strings = buildMessages();
		System.out.println(new StringBuffer().append(screenWidth).append(" ").append(screenHeight).toString());
		initBuffer();
		CardGameCanvas.midlet = midlet;
	}

	public void placeLeft(boolean flag) {
		seatPosition = SEAT_LEFT;
		playedX = 0;
		// The label sits above the vertically centred card and the seat one text line lower. E.g.
		// height 208, card 40, font 12: labelY = 84 - 24 + 6 = 66, playedY = 66 + 14 = 80.
		playedY = (screenHeight - cardHeight) / 2 - 24 + 6 + lineHeight + 2;
		originX = playedX;
		originY = playedY;
		labelX = 0;
		labelY = (screenHeight - cardHeight) / 2 - 24 + 6;
		titleX = labelX;
		titleY = labelY + lineHeight;
	}

	/**
	 * Top seat: cards centred along the top edge, labels at the top left.
	 */
	public void placeTop() {
		seatPosition = SEAT_TOP;
		playedX = (screenWidth - cardWidth) / 2;
		playedY = 0;
		originX = playedX;
		originY = playedY;
		labelX = 0;
		labelY = 0;
		titleX = labelX;
		titleY = labelY + lineHeight;
	}

	/**
	 * Right seat: the hand and the put-down cards sit against the right edge, screenWidth -
	 * cardWidth, which is 102 for 128 and 26.
	 */
	public void placeRight(boolean flag) {
		seatPosition = SEAT_RIGHT;
		playedY = (screenHeight - cardHeight) / 2 - 24 + 6 + lineHeight + 2;
		playedX = screenWidth - cardWidth;
		originX = playedX;
		originY = playedY;
		int nameWidth = measureText(new StringBuffer().append("(99)").append(playerName).toString());
		// The -20 and +20 cancel, so labelX is screenWidth - nameWidth + 6: 94 for a screen 128
		// wide and a measured width of 40.
		labelX = screenWidth - 20 - nameWidth + 20 + 6;
		labelY = (screenHeight - cardHeight) / 2 - 24 + 6;
		int titleWidth = measureText(new StringBuffer().append("[").append(playerTitle).append("]").toString());
		titleX = screenWidth - 20 - titleWidth + 20;
		titleY = labelY + lineHeight;
	}

	public void placeBottom() {
		seatPosition = SEAT_BOTTOM;
		// Centres the fanned hand: discardCount steps plus one full card. E.g. 176 wide, spacing
		// 10, 8 cards, card 30: (176 - 80 - 30) / 2 = 33.
		handOffsetX = (screenWidth - cardSpacing * discardCount - cardWidth) / 2;
		originX = 200;
		// Bottom of the screen less one text line and a card: 128 - 14 + 2 - 35 = 81, then 94 with
		// the 13 added next.
		originY = screenHeight - lineHeight + 2 - cardHeight;
		originY += 13;
		playedY = originY;
		playedX = (screenWidth - cardWidth) / 2;
		int titleWidth = measureText(new StringBuffer().append("[").append(playerTitle).append("]").toString());
		labelX = (screenWidth - 20 - titleWidth) / 2 + 20;
		labelY = screenHeight - 24 + 13;
		titleX = labelX;
		titleY = labelY + lineHeight;
	}

	public void makeHuman(int mode) {
		controlMode = CONTROL_HUMAN;
		if (selectedFlags != null) {
			selectedFlags = null;
		}
		// Only a mode of 6 allocates the 33-slot arrays. The loop below needs them, so any other
		// mode requires arrays left from an earlier call.
		if (mode == 6) {
			selectedFlags = new boolean[33];
			hintCards = new boolean[33];
		}
		for (int i = 0; i < selectedFlags.length; i++) {
			selectedFlags[i] = false;
			hintCards[i] = false;
		}
	}

	/**
	 * The clear covers the widest label, name plus "(99)", so a shorter new count leaves no old
	 * digits behind. A negative handSize shows the name alone.
	 */
	public synchronized void drawCardCount() {
		String widest = new StringBuffer().append(playerName).append("(99)").toString();
		clearRegion(labelX, labelY, smallFont.stringWidth(widest), lineHeight + 2);
		String label = new StringBuffer().append(playerName).append("(").append(handSize).append(")").toString();
		if (handSize < 0) {
			label = playerName;
		}
		drawText(label, labelX, labelY, 0);
		repaintRegion(labelX, labelY, smallFont.stringWidth(label), lineHeight);
	}

	/**
	 * White text at the given anchor; the repaint width comes from measureText, which allows extra
	 * width for wide characters.
	 */
	public synchronized void drawText(String text, int x, int y, int anchor) {
		int width = measureText(text);
		int height = lineHeight;
		graphics.setColor(255, 255, 255);
		graphics.drawString(text, x, y, anchor);
		repaintRegion(x, y, width, height);
	}

	/**
	 * Cursor and window back to the first card, every selection flag cleared.
	 */
	public synchronized void resetFlags() {
		handCursor = 0;
		for (int i = 0; i < selectedFlags.length; i++) {
			selectedFlags[i] = false;
		}
		firstVisible = 0;
	}

	public synchronized void repaintFrame() {
		paintAll(false);
	}

	/**
	 * Selected cards of the bottom seat are drawn one cardSpacing higher, so the clear and final fill
	 * regions start at originY - cardSpacing.
	 */
	public synchronized void paintAll(boolean hideFirst) {
		// gaps counts card steps for the hand plus the put-down cards: 10 cards with spacing 8
		// spread over 72 pixels.
		int firstIndex = 0;
		int endIndex = 0;
		int cardX = 0;
		int cardY = 0;
		int gaps = handSize + playedCount - 1;
		int spread = gaps * cardSpacing;
		if (spread < 0)
			spread = 0;
		if (seatPosition == SEAT_BOTTOM) {
			// 清除手牌显示
			clearRegion(handOffsetX, originY - cardSpacing, spread + cardWidth + 1, cardHeight
					+ cardSpacing + 1);
		} else if (seatPosition == SEAT_TOP) {
			if (spread > 0) {
				clearRegion(originX, originY, spread + cardWidth, cardHeight);
				// The top seat also clears its put-down row, whose width depends on playedCount
				// alone.
				gaps = playedCount - 1;
				if (gaps >= 0) {
					clearRegion(playedX, playedY, gaps * cardSpacing + cardWidth, cardHeight);
				}
			}
		} else if (seatPosition == SEAT_LEFT) {
			clearRegion(originX, originY, cardWidth, spread + cardHeight);
		} else if (seatPosition == SEAT_RIGHT) {
			clearRegion(originX, originY, cardWidth, spread + cardHeight);
		}
		// Only visibleCount cards are drawn, starting at firstVisible; a window running past
		// handSize restarts at 0.
		if (handSize > visibleCount) {
			firstIndex = firstVisible;
			endIndex = firstVisible + visibleCount;
			if (endIndex > handSize) {
				firstVisible = 0;
				firstIndex = firstVisible;
				endIndex = firstVisible + visibleCount;
			}
		} else {
			firstVisible = 0;
			firstIndex = firstVisible;
			endIndex = firstVisible + handSize;
		}
		// 求排列手牌起始X坐标
		handOffsetX = (screenWidth - (cardSpacing * (handSize - 1) + cardWidth)) / 2;
		// Example: 128 wide, 10 cards, spacing 8, card 26 gives (128 - 98) / 2 = 15; a hand wider
		// than the screen starts at 0.
		if (handOffsetX < 0)
			handOffsetX = 0;
		int shown = 0;// 显示手牌张数
		for (int i = firstIndex; i < endIndex; i++) {// 循环遍历
			switch (seatPosition) {
			// The left seat stacks its hand downward one spacing per card, unless hideFirst lays
			// it out to the right.
			case SEAT_LEFT:
				// With hideFirst, the first card of the window is drawn with -1 instead of its
				// value.
				if (hideFirst) {
					if (i == firstIndex)
						drawCardAt(-1, originX, originY);
					else
						drawCardAt(handCards[i], originX + shown * cardSpacing, originY);
				} else {
					drawCardAt(handCards[i], originX, originY + shown * cardSpacing);
				}
				break;
			case SEAT_TOP:
				cardX = shown * cardSpacing;
				cardY = originY;
				if (hideFirst) {
					if (i == firstIndex)
						drawCardAt(-1, cardX + handOffsetX, cardY);
					else
						drawCardAt(handCards[i], cardX + handOffsetX, cardY);
				} else {
					drawCardAt(handCards[i], cardX + handOffsetX, cardY);
				}
				break;
			// With hideFirst the right seat's row ends at originX, so the row grows leftwards.
			case SEAT_RIGHT:
				if (hideFirst) {
					if (i == firstIndex)
						drawCardAt(-1, originX - (endIndex - firstIndex - 1) * cardSpacing
								+ shown * cardSpacing, originY);
					else
						drawCardAt(handCards[i], originX - (endIndex - firstIndex - 1) * cardSpacing
								+ shown * cardSpacing, originY);
				} else {
					drawCardAt(handCards[i], originX, originY + shown * cardSpacing);
				}
				break;
			// Bottom seat: selected cards are drawn one spacing higher, and the card under the
			// cursor gets a red frame.
			case SEAT_BOTTOM:
				if (selectedFlags[i]) {
					cardX = shown * cardSpacing;
					cardY = originY - cardSpacing;
				} else {
					cardX = shown * cardSpacing;
					cardY = originY;
				}
				if (handCards[i] != 0xFF) {// 设为不可见的牌
					drawCardAt(handCards[i], cardX + handOffsetX, cardY);
				} else {
					showErrorDetail(MSG_INDEX_SPADE_Q,
							"CardArray[" + Integer.toString(i) + "]=" + Integer.toString(handCards[i]));
				}
				if (handCursor == i) {
					graphics.setColor(255, 0, 0);
					graphics.drawRect(cardX + handOffsetX, cardY, cardWidth, cardHeight);
				}
				break;
			}
			shown++;
		}
		// The repaint covers the whole band cleared at the start, raised cards included.
		repaintRegion(handOffsetX, originY - cardSpacing, spread + cardWidth + 1, cardHeight + cardSpacing
				+ 1);
	}

	/**
	 * Draws this seat's discardCards in a row from playedX, clipping each card to its own slot.
	 * Selection flags are cleared because those cards have left the hand.
	 */
	public synchronized void drawMovedCards() {
		// playedX must be recomputed from discardCount before the moved cards are drawn.
		alignPlayed();
		if (discardCount > playedCards.length) {
			showErrorCode(MSG_INDEX_SEL_LENGTH);
		}
		for (int i = 0; i < discardCount; i++) {
			graphics.setClip(playedX + i * cardSpacing, playedY, cardWidth, cardHeight);
			drawCardAt(discardCards[i], playedX + i * cardSpacing, playedY);
		}
		for (int i = 0; i < selectedFlags.length; i++)
			selectedFlags[i] = false;
	}

	/**
	 * Repaints only on a change. An index past selectedFlags raises an error alert before the flag
	 * is read.
	 */
	public void setSelected(boolean flag) {
		if (handCursor >= selectedFlags.length) {
			showErrorCode(MSG_INDEX_PREPARE_COUNT);
		}
		if (flag != selectedFlags[handCursor]) {
			selectedFlags[handCursor] = flag;
			repaintFrame();
		}
	}

	public synchronized void flushPending() {
		// The width is taken before playedCount is zeroed and is at least one spacing plus a
		// card.
		int k = playedCount - 1;
		if (k <= 0)
			k = 1;
		playedCount = 0;
		clearRegion(playedX, playedY, k * cardSpacing + cardWidth, cardHeight);
	}

	public void alignPlayed() {
		int gaps = discardCount - 1;
		if (gaps < 0)
			gaps = 0;
		// The top and bottom seats centre the moved cards and the right seat right-aligns them;
		// the left seat keeps playedX. For example, 3 cards give (176 - (20 + 30)) / 2 = 63.
		if (seatPosition == SEAT_TOP || seatPosition == SEAT_BOTTOM) {
			playedX = (screenWidth - (cardSpacing * gaps + cardWidth)) / 2;
		} else if (seatPosition == SEAT_RIGHT) {
			playedX = screenWidth - (cardSpacing * gaps + cardWidth);
		}
	}

	public void resetSelection() {
		// getSelectedCards and paintAll read selectedFlags up to handSize, so it is as long as
		// handCards.
		selectedFlags = new boolean[handCards.length];
		for (int i = 0; i < selectedFlags.length; i++) {
			selectedFlags[i] = false;
		}
	}

	/**
	 * initBoard must run first: resetSelection sizes selectedFlags from handCards, which initBoard
	 * allocates in mode 6.
	 */
	public void initHand(int page) {
		initBoard(page);
		resetSelection();
	}

	/**
	 * Two passes, counting and then filling, so the result is exactly as long as the selection and
	 * in hand order; no selection gives an empty array.
	 */
	public int[] getSelectedCards() {
		int selectedCount = 0;
		for (int i = 0; i < handSize; i++)
			if (selectedFlags[i])
				selectedCount++;
		int[] selectedCards = new int[selectedCount];
		selectedCount = 0;
		for (int k = 0; k < handSize; k++)
			if (selectedFlags[k])
				selectedCards[selectedCount++] = handCards[k];
		return selectedCards;
	}

	/**
	 * Example: handSize 5 and cursor 7 give 4; an empty hand gives -1.
	 */
	public void clampCursor() {
		if (handCursor >= handSize - 1)
			handCursor = handSize - 1;
	}

	/**
	 * playerIndex 4, the bottom seat, gets no count label. A human seat repaints inside a batch,
	 * so its many card repaints go out together at endBatch.
	 */
	public synchronized void refreshState() {
		clampCursor();
		if (playerIndex != 4) {
			drawCardCount();
		}
		if (controlMode == CONTROL_HUMAN) {
			beginBatch();
			repaintFrame();
			endBatch();
		}
	}

	/**
	 * Rank index 0..13 within one copy: code 61 gives (61 - 54) / 4 = 1.
	 */
	public int rankOf(int cardIndex) {
		int rank;
		if (cardIndex <= 53)
			rank = cardIndex / 4;
		else
			rank = (cardIndex - 54) / 4;
		return rank;
	}

	/**
	 * Suit within one copy: code 61 gives 7 % 4 = 3.
	 */
	public int suitOf(int cardIndex) {
		if (cardIndex >= 54)
			cardIndex -= 54;
		return cardIndex % 4;
	}

	/*
	 * 找此花色连顺，包括大小怪和大小王 返回1代表只有一张
	 */
	private int countRun(int colorToMatch, int start) {
		int count = 1;
		// Steps over pairs whose second index is 54 above the first, which is the same card from
		// both decks. The run reads handCards[i - 1], so start must be at least 1; the result is
		// at least 1.
		for (int i = start; i < handSize - 1; i += 2) {
			if ((handCards[i + 1] - handCards[i]) == 54
					&& colorOf(handCards[i]) == colorToMatch) {
				// Below wildRank the next pair must be exactly one rank up, such as rank 4 then 5.
				if (rankOf(handCards[i - 1]) + 1 < wildRank) {
					if (rankOf(handCards[i]) == rankOf(handCards[i - 1]) + 1) {
						count++;
					} else {
						break;
					}
				} else if (rankOf(handCards[i - 1]) + 1 == wildRank) {
					if (colorToMatch != trumpSuit) {
						if (rankOf(handCards[i]) == (wildRank + 1)) {
							count++;
						} else {
							break;
						}
					} else {
						if (wildRank == 12) {
							if (rankOf(handCards[i]) == wildRank
									&& suitOf(handCards[i]) != trumpSuit) {
								count++;
							} else {
								break;
							}
						} else {
							if (rankOf(handCards[i]) == (wildRank + 1)) {
								count++;
							} else {
								break;
							}
						}
					}
				} else if (rankOf(handCards[i - 1]) == wildRank) {
					if (rankOf(handCards[i]) == wildRank && suitOf(handCards[i]) == trumpSuit
							&& suitOf(handCards[i - 1]) != trumpSuit) {
						count++;
					} else if (rankOf(handCards[i]) == 13 && suitOf(handCards[i]) == 0
							&& (suitOf(handCards[i]) == trumpSuit || trumpSuit == 5)) {
						count++;
					} else {
						break;
					}
				} else if (rankOf(handCards[i - 1]) > wildRank) {
					if (colorToMatch != trumpSuit) {
						if (rankOf(handCards[i]) == (rankOf(handCards[i - 1]) + 1)) {
							count++;
						} else {
							break;
						}
					} else {
						if (rankOf(handCards[i - 1]) == 13) {
							count++;
						} else if (rankOf(handCards[i]) == (rankOf(handCards[i - 1]) + 1)) {
							count++;
						} else {
							break;
						}
					}
				} else {
					break;
				}
			} else {
				break;
			}
		}
		return count;
	}

	/*
	 * 找大姐最长
	 */
	private int countMaxRun(int colorToMatch) {
		// Longest run of consecutive pairs of colorToMatch, read from handMap rather than
		// handCards, so the hand's order does not matter.
		int currentRun = 0;
		int bestRun = 0;
		for (int iRank = 0; iRank < 13; iRank++) {
			// A rank counts only when both deck copies of the colour are present, in columns
			// colour + 1 and colour + 5. wildRank is skipped without ending a run. Suit 4 (no
			// trump) has no plain cards.
			if (iRank != wildRank && colorToMatch != SUIT_NO_TRUMP && handMap[iRank][colorToMatch + 1] == 1
					&& handMap[iRank][colorToMatch + 5] == 1) {
				currentRun = 1;
				for (int iRankStep = 1; iRank + iRankStep < 13; iRankStep++) {
					if (iRank + iRankStep != wildRank) {
						if (handMap[iRank + iRankStep][colorToMatch + 1] == 1
								&& handMap[iRank + iRankStep][colorToMatch + 5] == 1) {
							currentRun++;
						} else {
							break;
						}
					}
				}
				if (currentRun > bestRun) {
					bestRun = currentRun;
				}
			}
		}
		// Only trumpSuit goes on to extend runs with wildRank and rank 13 cards.
		if (colorToMatch != trumpSuit) {
			return bestRun;
		}
		int maxSum = 0;
		for (int iRank = 0; iRank < 13; iRank++) {
			currentRun = 0;
			if (iRank != wildRank && colorToMatch != SUIT_NO_TRUMP) {
				if (handMap[iRank][colorToMatch + 1] == 1 && handMap[iRank][colorToMatch + 5] == 1) {
					currentRun = 1;
					int iRankR;
					for (iRankR = iRank + 1; iRankR < 13; iRankR++) {
						if (iRankR != wildRank) {
							if (handMap[iRankR][colorToMatch + 1] == 1
									&& handMap[iRankR][colorToMatch + 5] == 1) {
								currentRun++;
							} else {
								break;
							}
						}
					}
					// Reaching 13 means the plain run went to the top; it then continues with one
					// wildRank pair of another suit, the trump suit's wildRank pair, then rank 13
					// suit 0 and suit 1 pairs, each needing the one before.
					if (iRankR == 13) {
						for (iRankR = 1; iRankR < 5; iRankR++) {
							if (iRankR != trumpSuit + 1 && handMap[wildRank][iRankR] == 1
									&& handMap[wildRank][iRankR + 4] == 1) {
								currentRun++;
								break;
							}
						}
						if (iRankR < 5 && handMap[wildRank][trumpSuit + 1] == 1
								&& handMap[wildRank][trumpSuit + 5] == 1) {
							currentRun++;
							if (handMap[13][1] == 1 && handMap[13][5] == 1) {
								currentRun++;
								if (handMap[13][2] == 1 && handMap[13][6] == 1) {
									currentRun++;
								}
							}
						}
					}
				}
				if (currentRun > maxSum) {
					maxSum = currentRun;
				}
			}
		}
		// Runs that start at the level cards, counted afresh.
		currentRun = 0;
		int iSuit;
		for (iSuit = 1; iSuit < 5; iSuit++) {
			if (iSuit != trumpSuit + 1 && handMap[wildRank][iSuit] == 1
					&& handMap[wildRank][iSuit + 4] == 1) {
				currentRun++;
				break;
			}
		}
		if (iSuit < 5 && trumpSuit != SUIT_NO_TRUMP && handMap[wildRank][trumpSuit + 1] == 1
				&& handMap[wildRank][trumpSuit + 5] == 1) {
			currentRun++;
			if (handMap[13][1] == 1 && handMap[13][5] == 1) {
				currentRun++;
				if (handMap[13][2] == 1 && handMap[13][6] == 1) {
					currentRun++;
				}
			}
		}
		if (currentRun > maxSum) {
			maxSum = currentRun;
		}
		// A run may also start at the trump suit's wildRank pair and carry on into the rank 13
		// pairs.
		int tmp = 0;
		if (trumpSuit != SUIT_NO_TRUMP && handMap[wildRank][trumpSuit + 1] == 1 && handMap[wildRank][trumpSuit + 5] == 1) {
			tmp++;
			if (handMap[13][1] == 1 && handMap[13][5] == 1) {
				tmp++;
				if (handMap[13][2] == 1 && handMap[13][6] == 1) {
					tmp++;
				}
			}
		}
		if (tmp > maxSum) {
			maxSum = tmp;
		}
		// Or consist of the rank 13 pairs alone: suit 0, then suit 1.
		tmp = 0;
		if (handMap[13][1] == 1 && handMap[13][5] == 1) {
			tmp++;
			if (handMap[13][2] == 1 && handMap[13][6] == 1) {
				tmp++;
			}
		}
		if (tmp > maxSum) {
			maxSum = tmp;
		}
		return maxSum;
	}

	private int colorOf(int cardIndex) {
		// Rank 13 and wildRank cards take trumpSuit as their colour.
		if (rankOf(cardIndex) == 13 || rankOf(cardIndex) == wildRank) {
			return trumpSuit;
		} else if (cardIndex <= 53) {
			return cardIndex % 4;
		} else {
			return (cardIndex - 54) % 4;
		}
	}

	/**
	 * Returns 1 when a card of this rank and suit beats the current best in the trump order. A
	 * rank 13 suit 0 best falls only to rank 13 suit 1; a wildRank best falls to rank 13, or to
	 * the trump wildRank when the best is off trump; any other best falls to a higher rank or any
	 * wildRank. With bestRank 7 and wildRank 3, rank 9 or rank 3 gives 1.
	 */
	private int checkRule(int rank, int suit) {
		int nReturn = 0;
		if (bestRank == 13) {
			if (bestSuit == 0 && suit == 1) {
				nReturn = 1;
			}
		} else if (bestRank == wildRank) {
			if (rank == 13
					|| (rank == wildRank && suit == trumpSuit && bestSuit != trumpSuit)) {
				nReturn = 1;
			}
		} else {
			if (rank > bestRank || rank == wildRank) {
				nReturn = 1;
			}
		}
		return nReturn;
	}

	protected void moveToStack(int notifyType) {
		// The cards are drawn while they are still in discardCards, because drawMovedCards reads
		// that array.
		showPlayed(playerIndex);
		// Every slot is reset to 255 first, so slots past discardCount stay blank.
		for (int i = 0; i < playedCards.length; i++)
			playedCards[i] = 255;
		for (int i = 0; i < discardCount; i++) {
			playedCards[i] = discardCards[i];
			discardCards[i] = 255;
		}
		// Every card marked in discardMap leaves handMap, and both row counts drop with it;
		// handSize was already lowered by discardAt or buryHandCard.
		for (int i = 0; i < 14; i++) {
			for (int j = 1; j < deckCount * 4 + 1; j++) {
				if (discardMap[i][j] != 0) {
					handMap[i][j] = 0;
					handMap[i][0]--;
					discardMap[i][j] = 0;
					discardMap[i][0]--;
				}
			}
		}
		if (handSize < maxHand)// 记录剩余手牌数
			handHistory[playerIndex - 1] = handSize;
		// playedCount must be taken before discardCount is zeroed.
		playedCount = discardCount;
		discardCount = 0;
		if (players != null) {
			refreshSeat(playerIndex);
		}
	}

	/**
	 * Chooses and plays this seat's cards for the current trick. It also rewrites bestSeat,
	 * bestRank and bestSuit when this seat takes over, then calls moveToStack(0). Every path
	 * returns 0. The code relies on copies sitting side by side in handCards and on the last slot
	 * holding the highest card. Below, a high card means rank 13, wildRank, or a card whose suit
	 * or colour is trumpSuit.
	 */
	public int chooseMove(boolean buying) {
		int seenMap[][] = new int[14][9];
		for (int i = 0; i < 14; i++) {
			// Columns 0 to deckCount * 4 are summed, so the 9-wide rows fit only while deckCount
			// is at most 2. This copy runs before the try block, so an index error here is not
			// caught below.
			for (int j = 0; j < deckCount * 4 + 1; j++) {
				seenMap[i][j] = handMap[i][j] + playedMap[i][j];
			}
		}
		if (playerIndex == dealerSeat) {
			for (int i = 0; i < BOTTOM_CARD_COUNT; i++) {
				int cx = rankOf(buriedCards[i]);
				int cy = suitOf(buriedCards[i]);
				if (buriedCards[i] >= 54) {
					cy = cy + 4;
				}
				seenMap[cx][cy + 1] = 1;
			}
		}
		try {
			// Partner is two seats on: seat 1 pairs with 3, seat 2 with 4, seat 3 gives 5 % 4 = 1,
			// seat 4 gives 6 % 4 = 2.
			int partnerSeat = playerIndex + 2;
			if (partnerSeat > 4) {
				partnerSeat = partnerSeat % 4;
			}
			// The partner holds the trick, so the branches below mostly give point cards (ranks 3,
			// 8, 11) or cheap cards rather than fight for it.
			if (bestSeat == partnerSeat) {
				// 队友最大
				if (leadType == 1) {
					if (leadColor != trumpSuit) {
						// On playsInTrick 3, or when the partner's bestRank is 11 or more or is
						// wildRank, this seat gives up rank 8 or 11 cards first, then rank 3, of
						// the led colour.
						if (playsInTrick == 3 || bestRank >= 11 || bestRank == wildRank) {
							int k = 0;
							// Value cards go while the partner holds the trick. The first 8 or 11
							// of the led colour is given, and it takes over bestSeat only if it
							// outranks the partner's card while neither bestRank is wildRank nor
							// bestSuit is trumpSuit.
							while (k < handSize && handCards[k] != 255) {
								if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadColor) {
									if (rankOf(handCards[k]) > bestRank && bestRank != wildRank && bestSuit != trumpSuit) {
										bestSeat = playerIndex;
										bestRank = rankOf(handCards[k]);
									}
									discardAt(k);
									moveToStack(0);
									return 0;
								}
								++k;
							}
							for (int m = 0; m < handSize && handCards[m] != 255; m++) {
								if (rankOf(handCards[m]) == 3 && colorOf(handCards[m]) == leadColor) {
									if (rankOf(handCards[m]) > bestRank && bestRank != wildRank && bestSuit != trumpSuit) {
										bestSeat = playerIndex;
										bestRank = rankOf(handCards[m]);
									}
									discardAt(m);
									moveToStack(0);
									return 0;
								}
							}
							int m;
							// m stops at the first card of the led colour; reaching handSize or an
							// empty slot means the seat has none.
							for (m = 0; m < handSize && handCards[m] != 255 && colorOf(handCards[m]) != leadColor; m++) {}
							if (m == handSize || handCards[m] == 255) {
								// Out of the led colour: give an 8 or 11, then a 3, of any colour
								// but trumpSuit.
								for (int n = 0; n < handSize && handCards[n] != 255; n++) {
									if ((rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) && colorOf(handCards[n]) != trumpSuit) {
										discardAt(n);
										moveToStack(0);
										return 0;
									}
								}
								for (int n = 0; n < handSize && handCards[n] != 255; n++) {
									if (rankOf(handCards[n]) == 3 && colorOf(handCards[n]) != trumpSuit) {
										discardAt(n);
										moveToStack(0);
										return 0;
									}
								}
							}
						}
						int k;
						// 相差54为一对
						for (k = 0; k < handSize && handCards[k] != 255; k++) {
							if (handCards[k] < 54 && handCards[k + 1] - handCards[k] == 54) {
								k++;
							} else if (rankOf(handCards[k]) != wildRank && rankOf(handCards[k]) != 13 && suitOf(handCards[k]) == leadColor) {
								break;
							}
						}
						if (k >= handSize || handCards[k] == 255) { // 没找到
							for (k = 0; k < handSize && handCards[k] != 255
									&& (rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13 || suitOf(handCards[k]) != leadColor); k++) {}
						}
						// The first plain single of the led suit found above is played, pairs
						// skipped; when only pairs were found, the fallback loop took the first
						// led-suit card that is not rank 13 or wildRank.
						if (k < handSize - 1 && handCards[k] != 255) {
							if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[k]);
							}
							discardAt(k);
							moveToStack(0);
							return 0;
						}
						// The last slot is handled on its own because the test above stops at
						// handSize - 2.
						if (k == handSize - 1 && handCards[k] != 255 && suitOf(handCards[k]) == leadColor && rankOf(handCards[k]) != wildRank) {
							if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[k]);
							}
							discardAt(k);
							moveToStack(0);
							return 0;
						}
						// No plain card of the led suit is left, so this seat is marked as out of
						// that colour.
						seatSuitFlags[playerIndex - 1][leadColor] = 0;
						int m;
						for (m = 0; m < handSize && handCards[m] != 255 && handCards[m + 1] - handCards[m] == 54; m++, m++) {}
						if (m < handSize && handCards[m] != 255) {
							// A high card takes over only if it beats the current best, under the
							// ordering used throughout this method. Any high card beats a plain
							// best. Against a rank-13 best, only rank 13 of suit 1 over suit 0
							// wins. Against a wildRank best, rank 13 wins, or a trumpSuit wildRank
							// when the best is not in trumpSuit.
							if (rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank || suitOf(handCards[m]) == trumpSuit) {
								if (bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[m]);
									bestSuit = suitOf(handCards[m]);
								} else if (bestRank == 13) {
									if (rankOf(handCards[m]) == 13 && suitOf(handCards[m]) == 1 && bestSuit == 0) {
										bestSeat = playerIndex;
										bestRank = rankOf(handCards[m]);
										bestSuit = suitOf(handCards[m]);
									}
								} else if (bestRank == wildRank) {
									if (rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank && suitOf(handCards[m]) == trumpSuit && bestSuit != trumpSuit) {
										bestSeat = playerIndex;
										bestRank = rankOf(handCards[m]);
										bestSuit = suitOf(handCards[m]);
									}
								} else if (rankOf(handCards[m]) > bestRank || rankOf(handCards[m]) == wildRank) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[m]);
									bestSuit = suitOf(handCards[m]);
								}
							}
							discardAt(m);
							moveToStack(0);
							return 0;
						}
						// Only pairs are left: the first card goes, taking the trick when it is a
						// high card that beats the best.
						if (rankOf(handCards[0]) == 13 || rankOf(handCards[0]) == wildRank || suitOf(handCards[0]) == trumpSuit) {
							if (bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[0]);
								bestSuit = suitOf(handCards[0]);
							} else if (bestRank == 13) {
								if (rankOf(handCards[0]) == 13 && suitOf(handCards[0]) == 1 && bestSuit == 0) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[0]);
									bestSuit = suitOf(handCards[0]);
								}
							} else if (bestRank == wildRank) {
								if (rankOf(handCards[0]) == 13 || rankOf(handCards[0]) == wildRank && suitOf(handCards[0]) == trumpSuit && bestSuit != trumpSuit) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[0]);
									bestSuit = suitOf(handCards[0]);
								}
							} else if (rankOf(handCards[0]) > bestRank || rankOf(handCards[0]) == wildRank) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[0]);
								bestSuit = suitOf(handCards[0]);
							}
						}
						discardAt(0);
						moveToStack(0);
						return 0;
					}
					// This handles playsInTrick 2 when the partner's card is below rank 12 and not
					// wildRank. If trickPoints is 0, a trumpSuit card of rank 12 or more, or a
					// wildRank card, is played, preferring one that is not half of a pair.
					// Otherwise the last card is played if it is rank 12 or more, or wildRank.
					if (playsInTrick == 2 && bestRank < 12 && bestRank != wildRank) {
						if (trickPoints == 0) {
							for (int k = 0; k < handSize && handCards[k] != 255; k++) {
								if ((rankOf(handCards[k]) >= 12 && suitOf(handCards[k]) == trumpSuit || rankOf(handCards[k]) == wildRank)
										&& handCards[k + 1] - handCards[k] != 54) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[k]);
									bestSuit = suitOf(handCards[k]);
									discardAt(k);
									moveToStack(0);
									return 0;
								}
							}
							for (int k = 0; k < handSize && handCards[k] != 255; k++) {
								if (rankOf(handCards[k]) >= 12 && suitOf(handCards[k]) == trumpSuit || rankOf(handCards[k]) == wildRank) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[k]);
									bestSuit = suitOf(handCards[k]);
									discardAt(k);
									moveToStack(0);
									return 0;
								}
							}
						} else if (rankOf(handCards[handSize - 1]) >= 12 || rankOf(handCards[handSize - 1]) == wildRank) {
							bestSeat = playerIndex;
							bestRank = rankOf(handCards[handSize - 1]);
							bestSuit = suitOf(handCards[handSize - 1]);
							discardAt(handSize - 1);
							moveToStack(0);
							return 0;
						}
					}
					// From here the led group is trumpSuit. On playsInTrick 3, or when the partner's
					// best is rank 13 or wildRank, the same order applies: 8 or 11, then 3 of the
					// led colour, then of any colour when none of the led colour is left.
					if (playsInTrick == 3 || bestRank == 13 || bestRank == wildRank) {
						for (int k = 0; k < handSize; k++) {
							if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadColor) {
								if (rankOf(handCards[k]) > bestRank && bestRank != wildRank
										|| rankOf(handCards[k]) == wildRank && bestRank != 13 && bestRank != wildRank
										|| rankOf(handCards[k]) == wildRank && bestRank == wildRank && bestSuit != trumpSuit && suitOf(handCards[k]) == trumpSuit) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[k]);
									bestSuit = suitOf(handCards[k]);
								}
								discardAt(k);
								moveToStack(0);
								return 0;
							}
						}
						for (int m = 0; m < handSize; m++) {
							if (rankOf(handCards[m]) == 3 && colorOf(handCards[m]) == leadColor) {
								if (rankOf(handCards[m]) > bestRank && bestRank != wildRank
										|| rankOf(handCards[m]) == wildRank && bestRank != 13 && bestRank != wildRank
										|| rankOf(handCards[m]) == wildRank && bestRank == wildRank && bestSuit != trumpSuit && suitOf(handCards[m]) == trumpSuit) {
									bestSeat = playerIndex;
									bestRank = rankOf(handCards[m]);
									bestSuit = suitOf(handCards[m]);
								}
								discardAt(m);
								moveToStack(0);
								return 0;
							}
						}
						int m;
						for (m = 0; m < handSize && colorOf(handCards[m]) != leadColor; m++) {}
						if (m == handSize) {
							for (int n = 0; n < handSize; n++) {
								if (rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
									discardAt(n);
									moveToStack(0);
									return 0;
								}
							}
							for (int n = 0; n < handSize; n++) {
								if (rankOf(handCards[n]) == 3) {
									discardAt(n);
									moveToStack(0);
									return 0;
								}
							}
						}
					}
					// Trump group led: the first high single that is not half of a pair follows,
					// taking over when it beats the best under the usual order.
					int k;
					for (k = 0; k < handSize; k++) {
						if (handCards[k + 1] - handCards[k] == 54) {
							k++;
						} else if (suitOf(handCards[k]) == trumpSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13) {
							break;
						}
					}
					if (k < handSize) {
						if (bestRank != wildRank) {
							if (rankOf(handCards[k]) > bestRank) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (rankOf(handCards[k]) == wildRank && bestRank != 13) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (bestRank == 13 && bestSuit == 0 && rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 1) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
						}
						if (bestRank == wildRank) {
							if (rankOf(handCards[k]) == 13) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == trumpSuit && bestSuit != trumpSuit) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
						}
						discardAt(k);
						moveToStack(0);
						return 0;
					}
					// No loose high single: the first high pair is broken instead.
					int m;
					for (m = 0; m < handSize - 1
							&& (handCards[m + 1] - handCards[m] != 54 || suitOf(handCards[m]) != trumpSuit && rankOf(handCards[m]) != wildRank && rankOf(handCards[m]) != 13); m++) {}
					if (m < handSize - 1) {
						if (bestRank != wildRank) {
							if (rankOf(handCards[m]) > bestRank) {
								bestRank = rankOf(handCards[m]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
							}
							if (rankOf(handCards[m]) == wildRank && bestRank != 13) {
								bestRank = rankOf(handCards[m]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
							}
							if (bestRank == 13 && bestSuit == 0 && rankOf(handCards[m]) == 13 && suitOf(handCards[m]) == 1) {
								bestRank = rankOf(handCards[m]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
							}
						}
						if (bestRank == wildRank) {
							if (rankOf(handCards[m]) == 13) {
								bestRank = rankOf(handCards[m]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
							}
							if (rankOf(handCards[m]) == wildRank && suitOf(handCards[m]) == trumpSuit && bestSuit != trumpSuit) {
								bestRank = rankOf(handCards[m]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
							}
						}
						discardAt(m);
						moveToStack(0);
						return 0;
					}
					// No trump-group card at all: the seat is marked out of it and plays its
					// lowest card.
					seatSuitFlags[playerIndex - 1][4] = 0;
					discardAt(0);
					moveToStack(0);
					return 0;
				}
				if (leadType == 2) {
					if (leadColor != trumpSuit) {
						// Plain pair led: a pair of 8s or 11s of the led colour goes first when it
						// would take the lead from a plain best.
						for (int k = 0; k < handSize - 1; k++) {
							if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadColor && (rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11)
									&& rankOf(handCards[k]) > bestRank && bestRank != wildRank && bestSuit != trumpSuit && bestRank != 13) {
								bestRank = rankOf(handCards[k]);
								bestSuit = suitOf(handCards[k]);
								bestSeat = playerIndex;
								discardAt(k);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
						}
						int k;
						// Any pair of the led colour; reaching handSize - 1 means there is none.
						for (k = 0; k < handSize - 1 && (handCards[k + 1] - handCards[k] != 54 || colorOf(handCards[k]) != leadColor); k++) {}
						if (k == handSize - 1) {
							int count = 2;
							for (int n = 0; n < handSize && count > 0; n++) {
								if (colorOf(handCards[n]) == leadColor && (rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11)) {
									discardAt(n);
									n--;
									count--;
								}
							}
							for (int n = 0; n < handSize && count > 0; n++) {
								if (colorOf(handCards[n]) == leadColor && rankOf(handCards[n]) == 3) {
									discardAt(n);
									n--;
									count--;
								}
							}
							for (int n = 0; n < handSize && count > 0; n++) {
								if (colorOf(handCards[n]) == leadColor) {
									discardAt(n);
									n--;
									count--;
								}
							}
							if (count == 0) {
								moveToStack(0);
								return 0;
							}
							// Fewer than two led-colour cards were found, so the flag is cleared
							// and the rest comes from cards outside trumpSuit in the same order.
							seatSuitFlags[playerIndex - 1][leadColor] = 0;
							for (int n = 0; n < handSize && count > 0; n++) {
								if ((rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) && colorOf(handCards[n]) != trumpSuit) {
									discardAt(n);
									n--;
									count--;
								}
							}
							for (int n = 0; n < handSize && count > 0; n++) {
								if (rankOf(handCards[n]) == 3 && colorOf(handCards[n]) != trumpSuit) {
									discardAt(n);
									n--;
									count--;
								}
							}
							for (int n = 0; n < handSize && count > 0; n++) {
								if (colorOf(handCards[n]) != trumpSuit) {
									discardAt(n);
									n--;
									count--;
								}
							}
							// count != 2 means at least one card went, and the rest is taken from
							// the front of the hand. With count still 2, no card outside trumpSuit
							// was found and the pair search below runs.
							if (count != 2) {
								int n = 0;
								while (n < handSize && count > 0) {
									discardAt(n);
									n--;
									count--;
									n++;
								}
								moveToStack(0);
								return 0;
							}
						}
						// A led-colour pair that is not rank 13 or wildRank follows, and takes
						// over only against a plain best.
						int m;
						for (m = 0; m < handSize - 1 && (handCards[m + 1] - handCards[m] != 54 || suitOf(handCards[m]) != leadColor
								|| rankOf(handCards[m]) == 13 || rankOf(handCards[m]) == wildRank); m++) {}
						if (m < handSize - 1) {
							if (rankOf(handCards[m]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[m]);
							}
							discardAt(m);
							discardAt(m);
							moveToStack(0);
							return 0;
						}
						// No such pair: two led-colour singles, then cards from the front until
						// two have gone.
						int count = 0;
						for (int p = 0; p < handSize && count < 2; p++) {
							if (colorOf(handCards[p]) == leadColor) {
								discardAt(p);
								p--;
								count++;
							}
						}
						if (count == 2) {
							moveToStack(0);
							return 0;
						}
						for (; 0 < handSize && count < 2; count++) {
							discardAt(0);
						}
						moveToStack(0);
						return 0;
					}
					// The led group is trumpSuit here: follow with a pair of that colour, under
					// the usual take-over ordering.
					int k;
					for (k = 0; k < handSize - 1 && (handCards[k + 1] - handCards[k] != 54 || colorOf(handCards[k]) != leadColor); k++) {}
					if (k < handSize - 1) {
						if (bestRank != wildRank) {
							if (rankOf(handCards[k]) > bestRank) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (rankOf(handCards[k]) == wildRank && bestRank != 13) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (bestRank == 13 && bestSuit == 0 && rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 1) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
						}
						if (bestRank == wildRank) {
							if (rankOf(handCards[k]) == 13) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
							if (rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == trumpSuit && bestSuit != trumpSuit) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
							}
						}
						discardAt(k);
						discardAt(k);
						moveToStack(0);
						return 0;
					}
					// No trumpSuit pair: column 9 is cleared and two trumpSuit singles are sought.
					// If they fall short, column 4 is cleared too and front cards fill in.
					seatSuitFlags[playerIndex - 1][9] = 0;
					int count = 0;
					for (int n = 0; n < handSize && count < 2; n++) {
						if (colorOf(handCards[n]) == trumpSuit) {
							discardAt(n);
							n--;
							count++;
						}
					}
					if (count == 2) {
						moveToStack(0);
						return 0;
					}
					seatSuitFlags[playerIndex - 1][4] = 0;
					for (; 0 < handSize && count < 2; count++) {
						discardAt(0);
					}
					moveToStack(0);
					return 0;
				}
				if (leadType == 3) {
					// A type 3 lead of leadCardCount cards is answered as leadCardCount / 2 pairs, so
					// leadCardCount 6 gives 3 pairs.
					int kickEachSide = leadCardCount / 2;
					int classSize = 0;
					int k;
					// The search stops at handSize - 3 to leave room for a run; countRun measures
					// the run from each led-colour pair it meets.
					for (k = 0; k < handSize - 3 && classSize < kickEachSide; k++) {
						if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadColor) {
							classSize = countRun(leadColor, k + 2);
						}
					}
					// The loop's last k++ ran after the match, so the run starts at k - 1.
					int pairStart = k - 1;
					if (classSize >= kickEachSide) {
						for (int n = 0; n < leadCardCount; n++) {
							// Discarding leadCardCount times at one fixed index takes the whole run
							// only because each discardAt pulls the next card down into that slot.
							discardAt(pairStart);
						}
						moveToStack(0);
						return 0;
					}
					int needKick = kickEachSide;
					for (int r = 0; r < handSize - 1 && needKick > 0; r++) {
						if (handCards[r + 1] - handCards[r] == 54 && colorOf(handCards[r]) == leadColor) {
							needKick--;
							discardAt(r);
							discardAt(r);
							r--;
						}
					}
					if (needKick == 0) {
						moveToStack(0);
						return 0;
					}
					// Each pair still owed is paid with two single cards of the led colour. For
					// example, leadCardCount 6 with one pair found leaves needKick 2, so four singles
					// are sought.
					int needFill = needKick * 2;
					for (int s = 0; s < handSize && needFill > 0; s++) {
						if (colorOf(handCards[s]) == leadColor) {
							needFill--;
							discardAt(s);
							s--;
						}
					}
					if (needFill == 0) {
						moveToStack(0);
						return 0;
					}
					while (handSize > 0 && needFill > 0) {
						needFill--;
						discardAt(0);
					}
					moveToStack(0);
					return 0;
				}
				if (leadType == 4) {
					if (leadColor != trumpSuit) {
						int k;
						// k is the first held card of the led colour, and every search for led
						// cards below starts from it.
						for (k = 0; k < handSize && colorOf(handCards[k]) != leadColor; k++) {}
						if (k < handSize) {
							// leadParts[1] and leadParts[2] count the lead's cards that come
							// in pairs, so half their sum is the number of pairs to match. For
							// example, leadParts {1, 2, 4} gives (2 + 4) / 2 = 3 pairs.
							int bombCount = (leadParts[1] + leadParts[2]) / 2;
							for (int n = k; n < handSize && bombCount > 0; n++) {
								if (handCards[n + 1] - handCards[n] == 54 && colorOf(handCards[n]) == leadColor) {
									discardAt(n);
									discardAt(n);
									n--;
									bombCount--;
								}
							}
							// Singles owed plus two for each pair not matched: leadParts {1, 2, 0}
							// with no led pair gives bombCount 1 and needEight 1 + 2 = 3.
							int needEight = leadParts[0] + bombCount * 2;
							for (int p = k; p < handSize && needEight > 0; p++) {
								if (colorOf(handCards[p]) == leadColor && (rankOf(handCards[p]) == 8 || rankOf(handCards[p]) == 11)) {
									discardAt(p);
									p--;
									needEight--;
								}
							}
							for (int p = k; p < handSize && needEight > 0; p++) {
								if (colorOf(handCards[p]) == leadColor && rankOf(handCards[p]) == 3) {
									discardAt(p);
									p--;
									needEight--;
								}
							}
							for (int p = k; p < handSize && needEight > 0; p++) {
								if (colorOf(handCards[p]) == leadColor) {
									discardAt(p);
									p--;
									needEight--;
								}
							}
							// Out of led cards: 8s and 11s of any colour, then 3s, then the front
							// of the hand.
							for (int p = 0; p < handSize && needEight > 0; p++) {
								if (rankOf(handCards[p]) == 8 || rankOf(handCards[p]) == 11) {
									discardAt(p);
									p--;
									needEight--;
								}
							}
							for (int p = 0; p < handSize && needEight > 0; p++) {
								if (rankOf(handCards[p]) == 3) {
									discardAt(p);
									p--;
									needEight--;
								}
							}
							int p = 0;
							while (p < handSize && needEight > 0) {
								discardAt(p);
								p--;
								needEight--;
								p++;
							}
							moveToStack(0);
							return 0;
						}
						// With no card of the led colour on playsInTrick 3, the first card goes, then
						// leadCardCount - 1 more, with ranks 3, 8 and 11 preferred.
						if (playsInTrick == 3 && colorOf(handCards[0]) != trumpSuit) {
							discardAt(0);
							int needCards = leadCardCount - 1;
							for (int n = 0; n < handSize && needCards > 0; n++) {
								if (rankOf(handCards[n]) == 3 || rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
									discardAt(n);
									n--;
									needCards--;
								}
							}
							int n = 0;
							while (n < handSize && needCards > 0) {
								discardAt(n);
								n--;
								needCards--;
								n++;
							}
							moveToStack(0);
							return 0;
						}
						// With at least two pairs in the lead and a first card outside trumpSuit,
						// leadCardCount cards go, with ranks 3, 8 and 11 first.
						if (leadParts[2] / 2 + leadParts[1] / 2 >= 2 && colorOf(handCards[0]) != trumpSuit) {
							int played = 0;
							for (int n = 0; n < handSize && played < leadCardCount; n++) {
								if (rankOf(handCards[n]) == 3 || rankOf(handCards[n]) == 8 || rankOf(handCards[n]) == 11) {
									discardAt(n);
									n--;
									played++;
								}
							}
							int n = 0;
							while (n < handSize && played < leadCardCount) {
								discardAt(n);
								n--;
								played++;
								n++;
							}
							moveToStack(0);
							return 0;
						}
						// Otherwise the trick is contested with trumpSuit cards, starting with a
						// run of leadParts[2] / 2 pairs.
						int kPair = 0;
						int pairCount = leadParts[2] / 2;
						int jPair;
						for (jPair = 0; jPair < handSize && kPair < pairCount; jPair++) {
							if (handCards[jPair + 1] - handCards[jPair] == 54 && colorOf(handCards[jPair]) == trumpSuit) {
								kPair = countRun(trumpSuit, jPair + 2);
							}
						}
						// jPair passed the run's first card by one, hence the - 1.
						int runStart = jPair - 1;
						if (kPair >= pairCount) {
							// No run is needed, so the trumpSuit pairs in hand are counted against
							// the leadParts[1] / 2 pairs the lead holds.
							if (pairCount <= 0) {
								int majorCount = 0;
								int triCount = leadParts[1] / 2;
								for (int t = 0; t < handSize; t++) {
									if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == trumpSuit) {
										majorCount++;
									}
								}
								if (majorCount >= triCount) {
									if (triCount > 0) {
										int t;
										// This finds the highest trumpSuit pair, scanned from the
										// top, and its first card sets bestRank.
										for (t = handSize - 2; t >= 0 && (handCards[t + 1] - handCards[t] != 54 || colorOf(handCards[t]) != trumpSuit); t--) {}
										// The pair answer goes on only if the best is still a
										// plain led-colour card, or checkRule says this pair beats
										// it.
										if (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[t]), suitOf(handCards[t])) == 1) {
											int tmpRank = rankOf(handCards[t]);
											int tmpSuit = suitOf(handCards[t]);
											// The answer needs leadParts[0] + leadParts[1]
											// trumpSuit cards in all.
											int needTwo = leadParts[0] + leadParts[1];
											int sumTwo = 0;
											for (int w = 0; w < handSize; w++) {
												if (colorOf(handCards[w]) == trumpSuit) {
													sumTwo++;
												}
											}
											if (sumTwo >= needTwo) {
												bestRank = tmpRank;
												bestSuit = tmpSuit;
												bestSeat = playerIndex;
												// The highest trump pair goes first, found scanning
												// down, then further trump pairs from the bottom,
												// then trump singles.
												int pairsLeft = leadParts[1] / 2;
												for (int x = handSize - 1; x >= 0; x--) {
													if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
														discardAt(x);
														discardAt(x);
														pairsLeft--;
														break;
													}
												}
												for (int x = 0; x < handSize - 1 && pairsLeft > 0; x++) {
													if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
														discardAt(x);
														discardAt(x);
														pairsLeft--;
														x--;
													}
												}
												int singlesLeft = leadParts[0];
												for (int y = 0; y < handSize && singlesLeft > 0; y++) {
													if (colorOf(handCards[y]) == trumpSuit) {
														discardAt(y);
														singlesLeft--;
														y--;
													}
												}
												moveToStack(0);
												return 0;
											}
										}
									} else {
										// The lead holds singles only, so the trumpSuit cards are
										// counted against leadParts[0].
										int needSingles = leadParts[0];
										int sumTwo = 0;
										for (int v = 0; v < handSize; v++) {
											if (colorOf(handCards[v]) == trumpSuit) {
												sumTwo++;
											}
										}
										if (sumTwo >= needSingles && (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank
												|| checkRule(rankOf(handCards[handSize - 1]), suitOf(handCards[handSize - 1])) == 1)) {
											int tmpRank = rankOf(handCards[handSize - 1]);
											int tmpSuit = suitOf(handCards[handSize - 1]);
											bestSeat = playerIndex;
											bestSuit = tmpSuit;
											bestRank = tmpRank;
											// The last card, the highest, sets bestRank and goes
											// first. leadCardCount - 1 more trumpSuit cards follow.
											discardAt(handSize - 1);
											int needCards = leadCardCount - 1;
											for (int w = 0; w < handSize && needCards > 0; w++) {
												if (colorOf(handCards[w]) == trumpSuit) {
													discardAt(w);
													needCards--;
													w--;
												}
											}
											moveToStack(0);
											return 0;
										}
									}
								}
							} else if (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[runStart]), suitOf(handCards[runStart])) == 1) {
								int tmpRank = rankOf(handCards[runStart]);
								int tmpSuit = suitOf(handCards[runStart]);
								int rr = 0;
								int needTwo = leadParts[2] / 2 + leadParts[1] / 2;
								for (int t = 0; t < handSize; t++) {
									if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == trumpSuit) {
										rr++;
									}
								}
								if (rr >= needTwo) {
									// Every card of the lead must be matched by a trumpSuit card,
									// counting single, pair and run cards together.
									int needSuit = leadParts[0] + leadParts[1] + leadParts[2];
									int se = 0;
									for (int v = 0; v < handSize; v++) {
										if (colorOf(handCards[v]) == trumpSuit) {
											se++;
										}
									}
									if (se >= needSuit) {
										bestRank = tmpRank;
										bestSuit = tmpSuit;
										bestSeat = playerIndex;
										// The run is found again from the bottom, and runAt is one
										// before the loop's end value, as above.
										int runFound = 0;
										int runPairs = leadParts[2] / 2;
										int x;
										for (x = 0; x < handSize && runFound < runPairs; x++) {
											if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
												runFound = countRun(trumpSuit, x + 2);
											}
										}
										int runAt = x - 1;
										for (; runPairs > 0; runPairs--) {
											discardAt(runAt);
											discardAt(runAt);
										}
										int needSuitPair = leadParts[1] / 2;
										for (int g = 0; g < handSize - 1 && needSuitPair > 0; g++) {
											if (handCards[g + 1] - handCards[g] == 54 && colorOf(handCards[g]) == trumpSuit) {
												discardAt(g);
												discardAt(g);
												needSuitPair--;
												g--;
											}
										}
										int singlesLeft = leadParts[0];
										for (int h = 0; h < handSize && singlesLeft > 0; h++) {
											if (colorOf(handCards[h]) == trumpSuit) {
												discardAt(h);
												singlesLeft--;
												h--;
											}
										}
										moveToStack(0);
										return 0;
									}
								}
							}
						}
						// There is no winning trumpSuit answer, so the first leadCardCount cards go.
						for (int left = leadCardCount; left > 0; left--) {
							discardAt(0);
						}
						moveToStack(0);
						return 0;
					}
					// The led group is trumpSuit: pairs are matched with trumpSuit pairs first,
					// then singles.
					int bombCount = (leadParts[2] + leadParts[1]) / 2;
					for (int m = 0; m < handSize - 1 && bombCount > 0; m++) {
						if (handCards[m + 1] - handCards[m] == 54 && colorOf(handCards[m]) == trumpSuit) {
							discardAt(m);
							discardAt(m);
							bombCount--;
							// m = -1 restarts the scan at 0, since discardAt moved every later
							// card down one slot.
							m = -1;
						}
					}
					// Each unmatched pair costs two trumpSuit singles. For example, leadParts
					// {1, 2, 2} with one pair found leaves bombCount 1, so 2 + 1 = 3 cards are
					// needed.
					int needJkr = bombCount * 2 + leadParts[0];
					for (int n = 0; n < handSize && needJkr > 0; n++) {
						if (colorOf(handCards[n]) == trumpSuit) {
							discardAt(n);
							needJkr--;
							n = -1;
						}
					}
					for (; needJkr > 0; needJkr--) {
						discardAt(0);
					}
					moveToStack(0);
					return 0;
				}
				// Any other leadType plays nothing while the partner holds the trick.
				return 0;
			}
			if (leadType == 1) {
				if (leadColor != trumpSuit) {
					// Last to play (playsInTrick 3): an 8 or 11 of the led colour goes if it wins
					// against a plain best.
					if (playsInTrick == 3) {
						for (int k = 0; k < handSize; k++) {
							if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == leadColor && rankOf(handCards[k]) > bestRank && bestRank != wildRank
									&& bestSuit != trumpSuit) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[k]);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
						}
						int k;
						// With no led colour at all, a trump 8 or 11 that beats the best ruffs the
						// trick.
						for (k = 0; k < handSize && colorOf(handCards[k]) != leadColor; k++) {}
						if (k == handSize) {
							for (int m = 0; m < handSize; m++) {
								if ((rankOf(handCards[m]) == 8 || rankOf(handCards[m]) == 11) && colorOf(handCards[m]) == trumpSuit
										&& !((bestRank == 13 || bestRank == wildRank || trumpSuit == bestSuit)
										&& (rankOf(handCards[m]) <= bestRank || bestRank == wildRank)
										&& (rankOf(handCards[m]) != wildRank || bestRank == 13 || bestRank == wildRank))) {
									seatSuitFlags[playerIndex - 1][leadColor] = 0;
									bestSeat = playerIndex;
									bestSuit = suitOf(handCards[m]);
									bestRank = rankOf(handCards[m]);
									discardAt(m);
									moveToStack(0);
									return 0;
								}
							}
						}
					}
					int k;
					// The highest plain card of the led suit is found from the top; it is played
					// only if it beats a plain led-colour best.
					for (k = handSize - 1; k >= 0; k--) {
						if (suitOf(handCards[k]) == leadColor && rankOf(handCards[k]) != 13 && rankOf(handCards[k]) != wildRank) {
							if (rankOf(handCards[k]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit == leadColor) {
								bestSeat = playerIndex;
								bestRank = rankOf(handCards[k]);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
							break;
						}
					}
					// k >= 0 means the seat can follow but cannot win: a low card of the led
					// colour goes, keeping 8s and 11s while others remain.
					if (k >= 0) {
						for (int m = 0; m < handSize; m++) {
							if (colorOf(handCards[m]) == leadColor && rankOf(handCards[m]) != 8 && rankOf(handCards[m]) != 11) {
								discardAt(m);
								moveToStack(0);
								return 0;
							}
						}
						int m;
						for (m = 0; m < handSize; m++) {
							if (colorOf(handCards[m]) == leadColor) {
								discardAt(m);
								moveToStack(0);
								return 0;
							}
						}
						if (m == handSize) {
							System.out.print("kkjgkhkhkhkhkh");
						}
					}
					// This seat cannot follow, and the best is a plain card. It takes over with
					// the first trumpSuit single that is not half of a pair, then with any
					// trumpSuit card, and otherwise plays the first card.
					if (bestSuit != trumpSuit && bestRank != 13 && bestRank != wildRank) {
						for (int m = 0; m < handSize; m++) {
							if (handCards[m + 1] - handCards[m] != 54 && colorOf(handCards[m]) == trumpSuit) {
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
								bestRank = rankOf(handCards[m]);
								discardAt(m);
								moveToStack(0);
								return 0;
							}
							if (handCards[m + 1] - handCards[m] == 54) {
								m++;
							}
						}
						for (int m = 0; m < handSize; m++) {
							if (colorOf(handCards[m]) == trumpSuit) {
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[m]);
								bestRank = rankOf(handCards[m]);
								discardAt(m);
								moveToStack(0);
								return 0;
							}
						}
						discardAt(0);
						moveToStack(0);
						return 0;
					}
					// The best is already a high card: only the last card, the strongest in hand,
					// is tried against it.
					if (bestRank == 13) {
						if (bestSuit == 0 && suitOf(handCards[handSize - 1]) == 1 && rankOf(handCards[handSize - 1]) == 13) {
							bestSeat = playerIndex;
							bestSuit = 1;
							bestRank = 13;
							discardAt(handSize - 1);
							moveToStack(0);
							return 0;
						}
					} else if (bestRank == wildRank) {
						if (rankOf(handCards[handSize - 1]) == 13 || rankOf(handCards[handSize - 1]) == wildRank && suitOf(handCards[handSize - 1]) == trumpSuit
								&& bestSuit != trumpSuit) {
							bestSeat = playerIndex;
							bestSuit = suitOf(handCards[handSize - 1]);
							bestRank = rankOf(handCards[handSize - 1]);
							discardAt(handSize - 1);
							moveToStack(0);
							return 0;
						}
					} else if (rankOf(handCards[handSize - 1]) > bestRank || rankOf(handCards[handSize - 1]) == wildRank || rankOf(handCards[handSize - 1]) == 13) {
						bestSeat = playerIndex;
						bestSuit = suitOf(handCards[handSize - 1]);
						bestRank = rankOf(handCards[handSize - 1]);
						discardAt(handSize - 1);
						moveToStack(0);
						return 0;
					}
					// Nothing wins: the lowest card goes.
					discardAt(0);
					moveToStack(0);
					return 0;
				}
				// Led group trumpSuit on playsInTrick 3: an 8 or 11 of trumpSuit is tried first if it
				// would take over, then any trumpSuit card that beats the best.
				if (playsInTrick == 3) {
					for (int k = 0; k < handSize; k++) {
						if ((rankOf(handCards[k]) == 8 || rankOf(handCards[k]) == 11) && colorOf(handCards[k]) == trumpSuit
								&& !((bestRank == 13 || bestRank == wildRank || trumpSuit == bestSuit)
								&& (rankOf(handCards[k]) <= bestRank || bestRank == wildRank)
								&& (rankOf(handCards[k]) != wildRank || bestRank == 13 || bestRank == wildRank))) {
							seatSuitFlags[playerIndex - 1][leadColor] = 0;
							bestSeat = playerIndex;
							bestSuit = suitOf(handCards[k]);
							bestRank = rankOf(handCards[k]);
							discardAt(k);
							moveToStack(0);
							return 0;
						}
					}
					for (int m = 0; m < handSize; m++) {
						if (colorOf(handCards[m]) == trumpSuit
								&& (rankOf(handCards[m]) > bestRank && bestRank != wildRank || rankOf(handCards[m]) == wildRank && bestRank != 13 && bestRank != wildRank)) {
							bestSeat = playerIndex;
							bestSuit = suitOf(handCards[m]);
							bestRank = rankOf(handCards[m]);
							discardAt(m);
							moveToStack(0);
							return 0;
						}
					}
				}
				// The same last-card test for a trump lead; against a plain best the card must be
				// of the led group and higher, or a wildRank card.
				if (bestRank == 13) {
					if (bestSuit == 0 && suitOf(handCards[handSize - 1]) == 1 && rankOf(handCards[handSize - 1]) == 13) {
						bestSeat = playerIndex;
						bestSuit = 1;
						bestRank = 13;
						discardAt(handSize - 1);
						moveToStack(0);
						return 0;
					}
				} else if (bestRank == wildRank) {
					if (rankOf(handCards[handSize - 1]) == 13 || rankOf(handCards[handSize - 1]) == wildRank && suitOf(handCards[handSize - 1]) == trumpSuit && bestSuit != trumpSuit) {
						bestSeat = playerIndex;
						bestSuit = suitOf(handCards[handSize - 1]);
						bestRank = rankOf(handCards[handSize - 1]);
						discardAt(handSize - 1);
						moveToStack(0);
						return 0;
					}
				} else if (colorOf(handCards[handSize - 1]) == leadColor && (rankOf(handCards[handSize - 1]) > bestRank || rankOf(handCards[handSize - 1]) == wildRank)) {
					bestSeat = playerIndex;
					bestSuit = suitOf(handCards[handSize - 1]);
					bestRank = rankOf(handCards[handSize - 1]);
					discardAt(handSize - 1);
					moveToStack(0);
					return 0;
				}
				// Otherwise a loose single of the led group goes, then any card of it.
				for (int k = 0; k < handSize; k++) {
					if (handCards[k + 1] - handCards[k] != 54) {
						if (colorOf(handCards[k]) == leadColor) {
							discardAt(k);
							moveToStack(0);
							return 0;
						}
					} else {
						k++;
					}
				}
				for (int k = 0; k < handSize; k++) {
					if (colorOf(handCards[k]) == leadColor) {
						discardAt(k);
						moveToStack(0);
						return 0;
					}
				}
				seatSuitFlags[playerIndex - 1][4] = 0;
				discardAt(0);
				moveToStack(0);
				return 0;
			}
			if (leadType == 2) {
				if (leadColor != trumpSuit) {
					int k;
					// Opponent's plain pair: the highest plain pair of the led suit, found from
					// the top, takes over if it outranks a plain led-colour best. bestRank and
					// bestSuit come from the pair's upper copy, which has the same rank and suit.
					for (k = handSize - 1; k >= 1; k--) {
						if (handCards[k] - handCards[k - 1] == 54 && rankOf(handCards[k - 1]) != 13 && rankOf(handCards[k - 1]) != wildRank
								&& suitOf(handCards[k - 1]) == leadColor) {
							if (bestSuit == leadColor && bestRank != wildRank && bestRank != 13 && rankOf(handCards[k - 1]) > bestRank) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
								k--;
								discardAt(k);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
							break;
						}
					}
					// A led pair exists but cannot win, so the lowest led pair follows.
					if (k >= 1) {
						int m;
						for (m = 0; m < handSize; m++) {
							if (handCards[m + 1] - handCards[m] == 54 && suitOf(handCards[m]) == leadColor) {
								discardAt(m);
								discardAt(m);
								moveToStack(0);
								return 0;
							}
						}
						if (m == handSize) {
							System.out.print("\u8fd9\u662f\u4e0d\u53ef\u80fd\u5230\u7684ffdrtd");
						}
					}
					// No led pair: two led singles, with 8s and 11s given last.
					int count = 2;
					for (int n = 0; n < handSize && count > 0; n++) {
						if (colorOf(handCards[n]) == leadColor && rankOf(handCards[n]) != 8 && rankOf(handCards[n]) != 11) {
							discardAt(n);
							count--;
							n--;
						}
					}
					for (int n = 0; n < handSize && count > 0; n++) {
						if (colorOf(handCards[n]) == leadColor) {
							discardAt(n);
							count--;
							n--;
						}
					}
					if (count == 0) {
						moveToStack(0);
						return 0;
					}
					seatSuitFlags[playerIndex - 1][leadColor] = 0;
					// One led card went. One more comes from cards outside trumpSuit that are not
					// half of a pair, otherwise the first card goes.
					if (count != 2) {
						for (int n = 0; n < handSize && count > 0; n++) {
							if (colorOf(handCards[n]) != trumpSuit && rankOf(handCards[n]) != 8 && rankOf(handCards[n]) != 11 && handCards[n + 1] - handCards[n] != 54) {
								discardAt(n);
								count--;
								n--;
							}
						}
						if (count > 0) {
							discardAt(0);
						}
						moveToStack(0);
						return 0;
					}
					// No led cards at all: against a plain best, any high pair takes over;
					// otherwise two cheap cards are thrown.
					if (bestSuit == leadColor && bestRank != wildRank && bestRank != 13) {
						for (int n = 0; n < handSize - 1; n++) {
							if (handCards[n + 1] - handCards[n] == 54
									&& (suitOf(handCards[n]) == trumpSuit || rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) == 13)) {
								bestRank = rankOf(handCards[n]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[n]);
								discardAt(n);
								discardAt(n);
								moveToStack(0);
								return 0;
							}
						}
						int remaining = 2;
						for (int p = 0; p < handSize && remaining > 0; p++) {
							if (colorOf(handCards[p]) != trumpSuit && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11 && handCards[p + 1] - handCards[p] != 54) {
								discardAt(p);
								remaining--;
								p--;
							} else if (handCards[p + 1] - handCards[p] == 54) {
								p++;
							}
						}
						for (int p = 0; p < handSize && remaining > 0; p++) {
							if (colorOf(handCards[p]) != trumpSuit && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11) {
								discardAt(p);
								remaining--;
								p--;
							}
						}
						for (int p = 0; p < handSize && remaining > 0; p++) {
							if (rankOf(handCards[p]) != wildRank && rankOf(handCards[p]) != 13 && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11) {
								discardAt(p);
								remaining--;
								p--;
							}
						}
						int p = 0;
						while (p < handSize && remaining > 0) {
							discardAt(p);
							remaining--;
							p--;
							p++;
						}
						moveToStack(0);
						return 0;
					}
					// The best is a high card: a high pair is played only if it beats it in the
					// trump order.
					for (int n = 0; n < handSize - 1; n++) {
						if (handCards[n + 1] - handCards[n] == 54 && (suitOf(handCards[n]) == trumpSuit || rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) == 13)) {
							if (bestRank == 13) {
								if (rankOf(handCards[n]) == 13 && suitOf(handCards[n]) == 1 && bestSuit == 0) {
									bestRank = rankOf(handCards[n]);
									bestSeat = playerIndex;
									bestSuit = suitOf(handCards[n]);
									discardAt(n);
									discardAt(n);
									moveToStack(0);
									return 0;
								}
							} else if (bestRank == wildRank) {
								if (rankOf(handCards[n]) == 13 || rankOf(handCards[n]) == wildRank && suitOf(handCards[n]) == trumpSuit && bestSuit != trumpSuit) {
									bestRank = rankOf(handCards[n]);
									bestSeat = playerIndex;
									bestSuit = suitOf(handCards[n]);
									discardAt(n);
									discardAt(n);
									moveToStack(0);
									return 0;
								}
							} else if (rankOf(handCards[n]) == wildRank || rankOf(handCards[n]) > bestRank) {
								bestRank = rankOf(handCards[n]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[n]);
								discardAt(n);
								discardAt(n);
								moveToStack(0);
								return 0;
							}
						}
					}
					// Cheap discards: loose plain singles first, then plain cards, then cards that
					// are neither high nor 8 or 11, then the front.
					int remaining = 2;
					for (int p = 0; p < handSize && remaining > 0; p++) {
						if (colorOf(handCards[p]) != trumpSuit && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11 && handCards[p + 1] - handCards[p] != 54) {
							discardAt(p);
							remaining--;
							p--;
						} else if (handCards[p + 1] - handCards[p] == 54) {
							p++;
						}
					}
					for (int p = 0; p < handSize && remaining > 0; p++) {
						if (colorOf(handCards[p]) != trumpSuit && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11) {
							discardAt(p);
							remaining--;
							p--;
						}
					}
					for (int p = 0; p < handSize && remaining > 0; p++) {
						if (rankOf(handCards[p]) != wildRank && rankOf(handCards[p]) != 13 && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 11) {
							discardAt(p);
							remaining--;
							p--;
						}
					}
					int p = 0;
					while (p < handSize && remaining > 0) {
						discardAt(p);
						remaining--;
						p--;
						p++;
					}
					moveToStack(0);
					return 0;
				}
				// The led group is trumpSuit: take over with a high pair under the usual ordering.
				for (int k = 0; k < handSize - 1; k++) {
					if (handCards[k + 1] - handCards[k] == 54 && (suitOf(handCards[k]) == trumpSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13)) {
						if (bestRank == 13) {
							if (rankOf(handCards[k]) == 13 && suitOf(handCards[k]) == 1 && bestSuit == 0) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
								discardAt(k);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
						} else if (bestRank == wildRank) {
							if (rankOf(handCards[k]) == 13 || rankOf(handCards[k]) == wildRank && suitOf(handCards[k]) == trumpSuit && bestSuit != trumpSuit) {
								bestRank = rankOf(handCards[k]);
								bestSeat = playerIndex;
								bestSuit = suitOf(handCards[k]);
								discardAt(k);
								discardAt(k);
								moveToStack(0);
								return 0;
							}
						} else if (rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) > bestRank) {
							bestRank = rankOf(handCards[k]);
							bestSeat = playerIndex;
							bestSuit = suitOf(handCards[k]);
							discardAt(k);
							discardAt(k);
							moveToStack(0);
							return 0;
						}
					}
				}
				// No winning high pair: any high pair still follows the trump pair lead.
				for (int k = 0; k < handSize - 1; k++) {
					if (handCards[k + 1] - handCards[k] == 54 && (suitOf(handCards[k]) == trumpSuit || rankOf(handCards[k]) == wildRank || rankOf(handCards[k]) == 13)) {
						discardAt(k);
						discardAt(k);
						moveToStack(0);
						return 0;
					}
				}
				// No high pair at all: column 9 is cleared and two trump-group singles are sought;
				// short of that column 4 is cleared and front cards fill in.
				seatSuitFlags[playerIndex - 1][9] = 0;
				int count = 2;
				for (int m = 0; m < handSize && count > 0; m++) {
					if (suitOf(handCards[m]) == trumpSuit || rankOf(handCards[m]) == wildRank || rankOf(handCards[m]) == 13) {
						discardAt(m);
						m--;
						count--;
					}
				}
				if (count == 0) {
					moveToStack(0);
					return 0;
				}
				seatSuitFlags[playerIndex - 1][4] = 0;
				for (; 0 < handSize && count > 0; count--) {
					discardAt(0);
				}
				moveToStack(0);
				return 0;
			}
			if (leadType == 3) {
				int kickEachSide = leadCardCount / 2;
				int classSize = 0;
				int k;
				// This bound leaves room for the full leadCardCount cards from k onward.
				for (k = 0; k < handSize - leadCardCount + 1 && classSize < kickEachSide; k++) {
					if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadColor) {
						classSize = countRun(leadColor, k + 2);
					}
				}
				int pairStart = k - 1;
				if (classSize >= kickEachSide) {
					for (int n = 0; n < leadCardCount; n++) {
						discardAt(pairStart);
					}
					moveToStack(0);
					return 0;
				}
				int needKick = kickEachSide;
				for (int r = 0; r < handSize - 1 && needKick > 0; r++) {
					if (handCards[r + 1] - handCards[r] == 54 && colorOf(handCards[r]) == leadColor) {
						needKick--;
						discardAt(r);
						discardAt(r);
						r--;
					}
				}
				if (needKick == 0) {
					moveToStack(0);
					return 0;
				}
				int needFill = needKick * 2;
				for (int s = 0; s < handSize && needFill > 0; s++) {
					if (colorOf(handCards[s]) == leadColor) {
						needFill--;
						discardAt(s);
						s--;
					}
				}
				if (needFill == 0) {
					moveToStack(0);
					return 0;
				}
				// The rest comes from low cards. First cards outside trumpSuit that are not half
				// of a pair, then any outside trumpSuit, then anything but rank 13 and wildRank,
				// then the front.
				int rest = needFill;
				for (int t = 0; t < handSize - 1 && rest > 0; t++) {
					if (colorOf(handCards[t]) != trumpSuit && rankOf(handCards[t]) != 8 && rankOf(handCards[t]) != 11 && handCards[t + 1] - handCards[t] != 54) {
						discardAt(t);
						rest--;
						t--;
					} else if (handCards[t + 1] - handCards[t] == 54) {
						t++;
					}
				}
				for (int t = 0; t < handSize && rest > 0; t++) {
					if (colorOf(handCards[t]) != trumpSuit && rankOf(handCards[t]) != 8 && rankOf(handCards[t]) != 11) {
						discardAt(t);
						rest--;
						t--;
					}
				}
				for (int t = 0; t < handSize && rest > 0; t++) {
					if (rankOf(handCards[t]) != wildRank && rankOf(handCards[t]) != 13 && rankOf(handCards[t]) != 8 && rankOf(handCards[t]) != 11) {
						discardAt(t);
						rest--;
						t--;
					}
				}
				int t = 0;
				while (t < handSize && rest > 0) {
					discardAt(t);
					rest--;
					t--;
					t++;
				}
				moveToStack(0);
				return 0;
			}
			if (leadType == 4) {
				if (leadColor != trumpSuit) {
					int k;
					for (k = 0; k < handSize && colorOf(handCards[k]) != leadColor; k++) {}
					if (k < handSize) {
						// Plain throw that the seat can follow: led-colour pairs go first to match
						// the lead's pairs.
						int bombCount = (leadParts[1] + leadParts[2]) / 2;
						for (int n = k; n < handSize - 1 && bombCount > 0; n++) {
							if (handCards[n + 1] - handCards[n] == 54 && colorOf(handCards[n]) == leadColor) {
								discardAt(n);
								discardAt(n);
								n--;
								bombCount--;
							}
						}
						// Unlike the partner branch, cheap led-colour cards go before 8s and 11s
						// here.
						int needEight = leadParts[0] + bombCount * 2;
						for (int p = k; p < handSize && needEight > 0; p++) {
							if (colorOf(handCards[p]) == leadColor && rankOf(handCards[p]) != 11 && rankOf(handCards[p]) != 8) {
								discardAt(p);
								p--;
								needEight--;
							}
						}
						for (int p = k; p < handSize && needEight > 0; p++) {
							if (colorOf(handCards[p]) == leadColor) {
								discardAt(p);
								p--;
								needEight--;
							}
						}
						for (int p = 0; p < handSize && needEight > 0; p++) {
							if (rankOf(handCards[p]) != 11 && rankOf(handCards[p]) != 8 && rankOf(handCards[p]) != 13 && rankOf(handCards[p]) != wildRank) {
								discardAt(p);
								p--;
								needEight--;
							}
						}
						int p = 0;
						while (p < handSize && needEight > 0) {
							discardAt(p);
							p--;
							needEight--;
							p++;
						}
						moveToStack(0);
						return 0;
					}
					// This seat has no led colour, so it tries to take over with trumpSuit cards
					// as in the partner branch.
					int kPair = 0;
					int pairCount = leadParts[2] / 2;
					int jPair;
					for (jPair = 0; jPair < handSize - 1 && kPair < pairCount; jPair++) {
						if (handCards[jPair + 1] - handCards[jPair] == 54 && colorOf(handCards[jPair]) == trumpSuit) {
							kPair = countRun(trumpSuit, jPair + 2);
						}
					}
					int runStart = jPair - 1;
					if (kPair >= pairCount) {
						if (pairCount <= 0) {
							int majorCount = 0;
							int triCount = leadParts[1] / 2;
							for (int t = 0; t < handSize - 1; t++) {
								if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == trumpSuit) {
									majorCount++;
								}
							}
							if (majorCount >= triCount) {
								if (triCount > 0) {
									int t;
									for (t = handSize - 2; t > 0 && (handCards[t + 1] - handCards[t] != 54 || colorOf(handCards[t]) != trumpSuit); t--) {}
									if (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[t]), suitOf(handCards[t])) == 1) {
										int tmpRank = rankOf(handCards[t]);
										int tmpSuit = suitOf(handCards[t]);
										int needTwo = leadParts[0] + leadParts[1];
										int sumTwo = 0;
										for (int w = 0; w < handSize; w++) {
											if (colorOf(handCards[w]) == trumpSuit) {
												sumTwo++;
											}
										}
										if (sumTwo >= needTwo) {
											bestRank = tmpRank;
											bestSuit = tmpSuit;
											bestSeat = playerIndex;
											int pairsLeft = leadParts[1] / 2;
											for (int x = handSize - 2; x > 0; x--) {
												if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
													discardAt(x);
													discardAt(x);
													pairsLeft--;
													break;
												}
											}
											for (int x = 0; x < handSize - 1 && pairsLeft > 0; x++) {
												if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
													discardAt(x);
													discardAt(x);
													pairsLeft--;
													x--;
												}
											}
											int singlesLeft = leadParts[0];
											for (int y = 0; y < handSize && singlesLeft > 0; y++) {
												if (colorOf(handCards[y]) == trumpSuit) {
													discardAt(y);
													singlesLeft--;
													y--;
												}
											}
											moveToStack(0);
											return 0;
										}
									}
								} else {
									int needSingles = leadParts[0];
									int sumTwo = 0;
									for (int v = 0; v < handSize; v++) {
										if (colorOf(handCards[v]) == trumpSuit) {
											sumTwo++;
										}
									}
									if (sumTwo >= needSingles && (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank
											|| checkRule(rankOf(handCards[handSize - 1]), suitOf(handCards[handSize - 1])) == 1)) {
										int tmpRank = rankOf(handCards[handSize - 1]);
										int tmpSuit = suitOf(handCards[handSize - 1]);
										bestSeat = playerIndex;
										discardAt(handSize - 1);
										bestRank = tmpRank;
										bestSuit = tmpSuit;
										int needCards = leadCardCount - 1;
										for (int w = 0; w < handSize && needCards > 0; w++) {
											// Pairs are stepped over so that plain trumpSuit
											// singles go before any pair is broken.
											if (handCards[w + 1] - handCards[w] == 54) {
												w++;
											} else if (colorOf(handCards[w]) == trumpSuit && rankOf(handCards[w]) != wildRank && rankOf(handCards[w]) != 13) {
												discardAt(w);
												needCards--;
												w--;
											}
										}
										if (needCards == 0) {
											moveToStack(0);
											return 0;
										}
										for (int w = 0; w < handSize && needCards > 0; w++) {
											if (colorOf(handCards[w]) == trumpSuit) {
												discardAt(w);
												needCards--;
												w--;
											}
										}
										moveToStack(0);
										return 0;
									}
								}
							}
						} else if (bestSuit == leadColor && bestRank != 13 && bestRank != wildRank || checkRule(rankOf(handCards[runStart]), suitOf(handCards[runStart])) == 1) {
							int tmpRank = rankOf(handCards[runStart]);
							int tmpSuit = suitOf(handCards[runStart]);
							int rr = 0;
							int needTwo = leadParts[2] / 2 + leadParts[1] / 2;
							for (int t = 0; t < handSize - 1; t++) {
								if (handCards[t + 1] - handCards[t] == 54 && colorOf(handCards[t]) == trumpSuit) {
									rr++;
								}
							}
							if (rr >= needTwo) {
								int needSuit = leadParts[0] + leadParts[1] + leadParts[2];
								int se = 0;
								for (int v = 0; v < handSize; v++) {
									if (colorOf(handCards[v]) == trumpSuit) {
										se++;
									}
								}
								if (se >= needSuit) {
									bestRank = tmpRank;
									bestSuit = tmpSuit;
									bestSeat = playerIndex;
									int runFound = 0;
									int runPairs = leadParts[2] / 2;
									int x;
									for (x = 0; x < handSize && runFound < runPairs; x++) {
										if (handCards[x + 1] - handCards[x] == 54 && colorOf(handCards[x]) == trumpSuit) {
											runFound = countRun(trumpSuit, x + 2);
										}
									}
									int runAt = x - 1;
									for (; runPairs > 0; runPairs--) {
										discardAt(runAt);
										discardAt(runAt);
									}
									int needSuitPair = leadParts[1] / 2;
									for (int g = 0; g < handSize - 1 && needSuitPair > 0; g++) {
										if (handCards[g + 1] - handCards[g] == 54 && colorOf(handCards[g]) == trumpSuit) {
											discardAt(g);
											discardAt(g);
											needSuitPair--;
											g--;
										}
									}
									int singlesLeft = leadParts[0];
									for (int h = 0; h < handSize && singlesLeft > 0; h++) {
										if (colorOf(handCards[h]) == trumpSuit) {
											discardAt(h);
											singlesLeft--;
											h--;
										}
									}
									moveToStack(0);
									return 0;
								}
							}
						}
					}
					// There is no winning answer, so leadCardCount cards go, preferring ranks other
					// than 8, 11, 13 and wildRank.
					int remaining = leadCardCount;
					for (int r = 0; r < handSize && remaining > 0; r++) {
						if (rankOf(handCards[r]) != 11 && rankOf(handCards[r]) != 8 && rankOf(handCards[r]) != 13 && rankOf(handCards[r]) != wildRank) {
							discardAt(r);
							r--;
							remaining--;
						}
					}
					int r = 0;
					while (r < handSize && remaining > 0) {
						discardAt(r);
						r--;
						remaining--;
						r++;
					}
					moveToStack(0);
					return 0;
				}
				// Trump-group throw: trump pairs first, restarting the scan after each, then trump
				// singles, then the front.
				int bombCount = (leadParts[2] + leadParts[1]) / 2;
				for (int m = 0; m < handSize - 1 && bombCount > 0; m++) {
					if (handCards[m + 1] - handCards[m] == 54 && colorOf(handCards[m]) == trumpSuit) {
						discardAt(m);
						discardAt(m);
						bombCount--;
						m = -1;
					}
				}
				// Each pair the loop above did not find is paid with two trumpSuit singles, on top
				// of the lead's leadParts[0] singles.
				int needJkr = bombCount * 2 + leadParts[0];
				for (int n = 0; n < handSize && needJkr > 0; n++) {
					if (colorOf(handCards[n]) == trumpSuit) {
						discardAt(n);
						needJkr--;
						n = -1;
					}
				}
				for (; needJkr > 0; needJkr--) {
					discardAt(0);
				}
				moveToStack(0);
				return 0;
			}
			return 0;
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Chooses this seat's lead. seenMap adds this hand to every played card, plus the buried cards
	 * for the dealer; a position left at 0 is a card another seat may still hold. The order tried
	 * is a plain run, a plain pair nothing can top, a single the opponents cannot beat, the lowest
	 * plain pair, leads aimed at the partner, the lowest card, and last trump pairs.
	 */
	public void planMove(boolean debugFlag) {
		int suit = 0;
		int rank = 0;
		int[][] seenMap = new int[14][9];
		for (int m = 0; m < 14; m++) {
			for (int n = 0; n < deckCount * 4 + 1; n++) {
				seenMap[m][n] = handMap[m][n] + playedMap[m][n];
			}
		}
		if (playerIndex == dealerSeat) {
			for (int k = 0; k < BOTTOM_CARD_COUNT; k++) {
				int i = rankOf(buriedCards[k]);
				int j = suitOf(buriedCards[k]);
				if (buriedCards[k] >= 54) {
					j += 4;
				}
				seenMap[i][j + 1] = 1;
			}
		}
		try {
			// discardCount starts at 0 so that moveToStack copies only this lead.
			discardCount = 0;
			int pairRun = 0;

			int start;
			// Finds the first plain pair that starts a run of at least two pairs; countRun reads
			// on from start + 2.
			for (start = 0; start < handSize; start++) {
				suit = colorOf(handCards[start]);
				rank = rankOf(handCards[start]);
				if (handCards[start + 1] - handCards[start] == 54 && suit != trumpSuit) {
					pairRun = countRun(suit, start + 2);
					if (pairRun >= 2) {
						break;
					}
				}
			}


			if (pairRun >= 2) {
				int freeRanks = 0;
				// Counts consecutive ranks above the run with neither copy accounted for, stopping
				// once pairRun are found. A two-pair run from rank 4 is checked from rank 7
				// upward.
				for (int m = rank + pairRun + 1; m < 13; m++) {
					if (m != wildRank) {
						if (seenMap[m][suit + 1] == 0 && seenMap[m][suit + 5] == 0) {
							if (++freeRanks >= pairRun) {
								break;
							}
						} else {
							freeRanks = 0;
						}
					}
				}

				// Room for a rival run of the same length: the run is led alone as type 3.
				if (freeRanks >= pairRun) {
					int runCards = 2 * pairRun;
					leadType = 3;
					leadCardCount = runCards;
					bestRank = rankOf(handCards[start]);
					bestSuit = suitOf(handCards[start]);
					leadColor = suitOf(handCards[start]);
					bestSeat = playerIndex;
					for (; runCards > 0; runCards--) {
						discardAt(start);
					}
					moveToStack(0);
					return;
				}

				// Otherwise the run becomes the core of a type 4 throw, topped up with pairs and
				// singles of the colour that no other seat can beat; leadParts[0] and [1] start at
				// 0 because playRound cleared them.
				int runCards = 2 * pairRun;
				leadParts[2] = runCards;
				leadColor = colorOf(handCards[start]);
				bestRank = rankOf(handCards[start]);
				for (; runCards > 0; runCards--) {
					discardAt(start);
				}

				// Each further pair of leadColor is checked the same way and adds two cards to
				// leadParts[1].
				for (int k = 0; k < handSize; k++) {
					if (handCards[k + 1] - handCards[k] == 54
							&& colorOf(handCards[k]) == leadColor) {
						int cardRank = rankOf(handCards[k]);
						int k2;
						for (k2 = cardRank + 1; k2 < 13 && (k2 == wildRank
								|| seenMap[k2][leadColor + 1] != 0 || seenMap[k2][leadColor + 5] != 0); k2++) {
						}
						// Reaching 13 means no other seat can hold a higher pair in this colour.
						if (k2 == 13) {
							leadParts[1] = leadParts[1] + 2;
							discardAt(k);
							discardAt(k);
						}
					}
				}

				for (int k = 0; k < handSize; k++) {
					if (colorOf(handCards[k]) == leadColor) {
						int cardRank = rankOf(handCards[k]);
						int k2;
						// Singles use && in the scan: a rank is passed only when both copies are
						// accounted for.
						for (k2 = cardRank + 1; k2 < 13 && (k2 == wildRank
								|| seenMap[k2][leadColor + 1] != 0 && seenMap[k2][leadColor + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							leadParts[0] = leadParts[0] + 1;
							discardAt(k);
						}
					}
				}
				// No extra pairs or singles leaves the run alone, type 3; anything added makes it
				// type 4.
				if (leadParts[0] == 0 && leadParts[1] == 0) {
					leadType = 3;
				} else {
					leadType = 4;
				}
				leadCardCount = leadParts[0] + leadParts[1] + leadParts[2];
				bestSuit = leadColor;
				bestSeat = playerIndex;
				moveToStack(0);
				return;
			}

			// No run: the first plain pair whose every higher rank has a copy accounted for is
			// safe to lead.
			int freeRanks = 0;
			for (int i = 0; i < handSize - 1; i++) {
				if (handCards[i + 1] - handCards[i] == 54 && colorOf(handCards[i]) != trumpSuit) {
					int cardRank = rankOf(handCards[i]);
					int cardSuit = suitOf(handCards[i]);
					for (freeRanks = cardRank + 1; freeRanks < 13
							&& (seenMap[freeRanks][cardSuit + 1] != 0
									|| seenMap[freeRanks][cardSuit + 5] != 0 || freeRanks == wildRank); freeRanks++) {
					}
					// freeRanks 13 means the scan passed rank 12 without finding an open rank.
					if (freeRanks == 13) {
						leadParts[1] = 2;
						bestRank = rankOf(handCards[i]);
						leadColor = suitOf(handCards[i]);
						discardAt(i);
						discardAt(i);
						break;
					}
				}
			}

			// A safe pair was taken: add other safe pairs and singles of its colour.
			if (freeRanks == 13) {
				for (int i = 0; i < handSize - 1; i++) {
					if (handCards[i + 1] - handCards[i] == 54
							&& colorOf(handCards[i]) == leadColor) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| seenMap[k2][leadColor + 1] != 0 || seenMap[k2][leadColor + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							leadParts[1] = leadParts[1] + 2;
							discardAt(i);
							discardAt(i);
						}
					}
				}

				for (int i = 0; i < handSize; i++) {
					if (colorOf(handCards[i]) == leadColor) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| seenMap[k2][leadColor + 1] != 0 && seenMap[k2][leadColor + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							leadParts[0] = leadParts[0] + 1;
							discardAt(i);
						}
					}
				}
				leadCardCount = 0;
				leadCardCount = leadParts[0] + leadParts[1];
				// The pair alone is 2 cards and a plain type 2 lead; more cards make a type 4
				// throw.
				if (leadCardCount == 2) {
					leadType = 2;
				} else {
					leadType = 4;
				}
				bestSuit = leadColor;
				bestSeat = playerIndex;
				moveToStack(0);
				return;
			}

			int scan = 0;
			for (int k = 0; k < handSize; k++) {
				int cardRank = rankOf(handCards[k]);
				int cardColour = colorOf(handCards[k]);
				// The trump group sorts last, so the first trump card ends the search for plain
				// singles.
				if (cardColour == trumpSuit) {
					break;
				}
				// playerIndex counts seats from 1. Index playerIndex wraps 4 to 0 and gives the next
				// seat. Index playerIndex-2 gives the previous seat, wrapping 1 to 3. For example,
				// seat 2 checks indices 2 and 0.
				int k1 = playerIndex;
				if (k1 == 4) {
					k1 = 0;
				}
				scan = playerIndex - 2;
				if (playerIndex == 1) {
					scan = 3;
				}
				// Both opponents are not marked out of this colour, and every higher rank is
				// accounted for, so the single cannot be beaten within the colour.
				if (seatSuitFlags[k1][cardColour] == 1 && seatSuitFlags[scan][cardColour] == 1) {
					for (scan = cardRank + 1; scan < 13 && (seenMap[scan][cardColour + 1] != 0
							&& seenMap[scan][cardColour + 5] != 0 || scan == wildRank); scan++) {
					}

					if (scan == 13) {
						leadParts[0] = 1;
						leadColor = colorOf(handCards[k]);
						bestRank = rankOf(handCards[k]);
						discardAt(k);
						break;
					}
				}
			}

			if (scan == 13) {

				for (int i = 0; i < handSize; i++) {
					if (colorOf(handCards[i]) == leadColor) {
						int k2;
						for (k2 = rankOf(handCards[i]) + 1; k2 < 13 && (k2 == wildRank
								|| seenMap[k2][leadColor + 1] != 0 && seenMap[k2][leadColor + 5] != 0); k2++) {
						}
						if (k2 == 13) {
							leadParts[0] = leadParts[0] + 1;
							discardAt(i);
						}
					}
				}
				if (leadParts[0] == 1) {
					leadType = 1;
				} else {
					leadType = 4;
				}
				leadCardCount = leadParts[0];
				bestSuit = leadColor;
				bestSeat = playerIndex;
				moveToStack(0);
				return;
			}

			// Next the lowest plain pair is led; the first pair from the trump group ends the
			// search.
			for (int i = 0; i < handSize - 1; i++) {
				// A code of 54 or more is a second copy and never the first card of a pair.
				if (handCards[i] >= 54 || handCards[i + 1] - handCards[i] != 54) {
					continue;
				}
				int cardRank = rankOf(handCards[i]);
				if (suitOf(handCards[i]) == trumpSuit || cardRank == wildRank
						|| cardRank == 13) {
					break;
				}
				leadType = 2;
				leadCardCount = 2;
				bestRank = rankOf(handCards[i]);
				bestSuit = suitOf(handCards[i]);
				leadColor = suitOf(handCards[i]);
				bestSeat = playerIndex;
				discardAt(i);
				discardAt(i);
				moveToStack(0);
				return;
			}

			int partnerSeat = playerIndex + 2;
			if (partnerSeat > 4) {
				partnerSeat %= 4;
			}
			// The partner is not marked out of the trump group: lead a plain single, not rank 13
			// or wildRank, of a colour the partner is marked out of.
			if (seatSuitFlags[partnerSeat - 1][4] == 1) {
				for (int m = 0; m < 4; m++) {

					if (seatSuitFlags[partnerSeat - 1][m] != 0
							|| m == trumpSuit) {
						continue;
					}
					for (int n = 0; n < handSize; n++) {
						if (suitOf(handCards[n]) != m || rankOf(handCards[n]) == 13
								|| rankOf(handCards[n]) == wildRank) {
							continue;
						}
						leadType = 1;
						leadCardCount = 1;
						bestRank = rankOf(handCards[n]);
						bestSuit = suitOf(handCards[n]);
						leadColor = suitOf(handCards[n]);
						bestSeat = playerIndex;
						discardAt(n);
						moveToStack(0);
						return;
					}

				}

			}
			partnerSeat = playerIndex + 2;
			if (partnerSeat > 4) {
				partnerSeat %= 4;
			}
			// Otherwise a low trump single, below rank 11 and not half of a pair, is led.
			if (seatSuitFlags[partnerSeat - 1][4] == 1) {
				for (int i = 0; i < handSize; i++) {
					if (rankOf(handCards[i]) >= 11
							|| rankOf(handCards[i]) == wildRank
							|| rankOf(handCards[i]) == 13) {
						continue;
					}
					if (suitOf(handCards[i]) != trumpSuit) {
						continue;
					}
					if (handCards[i + 1] - handCards[i] != 54) {
						leadType = 1;
						leadCardCount = 1;
						bestRank = rankOf(handCards[i]);
						bestSuit = suitOf(handCards[i]);
						leadColor = trumpSuit;
						bestSeat = playerIndex;
						discardAt(i);
						moveToStack(0);
						return;
					}
					i++;
				}
			}
			// The hand is sorted, so index 0 is the lowest card. Rank 13 and the wild rank lead as
			// the trumpSuit group.
			if (handCards[1] - handCards[0] != 54) {
				leadType = 1;
				leadCardCount = 1;
				bestRank = rankOf(handCards[0]);
				bestSuit = suitOf(handCards[0]);
				leadColor = suitOf(handCards[0]);
				if (rankOf(handCards[0]) == 13
						|| rankOf(handCards[0]) == wildRank) {
					leadColor = trumpSuit;
				}
				bestSeat = playerIndex;
				discardAt(0);
				moveToStack(0);
				return;
			}
			if (handCards[1] - handCards[0] != 54) {
				return;
			}
			// count consecutive pairs starting from the lowest pair in hand
			int runLength = 1;
			int baseRank = rankOf(handCards[0]);
			// Counts pairs at indices 0, 2, 4 and on that follow each other, with the same
			// wildRank and rank 13 order as isSequenceNext.
			for (int step = 1; ; step++) {
				if (step >= 13 || step * 2 + 1 >= handSize
						|| handCards[step * 2 + 1] - handCards[step * 2] != 54) {
					break;
				}
				if (baseRank + step < wildRank) {
					if (rankOf(handCards[step * 2]) == baseRank + step) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == wildRank && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == baseRank + step + 1) {
						runLength++;
						baseRank++;
						continue;
					}
					break;
				}
				if (baseRank + step == wildRank && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == baseRank + step
							&& suitOf(handCards[step * 2]) != trumpSuit) {
						runLength++;
						continue;
					}
					break;
				}
				// Above rank 12 the order continues with the wild rank in another suit, the wild
				// rank in trumpSuit, then rank 13 with suitOf 1 and then 2.
				if (baseRank + step == 13 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) != trumpSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 14 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) == trumpSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 15 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 1) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 16 && wildRank != 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 2) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 13 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == wildRank
							&& suitOf(handCards[step * 2]) == trumpSuit) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 14 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 1) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step == 15 && wildRank == 12) {
					if (rankOf(handCards[step * 2]) == 13 && suitOf(handCards[step * 2]) == 2) {
						runLength++;
						continue;
					}
					break;
				}
				if (baseRank + step <= wildRank || wildRank == 12
						|| baseRank + step >= 13) {
					break;
				}
				if (rankOf(handCards[step * 2]) == baseRank + step) {
					runLength++;
					continue;
				}
				break;
			}
			// One pair leads as type 2; more lead as a type 3 run.
			if (runLength == 1) {
				leadType = 2;
				leadCardCount = 2;
			} else {
				leadType = 3;
				leadCardCount = runLength * 2;
			}
			// The pairs come off the front of the hand, two discards per pair.
			leadColor = trumpSuit;
			bestSeat = playerIndex;
			bestSuit = suitOf(handCards[0]);
			bestRank = rankOf(handCards[0]);
			for (int k7 = 0; k7 < runLength; k7++) {
				discardAt(0);
				discardAt(0);
			}

			moveToStack(0);

		} catch (IndexOutOfBoundsException indexoutofboundsexception) {
			indexoutofboundsexception.printStackTrace();
		}
	}

	// a card value is rank * 4 + suit, plus 54 for the second deck
	public void addHandCard(int card) {
		try {
			int t = card % 54;
			// 255, an empty slot, adds nothing.
			if (card == 255)
				return;
			int held = 0;
			// Column suit + 1 for the first copy, suit + 5 for the second.
			handMap[t / 4][t % 4 + (card >= 54 ? 1 : 0) * 4 + 1] = 1;

			// Column 0 of the row is recounted from its suit columns.
			for (int b = 1; b < 4 * deckCount + 1; b++) {
				held = held + handMap[t / 4][b];
			}
			handMap[t / 4][0] = held;

			held = 0;
			// The new total is the hand size, and the card goes in the last filled slot: with 5
			// held it lands in slot 5 and handSize becomes 6. A code already held leaves the total
			// at 5 and is written over slot 4.
			for (int b = 0; b < 14; b++) {
				held = held + handMap[b][0];
			}

			handCards[held - 1] = card;
			handSize = held;

		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Takes every card marked in discardMap out of handMap and lowers handSize for each; handCards
	 * is left as it is, and the result is 0.
	 */
	public int removeCardsFromHand() {
		for (int i = 0; i < 14; i++) {
			for (int j = 1; j < 4 * deckCount + 1; j++) {
				if (discardMap[i][j] == 0) {
					continue;
				}

				handMap[i][j] = 0;
				handMap[i][0]--;
				discardMap[i][j] = 0;
				discardMap[i][0]--;
				handSize--;
			}
		}

		return 0;
	}

	/**
	 * Rebuilds handCards from handMap in rank, suit and copy order, then groups it with sortCards;
	 * discardCards is emptied and remainingCount set to the hand size.
	 */
	public void rebuildHandList() {
		remainingCount = handSize;
		discardCount = 0;

		for (int i = 0; i < handCards.length; i++) {
			handCards[i] = 255;
			discardCards[i] = 255;
		}
		int b = 0;

		for (int i = 0; i < 14; i++)
			for (int j = 1; j < 5; j++)
				for (int k = 0; k < deckCount; k++)
					if (handMap[i][j + k * 4] != 0) {
						// Rank 2, column 2 gives 8 + 2 - 1 = 9 for k 0 and 63 for k 1, so both
						// copies come out side by side.
						handCards[b] = i * 4 + j - 1 + k * 54;
						b++;
					}

		sortCards(handCards);
	}

	/**
	 * Empties both maps, all three card arrays and every counter of this seat.
	 */
	public void clearHand() {
		for (int i = 0; i < 14; i++)
			for (int j = 0; j < 4 * deckCount + 1; j++) {
				handMap[i][j] = 0;
				discardMap[i][j] = 0;
			}

		playedCount = 0;
		remainingCount = 0;
		discardCount = 0;
		handSize = 0;
		for (int i = 0; i < handCards.length; i++)
			handCards[i] = 255;
		for (int j = 0; j < discardCards.length; j++)
			discardCards[j] = 255;
		for (int k = 0; k < playedCards.length; k++)
			playedCards[k] = 255;
	}

	/**
	 * The arrays are allocated only when mode is 6. Any other value keeps the existing
	 * arrays and their contents.
	 */
	public void initBoard(int mode) {
		handSize = 0;
		remainingCount = 0;
		discardCount = 0;
		if (mode == 6) {
			handMap = new int[14][9];
			discardMap = new int[14][9];
			handCards = new int[33];
			discardCards = new int[33];
			playedCards = new int[33];
		}
	}

	/**
	 * Removes the first slot equal to value, shifting the rest left and putting 255 in the last
	 * slot; a missing value only prints a message.
	 */
	public void removeValue(int value, int[] arr) {
		int i;
		for (i = 0; i < arr.length && arr[i] != value; i++)
			;
		if (i == arr.length) {
			System.out.println("MsgErrOutLineValue");
			return;
		}
		for (int j = i; j < arr.length - 1; j++) {
			arr[j] = arr[j + 1];
		}

		arr[arr.length - 1] = 255;
	}

	/**
	 * Removes and returns list[i], shifting the rest left and putting 255 last; an index past the
	 * end prints a message and returns 255.
	 */
	public int removeAt(int i, int[] list) {
		try {
			if (i >= list.length) {
				System.out.println("MsgErrOutLine");
				return 255;
			}
			int removed = list[i];
			for (int j = i; j < list.length - 1; j++) {
				list[j] = list[j + 1];
			}

			list[list.length - 1] = 255;
			return removed;
		} catch (Exception e) {
			logException(e);
			return 255;
		}
	}

	/**
	 * Inserts after every filled entry whose code % 54 is not above the card's, shifting the tail
	 * right so the last slot drops off. Example: [3, 57, 10, 255...] with card 5 gives i = 2,
	 * since 3 and 57 % 54 = 3 are not above 5.
	 */
	public int insertSorted(int card, int[] list) {
		int i;
		for (i = 0; i < list.length
				&& (list[i] % 54 <= card % 54 && list[i] != 255); i++)
			;
		for (int j = list.length - 1; j >= i + 1; j--)
			list[j] = list[j - 1];
		if (i == list.length) {
			System.out.println("InLine Error");
		}
		list[i] = card;
		return i;
	}

	// moves a hand card to the discard list; fives, tens and kings add to the trick points
	public void discardAt(int i) {
		// Updates playedMap and discardMap but not handMap; moveToStack later clears handMap from
		// discardMap.
		int card = removeAt(i, handCards);
		insertSorted(card, discardCards);
		if (card <= 53) {
			playedMap[card / 4][card % 4 + 1] = 1;
			discardMap[card / 4][card % 4 + 1] = 1;
			if (card / 4 == 3) {
				trickPoints += 5;
			}
			if (card / 4 == 8 || card / 4 == 11) {
				trickPoints += 10;
			}
			discardMap[card / 4][0]++;
		} else {
			playedMap[(card - 54) / 4][(card - 54) % 4 + 5] = 1;
			discardMap[(card - 54) / 4][(card - 54) % 4 + 5] = 1;
			if ((card - 54) / 4 == 3) {
				trickPoints += 5;
			}
			if ((card - 54) / 4 == 8 || (card - 54) / 4 == 11) {
				trickPoints += 10;
			}
			discardMap[(card - 54) / 4][0]++;
		}
		discardCount++;
		remainingCount--;
		handSize--;
	}

	/**
	 * Used after buryChosenCards: it copies the discards to playedCards without drawing them, and
	 * removeCardsFromHand lowers handSize, which the bury loop left unchanged.
	 */
	public void finishDiscard() {
		for (int i = 0; i < playedCards.length; i++) {
			playedCards[i] = 255;
		}
		// Discards are copied to playedCards before the hand maps are cleared.
		for (int i = 0; i < discardCount; i++) {
			playedCards[i] = discardCards[i];
			discardCards[i] = 255;
		}
		removeCardsFromHand();
		if (handSize < maxHand) {
			handHistory[playerIndex - 1] = handSize;
		}
		playedCount = discardCount;
		discardCount = 0;
		if (players != null) {
			refreshSeat(playerIndex);
		}
	}

	private void handleAction(int action) {
		switch (action) {
			case ACTION_LEFT:
				if (handCursor != 0) {
					handCursor--;
					if (handCursor < firstVisible) {
						firstVisible--;
					}
				} else {
					// Left from the first card wraps to the last and scrolls so it shows: handSize
					// 25 with visibleCount 16 gives firstVisible 9.
					handCursor = handSize - 1;
					int first = handSize - visibleCount;
					if (first < 0) {
						firstVisible = 0;
					} else {
						firstVisible = first;
					}
				}
				repaintFrame();
				break;
			case ACTION_RIGHT:
				// Right from the last card wraps to the first and resets the window.
				if (handCursor != handSize - 1) {
					handCursor++;
					if (handCursor > firstVisible + visibleCount - 1) {
						firstVisible++;
					}
				} else {
					handCursor = 0;
					firstVisible = 0;
				}
				repaintFrame();
				break;
			case ACTION_UP:
				setSelected(true);
				break;
			case ACTION_DOWN:
				setSelected(false);
				break;
			case ACTION_AUTO_PICK:
				// The computer chooses for this seat, as playCardTurn does for a computer seat,
				// and play goes on as after the player's own cards.
				uiState = 6;
				if (playsInTrick == 0) {
					planMove(true);
				} else {
					chooseMove(true);
				}
				playsInTrick++;
				playOnThread(0);
				break;
			case ACTION_PLAY:
				if (uiState == 1) {
					// evaluatePlay checks the selection against the lead and, on result 1, has
					// already played the cards.
					switch (evaluatePlay(getSelectedCards())[0]) {
						case 0:
							showMessage(getString(MSG_INDEX_ILLOGIC));
							return;
						case 1:
							// 6: the other seats' turn, when the play keys show the waiting text.
							uiState = 6;
							playsInTrick++;
							playOnThread(0);
							return;
						case 2:
							showMessage(getString(MSG_INDEX_MUST_BIGGER));
							return;
						default:
							return;
					}
				}
				// Exactly eight cards must be chosen, the size of buriedCards.
				if (countSelectedCards() == BOTTOM_CARD_COUNT) {
					// The bury clears the chosen cards, rebuilds the selection flags for the
					// smaller hand, then play starts.
					uiState = 0;
					buryChosenCards();
					resetSelection();
					startPlay();
					repaintBanner();
					break;
				}
				showMessage(getString(MSG_INDEX_ILLOGIC));
				drawBuryBanner();
				break;
			default:
				break;
		}
	}

	public void repaintBanner() {
		repaintRegion((screenWidth - 30) / 2, bannerTop, 30, 14);
	}

	/**
	 * k walks the original indices while pos follows the shrinking handCards: a chosen card is
	 * removed at pos, so pos stays put. Flags on 0 and 2 remove pos 0, move pos to 1 at k 1, then
	 * remove pos 1, the original card 2.
	 */
	private void buryChosenCards() {
		int buried = 0;
		int pos = 0;
		for (int k = 0; k < handSize; k++) {
			if (selectedFlags[k]) {
				buriedCards[buried] = handCards[pos];
				int suit = suitOf(handCards[pos]);
				if (handCards[pos] >= 54) {
					suit += 4;
				}
				int rank = rankOf(handCards[pos]);
				discardMap[rank][suit + 1] = 1;
				discardMap[rank][0] = discardMap[rank][0] + 1;
				insertSorted(removeAt(pos, handCards), discardCards);
				remainingCount--;
				discardCount++;
				buried++;
			} else {
				pos++;
			}
		}
		finishDiscard();
	}

	/**
	 * Also clears discardMap so buryChosenCards starts from an empty map, then counts the chosen
	 * cards among the first handSize.
	 */
	private int countSelectedCards() {
		int count = 0;
		for (int row = 0; row < 14; row++) {
			for (int col = 0; col < deckCount * 4 + 1; col++) {
				discardMap[row][col] = 0;
			}
		}
		for (int idx = 0; idx < handSize; idx++) {
			if (handSize > selectedFlags.length) {
				showMessage(getString(MSG_INDEX_MUST_BIGGER));
			}
			if (selectedFlags[idx]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Cards held of a colour group: both copies of every rank but wildRank, plus, for trumpSuit,
	 * all rank 13 and wildRank cards. SUIT_NO_TRUMP counts only those two rows, and only while it
	 * is trumpSuit.
	 */
	private int countSuitCards(int suit) {
		int count = 0;
		if (suit != SUIT_NO_TRUMP) {
			for (int rank = 0; rank < 13; rank++) {
				if (rank != wildRank) {
					if (handMap[rank][suit + 1] == 1) {
						count++;
					}
					if (handMap[rank][suit + 4 + 1] == 1) {
						count++;
					}
				}
			}
		}
		if (suit == trumpSuit) {
			count = count + handMap[13][0] + handMap[wildRank][0];
		}
		return count;
	}

	// returns 1 if the card may follow the lead and records it when it beats the best card so far
	private int checkPlayable(int card) {
		if (leadColor != trumpSuit) {
			// A card of the led colour always follows, and takes over only against a plain best of
			// a lower rank.
			if (leadColor == colorOf(card)) {
				if (rankOf(card) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
					bestSeat = playerIndex;
					bestRank = rankOf(card);
					bestSuit = suitOf(card);
				}
				return 1;
			}
			// With the led colour used up, any card may follow, and a trump-group card can take
			// over under the usual order.
			if (countSuitCards(leadColor) == 0) {
				if (colorOf(card) == trumpSuit) {
					if (bestRank == 13) {
						if (rankOf(card) == 13 && suitOf(card) == 1 && bestSuit == 0) {
							bestSeat = playerIndex;
							bestRank = rankOf(card);
							bestSuit = suitOf(card);
						}
					} else if (bestRank == wildRank) {
						if (rankOf(card) == 13 || rankOf(card) == wildRank && bestSuit != trumpSuit && suitOf(card) == trumpSuit) {
							bestSeat = playerIndex;
							bestRank = rankOf(card);
							bestSuit = suitOf(card);
						}
					} else if (bestSuit == trumpSuit && rankOf(card) > bestRank || rankOf(card) == wildRank) {
						bestSeat = playerIndex;
						bestRank = rankOf(card);
						bestSuit = suitOf(card);
					} else if (bestSuit != trumpSuit) {
						bestSeat = playerIndex;
						bestRank = rankOf(card);
						bestSuit = suitOf(card);
					}
				}
				return 1;
			}
			return 0;
		}
		// Trump lead: a trump-group card follows and may take over; with no trump-group card left,
		// anything may follow.
		if (colorOf(card) == trumpSuit) {
			if (bestRank == 13) {
				if (rankOf(card) == 13 && suitOf(card) == 1 && bestSuit == 0) {
					bestSeat = playerIndex;
					bestRank = rankOf(card);
					bestSuit = suitOf(card);
				}
			} else if (bestRank == wildRank) {
				if (rankOf(card) == 13 || rankOf(card) == wildRank && bestSuit != trumpSuit && suitOf(card) == trumpSuit) {
					bestSeat = playerIndex;
					bestRank = rankOf(card);
					bestSuit = suitOf(card);
				}
			} else if (rankOf(card) > bestRank || rankOf(card) == wildRank) {
				bestSeat = playerIndex;
				bestRank = rankOf(card);
				bestSuit = suitOf(card);
			}
			return 1;
		}
		if (countSuitCards(leadColor) == 0) {
			return 1;
		}
		return 0;
	}

	// Moves the cards from the hand to the discards and marks them as played;
	// rank index 3 adds 5 points, rank indexes 8 and 11 add 10
	private void playCards(int[] cards) {
		int totalCount = 0;
		for (int i = 0; i < cards.length; i++) {
			int rank = cards[i] % 54 / 4;
			int suitIdx = cards[i] % 54 % 4 + 1 + (cards[i] >= 54 ? 1 : 0) * 4;

			// trickPoints accumulates these points across every call and every player, and is
			// never reset here.
			if (rank == 3) trickPoints += 5;

			if (rank == 8 || rank == 11) trickPoints += 10;

			// move card
			removeValue(cards[i], handCards);
			insertSorted(cards[i], discardCards);
			playedMap[rank][suitIdx] = 1;
			cardsLeft--;
			discardCount++;
		}
		// moveToStack left discardCount at 0, so handSize drops by cards.length.
		handSize -= discardCount;
		moveToStack(0);
	}

	// Counts the pairs of the given suit in the hand map
	private int countPairs(int suit) {
		int matchCount = 0;
		if (suit != SUIT_NO_TRUMP) {
			for (int rank = 0; rank < 13; rank++) {
				if (rank != wildRank && handMap[rank][suit + 1] == 1 && handMap[rank][suit + 5] == 1) {
					matchCount++;
				}
			}
		}
		if (suit == trumpSuit) {
			for (int suitIdx = 1; suitIdx < 3; suitIdx++) {
				if (handMap[13][suitIdx] == 1 && handMap[13][suitIdx + 4] == 1) matchCount++;
			}
			// For trumpSuit, every wildRank pair counts in any suit, along with the rank 13 pairs.
			for (int suitIdx = 1; suitIdx < 5; suitIdx++) {
				if (handMap[wildRank][suitIdx] == 1 && handMap[wildRank][suitIdx + 4] == 1) matchCount++;
			}
			return matchCount;
		}
		return matchCount;
	}

	/**
	 * Stable grouping, not a sort by value: plain cards of each non-trumpSuit suit, then trumpSuit
	 * plain cards, then wildRank cards of other suits, then the trumpSuit wildRank card, then rank
	 * 13. Slots holding 255 are skipped, and the tail is refilled with 255. The output has 33
	 * slots, so cards must not be longer than 33.
	 */
	public void sortCards(int[] cards) {
		int orderedIdx = 0;
		int[] ordered = new int[33];
		// Every slot starts as 255, so the copy back leaves 255 in the slots past the cards found.
		for (int s = 0; s < 33; s++) ordered[s] = 255;
		for (int suit = 0; suit < 4; suit++) {
			if (suit != trumpSuit) for (int i = 0; i < cards.length; i++) {
				if (cards[i] != 255 && suitOf(cards[i]) == suit && rankOf(cards[i]) != 13 && rankOf(cards[i]) != wildRank) {
					ordered[orderedIdx] = cards[i]; orderedIdx++;
				}
			}
		}
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] != 255 && suitOf(cards[i]) == trumpSuit && rankOf(cards[i]) != 13 && rankOf(cards[i]) != wildRank) {
				ordered[orderedIdx] = cards[i]; orderedIdx++;
			}
		}
		for (int suit = 0; suit < 4; suit++) {
			if (suit != trumpSuit) for (int i = 0; i < cards.length; i++) {
				if (cards[i] != 255 && suitOf(cards[i]) == suit && rankOf(cards[i]) != 13 && rankOf(cards[i]) == wildRank) {
					ordered[orderedIdx] = cards[i]; orderedIdx++;
				}
			}
		}
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] != 255 && suitOf(cards[i]) == trumpSuit && rankOf(cards[i]) != 13 && rankOf(cards[i]) == wildRank) {
				ordered[orderedIdx] = cards[i]; orderedIdx++;
			}
		}
		for (int grp = 0; grp < 4; grp++) {
			for (int i = 0; i < cards.length; i++) {
				if (cards[i] != 255 && suitOf(cards[i]) == grp && rankOf(cards[i]) == 13) {
					ordered[orderedIdx] = cards[i]; orderedIdx++;
				}
			}
		}

		for (int i = 0; i < cards.length; i++) cards[i] = ordered[i];
	}

	// result[0]: 1 if the cards were played, 0 if the play is refused,
	// 2 if the number of cards does not match the lead
	public int[] evaluatePlay(int[] cards) {
		// The cards are played and the trick state changes only on paths that return 1. Results 0
		// and 2 leave the hand alone, though seatSuitFlags may still be cleared.
		int count = 0;
		int[] steps = new int[33];
		for (int k = 0; k < 33; k++) steps[k] = 255;

		int[] result = new int[3];

		// discardMap is rebuilt from the chosen cards, then steps is read back in rank, suit and
		// copy order, so both copies of a card sit side by side before sortCards groups them.
		for (int i = 0; i < 14; i++) {
			for (int j = 0; j < deckCount * 4 + 1; j++) discardMap[i][j] = 0;
		}

		int startIndex = 0;
		for (int k = 0; k < cards.length; k++) {
			int suitVal = cards[k] % 54 / 4;
			int suitPos = cards[k] % 54 % 4 + 1;
			int copyShift = cards[k] >= 54 ? 1 : 0;

			discardMap[suitVal][suitPos + copyShift * 4] = 1;
			discardMap[suitVal][0]++;

			startIndex++;
			count++;
		}
		int idx = 0;

		try {
			for (int i = 0; i < 14; i++) {
				for (int j = 1; j < 9; j++) {
					if (discardMap[i][j] == 1) {
						// Row 2, column 6 gives 8 + 1 + 54 = 63.
						steps[idx] = i * 4 + (j - 1) % 4 + (j - 1) / 4 * 54;
						idx++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sortCards(steps);

		// With playsInTrick at 0 this player leads, so the play sets leadCardCount and leadType for
		// the others to follow.
		if (playsInTrick == 0) {
			// single card
			if (count == 1) {
				bestRank = rankOf(steps[0]);
				bestSeat = playerIndex;
				leadCardCount = 1;
				leadType = 1;
				leadColor = colorOf(steps[0]);
				bestSuit = suitOf(steps[0]);
				playCards(cards);
				result[0] = 1;
				return result;
			}
			// pair
			if (count == 2) {
				if (steps[1] - steps[0] == 54) {
					bestRank = rankOf(steps[0]);
					bestSeat = playerIndex;
					leadCardCount = 2;
					leadType = 2;
					leadColor = colorOf(steps[0]);
					bestSuit = suitOf(steps[0]);
					playCards(cards);
					result[0] = 1;
					return result;
				}
			} else if (count % 2 == 0) {
				// consecutive pairs
				int seqColor = colorOf(steps[0]);
				int k;
				for (k = 0; k < count && seqColor == colorOf(steps[k]); k++) {}
				// One colour throughout, starting with a pair, and countRun finds count / 2 pairs
				// in a row: a type 3 run.
				if (k == count && steps[1] - steps[0] == 54 && countRun(0, steps, count) == count / 2) {
					bestRank = rankOf(steps[0]);
					bestSeat = playerIndex;
					leadCardCount = count;
					leadType = 3;
					leadColor = colorOf(steps[0]);
					bestSuit = suitOf(steps[0]);
					playCards(cards);
					result[0] = 1;
					return result;
				}
			}

			// several cards of one group, none of which another player can beat
			int shared = colorOf(steps[0]);
			int k;
			for (k = 0; k < count && colorOf(steps[k]) == shared; k++) {}
			if (k == count) {
				// runLen[0] counts lone pairs; runLen[1..4] hold the lengths of up to four runs in
				// order.
				int[] runLen = new int[5];
				int runLenI = 1;
				for (int i = 0; i < 5; i++) runLen[i] = 0;

				int g;
				for (g = 0; g < count; g++) {
					// steps has 33 slots padded with 255, so reading one past the last chosen card
					// stays in range.
					if (steps[g + 1] - steps[g] == 54) {
						int strLen = countRun(g, steps, count);
						// playerIndex counts from 1, while players and seatSuitFlags count from
						// 0. If any other player can beat a part of the play, the loop breaks and
						// the play is refused.
						if (otherHoldsRun(rankOf(steps[g]), shared, strLen, playerIndex - 1) == 1) break;
						// Skips the rest of the run; the loop's g++ then lands on the first card
						// after it.
						g = g + strLen * 2 - 1;
						if (strLen == 1) runLen[0]++; else {
							runLen[runLenI] = strLen;
							runLenI++;
						}
					} else if (otherHoldsHigher(rankOf(steps[g]), shared, playerIndex - 1) == 1) break;
				}
				if (g == count) {
					// The last card, the strongest in sort order, is recorded as the best.
					bestRank = rankOf(steps[g - 1]);
					leadColor = colorOf(steps[g - 1]);
					bestSuit = suitOf(steps[g - 1]);
					leadParts[2] = runLen[1] * 2;
					leadParts[3] = runLen[2] * 2;
					leadParts[4] = runLen[3] * 2;
					leadParts[5] = runLen[4] * 2;
					leadParts[1] = runLen[0] * 2;
					// Example: 10 cards with one lone pair and a three-pair run give 10 - (1 + 3)
					// * 2 = 2 singles.
					leadParts[0] = count - (runLen[0] + runLen[1] + runLen[2] + runLen[3] + runLen[4]) * 2;
					leadCardCount = count;
					bestSeat = playerIndex;
					leadType = 4;
					playCards(cards);
					result[0] = 1;
					return result;
				}
			}
		} else {
			// Following: the card count must equal the lead's before the shape is checked.
			if (count != leadCardCount) {
				result[0] = 2;
				return result;
			}
			if (leadType == 1) {
				// checkPlayable also records this card as the best when it takes over.
				int verdict = checkPlayable(steps[0]);
				if (verdict == 1) {
					playCards(cards);
				}
				result[0] = verdict;
				return result;
			}

			if (leadType != 2) {
				if (leadType == 3) {
					if (leadColor != trumpSuit) {
						// The seat holds a run at least as long as the lead's, so it must follow
						// with a run of the led colour that rises by one rank and skips wildRank.
						if (countMaxRun(leadColor) >= count / 2) {
							int runEnd = 0;
							if (steps[1] - steps[0] == 54 && colorOf(steps[0]) == leadColor) {
								for (runEnd = 2; runEnd < count
										&& (steps[runEnd + 1] - steps[runEnd] == 54
										&& colorOf(steps[runEnd]) == leadColor
										&& (rankOf(steps[runEnd - 2]) + 1 == wildRank
												? rankOf(steps[runEnd]) == wildRank + 1
												: rankOf(steps[runEnd]) == rankOf(steps[runEnd - 2]) + 1));
									 runEnd += 2) {}
							}
							if (runEnd == count) {
								// Only a strictly higher run takes the trick. It never does once
								// the best card is rank 13 or wildRank, or the trick has gone to
								// trumpSuit.
								if (rankOf(steps[0]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
									bestRank = rankOf(steps[0]);
									bestSeat = playerIndex;
									bestSuit = suitOf(steps[0]);
								}
								playCards(cards);
								result[0] = 1;
								return result;
							}
							result[0] = 0;
							return result;
						}

						// Pairs of the led colour in the play.
						int currentMin = 0;
						for (int k = 0; k < count; k++) {
							if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadColor) {
								currentMin++;
							}
						}
						// The play must hold as many pairs as the lead, or every led pair the seat
						// holds.
						if (currentMin != count / 2 && currentMin != countPairs(leadColor)) {
							result[0] = 0;
							return result;
						}
						// play contains all the required pairs
						if (currentMin == count / 2) {
							playCards(cards);
							result[0] = 1;
							return result;
						}

						// Then the led-colour cards must be all the played cards, or all those the
						// seat holds.
						int matched = 0;
						for (int k = 0; k < count; k++) {
							if (colorOf(steps[k]) == leadColor) matched++;
						}
						if (matched != count && matched != countSuitCards(leadColor)) {
							result[0] = 0;
							return result;
						}

						if (matched == 0) {
							int k;
							for (k = 0; k < count - 1 && (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == trumpSuit); k += 2) {}
							// As for a mix: the trump pairs take the trick unless it is trumped
							// already by cards they do not beat.
							if (k == count && (bestSuit != trumpSuit && bestRank != 13 && bestRank != wildRank
									|| checkRule(rankOf(steps[0]), suitOf(steps[0])) == 1)) {
								bestRank = rankOf(steps[0]);
								bestSeat = playerIndex;
								bestSuit = suitOf(steps[0]);
							}
						}
						playCards(cards);
						result[0] = 1;
						return result;
					}

					// Trump group led as a run, and the seat holds a long enough trump run: the
					// play must be count / 2 trump pairs.
					if (countMaxRun(leadColor) >= count / 2) {
						int currentMin = 0;
						for (int k = 0; k < count - 1 && (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == trumpSuit); k += 2) {
							currentMin++;
						}
						if (currentMin == count / 2) {
							if ((rankOf(steps[0]) > bestRank || rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank)
									&& bestRank != 13 && bestRank != wildRank) {
								bestRank = rankOf(steps[0]);
								bestSeat = playerIndex;
								bestSuit = suitOf(steps[0]);
							}
							if (bestRank == wildRank && rankOf(steps[0]) == 13) {
								bestRank = rankOf(steps[0]);
								bestSeat = playerIndex;
								bestSuit = suitOf(steps[0]);
							}
							playCards(cards);
							result[0] = 1;
							return result;
						}
						result[0] = 0;
						return result;
					}

					// No long run held: count / 2 pairs of the group are accepted, or every pair
					// held plus other cards when all group cards are played.
					int currentMin = 0;
					for (int k = 0; k < count - 1; k++) {
						if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadColor) {
							k++;
							currentMin++;
						}
					}
					if (currentMin == count / 2) {
						playCards(cards);
						result[0] = 1;
						return result;
					}

					if (currentMin == countPairs(leadColor)) {
						int offGroup = 0;
						for (int k = 0; k < count; k++) {
							if (colorOf(steps[k]) != leadColor) offGroup++;
						}
						if (offGroup != 0 && offGroup != count - countSuitCards(leadColor)) {
							result[0] = 0;
							return result;
						}
						if (offGroup != 0) seatSuitFlags[playerIndex - 1][4] = 0;
						playCards(cards);
						result[0] = 1;
						return result;
					}

					result[0] = 0;
					return result;
				}

				// several cards of one group were led
				int pos;
				// First held card of the led group; reaching the end or an empty slot means none
				// is left.
				for (pos = 0; pos < handSize && handCards[pos] != 255 && colorOf(handCards[pos]) != leadColor; pos++) {}
				if (pos < handSize && handCards[pos] != 255) {
					// the hand still holds cards of the led group
					int playedPairs = 0;
					for (int k = 0; k < count - 1; k++) {
						if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == leadColor) {
							playedPairs++;
						}
					}
					int heldPairs = 0;
					for (int k = 0; k < handSize - 1 && handCards[k] != 255; k++) {
						if (handCards[k + 1] - handCards[k] == 54 && colorOf(handCards[k]) == leadColor && rankOf(handCards[k]) != wildRank) {
							heldPairs++;
						}
					}
					// Enough led pairs: either every pair held, or at least as many as the lead's
					// pairs.
					if (playedPairs == heldPairs || playedPairs >= (leadParts[1] + leadParts[2]) / 2) {
						int playedInGroup = 0;
						for (int k = 0; k < count; k++) {
							if (colorOf(steps[k]) == leadColor) playedInGroup++;
						}
						int heldInGroup = 0;
						for (int k = 0; k < handSize && handCards[k] != 255; k++) {
							if (colorOf(handCards[k]) == leadColor) heldInGroup++;
						}
						// And either every led card held, or as many as the lead has.
						if (playedInGroup == heldInGroup || playedInGroup == leadCardCount) {
							playCards(cards);
							result[0] = 1;
							return result;
						}
					}
					result[0] = 0;
					return result;
				}

				int t;
				for (t = 0; t < count && colorOf(steps[t]) == trumpSuit; t++) {}
				// Holding none of the led group, any play is accepted. Only an all-trumpSuit play
				// can take the trick.
				if (t == count) {
					// all played cards are trumps
					int trumpPairs = 0;
					for (int k = 0; k < count - 1; k++) {
						if (steps[k + 1] - steps[k] == 54 && colorOf(steps[k]) == trumpSuit) {
							trumpPairs++;
						}
					}
					if (trumpPairs >= (leadParts[1] + leadParts[2]) / 2) {
						if ((leadParts[1] + leadParts[2]) / 2 > 0) {
							int last;
							// The highest trump pair in the play, found scanning down.
							for (last = count - 2; last > 0 && (steps[last + 1] - steps[last] != 54 || colorOf(steps[last]) != trumpSuit); last--) {}
							int rank = rankOf(steps[last]);
							int suit = suitOf(steps[last]);
							if (bestSuit != trumpSuit && bestRank != 13 && bestRank != wildRank
									|| checkRule(rankOf(steps[last]), suitOf(steps[last])) == 1) {
								bestSuit = suit;
								bestRank = rank;
								bestSeat = playerIndex;
							}
						} else if (bestSuit != trumpSuit && bestRank != 13 && bestRank != wildRank
								|| checkRule(rankOf(steps[count - 1]), suitOf(steps[count - 1])) == 1) {
							bestSuit = suitOf(steps[count - 1]);
							bestRank = rankOf(steps[count - 1]);
							bestSeat = playerIndex;
						}
					}
				}
				playCards(cards);
				result[0] = 1;
				return result;
			}

			// a pair was led
			if (leadColor != trumpSuit) {
				// A pair of the led colour follows, and takes over only against a plain best.
				if (colorOf(steps[0]) == leadColor && steps[1] - steps[0] == 54) {
					if (rankOf(steps[0]) > bestRank && bestRank != 13 && bestRank != wildRank && bestSuit != trumpSuit) {
						bestSeat = playerIndex;
						bestRank = rankOf(steps[0]);
						bestSuit = suitOf(steps[0]);
					}
					playCards(cards);
					result[0] = 1;
					return result;
				}
				// No pair of the led colour: the flag at leadColor + 4 is cleared and singles are
				// checked.
				if (countPairs(leadColor) == 0) {
					seatSuitFlags[playerIndex - 1][leadColor + 4] = 0;
					if (colorOf(steps[0]) == leadColor && colorOf(steps[1]) == leadColor) {
						playCards(cards);
						result[0] = 1;
						return result;
					}
					if (countSuitCards(leadColor) <= 1) {
						seatSuitFlags[playerIndex - 1][leadColor] = 0;
						if (colorOf(steps[0]) != leadColor && colorOf(steps[1]) != leadColor) {
							if (countSuitCards(leadColor) == 0) {
								if (steps[1] - steps[0] == 54) {
									// Rank 13 pairs are ordered by suit. A wildRank best is beaten
									// by rank 13 or by the trumpSuit wildRank card. Once trumped,
									// only a higher trump or a wildRank card wins. Otherwise any
									// trump pair wins.
									if (bestRank == 13) {
										if (rankOf(steps[0]) == 13 && suitOf(steps[0]) == 1 && bestSuit == 0) {
											bestSeat = playerIndex;
											bestSuit = suitOf(steps[0]);
											bestRank = rankOf(steps[0]);
										}
									} else if (bestRank == wildRank) {
										// Parsed as rank 13 or (wildRank and trumpSuit), because
										// && binds tighter than ||.
										if (rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank && suitOf(steps[0]) == trumpSuit) {
											bestSeat = playerIndex;
											bestSuit = suitOf(steps[0]);
											bestRank = rankOf(steps[0]);
										}
									} else if (bestSuit == trumpSuit && colorOf(steps[0]) == trumpSuit) {
										if (rankOf(steps[0]) > bestRank || rankOf(steps[0]) == wildRank) {
											bestSeat = playerIndex;
											bestSuit = suitOf(steps[0]);
											bestRank = rankOf(steps[0]);
										}
									} else if (colorOf(steps[0]) == trumpSuit) {
										bestSeat = playerIndex;
										bestSuit = suitOf(steps[0]);
										bestRank = rankOf(steps[0]);
									}
								}
								playCards(cards);
								result[0] = 1;
								return result;
							}
							result[0] = 0;
							return result;
						}
						// At most one led card is held and it is in the play; the other card is
						// free.
						playCards(cards);
						result[0] = 1;
						return result;
					}
					// Two or more led cards held but not both played: refused.
					result[0] = 0;
					return result;
				}
				result[0] = 0;
				return result;
			}
			if (leadColor == trumpSuit) {
				// A trump pair answers a trump pair and takes over under the usual order.
				if (steps[1] - steps[0] == 54 && colorOf(steps[0]) == trumpSuit) {
					if (bestRank == 13) {
						if (rankOf(steps[0]) == 13 && suitOf(steps[0]) == 1 && bestSuit == 0) {
							bestSeat = playerIndex;
							bestSuit = suitOf(steps[0]);
							bestRank = rankOf(steps[0]);
						}
					} else if (bestRank == wildRank) {
						// Precedence again: rank 13 alone suffices, while wildRank also needs
						// trumpSuit and a bestSuit other than trumpSuit.
						if (rankOf(steps[0]) == 13 || rankOf(steps[0]) == wildRank && suitOf(steps[0]) == trumpSuit && bestSuit != trumpSuit) {
							bestSeat = playerIndex;
							bestSuit = suitOf(steps[0]);
							bestRank = rankOf(steps[0]);
						}
					} else if (bestSuit == trumpSuit && (rankOf(steps[0]) > bestRank && suitOf(steps[0]) == trumpSuit
							|| rankOf(steps[0]) == wildRank || rankOf(steps[0]) == 13)) {
						bestSeat = playerIndex;
						bestSuit = suitOf(steps[0]);
						bestRank = rankOf(steps[0]);
					}
					playCards(cards);
					result[0] = 1;
					return result;
				}
				// No trump pairs: two trump singles follow; with one trump card left it must be
				// played; with none, any two cards follow.
				if (countPairs(leadColor) == 0) {
					if (colorOf(steps[0]) == leadColor && colorOf(steps[1]) == leadColor) {
						playCards(cards);
						result[0] = 1;
						return result;
					}
					if (countSuitCards(leadColor) <= 1) {
						if (colorOf(steps[0]) != leadColor && colorOf(steps[1]) != leadColor) {
							if (countSuitCards(leadColor) == 1) {
								result[0] = 0;
								return result;
							}
							playCards(cards);
							result[0] = 1;
							return result;
						}
						playCards(cards);
						result[0] = 1;
						return result;
					}
					result[0] = 0;
					return result;
				}
				result[0] = 0;
				return result;
			}
		}

		result[0] = 0;
		return result;
	}

	// 1 if another player holds a run of the given length above the rank in the suit
	public int otherHoldsRun(int rank, int suit, int runLength, int selfIndex) {
		// Checks seats 0..3 other than selfIndex, so players must have four entries.
		int found = 0;
		for (int p = 0; p < 4; p++) {
			if (selfIndex != p && players[p].holdsRunAbove(rank, suit, runLength) == 1) {
				found = 1;
			}
		}
		return found;
	}

	// 1 if another player holds a higher card of the suit
	public int otherHoldsHigher(int rank, int suit, int selfIndex) {
		int found = 0;
		for (int p = 0; p < 4; p++) {
			if (selfIndex != p && players[p].holdsHigher(rank, suit) == 1) {
				found = 1;
			}
		}
		return found;
	}

	/**
	 * Counts pairs from startIdx in steps of two while each pair follows the previous one in
	 * isSequenceNext's order; startIdx must be the first card of a pair. Codes 16, 70, 20, 74
	 * (ranks 4 and 5, suit 0) with wildRank 12 give 2.
	 */
	private int countRun(int startIdx, int[] arr, int len)
	{
		int runCount = 1;
		for (int i = startIdx + 2; i < len; i += 2)
		{
			if ((arr[i + 1] - arr[i]) == 54 &&
				isSequenceNext(rankOf(arr[i - 2]), rankOf(arr[i]),
							   suitOf(arr[i - 2]), suitOf(arr[i])) == 1)
			{
				runCount++;
			} else
			{
				break;
			}
		}
		return runCount;
	}

	/**
	 * The order runs through plain ranks without wildRank up to 12, then a wildRank card of
	 * another suit, then the trumpSuit wildRank card, then rank 13 by rising suit. The suits are
	 * used only around wildRank and rank 13.
	 */
	private int isSequenceNext(int prevRank, int curRank, int prevSuit,
							   int curSuit)
	{
		// With wildRank 5, rank 3 is followed by 4, and rank 4 by 6 because rank 5 is passed over.
		if (prevRank <= (wildRank - 2))
		{
			if ((curRank - prevRank) == 1)
			{
				return 1;
			}
			return 0;
		} else if (prevRank == (wildRank - 1))
		{
			if (wildRank == 12)
			{
				if ((curRank - prevRank) == 1 && curSuit != trumpSuit)
				{
					return 1;
				}
				return 0;
			} else
			{
				if ((curRank - prevRank) == 2)
				{
					return 1;
				}
				return 0;
			}
		} else if (prevRank == wildRank)
		{
			// From a wildRank card: a non-trump one leads to the trump suit's wildRank card, and
			// the trump one to rank 13 suit 0.
			if (prevSuit == trumpSuit)
			{
				if (curRank == 13 && curSuit == 0)
				{
					return 1;
				}
				return 0;
			} else
			{
				if (curRank == wildRank && curSuit == trumpSuit)
				{
					return 1;
				}
				return 0;
			}
		} else if ((prevRank > wildRank) && (prevRank != 13))
		{
			if (prevRank <= 11)
			{
				if ((curRank - prevRank) == 1)
				{
					return 1;
				}
				return 0;
			} else if (prevRank == 12)
			{
				// From rank 12 above a lower wildRank, a wildRank card outside the trump suit
				// comes next.
				if (curRank == wildRank && curSuit != trumpSuit)
				{
					return 1;
				}
				return 0;
			}
		} else if (prevRank == 13)
		{
			if (prevSuit < curSuit && curRank == 13)
			{
				return 1;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Returns 1 when this seat's handMap holds a card that beats startRank in suit. For a plain
	 * suit any higher rank but wildRank counts: startRank 9 with a rank 11 copy held gives 1.
	 */
	public int holdsHigher(int startRank, int suit)
	{
		int i;
		byte found = 0;
		if (suit != trumpSuit)
		{
			for (i = startRank + 1; i < 13; i++)
			{
				if (i == wildRank || handMap[i][suit + 1] != 1 && handMap[i][suit + 5] != 1)
				{
					continue;
				}
				break;
			}
			if (i < 13)
			{
				found = 1;
			}
		} else if (startRank == 13)
		{
			// With startRank 13 only suit 0 is tested, against rank 13 cards in columns 2 and 6.
			if (suit == 0)
			{
				if (handMap[13][2] == 1 || handMap[13][6] == 1)
				{
					found = 1;
				}
			}
		} else
		{
			// Trump group below wildRank: any higher rank of the suit, then any rank 13 card, then
			// any wildRank card.
			if (startRank != wildRank)
			{
				for (i = startRank + 1; i < 13; i++)
				{
					if (handMap[i][suit + 1] != 1 && handMap[i][suit + 5] != 1)
					{
						continue;
					}
					found = 1;
					break;
				}
				if (found == 0)
				{
					if (handMap[13][2] == 1 || handMap[13][6] == 1)
					{
						found = 1;
					} else if (handMap[13][1] == 1 || handMap[13][5] == 1)
					{
						found = 1;
					} else
					{
						for (i = 0; i < 4; i++)
						{
							if (handMap[wildRank][i + 1] == 1 || handMap[wildRank][i + 5] == 1)
							{
								found = 1;
								break;
							}
						}
					}
				}
			} else
			{
				if (handMap[13][2] == 1 || handMap[13][6] == 1)
				{
					found = 1;
				} else if (handMap[13][1] == 1 || handMap[13][5] == 1)
				{
					found = 1;
				} else if ((handMap[wildRank][trumpSuit + 1] == 1 ||
						handMap[wildRank][trumpSuit + 5] == 1) && suit != trumpSuit)
				{
					found = 1;
				}
			}
		}
		return found;
	}

	public int holdsRunAbove(int startRank, int suit, int required)
	{
		byte found = 0;
		int consecutive = 0;
		// Counts ranks above startRank with both copies held, resetting on a gap and passing
		// wildRank without a reset. startRank 5, required 2, both copies of ranks 7 and 8 held
		// gives 1.
		if (suit != trumpSuit)
		{
			for (int rank = startRank + 1; rank < 13; rank++)
			{

				if (rank != wildRank)
				{
					if ((handMap[rank][suit + 1] == 0 || handMap[rank][suit + 5] == 0))
					{
						consecutive = 0;
					} else
					{
						consecutive++;
						if (consecutive == required)
						{
							found = 1;
							break;
						}
					}
				}
			}
		} else
		{
			// For trumpSuit this always reports 1. A throw in the trumpSuit group that contains a
			// pair is therefore refused whenever another player exists.
			found = 1;
		}
		return found;
	}

	/**
	 * Stored for showAlert, which shows its alerts on this Display.
	 */
	public static void setDisplay(Display display) {
		CardGameCanvas.display = display;
	}

	public void initLayout() {
		// Fixed sizes in pixels for cards, call buttons and card cells; lineHeight 18 is replaced
		// by the font height in initBuffer.
		screenWidth = getWidth();
		screenHeight = getHeight();
		cardSpacing = 8;
		lineHeight = 18;
		callBarX = 2;
		callBarY = 70;
		cardWidth = 26;
		cardHeight = 35;
		cellWidth = 7;
		cellHeight = 9;
		callButtonHeight = 18;
		callButtonWidth = 18;
		tableHeight = 28;
		tableWidth = 28;
		// The bury banner (drawBuryBanner) hangs from here.
		bannerTop = callBarY - 5;
		visibleCount = screenWidth / cardSpacing;
	}

	/**
	 * Returns 1 when this seat may make the call, otherwise 0, and never while lastCaller is this
	 * seat's own index. Calls 0..3 need one matching card when callLevel is 0 or less, or exactly
	 * two when callLevel is at most 1. Call 4 needs exactly two, whatever callLevel is. Example:
	 * two cards with callLevel 1 gives 1, and one card with callLevel 1 gives 0.
	 */
	public int canCall(int call) {
		int callCards = this.countCallCards(call);
		if (callCards >= 1 && call != SUIT_NO_TRUMP && callLevel <= 0 && lastCaller != playerIndex) {
			return 1;
		}
		if (callCards == 2 && call != SUIT_NO_TRUMP && callLevel <= 1 && lastCaller != playerIndex) {
			return 1;
		}
		if (callCards == 2 && call == SUIT_NO_TRUMP && lastCaller != playerIndex) {
			return 1;
		}
		return 0;
	}

	/**
	 * Draws five call buttons left to right, each callButtonWidth apart, using the last seat's
	 * permissions. The switch key runs 1..10: button 3 when allowed is 3 + 5 = 8, which uses
	 * showcallFS8 in slot 7. Case 1 uses slot 10 and cases 2..10 use slot key-1, so callImages
	 * needs at least 11 entries.
	 */
	public void drawCallButtons() {
		int x = callBarX + 13;
		int y = callBarY + 8;
		graphics.setColor(0);
		for (int num = 1; num <= 5; num++) {
			// Offset by 5 selects the variant of the button for an allowed call
			switch (num + players[3].canCall(num - 1) * 5) {
				case 1:
					if (callImages[10] == null) {
						callImages[10] = this.drawImageFile("/images/showcallFS1.png", x, y);
						break;
					}
					graphics.drawImage(callImages[10], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 2:
					if (callImages[1] == null) {
						callImages[1] = this.drawImageFile("/images/showcallFS2.png", x, y);
						break;
					}
					graphics.drawImage(callImages[1], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 3:
					if (callImages[2] == null) {
						callImages[2] = this.drawImageFile("/images/showcallFS3.png", x, y);
						break;
					}
					graphics.drawImage(callImages[2], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 4:
					if (callImages[3] == null) {
						callImages[3] = this.drawImageFile("/images/showcallFS4.png", x, y);
						break;
					}
					graphics.drawImage(callImages[3], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth + 1, callButtonHeight + 1);
					break;
				case 5:
					if (callImages[4] == null) {
						callImages[4] = this.drawImageFile("/images/showcallFS5.png", x, y);
						break;
					}
					graphics.drawImage(callImages[4], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth + 12, callButtonHeight + 1);
					break;
				case 6:
					if (callImages[5] == null) {
						callImages[5] = this.drawImageFile("/images/showcallFS6.png", x, y);
						break;
					}
					graphics.drawImage(callImages[5], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 7:
					if (callImages[6] == null) {
						callImages[6] = this.drawImageFile("/images/showcallFS7.png", x, y);
						break;
					}
					graphics.drawImage(callImages[6], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 8:
					if (callImages[7] == null) {
						callImages[7] = this.drawImageFile("/images/showcallFS8.png", x, y);
						break;
					}
					graphics.drawImage(callImages[7], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 9:
					if (callImages[8] == null) {
						callImages[8] = this.drawImageFile("/images/showcallFS9.png", x, y);
						break;
					}
					graphics.drawImage(callImages[8], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				case 10:
					if (callImages[9] == null) {
						callImages[9] = this.drawImageFile("/images/showcallFS10.png", x, y);
						break;
					}
					graphics.drawImage(callImages[9], x, y, 0);
					this.repaintRegion(x, y, callButtonWidth - 1 + 2, callButtonHeight - 1 + 2);
					break;
				default:
					break;
			}
			// Each button starts one callButtonWidth further right: 15, 33, 51, 69 and 87 with
			// callBarX 2.
			x += callButtonWidth;
		}
	}

	/**
	 * Starts a new ActionThread with this object and firstSeat on every call.
	 */
	public void playOnThread(int firstSeat) {
		new ActionThread(this, firstSeat).start();
	}

	/**
	 * Old seats are cleared before the array is rebuilt with seatCount entries.
	 */
	public void resetPlayers() {
		if (players != null) {
			for (int n = 0; n < players.length; n++) {
				players[n] = null;
			}
		}
		players = CardGameCanvas.createPlayers(seatCount);
	}

	/**
	 * screenState 0 and 2 show the buffer, 1 the menu, 3 the sound page, 4 the help page; other
	 * values show the buffer too.
	 */
	public void paint(Graphics dGraphics) {
		switch (screenState) {
			case 0: {
				if (bufferImage != null) {
					dGraphics.drawImage(bufferImage, 0, 0, 0);
				}
				break;
			}
			case 1: {
				this.drawMenu(dGraphics);
				break;
			}
			case 2: {
				if (bufferImage != null) {
					dGraphics.drawImage(bufferImage, 0, 0, 0);
				}
				break;
			}
			case 3: {
				if (soundOn) {
					this.drawInfoPanel("声音设置", "开！", dGraphics);
					break;
				}
				this.drawInfoPanel("声音设置", "关！", dGraphics);
				// With sound off, the game is also paused while this page shows.
				this.pause();
				break;
			}
			case 4: {
				if (helpPage == 0) {
					this.drawHelpPage(dGraphics, helpPage1);
					break;
				}
				if (helpPage == 1) {
					this.drawHelpPage(dGraphics, helpPage2);
				}
				break;
			}
			default: {
				if (bufferImage != null) {
					dGraphics.drawImage(bufferImage, 0, 0, 0);
				}
				break;
			}
		}
	}

	/**
	 * Pauses unless already paused with sound off, then switches to the menu screen.
	 */
	public synchronized void openMenu() {
		if (!(paused && !soundOn)) {
			this.pause();
		}
		this.showMainMenu(roundReset);
	}

	/**
	 * -6 opens the menu from any screen and is then also passed to the current screen's handler.
	 * On the help page -2 and -1 pick the second and first page; on the sound page -7 toggles
	 * sound.
	 */
	public synchronized void keyPressed(int keyCode) {
		if (keyCode == -6) {
			this.openMenu();
		}
		if (screenState == 1) {
			this.handleMenuKey(keyCode);
		} else if (screenState == 2) {
			this.handleGameKey(keyCode);
		} else if (screenState == 4) {
			if (keyCode == -2) {
				helpPage = 1;
			} else if (keyCode == -1) {
				helpPage = 0;
			}
			this.repaint();
		} else if (screenState == 3 && keyCode == -7) {
			soundOn = !soundOn;
			this.repaint();
		}
	}

	/**
	 * Keys always go to the last seat. -7 and key 1 (49, which handleKey reads as such) are passed
	 * through raw, while every other key is turned into a game action first. Exceptions are
	 * printed so that one bad key does not end input handling.
	 */
	public synchronized void handleGameKey(int keyCode) {
		if (paused && activeCanvas.isShown()) {
			this.unpause();
		}
		try {
			if (keyCode != -7 && keyCode != KEY_NUM1) {
				players[seatCount - 1].handleKey(activeCanvas.getGameAction(keyCode), true);
			} else {
				players[seatCount - 1].handleKey(keyCode, true);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Releases reach the human seat with pressed false, which handleKey ignores; releases of keys
	 * 0 and 9 and any release before players exist stop here.
	 */
	public synchronized void keyReleased(int keyCode) {
		try {
			if (keyCode != -7) {
				// The releases of the 0 and 9 keys are ignored.
				switch (keyCode) {
					case KEY_NUM0:
					case KEY_NUM9:
						return;
					default:
						if (players == null) {
							return;
						}
						players[seatCount - 1].handleKey(activeCanvas.getGameAction(keyCode), false);
						return;
				}
			}
			if (players != null) {
				players[seatCount - 1].handleKey(-7, false);
			}
		}
		catch (Exception ex) {
			// An exception also drops activeCanvas.
			activeCanvas = null;
			ex.printStackTrace();
		}
	}

	/**
	 * initPlayers has to run before the copy below, because configureGame is what sets
	 * seatCount.
	 */
	public void resetRound(int mode) {
		bestRank = 0;
		leadType = 0;
		scoreC = 0;
		scoreD = 0;
		leadCardCount = 0;
		bestSeat = 0;
		this.initPlayers(mode);
		playerCount = seatCount;
	}

	/**
	 * Only a four-seat table is set up. players[3] is laid out at the bottom and is the only seat
	 * whose hand map is reset for gameMode.
	 */
	public void setupPlayers() {
		// Both sides start at level 0, and wildRank with them.
		oddSeatsRank = 0;
		evenSeatsRank = 0;
		dealerSeat = 5;
		wildRank = 0;
		if (seatCount == 4) {
			CardGameCanvas p0 = players[0];
			p0.playerName = "风";
			p0.playerTitle = "aaaaa";
			p0.playerInfo = "127.0.0.1";
			p0.placeLeft(false);
			CardGameCanvas p1 = players[1];
			p1.playerName = "雨";
			p1.playerTitle = "bbbbb";
			p1.playerInfo = "127.0.0.2";
			p1.placeTop();
			CardGameCanvas p2 = players[2];
			p2.playerName = "雷";
			p2.playerTitle = "sysaa";
			p2.playerInfo = "127.0.0.3";
			p2.placeRight(false);
			CardGameCanvas p3 = players[3];
			p3.playerName = "电";
			p3.playerTitle = "ddddd";
			p3.playerInfo = "127.0.0.4";
			p3.placeBottom();
			p3.makeHuman(gameMode);
		} else {
			this.showPlayerCountError();
		}
	}

	/**
	 * Clears every seat's hand, maps and selection and resets the best seat before a new hand.
	 */
	public void clearPlayers() {
		for (int i = 0; i < seatCount; ++i) {
			players[i].resetSeat();
		}
		bestSeat = 0;
	}

	/**
	 * initCode and MSG_INDEX_OTHER get no text, so getString returns null for them.
	 */
	private String[] buildMessages() {
		String[] strArray = new String[MESSAGE_COUNT];
		strArray[MSG_INDEX_SPADE_Q] = "Spade Q";
		strArray[MSG_INDEX_SEL_LENGTH] = "Sel > SelArray.Length";
		strArray[MSG_INDEX_MUST_OUT] = "上一轮你的牌最大，现在你必须出牌！(UMustOut)";
		strArray[MSG_INDEX_ILLOGIC] = "出的牌不对！(illogic)";
		strArray[MSG_INDEX_INVALID] = "出的牌型错误！(invaild)";
		strArray[MSG_INDEX_MUST_BIGGER] = "必须出更大的牌(Mustbigger)";
		strArray[MSG_INDEX_PREPARE_COUNT] = "SelectCurrentCard >= PrepareOutCards.length";
		strArray[ERR_LOAD_IMAGE] = "显示图片错误！";
		return strArray;
	}

	/**
	 * An id outside the table throws IllegalArgumentException naming the id and the table length.
	 */
	public String getString(int index) {
		if (index >= 0 && index < strings.length) {
			return strings[index];
		}
		throw new IllegalArgumentException(new StringBuffer().append("id=").append(index).append(" is out of bounds. max=").append(strings.length).toString());
	}

	/**
	 * The loop holds this object's lock, and each pass repaints and then blocks in wait(). It
	 * does not wait for the paint: keyPressed, waiting for this lock on the event thread, would
	 * hold the paint up for ever. stopRequested is checked only after a wake-up. midlet.exit()
	 * runs after the lock is released, on the normal exit and also after an exception.
	 */
	public final void run() {
		synchronized (this) {
			try {
				while (!stopRequested) {
					switch (screenState) {
						case 0: {
							this.showSplash();
							screenState = 1;
							break;
						}
						default:
							break;
					}
					this.repaint();
					try {
						this.wait();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				this.repaint();
			}
		}
		midlet.exit();
	}

	/**
	 * The image argument is replaced by the loaded file: which 1 loads the first splash, any other
	 * value the second. The image is centred over a full-screen fill in a colour chosen by which,
	 * and the screen is repainted.
	 */
	private void drawSplash(Image image, int which) {
		if (which == 1) {
			try {
				image = Image.createImage("/images/tianteng.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				image = Image.createImage("/images/copyright.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		int height = image.getHeight();
		int canvasWidth = activeCanvas.getWidth();
		int canvasHeight = activeCanvas.getHeight();
		int anchor = Graphics.TOP | Graphics.HCENTER;
		int x = canvasWidth / 2;
		// Vertical centring: a 60-pixel image on a 128-pixel screen starts at y = 34.
		int y = (canvasHeight - height) / 2;
		if (which == 1) {
			graphics.setColor(251, 158, 198);
		} else {
			graphics.setColor(45, 172, 69);
		}
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);
		graphics.drawImage(image, x, y, anchor);
		activeCanvas.repaint();
	}

	/**
	 * Two splashes, a second each, then the menu state; it runs on the game thread inside run's
	 * lock.
	 */
	private void showSplash() {
		try {
			this.drawSplash(teamImage, 1);
			Thread.sleep(1000L);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.drawSplash(copyrightImage, 2);
			Thread.sleep(1000L);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		screenState = 1;
	}

	/**
	 * Starts run on a new thread; keyPressed and paint stay on the event thread.
	 */
	public final void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Synchronized on this object, so a change waits for any running key handler or the run loop's
	 * wait.
	 */
	private synchronized void setPaused(boolean value) {
		paused = value;
	}

	/**
	 * Pausing also stops any playing sound.
	 */
	public void pause() {
		this.setPaused(true);
		if (soundPlayer != null) {
			soundPlayer.stop();
		}
	}

	public void unpause() {
		this.setPaused(false);
	}

	/**
	 * With no player, or one whose state is not 0, a new Sound is built from tone with type 1,
	 * given gain 128, played with loop count 2, and tag recorded; otherwise the player is stopped,
	 * re-initialised and played once. Exceptions are dropped, so a sound failure does not reach
	 * the caller.
	 */
	private void playSound(int tag, byte[] tone) {
		try {
			if (soundPlayer == null || soundPlayer.getState() != 0) {
				soundPlayer = new Sound(tone, 1);
				soundPlayer.setGain(128);
				soundPlayer.play(2);
				this.soundTag = tag;
			} else {
				soundPlayer.stop();
				soundPlayer.init(tone, 1);
				soundPlayer.play(1);
			}
		}
		catch (Exception e) {
		}
	}

	public void playBgm() {
		this.playSound(4, toneData);
	}

	/**
	 * -1 and -2 move the highlight through items 1..4 with wrap-around, and -10 or -5 choose it.
	 * Item 1 starts a game the first time and afterwards only returns to the game screen, with
	 * music when sound is on.
	 */
	public void handleMenuKey(int keyCode) {
		if (keyCode == -1) {
			if (menuSelection <= 1) {
				menuSelection = 4;
			} else {
				menuSelection--;
			}
		}
		if (keyCode == -2) {
			if (menuSelection >= 4) {
				menuSelection = 1;
			} else {
				menuSelection++;
			}
		}
		if (keyCode == -10 || keyCode == -5) {
			switch (menuSelection) {
				case 1: {
					if (gameInProgress == 0) {
						screenState = 2;
						// The order matters: resetRound sets seatCount, resetPlayers sizes the
						// player array from it, and setupPlayers then fills those seats.
						// gameInProgress turns item 1 into "continue" for later visits.
						this.resetRound(6);
						this.resetPlayers();
						this.setupPlayers();
						gameInProgress = 1;
						this.startNewGame();
					} else {
						if (soundOn) {
							this.playBgm();
						}
						screenState = 2;
						Display.getDisplay(midlet).setCurrent(this);
					}
					break;
				}
				case 2: {
					screenState = 3;
					break;
				}
				case 3: {
					screenState = 4;
					break;
				}
				case 4: {
					midlet.quit();
					break;
				}
				default:
					break;
			}
		}
		this.repaint();
	}

	/**
	 * Each image is loaded, drawn and then dropped, so every paint loads them again; item 1's text
	 * depends on gameInProgress.
	 */
	protected void drawMenu(Graphics dGraphics) {
		dGraphics.setColor(45, 172, 69);
		dGraphics.fillRect(0, 0, 128, 128);
		if (copyrightImage == null) {
			try {
				copyrightImage = Image.createImage("/images/copyright.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		dGraphics.drawImage(copyrightImage, this.getWidth() / 2 - copyrightImage.getWidth() / 2,
				this.getHeight() / 2 - copyrightImage.getHeight() / 2, 0);
		copyrightImage = null;
		if (shangImage == null) {
			try {
				shangImage = Image.createImage("/images/shang.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		menuItemHeight = shangImage.getHeight();
		menuWidth = shangImage.getWidth();
		menuX = this.getWidth() / 2 - menuWidth / 2;
		dGraphics.drawImage(shangImage, menuX, menuY, 0);
		shangImage = null;
		if (zhongImage == null) {
			try {
				zhongImage = Image.createImage("/images/zhong.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int n = 1; n < 5; n++) {
			dGraphics.drawImage(zhongImage, menuX, menuY + n * menuItemHeight, 0);
		}
		zhongImage = null;
		if (xiaImage == null) {
			try {
				xiaImage = Image.createImage("/images/xia.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		dGraphics.drawImage(xiaImage, menuX, menuY + 5 * menuItemHeight, 0);
		xiaImage = null;
		dGraphics.setColor(255, 0, 0);
		// The highlight bar sits on row menuSelection; row 0 is the top image.
		dGraphics.fillRect(menuX + 5, menuY + menuSelection * menuItemHeight, menuWidth - 10, menuItemHeight);
		dGraphics.setColor(40, 20, 255);
		dGraphics.setFont(Font.getFont(0, 0, 8));
		String text = gameInProgress == 0 ? "新 游 戏" : "继续游戏";
		dGraphics.drawString(text, menuX + 16, menuY + 1 * menuItemHeight + 2, 0);
		dGraphics.drawString("游戏设置", menuX + 16, menuY + 2 * menuItemHeight + 2, 0);
		dGraphics.drawString("帮    助", menuX + 16, menuY + 3 * menuItemHeight + 2, 0);
		dGraphics.drawString("退    出", menuX + 16, menuY + 4 * menuItemHeight + 2, 0);
		this.repaint();
	}

	/**
	 * Switches to the menu screen and resets the help page to the first.
	 */
	public void showMainMenu(boolean reset) {
		screenState = 1;
		helpPage = 0;
	}

	/**
	 * Card flags are set only for the first seatCount seats. clearPile pauses for two seconds
	 * before the deck is shuffled and the score and call buttons are drawn, and the tick timer
	 * starts last.
	 */
	public void startNewGame() {
		roundStage = 0;
		roundReset = false;
		gameOver = false;
		for (int n = 0; n < seatCount; n++) {
			for (int i = 0; i < 10; i++) {
				seatSuitFlags[n][i] = 1;
			}
		}
		for (int n = 0; n < 14; n++) {
			for (int i = 0; i < 9; i++) {
				playedMap[n][i] = 0;
			}
		}
		score = 0;
		// lastCaller 0 means nobody has called yet.
		lastCaller = 0;
		callLevel = 0;
		trumpSuit = SUIT_NO_TRUMP;
		if (soundOn) {
			this.playBgm();
		}
		this.clearPlayers();
		this.clearPile();
		this.shuffleDeck();
		uiState = 13;
		this.drawScore();
		this.drawCallButtons();
		this.initTimer();
	}

	/**
	 * The task runs from now every 50 ms; dealIndex is reset for it.
	 */
	private void initTimer() {
		dealIndex = 0;
		gameTask = new TickTask(this);
		this.gameTimer = new Timer();
		this.gameTimer.scheduleAtFixedRate(gameTask, 0L, 50L);
	}

	/**
	 * Ranks 0..7 become the digits '2'..'9', because 48 is '0' and the extra 2 shifts them up;
	 * oddSeatsRank 3 shows '5'. Ranks 8..11 show 10, J, Q, K, and any higher value shows A. Both
	 * lines are right-aligned against screenWidth.
	 */
	public void drawScore() {
		String label;
		if (oddSeatsRank <= 7) {
			char ch = (char) (oddSeatsRank + 48 + 2);
			label = new StringBuffer().append("(").append(ch).append(":").toString();
		} else if (oddSeatsRank == 8) {
			label = "(10;";
		} else if (oddSeatsRank == 9) {
			label = "(J;";
		} else if (oddSeatsRank == 10) {
			label = "(Q;";
		} else if (oddSeatsRank == 11) {
			label = "(K;";
		} else {
			label = "(A;";
		}
		String rankText;
		if (evenSeatsRank <= 7) {
			char ch = (char) (evenSeatsRank + 48 + 2);
			rankText = new StringBuffer().append(label).append(ch).append(")").toString();
		} else if (evenSeatsRank == 8) {
			rankText = new StringBuffer().append(label).append("10)").toString();
		} else if (evenSeatsRank == 9) {
			rankText = new StringBuffer().append(label).append("J)").toString();
		} else if (evenSeatsRank == 10) {
			rankText = new StringBuffer().append(label).append("Q)").toString();
		} else if (evenSeatsRank == 11) {
			rankText = new StringBuffer().append(label).append("K)").toString();
		} else {
			rankText = new StringBuffer().append(label).append("A)").toString();
		}
		graphics.setColor(0);
		int x = screenWidth - font.stringWidth(rankText);
		int y = 0;
		int strWidth = font.stringWidth(rankText);
		int height = font.getHeight();
		graphics.drawString(rankText, x, y, 0);
		this.repaintRegion(x, y, strWidth, height);
		// This score text is fixed at 0; playRound redraws it with the real score.
		String text = "得分(0)";
		int x2 = screenWidth - font.stringWidth(text);
		int y2 = 2 + font.getHeight();
		graphics.setColor(0, 0, 0);
		graphics.drawString(text, x2, y2, 0);
		this.repaintRegion(x2, y2, font.stringWidth(text), height);
	}

	/**
	 * For calls 0..3 this adds columns call+1 and call+5 of the wildRank row, so call 2 reads
	 * columns 3 and 7. Call 4 reads row 13 instead and keeps the larger pair sum, columns 1+5 or
	 * 2+6.
	 */
	private int countCallCards(int call) {
		int n;
		if (call != SUIT_NO_TRUMP) {
			n = handMap[wildRank][call + 1] + handMap[wildRank][call + 5];
		} else if (handMap[13][1] + handMap[13][5] > handMap[13][2] + handMap[13][6]) {
			n = handMap[13][1] + handMap[13][5];
		} else {
			n = handMap[13][2] + handMap[13][6];
		}
		return n;
	}

	public void initPlayers(int mode) {
		this.configureGame(mode);
	}

	/**
	 * Mode 6 is four seats and two copies: 4 * 25 + 8 = 108 codes. Any other mode changes only
	 * playerAlive.
	 */
	public void configureGame(int mode) {
		for (int n = 0; n < 3; n++) {
			playerAlive[n] = true;
		}
		if (mode == 6) {
			seatCount = 4;
			gameMode = mode;
			deckSize = 108;
			deckCount = DECK_COUNT;
			cardsPerHand = 25;
			if (deckOrder != null) {
				deckOrder = null;
			}
			deckOrder = new int[deckSize];
		}
	}

	/**
	 * deckOrder is reset to 0..deckSize-1 first, so every shuffle starts from a sorted deck. The
	 * 400 pair swaps keep it a permutation, and a draw with a == b changes nothing. configureGame
	 * must have allocated deckOrder beforehand.
	 */
	public void shuffleDeck() {
		Random rnd = new Random();
		for (int n = 0; n < deckSize; n++) {
			deckOrder[n] = n;
		}
		for (int n = 0; n < 400; n++) {
			int a = Math.abs(rnd.nextInt()) % deckSize;
			int b = Math.abs(rnd.nextInt()) % deckSize;
			int temp = deckOrder[a];
			deckOrder[a] = deckOrder[b];
			deckOrder[b] = temp;
		}
	}

	/**
	 * Rebuilds every seat's handCards from its handMap.
	 */
	public void rebuildHands() {
		for (int n = 0; n < seatCount; n++) {
			players[n].rebuildHandList();
		}
	}

	/**
	 * Wipes the whole buffer, redraws the labels of every seat but the last, forces the paint
	 * through serviceRepaints, then sleeps two seconds on the calling thread.
	 */
	public synchronized void clearPile() {
		this.clearRegion(0, 0, screenWidth, screenHeight);
		for (int n = 0; n < playerCount - 1; n++) {
			players[n].drawCardCount();
		}
		activeCanvas.repaint();
		activeCanvas.serviceRepaints();
		this.sleepSeconds(2);
	}

	public synchronized Image drawImageFile(String filename, int x, int y) {
		Image image = null;
		try {
			image = Image.createImage(filename);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			this.showErrorDetail(ERR_LOAD_IMAGE, new StringBuffer().append("Image.createImage").append(filename).toString());
		}
		int delay = 1000;
		// A failed load was reported above; null leaves the caller's slot empty, so
		// drawCallButtons loads it again next time.
		if (image == null) {
			System.out.println(new StringBuffer().append("DrawImageFile:DrawImageFile:").append(filename).toString());
			// A busy loop of 1000 x 1000 empty iterations after the log line.
			for (int i = 0; i < delay; i++) {
				for (int k = 0; k < delay; k++) {
				}
			}
			return null;
		}
		try {
			graphics.drawImage(image, x, y, 0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			this.showErrorDetail(ERR_LOAD_IMAGE, new StringBuffer().append("DrawImageFile:DrawImageFile:").append(filename).toString());
		}
		// Only the image's own area is repainted, and serviceRepaints sends it out at once.
		activeCanvas.repaint(x, y, image.getWidth(), image.getHeight());
		activeCanvas.serviceRepaints();
		return image;
	}

	/**
	 * Every call builds a new error alert with the logo icon, which is loaded and released each
	 * time, and shows it for 300000 ms on the Display stored by setDisplay.
	 */
	public static synchronized void showAlert(String msgStr) {
		if (alert != null) {
			alert = null;
		}
		if (alertIcon == null) {
			try {
				alertIcon = Image.createImage("/images/logo.png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		alert = new Alert("Error", null, alertIcon, AlertType.ERROR);
		alertIcon = null;
		alert.setTimeout(300000);
		try {
			alert.setString(msgStr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		display.setCurrent(alert);
	}

	public static void logException(Exception e) {
		System.out.println(e.toString());
	}

	/**
	 * -1 draws code 54, the image used for seats whose cards are not shown; other codes fold the
	 * second copy onto the first with % 54.
	 */
	private synchronized Image drawCardAt(int card, int startX, int startY) {
		if (-1 == card) {
			card = 54;
		} else {
			card %= 54;
		}
		// cardImage is a static field that the next load replaces, so callers must keep the
		// returned reference rather than read the field.
		cardImage = loadCardImage(false, 1, card);
		graphics.drawImage(cardImage, startX, startY, Graphics.TOP | Graphics.LEFT);
		repaintRegion(startX, startY, cardImage.getWidth(), cardImage.getHeight());
		return cardImage;
	}

	/**
	 * Dropping the sheet and collecting frees memory before the buffer is used; loadCardImage
	 * reloads the sheet on its next call. Slot 0 of callImages is filled lazily by drawBuryBanner.
	 */
	public void initBuffer(){
		bufferImage = Image.createImage(screenWidth, screenHeight);
		graphics = bufferImage.getGraphics();
		graphics.setFont(font);
		lineHeight = font.getHeight();
		cardsImage=null;
		System.gc();
		callImages=new Image[11];
	}


	/**
	 * Fills the rectangle with 0x16ac45 under a clip of the same size, repaints it, then restores
	 * a full-screen clip.
	 */
	public synchronized void clearRegion(int x, int y, int width, int height) {
		graphics.setClip(x,y,width,height);
		graphics.setColor(0x16ac45);
		graphics.fillRect(x, y, width, height);
		repaintRegion(x, y, width, height);
		graphics.setClip(0,0,screenWidth,screenHeight);
	}

	// Cuts one card image out of the sprite sheet /cards/cards.png.
	public static synchronized Image loadCardImage(boolean covered, int orientation, int card) {
		cardImage = null;
		int imageWidth = 0;
		int imageHeight = 0;
		int cellW = 0;
		int cellH = 0;

		int sheetHeight = 0;

		Graphics graphics = null;
		try {
			if (cardsImage == null) {
				cardsImage = Image.createImage("/cards/cards.png");
			}
			sheetHeight = cardsImage.getHeight();
			// These throwaway images only yield the sizes, equal to cardWidth by cardHeight and
			// cellWidth by cellHeight.
			Image image = Image.createImage(cardWidth, cardHeight);
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
			image = Image.createImage(cellWidth, cellHeight);
			cellW = image.getWidth();
			cellH = image.getHeight();
			image = null;
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}


		// value is rank + 1 and suit is 1..4. In orientation 1, codes 0..3 use column 13 and the
		// rest shift down one, so rank r uses column r.
		int value = card / 4 + 1;
		int suit = card % 4 + 1;
		if (cardImage == null) {
			try {

				cardImage = Image.createImage(imageWidth, imageHeight);
				graphics = cardImage.getGraphics();

				graphics.drawImage(cardsImage, -3 * imageWidth, -sheetHeight + imageHeight, Graphics.TOP | Graphics.LEFT);
				if (card == 54) {
					graphics.drawImage(cardsImage, 0, -sheetHeight + imageHeight, Graphics.TOP | Graphics.LEFT);
				} else {
					if (value == 14) {
						if (suit == 1) {
							graphics.drawImage(cardsImage, -(imageWidth - 1), -sheetHeight + imageHeight, Graphics.TOP | Graphics.LEFT);
						} else {
							graphics.drawImage(cardsImage, -2 * imageWidth + 1, -sheetHeight + imageHeight, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						if (orientation == 1 && card < 4) {
							value = 13;
						} else if (orientation == 1) {
							value = value - 1;
						}
						switch (suit) {
							case 1:
								graphics.setClip(2, 2, cellW, cellH);
								graphics.drawImage(cardsImage, -2 * cellW * (value - 1) - cellW + 2, 2, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 2, imageHeight - cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, -2 * cellW * (value - 1) - cellW + imageWidth - cellW - 2, -cellH + imageHeight - cellH - 2, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(2, cellH + 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2 - cellW, cellH + 2 - 2 * cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 1, imageHeight - 2 * cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 1 - cellW, imageHeight - 2 * cellH - 2 - 3 * cellH, Graphics.TOP | Graphics.LEFT);

								break;
							case 2:
								graphics.setClip(2, 2, cellW, cellH);
								graphics.drawImage(cardsImage, -2 * cellW * (value - 1) + 2, 2, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 2, imageHeight - cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, -2 * cellW * (value - 1) + imageWidth - cellW - 2, imageHeight - cellH - 2 - cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(2, cellH + 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2, cellH + 2 - 2 * cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 1, imageHeight - 2 * cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 1, imageHeight - 2 * cellH - 2 - 3 * cellH, Graphics.TOP | Graphics.LEFT);
								break;
							case 3:
								graphics.setClip(2, 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2 - 2 * cellW * (value - 1) - cellW, 2, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 2, imageHeight - cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 2 - 2 * cellW * (value - 1) - cellW, imageHeight - cellH - 2 - cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(2, cellH + 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2 - 2 * cellW, cellH + 2 - 2 * cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 1, imageHeight - 2 * cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 1 - 2 * cellW, imageHeight - 2 * cellH - 2 - 3 * cellH, Graphics.TOP | Graphics.LEFT);
								break;
							case 4:
								graphics.setClip(2, 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2 - 2 * cellW * (value - 1), 2, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 2, imageHeight - cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 2 - 2 * cellW * (value - 1), imageHeight - cellH - 2 - cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(2, cellH + 2, cellW, cellH);
								graphics.drawImage(cardsImage, 2 - 3 * cellW, cellH + 2 - 2 * cellH, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(imageWidth - cellW - 1, imageHeight - 2 * cellH - 2, cellW, cellH);
								graphics.drawImage(cardsImage, imageWidth - cellW - 1 - 3 * cellW, imageHeight - 2 * cellH - 2 - 3 * cellH, Graphics.TOP | Graphics.LEFT);
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception ex2) {
				showAlert("CreateCardsImg() Error!");
				ex2.printStackTrace();
			}
		}
		graphics = null;
		return cardImage;
	}

	/**
	 * Adds 7 pixels for each character after the first whose code is above 0xFF: 'a' followed by
	 * two such characters adds 14. On an exception the length in characters is returned.
	 */
	public synchronized int measureText(String text) {
		int length=0;
		int han=0;
		try{
			if(font==null){
				font=Font.getFont(0, 0, Font.SIZE_SMALL);
			}
			length=font.stringWidth(text);
			for(int i=1;i<text.length();i++){
				if((text.charAt(i)&65280)!=0){
					han++;
				}
			}
			length += 7*han;
			return length;
		}catch(Exception e){
			e.printStackTrace();
			return text.length();
		}
	}

	/**
	 * seat is 1-based; the seat draws its own discardCards.
	 */
	public void showPlayed(int seat) {
		players[seat - 1].drawMovedCards();
	}

	/**
	 * Clears the put-down cards of every seat but the last.
	 */
	public void flushAllPending() {
		for (int i = 0; i < playerCount - 1; ++i) {
			players[i].flushPending();
		}
	}

	public void showPlayerCountError() {
		showMessage("游戏暂时不支持4位以上玩家！");
	}

	/**
	 * Shows the text as an alert and also prints it.
	 */
	public void showMessage(String text) {
		showAlert(text);
		System.out.println(text);
	}

	/**
	 * Alert with the number and its message text from getString.
	 */
	public void showErrorCode(int errorCode) {
		showAlert("Error No:" + errorCode + "  Error Info:" + getString(errorCode));
		System.out.println(getString(errorCode));
	}

	public void showErrorDetail(int errorCode, String details) {
		showAlert("Error No:" + errorCode + "  Error Info:" + getString(errorCode) + " Add Info:" + details);
		System.out.println(getString(errorCode));
	}

	/**
	 * seat is 1-based; the seat redraws its label and, if human, its hand.
	 */
	public void refreshSeat(int seat) {
		CardGameCanvas player = players[seat - 1];
		player.refreshState();
	}

	/**
	 * Draws a settings page straight on the paint graphics: a full fill, a title bar 128 wide, the
	 * content line and a back label at the bottom left. Only a box around the content is also
	 * marked for repaint.
	 */
	public void drawInfoPanel(String title, String content, Graphics g) {
		g.setFont(font);
		g.setColor(250, 250, 250);
		g.fillRect(0, 0, screenWidth, screenHeight);
		int boxLeftX = 10;
		int columnStep = 20;
		int valueWidth = 30;
		int boxTopY = 30;
		int boxHeight = 5 * lineHeight + 10;
		g.setColor(150, 190, 250);

		g.fillRect(0, 0, 128, 20);
		g.setColor(0);
		g.drawString(title, (screenWidth / 2) - (measureText(title) / 2), 4, 0);
		g.setColor(0);
		g.drawString(content, boxLeftX + columnStep + 2, boxTopY + boxHeight / 2 - 15, 0);
		String backText = "返回";
		g.setColor(150, 190, 250);
		g.fillRect(0, (128 - lineHeight) - 4, measureText(backText) + 4, 4 + lineHeight);
		g.setColor(0);
		g.drawString(backText, 5, screenHeight - lineHeight - 2, 0);
		repaintRegion(boxLeftX - 5, boxTopY - 5, 3 * columnStep + valueWidth + measureText("30") + 10, boxHeight);
	}

	public void drawHelpPage(Graphics g, String[] helpLines) {
		String title;
		String hint;
		g.setFont(font);
		int textStartX = 5;
		int textY = 4;
		int lineSpacing = 4;
		g.setColor(250, 250, 250);

		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(150, 190, 250);
		title = "帮助信息";
		g.fillRect(0, 0, 128, 15);
		g.setColor(0);
		int titleY = 2;
		g.drawString(title, (screenWidth / 2) - (measureText(title) / 2), titleY, 0);
		g.setColor(0);
		int lineCount = 6;

		for (int i = 0; i < lineCount; ++i) {
			textY += lineHeight + lineSpacing;
			g.drawString(helpLines[i], textStartX, textY, 0);
		}
		g.setColor(150, 190, 250);
		int hintTextY = textY + lineHeight + lineSpacing;
		g.fillRect(0, hintTextY, 128, textY + 4 + (2 * lineHeight));
		g.setColor(0);
		hint = helpLines[6];
		g.drawString(hint, (screenWidth / 2) - (measureText(hint) / 2), hintTextY, 0);
		System.gc();
	}


	public void drawPlayers() {
		for (int i = 0; i < seatCount; ++i) {
			// A computer seat is drawn as a single image 54. Other seats repaint a whole
			// frame inside one batch, so their repaints are sent together at endBatch.
			if (players[i].controlMode == CONTROL_COMPUTER) {
				drawCardAt(-1, players[i].originX, players[i].originY);
			} else {
				beginBatch();
				players[i].repaintFrame();
				endBatch();
			}
		}
	}

	// Repaints the region at once, or records it while a batch is open. repaint needs no lock on
	// the canvas: a seat's thread that held its own lock and waited for the canvas's would
	// deadlock with a key handler, which holds the canvas's and calls into that seat.
	public synchronized void repaintRegion(int x, int y, int width, int height) {
		if (!batching) {
			activeCanvas.repaint(x, y, width, height);
			return;
		}

		if (x < dirtyMinX) {
			dirtyMinX = x;
		}
		if (y < dirtyMinY) {
			dirtyMinY = y;
		}
		if ((x + width) > dirtyMaxX) {
			dirtyMaxX = x + width;
		}
		if ((y + height) > dirtyMaxY) {
			dirtyMaxY = y + height;
		}

		// Each batched rectangle takes the next of the 100 slots of dirtyRects.
		dirtyRects[dirtyCount][0] = x;
		dirtyRects[dirtyCount][1] = y;
		dirtyRects[dirtyCount][2] = width;
		dirtyRects[dirtyCount][3] = height;
		dirtyCount++;
	}

	/**
	 * Opens a batch: repaintRegion records rectangles until endBatch sends them.
	 */
	public synchronized void beginBatch() {
		batching = true;
		dirtyCount = 0;
		if(dirtyRects==null){
			dirtyRects=new int[100][4];
		}
	}

	/**
	 * Each recorded rectangle is repainted separately; the bounding box is only reset for the next
	 * batch.
	 */
	public synchronized void endBatch() {
		if (!batching) {
			return;
		}

		// No lock on the canvas, as in repaintRegion.
		for (int i = 0; i < dirtyCount; i++) {
			activeCanvas.repaint(dirtyRects[i][0],
					dirtyRects[i][1],
					dirtyRects[i][2],
					dirtyRects[i][3]);
		}
		batching = false;
		dirtyMinX = 2000;
		dirtyMinY = 2000;

		dirtyMaxX = 0;
		dirtyMaxY = 0;

		dirtyCount = 0;
	}


	/**
	 * Returns 1 to call and 0 to hold. For calls 0..3, columns call+1 and call+5 of rows
	 * 0..12 are compared with the column-0 total. With 15 remaining and 6 matching, 6*3=18>15
	 * gives 1. With 12 or fewer remaining, more than 5 matching is needed. dealerSeat 5 always
	 * gives 1.
	 */
	private int shouldCall(int call) {
		int flag = 0;
		int callCards = 0;
		int heldCards = 0;
		if (call != SUIT_NO_TRUMP) {
			for (int i = 0; i < 13; i++) {
				heldCards += handMap[i][0];
				callCards += handMap[i][call + 1] + handMap[i][call + 5];
			}
		} else {
			// call 4 looks at all 14 rows. Row 13 plus the wildRank row must reach 5 and the
			// total must exceed 22. Rows 0..7, leaving out wildRank, must also sum to under 8.
			int totalCards = 0;
			int lowCards = 0;
			for (int i = 0; i < 14; ++i) {
				totalCards += handMap[i][0];
			}
			int l = handMap[13][0] + handMap[wildRank][0];
			if (l >= 5 && totalCards > 22) {
				for (int i = 0; i < 8; ++i) {
					if (i == wildRank) continue;
					lowCards += handMap[i][0];
				}
				if (lowCards < 8) {
					flag = 1;
				}
			}
			return flag;
		}
		if (heldCards > 12) {
			if (callCards * 3 > heldCards) {
				flag = 1;
			}
		} else if (callCards > 5) {
			flag = 1;
		}
		if (dealerSeat == 5) {
			flag = 1;
		}
		return flag;
	}

	/**
	 * Same text and layout as drawScore: the two level labels right-aligned on the top line and a
	 * fixed score text below. tryCall and considerCall call it after each accepted call.
	 */
	public synchronized void drawScoreLabels() {
		String topScoreText;
		String bottomScoreText;
		if (oddSeatsRank <= 7) {
			char c = (char) (oddSeatsRank + 48 + 2);
			topScoreText = "(" + c + ":";
		} else if (oddSeatsRank == 8) {
			topScoreText = "(10;";
		} else if (oddSeatsRank == 9) {
			topScoreText = "(J;";
		} else if (oddSeatsRank == 10) {
			topScoreText = "(Q;";
		} else if (oddSeatsRank == 11) {
			topScoreText = "(K;";
		} else {
			topScoreText = "(A;";
		}
		if (evenSeatsRank <= 7) {
			char c2 = (char) (evenSeatsRank + 48 + 2);
			bottomScoreText = topScoreText + c2 + ")";
		} else if (evenSeatsRank == 8) {
			bottomScoreText = topScoreText + "10)";
		} else if (evenSeatsRank == 9) {
			bottomScoreText = topScoreText + "J)";
		} else if (evenSeatsRank == 10) {
			bottomScoreText = topScoreText + "Q)";
		} else if (evenSeatsRank == 11) {
			bottomScoreText = topScoreText + "K)";
		} else {
			bottomScoreText = topScoreText + "A)";
		}
		graphics.setColor(0);
		int x = screenWidth - font.stringWidth(bottomScoreText);
		int y = 0;
		int w = font.stringWidth(bottomScoreText);
		int h = font.getHeight();
		graphics.drawString(bottomScoreText, x, y, Graphics.TOP | Graphics.LEFT);
		repaintRegion(x, y, w, h);

		String scoreText = "得分(0)";
		graphics.setColor(0, 0, 0);
		graphics.drawString(scoreText, screenWidth - font.stringWidth(scoreText), 2 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
		w = font.stringWidth(scoreText);
		repaintRegion(screenWidth - font.stringWidth(scoreText), 2 + font.getHeight(), w, h);
	}

	/**
	 * A computer seat takes the first call, in order 0..4, that its hand allows and shouldCall
	 * approves; a human seat gets the call bar redrawn with the cursor frame.
	 */
	public void considerCall() {

		if (controlMode == CONTROL_COMPUTER) {
			// callLevel is the level already reached (1..3). A seat never raises its own
			// call. Level 3 is reachable only through call 4 with a count of 2.
			for (int call = 0; call < 5; ++call) {
				int callCards = countCallCards(call);
				if ((callCards >= 1 && call != SUIT_NO_TRUMP && callLevel <= 0 && lastCaller != playerIndex) && shouldCall(call) == 1) {
					trumpSuit = call;
					lastCaller = playerIndex;
					callLevel = 1;
					drawScoreLabels();
					return;
				}
				if ((callCards == 2 && call != SUIT_NO_TRUMP && callLevel <= 1 && lastCaller != playerIndex) && shouldCall(call) == 1) {
					trumpSuit = call;
					lastCaller = playerIndex;
					callLevel = 2;
					drawScoreLabels();
					return;
				}
				if ((callCards == 2 && call == SUIT_NO_TRUMP && lastCaller != playerIndex) && shouldCall(call) == 1) {
					trumpSuit = call;
					lastCaller = playerIndex;
					callLevel = 3;
					drawScoreLabels();
					return;
				}
			}
		} else {
			drawCallButtons();
			graphics.setColor(0xff0000);
			graphics.drawRect(callBarX + 13 + callButtonWidth * callCursor + 1, callBarY + 7, 16, callButtonWidth - 1);
			repaintRegion(callBarX + 13 + callButtonWidth * callCursor, callBarY + 8, 41, callButtonHeight + 1);
		}
	}

	public void drawTitles() {
		for (int i=0;i<seatCount;i++){
			players[i].drawTitle();
		}
	}

	/**
	 * Name label with a count of 0.
	 */
	public void drawTitle() {
		String title=playerName+"("+0+")";
		drawText(title,labelX,labelY,0);
	}

	/**
	 * Returns 1 as soon as canCall returns 1 for any index 0..4, otherwise 0.
	 */
	public int canCallAny() {
		// Tries the calls 0..4 in order.
		for (int i = 0; i < 5; ++i) {
			if (canCall(i) != 1) continue;
			return 1;
		}
		return 0;
	}

	/**
	 * Clears a strip the full screen width, 20 high, starting 7 below callBarY.
	 */
	public void clearCallBar() {
		this.clearRegion(0, callBarY + 7, screenWidth, 20);
	}

	public void drawBuryBanner(){
		if(callImages[0]==null){
			Image image=null;
			try{
				image=Image.createImage("/images/showmaipai.jpg");
			}catch(Exception e){
				e.printStackTrace();
				this.showErrorDetail(ERR_LOAD_IMAGE,"Image.createImage/images/showmaipai.jpg");
			}
			callImages[0]=image;
		}
		graphics.drawImage(callImages[0],(screenWidth-callImages[0].getWidth())/2,callBarY-5,Graphics.TOP|Graphics.LEFT);
		// Shown at once, as drawCardAt shows a card: the end of the deal repaints nothing else.
		repaintRegion((screenWidth-callImages[0].getWidth())/2,callBarY-5,callImages[0].getWidth(),callImages[0].getHeight());
	}

	/**
	 * Plays seats from firstSeat to the last while fewer than four cards are down. A playsInTrick
	 * of 0 marks a new trick and clears the per-trick counters first.
	 */
	public void playRound(int firstSeat) {
		int turnResult=0;
		int multiplier=0;
		if(firstSeat<seatCount){
			// firstSeat is a 0-based index; only seats from it to the last play in this call.
			for(int i=firstSeat;i<seatCount&&playsInTrick<4;i++){
				if(playsInTrick==0){
					leadParts[0]=0;
					leadParts[1]=0;
					leadParts[2]=0;
					leadCardCount=0;
					trickPoints=0;
				}
				// Each seat gets the current play count; a computer seat plays and raises
				// playsInTrick itself.
				turnResult=players[i].playCardTurn(playsInTrick);
				sleepSeconds(1);
				// A turn result of 99 comes from the human seat. The loop stops and
				// the method returns, so play resumes from outside this call.
				if(turnResult==99||stopped||gameOver){
					break;
				}
			}
			if(turnResult==99){
				return;
			}
			if(playsInTrick==4){
				// trickPoints goes to score only when bestSeat and dealerSeat differ in parity.
				if (bestSeat % 2 != dealerSeat % 2) {
					score+=trickPoints;
				}
				// The score line is redrawn over a clear of its own width.
				graphics.setColor(0);
				String scoreText="得分("+Integer.toString(score)+")";
				clearRegion(screenWidth-font.stringWidth(scoreText),2+font.getHeight(),font.stringWidth(scoreText),font.getHeight());
				int w=font.stringWidth(scoreText);
				int h=font.getHeight();
				graphics.setColor(0,0,0);
				graphics.drawString(scoreText, screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), Graphics.TOP | Graphics.LEFT);
				repaintRegion(screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), w, h);
				trickPoints=0;
				sleepSeconds(1);
				this.flushAllPending();
				// bestSeat is 1-based; the recursive call below starts from index bestSeat - 1.
				firstSeat=bestSeat;
				// The hand is over when seat 0 has no cards left: the bottom cards are shown, then
				// scored with a multiplier taken from the last trick's lead.
				if(players[0].handSize==0){
					drawCardRow(buriedCards);
					sleepSeconds(1);
					// Multiplier for the eight buriedCards. Combo 1 gives 2 and combo 2 gives 4.
					// Combo 3 doubles from 8 at leadCardCount 4 up to 64 at 10, with anything else
					// giving 128. Combo 4 uses leadParts[2] on the same scale, else 4 if
					// leadParts[1] is above 0, else 2.
					if(leadType==1){
						multiplier=2;
					}
					else if(leadType==2){
						multiplier=4;
					}
					else if(leadType==3){
						if(leadCardCount==4){
							multiplier=8;
						}
						else if(leadCardCount==6){
							multiplier=16;
						}
						else if(leadCardCount==8){
							multiplier=32;
						}
						else if(leadCardCount==10){
							multiplier=64;
						}
						else {
							multiplier=128;
						}
					}
					else if(leadType==4){
						if(leadParts[2]>0){
							if(leadParts[2]==4){
								multiplier=8;
							}
							else if(leadParts[2]==6){
								multiplier=16;
							}
							else if(leadParts[2]==8){
								multiplier=32;
							}
							else if(leadParts[2]==10){
								multiplier=64;
							}
							else {
								multiplier=128;
							}
						}
						else if(leadParts[1]>0){
							multiplier=4;
						}
						else {
							multiplier=2;
						}
					}
					if (bestSeat % 2 != dealerSeat % 2) {
						// Rank index 3 scores 5*multiplier, and indices 8 and 11 score 10*multiplier;
						// drawScoreLabels prints these as 5, 10 and K. With multiplier=4, one index-3 card
						// and one index-8 card add 20+40=60.
						for(int j=0;j<BOTTOM_CARD_COUNT;j++){
							if(buriedCards[j] % 54 / 4 == 3){
								score+=5*multiplier;
							}
							if(buriedCards[j] % 54 / 4 == 8 || buriedCards[j] % 54 / 4 == 11){
								score+=10*multiplier;
							}
						}
					}
					sleepSeconds(1);
					scoreText="得分("+ Integer.toString(score)+")";
					clearRegion(screenWidth-font.stringWidth(scoreText),2+font.getHeight(),font.stringWidth(scoreText),lineHeight);
					w=font.stringWidth(scoreText);
					h=font.getHeight();
					graphics.setColor(0,0,0);
					graphics.drawString(scoreText, screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), Graphics.TOP | Graphics.LEFT);
					repaintRegion(screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), w, h);
					// At 80 or more, the side chosen by dealerSeat advances (score-80)/40 ranks:
					// 130 gives +1. Below 80, the other side advances (80-score)/40+1: 30 gives
					// +2. Ranks past 11 wrap mod 12, so 11+2 becomes 1.
					if(score>=80){
						if(dealerSeat==4||dealerSeat==2){
							oddSeatsRank+=(score-80)/40;
							if(oddSeatsRank>11){
								oddSeatsRank%=12;
							}
							wildRank=oddSeatsRank;
						}
						else {
							evenSeatsRank+=(score-80)/40;
							if(evenSeatsRank>11){
								evenSeatsRank%=12;
							}
							wildRank=evenSeatsRank;
						}
						// A win moves dealerSeat one step around 1..4.
						if(dealerSeat==4){
							dealerSeat=1;
						}
						else {
							dealerSeat++;
						}
					}
					else {
						if(dealerSeat==4||dealerSeat==2){
							evenSeatsRank+=(80-score)/40+1;
							if(evenSeatsRank>11){
								evenSeatsRank%=12;
							}
							wildRank=evenSeatsRank;
						}
						else {
							oddSeatsRank+=(80-score)/40+1;
							if(oddSeatsRank>11){
								oddSeatsRank%=12;
							}
							wildRank=oddSeatsRank;
						}
						// A loss moves dealerSeat two steps: 1→3, 2→4, 3→1, 4→2.
						if(dealerSeat==4){
							dealerSeat=2;
						}
						else if(dealerSeat==3){
							dealerSeat=1;
						}
						else {
							dealerSeat+=2;
						}
					}
					// State 14 waits for FIRE to deal the next hand.
					uiState = 14;
				}
				else {
					// Cards are left in hand: start the next trick from the seat before the winner.
					playsInTrick=0;
					playRound(firstSeat-1);
				}
			}
		}
	}

	/**
	 * Computer seats choose by themselves. planMove leads at playsSoFar 0 and chooseMove
	 * follows; both count toward playsInTrick. Other seats clear their selection, repaint and return
	 * 99 to halt playRound.
	 */
	public int playCardTurn(int playsSoFar) {
		if (controlMode == CONTROL_COMPUTER) {
			if(playsSoFar==0){
				planMove(true);
				++playsInTrick;
				System.out.println("show 1");
			}else {
				chooseMove(true);
				++playsInTrick;
				System.out.println("show 2");
			}
			return 0;
		} else {
			for(int i=0;i< selectedFlags.length;++i){
				selectedFlags[i]=false;
			}
			firstVisible =0;
			repaintFrame();
			System.out.println("showCards");
			// uiState 1 enables the play and auto-pick keys in handleKey.
			uiState = 1;


			return 99;
		}
	}



	/**
	 * Draws the cards in a row from (23, 42), one cardSpacing apart; playRound uses it for the
	 * bottom cards at the end of a hand.
	 */
	public void drawCardRow(int[] cards){
		int topY=42;
		int leftX=23;
		for(int i=0;i<cards.length;i++){
			drawCardAt(cards[i], leftX + cardSpacing * i, topY);
		}
	}



	/**
	 * Sleeps on the calling thread; an interrupt ends the sleep early and is dropped.
	 */
	public void sleepSeconds(int sec) {
		try {
			Thread.sleep(sec*1000);
		}
		catch (InterruptedException exInterruptedException){}
	}
}
