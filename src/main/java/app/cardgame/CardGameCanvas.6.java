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

public class CardGameCanvas extends FullCanvas implements Runnable {

    public static int roundScore;
    public static int[][] playerCardFlags = new int[4][10];
    public static int[][] handGrid = new int[14][9];
    public static int[] chosenCards = new int[8];
    public static int jokerSuit;
    public static int passCount;
    public static int lastPlayer;
    public static int firstRank;
    public static int rightRank;
    public static int currentTrick;
    public static int wildRank;
    public static int score;
    public int playerIndex;
    public int[][] board;
    public int cardTotal;
    private String deskLabel;
    public int counter;
    public int cursorIndex2 = 0;
    public static boolean stopRequested = false;
    private static Thread gameThread;
    public static Font font = Font.getFont(0, 0, 8);
    public static Image[] callImages;
    public static volatile Canvas activeCanvas;
    public static volatile Image bufferImage;
    public static volatile Graphics graphics;
    public static Image cardImage2;
    private static int playerCount;
    public static CardGameCanvas[] players;
    public static int hasSavedGame = 0;
    public static final int MODE_NONE = 0;
    public static boolean soundOn = false;
    public static int helpPage = 0;
    public static int screenState = 0;
    public static boolean roundReset = false;
    public static boolean gameOver = false;
    private static volatile boolean paused = false;
    public static int handSize2;
    public static final short MSG_INDEX_SPADE_Q;
    public static final short MSG_INDEX_SEL_LENGTH;
    public static final short MSG_INDEX_MUST_OUT;
    public static final short MSG_INDEX_ILLOGIC;
    public static final short MSG_INDEX_MUST_BIGGER;
    public static final short MSG_INDEX_PREPARE_COUNT;
    public static final short ERR_LOAD_IMAGE;
    public static final short MSG_INDEX_INVALID;
    static final short MESSAGE_COUNT;
    private static String[] strings;
    private static Sound soundPlayer;
    private volatile int soundTag = 0;
    private static GameMIDlet midlet;
    private static Image shangImage;
    private static Image zhongImage;
    private static Image xiaImage;
    private static int menuItemHeight;
    private static int menuWidth;
    private static int menuSelection;
    private static int menuX;
    private static int menuY;
    protected static int gameMode;
    protected static int blockCount;
    public static int playerCount2;
    protected static int maxHand;
    protected static int deckCards;
    protected static int cardsPerHand;
    protected static int[] deckOrder;
    public static int bidValue;
    public static int lastComboType;
    public static int bestRank;
    public static int scoreC;
    public static int scoreD;
    public static int bestSeat;
    private Image copyrightImage;
    private Image teamImage;
    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight;
    public static int cardSpacing;
    public static int cardWidth;
    public static int cardHeight;
    public static int cellWidth;
    public static int cellHeight;
    public static int borderWidth;
    public static int columnWidth;
    public static int cardImageWidth;
    public static int tableHeight;
    public static int tableWidth;
    public static int cardImageHeight;
    public static int cellCount;
    public static boolean[] playerAlive;
    public static final int MODE_ONCE = 1;
    public static final int MODE_SIX = 6;
    public static final int ACTION_OK = 4;
    public static final int MODE_FAST = 6;
    public static final int LOOP_FOREVER = 1;
    private static Display display;
    private static Image alertIcon;
    public static Alert alert;
    public Image backImage;
    static int lastCommand;
    public Timer gameTimer;
    public static TickTask gameTask;
    public static int dirtyMinY;
    public static int dirtyMaxX;

    public void initLayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        cardSpacing = 8;
        lineHeight = 18;
        borderWidth = 2;
        columnWidth = 70;
        cardWidth = 26;
        cardHeight = 35;
        cellWidth = 7;
        cellHeight = 9;
        cardImageHeight = 18;
        cardImageWidth = 18;
        tableHeight = 28;
        tableWidth = 28;
        // With 8-pixel spacing, a 128-pixel-wide screen gives 16 cells.
        cellCount = screenWidth / cardSpacing;
    }

    /**
     * Returns 1 when this seat may make call idx, otherwise 0, and never while lastPlayer is this
     * seat's own index. Calls 0..3 need one matching card when passCount is 0 or less, or exactly
     * two when passCount is at most 1. Call 4 needs exactly two, whatever passCount is. Example:
     * two cards with passCount 1 gives 1, and one card with passCount 1 gives 0.
     */
    public int canPlay(int idx) {
        int playable = this.countPlayable(idx);
        if (playable >= 1 && idx != 4 && passCount <= 0 && lastPlayer != playerIndex) {
            return 1;
        }
        if (playable == 2 && idx != 4 && passCount <= 1 && lastPlayer != playerIndex) {
            return 1;
        }
        if (playable == 2 && idx == 4 && lastPlayer != playerIndex) {
            return 1;
        }
        return 0;
    }

    /**
     * Draws five call buttons left to right, each cardImageWidth apart, using the last seat's
     * permissions. The switch key runs 1..10: button 3 when allowed is 3 + 5 = 8, which uses
     * showcallFS8 in slot 7. Case 1 uses slot 10 and cases 2..10 use slot key-1, so callImages
     * needs at least 11 entries.
     */
    public void drawCallButtons() {
        int x = borderWidth + 13;
        int y = columnWidth + 8;
        graphics.setColor(0);
        for (int num = 1; num <= 5; num++) {
            // Offset by 5 selects the variant of the button for an allowed call
            switch (num + players[3].canPlay(num - 1) * 5) {
                case 1:
                    // On first use drawImageFile both loads and draws the button, so the cached
                    // draw below is skipped for that pass.
                    if (callImages[10] == null) {
                        callImages[10] = this.drawImageFile("/images/showcallFS1.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[10], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 2:
                    if (callImages[1] == null) {
                        callImages[1] = this.drawImageFile("/images/showcallFS2.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[1], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 3:
                    if (callImages[2] == null) {
                        callImages[2] = this.drawImageFile("/images/showcallFS3.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[2], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 4:
                    if (callImages[3] == null) {
                        callImages[3] = this.drawImageFile("/images/showcallFS4.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[3], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth + 1, cardImageHeight + 1);
                    break;
                case 5:
                    if (callImages[4] == null) {
                        callImages[4] = this.drawImageFile("/images/showcallFS5.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[4], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth + 12, cardImageHeight + 1);
                    break;
                case 6:
                    if (callImages[5] == null) {
                        callImages[5] = this.drawImageFile("/images/showcallFS6.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[5], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 7:
                    if (callImages[6] == null) {
                        callImages[6] = this.drawImageFile("/images/showcallFS7.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[6], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 8:
                    if (callImages[7] == null) {
                        callImages[7] = this.drawImageFile("/images/showcallFS8.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[7], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 9:
                    if (callImages[8] == null) {
                        callImages[8] = this.drawImageFile("/images/showcallFS9.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[8], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                case 10:
                    if (callImages[9] == null) {
                        callImages[9] = this.drawImageFile("/images/showcallFS10.png", x, y);
                        break;
                    }
                    graphics.drawImage(callImages[9], x, y, 0);
                    this.repaintRegion(x, y, cardImageWidth - 1 + 2, cardImageHeight - 1 + 2);
                    break;
                default:
                    break;
            }
            x += cardImageWidth;
        }
    }

    public void playDelayed(int delay) {
        new ActionThread(this, delay).start();
    }

    /**
     * Old seats are cleared before the array is rebuilt with playerCount2 entries.
     */
    public void resetPlayers() {
        if (players != null) {
            for (int n = 0; n < players.length; n++) {
                players[n] = null;
            }
        }
        players = CardGameCanvas.createPlayers(playerCount2);
    }

    /**
     * States 0 and 2, and any unknown state, copy the back buffer. The sound screen pauses play
     * whenever it is painted with sound off.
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
                this.pause();
                break;
            }
            case 4: {
                if (helpPage == 0) {
                    this.drawHelpPage(dGraphics, helpLines);
                    break;
                }
                if (helpPage == 1) {
                    this.drawHelpPage(dGraphics, helpLinesAlt);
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
     * This pauses unless play is already paused with sound off. The flag passed to showMainMenu
     * has no effect on it.
     */
    public synchronized void resumeGame() {
        if (!(paused && !soundOn)) {
            this.pause();
        }
        this.showMainMenu(roundReset);
    }

    /**
     * The -6 key resets to the main menu first and is then dispatched again by the new
     * screenState. That means it reaches handleMenuKey, which only repaints for it.
     */
    public synchronized void keyPressed(int keyCode) {
        if (keyCode == -6) {
            this.resumeGame();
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
            boolean bl = !soundOn;
            soundOn = bl;
            this.repaint();
        }
    }

    /**
     * Keys always go to the last seat. -7 is passed through raw, while every other key is turned
     * into a game action first. Exceptions are printed so that one bad key does not end input
     * handling.
     */
    public synchronized void handleGameKey(int keyCode) {
        if (paused && activeCanvas.isShown()) {
            this.unpause();
        }
        try {
            if (keyCode != -7) {
                players[playerCount2 - 1].handleKey(activeCanvas.getGameAction(keyCode), true);
            } else {
                players[playerCount2 - 1].handleKey(-7, true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void keyReleased(int keyCode) {
        try {
            if (keyCode != -7) {
                // 48 and 57 are the '0' and '9' key codes, and their releases are ignored.
                switch (keyCode) {
                    case 48:
                    case 57:
                        return;
                    default:
                        if (players == null) {
                            return;
                        }
                        players[playerCount2 - 1].handleKey(activeCanvas.getGameAction(keyCode), false);
                        return;
                }
            }
            if (players != null) {
                players[playerCount2 - 1].handleKey(-7, false);
            }
        }
        catch (Exception ex) {
            // After a failure here activeCanvas is cleared, so later code that uses it will not
            // find the canvas.
            activeCanvas = null;
            ex.printStackTrace();
        }
    }

    /**
     * initPlayers has to run before the copy below, because configureGame is what sets
     * playerCount2.
     */
    public void resetRound(int mode) {
        bestRank = 0;
        lastComboType = 0;
        scoreC = 0;
        scoreD = 0;
        bidValue = 0;
        bestSeat = 0;
        this.initPlayers(mode);
        playerCount = playerCount2;
    }

    /**
     * Only a four-seat table is set up. players[3] is laid out at the bottom and is the only seat
     * whose board is reset for gameMode.
     */
    public void setupPlayers() {
        firstRank = 0;
        rightRank = 0;
        currentTrick = 5;
        wildRank = 0;
        if (playerCount2 == 4) {
            CardGameCanvas p0 = players[0];
            p0.playerName = "风";
            p0.deskLabel = "aaaaa";
            p0.statusText = "127.0.0.1";
            p0.layoutHand(false);
            CardGameCanvas p1 = players[1];
            p1.playerName = "雨";
            p1.deskLabel = "bbbbb";
            p1.statusText = "127.0.0.2";
            p1.layoutTop();
            CardGameCanvas p2 = players[2];
            p2.playerName = "雷";
            p2.deskLabel = "sysaa";
            p2.statusText = "127.0.0.3";
            p2.layoutRight(false);
            CardGameCanvas p3 = players[3];
            p3.playerName = "电";
            p3.deskLabel = "ddddd";
            p3.statusText = "127.0.0.4";
            p3.layoutBottom();
            p3.resetBoard(gameMode);
        } else {
            this.showPlayerCountError();
        }
    }

    public void clearPlayers() {
        for (int i = 0; i < playerCount2; ++i) {
            players[i].refreshState2();
        }
        bestSeat = 0;
    }

    /**
     * MESSAGE_COUNT must be larger than every index used here. If two indexes were equal, the
     * later message would silently replace the earlier one.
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
     * Indexes outside 0..strings.length-1 throw instead of returning null.
     */
    public String getString(int index) {
        if (index >= 0 && index < strings.length) {
            return strings[index];
        }
        throw new IllegalArgumentException(new StringBuffer().append("id=").append(index).append(" is out of bounds. max=").append(strings.length).toString());
    }

    /**
     * The loop holds this object's lock, and each pass repaints and then blocks in wait().
     * stopRequested is checked only after a wake-up. midlet.exit() runs after the lock is
     * released, on the normal exit and also after an exception.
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
                    this.serviceRepaints();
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
                this.serviceRepaints();
            }
        }
        midlet.exit();
    }

    /**
     * The image argument is replaced by a fresh load. The image is centred on both axes: for
     * example, a 40-pixel-tall image on a 128-pixel-tall canvas sits at y 44, and HCENTER puts its
     * middle at half the width.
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
        image.getWidth();
        int height = image.getHeight();
        int canvasWidth = activeCanvas.getWidth();
        int canvasHeight = activeCanvas.getHeight();
        int anchor = Graphics.TOP | Graphics.HCENTER;
        int x = canvasWidth / 2;
        int y = (canvasHeight - height) / 2;
        if (which == 1) {
            graphics.setColor(251, 158, 198);
        } else {
            graphics.setColor(45, 172, 69);
        }
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(image, x, y, anchor);
        activeCanvas.repaint();
        activeCanvas.serviceRepaints();
    }

    /**
     * Each splash stays up for one second. A failure in the first does not skip the second, and
     * state 1 (the menu) follows in either case.
     */
    private void showSplash() {
        try {
            this.drawSplash(teamImage, 1);
            Thread.currentThread();
            Thread.sleep(1000L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.drawSplash(copyrightImage, 2);
            Thread.currentThread();
            Thread.sleep(1000L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        screenState = 1;
    }

    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    private synchronized void setPaused(boolean value) {
        paused = value;
    }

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
     * A fresh Sound is built unless the current one reports state 0; in that case the current one
     * is stopped and reused. Only the fresh branch records soundTag. All exceptions are swallowed,
     * so sound trouble never interrupts play.
     */
    private void playSound(int playerId, byte[] file) {
        try {
            if (soundPlayer == null || soundPlayer.getState() != 0) {
                soundPlayer = new Sound(file, 1);
                soundPlayer.setGain(128);
                soundPlayer.play(2);
                this.soundTag = playerId;
            } else {
                soundPlayer.stop();
                soundPlayer.init(file, 1);
                soundPlayer.play(1);
            }
        }
        catch (Exception e) {
        }
    }

    public void playBgm() {
        this.playSound(4, bgmData);
    }

    /**
     * menuSelection stays within 1..4 and wraps in both directions. -1 moves up, -2 moves down,
     * and -10 or -5 selects.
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
                    if (hasSavedGame == 0) {
                        screenState = 2;
                        // The order matters: resetRound sets playerCount2, resetPlayers sizes the
                        // player array from it, and setupPlayers then fills those seats.
                        // hasSavedGame turns item 1 into "continue" for later visits.
                        this.resetRound(6);
                        this.resetPlayers();
                        this.setupPlayers();
                        hasSavedGame = 1;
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
     * Each image is loaded, drawn and then dropped, so it is reloaded on every paint. This trades
     * load time for memory. The frame is the top image at row 0, middle images at rows 1..4 and
     * the bottom image at row 5, with the red bar at row menuSelection.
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
        dGraphics.fillRect(menuX + 5, menuY + menuSelection * menuItemHeight, menuWidth - 10, menuItemHeight);
        dGraphics.setColor(40, 20, 255);
        dGraphics.setFont(Font.getFont(0, 0, 8));
        String text = hasSavedGame == 0 ? "新 游 戏" : "继续游戏";
        dGraphics.drawString(text, menuX + 16, menuY + 1 * menuItemHeight + 2, 0);
        dGraphics.drawString("游戏设置", menuX + 16, menuY + 2 * menuItemHeight + 2, 0);
        dGraphics.drawString("帮    助", menuX + 16, menuY + 3 * menuItemHeight + 2, 0);
        dGraphics.drawString("退    出", menuX + 16, menuY + 4 * menuItemHeight + 2, 0);
        this.repaint();
    }

    public void showMainMenu(boolean reset) {
        screenState = 1;
        helpPage = 0;
    }

    /**
     * Card flags are set only for the first playerCount2 seats. clearPile pauses for two seconds
     * before the deck is shuffled and the score and call buttons are drawn, and the tick timer
     * starts last.
     */
    public void startNewGame() {
        roundScore = 0;
        roundReset = false;
        gameOver = false;
        for (int n = 0; n < playerCount2; n++) {
            for (int i = 0; i < 10; i++) {
                playerCardFlags[n][i] = 1;
            }
        }
        for (int n = 0; n < 14; n++) {
            for (int i = 0; i < 9; i++) {
                handGrid[n][i] = 0;
            }
        }
        score = 0;
        lastPlayer = 0;
        passCount = 0;
        jokerSuit = 4;
        if (soundOn) {
            this.playBgm();
        }
        this.clearPlayers();
        this.clearPile();
        this.shuffleDeck();
        handSize2 = 13;
        this.drawScore();
        this.drawCallButtons();
        this.initTimer();
    }

    /**
     * Each call creates a new Timer. It fires TickTask immediately and then every 50 ms.
     */
    private void initTimer() {
        lastCommand = 0;
        gameTask = new TickTask(this);
        this.gameTimer = new Timer();
        this.gameTimer.scheduleAtFixedRate(gameTask, 0L, 50L);
    }

    /**
     * Ranks 0..7 become the digits '2'..'9', because 48 is '0' and the extra 2 shifts them up;
     * firstRank 3 shows '5'. Ranks 8..11 show 10, J, Q, K, and any higher value shows A. Both
     * lines are right-aligned against screenWidth.
     */
    public void drawScore() {
        String label;
        if (firstRank <= 7) {
            char ch = (char) (firstRank + 48 + 2);
            label = new StringBuffer().append("(").append(ch).append(":").toString();
        } else if (firstRank == 8) {
            label = "(10;";
        } else if (firstRank == 9) {
            label = "(J;";
        } else if (firstRank == 10) {
            label = "(Q;";
        } else if (firstRank == 11) {
            label = "(K;";
        } else {
            label = "(A;";
        }
        String rankText;
        if (rightRank <= 7) {
            char ch = (char) (rightRank + 48 + 2);
            rankText = new StringBuffer().append(label).append(ch).append(")").toString();
        } else if (rightRank == 8) {
            rankText = new StringBuffer().append(label).append("10)").toString();
        } else if (rightRank == 9) {
            rankText = new StringBuffer().append(label).append("J)").toString();
        } else if (rightRank == 10) {
            rankText = new StringBuffer().append(label).append("Q)").toString();
        } else if (rightRank == 11) {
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
        String text = "得分(0)";
        int x2 = screenWidth - font.stringWidth(text);
        int y2 = 2 + font.getHeight();
        graphics.setColor(0, 0, 0);
        graphics.drawString(text, x2, y2, 0);
        this.repaintRegion(x2, y2, font.stringWidth(text), height);
    }

    /**
     * For calls 0..3 this adds columns idx+1 and idx+5 of the wildRank row, so call 2 reads
     * columns 3 and 7. Call 4 reads row 13 instead and keeps the larger pair sum, columns 1+5 or
     * 2+6.
     */
    private int countPlayable(int idx) {
        int n;
        if (idx != 4) {
            n = board[wildRank][idx + 1] + board[wildRank][idx + 5];
        } else if (board[13][1] + board[13][5] > board[13][2] + board[13][6]) {
            n = board[13][1] + board[13][5];
        } else {
            n = board[13][2] + board[13][6];
        }
        return n;
    }

    public void initPlayers(int mode) {
        this.configureGame(mode);
    }

    /**
     * Only mode 6 changes the settings. Any other mode leaves the previous counts and deckOrder in
     * place and only marks the first three seats alive, so playerAlive needs at least three
     * entries.
     */
    public void configureGame(int mode) {
        for (int n = 0; n < 3; n++) {
            playerAlive[n] = true;
        }
        if (mode == 6) {
            playerCount2 = 4;
            gameMode = mode;
            deckCards = 108;
            blockCount = 2;
            cardsPerHand = 25;
            if (deckOrder != null) {
                deckOrder = null;
            }
            deckOrder = new int[deckCards];
        }
    }

    /**
     * deckOrder is reset to 0..deckCards-1 first, so every shuffle starts from a sorted deck. The
     * 400 pair swaps keep it a permutation, and a draw with a == b changes nothing. configureGame
     * must have allocated deckOrder beforehand.
     */
    public void shuffleDeck() {
        Random rnd = new Random();
        for (int n = 0; n < deckCards; n++) {
            deckOrder[n] = n;
        }
        for (int n = 0; n < 400; n++) {
            int a = Math.abs(rnd.nextInt()) % deckCards;
            int b = Math.abs(rnd.nextInt()) % deckCards;
            int temp = deckOrder[a];
            deckOrder[a] = deckOrder[b];
            deckOrder[b] = temp;
        }
    }

    public void updatePlayers2() {
        for (int n = 0; n < playerCount2; n++) {
            players[n].rebuildHandList();
        }
    }

    /**
     * Card counts are redrawn for every seat except the last, using playerCount as copied in
     * resetRound. The two-second pause happens while this object's lock is held.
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

    /**
     * On success the image is drawn at x,y, only that rectangle is repainted, and the image is
     * returned for caching.
     */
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
        // Never leaves once the image failed to load
        while (image == null) {
            System.out.println(new StringBuffer().append("DrawImageFile:DrawImageFile:").append(filename).toString());
            // A busy loop of 1000 x 1000 empty iterations between log lines.
            for (int i = 0; i < delay; i++) {
                for (int k = 0; k < delay; k++) {
                }
            }
        }
        try {
            graphics.drawImage(image, x, y, 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.showErrorDetail(ERR_LOAD_IMAGE, new StringBuffer().append("DrawImageFile:DrawImageFile:").append(filename).toString());
        }
        activeCanvas.repaint(x, y, image.getWidth(), image.getHeight());
        activeCanvas.serviceRepaints();
        return image;
    }

    /**
     * The icon is reloaded for every alert and dropped straight after use. The timeout is 300000
     * ms, or five minutes. display must already be set.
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

    public static void logException(Exception localException) {
        System.out.println(localException.toString());
    }
}
