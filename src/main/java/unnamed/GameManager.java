/*
 * Draws a card game's screen into one full-screen off-screen image, background, through its
 * graphics, and most draws then ask the canvas helper to repaint the touched rectangle. init must
 * run first: it creates that image and its graphics, measures the font and the head picture into
 * Layout, and allocates the 40-slot images cache, which some draw methods fill lazily. Card faces
 * are static and shared: createCardImages cuts 55 of them from one strip, usually on the thread
 * that startCardLoading starts, and drawCardWhenReady polls cardsState until it reaches 2.
 * renderBuffer and hideBuffer work as a pair: the first saves the screen and the second copies it
 * back.
 */
package unnamed;

public class GameManager implements GameCallback {
    public String label;
    public TextMetrics textMetrics = new TextMetrics();
    /**
     * Screen copy taken by renderBuffer and written back by hideBuffer; it is created once at
     * screen size and then reused.
     */
    private GameImage backBuffer;
    private DrawTarget backGraphics;
    /**
     * True between renderBuffer and hideBuffer; a second renderBuffer while this is true returns
     * at once, so the first saved copy is kept.
     */
    public boolean active = false;
    /**
     * Cache filled by slot number: 5 and 6 hold the win and fail pictures, 7 and 8 the wait
     * pictures, and 36 the picture that drawRegion and drawShifted restore from.
     */
    public GameImage[] images;
    public volatile CanvasHelper canvas;
    public volatile GameImage background;
    /**
     * Graphics of background; every draw method here writes to it, so it is null until init runs.
     */
    public volatile DrawTarget graphics;
    private static TextMetrics metrics = new TextMetrics();
    public static GameImage[] cardImages;
    // 0: card images not created, 1: being created, 2: ready
    public static volatile int cardsState = 0;
    public WaitImageThread waitImage;
    public final GameStrings messages;
    private int seatCount;
    public CardHand[] seats;
    /**
     * Called by loadBackground; each call forwards to its refresh.
     */
    private Refreshable backgroundLoader;

    public GameManager(GameStrings localizedStrings, CanvasHelper helper, Refreshable refresher) {
        messages = localizedStrings;
        canvas = helper;
        backgroundLoader = refresher;
    }

    public void setSeatCount(int count) {
        seatCount = count;
    }

    /**
     * Scans seats from last to first. A seat whose total is negative and whose capacity equals
     * seatCount ends the scan with the fail picture; each other negative seat counts toward the
     * win check. Example: seatCount 4 and three negative seats with other capacities gives
     * othersLost 3, so the win picture shows. Returns true when a picture was drawn.
     */
    public synchronized boolean drawResult() {
        int posX = 35;
        int posY = 80;
        int othersLost = 0;
        for (int si = seatCount - 1; si >= 0; si--) {
            if (seats[si].getTotal() < 0 && seats[si].getCapacity() == seatCount) {
                graphics.setColor(0);
                // The first time, the picture is loaded, drawn and cached; if loading fails the
                // slot stays null and the next call tries again.
                if (images[6] == null) {
                    images[6] = drawImageFile("/images/Ifail1.png", posX - 5, posY - 5);
                } else {
                    graphics.drawImage(images[6], posX - 5, posY - 5, 0);
                    canvas.repaintRegion(posX - 5, posY - 5, images[6].getWidth(), images[6].getHeight());
                }
                canvas.repaintCanvas();
                return true;
            } else if (seats[si].getTotal() < 0 && seats[si].getCapacity() != seatCount) {
                othersLost++;
            }
        }
        // With seatCount 1 the check is 0 == 0, so the win picture shows even when no seat lost.
        if (othersLost == seatCount - 1) {
            graphics.setColor(0);
            if (images[5] == null) {
                images[5] = drawImageFile("/images/Iwin1.png", posX - 5, posY - 5);
            } else {
                graphics.drawImage(images[5], posX - 5, posY - 5, 0);
                canvas.repaintRegion(posX - 5, posY - 5, images[5].getWidth(), images[5].getHeight());
            }
            return true;
        }
        return false;
    }

    public void loadBackground() {
        backgroundLoader.refresh();
    }

    /**
     * Runs the refresher, restores the whole screen from slot 36, then lets each seat draw its
     * labels and image on top, so the seats come after the background.
     */
    public synchronized void redrawAll() {
        loadBackground();
        drawRegion(0, 0, Layout.screenWidth, Layout.screenHeight);
        for (int i = 0; i < seatCount; i++) {
            seats[i].drawLabels();
            seats[i].updateImage();
        }
        canvas.repaintCanvas();
        canvas.repaintAndService();
    }

    public void updateSeats()  {
        for (int i = 0; i < seatCount; i++)
            seats[i].drawLabels();
    }

    /**
     * Loads the picture, draws its top-left corner at (x, y), repaints just its bounds and returns
     * it for caching; on a load failure it returns null after reporting.
     */
    public synchronized GameImage drawImageFile(String path, int x, int y) {
        GameImage result = null;
        try {
            result = GameImage.load(path);
        } catch (Exception e) {
            e.printStackTrace();
            reportErrorWithInfo(GameStrings.MSG_IMAGE_ERROR, "GameImage.createImage" + path);
        }
        int delay = 1000;
        // A missing image is reported above and nothing is drawn: null leaves the caller's slot
        // empty, so its next call loads the image again.
        if (result == null) {
            System.out.println("DrawImageFile:DrawImageFile:" + path);
            // Spins a million empty iterations as a pause, and since the method is synchronized,
            // this object's lock is held throughout.
            for (int i = 0; i < delay; ++i) {
                for (int j = 0; j < delay; ++j);
            }
            return null;
        }
        try {
            graphics.drawImage(result, x, y, 0);
        } catch (Exception e) {
            e.printStackTrace();
            reportErrorWithInfo(GameStrings.MSG_IMAGE_ERROR, "DrawImageFile:DrawImageFile:" + path);
        }
        canvas.repaintRegion(x, y, result.getWidth(), result.getHeight());
        canvas.repaintAndService();
        System.gc();
        return result;
    }

    public GameImage drawIndexedImage(int index, int x, int y) {
        // Example: index 3 reads the HEAD_PATH string and appends "3.png".
        String fileName = messages.getString(GameStrings.HEAD_PATH) + index + ".png";
        return drawImageFile(fileName, x, y);
    }

    /**
     * Code -1 selects the back at slot 54; any other code is taken modulo 54, so 57 draws face 3.
     * Needs cardImages built, which drawCardWhenReady checks first.
     */
    private synchronized GameImage drawCard(int code, int x, int y) {
        int cardIndex;
        if (code == -1) {
            cardIndex = 54;
        } else {
            cardIndex = code % 54;
        }
        graphics.drawImage(cardImages[cardIndex], x, y, 0);
        canvas.repaintRegion(x, y, cardImages[cardIndex].getWidth(), cardImages[cardIndex].getHeight());
        return cardImages[cardIndex];
    }

    /**
     * Checks once a second until the card images are built, without holding this object's lock, so
     * other synchronized drawing can go on meanwhile; only the final draw takes the lock.
     */
    public GameImage drawCardWhenReady(int code, int x, int y) {
        while (cardsState != 2) {
            Thread.yield();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("CardsImg don't created,Please waiting!");
        }
        return drawCard(code, x, y);
    }

    /**
     * Runs the background refresher before the seat sets its picture and message, then repaints
     * the whole canvas.
     */
    public void setSeatMessage(int seatIndex, int imageIndex, String msg) {
        loadBackground();
        seats[seatIndex].setImage(imageIndex);
        seats[seatIndex].showMessage(msg);
        canvas.repaintCanvas();
        canvas.repaintAndService();
    }

    /**
     * Order matters: graphics must exist before the font is set, and the font before its height
     * goes to Layout. If the head picture "1.png" fails to load, Layout.headWidth and headHeight
     * keep their old values and an error is reported.
     */
    public void init() {
        background = GameImage.create(Layout.screenWidth, Layout.screenHeight);
        graphics = background.getGraphics();
        graphics.setFont(textMetrics);
        Layout.fontHeight = textMetrics.getHeight();
        GameImage sample = null;
        try {
            sample = GameImage.load(messages.getString(GameStrings.HEAD_PATH) + "1.png");
            Layout.headWidth = sample.getWidth();
            Layout.headHeight = sample.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            reportErrorWithInfo(GameStrings.ERR_HEAD_IMG_SIZE, "GameManager.GameInit" + messages.getString(GameStrings.HEAD_PATH) + "1.png");
        }
        sample = null;
        // A new array drops every earlier cached picture, so calling init again makes them load
        // again on demand.
        images = new GameImage[40];
        loadImage("/images/WaitOn.png", 7);
        loadImage("/images/WaitOff.png", 8);
        System.gc();
    }

    /**
     * Does nothing if the slot is already filled, so the first picture stored wins; a failed load
     * leaves the slot null for a later retry.
     */
    public synchronized void loadImage(String path, int index) {
        GameImage img = null;
        if (images[index] == null) {
            try {
                img = GameImage.load(path);
            } catch (Exception e) {
                e.printStackTrace();
                reportErrorWithInfo(GameStrings.MSG_IMAGE_ERROR, "Image.createImage" + path);
                img = null;
            }
            images[index] = img;
        }
    }

    /**
     * Clipping to the rectangle lets the full-screen draw of slot 36 replace only that area; the
     * clip is reset afterwards so later draws are not cut.
     */
    public synchronized void drawRegion(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
        graphics.drawImage(images[36], 0, 0, 0);
        canvas.repaintRegion(x, y, w, h);
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    }

    /**
     * Shifts slot 36 by (-dx, -dy) so its point (dx, dy) lands on the target's origin.
     */
    public synchronized void drawShifted(DrawTarget target, int dx, int dy, int w, int h) {
        target.drawImage(images[36], -dx, -dy, 0);
    }

    /**
     * Lays cards left to right in one row: card i goes to cardRowX + i * cardSpacing, so the third
     * lands at cardRowX + 2 * cardSpacing. Each draw waits for the card images.
     */
    public void drawCardRow(int[] cards) {
        int px = Layout.cardRowX;
        for (int i = 0; i < cards.length; ++i) {
            drawCardWhenReady(cards[i], px, Layout.cardRowY);
            px += Layout.cardSpacing;
        }
    }

    public void sleepSeconds(int seconds) {
        try {
            // The multiply is done in int, so seconds above 2147483 overflows before it widens to
            // long. An interrupt ends the sleep early without notice.
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Copies the current screen into backBuffer before the seats redraw, then has the seats redraw
     * from last to first and draw cursors from first to last, so every cursor is drawn after all
     * seats.
     */
    public synchronized void renderBuffer() {
        if (active) {
            return;
        }
        try {
            if (backBuffer == null) {
                backBuffer = GameImage.create(Layout.screenWidth, Layout.screenHeight);
                backGraphics = backBuffer.getGraphics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        backGraphics.drawImage(background, 0, 0, 0);
        active = true;
        for (int i = seatCount - 1; i >= 0; --i) {
            seats[i].redraw();
        }
        for (int i = 0; i < seatCount; ++i) {
            seats[i].drawCursor();
        }
    }

    /**
     * Writes the copy saved by renderBuffer back over the screen, repaints all of it and clears
     * active; does nothing unless renderBuffer ran first.
     */
    public synchronized void hideBuffer() {
        if (active) {
            if (backBuffer != null) {
                graphics.drawImage(backBuffer, 0, 0, 0);
                canvas.repaintRegion(0, 0, Layout.screenWidth, Layout.screenHeight);
            }
            active = false;
        }
    }

    public void onStart() {
    }

    // Builds the 55 card images (index 54 is the card back) from the card strip
    public static synchronized void createCardImages(boolean useGif, int mode) {
        // Returns at once after the cards are built, so repeat calls cost nothing; being static
        // synchronized, it runs for one caller at a time.
        if (cardsState == 2) {
            return;
        }
        int bigW = 0;
        int bigH = 0;
        int smallW = 0;
        int smallH = 0;
        int fullW = 0;
        int fullH = 0;
        GameImage fullStrip = null;
        GameImage masterStrip = null;
        GameImage backTile = null;
        cardImages = new GameImage[55];
        GameImage[] tiles = new GameImage[5];
        try {
            if (useGif) {
                fullStrip = GameImage.load("/cards/cards.gif");
            } else {
                fullStrip = GameImage.load("/cards/cards.png");
            }
            fullW = fullStrip.getWidth();
            fullH = fullStrip.getHeight();
            // The back tile and master strip are made only to read the card size and the corner
            // tile size from Layout through getWidth and getHeight.
            backTile = GameImage.create(Layout.cardWidth, Layout.cardHeight);
            bigW = backTile.getWidth();
            bigH = backTile.getHeight();
            masterStrip = GameImage.create(Layout.tileWidth, Layout.tileHeight);
            smallW = masterStrip.getWidth();
            smallH = masterStrip.getHeight();
            tiles[0] = GameImage.create(smallW, smallH);
            tiles[1] = GameImage.create(smallW, smallH);
            tiles[2] = GameImage.create(smallW, smallH);
            tiles[3] = GameImage.create(smallW, smallH);
            if (Layout.tileWidth == 11) {
                tiles[4] = GameImage.create(45, 74);
            }
        } catch (Exception e) {
            // Without the strip and tiles no card can be cut, so the loop is skipped and waiting
            // callers go on, as after a failed card below.
            e.printStackTrace();
            cardsState = 2;
            return;
        }
        // Card i has rank i / 4 + 1 and kind i % 4 + 1, so i 13 gives rank 4 and kind 2. i 52 and
        // 53 give rank 14 and take whole faces from the strip, and i 54 takes the back. slot
        // always ends equal to i.
        for (int i = 0; i < 55; i++) {
            // tiles[1] is filled white before each card so no earlier cut shows through it.
            tiles[1].getGraphics().setRgbColor(255, 255, 255);
            tiles[1].getGraphics().fillRect(0, 0, smallW, smallH);
            int rank = i / 4 + 1;
            int kind = i % 4 + 1;
            int slot = i;
            if (i == 54) {
                slot = 54;
            }
            if (cardImages[slot] == null) {
                try {
                    cardImages[slot] = GameImage.create(bigW, bigH);
                    DrawTarget cardG = cardImages[slot].getGraphics();
                    if (i == 54) {
                        // bigH - fullH aligns the strip's bottom with the card's bottom; x 0 takes
                        // the strip's leftmost card-width cell.
                        cardG.drawImage(fullStrip, 0, bigH - fullH, 0);
                    } else if (rank == 14) {
                        if (kind == 1) {
                            cardG.drawImage(fullStrip, -(bigW - 1), bigH - fullH, 0);
                        } else {
                            cardG.drawImage(fullStrip, -2 * bigW + 1, bigH - fullH, 0);
                        }
                    } else {
                        // Mode 1 moves the first four cards to rank 13 and lowers every other rank
                        // by one, so i 4 goes from rank 2 to rank 1.
                        if (mode == 1 && slot < 4) {
                            rank = 13;
                        } else if (mode == 1) {
                            --rank;
                        }
                        // Each rank owns two tile-width columns starting at x 2 * smallW * (rank -
                        // 1); kinds 1 and 3 take the right one and kinds 2 and 4 the left, from
                        // rows 0 and 1. Rows 2 and 3 take the kind's own column: 1, 0, 2 and 3 for
                        // kinds 1 to 4. Example: rank 3, kind 1 cuts tiles[0] at x -5 * smallW.
                        switch (kind) {
                            case 1:
                                tiles[0].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1) - smallW, 0, 0);
                                tiles[1].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1) - smallW, -smallH, 0);
                                tiles[2].getGraphics().drawImage(fullStrip, -smallW, -2 * smallH, 0);
                                tiles[3].getGraphics().drawImage(fullStrip, -smallW, -3 * smallH, 0);
                                break;
                            case 2:
                                tiles[0].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1), 0, 0);
                                tiles[1].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1), -smallH, 0);
                                tiles[2].getGraphics().drawImage(fullStrip, 0, -2 * smallH, 0);
                                tiles[3].getGraphics().drawImage(fullStrip, 0, -3 * smallH, 0);
                                break;
                            case 3:
                                tiles[0].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1) - smallW, 0, 0);
                                tiles[1].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1) - smallW, -smallH, 0);
                                tiles[2].getGraphics().drawImage(fullStrip, -2 * smallW, -2 * smallH, 0);
                                tiles[3].getGraphics().drawImage(fullStrip, -2 * smallW, -3 * smallH, 0);
                                break;
                            case 4:
                                tiles[0].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1), 0, 0);
                                tiles[1].getGraphics().drawImage(fullStrip, -2 * smallW * (rank - 1), -smallH, 0);
                                tiles[2].getGraphics().drawImage(fullStrip, -3 * smallW, -2 * smallH, 0);
                                tiles[3].getGraphics().drawImage(fullStrip, -3 * smallW, -3 * smallH, 0);
                                break;
                        }
                        DrawTarget drw;
                        // With the GIF strip, the face comes from the strip's right end shifted 4
                        // pixels, and tiles[4] is added at (13, 11); with the PNG strip, it comes
                        // from the fourth card-width cell.
                        if (useGif) {
                            tiles[4].getGraphics().drawImage(fullStrip, -187, -77, 0);
                            drw = cardImages[slot].getGraphics();
                            drw.drawImage(fullStrip, bigW - fullW + 4, bigH - fullH, 0);
                            drw.drawImage(tiles[4], 13, 11, 0);
                        } else {
                            drw = cardImages[slot].getGraphics();
                            drw.drawImage(fullStrip, -3 * bigW, bigH - fullH, 0);
                        }
                        // Corner tiles sit 2 pixels in: tiles[0] at top left with tiles[2] just
                        // below it, and tiles[1] at bottom right with tiles[3] just above it.
                        drw.drawImage(tiles[0], 2, 2, 0);
                        drw.drawImage(tiles[1], bigW - smallW - 2, bigH - smallH - 2, 0);
                        drw.drawImage(tiles[2], 2, smallH + 2, 0);
                        drw.drawImage(tiles[3], bigW - smallW - 1, bigH - 2 * smallH - 2, 0);
                    }
                } catch (Exception e) {
                    Logger.log("GameManager.CreateCardsImg() Error!");
                    e.printStackTrace();
                }
            }
        }
        // Set after all 55 cards, even if some failed, so waiting callers never block on a bad
        // card.
        cardsState = 2;
    }

    public static synchronized void startCardLoading(int variant) {
        // A thread starts only from state 0, which is left before it starts, so a second call
        // starts none.
        if (cardsState == 0) {
            cardsState = 1;
            // The thread always builds from the PNG strip in mode 1; the lock it takes is its own
            // thread object, while createCardImages locks the class.
            new Thread() {
                public void run() {
                    synchronized (this) {
                        createCardImages(false, 1);
                        cardsState = 2;
                    }
                }
            }.start();
        }
    }

    /**
     * Adds 7 pixels for each char with a nonzero high byte, counted from the second char on: "a"
     * followed by two such chars adds 14, while a first char is never counted. Any exception falls
     * back to the char count.
     */
    public synchronized int stringWidth(String text) {
        try {
            if (textMetrics == null)
                textMetrics = new TextMetrics();
            int width = textMetrics.stringWidth(text);
            int multibyteCount = 0;
            for (int i = 1; i < text.length(); i++) {
                if ((text.charAt(i) & 0xFF00) != 0)
                    multibyteCount++;
            }
            width += multibyteCount * 7;
            return width;
        } catch (Exception e) {
            System.out.println("GameManager.stringWidth: " + text);
            e.printStackTrace();
            return text.length();
        }
    }

    /**
     * Seat numbers here are 1-based: seat 1 is seats[0].
     */
    public void clearSeat(int seatNo) {
        seats[seatNo - 1].paintAll();
    }

    public synchronized void pauseWaitImage() {
        if (waitImage != null) {
            waitImage.pause();
        }
    }

    /**
     * One wait thread is made on the first call with that call's interval; later calls only point
     * it at a new hand, so their interval is ignored.
     */
    public synchronized void showWaitImage(int interval, CardHand src) {
        if (waitImage == null) {
            waitImage = new WaitImageThread(interval, src);
        } else {
            waitImage.setPanel(src);
        }
        src.updateStart();
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void refreshSeats() {
        for (int i = 0; i < seatCount; i++)
            seats[i].refreshView();
    }

    public void showDefaultError() {
        reportError(GameStrings.MSG_NEED_MORE_PLAYERS);
    }

    public void logMessage(String message) {
        Logger.log(message);
        System.out.println(message);
    }

    public void reportError(int errorCode) {
        Logger.log("Error No:" + errorCode + "  Error Info:" + messages.getString(errorCode));
        System.out.println(messages.getString(errorCode));
    }

    /**
     * The extra text goes only to the log; the console gets the localized message alone.
     */
    public void reportErrorWithInfo(int errorCode, String extra) {
        Logger.log("Error No:" + errorCode + "  Error Info:" + messages.getString(errorCode) + " Add Info:" + extra);
        System.out.println(messages.getString(errorCode));
    }

    /**
     * Seat numbers here are 1-based, as in clearSeat.
     */
    public void activateSeat(int seatNumber) {
        seats[seatNumber - 1].refreshAll();
    }
}
