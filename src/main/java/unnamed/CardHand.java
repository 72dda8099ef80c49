/*
 * Lays out and paints one player's hand of cards, plus its head image and text labels. It draws
 * through a GameManager and reads card data, counts and label text from an AbstractPlanner. One of
 * the four layout methods must run first: it picks layoutMode and fills the coordinate fields that
 * the paint methods read. allocateCards must run before anything that reads the selection arrays.
 * paintCards redraws the visible window of cards in place, while paintAll also copies the whole
 * hand into an off-screen buffer that reset, drawCursor and refreshView reuse.
 */
package unnamed;

public class CardHand {
    public static int DEFAULT_ROWS = 2;
    public static int MAX_ROWS = 3;
    /**
     * startX and baseY anchor the cards paintCards draws; startY and bottomY anchor the strip that
     * paintAll, reset, drawCursor and refreshView work on, so startY holds an x coordinate despite
     * its name.
     */
    public int startX;
    public int baseY;
    /**
     * Top-left corner where updateImage and setImage draw the head image.
     */
    public int originX;
    public int originY;
    public int minX;
    public int minY;
    /**
     * farX and firstY place the prefix-and-count label; labelX and labelBottom place the bracketed
     * suffix, or a message, one font height lower.
     */
    public int farX;
    public int firstY;
    public int labelX;
    public int labelBottom;
    public int startY;
    public int bottomY;
    public int rowY;
    public int footY;
    /**
     * Cell where drawIcon centres its icon; each layout copies startY and bottomY here.
     */
    public int rowTop;
    public int stripBottom;
    public int imageId;
    /**
     * 0 default, 1 compact, 2 right, 3 bottom, set by the matching layout method; paintCards and
     * updateStart branch on it.
     */
    public int layoutMode;
    /**
     * Slot under the cursor; setSelected changes this slot's flag and paintCards outlines it in
     * mode 3.
     */
    public int selectedIndex = 0;
    /**
     * First slot of the visible window when the hand holds more than Layout.maxVisibleCards;
     * paintCards sets it back to 0 when the window would run past the end.
     */
    public int scrollOffset = 0;
    /**
     * Per-slot flags sized by allocateCards; getSelectedCards and mode 3 painting index them up to
     * the visible count, so the array must be at least that long.
     */
    public boolean[] selected;
    public boolean[] highlighted;
    /**
     * Off-screen copy of the hand strip made by paintAll; graphics draws into it.
     */
    public GameImage buffer;
    public GameImage cachedImage;
    public DrawTarget graphics;
    /**
     * allocateCards sets 1; refreshAll repaints the cards only in state 1.
     */
    public int state;
    private GameManager painter;
    private AbstractPlanner planner;
    /**
     * Left x of the first card in modes 1 and 3; paintCards recomputes it on each call.
     */
    public int cursorX = 130;

    public CardHand(AbstractPlanner planner, GameManager manager) {
        this.painter = manager;
        this.planner = planner;
}

    /**
     * Puts the head at the left edge, or one head width in, one head height above the vertically
     * centred card row; the cards form a column at x 0 under the head band.
     */
    public void layoutDefault(boolean right) {
        layoutMode = 0;
        if (right) {
            originX = Layout.headWidth;
    } else {
            originX = 0;
        }
        originY = (Layout.screenHeight - Layout.cardHeight) / 2 - Layout.headHeight;
        minX = originX - Layout.headWidth;
        minY = originY;
        startY = 0;
        // The head band is two text lines or one head image, whichever is taller, plus 2; e.g.
        // screenHeight 208, cardHeight 40, headHeight 30 and fontHeight 12 give originY = 84 - 30
        // = 54 and bottomY = 54 + max(24, 30) + 2 = 86.
        bottomY = originY + ((2 * Layout.fontHeight > Layout.headHeight ? 2 * Layout.fontHeight : Layout.headHeight) + 2);
        startX = startY;
        baseY = bottomY;
        rowTop = startY;
        stripBottom = bottomY;
        farX = originX + Layout.headWidth;
        firstY = originY;
        labelX = farX;
        labelBottom = firstY + Layout.fontHeight;
        rowY = rowTop;
        footY = stripBottom;
}

    /**
     * Centres the head and the bracketed suffix as one unit along the top edge, and centres one
     * card width below them. The suffix is measured now, so a later, longer suffix is not
     * re-centred until this runs again.
     */
    public void layoutCompact() {
        layoutMode = 1;
        int suffixWidth = painter.stringWidth("[" + getSuffix() + "]");
        originX = (Layout.screenWidth - Layout.headWidth - suffixWidth) / 2;
        originY = 0;
        minX = originX - Layout.headWidth;
        minY = originY;
        startY = (Layout.screenWidth - Layout.cardWidth) / 2;
        bottomY = (2 * Layout.fontHeight > Layout.headHeight ? 2 * Layout.fontHeight : Layout.headHeight) + 2;
        startX = startY;
        baseY = bottomY;
        rowTop = startY;
        stripBottom = bottomY;
        farX = originX + Layout.headWidth;
        firstY = originY;
        labelX = farX;
        labelBottom = firstY + Layout.fontHeight;
        rowY = rowTop;
        footY = stripBottom;
}

    /**
     * Anchors the head one or two head widths from the right edge; the cards start one card width
     * in from that edge.
     */
    public void layoutRight(boolean doubled) {
        layoutMode = 2;
        if (doubled) {
            originX = Layout.screenWidth - 2 * Layout.headWidth;
    } else {
            originX = Layout.screenWidth - 1 * Layout.headWidth;
        }
        originY = (Layout.screenHeight - Layout.cardHeight) / 2 - Layout.headHeight;
        minX = originX + Layout.headWidth;
        minY = originY;
        bottomY = (2 * Layout.fontHeight > Layout.headHeight ? 2 * Layout.fontHeight : Layout.headHeight) + 2 + originY;
        startY = Layout.screenWidth - Layout.cardWidth;
        startX = startY;
        baseY = bottomY;
        rowTop = startY;
        stripBottom = bottomY;
        // Each label is shifted left by its own text width so it ends at the head; the count label
        // reserves room for a two-digit count through "(99)".
        farX = originX - painter.stringWidth("(99)" + getPrefix());
        firstY = originY;
        labelX = originX - painter.stringWidth("[" + getSuffix() + "]");
        labelBottom = firstY + Layout.fontHeight;
        rowY = rowTop;
        footY = stripBottom;
}

    /**
     * Places the hand along the bottom with the head centred below it and the strip one card plus
     * one step above the cards; also moves the shared Cursor arrow 15 pixels left of the head for
     * drawArrow.
     */
    public void layoutBottom() {
        layoutMode = 3;
        // Centres a fan of getCount() cards with one extra step; paintCards later recomputes
        // cursorX from the visible count minus one.
        cursorX = (Layout.screenWidth - Layout.cardStep * getCount() - Layout.cardWidth) / 2;
        startX = 200;
        // The bottom row sits just above the head band, which is max(2 * fontHeight, headHeight) +
        // 2 tall.
        baseY = Layout.screenHeight - ((2 * Layout.fontHeight > Layout.headHeight ? 2 * Layout.fontHeight : Layout.headHeight) + 2) - Layout.cardHeight;
        startY = (Layout.screenWidth - Layout.cardWidth) / 2;
        bottomY = baseY - Layout.cardHeight - Layout.cardStep;
        int suffixWidth = painter.stringWidth("[" + getSuffix() + "]");
        originX = (Layout.screenWidth - 1 * Layout.headWidth - suffixWidth) / 2;
        originY = Layout.screenHeight - Layout.headHeight;
        Cursor.arrowX = originX - 15;
        Cursor.arrowY = originY;
        minX = originX - Layout.headWidth;
        minY = originY;
        rowTop = startY;
        stripBottom = bottomY;
        farX = originX + Layout.headWidth;
        firstY = originY;
        labelX = farX;
        labelBottom = firstY + Layout.fontHeight;
        rowY = rowTop;
        footY = stripBottom;
}

    /**
     * Type 1 gets 20 slots and any other type 33; both arrays start cleared, and state becomes 1
     * so refreshAll will repaint cards. reset, paintAll, setSelected, getSelectedCards and mode 3
     * painting read selected, so this must run first.
     */
    public void allocateCards(int type) {
        state = 1;
        if (selected != null) {
            selected = null;
    }
        if (type == 1) {
            selected = new boolean[20];
            highlighted = new boolean[20];
    } else {
            selected = new boolean[33];
            highlighted = new boolean[33];
        }
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
            highlighted[i] = false;
    }
    }

    /**
     * The first call draws the head through drawIndexedImage and keeps the returned image. Later
     * calls blit that image and repaint only the head rectangle, so a new imageId shows only after
     * setImage.
     */
    public synchronized void updateImage() {
        if (cachedImage == null) {
            cachedImage = painter.drawIndexedImage(imageId, originX, originY);
    } else {
            painter.graphics.drawImage(cachedImage, originX, originY, 0);
            painter.canvas.repaintRegion(originX, originY, Layout.headWidth, Layout.headHeight);
        }
    }

    /**
     * Stores the id and draws it, replacing the cached image that updateImage reuses.
     */
    public synchronized void setImage(int imageIdValue) {
        setImageId(imageIdValue);
        cachedImage = painter.drawIndexedImage(imageIdValue, originX, originY);
    }

    /**
     * Redraws the prefix(count) label, writes message in the suffix slot, then passes the message
     * to the planner. The cleared background there is as wide as "[suffix]", and the repaint band
     * starts at farX with the message's width.
     */
    public synchronized void showMessage(String message) {
        // Clears a width sized for a two-digit count, so going from "(12)" to "(9)" leaves no
        // stray digit.
        painter.drawRegion(farX, firstY, painter.stringWidth(getPrefix() + "(99)"), Layout.fontHeight);
        drawText(getPrefix() + "(" + getVisibleCount() + ")", farX, firstY, 0);
        painter.drawRegion(labelX, labelBottom, painter.stringWidth("[" + getSuffix() + "]"), Layout.fontHeight);
        drawText(message, labelX, labelBottom, 0);
        painter.canvas.repaintRegion(farX, firstY, painter.stringWidth(message), Layout.fontHeight);
        System.gc();
        planner.onMessage(message);
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Redraws both labels from fresh planner text; a negative visible count drops the count, so
     * prefix "A" shows as "A" rather than "A(-1)".
     */
    public synchronized void drawLabels() {
        painter.drawRegion(farX, firstY, painter.stringWidth(getPrefix() + "(99)"), Layout.fontHeight + 2);
        String prefixLabel = getPrefix() + "(" + getVisibleCount() + ")";
        if (getVisibleCount() < 0) {
            prefixLabel = getPrefix();
    }
        drawText(prefixLabel, farX, firstY, 0);
        String suffixLabel = "[" + getSuffix() + "]";
        painter.drawRegion(labelX, labelBottom, painter.stringWidth(suffixLabel), Layout.fontHeight);
        drawText(suffixLabel, labelX, labelBottom, 0);
        painter.canvas.repaintRegion(farX, firstY, painter.stringWidth(suffixLabel), Layout.fontHeight);
    }

    /**
     * Draws in the Layout text colour, repaints a stringWidth by fontHeight box at (x, y), then
     * sets colour 0 so later fills in this context do not inherit the text colour.
     */
    public synchronized void drawText(String text, int x, int y, int flags) {
        int width = painter.stringWidth(text);
        int height = Layout.fontHeight;
        painter.graphics.setColor(Layout.textRed, Layout.textGreen, Layout.textBlue);
        painter.graphics.drawString(text, x, y, flags);
        painter.canvas.repaintRegion(x, y, width, height);
        painter.graphics.setColorRgb(0);
    }

    /**
     * Clears the selection flags but not highlighted, returns cursor and scroll to 0, and, if
     * paintAll has made a buffer, repaints the strip background into it.
     */
    public synchronized void reset() {
        selectedIndex = 0;
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
    }
        if (buffer != null) {
            painter.drawShifted(graphics, startY, bottomY, buffer.getWidth(), buffer.getHeight());
    }
        scrollOffset = 0;
    }

    public synchronized void redraw() {
        paintCards(false);
    }

    /**
     * Clears the area the hand covers in the current layoutMode, picks the window of slots to
     * show, then draws each slot's card one Layout.cardStep apart. With reverse set, modes 0 and 2
     * lay the cards in a row instead of a column, and in modes 0, 1 and 2 the window's first slot
     * is drawn with value -1 in place of its card.
     */
    public synchronized void paintCards(boolean reverse) {
        int currentSlot = 0;
        int startSlot = 0;
        int currentCard = 0;
        int endSlot = 0;
        // Clearing spans visible + scroll - 1 steps plus one card; e.g. 5 visible and scroll 2
        // give offset 6 * cardStep, and a negative product clamps to 0.
        int cardIndex = getVisibleCount() + getScroll() - 1;
            int j = cardIndex * Layout.cardStep;
        int offset = j < 0 ? 0 : j;
        if (layoutMode == 3) {
            // Mode 3 clears a band one step taller so raised cards are covered too.
            painter.drawRegion(cursorX, baseY - Layout.cardStep, offset + Layout.cardWidth + 1, Layout.cardHeight + Layout.cardStep + 1);
        } else if (layoutMode == 1) {
            // Mode 1 clears nothing when offset is 0; the inner clear covers scroll - 1 steps of
            // the strip at (startY, bottomY).
            if (offset > 0) {
                painter.drawRegion(startX, baseY, offset + Layout.cardWidth, Layout.cardHeight);
                currentSlot = getScroll() - 1;
                if (currentSlot >= 0) {
                    painter.drawRegion(startY, bottomY, currentSlot * Layout.cardStep + Layout.cardWidth, Layout.cardHeight);
                }
            }
        } else if (layoutMode == 0) {
            painter.drawRegion(startX, baseY, Layout.cardWidth, offset + Layout.cardHeight);
        } else if (layoutMode == 2) {
            painter.drawRegion(startX, baseY, Layout.cardWidth, offset + Layout.cardHeight);
    }
        startSlot = scrollOffset;
        // With maxVisibleCards 10 and 14 visible: scrollOffset 4 shows slots 4 to 13, while
        // scrollOffset 6 would end at 16, so the window wraps to slots 0 to 9.
        if (getVisibleCount() > Layout.maxVisibleCards) {
            endSlot = scrollOffset + Layout.maxVisibleCards;
            if (endSlot > getVisibleCount()) {
                scrollOffset = 0;
                startSlot = scrollOffset;
                endSlot = scrollOffset + Layout.maxVisibleCards;
            }
        } else {
            scrollOffset = 0;
            startSlot = scrollOffset;
            endSlot = scrollOffset + getVisibleCount();
        }
        // E.g. screenWidth 176, cardStep 10, 13 cards and cardWidth 30 give (176 - 120 - 30) / 2 =
        // 13; a hand wider than the screen clamps to 0 and runs off the right edge.
        cursorX = (Layout.screenWidth - Layout.cardStep * (getVisibleCount() - 1) - Layout.cardWidth) / 2;
        if (cursorX < 0) {
            cursorX = 0;
    }
        currentSlot = startSlot;
        // currentCard counts on-screen positions from 0, while currentSlot indexes the planner's
        // cards.
        while (currentSlot < endSlot) {
            switch (layoutMode) {
                case 0:
                    if (reverse) {
                        if (currentSlot == startSlot) {
                            painter.drawCardWhenReady(-1, startX, baseY);
                        } else {
                            painter.drawCardWhenReady(getCardAt(currentSlot), startX + currentCard * Layout.cardStep, baseY);
                        }
                    } else {
                        painter.drawCardWhenReady(getCardAt(currentSlot), startX, baseY + currentCard * Layout.cardStep);
                    }
                    break;
                case 1: {
                    int cardX = 0 + currentCard * Layout.cardStep;
                    int cardY = baseY;
                    if (reverse) {
                        if (currentSlot == startSlot) {
                            painter.drawCardWhenReady(-1, cardX + cursorX, cardY);
                        } else {
                            painter.drawCardWhenReady(getCardAt(currentSlot), cardX + cursorX, cardY);
                        }
                    } else {
                        painter.drawCardWhenReady(getCardAt(currentSlot), cardX + cursorX, cardY);
                    }
                    break;
                }
                case 2:
                    if (reverse) {
                        if (currentSlot == startSlot) {
                            // Right-aligns the row so its last card lands at startX; with 4 cards
                            // the first sits at startX - 3 * cardStep.
                            painter.drawCardWhenReady(-1, startX - (endSlot - startSlot - 1) * Layout.cardStep + currentCard * Layout.cardStep, baseY);
                        } else {
                            painter.drawCardWhenReady(getCardAt(currentSlot), startX - (endSlot - startSlot - 1) * Layout.cardStep + currentCard * Layout.cardStep, baseY);
                        }
                    } else {
                        painter.drawCardWhenReady(getCardAt(currentSlot), startX, baseY + currentCard * Layout.cardStep);
                    }
                    break;
                case 3: {
                    int cardX;
                    int cardY;
                    // selected cards are drawn raised by one step
                    if (selected[currentSlot]) {
                        cardX = 0 + currentCard * Layout.cardStep;
                        cardY = baseY - Layout.cardStep;
                    } else {
                        cardX = 0 + currentCard * Layout.cardStep;
                        cardY = baseY;
                    }
                    // A value of 255 is not drawn; onStart runs and an error naming the slot is
                    // reported, and the loop goes on.
                    if (getCardAt(currentSlot) != 255) {
                            painter.drawCardWhenReady(getCardAt(currentSlot), cardX + cursorX, cardY);
                    } else {
                            painter.onStart();
                            painter.reportErrorWithInfo(GameStrings.SPADE_Q, new StringBuffer().append("CardArray[").append(Integer.toString(currentSlot)).append("]=").append(Integer.toString(getCardAt(currentSlot))).toString());
                    }
                    // Outlines the card under the cursor in blue, at its raised or normal height.
                    if (selectedIndex == currentSlot) {
                            painter.graphics.setColor(0, 0, 255);
                        painter.graphics.drawRect(cardX + cursorX, cardY, Layout.cardWidth, Layout.cardHeight);
                }
                    break;
                }
            }
            currentCard++;
                currentSlot++;
            }
        // drawRegion and each drawn card repaint their own rectangles in every mode. This band adds
        // mode 3's cursor outline, which reaches one pixel past its card.
        painter.canvas.repaintRegion(cursorX, baseY - Layout.cardStep, offset + Layout.cardWidth + 1, Layout.cardHeight + Layout.cardStep + 1);
        }

    /**
     * Draws every card in the strip at (startY, bottomY) and copies each one into buffer, so
     * drawCursor can blit the strip later without redrawing cards. updateStart runs first so
     * startY fits the current count, and all selection flags are cleared at the end.
     */
    public synchronized void paintAll() {
        updateStart();
        System.gc();
        // Narrow screens keep one screen-wide buffer for the life of this object; wider ones
        // rebuild it on each call, sized to the hand, e.g. 17 cards with step 10 and width 30 make
        // it 190 wide.
        if (Layout.screenWidth < 300) {
            if (buffer == null) {
                buffer = GameImage.createImage(Layout.screenWidth, Layout.cardHeight);
                    graphics = buffer.getGraphics();
            }
            } else {
                buffer = null;
                System.gc();
                buffer = GameImage.createImage((getCount() - 1) * Layout.cardStep + Layout.cardWidth, Layout.cardHeight);
                graphics = buffer.getGraphics();
            }
            try {
                // Fills the buffer with the background behind the strip before cards are copied
                // in; a failure is printed and painting continues.
                painter.drawShifted(graphics, startY, bottomY, buffer.getWidth(), buffer.getHeight());
                } catch (Exception ex) {
                System.out.println("DrawOutCards: GraPutCards.fillRect... Fail!");
                ex.printStackTrace();
                }
            graphics.setColor(0, 0, 0);
            // More cards than planner slots is reported, but painting still runs.
            if (getCount() > getSlotCount()){
                painter.reportError(GameStrings.ERR_SEL_LENGTH);
            }
        int i = 0;
        while (i < getCount()) {
            // Each card is drawn on screen at its strip position, and the image drawCardWhenReady
            // returns is copied to the same offset inside buffer.
            graphics.drawImage(painter.drawCardWhenReady(getCardValue(i), startY + i * Layout.cardStep, bottomY), i * Layout.cardStep, 0, 0);
            i++;
        }

        for (i = 0; i < selected.length; i++) {
            selected[i] = false;
            }
        }

    public void setSelected(boolean selectedValue) {
        // No slot under the cursor (past the array, or -1 in an empty hand): reported, and nothing
        // changes.
        if (selectedIndex < 0 || selectedIndex >= selected.length) {
            painter.reportError(GameStrings.ERR_SELECT_LENGTH);
            return;
        }
        // Repaints only when the flag actually changes, so setting the same value twice repaints
        // once.
        if (selectedValue != selected[selectedIndex]) {
            selected[selectedIndex] = selectedValue;
                redraw();
            }
        }

    public int getRowTop() {
        return rowTop;
        }

    public int getStripBottom() {
        return stripBottom;
        }

    public int getStartX() {
        return startX;
            }

    public int getBaseY() {
        return baseY;
        }

    public int getState() {
        return state;
        }

    public void setState(int value) {
        state = value;
        }

    /**
     * Blits the saved strip back and repaints only its first scroll - 1 cards, e.g. scroll 3
     * repaints 2 * cardStep + cardWidth; scroll 0 or a missing buffer does nothing.
     */
    public synchronized void drawCursor() {
        int idx = getScroll() - 1;
        if (idx >= 0 && buffer != null) {
            painter.graphics.drawImage(buffer, startY, bottomY, 0);
            painter.canvas.repaintRegion(startY, bottomY, idx * Layout.cardStep + Layout.cardWidth, buffer.getHeight());
            }
        }

    /**
     * Restores the buffer to background, tells the planner to cap at the current scroll with a
     * window of 0, then clears the on-screen strip. The width comes from scroll as it was before
     * setLimit and setWindow run.
     */
    public synchronized void refreshView() {
        int idx = getScroll() - 1;
        // Scroll 0, 1 and 2 all clear one step plus one card.
        if (idx <= 0) {
            idx = 1;
}
        if (buffer != null) {
            painter.drawShifted(graphics, startY, bottomY, buffer.getWidth(), buffer.getHeight());
        }
        setLimit(getScroll());
        setWindow(0);
        painter.drawRegion(startY, bottomY, idx * Layout.cardStep + Layout.cardWidth, Layout.cardHeight);
    }

    /**
     * Centres one of painter.images in the card-sized cell at (rowTop, stripBottom); "background"
     * only clears that cell. Names are compared with ==, so a match needs the same string object,
     * such as the same literal, and any other name uses image slot 0.
     */
    public synchronized void drawIcon(String icon) {
        int coord = getRowTop();
        int slotY = getStripBottom();
        int imageSlot = 0;
        if (icon == "/images/WaitOn.png") {
            imageSlot = 7;
        }
        if (icon == "/images/WaitOff.png") {
            imageSlot = 8;
        }
        if (icon == "/images/ok.png") {
            imageSlot = 9;
        }
        if (icon == "background") {
            painter.drawRegion(coord, slotY, Layout.cardWidth, Layout.cardHeight);
            return;
        }
        // coord is reused for y below; e.g. a 20-pixel-wide image in a 30-pixel card is inset 5
        // pixels.
        int iconX = coord + (Layout.cardWidth - painter.images[imageSlot].getWidth()) / 2;
        coord = slotY + (Layout.cardHeight - painter.images[imageSlot].getHeight()) / 2;
        painter.graphics.drawImage(painter.images[imageSlot], iconX, coord, 0);
        painter.canvas.repaintRegion(iconX, coord, painter.images[imageSlot].getWidth(), painter.images[imageSlot].getHeight());
        }

    /**
     * Draws image 24 when faceUp, else image 25, at the Cursor arrow position set by layoutBottom,
     * and repaints that image's rectangle.
     */
    public synchronized void drawArrow(boolean faceUp) {
        if (faceUp) {
            painter.graphics.drawImage(painter.images[24], Cursor.arrowX, Cursor.arrowY, 0);
            painter.canvas.repaintRegion(Cursor.arrowX, Cursor.arrowY, painter.images[24].getWidth(), painter.images[24].getHeight());
    } else {
            painter.graphics.drawImage(painter.images[25], Cursor.arrowX, Cursor.arrowY, 0);
            painter.canvas.repaintRegion(Cursor.arrowX, Cursor.arrowY, painter.images[25].getWidth(), painter.images[25].getHeight());
        }
    }

    /**
     * Moves the strip origin to fit getCount() cards: mode 2 right-aligns it, modes 1 and 3 centre
     * it, and mode 0 keeps it. E.g. screenWidth 176, 5 cards, step 10 and width 30 make a strip 70
     * wide, so mode 2 gives 106 and modes 1 and 3 give 53; an empty hand is sized as one card.
     */
    public void updateStart() {
        int i = getCount() - 1;
        int i2 = i < 0 ? 0 : i;
        if (layoutMode != 1 && layoutMode != 3) {
            if (layoutMode == 2) {
                startY = Layout.screenWidth - (Layout.cardStep * i2 + Layout.cardWidth);
            }
        } else {
            startY = (Layout.screenWidth - (Layout.cardStep * i2 + Layout.cardWidth)) / 2;
            }
        }
    // accessors
    public void setImageId(int imageIdValue) {
        imageId = imageIdValue;
}
    // getters
    public int getTotal() {
        return planner.getTotalCount();
    }

    public String getSuffix() {
        return planner.getSuffixText();
    }

    public String getPrefix() {
        return planner.getPrefixText();
    }

    public int getCount() {
        return planner.getCardCount();
    }

    public int getScroll() {
        return planner.scrollPosition;
    }

    public void setWindow(int windowSize) {
        planner.setWindowSize(windowSize);
    }

    public void setLimit(int maxIndex) {
        planner.setLimitIndex(maxIndex);
    }

    public int getVisibleCount() {
        return planner.visibleCount;
    }

    public int getCapacity() {
        return planner.capacity;
    }

    public void setPosition(int position) {
        planner.setPositionIndex(position);
    }

    /**
     * Reads the planner array directly, with no bounds check.
     */
    public int getCardAt(int index) {
        return planner.cards[index];
    }

    public int getSlotCount() {
        return planner.slots.length;
    }

    public int getCardValue(int slotIndex) {
        return planner.getCardValueAt(slotIndex);
}

    /**
     * Replaces only selected, as long as highlighted, since paintCards and getSelectedCards read it
     * up to the visible count.
     */
    public void resetToSingle() {
        selected = new boolean[highlighted.length];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    /**
     * Counts the flagged slots below the visible count, then fills an exactly sized array with
     * their cards in slot order; flags on slots 1 and 3 return {cards[1], cards[3]}, and no flags
     * return an empty array.
     */
    public int[] getSelectedCards() {
        int index = 0;
        int count = 0;
        int[] result = null;
        for (int i = 0; i < getVisibleCount(); i++) {
            if (selected[i]) {
                count++;
        }
        }
        result = new int[count];
        for (int i = 0; i < getVisibleCount(); i++) {
            if (selected[i]) {
                result[index] = getCardAt(i);
                index++;
            }
        }
        return result;
    }

    /**
     * Pulls the cursor back onto the last visible card, e.g. index 7 with 5 visible becomes 4; an
     * empty hand gives -1, which setSelected then reports.
     */
    public void clampSelection() {
        if (selectedIndex >= getVisibleCount() - 1) {
            selectedIndex = getVisibleCount() - 1;
        }
    }

    /**
     * Clamps the cursor before drawing, so paintCards outlines a slot that exists; cards are
     * repainted only once allocateCards has set state 1.
     */
    public synchronized void refreshAll() {
        clampSelection();
        drawLabels();
        if (getState() == 1) {
        redraw();
        }
    }
}
