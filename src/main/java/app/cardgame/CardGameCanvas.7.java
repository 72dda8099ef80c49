package app.cardgame;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CardGameCanvas extends FullCanvas implements Runnable {
    public static final int MODE_NONE=0;
    public static final int MAX_PLAYERS=4;
    public static final int SUIT_COUNT=4;
    public static final int DECK_COUNT=2;
    public static final int SEAT_COUNT=4;
    public static final int BOTTOM_CARD_COUNT=8;
    private String playerName;
    public int[][] board;
    public boolean[] selectedFlags;
    public int cardTotal;
    public int playerIndex;
    public int handSize;
    public int autoState;
    public static CardGameCanvas[] players;
    private static int playerCount;
    public static int[] chosenCards=new int[8];
    private static int cursorIndex=0;
    public static int score;
    public static Image cardsImage=null;
    public static int wildRank;
    public static int jokerSuit;
    public static int passCount;
    public static int lastPlayer;
    public static int moveCount;
    public static int currentTrick;
    public static int firstRank;
    public static int rightRank;
    public static  int handSize2;
    public static int playerCount2;
    public static int bidValue;
    public static int lastComboType;
    public static final short ARC_SIZE;
    public static final short MSG_INDEX_PREPARE_COUNT;
    public static final short ERR_LOAD_IMAGE;
    static final short MARGIN;
    public static int bestSeat;
    public static volatile int[] bonusCounts=new int[6];
    public static volatile int passFlag=0;
    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight;
    public static int cardSpacing;
    public static int cardWidth;
    public static int cardHeight;
    public Image backImage;
    public static int columnWidth;
    public static int cellWidth;
    public static int cellHeight;
    public static int borderWidth;
    public int pendingCount2=0;
    public int counter;
    public int columnGap;
    public static int cardImageWidth;
    public static int cardImageHeight;
    public static Font font=Font.getFont(0,0,8);
    public static Image[] callImages;
    public static volatile Canvas activeCanvas;
    public static volatile Image bufferImage;
    public static volatile Graphics graphics;
    public static Image cardImage2;
    public static boolean stopped=false;
    public static boolean gameOver=false;
    public static Alert alert;
    public static volatile boolean batching;
    public static int[][] dirtyRects;
    public static int dirtyCount;
    public static int dirtyMinX;
    public static int dirtyMinY;
    public static int dirtyMaxX;
    public static int dirtyMaxY;

    /**
     * Index -1 maps to image 54, the leftmost cell of the sheet's bottom row. Any other id is
     * reduced mod 54, so ids of the second deck (DECK_COUNT 2) share the first deck's image; 60
     * draws as 6.
     */
    private synchronized Image drawCardAt(int card, int startX, int startY) {
        if (-1 == card) {
            card = 54;
        } else {
            card %= 54;
        }
        // cardImage2 is a static field that the next load replaces, so callers must keep the
        // returned reference rather than read the field.
        cardImage2 = loadCardImage(false, 1, card);
        graphics.drawImage(cardImage2, startX, startY, Graphics.TOP | Graphics.LEFT);
        fillRect(startX, startY, cardImage2.getWidth(), cardImage2.getHeight());
        return cardImage2;
    }

    /**
     * Dropping the sheet and collecting frees memory before the buffer is used; loadCardImage
     * reloads the sheet on its next call. Slot 0 of callImages is filled lazily by drawShowImage.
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
     * The clip limits the green fill to the region, and it is reset to the full screen afterwards
     * so later drawing is not cut off.
     */
    public synchronized void clearRegion(int x, int y, int width, int height) {
        graphics.setClip(x,y,width,height);
        graphics.setColor(0x16ac45);
        graphics.fillRect(x, y, width, height);
        fillRect(x, y, width, height);
        graphics.setClip(0,0,screenWidth,screenHeight);
    }

    // Cuts one card image out of the sprite sheet /cards/cards.png.
    public static synchronized Image loadCardImage(boolean covered, int orientation, int card) {
        cardImage2 = null;
        int cardWidth2 = 0;
        int cardHeight2 = 0;
        int cardWidth3 = 0;
        int cardHeight3 = 0;

        int bigCardWidth2 = 0;
        int bigCardHeight2 = 0;

        Graphics graphics = null;
        try {
            if (cardsImage == null) {
                cardsImage = Image.createImage("/cards/cards.png");
            }
            // Card and cell sizes are read back from scratch images of cardWidth×cardHeight and
            // cellWidth×cellHeight. If this block throws, they stay 0, the createImage below
            // throws, and the alert is shown.
            bigCardWidth2 = cardsImage.getWidth();
            bigCardHeight2 = cardsImage.getHeight();
            Image image = Image.createImage(cardWidth, cardHeight);
            cardWidth2 = image.getWidth();
            cardHeight2 = image.getHeight();
            image = Image.createImage(cellWidth, cellHeight);
            cardWidth3 = image.getWidth();
            cardHeight3 = image.getHeight();
            image = null;
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }


        // Four ids per rank: card 9 gives value 3, suit 2. Values 14 are ids 52 and 53.
        int value = card / 4 + 1;
        int suit = card % 4 + 1;
        if (card == 54) {
            card = 54;
        }
        if (cardImage2 == null) {
            try {

                cardImage2 = Image.createImage(cardWidth2, cardHeight2);
                graphics = cardImage2.getGraphics();
                int xx = 0;
                int yy = 0;

                // The fourth bottom-row cell is drawn first as the card's base; the blocks below
                // paint over it.
                graphics.drawImage(cardsImage, -3 * cardWidth2 + xx, -bigCardHeight2 + cardHeight2 + yy, Graphics.TOP | Graphics.LEFT);
                if (card == 54) {
                    graphics.drawImage(cardsImage, xx, -bigCardHeight2 + cardHeight2 + yy, Graphics.TOP | Graphics.LEFT);
                } else {
                    if (value == 14) {
                        if (suit == 1) {
                            graphics.drawImage(cardsImage, -(cardWidth2 - 1) + xx, -bigCardHeight2 + cardHeight2 + yy, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(cardsImage, -2 * cardWidth2 + 1 + xx, -bigCardHeight2 + cardHeight2 + yy, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        // Orientation 1 rotates the rank column. Value 1 (ids 0..3) uses column
                        // 13, and every other value moves one down, so id 4 uses 1.
                        if (orientation == 1 && card < 4) {
                            value = 13;
                        } else if (orientation == 1) {
                            value = value - 1;
                        }
                        // Each case copies four cellWidth×cellHeight cells through a clip. Sheet
                        // row 0 goes to the top-left corner, row 1 to the bottom-right, and rows 2
                        // and 3 to the two suit spots. Suits 1 and 3 take the odd column of each
                        // two-column rank pair, and suits 2 and 4 the even one. The suit spots use
                        // sheet columns 1, 0, 2 and 3 for suits 1 to 4. The last clip is left set
                        // on this image's Graphics.
                        switch (suit) {
                            case 1:
                                graphics.setClip(2, 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, -2 * cardWidth3 * (value - 1) - cardWidth3 + 2 + xx, 2 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 2, cardHeight2 - cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, -2 * cardWidth3 * (value - 1) - cardWidth3 + cardWidth2 - cardWidth3 - 2 + xx, -cardHeight3 + cardHeight2 - cardHeight3 - 2 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(2, cardHeight3 + 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 - cardWidth3 + xx, cardHeight3 + 2 - 2 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 1, cardHeight2 - 2 * cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 1 - cardWidth3 + xx, cardHeight2 - 2 * cardHeight3 - 2 - 3 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);

                                break;
                            case 2:
                                graphics.setClip(2, 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, -2 * cardWidth3 * (value - 1) + 2 + xx, 2 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 2, cardHeight2 - cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, -2 * cardWidth3 * (value - 1) + cardWidth2 - cardWidth3 - 2 + xx, cardHeight2 - cardHeight3 - 2 - cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(2, cardHeight3 + 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 + xx, cardHeight3 + 2 - 2 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 1, cardHeight2 - 2 * cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 1 + xx, cardHeight2 - 2 * cardHeight3 - 2 - 3 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 3:
                                graphics.setClip(2, 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 - 2 * cardWidth3 * (value - 1) - cardWidth3 + xx, 2 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 2, cardHeight2 - cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 2 - 2 * cardWidth3 * (value - 1) - cardWidth3 + xx, cardHeight2 - cardHeight3 - 2 - cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(2, cardHeight3 + 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 - 2 * cardWidth3 + xx, cardHeight3 + 2 - 2 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 1, cardHeight2 - 2 * cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 1 - 2 * cardWidth3 + xx, cardHeight2 - 2 * cardHeight3 - 2 - 3 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 4:
                                graphics.setClip(2, 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 - 2 * cardWidth3 * (value - 1) + xx, 2 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 2, cardHeight2 - cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 2 - 2 * cardWidth3 * (value - 1) + xx, cardHeight2 - cardHeight3 - 2 - cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(2, cardHeight3 + 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, 2 - 3 * cardWidth3 + xx, cardHeight3 + 2 - 2 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
                                graphics.setClip(cardWidth2 - cardWidth3 - 1, cardHeight2 - 2 * cardHeight3 - 2, cardWidth3, cardHeight3);
                                graphics.drawImage(cardsImage, cardWidth2 - cardWidth3 - 1 - 3 * cardWidth3 + xx, cardHeight2 - 2 * cardHeight3 - 2 - 3 * cardHeight3 + yy, Graphics.TOP | Graphics.LEFT);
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
        return cardImage2;
    }

    public synchronized int measureText(String text) {
        int length=0;
        int han=0;
        try{
            if(font==null){
                font=Font.getFont(0, 0, Font.SIZE_SMALL);
            }
            length=font.stringWidth(text);
            // Each character from the second onward whose code is above 0xFF adds 7 pixels to the
            // font width. On an exception the character count is returned instead of pixels.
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
     * index is 1-based; 1 selects players[0].
     */
    public void resumePlayer(int index) {
        players[index - 1].drawMovedCards();
    }

    public void nextPlayer() {
        // Only the first playerCount-1 players are flushed; the last seat is left as is.
        for (int i = 0; i < playerCount - 1; ++i) {
            players[i].flushPending();
        }
    }

    public void showPlayerCountError() {
        showMessage("游戏暂时不支持4位以上玩家！");
    }

    public void showMessage(String text) {
        showAlert(text);
        System.out.println(text);
    }

    public void showErrorCode(int errorCode) {
        showAlert("Error No:" + errorCode + "  Error Info:" + getString(errorCode));
        System.out.println(getString(errorCode));
    }

    public void showErrorDetail(int errorCode, String details) {
        showAlert("Error No:" + errorCode + "  Error Info:" + getString(errorCode) + " Add Info:" + details);
        System.out.println(getString(errorCode));
    }

    public void finishPlayer(int index) {
        CardGameCanvas player = players[index - 1];
        player.refreshState();
    }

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
        fillRect(boxLeftX - 5, boxTopY - 5, 3 * columnStep + valueWidth + measureText("30") + 10, boxHeight);
    }

    /**
     * helpLines needs at least seven entries: 0..5 are the body, and 6 is the hint drawn in the
     * bottom bar.
     */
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
        for (int i = 0; i < playerCount2; ++i) {
            // A seat with autoState 0 is drawn as a single image 54. Other seats repaint a whole
            // frame inside one batch, so their repaints are sent together at endBatch.
            if (players[i].autoState == 0) {
                drawCardAt(-1, players[i].originX, players[i].cursorY);
            } else {
                beginBatch();
                players[i].repaintFrame();
                endBatch();
            }
        }
    }

    // Repaints the region at once, or records it while a batch is open.
    public synchronized void fillRect(int x, int y, int width, int height) {
        if (!batching) {
            synchronized (activeCanvas) {
                activeCanvas.repaint(x, y, width, height);
            }
            return;
        }

        // The bounding box is kept, but endBatch repaints each rectangle on its own and then
        // resets the box.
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

        dirtyRects[dirtyCount][0] = x;
        dirtyRects[dirtyCount][1] = y;
        dirtyRects[dirtyCount][2] = width;
        dirtyRects[dirtyCount][3] = height;
        dirtyCount++;
    }

    /**
     * The 100-entry table is allocated once and reused by every batch.
     */
    public synchronized void beginBatch() {
        batching = true;
        dirtyCount = 0;
        if(dirtyRects==null){
            dirtyRects=new int[100][4];
        }
    }

    public synchronized void endBatch() {
        // Without an open batch every rectangle was already repainted, so there is nothing to
        // flush.
        if (!batching) {
            return;
        }

        synchronized (activeCanvas) {
            for (int i = 0; i < dirtyCount; i++) {
                activeCanvas.repaint(dirtyRects[i][0],
                        dirtyRects[i][1],
                        dirtyRects[i][2],
                        dirtyRects[i][3]);
            }
        }
        batching = false;
        // Sentinels of 2000 and 0 make the first rectangle recorded in the next batch set all four
        // edges.
        dirtyMinX = 2000;
        dirtyMinY = 2000;

        dirtyMaxX = 0;
        dirtyMaxY = 0;

        dirtyCount = 0;
    }


    /**
     * Returns 1 to play and 0 to hold. For needed 0..3, columns needed+1 and needed+5 of rows
     * 0..12 are compared with the column-0 total. With 15 remaining and 6 matching, 6*3=18>15
     * gives 1. With 12 or fewer remaining, more than 5 matching is needed. currentTrick 5 always
     * gives 1.
     */
    private int shouldPlayCard(int needed) {
        int flag = 0;
        int handSizeCount = 0;
        int remainingCount = 0;
        if (needed != 4) {
            for (int i = 0; i < 13; i++) {
                remainingCount += board[i][0];
                handSizeCount += board[i][needed + 1] + board[i][needed + 5];
            }
        } else {
            // needed 4 looks at all 14 rows. Row 13 plus the wildRank row must reach 5 and the
            // total must exceed 22. Rows 0..7, leaving out wildRank, must also sum to under 8.
            int count1X = 0;
            int handSizeCount_1 = 0;
            for (int i = 0; i < 14; ++i) {
                count1X += board[i][0];
            }
            int l = board[13][0] + board[wildRank][0];
            if (l >= 5 && count1X > 22) {
                for (int i = 0; i < 8; ++i) {
                    if (i == wildRank) continue;
                    handSizeCount_1 += board[i][0];
                }
                if (handSizeCount_1 < 8) {
                    flag = 1;
                }
            }
            return flag;
        }
        if (remainingCount > 12) {
            if (handSizeCount * 3 > remainingCount) {
                flag = 1;
            }
        } else if (handSizeCount > 5) {
            flag = 1;
        }
        if (currentTrick == 5) {
            flag = 1;
        }
        return flag;
    }

    public synchronized void drawScoreLabels() {
        String topScoreText;
        String bottomScoreText;
        // Rank indices 0..7 print as the digits 2..9 (48 is '0', plus 2), so index 3 prints "5".
        // Indices 8..11 print 10, J, Q and K, and anything larger prints A.
        if (firstRank <= 7) {
            char c = (char) (firstRank + 48 + 2);
            topScoreText = "(" + c + ":";
        } else if (firstRank == 8) {
            topScoreText = "(10;";
        } else if (firstRank == 9) {
            topScoreText = "(J;";
        } else if (firstRank == 10) {
            topScoreText = "(Q;";
        } else if (firstRank == 11) {
            topScoreText = "(K;";
        } else {
            topScoreText = "(A;";
        }
        if (rightRank <= 7) {
            char c2 = (char) (rightRank + 48 + 2);
            bottomScoreText = topScoreText + c2 + ")";
        } else if (rightRank == 8) {
            bottomScoreText = topScoreText + "10)";
        } else if (rightRank == 9) {
            bottomScoreText = topScoreText + "J)";
        } else if (rightRank == 10) {
            bottomScoreText = topScoreText + "Q)";
        } else if (rightRank == 11) {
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
        fillRect(x, y, w, h);

        // The score is always drawn as 0 here; playRound redraws the real value after each trick.
        String scoreText = "得分(0)";
        graphics.setColor(0, 0, 0);
        graphics.drawString(scoreText, screenWidth - font.stringWidth(scoreText), 2 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
        w = font.stringWidth(scoreText);
        fillRect(screenWidth - font.stringWidth(scoreText), 2 + font.getHeight(), w, h);
    }

    public void handleSelection() {

        if (autoState == 0) {
            // passCount is the call level already reached (1..3). A seat never raises its own
            // call. Level 3 is reachable only through deckSize 4 with a count of 2.
            for (int deckSize = 0; deckSize < 5; ++deckSize) {
                int suitCount = countPlayable(deckSize);
                if ((suitCount >= 1 && deckSize != 4 && passCount <= 0 && lastPlayer != playerIndex) && shouldPlayCard(deckSize) == 1) {
                    jokerSuit = deckSize;
                    lastPlayer = playerIndex;
                    passCount = 1;
                    drawScoreLabels();
                    return;
                }
                if ((suitCount == 2 && deckSize != 4 && passCount <= 1 && lastPlayer != playerIndex) && shouldPlayCard(deckSize) == 1) {
                    jokerSuit = deckSize;
                    lastPlayer = playerIndex;
                    passCount = 2;
                    drawScoreLabels();
                    return;
                }
                if ((suitCount == 2 && deckSize == 4 && lastPlayer != playerIndex) && shouldPlayCard(deckSize) == 1) {
                    jokerSuit = deckSize;
                    lastPlayer = playerIndex;
                    passCount = 3;
                    drawScoreLabels();
                    return;
                }
            }
        } else {
            clearCursor();
            graphics.setColor(0xff0000);
            graphics.drawRect(borderWidth + 13 + cardImageWidth * cursorIndex + 1, columnWidth + 7, 16, cardImageWidth - 1);
            fillRect(borderWidth + 13 + cardImageWidth * cursorIndex, columnWidth + 8, 41, cardImageHeight + 1);
        }
    }

    public void updatePlayers() {
        for (int i=0;i<playerCount2;i++){
            players[i].drawTitle();
        }
    }

    public void drawTitle() {
        String title=playerName+"("+0+")";
        drawText(title,columnGap,counter,0);
    }

    /**
     * Returns 1 as soon as canPlay returns 1 for any index 0..4, otherwise 0.
     */
    public int anyPlayerWon() {
        for (int i = 0; i < 5; ++i) {
            if (canPlay(i) != 1) continue;
            return 1;
        }
        return 0;
    }

    public void drawStatusBar() {
        this.clearRegion(0, columnWidth + 7, screenWidth, 20);
    }

    public void drawShowImage(){
        if(callImages[0]==null){
            Image image=null;
            try{
                image=Image.createImage("/images/showmaipai.jpg");
            }catch(Exception e){
                e.printStackTrace();
                this.showErrorDetail(ERR_LOAD_IMAGE,"Image.createImage/images/showmaipai.jpg");
            }
            callImages[0]=image;
            image=null;
        }
        graphics.drawImage(callImages[0],(screenWidth-callImages[0].getWidth())/2,columnWidth-5,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Plays seats from round to the last while fewer than four cards are down. A moveCount of 0
     * marks a new trick and clears the per-trick counters first.
     */
    public void playRound(int round) {
        int turnResult=0;
        int x=0;
        if(round<playerCount2){
            for(int i=round;i<playerCount2&&moveCount<4;i++){
                if(moveCount==0){
                    bonusCounts[0]=0;
                    bonusCounts[1]=0;
                    bonusCounts[2]=0;
                    bidValue=0;
                    passFlag=0;
                }
                turnResult=players[i].playCardTurn(moveCount);
                sleepSeconds(1);
                // A turn result of 99 comes from a seat with autoState not 0. The loop stops and
                // the method returns, so play resumes from outside this call.
                if(turnResult==99||stopped||gameOver){
                    break;
                }
            }
            if(turnResult==99){
                return;
            }
            if(moveCount==4){
                // passFlag goes to score only when bestSeat and currentTrick differ in parity.
                if (bestSeat % 2 != currentTrick % 2) {
                    score+=passFlag;
                }
                graphics.setColor(0);
                String scoreText="得分("+Integer.toString(score)+")";
                clearRegion(screenWidth-font.stringWidth(scoreText),2+font.getHeight(),font.stringWidth(scoreText),font.getHeight());
                int w=font.stringWidth(scoreText);
                int h=font.getHeight();
                graphics.setColor(0,0,0);
                graphics.drawString(scoreText, screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), Graphics.TOP | Graphics.LEFT);
                fillRect(screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), w, h);
                passFlag=0;
                sleepSeconds(1);
                this.nextPlayer();
                // Each further trick recurses once, so the stack grows by one frame per trick
                // until players[0] has no cards left.
                round=bestSeat;
                if(players[0].handSize==0){
                    drawHand(chosenCards);
                    sleepSeconds(1);
                    // Multiplier for the eight chosenCards. Combo 1 gives 2 and combo 2 gives 4.
                    // Combo 3 doubles from 8 at bidValue 4 up to 64 at 10, with anything else
                    // giving 128. Combo 4 uses bonusCounts[2] on the same scale, else 4 if
                    // bonusCounts[1] is above 0, else 2.
                    if(lastComboType==1){
                        x=2;
                    }
                    else if(lastComboType==2){
                        x=4;
                    }
                    else if(lastComboType==3){
                        if(bidValue==4){
                            x=8;
                        }
                        else if(bidValue==6){
                            x=16;
                        }
                        else if(bidValue==8){
                            x=32;
                        }
                        else if(bidValue==10){
                            x=64;
                        }
                        else {
                            x=128;
                        }
                    }
                    else if(lastComboType==4){
                        if(bonusCounts[2]>0){
                            if(bonusCounts[2]==4){
                                x=8;
                            }
                            else if(bonusCounts[2]==6){
                                x=16;
                            }
                            else if(bonusCounts[2]==8){
                                x=32;
                            }
                            else if(bonusCounts[2]==10){
                                x=64;
                            }
                            else {
                                x=128;
                            }
                        }
                        else if(bonusCounts[1]>0){
                            x=4;
                        }
                        else {
                            x=2;
                        }
                    }
                    if (bestSeat % 2 != currentTrick % 2) {
                        // Rank index 3 scores 5*x, and indices 8 and 11 score 10*x;
                        // drawScoreLabels prints these as 5, 10 and K. With x=4, one index-3 card
                        // and one index-8 card add 20+40=60.
                        for(int j=0;j<8;j++){
                            if(chosenCards[j] % 54 / 4 == 3){
                                score+=5*x;
                            }
                            if(chosenCards[j] % 54 / 4 == 8 || chosenCards[j] % 54 / 4 == 11){
                                score+=10*x;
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
                    fillRect(screenWidth-font.stringWidth(scoreText), 2+font.getHeight(), w, h);
                    // At 80 or more, the side chosen by currentTrick advances (score-80)/40 ranks:
                    // 130 gives +1. Below 80, the other side advances (80-score)/40+1: 30 gives
                    // +2. Ranks past 11 wrap mod 12, so 11+2 becomes 1.
                    if(score>=80){
                        if(currentTrick==4||currentTrick==2){
                            firstRank+=(score-80)/40;
                            if(firstRank>11){
                                firstRank%=12;
                            }
                            wildRank=firstRank;
                        }
                        else {
                            rightRank+=(score-80)/40;
                            if(rightRank>11){
                                rightRank%=12;
                            }
                            wildRank=rightRank;
                        }
                        // A win moves currentTrick one step around 1..4.
                        if(currentTrick==4){
                            currentTrick=1;
                        }
                        else {
                            currentTrick++;
                        }
                    }
                    else {
                        if(currentTrick==4||currentTrick==2){
                            rightRank+=(80-score)/40+1;
                            if(rightRank>11){
                                rightRank%=12;
                            }
                            wildRank=rightRank;
                        }
                        else {
                            firstRank+=(80-score)/40+1;
                            if(firstRank>11){
                                firstRank%=12;
                            }
                            wildRank=firstRank;
                        }
                        // A loss moves currentTrick two steps: 1→3, 2→4, 3→1, 4→2.
                        if(currentTrick==4){
                            currentTrick=2;
                        }
                        else if(currentTrick==3){
                            currentTrick=1;
                        }
                        else {
                            currentTrick+=2;
                        }
                    }
                    handSize2 = 14;
                }
                else {
                    // Cards are left in hand: start the next trick from the seat before the winner.
                    moveCount=0;
                    playRound(round-1);
                }
            }
        }
    }

    /**
     * Seats with autoState 0 choose by themselves. planMove leads at round 0 and chooseMove
     * follows; both count toward moveCount. Other seats clear their selection, repaint and return
     * 99 to halt playRound.
     */
    public int playCardTurn(int round) {
        if (autoState ==0) {
            if(round==0){
                planMove(true);
                ++moveCount;
                System.out.println("show 1");
            }else {
                chooseMove(true);
                ++moveCount;
                System.out.println("show 2");
            }
            return 0;
        } else {
            for(int i=0;i< selectedFlags.length;++i){
                selectedFlags[i]=false;
            }
            pendingCount2 =0;
            repaintFrame();
            System.out.println("showCards");
            handSize2 = 1;


            return 99;
        }
    }



    /**
     * Cards are drawn left to right from (23, 42), cardSpacing apart; entries of -1 draw image 54.
     */
    public void drawHand(int[] nums){
        int topY=42;
        int leftX=23;
        for(int i=0;i<nums.length;i++){
            drawCardAt(nums[i], leftX + cardSpacing * i, topY);
        }
    }



    public void sleepSeconds(int sec) {
        try {
            Thread.currentThread();
            // An interrupt ends the sleep early and is ignored.
            Thread.sleep(sec*1000);
        }
        catch (InterruptedException exInterruptedException){}
    }
}
