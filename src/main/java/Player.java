/**
 * Holds one player's stats; reset and sendHome set up mode 0 differently from the other modes.
 */
public class Player {
	static final int STATE_IDLE = 0;
	static final int STATE_PLAYING = 1;
	static final byte DIR_UP = 1;
	static final byte DIR_DOWN = 2;
	static final byte DIR_LEFT = 3;
	static final byte DIR_RIGHT = 4;
	static final int LIMIT_STAT = 100;
	static final int LIMIT_MAX = 100;
	static final int LIMIT_MOOD = 100;
	static final int LIMIT_CASH = 5000;
	static final int STEP_SMALL = 10;
	static final int STEP_MEDIUM = 50;
	static final int STEP_LARGE = 50;
	static final int LIMIT_HEALTH = 100;
	static final int LIMIT_DEBT = 2000;
	static final int DELTA_SMALL = 50;
	static final int DELTA_MEDIUM = 50;
	static final int DELTA_LARGE = 20;
	static final int DELTA_HUGE = 30;
	static final int LEVEL_MIN = 1;
	static final int LEVEL_BASE = 1;
	static final byte JOB_NONE = 0;
	static final byte JOB_FIRST = 1;
	static final byte JOB_SECOND = 2;
	static final byte[][] GIFT_TABLE = {
		{1, 40},
		{1, 30},
		{2, 20}};
	static final String[] GIFT_NAMES = {"牡丹","菊花","蝴蝶"};
	static final byte TREASURE_ZERO = 0;
	static final byte TREASURE_ONE = 1;
	static final byte TREASURE_TWO = 2;
	static final byte[][] TREASURE_TABLE = {
		{20, 30},
		{40, 30},
		{60, 20}};
        static final String[] TREASURE_NAMES = {"字画","陶瓷","珍珠"};
        static final byte SKILL_FIRST = 0;
        static final byte SKILL_SECOND = 1;
        static final byte SKILL_THIRD = 2;
        static final byte SKILL_FOURTH = 3;
        static final short[][] SKILL_TABLE = {
                {500, 1, 20},
                {800, 2, 25},
                {1200, 2, 30},
                {1500, 4, 40}};
        static final String[] SKILL_NAMES = {"甜言蜜语","花言巧语","意乱情迷","神魂颠倒"};

	static final byte EVENT_NONE = 0;
	static final byte EVENT_FIRST = 1;
	static final byte EVENT_SECOND = 2;
    static final short[][] ITEM_TABLE = {
		{1000, 0},
		{10, 10},
		{40, 50}};
    static final String[] ITEM_NAMES = {"急行鞋","包子","灵芝"};
    /**
     * Paired by index with EVENT_TEXTS, and both hold 14 entries.
     */
    static final short[] EVENT_DELTAS = new short[] {30, -90, -30, 90,
    	-90, 50, 30, 50, -80, -40,
    	-50, 200, 200, -90};
    static final String[] EVENT_TEXTS = {"在路上拣到30元钱。",
        "被贾琏勒索损失90元。",
        "房地产投资，损失30元。",
        "在街上偷偷卖布料，盈利90元。",
        "路上被撞，找大夫看病，损失90元。",
        "资助秀才考试， 得到50元回报。",
        "敲诈勒索农民，多收了30元租子。",
        "花园里拣到一个玉佩，卖了50元。",
        "路上踩死只蚂蚁，被人勒索，损失了80元。",
        "欺负丫鬟，拿出40元安抚费。",
        "上酒楼大吃一顿，损失了50元。"
        ,"替人出头，得到200元好处费。"
        ,"天上掉了个元宝砸到头上，得到200元。"
        ,"空中落下个砖头，看病损失90元"
    };
    static final byte RESULT_NONE = 0;
    static final byte RESULT_FIRST = 1;
    static final byte[][] NIGHT_TABLE = {
            {1, 60, 20},
            {2, 90, 40}};
    static final String[] NIGHT_NAMES = {"彻夜长谈", "翻云覆雨"};

    /**
     * Twelve entries, one per friendship slot; reset copies them or stores their complements.
     */
    static final byte[] FRIENDSHIP_START = new byte[] {
            60, 50, 30,
            30, 30, 30,
            50, 40, 60,
            20, 50, 20};
    static final byte STAT_COUNT = 3;
	
	
	static final byte PHASE_LAST = 8;
	static final byte PHASE_END = 9;
	static final byte PHASE_BEFORE_END = 8;
	int mode;	
	short health;
	int money;
	int energy;
	int mood;
	byte direction;
	byte gridX;
	byte gridY;
	byte phase;
	byte firstDie;
	byte secondDie;
	/**
	 * Must be at least FRIENDSHIP_START.length long, or the copy loops in reset run past the end.
	 */
	byte[] friendship = new byte[12];
	int[] giftCounts = new int[GIFT_NAMES.length];
	int[] treasureCounts = new int[TREASURE_NAMES.length];
	boolean[] skillsLearned = new boolean[SKILL_NAMES.length];
	int[] itemCounts = new int[ITEM_NAMES.length];
	private GameController game = null;
	boolean finished;
	int pendingEvent;
        int lastEvent = -1;

	int pendingOutcome;
	
	public Player(int mode, GameController game) {
		this.mode = mode;
		this.game = game;
		firstDie = 1;
		secondDie = 1;
		finished = false;
	}
	
	
	/**
	 * In mode 0, two dice are rolled once the first item count is nonzero. In other modes, two
	 * dice are rolled after month 10.
	 */
	public int getDiceCount() {
		if (mode == 0) {
			return itemCounts[0]!=0? 2 : 1;
		} else {
			return game.month<=10? 1:2;
		}
	}
	
	/**
	 * This adder and the two below clamp only at the top, so negative amounts can drive a value
	 * below zero.
	 */
	public void addHealth(int amount) {
		health += amount;
		if (health > LIMIT_HEALTH) {
			health = LIMIT_HEALTH;
		}
	}
	
	public void addEnergy(int amount) {
		energy += amount;
		if (energy > LIMIT_MAX) {
			energy = LIMIT_MAX;
		}
	}
	
	public void addMood(int amount) {
		mood += amount;
		if (mood > LIMIT_MOOD) {
			mood = LIMIT_MOOD;
		}
	}
	
	public void rollDice() {
		// The int result is narrowed to byte, so values outside -128..127 wrap.
		firstDie = (byte) game.randomInt(0);
		secondDie = (byte) game.randomInt(0);
	}
	
	/**
	 * secondDie is added only above LEVEL_BASE dice. For example, dice of 3 and 2 give 5 with two
	 * dice and 3 with one.
	 */
	public byte getStepCount() {
		byte rate = firstDie;
		if (getDiceCount() > LEVEL_BASE) {
			rate += secondDie;
		}
		return rate;
	}
	
	/**
	 * Any direction other than up, down or left gets the right-facing frame.
	 */
	public short getFrameFor(byte direction) {
		if (mode == 0) {
                    if(direction == Player.DIR_UP) return GameData.PLAYER_UP;
                    if(direction == Player.DIR_DOWN) return GameData.PLAYER_DOWN;
                    if(direction == Player.DIR_LEFT) return GameData.PLAYER_LEFT;
                    return GameData.PLAYER_RIGHT;
		} else {
			if(direction == Player.DIR_UP) return GameData.RIVAL_UP;
			if(direction == Player.DIR_DOWN) return GameData.RIVAL_DOWN;
			if(direction == Player.DIR_LEFT) return GameData.RIVAL_LEFT;
			return GameData.RIVAL_RIGHT;
		}
	}
	
	/**
	 * Mode 1 leaves health, money, skills, gifts, treasures and items as they were. Any other
	 * mode changes nothing.
	 */
	public void reset() {
		if (mode == 0) {
			energy = 50;
			mood = 50;
			health = 100;
			money = 2000;
			phase = 0;
			gridX = 3;
			gridY = 8;
			direction = 4;
			for (int i = 0; i < FRIENDSHIP_START.length; i++) {
						friendship[i] = FRIENDSHIP_START[i];
					}
			for (int i = 0; i < GIFT_NAMES.length; i++) {
				giftCounts[i] = 0;
			}
			for (int i = 0; i < TREASURE_NAMES.length; i++) {
				treasureCounts[i] = 0;
			}
			for (int i = 0; i < SKILL_NAMES.length; i++) {
				skillsLearned[i] = false;
			}
			for (int i = 0; i < ITEM_NAMES.length; i++) {
				itemCounts[i] = 0;
			}
		} else if (mode == 1) {
			energy = 50;
			mood = 50;
			phase = 0;
			gridX = 13;
			gridY = 3;
			direction = 1;
			for (int i = 0; i < FRIENDSHIP_START.length; i++) {
						// Mode 1 stores the complement, so 60 becomes 40.
						friendship[i] = (byte) (100 - FRIENDSHIP_START[i]);
					}
		}
	}
	
	/**
	 * Health drops by 30 but never below 0. Both branches use the same gridY and direction; only
	 * gridX differs, 3 for mode 0 and 9 otherwise.
	 */
	public void sendHome() {
		phase = 2;
		health -= 30;
		if (health < 0) {
			health = 0;
		}
		if (mode == 0) {
			gridX = 3;
			gridY = 8;
			direction = 4;
		} else {
			gridX = 9;
			gridY = 8;
			direction = 4;
		}
	}

}
