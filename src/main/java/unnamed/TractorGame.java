/*
 * Runs the card game table: it owns the GameState model, the array of CardPlayer seats and the
 * GameManager that draws them, and turns model values into on-screen text and icons. The
 * constructor loads the layout and images. startGame must run before nearly everything else
 * because getPlayerCount reads the model, and rebuildSeats must then fill seats before
 * setupPlayers, drawHand or any draw method indexes it. reset starts a hand with a 50 ms FrameTask
 * timer, finishRound ends that timed stage and hands off to a seat, beginPlay launches a
 * StageThread, and playTrick plays and scores tricks. Key events go to the last seat, and an input
 * lock is shared with the effects thread.
 */
package unnamed;

import MainPackage.SpecifyCloseableCanvas;
import MainPackage.SpecifyGameEffects;

import java.util.Random;
import java.util.Timer;

// 游戏逻辑类
public class TractorGame implements ScreenListener, GameListener {

    // 用于定时
    public java.util.Timer timer;
    // 循环任务
    public FrameTask frame;
    // 布尔变量，标志游戏是否被停止运行
    public boolean stopped = false;
    /**
     * Cleared by reset together with stopped; when either is set, playTrick stops asking further
     * seats to take a turn.
     */
    public boolean cancelled = false;
    private GameWindow view; // 窗口界面视图对象
    /**
     * Written only inside synchronized blocks and volatile so the effects thread sees each change;
     * onHideNotify sets it and wakes the effects, unlockInput clears it and halts them.
     */
    private volatile boolean inputLocked = false; // 对界面线程和动画线程的同步锁定
    private EffectsManager effects; // 界面动画效果线程
    private int lastIndex = 0;
    /**
     * Set to 13 by reset, to 0 by finishRound and to 14 once playTrick has settled the outcome of
     * a hand.
     */
    public int phase; // 视图的现阶段

    /**
     * Set to 0 by reset, 8 by finishRound and 9 by beginPlay, only after its stage thread has been
     * started.
     */
    public int state;// 游戏进度状态
    public CardPlayer seats[]; // 座位对象数组
    public GameState model; // 游戏数据模型
    public GameManager renderer;// 视图对象

    public boolean initialized = false;
    /**
     * Zeroed by startTimer each time a new FrameTask is scheduled.
     */
    public int tickCount;

    /**
     * Layout.init must run first because startX is then overwritten and startY is moved 15 up from
     * the initialized value. The images go into fixed slots of renderer.images that drawHand,
     * drawScoreboard and drawBanner later read by number, so a slot changed here must be changed
     * there too.
     */
    public TractorGame() {
        // 加载图形并初始化布局配置
        Layout.init();
        Layout.startX = 30;
        Layout.startY -= 15;
        // The renderer is built with this object as its listener; attachView later replaces its
        // canvas with the window's canvas.
        renderer = new GameManager(GameStrings.getInstance(), new CanvasHelper(SpecifyCloseableCanvas.getInstance()), this);
        renderer.init();
        renderer.label = "/Ptractor/images/";
        renderer.loadImage("/Ptractor/images/showcallFS1.png", 30);
        renderer.loadImage("/Ptractor/images/showcallFS2.png", 31);
        renderer.loadImage("/Ptractor/images/showcallFS3.png", 14);
        renderer.loadImage("/Ptractor/images/showcallFS4.png", 33);
        renderer.loadImage("/Ptractor/images/showcallFS5.png", 32);
        renderer.loadImage("/Ptractor/images/showcallFS6.png", 17);
        renderer.loadImage("/Ptractor/images/showcallFS7.png", 26);
        renderer.loadImage("/Ptractor/images/showcallFS8.png", 27);
        renderer.loadImage("/Ptractor/images/showcallFS9.png", 28);
        renderer.loadImage("/Ptractor/images/showcallFS10.png", 29);
        renderer.loadImage("/Ptractor/images/showmaipai.jpg", 37);
        renderer.loadImage("/images/Iwin1.png", 5);
        renderer.loadImage("/images/Ifail1.png", 6);

        // The effects thread is a shared singleton; its wake and halt calls are paired with
        // setting and clearing inputLocked.
        effects = SpecifyGameEffects.getInstance();
    }

    @Override
    public void onPaint(DrawTarget graphics) {
        // Only the background is drawn here; cards and text are painted into renderer.graphics by
        // the draw methods and pushed with canvas.repaint.
        graphics.drawImage(
                renderer.background,
                0,
                0,
                0
        );
    }

    @Override
    public synchronized void onCommand() {
        // A command while unlocked locks input and starts the pause effect; either way the
        // window's commands are refreshed from stopped, so attachView must already have run or
        // view is null.
        if (!inputLocked) {
            onHideNotify();
        }
        view.updateCommands(stopped);
    }

    @Override
    public synchronized void onKeyPressed(int keyCode) {
        // A key press while locked releases the lock and halts the effects, but only when the
        // canvas reports pending input; the key is still passed on afterwards.
        if (inputLocked && renderer.canvas.hasPendingInput()) {
            unlockInput();
        }
        try {
            switch (keyCode) {
                // Code -7 is passed through unmapped and every other code goes through mapKey; all
                // keys go to the last seat, which setupPlayers makes the local player (seat 3 of
                // 4).
                case -7:
                    seats[getPlayerCount() - 1].handleKey(-7, true);
                    break;
                default:
                    seats[getPlayerCount() - 1].handleKey(renderer.canvas.mapKey(keyCode), true);
                    break;
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failing seat handler does not escape the
            // synchronized event callback.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onKeyReleased(int keyCode) {
        try {
            switch (keyCode) {
                case -7:
                    seats[getPlayerCount() - 1].handleKey(-7, false);
                    break;
                // Releases of '0' and '9' are dropped, although their presses are still forwarded
                // by onKeyPressed.
                case '0':
                case '9':
                    break;
                default:
                    seats[getPlayerCount() - 1].handleKey(renderer.canvas.mapKey(keyCode), false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHideNotify() {
        synchronized (this) {
            // The flag is set under the object lock and the effects are woken outside it,
            // mirroring unlockInput.
            inputLocked = true;
        }
        effects.wake(); // 开始游戏暂停动画效果
    }


    // 其它隐藏可见的通知接口方法实现
    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    // 重绘窗口画面接口方法
    @Override
    public void updateView() {
        renderer.redraw();
    }

    // 获得主队花色
    public int getTrump() {
        return model.getTrump();
    }

    // 设置游戏停/开状态
    public void setStopped(boolean status) {
        stopped = status;
    }

    // 开始游戏，参数：count-玩家人数
    public void startGame(int count) {
        // A fresh model replaces any earlier one, so seats built for the old model must be rebuilt
        // with rebuildSeats; initSeats maps model positions to view positions for this player
        // count.
        model = new GameState();
        model.initPlayers(count);
        renderer.initSeats(model.getPlayerCount()); // 初始化模型位置和视图位置的转换
    }

    // 游戏玩家的定制
    public void setupPlayers() {
        // Both rank counters and the level restart at 0, and target becomes 5, outside the seat
        // numbers 1..4; drawBoardInfo then shows ?? and finishRound replaces it with model.count.
        // Only a four-player table is configured: seats 0 and 1 get opponent views, seat 2 the
        // partner view and seat 3 the local view, and only the local display is refreshed. Any
        // other count leaves the seats untouched and shows a setup error.
        int idx = 0;
        model.index = 0;
        model.turn = 0;
        model.target = 5;
        model.level = 0;
        if (getPlayerCount() == 4) {
            // 以下是测试数据
            idx = 0;
            seats[idx].table.setSeat(idx);
            seats[idx].table.setName("玩家甲");
            seats[idx].table.setUserId("PlayerA");
            seats[idx].table.setAddress("127.0.0.1");
            seats[idx].view.initFirstOpponent(false);
            idx = 1;
            seats[idx].table.setSeat(idx);
            seats[idx].table.setName("玩家乙");
            seats[idx].table.setUserId("PlayerB");
            seats[idx].table.setAddress("127.0.0.2");
            seats[idx].view.initSecondOpponent();
            idx = 2;
            seats[idx].table.setSeat(idx);
            seats[idx].table.setName("玩家丙");
            seats[idx].table.setUserId("PlayerC");
            seats[idx].table.setAddress("127.0.0.3");
            seats[idx].view.initPartner(false); // 伙伴视图
            idx = 3;
            seats[idx].table.setSeat(idx);
            seats[idx].table.setName("玩家丁");
            seats[idx].table.setUserId("PlayerD");
            seats[idx].table.setAddress("127.0.0.4"); // 本机玩家
            seats[idx].view.initLocalPlayer();
            seats[idx].updateDisplay();
            return;
        }
        renderer.showSetupError();
    }

    // 返回游戏玩家个数
    public int getPlayerCount() {
        return model.getPlayerCount();
    }

    // 游戏玩家的重新初始化
    public void prepareSeats() {
        for (int i = 0; i < getPlayerCount(); i++) {
            seats[i].startTurn();
        }
        // leader restarts at 0 only after every seat has begun its turn.
        model.cards.leader = 0;
    }

    // 开始一局游戏
    public void reset() {
        // Every player's 10 point slots are filled with 1 and the 14 by 9 card grid zeroed before
        // the start effect, seat restart and round reset. drawHand at the end reads seats[3], so
        // the four seats from setupPlayers must exist.
        state = 0;
        int i = 0;
        int j = 0;
        stopped = false;
        cancelled = false;
        Random random = new Random();
        for (i = 0; i < getPlayerCount(); i++) {
            for (j = 0; j < 10; j++) {
                model.points[i][j] = 1;
            }
        }
        for (i = 0; i < 14; i++) {
            for (j = 0; j < 9; j++) {
                model.cardGrid[i][j] = 0;
            }
        }

        model.size = 0;
        model.count = 0;
        model.bonus = 0;
        // With limit 4, drawScoreboard draws the slot 29 icon after its last label until the value
        // changes.
        model.limit = 4;

        effects.playStartEffect(); // 开始游戏开始动画效果
        prepareSeats();
        renderer.clearScreen();
        model.resetRound();
        phase = 13;
        drawBoardInfo();
        drawHand();
        startTimer();
    }

    // 定时器启动的方法
    private void startTimer() {
        // The task first runs at once (delay 0) and then every 50 ms at a fixed rate; each call
        // creates a new Timer with its own thread.
        tickCount = 0;
        frame = new FrameTask(this);
        timer = new Timer();
        timer.scheduleAtFixedRate(frame, 0, 50);
    }

    // 由定时器支持的一局游戏的一轮结束处理方法，包括更新模型数据
    public void finishRound() {
        // If target is still 5 the seat number in model.count becomes target; for example target 5
        // and count 2 give target 2, so seats[1] confirms its discard at the end, since target is
        // 1-based. The strip at the start position, 122 by 26, is wiped first.
        state = 8;
        // frame must be non-null, so startTimer must have run since the last finishRound, which
        // nulls it right after cancelling.
        frame.cancel();
        frame = null;
        renderer.clearArea(Layout.startX, Layout.startY, 122, 26);
        renderer.canvas.repaint(Layout.startX, Layout.startY, 122, 26);
        phase = 0;
        if (model.target == 5) {
            model.target = model.count;
        }
        model.setTarget(model.target);
        updateSeatStatus();
        renderer.repaintScreen();
        resetSeats();
        model.total = 0;
        renderer.clearScreen();
        drawScoreboard();
        drawSeats();
        renderer.repaintScreen();
        seats[model.target - 1].confirmDiscard();
    }

    // 游戏玩家重新定位
    public void rebuildSeats() {
        // Old players are dropped before new ones are made; syncSeatViews has to follow so the
        // renderer and the model refer to the new seats.
        if (seats != null) {
            for (int i = 0; i < seats.length; i++) {
                seats[i] = null;
            }
        }
        System.gc();
        seats = CardPlayer.createPlayers(this, renderer.messages, getPlayerCount());
        syncSeatViews();
    }

    // 重新布置并画出座位，然后启动庄家的阶段线程
    public void beginPlay() {
        // The stage thread starts at seats[target - 1], so target must already be a seat number
        // 1..4 rather than 5.
        resetSeats();
        renderer.clearScreen();
        drawScoreboard();
        drawSeats();
        renderer.repaintScreen();
        startStage(model.target - 1);
        state = 9;
    }

    // 获得窗口对应的对象
    public CanvasHelper getCanvas() {
        return renderer.canvas;
    }

    // 重新布置各玩家的牌
    public void resetSeats() {
        for (int idx = 0; idx < getPlayerCount(); idx++) {
            seats[idx].arrangeHand(); // 重新布置各玩家的手上牌(座位)在该界面中的位置
        }
    }

    // 画各个玩家手上的牌
    public void drawSeats() {
        for (int i = 0; i < getPlayerCount(); i++) {
            // A view state of 0 draws the hand through drawHandAt with -1 at the view's start
            // position; any other state redraws the view between beginUpdate and endUpdate, which
            // updateSeatStatus below leaves out.
            if (seats[i].view.getState() == 0) {
                renderer.drawHandAt(-1, seats[i].view.getStartX(), seats[i].view.getBaseY());
            } else {
                renderer.canvas.beginUpdate();
                seats[i].view.redraw();
                renderer.canvas.endUpdate();
            }
        }
    }

    // 画各个玩家手上的牌，不暂停画布刷新
    private void updateSeatStatus() {
        for (int i = 0; i < getPlayerCount(); i++) {
            if (seats[i].view.getState() == 0) {
                renderer.drawHandAt(-1, seats[i].view.getStartX(), seats[i].view.getBaseY());
            } else {
                seats[i].view.redraw();
            }
        }
    }

    // 在新线程中处理指定玩家的阶段
    public void startStage(int seat) {
        // Each call starts a separate thread, so two calls run two stages at once against the same
        // model.
        new StageThread(this, seat).start();
    }

    // 刷新各个玩家所持牌
    public void showAllHandInfo() {
        for (int i = 0; i < getPlayerCount(); i++) {
            seats[i].showHandInfo();
        }
    }

    // 初始化视图中的座位数组
    public void syncSeatViews() {
        // The renderer array is sized from the model's count while the loop runs over
        // seats.length, so both must agree; each seat's table is also registered in the model at
        // the same index.
        renderer.seats = new CardHand[getPlayerCount()];
        for (int i = 0; i < seats.length; i++) {
            renderer.seats[i] = seats[i].view;
            model.setPlayer(i, seats[i].table);
        }
    }

    // 把window注册为该对象的窗口监听器
    public void attachView(GameWindow window) {
        view = window;
        // The window's canvas replaces the one built in the constructor, so all later drawing and
        // repaint calls go to it.
        renderer.canvas = window.getCanvas();
    }

    public void drawHeader() {
        renderer.clearArea(Layout.startX, Layout.startY, 110, 20);
    }

    // 按本机玩家五种可叫主状态画出叫主图标
    public void drawHand() {
        // Five icons are drawn left to right, one per claim option of local seat 3, each cardWidth
        // plus cardGap after the last.
        int offsetX = Layout.startX;
        int deckY = Layout.startY;
        renderer.graphics.setColor(0);

        for (int i = 1; i <= 5; i++) {
            seats[3].canClaim(i - 1);
            // The case is i when canClaim returns 0 and i + 5 when it returns 1, so option i=2
            // with 1 gives 7 and draws slot 26; any other result matches no case and leaves that
            // position blank while the offset still advances.
            switch (i + seats[3].canClaim(i - 1) * 5) {
                case 1:
                    renderer.graphics.drawImage(renderer.images[30], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;

                case 2:
                    renderer.graphics.drawImage(renderer.images[31], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;

                case 3:
                    renderer.graphics.drawImage(renderer.images[14], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;

                case 4:
                    renderer.graphics.drawImage(renderer.images[33], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth + 1,
                            Layout.cardHeight + 1);
                    break;
                case 5:
                    renderer.graphics.drawImage(renderer.images[32], offsetX, deckY, 0);
                    // cardWidth - 1 + 2 is cardWidth + 1, so every case repaints the same area
                    // except this one, which is 11 pixels wider.
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth + 12,
                            Layout.cardHeight + 1);
                    break;
                case 6:
                    renderer.graphics.drawImage(renderer.images[17], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;

                case 7:
                    renderer.graphics.drawImage(renderer.images[26], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;

                case 8:
                    renderer.graphics.drawImage(renderer.images[27], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;
                case 9:
                    renderer.graphics.drawImage(renderer.images[28], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;
                case 10:
                    renderer.graphics.drawImage(renderer.images[29], offsetX, deckY, 0);
                    renderer.canvas.repaint(offsetX, deckY, Layout.cardWidth - 1 + 2,
                            Layout.cardHeight - 1 + 2);
                    break;
            }
            offsetX += Layout.cardWidth + Layout.cardGap; // 下一个图标的位置
        }
    }

    public synchronized void drawScoreboard() {
        String msg;
        int x;
        int y;
        int w;
        int h;
        char ch;
        // index and turn are shown as ranks: 0..7 become '2'..'9' by adding 50 to the value (index
        // 3 gives code 53, '5'), 8 becomes "10", 9 to 11 become J, Q and K, and anything else A.
        if (model.index <= 7) {
            ch = (char) (model.index + 48 + 2);
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    ch).append(":").toString();
        } else if (model.index == 8) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "10").append(";").toString();
        } else if (model.index == 9) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "J").append(";").toString();
        } else if (model.index == 10) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "Q").append(";").toString();
        } else if (model.index == 11) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "K").append(";").toString();
        } else {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "A").append(";").toString();
        }
        if (model.turn <= 7) {
            ch = (char) (model.turn + 48 + 2);
            msg = new StringBuffer().append(msg).append(ch)
                    .append(")").toString();
        } else if (model.turn == 8) {
            msg = new StringBuffer().append(msg).append("10")
                    .append(")").toString();
        } else if (model.turn == 9) {
            msg = new StringBuffer().append(msg).append("J").append(
                    ")").toString();
        } else if (model.turn == 10) {
            msg = new StringBuffer().append(msg).append("Q").append(
                    ")").toString();
        } else if (model.turn == 11) {
            msg = new StringBuffer().append(msg).append("K").append(
                    ")").toString();
        } else {
            msg = new StringBuffer().append(msg).append("A").append(
                    ")").toString();
        }
        renderer.graphics.setColor(0);
        // Right-aligned: x is screenWidth minus the text width, so a 60-pixel string on a
        // 240-pixel screen starts at 180.
        x = Layout.screenWidth - renderer.font.stringWidth(msg);
        y = 0;
        w = renderer.font.stringWidth(msg);
        h = renderer.font.getHeight();
        renderer.graphics.drawString(msg, x, y, 0);
        renderer.canvas.repaint(x, y, w, h);

        // While target is still 5 the name comes from seat model.count, so count must then be a
        // seat number 1..4 for the index to be in range.
        if (model.target == 5) {
            msg = new StringBuffer().append("\u5E84:").append(seats[model.count - 1].table.getName()).toString();

        } else {
            msg = new StringBuffer().append("\u5E84:").append(seats[model.target - 1].table.getName()).toString();

        }

        x = 0;
        y = 0;

        // The clear width is that of the fixed string "pppppppp", giving a constant field whatever
        // name is drawn.
        renderer.clearArea(x, y, renderer.font.stringWidth("pppppppp"), Layout.rowHeight);
        renderer.graphics.setColor(0);
        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);
        // The score is drawn as a fresh 0 here; playTrick redraws the same position with
        // model.size.
        msg = "\u5F97\u5206(0)";

        x = 0;
        y = Layout.height - 2 * renderer.font.getHeight();

        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);
        // 亮主玩家信息

        msg = new StringBuffer().append("\u4EAE:").append(seats[model.count - 1].table.getName()).toString();
        x = 0;
        y = renderer.font.getHeight();

        renderer.clearArea(x, y, renderer.font.stringWidth("pppppppp"), Layout.rowHeight);
        renderer.graphics.setColor(0);
        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);

        msg = "\u4E3B";
        x = 0;
        y = Layout.height - renderer.font.getHeight();

        renderer.graphics.drawString(msg, x, y, 0);
        // The icon sits right of the label at the width of "(120)", which is also used as the
        // repaint width.
        w = renderer.font.stringWidth("(120)");
        renderer.canvas.repaint(x, y, w, h);
        // 在“主”字后画出对应的图标
        y = (Layout.height - Layout.margin) - 1;
        // limit values 0..4 pick slots 17, 26, 27, 28 and 29; any other value draws no icon.
        if (model.limit == 0) {
            renderer.graphics.drawImage(renderer.images[17], w, y, 0);

        } else if (model.limit == 1) {
            renderer.graphics.drawImage(renderer.images[26], w, y, 0);

        } else if (model.limit == 2) {
            renderer.graphics.drawImage(renderer.images[27], w, y, 0);

        } else if (model.limit == 3) {
            renderer.graphics.drawImage(renderer.images[28], w, y, 0);

        } else if (model.limit == 4) {
            renderer.graphics.drawImage(renderer.images[29], w, y, 0);

        }

        // Only this method flushes the canvas; drawBoardInfo relies on its separate repaint calls.
        renderer.canvas.flush();
    }

    /**
     * Uses the same rank header as drawScoreboard, but shows placeholders for the unknown names
     * and a score of 0, and does not read model.count.
     */
    public void drawBoardInfo() {
        String msg;
        int x;
        int y;
        int w;
        int h;
        char ch;
        // 画庄的信息以及现阶段所打的数字
        if (model.index <= 7) {
            ch = (char) (model.index + 48 + 2);
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    ch).append(":").toString();
        } else if (model.index == 8) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "10").append(";").toString();
        } else if (model.index == 9) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "J").append(";").toString();
        } else if (model.index == 10) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "Q").append(";").toString();
        } else if (model.index == 11) {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "K").append(";").toString();
        } else {
            msg = new StringBuffer().append("\u4E1C:\u5357=(").append(
                    "A").append(";").toString();
        }
        if (model.turn <= 7) {
            ch = (char) (model.turn + 48 + 2);
            msg = new StringBuffer().append(msg).append(ch)
                    .append(")").toString();
        } else if (model.turn == 8) {
            msg = new StringBuffer().append(msg).append("10")
                    .append(")").toString();
        } else if (model.turn == 9) {
            msg = new StringBuffer().append(msg).append("J").append(
                    ")").toString();
        } else if (model.turn == 10) {
            msg = new StringBuffer().append(msg).append("Q").append(
                    ")").toString();
        } else if (model.turn == 11) {
            msg = new StringBuffer().append(msg).append("K").append(
                    ")").toString();
        } else {
            msg = new StringBuffer().append(msg).append("A").append(
                    ")").toString();
        }
        renderer.graphics.setColor(0);
        x = Layout.screenWidth - renderer.font.stringWidth(msg);
        y = 0;
        w = renderer.font.stringWidth(msg);
        h = renderer.font.getHeight();
        renderer.graphics.drawString(msg, x, y, 0);
        renderer.canvas.repaint(x, y, w, h);

        // 开始显示玩家及分数信息
        if (model.target == 5) {
            // Unlike drawScoreboard, no seat is indexed while target is 5, so this can run before
            // model.count names a seat.
            msg = new StringBuffer().append("\u5E84:??").toString();
        } else {
            msg = new StringBuffer().append("\u5E84:").append(seats[model.target - 1].table.getName()).toString();
        }

        x = 0;
        y = 0;

        renderer.clearArea(x, Layout.rowHeight, renderer.font.stringWidth(msg), Layout.rowHeight);
        renderer.graphics.setColor(0);
        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);
        msg = "\u5F97\u5206(0)";

        x = 0;
        y = Layout.height - 2 * renderer.font.getHeight();

        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);
        // 亮主玩家信息（尚未确定）
        msg = "\u4EAE:?";
        x = 0;
        y = renderer.font.getHeight();

        renderer.clearArea(x, 2 * Layout.rowHeight, renderer.font.stringWidth(msg), Layout.rowHeight);
        renderer.graphics.setColor(0);
        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);

        msg = "\u4E3B";
        x = 0;
        y = Layout.height - renderer.font.getHeight();

        renderer.graphics.drawString(msg, x, y, 0);
        w = renderer.font.stringWidth(msg);
        renderer.canvas.repaint(x, y, w, h);
    }

    public void drawBanner() {
        // Centred horizontally: x = (screenWidth - image width) / 2, e.g. 240 and 100 give 70;
        // slot 37 must already be loaded.
        renderer.graphics.drawImage(renderer.images[37],
                (Layout.screenWidth
                        - renderer.images[37].getWidth()) / 2,
                Layout.startY, 0);
    }

    public void repaintBanner() {
        // Clears the same rectangle drawBanner covers, with the same centring and the image's own
        // width and height.
        renderer.clearArea(
                (Layout.screenWidth
                        - (renderer.images[37]).getWidth()) / 2,
                Layout.startY, (renderer.images[37]).getWidth(),
                (renderer.images[37]).getHeight());
    }

    // 显示信息框及信息
    public synchronized void drawInfoBox() {
        // Both cleared rectangles are 3*20 + 30 + the width of "30" + 10 wide, i.e. 100 plus that
        // width, and 50 high; the second is shifted 5 left and up, and only it is repainted.
        int x = 35;
        int y = 80;
        int borderWidth = 20;
        int borderHeight = 30;
        renderer.graphics.setColor(0);
        renderer.clearArea(x + 1, y, 3 * borderWidth + borderHeight + renderer.textWidth("30") + 10, 50);
        renderer.clearArea(x - 5, y - 5, 3 * borderWidth + borderHeight + renderer.textWidth("30") + 10,
                50);
        renderer.graphics.setColor(0);
        renderer.canvas.repaint(x - 5, y - 5, 3 * borderWidth + borderHeight + renderer.textWidth(
                "30") + 10, 50);
    }

    // 按需加载背景图
    public void refresh() {
        // 如果没有背景，则加载背景
        if (renderer.images[36] == null) {
            // Loaded only once; later calls find slot 36 filled and do nothing.
            renderer.loadImage("/images/background.png", 36);
        }


    }

    // 由定时器支持的一局对战过程，由出牌到计分
    public void playTrick(int startOwner) {
        // Plays one trick from seat startOwner on, then recurses for the next trick, so the call
        // depth grows by one per trick until seat 0's hand is empty. A startOwner at or past the
        // player count returns without playing.
        int j = 0;
        int amt = 0;
        int i;
        if (startOwner >= getPlayerCount()) {
            return;
        }
        for (i = startOwner; i < getPlayerCount(); i++) {
            // Turns stop once model.total reaches 4; the trick fields are zeroed only when total
            // is 0, before the trick's first card.
            if (model.total >= 4) {
                break;
            }
            if (model.total == 0) {
                model.cards.counts[0] = 0;
                model.cards.counts[1] = 0;
                model.cards.counts[2] = 0;
                model.cards.rank = 0;
                model.cards.points = 0;
            }

            // If the loop ends by stop or cancel with total below 4, neither branch below runs and
            // nothing is scored.
            j = seats[i].takeTurn(model.total);
            renderer.delay(1);
            // 99 from takeTurn ends play without scoring.
            if (j == 99) {
                break;
            } else if (stopped || cancelled) {
                break;
            }

        }

        if (j == 99) {
            return;
        }
        if (model.total == 4) {
            // Points go to size only when the parities of leader and target differ: leader 1 with
            // target 2 adds, leader 0 with target 2 does not.
            if ((model.cards.leader % 2) != (model.target % 2)) {
                model.size = model.size + model.cards.points;
            }
            renderer.graphics.setColor(0);
            String msg = new StringBuffer().append("\u5F97\u5206(").append(
                    Integer.toString(model.size)).append(")").toString();
            renderer.clearArea(0, Layout.height - 2 * renderer.font.getHeight(), renderer.graphics.getFont()
                    .stringWidth(msg), Layout.rowHeight);
            int textWidth = renderer.font.stringWidth(msg);
            int textHeight = renderer.font.getHeight();
            renderer.graphics.drawString(msg, 0, Layout.height - 2 * renderer.font.getHeight(), 0);
            renderer.canvas.repaint(0, Layout.height - 2 * renderer.font.getHeight(), textWidth, textHeight);
            model.cards.points = 0;
            renderer.delay(1);
            renderer.clearTrick();
            j = model.cards.leader;
            // When seat 0 has no cards left the hand ends. amt is a multiplier from the last
            // trick: 2 for type 1, 4 for type 2, and for types 3 and 4, 8, 16, 32 or 64 when rank
            // or counts[2] is 4, 6, 8 or 10, else 128; type 4 with counts[2] 0 gives 4 if
            // counts[1] is positive, else 2. Any other type leaves amt 0.
            if (seats[0].table.getCount() == 0) {
                renderer.showCards(model.markers);
                renderer.delay(1);
                if (model.cards.type == 1) {
                    amt = 2;
                } else if (model.cards.type == 2) {
                    amt = 4;
                } else if (model.cards.type == 3) {
                    if (model.cards.rank == 4) {
                        amt = 8;
                    } else if (model.cards.rank == 6) {
                        amt = 16;
                    } else if (model.cards.rank == 8) {
                        amt = 32;
                    } else if (model.cards.rank == 10) {
                        amt = 64;
                    } else {
                        amt = 128;
                    }
                } else if (model.cards.type == 4) {
                    if (model.cards.counts[2] > 0) {
                        if (model.cards.counts[2] == 4) {
                            amt = 8;
                        } else if (model.cards.counts[2] == 6) {
                            amt = 16;
                        } else if (model.cards.counts[2] == 8) {
                            amt = 32;
                        } else if (model.cards.counts[2] == 10) {
                            amt = 64;
                        } else {
                            amt = 128;
                        }
                    } else if (model.cards.counts[1] > 0) {
                        amt = 4;
                    } else {
                        amt = 2;
                    }
                }
                if ((model.cards.leader % 2) != (model.target % 2)) {
                    // 此时为闲家
                    for (int k = 0; k < 8; k++) {
                        // Each of the 8 markers is reduced mod 54 and divided by 4: a result of 3
                        // adds 5 * amt, 8 or 11 adds 10 * amt. For marker 13, 13 / 4 = 3, adding
                        // 10 when amt is 2.
                        if (model.markers[k] % 54 / 4 == 3) {
                            model.size = model.size + 5 * amt;
                            continue;
                        }
                        if ((model.markers[k] % 54 / 4 == 8) || (model.markers[k] % 54 / 4 == 11)) {
                            model.size = model.size + 10 * amt;
                            continue;
                        }
                    }
                }
                renderer.delay(1);
                msg = new StringBuffer().append("\u5F97\u5206(").append(
                        Integer.toString(model.size)).append(")").toString();
                renderer.clearArea(0, Layout.height - 2
                        * renderer.font.getHeight(), renderer.graphics
                        .getFont().stringWidth(msg), Layout.rowHeight);
                textWidth = renderer.font.stringWidth(msg);
                textHeight = renderer.font.getHeight();
                renderer.graphics.drawString(msg, 0, Layout.height - 2
                        * renderer.font.getHeight(), 0);
                renderer.canvas.repaint(0, Layout.height - 2
                        * renderer.font.getHeight(), textWidth,
                        textHeight);
                // At 80 or more the counter rises by (size - 80) / 41, e.g. 165 gives 2; index is
                // used when target is 2 or 4, turn otherwise, each wrapped with mod 12 past 11,
                // and target moves to the next seat number, 4 wrapping to 1.
                if (model.size >= 80) {
                    // 此时为庄家胜
                    // 计算庄的级别
                    if ((model.target == 4) || (model.target == 2)) {
                        model.index = model.index + ((model.size - 80) / 41);
                        if (model.index > 11) {
                            model.index = model.index % 12;
                        }
                        model.level = model.index;
                    } else {
                        model.turn = model.turn + ((model.size - 80) / 41);
                        if (model.turn > 11) {
                            model.turn = model.turn % 12;
                        }
                        model.level = model.turn;
                    }
                    // 计算庄家
                    if (model.target == 4) {
                        model.target = 1;
                    } else {
                        model.target = model.target + 1;
                    }
                } else {
                    // 此时是闲家胜
                    // 计算庄的级别
                    if (((model.target == 4) || (model.target == 2))) {
                        // Below 80 the other counter rises by (80 - size) / 40 + 1, e.g. size 0
                        // gives 3 and size 50 gives 1; target moves two seat numbers on within
                        // 1..4: 1 to 3, 2 to 4, 3 to 1 and 4 to 2.
                        model.turn = (model.turn + ((80 - model.size) / 40)) + 1;
                        if (model.turn > 11) {
                            model.turn = model.turn % 12;
                        }
                        model.level = model.turn;
                    } else {
                        model.index = (model.index + ((80 - model.size) / 40)) + 1;
                        if (model.index > 11) {
                            model.index = model.index % 12;
                        }
                        model.level = model.index;
                    }
                    // 计算庄家
                    if (model.target == 4) {
                        model.target = 2;
                    } else if (model.target == 3) {
                        model.target = 1;
                    } else {
                        model.target = model.target + 2;
                    }
                }
                // The result box is drawn and phase 14 set before returning, which ends the
                // recursion for this hand.
                drawInfoBox();
                phase = 14; // 现阶段可显示庄的胜负情况
                return;
            } else {
                model.total = 0 ;
                // total returns to 0 so the seat loop runs again; j was taken from cards.leader
                // after this trick's scoring.
                startOwner = j - 1; // 认为刚刚吃了牌一家可再出牌
                playTrick(startOwner);
            }
        }
    }

    // 开始启动或唤醒效果线程
    public synchronized void startEffects() {
        // Synchronized on this object like the key callbacks, so waking cannot interleave with
        // their handling.
        effects.wake();
    }

    // 停止锁定并停止效果线程
    public void unlockInput() {
        synchronized (this) {
            inputLocked = false;
        }
        // The effects are halted outside the lock, after the flag has been cleared.
        effects.halt();
    }
}
