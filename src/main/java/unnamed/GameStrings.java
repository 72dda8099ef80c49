/*
 * Holds the game's menu, message and error text in one array indexed by short constants. The
 * static block numbers the constants from 0 in its own order, which differs from the declaration
 * order, and sets COUNT to the total of 61. buildStrings then sizes the array to COUNT and stores
 * each text under its constant. getInstance builds the shared table on first use, and getString
 * looks text up by constant.
 */
package unnamed;

public class GameStrings {
    /**
     * Counter used only while the static block assigns indices.
     */
    private static short nextIndex;
    public static final short TWO_REN_ONE;
    public static final short THREE_REN_ONE;
    public static final short FOUR_REN_ONE;
    public static final short START_FUND;
    public static final short TYPE_T3AND1;
    public static final short TYPE_T3AND1_LINK;
    public static final short TYPE_STRAIGHT;
    public static final short TYPE_T2_KING;
    public static final short YES;
    public static final short NO;
    public static final short NEW_GAME_CN;
    public static final short ONE_DECK;
    public static final short TWO_DECKS;
    public static final short INTERNET_WORLD;
    public static final short READ_RECORD;
    public static final short GAME_SETUP;  // 游戏设置
    public static final short HELP;
    public static final short EXIT;
    public static final short CONTINUE;
    public static final short ABOUT;
    public static final short BACK;
    public static final short EDIT;
    public static final short MODIFY;
    public static final short EXIT_MENU;
    public static final short INSTRUCTIONS;
    public static final short NEW_GAME;
    public static final short OFF;
    public static final short ON;
    public static final short SETTINGS;
    public static final short SOUND;
    public static final short VERSION;
    public static final short VIBRATION;
    public static final short BACKGROUND_IMAGE;
    public static final short HEAD_PATH;
    public static final short CARDS_PATH;
    public static final short MSG_NEED_MORE_PLAYERS;
    public static final short MSG_DESIGN_ERROR;
    public static final short MSG_IN_DESIGN;
    public static final short ERR_OUTLINE_VALUE;  // Can't find value in OUTLINEVALUE()!
    public static final short ERR_SCOPE_INDEX;  // Find scope out ArrayIndex
    public static final short SPADE_Q;
    public static final short ERR_PREPARE_LENGTH1;  // MyCardsTotal > PrepareOutCards.length
    public static final short ERR_PREPARE_LENGTH2;  // MyCardsTotal > PrepareOutCards.length
    public static final short ERR_SEL_LENGTH;  // Sel > SelArray.Length
    public static final short MSG_MUST_OUT;  // UMustOut
    public static final short MSG_ILLOGIC;  // illogic
    public static final short MSG_INVALID_TYPE;  // invaild
    public static final short MSG_MUST_BIGGER; // Mustbigger
    public static final short ERR_SELECT_LENGTH;
    public static final short ERR_LEVEL;
    public static final short MSG_IMAGE_ERROR;
    public static final short ERR_TURN_CARDS;
    public static final short ERR_WARNING_FLAG;
    public static final short ERR_CARD_IMG_SIZE;
    public static final short ERR_HEAD_IMG_SIZE;
    public static final short MSG_SUDDEN_ERROR;
    public static final short HELP_TEXT;
    public static final short MSG_COOLDOWN;
    public static final short NEW_TAG;
    /**
     * Length of the table; it must be set after every other constant in the static block.
     */
    public static final short COUNT;
    public static final short LOAD_RECORD;
    public static final short SAVE_RECORD;
    private static GameStrings instance;
    private String[] strings;


    /**
     * Runs from the constructor after class initialisation, so COUNT and every index are already
     * set. A new string needs its constant, a line in the static block before COUNT, and an entry
     * here; without the entry getString returns null for it.
     */
    private String[] buildStrings() {
        String[] array = new String[COUNT];
        array[TWO_REN_ONE] = "2_ren(One)";
        array[THREE_REN_ONE] = "3_ren(One)";
        array[FOUR_REN_ONE] = "4_ren(One)";
        array[START_FUND] = "startfund";
        array[NEW_GAME_CN] = "新游戏(New)";
        array[ONE_DECK] = "一副牌(One)";
        array[TWO_DECKS] = "两副牌(Two)";
        array[INTERNET_WORLD] = "网络世界(Internet)";
        array[SAVE_RECORD] = "保存记录(Save)";
        array[LOAD_RECORD] = "载入记录(Load)";
        array[READ_RECORD] = "读取记录(Record)";
        array[GAME_SETUP] = "游戏设置(Setup)";
        array[HELP] = "帮助(Help)";
        array[EXIT] = "Exit";
        array[CONTINUE] = "继续(Continue)";
        array[TYPE_T3AND1] = "T3and1";
        array[TYPE_T3AND1_LINK] = "T3and1lnk";
        array[TYPE_STRAIGHT] = "TStraigh";
        array[TYPE_T2_KING] = "T2King";
        array[YES] = "(Yes)";
        array[NO] = "(No)";
        array[ABOUT] = "About";
        array[BACK] = "Back";
        array[EDIT] = "Edit";
        array[EXIT_MENU] = "Exit";
        array[INSTRUCTIONS] = "Instructions";
        array[MODIFY] = "Modify";
        array[NEW_GAME] = "New game";
        array[OFF] = "关(off)";
        array[ON] = "开(on)";
        array[SETTINGS] = "Settings";
        array[SOUND] = "Sound";
        array[VERSION] = "Version";
        array[VIBRATION] = "Vibration";
        array[BACKGROUND_IMAGE] = "/images/background.png";
        array[HEAD_PATH] = "/head/";
        array[CARDS_PATH] = "/cards/";
        array[MSG_NEED_MORE_PLAYERS] = "游戏暂时不支持4位以上玩家！";
        array[MSG_DESIGN_ERROR] = "游戏出现设计错误！";
        array[MSG_IN_DESIGN] = "游戏正在设计中！";
        array[ERR_OUTLINE_VALUE] = "Can't find value in OUTLINEVALUE()!";
        array[ERR_SCOPE_INDEX] = "Find scope out ArrayIndex";
        array[SPADE_Q] = "Spade Q";
        array[ERR_PREPARE_LENGTH1] = "MyCardsTotal > PrepareOutCards.length1";
        array[ERR_PREPARE_LENGTH2] = "MyCardsTotal > PrepareOutCards.length2";
        array[ERR_SEL_LENGTH] = "Sel > SelArray.Length";
        array[MSG_MUST_OUT] = "上一轮你的牌最大，现在你必须出牌！(UMustOut)";
        array[MSG_ILLOGIC] = "出的牌不对！(illogic)";
        array[MSG_INVALID_TYPE] = "出的牌型错误！(invaild)";
        array[MSG_MUST_BIGGER] = "必须出更大的牌(Mustbigger)";
        array[ERR_SELECT_LENGTH] = "SelectCurrentCard >= PrepareOutCards.length";
        array[ERR_LEVEL] = "l>5or9";
        array[MSG_IMAGE_ERROR] = "显示图片错误！";
        array[ERR_TURN_CARDS] = "TurnMyCars Error";
        array[ERR_WARNING_FLAG] = "WarningFlag ArrayOut";
        array[ERR_CARD_IMG_SIZE] = "GameInitCardImgSize Error";
        array[ERR_HEAD_IMG_SIZE] = "GameInitHeadImgSize Error";
        array[MSG_SUDDEN_ERROR] = "意外错误(sudden)";
        array[HELP_TEXT] = "游戏按键说明：按左右方向键（或数字键4、6）：移动选牌位置； 按上下方向键（或数字2、8）：选牌或撤消选牌；按确认键（或数字键5）：出牌，未选牌为PASS；按右边选择键：理牌\n；按数字键1为电脑选牌";
        array[MSG_COOLDOWN] = "until it has cooled down (i.e. until the gauge empties).";
        array[NEW_TAG] = "(New)";
        
        return array;
    }

    /**
     * Rejects ids outside 0 to COUNT - 1, e.g. COUNT itself (61), with IllegalArgumentException.
     */
    public String getString(int id) {
        if (id < 0 || id >= strings.length) {
            throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + strings.length);
        }
        return strings[id];
    }

    /**
     * Both arguments are ignored; each instance builds its own copy of the table.
     */
    public GameStrings(String s, String s2) {
        strings = buildStrings();
    }

    /**
     * Builds the table on the first call and returns that same instance afterwards.
     */
    public static GameStrings getInstance() {
        if (instance == null) instance = new GameStrings("", "");
        return instance;
    }

    static {
        // Indices follow this order, e.g. TWO_REN_ONE is 0 and HELP_TEXT is 32; inserting or
        // moving a line renumbers every constant after it.
        nextIndex = 0;
        TWO_REN_ONE = nextIndex++;
        THREE_REN_ONE = nextIndex++;
        FOUR_REN_ONE = nextIndex++;
        START_FUND = nextIndex++;
        TYPE_T3AND1 = nextIndex++;
        TYPE_T3AND1_LINK = nextIndex++;
        TYPE_STRAIGHT = nextIndex++;
        TYPE_T2_KING = nextIndex++;
        YES = nextIndex++;
        NO = nextIndex++;
        NEW_GAME_CN = nextIndex++;
        ONE_DECK = nextIndex++;
        TWO_DECKS = nextIndex++;
        INTERNET_WORLD = nextIndex++;
        READ_RECORD = nextIndex++;
        GAME_SETUP = nextIndex++;
        HELP = nextIndex++;
        EXIT = nextIndex++;
        ABOUT = nextIndex++;
        BACK = nextIndex++;
        CONTINUE = nextIndex++;
        EDIT = nextIndex++;
        EXIT_MENU = nextIndex++;
        INSTRUCTIONS = nextIndex++;
        NEW_GAME = nextIndex++;
        MODIFY = nextIndex++;
        OFF = nextIndex++;
        ON = nextIndex++;
        SETTINGS = nextIndex++;
        SOUND = nextIndex++;
        VERSION = nextIndex++;
        VIBRATION = nextIndex++;
        HELP_TEXT = nextIndex++;
        MSG_COOLDOWN = nextIndex++;
        BACKGROUND_IMAGE = nextIndex++;
        HEAD_PATH = nextIndex++;
        CARDS_PATH = nextIndex++;
        MSG_NEED_MORE_PLAYERS = nextIndex++;
        MSG_DESIGN_ERROR = nextIndex++;
        MSG_IN_DESIGN = nextIndex++;
        ERR_OUTLINE_VALUE = nextIndex++;
        ERR_SCOPE_INDEX = nextIndex++;
        SPADE_Q = nextIndex++;
        ERR_PREPARE_LENGTH1 = nextIndex++;
        ERR_PREPARE_LENGTH2 = nextIndex++;
        ERR_SEL_LENGTH = nextIndex++;
        MSG_MUST_OUT = nextIndex++;
        MSG_ILLOGIC = nextIndex++;
        MSG_MUST_BIGGER = nextIndex++;
        ERR_SELECT_LENGTH = nextIndex++;
        ERR_LEVEL = nextIndex++;
        MSG_IMAGE_ERROR = nextIndex++;
        ERR_TURN_CARDS = nextIndex++;
        ERR_WARNING_FLAG = nextIndex++;
        ERR_CARD_IMG_SIZE = nextIndex++;
        ERR_HEAD_IMG_SIZE = nextIndex++;
        MSG_SUDDEN_ERROR = nextIndex++;
        MSG_INVALID_TYPE = nextIndex++;
        LOAD_RECORD = nextIndex++;
        SAVE_RECORD = nextIndex++;
        NEW_TAG = nextIndex++;
        COUNT = nextIndex;
        // Leaves the singleton empty so the first getInstance call builds it.
        instance = null;
    }
}
