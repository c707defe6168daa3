/*
 * Runs the game's screen state machine and its turn-based board game between two Player objects,
 * the player and the rival. Raw key presses enter through handleKeyInput and pass the pagekey
 * filter. They are then mapped to internal KEY_ codes and sent by status to per-screen handlers,
 * which change screens through setStatus; setStatus runs applyStatus to prepare the new screen and
 * then repaints. A turn flows through beginAction, the dice animation, startMoveAnimation and
 * tickMovement, then triggerCellEvent, and advanceDay swaps sides and moves the calendar, with
 * computeWinner deciding the result at each month end. Timed steps each create a GameTickTask kept
 * in the shared timerTask field, and saveGame and loadGame store the game in one record using a
 * fixed byte order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// GameController是游戏流程的核心控制器，
// 管理游戏状态机，处理用户输入分发，协调Player玩家对象之间的交互，
// 以及地图初始化、随机事件生成和日期推进。
class GameController {

	GameMIDlet midlet;
	GameCanvas canvas;
	/**
	 * Shared by every timer this class starts: each scheduling call overwrites it with a new
	 * GameTickTask, so it refers only to the most recently scheduled task.
	 */
	GameTickTask timerTask = null;
	/**
	 * Stays -1 until the first setStatus call; handleKeyInput ignores keys while it is -1, and
	 * setStatus then skips saving previousStatus and freeing images.
	 */
	int status = -1;
	/**
	 * The screen left by the last setStatus call; handleSettingsKey writes status directly and so
	 * leaves this unchanged.
	 */
	int previousStatus;
	/**
	 * Filled by handleKeyInput's catch block with the exception text just before switching to
	 * STATUS_ERROR.
	 */
	String errorMessage = "";
	/**
	 * When not empty, paint draws it wrapped across the top of the loading screen.
	 */
	String message = "";

	// 地图方格的列数和行数
	static final int GRID_WIDTH = 14;
	/**
	 * Rows 0, 8 and 17 and columns 0 and 13 have fixed roles: initGrid marks them as track and
	 * resolveCell turns only at their corners and at the ends of row 8.
	 */
	static final int GRID_HEIGHT = 18;
	/**
	 * A cell with no content: drawGridCells skips it and triggerCellEvent ends the turn on it.
	 */
	static final byte EMPTY_CELL = -1;
	/**
	 * Set by initGrid on the border ring and row 8; drawGridCells draws these cells as tiles, but
	 * like empty cells they trigger no event.
	 */
	static final byte BLOCKED_CELL = -2;
	// 地图左上角的像素偏移
	static final short MAP_LEFT = 50;
	/**
	 * Pixel offset of grid cell (0,0) inside the map; adding the cell index times the cell image
	 * size turns a grid position into map pixels.
	 */
	static final short MAP_TOP = 52;

	/**
	 * Indexed grid[x][y] with x below GRID_WIDTH and y below GRID_HEIGHT; it holds EMPTY_CELL,
	 * BLOCKED_CELL or a value placed from ImageCache.frameLayouts. It is null until initGrid runs.
	 */
	short[][] grid;

	// 内部按键编号
	private final int KEY_UP = 0;
	private final int KEY_DOWN = 1;
	private final int KEY_LEFT = 2;
	private final int KEY_RIGHT = 3;
	private final int KEY_FIREKEY = 4;
	private final int KEY_SOFT = 5;
	private final int KEY_RET = 6;
	/**
	 * Has the same value as KEY_RET, so a -10 press and a right soft key press (-7) reach every
	 * handler as the same internal code.
	 */
	private final int KEY_FUNC = 6;
	private final int COLOR_LOADING_FRAME = 0x626466;
	private final int COLOR_LOADING_BAR = 0x00AB9D;
	/**
	 * The frame is drawn this wide, and the fill inside its one-pixel border is at most two pixels
	 * narrower.
	 */
	private final int LOADING_BAR_WIDTH = 100;
	private final int LOADING_BAR_HEIGHT = 2;

	/**
	 * The record store that saveGame deletes and recreates and that loadGame reads.
	 */
	static final String RECORD_NAME = "status";
	/**
	 * Number of persons in each friendship array; saveGame and loadGame move exactly this many
	 * bytes, and computeWinner needs this many wins for an early result.
	 */
	static final int STAT_COUNT = 12;
	// 整张地图的像素大小
	static final int MAP_WIDTH = 466;
	/**
	 * Bounds used by clampViewX and clampViewY so the viewport never scrolls past the map's far
	 * edges.
	 */
	static final int MAP_HEIGHT = 572;

	static final int RESULT_LOSE = 0;
	static final int RESULT_WIN = 1;
	/**
	 * Values held in dayPhase: computeWinner sets one, and the month-end screen continues play
	 * only on RESULT_PLAYING.
	 */
	static final int RESULT_PLAYING = 2;

	// 标题菜单的选项
	static final int MENU_NEW_GAME = 0;
	static final int MENU_RESUME = 1;
	static final int MENU_LOAD = 2;
	static final int MENU_HELP = 3;
	static final int MENU_ABOUT = 4;
	/**
	 * Also the last menu index, so handleMenuNavigation wraps the cursor between 0 and this value.
	 */
	static final int MENU_EXIT = 5;

	static final int SIDE_PLAYER = 0;
	static final int SIDE_RIVAL = 1;
	static final int SIDE_NONE = 2;

	static final int BUY_OK = 0;
	static final int BUY_NO_MONEY = 1;
	/**
	 * Match the values buySkill returns.
	 */
	static final int BUY_OWNED = 2;

	static final int USE_OK = 0;
	static final int USE_NOT_OWNED = 1;
	/**
	 * Match the values useSkill returns.
	 */
	static final int USE_NO_HEALTH = 2;

	/**
	 * Indexed by person number 0 to 11, which triggerCellEvent and eventTextForRival get by
	 * subtracting 251 from the cell value.
	 */
	static final String[] PERSON_NAMES = { "黛玉", "妙玉", "元春", "惜春", "巧姐",
			"迎春", "湘云", "宝钗", "熙凤", "探春", "李纨", "秦可卿" };
	/**
	 * The same names in the same order, with the two-character names padded with spaces.
	 */
	static final String[] PERSON_NAMES_SPACED = { "黛   玉", "妙   玉", "元   春",
			"惜   春", "巧   姐", "迎   春", "湘   云", "宝   钗", "熙   凤", "探   春",
			"李   纨", "秦可卿" };

	// 游戏状态
	static final byte STATUS_SPLASH = 1;
	static final byte STATUS_MENU = 2;
	static final byte STATUS_ABOUT = 3;
	static final byte STATUS_GAME = 4;
	static final byte STATUS_HELP = 5;
	static final byte STATUS_TURN = 6;
	static final byte STATUS_LIST = 7;
	static final byte STATUS_GAME_MENU = 8;
	static final byte STATUS_INFO = 9;
	static final byte STATUS_MOVE = 10;
	static final byte STATUS_EVENT = 11;
	static final byte STATUS_HALL = 12;
	static final byte STATUS_PERSON = 13;
	static final byte STATUS_MONTH_END = 14;
	static final byte STATUS_GAME_OVER = 15;
	static final byte STATUS_ERROR = 16;
	static final byte STATUS_STORY = 17;
	static final byte STATUS_RELATION = 18;
	/**
	 * Values passed to setStatus; applyStatus prepares some of these screens, and handleMenuKey
	 * dispatches keys by them.
	 */
	static final byte STATUS_DETAIL = 19;

	// 每个月的天数，下标为月份
	private static final byte[] DAYS_IN_MONTH = { 0, 31, 28, 31, 30, 31, 30,
			31, 31, 30, 31, 30, 31 };

	/**
	 * Runs 1 to 12 during play. advanceDay raises it to 13 after the last day of month 12, and
	 * computeWinner then always ends the game, so DAYS_IN_MONTH is never read at index 13.
	 */
	byte month;
	byte day;
	/**
	 * 0 while the player acts and 1 while the rival acts; currentSide() and otherSide() choose the
	 * Player from this value.
	 */
	int currentSide;
	/**
	 * Person index 0 to 11 of the last person cell the player reached; the person screen,
	 * useSkill, giveGift and spendNight all act on this person.
	 */
	int eventIndex;
	/**
	 * Grid value of the cell being handled, set by triggerCellEvent and read by the event text
	 * methods.
	 */
	short currentEvent;
	/**
	 * Holds one of the RESULT_ values, set by computeWinner and by resetGame and loadGame.
	 */
	int dayPhase;
	/**
	 * Amount of the last friendship transfer made in the player's favour.
	 */
	int lastChange;
	Player player = new Player(0, this);
	Player rival = new Player(1, this);
	boolean isFirstStart = true;
	/**
	 * Set by resetGame and by a successful loadGame, and cleared when a month-end check ends the
	 * game; MENU_RESUME works only while it is true.
	 */
	boolean hasGameInProgress = false;
	private Random random = new Random();
	/**
	 * Pixel size of one grid cell, taken from the cell image; every grid-to-pixel conversion in
	 * this class uses these two fields.
	 */
	private int cellWidth;
	private int cellHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * While true, paint draws the splash or loading screen instead of the current status screen.
	 */
	boolean isShowingSplash = true;
	/**
	 * Makes the first paint call start the splash timer exactly once.
	 */
	private boolean isInitSplash = true;
	Timer timer = null;
	/**
	 * Read by paint to size the loading bar.
	 */
	int fadeProgress = 0;
	final long SPLASH_DURATION = 3000L;
	final long FADE_DURATION = 1500L;
	final long TICK_MS = 100L;
	/**
	 * While true, paint shows the mobile logo; once false, it shows the loading screen with the
	 * bar.
	 */
	boolean isSplashFading = true;
	Image boxImage = null;
	Image logoImage = null;
	private int barX;
	private int barY;

	public GameController(GameMIDlet midlet, GameCanvas canvas)
			throws Exception {
		this.midlet = midlet;
		this.canvas = canvas;
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		cellWidth = ImageCache.getImageWidth(ImageCache.IMG_CELL);
		cellHeight = ImageCache.getImageHeight(ImageCache.IMG_CELL);

		// 标题 / 公司logo的ICON
		boxImage = Image.createImage("/res/Box.png");
		logoImage = Image.createImage("/res/CompanyLogo.png");
		// Centres the 100-pixel loading bar horizontally, and 30 pixels below the middle places it
		// under the logo, which is drawn 10 pixels below the middle.
		barX = (screenWidth - 100) / 2;
		barY = (screenHeight / 2) + 30;

	}

	// 切换画面状态
	public void setStatus(int newStatus) {
		// 先保存上个状态，并释放上个状态的图片
		if (status != -1) {
			previousStatus = status;

			// Frees the image slot used only by the screen being left, before the next screen
			// prepares its own.
			switch (status) {
			case STATUS_MENU:
				canvas.clearImageSlot(ImageCache.IMG_SLOT_J);
				break;
			case STATUS_GAME:
				canvas.clearImageSlot(ImageCache.IMG_HUD);
				break;
			}
		}

		System.out.println("Status changed from " + status + " to "
				+ newStatus);
		status = newStatus;
		// 控制每个状态下的画面
		try {
			// applyStatus runs after status has changed, and any exception it throws is only
			// printed, so the repaint below still happens.
			applyStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		canvas.repaint();
	}

	// call this _ONLY_ from setStatus() function.
	public void applyStatus(int newStatus) throws Exception {

		// Only screens that need setup appear here; the others are painted from their existing
		// state. The game, turn, move, event and game-over cases create a new Timer on every call.
		switch (newStatus) {

		case STATUS_MENU:
			canvas.showingHelp = false;
			break;
		case STATUS_GAME:
			startGame(); // 开始
			break;
		case STATUS_TURN:
			beginAction();
			break;
		case STATUS_GAME_MENU:
			canvas.selectedTab = 0;
			break;
		case STATUS_MOVE:
			startMoveAnimation();
			break;
		case STATUS_EVENT:
			startEventDisplay();
			break;
		case STATUS_HALL:
			canvas.scrollOffset = 0;
			break;
		case STATUS_PERSON:
			canvas.columnIndex = 0;
			// The person screen opens on the person chosen in triggerCellEvent, with the first
			// action column selected and no dialogue showing.
			canvas.friendIndex = eventIndex;
			canvas.showDialogue = false;
			break;
		case STATUS_GAME_OVER:
			startFadeIn();
			break;
		case STATUS_STORY:
			canvas.clipX = 7;
			// Clips story text to the bottom panel, inset 7 pixels at the sides and 9 at top and
			// bottom; with a 208-pixel screen and a 60-pixel panel, the clip starts at y 157 and
			// is 42 pixels tall.
			canvas.clipY = screenHeight - canvas.panelHeight + 9;
			canvas.clipWidth = screenWidth - 2 * 7;
			canvas.clipHeight = canvas.panelHeight - 2 * 9;
			// The story starts on its first page with the confirm and saving flags cleared, which
			// handleDialogKey then steps through.
			canvas.currentPlayer = player;
			canvas.selectedCell = 0;
			canvas.isConfirmOpen = false;
			canvas.isSaving = false;
			break;
		case STATUS_DETAIL:
			canvas.pageIndex = 0;
			break;
		}
	}

	// 绘制，GameCanvas paint方法调用
	public void paint(Graphics g) throws Exception {
		// The first paint starts the splash timer, so nothing ticks before the canvas is first
		// drawn.
		if (isShowingSplash) {
			if (isInitSplash) {
				isInitSplash = false;
				startTimer();
			}

			if (isSplashFading) {
				// 获取Splash图片
				Image splashImage = Image.createImage("/res/MobileLogo.png");
				// The logo image is created on every paint, and its reference is dropped
				// afterwards with a garbage collection request.
				g.drawImage(splashImage, (screenWidth / 2),
						(screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
				splashImage = null;
				System.gc();
			} else {
				// 背景清空
				g.setColor(0xffffff);
				g.fillRect(0, 0, screenWidth, screenHeight);
				// Box.png
				if (boxImage != null) {
					g.drawImage(boxImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				}
				// 公司logo
				if (logoImage != null) {
					g.drawImage(logoImage, screenWidth / 2,
							screenHeight / 2 + 10, Graphics.HCENTER
									| Graphics.VCENTER);
				}
				// Loading bar
				g.setColor(COLOR_LOADING_FRAME);
				g.drawRect(barX, barY, LOADING_BAR_WIDTH, LOADING_BAR_HEIGHT);
				g.setColor(COLOR_LOADING_BAR);
				// The fill grows with fadeProgress from 0 at 1500 to 98 pixels at 3000; for
				// example, fadeProgress 2250 gives 750 * 98 / 1500 = 49 pixels.
				int barW = (int) ((fadeProgress - FADE_DURATION)
						* (LOADING_BAR_WIDTH - 2) / FADE_DURATION);
				int barH = LOADING_BAR_HEIGHT - 1;
				g.fillRect(barX + 1, barY + 1, barW, barH);

				if (message.length() != 0) {
					GameCanvas.drawWrappedText(g, message, g.getFont(), 0, 2,
							0, 0, screenWidth);
				}
			}
		} else {
			// 显示当前状态的画面
			canvas.paintScreen(status, g);
		}
	}

	// 状态相关的按键预处理，处理完返回true
	public boolean pagekey(int status, int keyCode) throws Exception {
		// Returning true consumes the key before handleKeyInput maps it. The splash and about
		// screens consume every key, while the menu and list screens consume only the key that
		// closes their message.
		switch (status) {
		case STATUS_SPLASH:
			// 按键后跳到标题菜单
			if (!isMenuKey(keyCode)) {
				// The intro timer is cancelled before leaving the splash, so it stops ticking on
				// the menu.
				if (canvas.introTimer != null) {
					canvas.introTimer.cancel();
					canvas.introTimer = null;
				}
				setStatus(STATUS_MENU);
			}
			return true;
		case STATUS_MENU:
			// 关闭提示信息
			if (canvas.showingHelp) {
				canvas.showingHelp = false;
				canvas.repaint();
				return true;
			}
			return false;
		// Only the two soft keys (-6 and -7) leave the about screen; other keys are swallowed.
		case STATUS_ABOUT:
			// 按软键返回标题菜单
			if (!isMenuKey(keyCode) && (keyCode == -6 || keyCode == -7)) {
				setStatus(STATUS_MENU);
			}
			return true;
		case STATUS_LIST:
			if (canvas.hasMessage) {
				canvas.hasMessage = false;
				canvas.repaint();
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Entry point for raw key codes. pagekey gets the first chance; after that, up, down and fire
	 * come from the game action, and the rest come from raw codes -10, -6, -7, -3 and -4, while
	 * other codes do nothing. An exception from any handler becomes STATUS_ERROR, with its text
	 * stored in errorMessage.
	 */
	void handleKeyInput(int keyCode) throws Exception {
		try {
			if (status == -1) {
				return;
			}

			// 执行上面的处理，处理成功不继续执行
			if (pagekey(status, keyCode)) {
				return;
			}

			int key = canvas.getGameAction(keyCode);
			System.out.println("keycode is " + keyCode);
			// 控制方向键
			switch (key) {
			case Canvas.UP:
				handleMenuKey(KEY_UP);
				break;
			case Canvas.DOWN:
				handleMenuKey(KEY_DOWN);
				break;
			case Canvas.FIRE:
				handleMenuKey(KEY_FIREKEY);
				break;
			default:
				// 软键和左右键按键码
				if (keyCode == -10) {
					handleMenuKey(KEY_FUNC);
				} else if (keyCode == -6) {
					handleMenuKey(KEY_SOFT); // 左软键
				} else if (keyCode == -7) {
					handleMenuKey(KEY_RET); // 右软键
				} else if (keyCode == -3) {
					handleMenuKey(KEY_LEFT);
				} else if (keyCode == -4) {
					handleMenuKey(KEY_RIGHT);
				}
				break;
			}
		} catch (Exception e) {
			errorMessage = "Exception started from ProcessKeyInput : "
					+ e.getMessage() + "  " + e.toString();
			e.printStackTrace();
			setStatus(STATUS_ERROR);
		}
	}

	/**
	 * Only the -10 key counts, so the splash screen ignores it instead of leaving.
	 */
	boolean isMenuKey(int keyCode) {
		return keyCode == -10;
	}

	// 按当前状态分发按键
	void handleMenuKey(int keyCode) throws Exception {
		// Handlers here receive internal KEY_ codes, not raw key codes; screens missing from this
		// switch ignore every mapped key.
		switch (status) {

		case STATUS_MENU:
			// 菜单选择
			handleMenuNavigation(keyCode);
			break;
		case STATUS_GAME:
			if (keyCode == KEY_SOFT) {
				// The soft key raises frameCount one step per press up to at most 4; KEY_FUNC
				// skips straight to the story.
				if (canvas.frameCount <= 3) {
					canvas.frameCount++;
				}
			} else if (keyCode == KEY_FUNC) {
				openMenu();
			}
			break;
		case STATUS_HELP:
			// A press that turns hasSubMenu on returns to the title menu. A press that turns it off
			// only repaints.
			canvas.hasSubMenu = !canvas.hasSubMenu;
			if (canvas.hasSubMenu) {
				setStatus(STATUS_MENU);
			} else {
				canvas.repaint();
			}
			break;
		case STATUS_TURN:
			handleSubMenuKey(keyCode);
			break;
		case STATUS_LIST:
			handleActionKey(keyCode);
			break;
		case STATUS_GAME_MENU:
			handleMainMenuKey(keyCode);
			break;
		case STATUS_INFO:
			setStatus(STATUS_GAME_MENU);
			break;
		case STATUS_HALL:
			handleSettingsKey(keyCode);
			break;
		case STATUS_PERSON:
			handleChoiceKey(keyCode);
			break;
		// 月末时判定胜负
		case STATUS_MONTH_END:
			if (keyCode == KEY_SOFT || keyCode == KEY_FUNC) {
				// computeWinner runs only here, so a win or loss is decided only at month
				// boundaries, after both sides have moved on the month's last day.
				computeWinner();
				if (dayPhase == RESULT_PLAYING) {
					setStatus(STATUS_TURN);
				} else {
					hasGameInProgress = false;
					setStatus(STATUS_GAME_OVER);
				}
			}
			break;
		case STATUS_GAME_OVER:
			// Only fire leaves the ending, and it cancels the fade timer first so the ending stops
			// ticking.
			if (keyCode == KEY_FIREKEY) {
				if (canvas.fadeTimer != null) {
					canvas.fadeTimer.cancel();
					canvas.fadeTimer = null;
				}
				setStatus(STATUS_MENU);
			}
			break;
		case STATUS_STORY:
			handleDialogKey(keyCode);
			break;
		case STATUS_RELATION:
			if (keyCode == KEY_SOFT || keyCode == KEY_FUNC) {
				setStatus(STATUS_GAME_MENU);
			}
			break;
		case STATUS_DETAIL:
			handleHelpKey(keyCode);
			break;
		}
	}

	// 处理标题菜单的按键事件
	void handleMenuNavigation(int keyCode) throws Exception {
		// Up and down wrap the cursor: up from 0 goes to MENU_EXIT (5), and down from 5 goes to 0.
		// Only the left soft key selects an entry.
		if (keyCode == KEY_UP) {
			canvas.menuIndex--;
			if (canvas.menuIndex < 0)
				canvas.menuIndex = MENU_EXIT;
			canvas.repaint();
		} else if (keyCode == KEY_DOWN) {
			canvas.menuIndex++;
			if (canvas.menuIndex > MENU_EXIT)
				canvas.menuIndex = 0;
			canvas.repaint();
		} else if (keyCode == KEY_SOFT) {
			switch (canvas.menuIndex) {
			case MENU_NEW_GAME:
				// 开始游戏
				setStatus(STATUS_GAME);
				break;
			case MENU_RESUME:
				// 回到进行中的游戏
				if (hasGameInProgress) {
					setStatus(STATUS_TURN);
					break;
				}
				canvas.showingHelp = true;
				canvas.message = "当前没有正在进行的游戏。";
				canvas.repaint();
				break;
			case MENU_LOAD:
				// 继续上次游戏
				if (!loadGame()) {
					// On success loadGame switches to the turn screen itself, so only failure
					// needs handling here.
					canvas.showingHelp = true;
					canvas.message = "没有游戏进度可以读取。";
					canvas.repaint();
				}
				break;
			case MENU_HELP:
				// 说明
				setStatus(STATUS_HELP);
				break;
			case MENU_ABOUT:
				// 关于
				setStatus(STATUS_ABOUT);
				break;
			case MENU_EXIT:
				// 结束游戏
				exitGame();
				break;
			}
		}
	}

	// 保存游戏
	public boolean saveGame() {
		// The whole save is built in memory first, so the record store is touched only after
		// writing succeeds. The field order defines the format loadGame reads: the date; the
		// rival's position, direction, phase, mood, energy and 12 friendship bytes; then the
		// player's position, direction, phase, mood, energy, money, health and four inventory
		// arrays sized by the Player name tables.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeByte(month);
			dos.writeByte(day);
			dos.writeByte(rival.gridX);
			dos.writeByte(rival.gridY);
			dos.writeByte(rival.direction);
			dos.writeByte(rival.phase);
			dos.writeInt(rival.mood);
			dos.writeInt(rival.energy);
			for (int i = 0; i < STAT_COUNT; i++) {
				dos.writeByte(rival.friendship[i]);
			}
			dos.writeByte(player.gridX);
			dos.writeByte(player.gridY);
			dos.writeByte(player.direction);
			dos.writeByte(player.phase);
			dos.writeInt(player.mood);
			dos.writeInt(player.energy);
			dos.writeInt(player.money);
			dos.writeShort(player.health);
			for (int i = 0; i < Player.SKILL_NAMES.length; i++) {
				dos.writeBoolean(player.skillsLearned[i]);
			}
			for (int i = 0; i < Player.TREASURE_NAMES.length; i++) {
				dos.writeInt(player.treasureCounts[i]);
			}
			for (int i = 0; i < Player.GIFT_NAMES.length; i++) {
				dos.writeInt(player.giftCounts[i]);
			}
			for (int i = 0; i < Player.ITEM_NAMES.length; i++) {
				dos.writeInt(player.itemCounts[i]);
			}
		} catch (IOException e) {
			return false;
		}

		// 删除旧的存档
		try {
			// Deleting first leaves the store holding only the new record, which is the one
			// loadGame reads as its first enumerated record.
			RecordStore.deleteRecordStore(RECORD_NAME);
		} catch (RecordStoreNotFoundException e) {
		} // ignore if not found
		catch (Exception e) {
			return false;
		}

		RecordStore rs = null;
		try {
			// true creates the store, which was just deleted or never existed.
			rs = RecordStore.openRecordStore(RECORD_NAME, true);
			rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			rs.closeRecordStore();
		} catch (Exception e) {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception e2) {
			}
			return false;
		}

		return true;
	}

	// 读取游戏
	public boolean loadGame() {
		RecordStore rs = null;
		RecordEnumeration en = null;

		try {
			// false makes openRecordStore throw when no save exists; that ends in the catch and a
			// false result.
			rs = RecordStore.openRecordStore(RECORD_NAME, false);
			en = rs.enumerateRecords(null, null, false);
			// Reads only the first record, and saveGame writes exactly one.
			byte[] bytes = en.nextRecord();

			en.destroy();
			rs.closeRecordStore();

			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);

			// 读取顺序必须和保存顺序一致
			month = dis.readByte();
			day = dis.readByte();

			rival.gridX = dis.readByte();
			rival.gridY = dis.readByte();
			rival.direction = dis.readByte();
			rival.phase = dis.readByte();
			rival.mood = dis.readInt();
			rival.energy = dis.readInt();
			for (int i = 0; i < STAT_COUNT; i++) {
				rival.friendship[i] = dis.readByte();
			}
			player.gridX = dis.readByte();
			player.gridY = dis.readByte();
			player.direction = dis.readByte();
			player.phase = dis.readByte();
			player.mood = dis.readInt();
			player.energy = dis.readInt();
			player.money = dis.readInt();
			player.health = dis.readShort();
			// 读取状态
			for (int i = 0; i < Player.SKILL_NAMES.length; i++) {
				player.skillsLearned[i] = dis.readBoolean();
			}
			for (int i = 0; i < Player.TREASURE_NAMES.length; i++) {
				player.treasureCounts[i] = dis.readInt();
			}
			for (int i = 0; i < Player.GIFT_NAMES.length; i++) {
				player.giftCounts[i] = dis.readInt();
			}
			for (int i = 0; i < Player.ITEM_NAMES.length; i++) {
				player.itemCounts[i] = dis.readInt();
			}
			// 玩家的好感度由对手的好感度推算
			for (int i = 0; i < STAT_COUNT; i++) {
				// The player's affection values are never saved; each is rebuilt as 100 minus the
				// rival's. This holds only while each pair sums to 100, which transferFriendship keeps
				// by moving points instead of creating them.
				player.friendship[i] = (byte) (100 - rival.friendship[i]);
			}

			// 存档的时候一定是你的回合
			currentSide = 0;
			// dayPhase is reset to RESULT_PLAYING because it is not part of the save.
			dayPhase = RESULT_PLAYING;
			setStatus(STATUS_TURN);

			hasGameInProgress = true;

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (en != null) {
					en.destroy();
				}
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception e2) {
			}
		}

		return false;
	}

	// 重置游戏，新游戏的时候使用
	public void resetGame() throws Exception {
		// The date restarts at January 1 with the player to move, and each Player resets its own
		// state.
		hasGameInProgress = true;
		month = 1;
		day = 1;

		currentSide = 0;

		player.reset();
		rival.reset();
		dayPhase = RESULT_PLAYING;
	}

	// 退出游戏
	public void exitGame() {
		midlet.notifyDestroyed();
	}

	// 停止开场动画，显示开场剧情
	void openMenu() throws Exception {
		// Stops the 100 ms opening timer started by startGame before showing the story, so it does
		// not keep running under the story screen.
		if (canvas.tickTimer != null) {
			canvas.tickTimer.cancel();
			canvas.tickTimer = null;
		}
		setStatus(STATUS_STORY);
	}

	/**
	 * Rebuilds the board. Every cell starts empty, then the border ring and row 8 become
	 * BLOCKED_CELL track cells. Each ImageCache.frameLayouts entry is then written through
	 * placeCell, using column 0 as the value, column 1 as the image id and columns 4 and 5 as grid
	 * x and y. This must run before drawMap, triggerCellEvent or anything else that reads grid.
	 */
	public void initGrid() throws Exception {
		grid = new short[GRID_WIDTH][GRID_HEIGHT];

		for (int x = 0; x < GRID_WIDTH; x++) {
			for (int y = 0; y < GRID_HEIGHT; y++) {
				grid[x][y] = EMPTY_CELL;
			}
		}

		// 外框和中间的分隔行不可通行
		for (int x = 0; x < GRID_WIDTH; x++) {
			// These rows and columns are exactly the cells on which resolveCell finds its corners
			// and row-8 junctions.
			grid[x][0] = BLOCKED_CELL;
			grid[x][17] = BLOCKED_CELL;
			grid[x][8] = BLOCKED_CELL;
		}
		for (int y = 0; y < GRID_HEIGHT; y++) {
			grid[0][y] = BLOCKED_CELL;
			grid[13][y] = BLOCKED_CELL;
		}

		for (int i = 0; i < ImageCache.frameLayouts.length; i++) {
			placeCell(ImageCache.frameLayouts[i][0],
					ImageCache.frameLayouts[i][1],
					(byte) ImageCache.frameLayouts[i][4],
					(byte) ImageCache.frameLayouts[i][5]);
		}

	}

	/**
	 * Drives the splash with a 100 ms tick on this class's own timer field rather than a canvas
	 * timer.
	 */
	public void startTimer() {
		// 启动定时使用
		timer = new Timer();
		timerTask = new GameTickTask(this);
		timer.scheduleAtFixedRate(timerTask, 0, 100);
	}

	// 随机返回两者之一
	private byte chooseRandom(byte a, byte b) {
		// Picks a when randomInt(1) gives 0, and b otherwise.
		return randomInt(1) == 0 ? a : b;
	}

	public int randomInt(int base) {
		// base 0 骰子1-6
		// base 1 随机数0-1
		// base 2/3 按概率表抽取，抽不中时返回表的长度
		int a;
		switch (base) {
		case 0:
			a = random.nextInt();
			// The absolute value modulo 6 gives 0 to 5, plus one for a die face.
			return (a < 0 ? -a : a) % 6 + 1;
		case 1:
			return (random.nextInt() > 0) ? 0 : 1;
		case 2:
			a = random.nextInt();
			// a is a percentage from 0 to 99. The loop adds each gift's weight from column 1 and
			// stops at the first running total above a. With weights 30 and 20, an a of 40 picks
			// index 1, while an a of 60 runs off the end and returns 2, the table length, meaning
			// nothing was found.
			a = (a < 0 ? -a : a) % 100;
			int temp = 0;
			int index = 0;
			for (index = 0; index < Player.GIFT_TABLE.length; index++) {
				temp += Player.GIFT_TABLE[index][1];
				if (a < temp)
					break;
			}
			return index;
		case 3:
			a = random.nextInt();
			a = (a < 0 ? -a : a) % 100;
			temp = 0;
			index = 0;
			for (index = 0; index < Player.TREASURE_TABLE.length; index++) {
				temp += Player.TREASURE_TABLE[index][1];
				if (a < temp)
					break;
			}
			return index;
		case 4:
			a = random.nextInt();
			// A uniform index into EVENT_TEXTS, which the event text methods also use to index
			// EVENT_DELTAS.
			return (a < 0 ? -a : a) % Player.EVENT_TEXTS.length;
		case 5:
			a = random.nextInt();
			// Returns 0 to 2. startItemCheck uses this as dialogueSet into
			// dialogueScript[friendIndex], so every person needs at least three dialogues.
			return (a < 0 ? -a : a) % 3;

		}

		// Any other base returns -1.
		return -1;
	}

	// 在底部文字框显示一般文字
	public void drawTextBox(Graphics g, String text, int side)
			throws Exception {
		// Height of the text area above the screen bottom, in which the text block is centred:
		// with screenHeight 208 and a text height of 30, y = 208 - 54 + (54 - 30) / 2 = 166.
		int barHeight = 54;
		canvas.drawBottomBar(g);

		short textFrameId;
		// Side 0 selects the left frame, and any other value selects the right one.
		if (side == 0) {
			textFrameId = ImageCache.IMG_BOX_LEFT;
		} else {
			textFrameId = ImageCache.IMG_BOX_RIGHT;
		}

		canvas.drawSprite(g, textFrameId, 0, screenHeight - 5, Graphics.LEFT
				| Graphics.BOTTOM);

		// The text panel slot is cleared both before and after drawing, so no image stays cached
		// in it between calls.
		canvas.clearImageSlot(ImageCache.IMG_TEXT_PANEL);

		int frameWidth = ImageCache.getImageWidth(textFrameId);
		// The text width is whatever remains beside the frame, less 10 pixels, and drawing starts
		// 2 pixels to the right of the frame.
		int textBoxWidth = screenWidth - frameWidth - 10;
		int align = 1;

		// get text height
		int textHeight = GameCanvas.measureTextHeight(text, g.getFont(),
				align, textBoxWidth);

		GameCanvas.drawWrappedText(g, text, g.getFont(), 0, align,
				2 + frameWidth, screenHeight - barHeight
						+ (barHeight - textHeight) / 2, textBoxWidth);

		canvas.clearImageSlot(ImageCache.IMG_TEXT_PANEL);
	}

	// 计算地图视口的X，使其不超出地图
	public int clampViewX(int centerX, int viewWidth) {
		// Centres the view on centerX, then pushes it back inside the map. With viewWidth 176, a
		// centerX of 50 gives -38, clamped to 0, and a centerX of 450 gives 362, clamped to 466 -
		// 176 = 290.
		int x = centerX - viewWidth / 2;
		if (x < 0) {
			x = 0;
		}
		if (x > MAP_WIDTH - viewWidth) {
			x = MAP_WIDTH - viewWidth;
		}
		return x;
	}

	// 计算地图视口的Y，使其不超出地图
	public int clampViewY(int centerY, int viewHeight) {
		// Same clamping as clampViewX, done vertically against MAP_HEIGHT.
		int y = centerY - viewHeight / 2;
		if (y < 0) {
			y = 0;
		}
		if (y > MAP_HEIGHT - viewHeight) {
			y = MAP_HEIGHT - viewHeight;
		}
		return y;
	}

	// 绘制地图，未指定视口时以指定一方为中心
	public void drawMap(Graphics g, int side, boolean useGivenView,
			int givenX, int givenY) throws Exception {
		// Side 0 centres the view on the player, and any other value on the rival.
		Player p = side == 0 ? player : rival;
		drawBackground(g);
		int viewX;
		int viewY;
		if (useGivenView) {
			viewX = givenX;
			viewY = givenY;
		} else {
			// gridX is the grid column and gridY the grid row. The view centres on the
			// middle of that cell.
			int centerX = MAP_LEFT + p.gridX * cellWidth + cellWidth / 2;
			int centerY = MAP_TOP + p.gridY * cellHeight + cellHeight
					/ 2;
			viewX = clampViewX(centerX, screenWidth);
			viewY = clampViewY(centerY, screenHeight);
		}
		// Both layers receive the visible rectangle in map pixels and subtract its top-left corner
		// to draw in screen coordinates.
		drawGridCells(g, viewX, viewY, viewX + screenWidth, viewY
				+ screenHeight);
		drawFrames(g, viewX, viewY, viewX + screenWidth, viewY + screenHeight);
		canvas.clearImageSlot(ImageCache.IMG_MAP_OVERLAY);
		canvas.clearImageSlot(ImageCache.IMG_BE_SLOT);
		canvas.clearImageSlot(ImageCache.IMG_MAP_MARKER);
		canvas.clearImageSlot(ImageCache.IMG_MAP_ICON);
	}

	// 平铺背景图
	void drawBackground(Graphics g) throws Exception {
		int tileWidth = ImageCache.getImageWidth(ImageCache.IMG_BACKGROUND);
		int tileHeight = ImageCache.getImageHeight(ImageCache.IMG_BACKGROUND);
		// One extra tile on each axis covers the leftover strip when the screen size is not a
		// multiple of the tile size; a screen 176 wide with 40-pixel tiles draws 5 columns,
		// reaching 200 pixels.
		for (int x = 0; x < screenWidth / tileWidth + 1; x++) {
			for (int y = 0; y < screenHeight / tileHeight + 1; y++) {
				canvas.drawSprite(g, ImageCache.IMG_BACKGROUND, x * tileWidth,
						y * tileHeight, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// 绘制视口内的非空方格
	void drawGridCells(Graphics g, int left, int top, int right, int bottom)
			throws Exception {
		for (int x = 0; x < GRID_WIDTH; x++) {
			for (int y = 0; y < GRID_HEIGHT; y++) {
				// Every non-empty cell gets the same cell tile, including BLOCKED_CELL track cells
				// and placed values; cells outside the view rectangle are skipped.
				if (grid[x][y] != EMPTY_CELL) {
					int cellX = MAP_LEFT + x * cellWidth;
					int cellY = MAP_TOP + y * cellHeight;
					if (intersects(cellX, cellY, cellX + cellWidth, cellY
							+ cellHeight, left, top, right, bottom)) {
						canvas.drawSprite(g, ImageCache.IMG_CELL, cellX - left,
								cellY - top, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}
	}

	// 两个矩形是否相交
	private boolean intersects(int left1, int top1, int right1, int bottom1,
			int left2, int top2, int right2, int bottom2) {
		// The comparisons are strict, so rectangles that only share an edge do not intersect: a
		// cell ending at x 100 is not drawn in a view starting at 100.
		if (right1 > left2 && right2 > left1 && bottom1 > top2
				&& bottom2 > top1) {
			return true;
		}
		return false;
	}

	// 绘制视口内的建筑和人物图片
	void drawFrames(Graphics g, int left, int top, int right, int bottom)
			throws Exception {
		for (int i = 0; i < ImageCache.frameLayouts.length; i++) {
			// Columns 2 and 3 of a layout entry hold its map pixel position, and column 1 holds
			// its image id.
			short frameX = ImageCache.frameLayouts[i][2];
			short frameY = ImageCache.frameLayouts[i][3];
			// The cheaper right and bottom test runs first, so image sizes are looked up only for
			// frames that start before the view's right and bottom edges.
			if (frameX < right
					&& frameY < bottom
					&& intersects(frameX, frameY, frameX
							+ ImageCache.getImageWidth(ImageCache.frameLayouts[i][1]),
							frameY
									+ ImageCache.getImageHeight(ImageCache.frameLayouts[i][1]),
							left, top, right, bottom)) {
				canvas.drawSprite(g, ImageCache.frameLayouts[i][1], frameX
						- left, frameY - top, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// 回合画面的按键
	void handleSubMenuKey(int keyCode) {
		// The soft and function keys are ignored while dice roll, before the turn is ready (wasHit
		// false) and while a bonus is showing; otherwise soft opens the save/load list and
		// function opens the game menu.
		if (keyCode == KEY_SOFT) {
			// 骰子滚动中、未到行动时或者显示奖励时不响应
			if (canvas.animStep == GameCanvas.DICE_ROLLING || !canvas.wasHit
					|| canvas.showBonus) {
				return;
			}
			openSubScreen(GameCanvas.MENU_SAVE_LOAD);

		} else if (keyCode == KEY_FUNC) {
			if (canvas.animStep == GameCanvas.DICE_ROLLING || !canvas.wasHit
					|| canvas.showBonus) {
				return;
			}
			setStatus(STATUS_GAME_MENU);

		} else if (keyCode == KEY_FIREKEY) {
			// Fire is gated the same way, and rolling starts only from DICE_WAITING, so a second
			// fire during the roll does nothing.
			if (!canvas.wasHit || canvas.showBonus) {
				return;
			}
			// 掷骰子
			if (canvas.animStep == GameCanvas.DICE_WAITING) {
				canvas.rollPlayer.rollDice();
				startAnimation();
			}
		}
	}

	/**
	 * Pages through canvas.menuPlayer, wrapping both ways; KEY_RET, whose value KEY_FUNC shares,
	 * opens the save/load list.
	 */
	void handleHelpKey(int keyCode) {
		if (keyCode == KEY_UP) {
			if (canvas.pageIndex == 0) {
				canvas.pageIndex = canvas.menuPlayer.length - 1;
			} else {
				canvas.pageIndex--;
			}
			canvas.repaint();

		} else if (keyCode == KEY_DOWN) {
			canvas.pageIndex = (canvas.pageIndex + 1)
					% canvas.menuPlayer.length;
			canvas.repaint();
		} else if (keyCode == KEY_RET) {
			openSubScreen(GameCanvas.MENU_SAVE_LOAD);
		}
	}

	// 开场剧情的按键
	void handleDialogKey(int keyCode) {
		// Only fire advances the story.
		if (keyCode != KEY_FIREKEY) {
			return;
		}
		// The last page needs three fire presses: the first opens the confirm view with its text
		// at the top of the clip, the second starts a 100 ms help timer, and the third cancels
		// that timer and starts the player's turn.
		if (canvas.selectedCell == canvas.dayTexts.length - 1) {
			if (canvas.isConfirmOpen) {
				if (canvas.isSaving) {
					if (canvas.helpTimer != null) {
						canvas.helpTimer.cancel();
					}
					canvas.helpTimer = null;
					currentSide = 0;
					setStatus(STATUS_TURN);
				} else {
					canvas.isSaving = true;
					canvas.repaint();
					canvas.helpTimer = new Timer();
					timerTask = new GameTickTask(this);
					canvas.helpTimer.scheduleAtFixedRate(timerTask, 0, 100);
				}
			} else {
				canvas.isConfirmOpen = true;
				canvas.textY = canvas.clipY;
				canvas.repaint();
			}
		} else {
			canvas.selectedCell++;
			canvas.repaint();
		}
	}

	// 回合开始
	void beginAction() {
		// Turn keys start enabled; the skip path below disables them, and the bonus path blocks
		// them.
		canvas.wasHit = true;
		Player oppPlayer = otherSide();
		// The side that is not moving is shown as a still sprite at the centre of its cell while
		// the current side rolls.
		canvas.rollSprite = oppPlayer.getFrameFor(oppPlayer.direction);
		canvas.rollX = MAP_LEFT + oppPlayer.gridX * cellWidth + cellWidth
				/ 2;
		canvas.rollY = MAP_TOP + oppPlayer.gridY * cellHeight
				+ cellHeight / 2;
		canvas.rollPlayer = currentSide();
		// Index 0 of both icon arrays shows the current side's die values before any new roll.
		canvas.stepIcons[0] = ImageCache
				.offsetFrameIndex(canvas.rollPlayer.firstDie);
		canvas.stepIcons2[0] = ImageCache
				.offsetFrameIndex(canvas.rollPlayer.secondDie);

		canvas.actionKind = GameCanvas.ACTION_NONE;
		canvas.showBonus = false;
		if (canvas.rollPlayer.mode == 0) {
			// canvas.animStep serves as the dice state: 0 waits for the fire key, and 1 is
			// rolling (set in startAnimation). wasHit false or a visible bonus blocks all three
			// keys.
			canvas.animStep = GameCanvas.DICE_WAITING;
		}

		// A positive phase makes this side skip the turn, losing one phase per skipped turn. A
		// pending finished flag (set by useItem) shows the bonus instead of rolling. Both
		// paths continue from the 2-second tick in scheduleResult.
		if (canvas.rollPlayer.phase != 0) {
			// 需要停留的回合
			canvas.rollPlayer.phase--;
			canvas.wasHit = false;
			scheduleResult();
			return;
		}
		if (canvas.rollPlayer.finished) {
			canvas.rollPlayer.finished = false;
			canvas.showBonus = true;
			scheduleResult();
			return;
		}
		// 对手自动掷骰子
		if (canvas.rollPlayer.mode == 1) {
			// Mode 1 rolls at once without waiting for a key.
			canvas.rollPlayer.rollDice();
			startAnimation();
		}
	}

	// 根据地图位置和方向决定下一步的方向，分岔路口随机选择
	public byte resolveCell(short x, short y, byte ori, boolean keepDirection) {
		// 方向：1上 2下 3左 4右
		byte newOri;
		// Only the four corners and the two ends of row 8 change direction; every other cell keeps
		// ori. At corner (0,0), a side moving up turns right, and any other arrival turns down.
		if (x == 0 && y == 0) {
			newOri = ori == 1 ? (byte) 4 : (byte) 2;
		} else if (x == 0 && y == 17) {
			newOri = ori == 2 ? (byte) 4 : (byte) 1;
		} else if (x == 13 && y == 0) {
			newOri = ori == 4 ? (byte) 2 : (byte) 3;
		} else if (x == 13 && y == 17) {
			newOri = ori == 2 ? (byte) 3 : (byte) 1;
		} else if (x == 0 && y == 8) {
			// Arriving at (0,8) while moving left picks up or down at random. Other arrivals keep
			// their direction when keepDirection is true, or otherwise choose at random between
			// ori and right.
			if (ori == 3) {
				newOri = chooseRandom((byte) 1, (byte) 2);
			} else {
				newOri = keepDirection ? ori : chooseRandom(ori, (byte) 4);
			}
		} else if (x == 13 && y == 8) {
			if (ori == 4) {
				newOri = chooseRandom((byte) 1, (byte) 2);
			} else {
				newOri = keepDirection ? ori : chooseRandom(ori, (byte) 3);
			}
		} else {
			newOri = ori;
		}
		return newOri;
	}

	// 返回当前行动的一方
	public Player currentSide() {
		if (currentSide == 0) {
			return player;
		}
		return rival;
	}

	// 返回另外一方
	public Player otherSide() {
		if (currentSide == 0) {
			return rival;
		}
		return player;
	}

	// 延时后显示回合结果
	private void scheduleResult() {
		canvas.task = 0;
		canvas.eventTimer = new Timer();
		timerTask = new GameTickTask(this);
		// One tick after 2 s, with task 0. startAnimation uses the same eventTimer field with
		// task 1 and repeating ticks.
		canvas.eventTimer.schedule(timerTask, 2000L);
	}

	// 骰子动画
	private void startAnimation() {
		// The last slot of each icon array gets the current firstDie and secondDie, which both
		// callers read right after rollDice, so the rolling frames end on the result. Task 1 then
		// ticks every 100 ms after a 300 ms start.
		canvas.animIndex = 0;
		canvas.stepIcons[canvas.stepIcons.length - 1] = ImageCache
				.offsetFrameIndex(canvas.rollPlayer.firstDie);
		canvas.stepIcons2[canvas.stepIcons.length - 1] = ImageCache
				.offsetFrameIndex(canvas.rollPlayer.secondDie);

		canvas.animStep = GameCanvas.DICE_ROLLING;
		canvas.task = 1;
		canvas.eventTimer = new Timer();
		timerTask = new GameTickTask(this);
		canvas.eventTimer.scheduleAtFixedRate(timerTask, 300L, 100L);
	}

	// 交换回合，双方都行动后时间过一天
	public void advanceDay() {
		// The date moves only when play returns to the player, so one day covers both sides'
		// turns.
		if (currentSide == 0) {
			currentSide = 1;
		} else {
			currentSide = 0;
		}

		if (currentSide == 1) {
			setStatus(STATUS_TURN);
			return;
		}

		// This is checked before incrementing: on January 31 (DAYS_IN_MONTH[1] is 31) the date
		// becomes February 1 and the month-end screen opens. February always has 28 days here.
		boolean endOfMonth = day == DAYS_IN_MONTH[month];

		if (endOfMonth) {
			month++;
			day = 1;
		} else {
			day++;
		}

		if (currentSide == 0 && endOfMonth) {
			setStatus(STATUS_MONTH_END);
		} else {
			setStatus(STATUS_TURN);
		}
	}

	// 绘制日期、体力、金钱
	void drawStatusBar(Graphics g) throws Exception {
		int barHeight = 24;
		g.setColor(0xffffff);
		g.drawString("" + month + "月" + day + "日 ", screenWidth / 2, 2,
				Graphics.HCENTER | Graphics.TOP);
		canvas.drawSprite(g, ImageCache.IMG_STATUS_BAR, 0, screenHeight,
				Graphics.LEFT | Graphics.BOTTOM);
		canvas.drawSprite(g, ImageCache.IMG_HEALTH_ICON, 0, 28, Graphics.LEFT
				| Graphics.TOP);
		canvas.drawSprite(g, ImageCache.IMG_MONEY_ICON, 0, 70, Graphics.LEFT
				| Graphics.TOP);
		g.setColor(255, 0, 0);
		// Health from 0 to 100 maps to a 24-pixel bar that grows upward to y 65; health 50 gives
		// 12 pixels starting at y 53.
		int healthHeight = player.health * barHeight / 100;
		g.fillRect(8, 41 + (barHeight - healthHeight), 3, healthHeight);
		// Any money above 5000 fills the bar completely, and 2500 gives 12 pixels.
		int moneyHeight = (player.money > 5000 ? 5000
				: player.money)
				* barHeight / 5000;
		g.setColor(255, 255, 0);
		g.fillRect(8, 82 + (barHeight - moneyHeight), 3, moneyHeight);
		// 从个位开始向左绘制5位数字
		int digitX = 25;
		int money = player.money;
		// Draws the ones digit at x 25 and each higher digit 5 pixels further left, five digits in
		// all. So 1234 shows as 01234, and larger amounts show only their low five digits. Digit
		// sprite ids must be consecutive from IMG_DIGIT_0.
		for (int i = 0; i < 5; i++) {
			int digit = money % 10;
			money /= 10;
			canvas.drawSprite(g, ImageCache.IMG_DIGIT_0 + digit, digitX,
					screenHeight - 12, Graphics.LEFT | Graphics.TOP);
			digitX -= 5;
		}
	}

	// 打开列表菜单
	public void openSubScreen(int kind) {
		// Every list screen opens on its first row, and currentMenu selects which list
		// handleActionKey and the canvas work with.
		canvas.currentMenu = kind;
		canvas.subSelection = 0;
		setStatus(STATUS_LIST);
	}

	// 购买道具
	public boolean buyItem(byte item) {
		// Item 0 is limited to one copy, while other items stack. The price in column 0 of
		// ITEM_TABLE is checked before money is taken, so a purchase never leaves money negative.
		if ((item == 0) && (player.itemCounts[item] > 0))
			return false;
		if (player.money < Player.ITEM_TABLE[item][0])
			return false;
		player.money -= Player.ITEM_TABLE[item][0];
		player.itemCounts[item]++;
		return true;
	}

	// 出售物品
	public boolean sellTreasure(byte item) {
		// Adds the sale price from column 0 of TREASURE_TABLE and removes one copy; an item with
		// no copies returns false without changes.
		if (player.treasureCounts[item] == 0)
			return false;
		player.money += Player.TREASURE_TABLE[item][0];
		player.treasureCounts[item]--;
		return true;
	}

	// 购买技能 0成功 1金钱不足 2已经拥有
	public int buySkill(byte item) {
		// Ownership is checked before money, so an owned skill reports 2 even when money is short.
		if (player.skillsLearned[item])
			return 2;
		if (player.money < Player.SKILL_TABLE[item][0])
			return 1;
		player.money -= Player.SKILL_TABLE[item][0];
		player.skillsLearned[item] = true;
		return 0;
	}

	// 使用技能 0成功 1没有该技能 2体力不足
	public int useSkill(byte item) {
		// The skill stays learned after use, so it can be used again while health allows.
		if (!player.skillsLearned[item])
			return 1;
		// Column 2 is the health cost, and column 1 the friendship gain for person eventIndex;
		// with 20 health and a cost of 30, the result is 2 and nothing changes.
		if (player.health < Player.SKILL_TABLE[item][2])
			return 2;
		player.health -= Player.SKILL_TABLE[item][2];
		transferFriendship(0, Player.SKILL_TABLE[item][1], eventIndex);
		return 0;
	}

	// 赠送花园里得到的物品
	public boolean giveGift(byte gift) {
		// Column 0 of the gift table is the friendship gain for person eventIndex.
		if (player.giftCounts[gift] <= 0)
			return false;
		player.giftCounts[gift]--;
		transferFriendship(0, Player.GIFT_TABLE[gift][0], eventIndex);
		return true;
	}

	// 0成功 1好感度不够 2体力不足
	public int spendNight(byte way) {
		// Health is checked before friendship, so when both fall short the result is 2. Friendship
		// must be strictly above column 1: with a threshold of 60, friendship 60 returns 1 and 61
		// succeeds.
		if (player.health < Player.NIGHT_TABLE[way][2])
			return 2;
		if (player.friendship[eventIndex] <= Player.NIGHT_TABLE[way][1])
			return 1;
		player.health -= Player.NIGHT_TABLE[way][2];
		transferFriendship(0, Player.NIGHT_TABLE[way][0], eventIndex);
		return 0;
	}

	// 使用道具恢复体力
	public boolean useItem(byte item) {
		// Only items 1 and 2 restore health. Item 0 can be bought only once (see buyItem).
		if (item != 1 && item != 2) {
			return false;
		}
		// An item with no copies returns false before anything changes.
		if (player.itemCounts[item] == 0)
			return false;
		player.itemCounts[item]--;
		// Health never goes above 100. pendingEvent keeps the full amount restored, even when
		// capped, and finished makes beginAction show the bonus on that side's next turn.
		player.health += Player.ITEM_TABLE[item][1];
		if (player.health > 100) {
			player.health = 100;
		}
		player.pendingEvent = Player.ITEM_TABLE[item][1];
		player.finished = true;

		return true;
	}

	// 好感度从一方转移到另一方，side 0为玩家得到
	private void transferFriendship(int side, int amount, int personIndex) {
		// Each transfer adds to one side and takes the same amount from the other, so each
		// person's pair sum stays unchanged; only gains by the player are recorded in lastChange.
		if (side == 0) {
			player.friendship[personIndex] += amount;
			rival.friendship[personIndex] -= amount;
			lastChange = amount;
		} else {
			rival.friendship[personIndex] += amount;
			player.friendship[personIndex] -= amount;
		}
	}

	/**
	 * Clears the screen, draws the given sprite at the top left and the two bottom corner sprites
	 * flush with the screen edges, then frees the HUD and BE slots.
	 */
	public void drawGameScreen(int rightColumnSpriteId, Graphics g)
			throws Exception {
		canvas.clearScreen(g);

		canvas.drawSprite(g, rightColumnSpriteId, 0, 0, Graphics.LEFT
				| Graphics.TOP);

		canvas.clearImageSlot(ImageCache.IMG_HUD);

		canvas.drawSprite(g, ImageCache.IMG_BOTTOM_LEFT, 0,
				screenHeight
						- ImageCache
								.getImageHeight(ImageCache.IMG_BOTTOM_LEFT),
				Graphics.LEFT | Graphics.TOP);

		canvas.drawSprite(g, ImageCache.IMG_BOTTOM_RIGHT, screenWidth
				- ImageCache.getImageWidth(ImageCache.IMG_BOTTOM_RIGHT),
				screenHeight
						- ImageCache
								.getImageHeight(ImageCache.IMG_BOTTOM_RIGHT),
				Graphics.LEFT | Graphics.TOP);

		canvas.clearImageSlot(ImageCache.IMG_BE_SLOT);
	}

	/**
	 * Rows are spaced itemHeight apart from startY, each with a suffix chosen by kindIndex: a
	 * count, a price in G, or both for the sell list. The arrow is right-aligned 2 pixels left of
	 * x on the cursor row.
	 */
	public void drawMenuList(Graphics g, int kindIndex, String[] list,
			int cursor, int startY, int itemHeight, int x) throws Exception {
		String item;
		for (int i = 0; i < list.length; i++) {
			item = list[i]; // start with the original menu item
			// then append any extra data based on the kind of menu it is
			if (kindIndex == GameCanvas.MENU_BUY_SHOE) {
				// This list starts at item 1, so row i shows itemCounts[i + 1], matching
				// useItem.
				item = item + "(" + player.itemCounts[i + 1] + "个" + ")";
			} else if (kindIndex == GameCanvas.MENU_GIFT) {
				item = item + "(" + player.giftCounts[i] + "个" + ")";
			} else if (kindIndex == GameCanvas.MENU_BUY_ITEM) {
				// Row i of the buy list shows ITEM_TABLE[i]'s price, so this list starts at item
				// 0, unlike the shoe list.
				item = item + "(" + Player.ITEM_TABLE[i][0] + "G)";
			} else if (kindIndex == GameCanvas.MENU_SELL_ITEM) {
				item = item + "" + Player.TREASURE_TABLE[i][0] + "G" + " ("
						+ player.treasureCounts[i] + "个" + ")";
			} else if (kindIndex == GameCanvas.MENU_BUY_SKILL) {
				item = item + "(" + Player.SKILL_TABLE[i][0] + "G)";
			}
			g.drawString(item, x, startY + (i * itemHeight), Graphics.LEFT
					| Graphics.TOP);
		}

		// draw the cursor
		canvas.drawSprite(g, ImageCache.IMG_ARROW, x - 2, startY
				+ (cursor * itemHeight), Graphics.RIGHT | Graphics.TOP);
	}

	// 大厅画面的按键
	void handleSettingsKey(int keyCode) {
		// scrollOffset stays within 0 to 6.
		if (keyCode == KEY_UP) {
			if (canvas.scrollOffset == 0) {
				return;
			}
			canvas.scrollOffset--;
			canvas.repaint();
		} else if (keyCode == KEY_DOWN) {
			if (canvas.scrollOffset == 6) {
				return;
			}
			canvas.scrollOffset++;
			canvas.repaint();
		} else if (keyCode == KEY_SOFT || keyCode == KEY_FUNC) {
			canvas.startActionDelay(GameCanvas.ACTION_HALL);
			// status is set directly rather than through setStatus, so applyStatus does not run
			// startMoveAnimation, previousStatus is unchanged, and no repaint comes from
			// setStatus.
			status = STATUS_MOVE;
			canvas.repaint();
		}

	}

	// 游戏中菜单的按键
	void handleMainMenuKey(int keyCode) {
		// Tabs wrap both ways over mainMenuLabels. Soft or fire opens the selected tab: 0 info, 1
		// the shoe list, 2 relations, 3 back to the turn. KEY_FUNC also returns to the turn.
		if (keyCode == KEY_UP) {
			canvas.selectedTab--;
			if (canvas.selectedTab < 0) {
				canvas.selectedTab += canvas.mainMenuLabels.length;
			}
			canvas.repaint();
		} else if (keyCode == KEY_DOWN) {
			canvas.selectedTab = (canvas.selectedTab + 1)
					% canvas.mainMenuLabels.length;
			canvas.repaint();
		} else if (keyCode != KEY_SOFT && keyCode != KEY_FIREKEY) {
			if (keyCode == KEY_FUNC) {
				setStatus(STATUS_TURN);
			}
		} else if (canvas.selectedTab == 0) {
			setStatus(STATUS_INFO);
		} else if (canvas.selectedTab == 1) {
			openSubScreen(GameCanvas.MENU_BUY_SHOE);
		} else if (canvas.selectedTab == 2) {
			setStatus(STATUS_RELATION);
		} else if (canvas.selectedTab == 3) {
			setStatus(STATUS_TURN);
		}
	}

	// 人物画面的按键
	void handleChoiceKey(int keyCode) {
		// Left and right move over the five action columns 0 to 4 without wrapping, and are
		// ignored while dialogue is showing.
		if (keyCode == KEY_LEFT) {
			if (canvas.showDialogue) {
				return;
			}
			if (canvas.columnIndex == 0) {
				return;
			}
			canvas.columnIndex--;
			canvas.repaint();
		} else if (keyCode == KEY_RIGHT) {
			if (canvas.showDialogue) {
				return;
			}
			if (canvas.columnIndex == 5 - 1) {
				return;
			}
			canvas.columnIndex++;
			canvas.repaint();
		} else if (keyCode == KEY_FIREKEY || keyCode == KEY_SOFT) {
			if (canvas.showDialogue) { // 对话显示中，翻到下一句
				// On the last line of the chosen dialogue set the turn ends through advanceDay;
				// earlier lines only advance.
				if (canvas.dialogueLine == GameCanvas.dialogueScript[canvas.friendIndex][canvas.dialogueSet].length - 1) {
					advanceDay();
				} else {
					canvas.dialogueLine++;
					canvas.repaint();
				}
				return;
			}

			switch (canvas.columnIndex) {
			case 0:
				startItemCheck(); // 开始对话
				break;
			case 1:
				openSubScreen(GameCanvas.MENU_GIFT);
				break;
			case 2:
				openSubScreen(GameCanvas.MENU_USE_SKILL);
				break;
			case 3:
				openSubScreen(GameCanvas.MENU_REST);
				break;
			case 4:
				advanceDay(); // 什么都不做
				break;
			}
		}
	}

	// 列表菜单的按键
	void handleActionKey(int keyCode) {

		// subSelection wraps over the current menu's items, adding the menu length when it drops
		// below 0.
		if (keyCode == KEY_UP) {
			canvas.subSelection--;
			if (canvas.subSelection < 0) {
				canvas.subSelection += canvas.menuItems[canvas.currentMenu].length;
			}
			canvas.repaint();
		} else if (keyCode == KEY_DOWN) {
			canvas.subSelection = (canvas.subSelection + 1)
					% canvas.menuItems[canvas.currentMenu].length;
			canvas.repaint();
		} else if (keyCode == KEY_SOFT) {
			// Soft and fire both hand the selection to the canvas.
			canvas.handleMenuSelect();
		} else if (keyCode == KEY_FUNC) {
			// 商店的子菜单返回商店
			if (canvas.currentMenu == GameCanvas.MENU_BUY_ITEM
					|| canvas.currentMenu == GameCanvas.MENU_SELL_ITEM) {
				// Backing out of the buy or sell list returns to the shop's top list instead of
				// leaving the shop.
				canvas.currentMenu = GameCanvas.MENU_RETURN;
				canvas.hasMessage = false;
				canvas.subSelection = 0;
				canvas.repaint();
				return;
			}
			if (canvas.currentMenu == GameCanvas.MENU_BUY_SKILL
					|| canvas.currentMenu == GameCanvas.MENU_RETURN) {
				// Leaving the shop or the skill shop ends the turn; person sub-lists return to the
				// person screen, the save/load list returns to the turn screen, and the shoe list
				// returns to the game menu.
				canvas.actionKind = GameCanvas.ACTION_NONE;
				advanceDay();
			} else if (canvas.currentMenu == GameCanvas.MENU_USE_SKILL
					|| canvas.currentMenu == GameCanvas.MENU_GIFT
					|| canvas.currentMenu == GameCanvas.MENU_REST) {
				setStatus(STATUS_PERSON);
			} else if (canvas.currentMenu == GameCanvas.MENU_SAVE_LOAD) {
				setStatus(STATUS_TURN);
			} else if (canvas.currentMenu == GameCanvas.MENU_BUY_SHOE) {
				setStatus(STATUS_GAME_MENU);
			}

		} else if (keyCode == KEY_FIREKEY) {
			canvas.handleMenuSelect();
		}

	}

	// 游戏结束画面的滚动效果
	void startFadeIn() {
		// The credits start just below the screen and tick every 200 ms after a 2 s pause; fire on
		// STATUS_GAME_OVER cancels this timer.
		canvas.endingScroll = 0;
		canvas.creditsBottom = screenHeight;
		canvas.fadeTimer = new Timer();
		timerTask = new GameTickTask(this);
		canvas.fadeTimer.scheduleAtFixedRate(timerTask, 2000L, 200L);
	}

	// 方格事件的文字显示
	void startEventDisplay() {
		// The moving side's event text is computed here, so its effects on money, stats and items
		// happen when the screen opens, before the text is shown.
		canvas.otherPlayer = currentSide();

		canvas.targetMessage = eventTextForPlayerOrRival();

		Player landOn = otherSide();
		canvas.targetSprite = landOn.getFrameFor(landOn.direction);

		canvas.targetX = MAP_LEFT + landOn.gridX * cellWidth + cellWidth
				/ 2;
		canvas.targetY = MAP_TOP + landOn.gridY * cellHeight + cellHeight
				/ 2;
		// A single tick after 2 s ends the display.
		canvas.pendingTimer = new Timer();
		timerTask = new GameTickTask(this);
		canvas.pendingTimer.schedule(timerTask, 2000L);
		System.gc();
	}

	// 开始移动
	void startMoveAnimation() {
		// The side that is not moving is captured with its sprite and cell centre so the canvas
		// can draw it standing still.
		canvas.playerB = otherSide();
		canvas.playerBSprite = canvas.playerB
				.getFrameFor(canvas.playerB.direction);
		canvas.playerBX = MAP_LEFT + canvas.playerB.gridX * cellWidth
				+ cellWidth / 2;
		canvas.playerBY = MAP_TOP + canvas.playerB.gridY * cellHeight
				+ cellHeight / 2;

		canvas.playerA = currentSide();
		canvas.actionDelay = canvas.playerA.getStepCount();

		canvas.playerAX = MAP_LEFT + canvas.playerA.gridX * cellWidth
				+ cellWidth / 2;
		canvas.playerAY = MAP_TOP + canvas.playerA.gridY * cellHeight
				+ cellHeight / 2;

		// With keepDirection true, a side at a row-8 end changes direction only when heading off
		// the board (left at column 0, right at column 13), and then picks up or down at random.
		canvas.moveDirection = resolveCell(canvas.playerA.gridX,
				canvas.playerA.gridY, canvas.playerA.direction,
				true);
		canvas.playerA.direction = canvas.moveDirection;

		// Movement starts from the current cell and its pixel centre, and applyMoveStep then sets
		// up the first step.
		canvas.moveDx = canvas.playerA.gridX;
		canvas.moveDy = canvas.playerA.gridY;
		canvas.moveTargetX = canvas.playerAX;
		canvas.moveTargetY = canvas.playerAY;
		canvas.applyMoveStep();

		canvas.animFrame = 0;
		canvas.actionPending = false;

		canvas.actionTimer = new Timer();
		timerTask = new GameTickTask(this);
		// Ticks every 100 ms after a 500 ms pause, and each tick runs tickMovement.
		canvas.actionTimer.scheduleAtFixedRate(timerTask, 500L, 100L);
	}

	public String eventTextForPlayerOrRival() {
		if (currentSide == 0)
			return eventTextForPlayer();
		return eventTextForRival();
	}

	public String eventTextForRival() {
		String text = "";
		// lastEvent stays -1 unless a random, shop or person cell sets it. Most rival cells only
		// produce text; the study, dojo and person cells change the rival's or the player's state.
		rival.lastEvent = -1;

		if (currentEvent == 280) { // 酒楼
			text = "贾琏来到酒楼， 得到20G金钱。";
		} else if (currentEvent == ImageCache.ROOM_COURTYARD) { // 亭子
			text = "贾琏来到亭子，感到精力充沛。";
		} else if (currentEvent == ImageCache.ROOM_STUDY) { // 书房
			rival.addMood(1);
			text = "贾琏来到书房：宰相大人也没有我聪明。";
		} else if (currentEvent == ImageCache.ROOM_STORAGE) { // 仓库
			text = "贾琏来到仓库，淘到宝物。";
		} else if (currentEvent == ImageCache.ROOM_GARDEN) { // 花园
			text = "贾琏来到花园，得到物品。";
		} else if (currentEvent == 271) { // 贾琏的家
			text = "贾琏回到家里，睡个好觉吧。";
		} else if (currentEvent == ImageCache.ROOM_DOJO) { // 比武堂
			rival.addEnergy(1);
			text = "贾琏来到比武堂：我要上战场。";
		} else if (currentEvent == ImageCache.ROOM_RANDOM) { // 随机
			int random = randomInt(4);
			// Index 1 gets fixed text for the rival, and the money delta is never applied to the
			// rival. A delta of 0 counts as negative.
			if (random == 1) {
				text = "被宝玉勒索损失90元。";
			} else {
				text = Player.EVENT_TEXTS[random];
			}
			if (Player.EVENT_DELTAS[random] > 0) {
				rival.lastEvent = ImageCache.ACTION_POSITIVE;
			} else {
				rival.lastEvent = ImageCache.ACTION_NEGATIVE;
			}
		} else if (currentEvent == ImageCache.ROOM_HALL) { // 大厅
			text = "贾琏来到大厅：看看我在家中的地位吧。";
		} else if (currentEvent == ImageCache.ROOM_SHOP) { // 商店
			text = "终于来到商店了。";
			rival.lastEvent = ImageCache.ACTION_SHOP;
		} else if (currentEvent == ImageCache.ROOM_STRANGE) { // 奇怪的商店
			text = "晕。这是哪，怎么这么多好东东";
			rival.lastEvent = ImageCache.ACTION_SHOP;
		} else if (currentEvent >= 251 && currentEvent <= 262) {
			// 人物，按月份增加好感度
			int personIndex = currentEvent - 251;
			// Indexed by month 1 to 12, with index 0 unused: in month 5, a visit moves 2 points
			// from the player to the rival for that person.
			int[] relationChangeTable = { 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 1, 1 };
			transferFriendship(1, relationChangeTable[month], personIndex);
			text = PERSON_NAMES[personIndex] + "对贾琏增加"
					+ relationChangeTable[month] + "点友好度。";
			rival.lastEvent = ImageCache.ACTION_POSITIVE;
		}

		return text;
	}

	public String eventTextForPlayer() {
		String text = "";
		// lastEvent stays -1 unless the random cell sets it. These cells change the player's
		// money, health, stats or items before the text is returned.
		player.lastEvent = -1;

		if (currentEvent == 280) { // 酒楼
			player.money += 20;
			text = "宝玉来到酒楼收取20G的租子。";
		} else if (currentEvent == ImageCache.ROOM_COURTYARD) { // 亭子
			player.addHealth(30);
			text = "宝玉来到亭子，体力恢复30。";
		} else if (currentEvent == ImageCache.ROOM_STUDY) { // 书房
			player.addMood(1);
			text = "宝玉来到书房，智力增加1点。";
		} else if (currentEvent == ImageCache.ROOM_STORAGE) { // 仓库
			int index = randomInt(3);
			// randomInt(3) returns the table length when no treasure is drawn, which gives the
			// empty message.
			if (index == Player.TREASURE_TABLE.length) {
				text = "真是个穷地方，啥都没有。";
			} else {
				player.treasureCounts[index]++;
				text = "宝玉来到仓库，得到1个" + Player.TREASURE_NAMES[index] + "。";
			}
		} else if (currentEvent == ImageCache.ROOM_GARDEN) { // 花园
			int index = randomInt(2);
			if (index == Player.GIFT_TABLE.length) {
				text = "闲逛了半天，什么也没有发现。";
			} else {
				player.giftCounts[index]++;
				text = "宝玉来到花园，得到1个" + Player.GIFT_NAMES[index] + "。";
			}
		} else if (currentEvent == 270) { // 自己的家
			player.health = 100;
			text = "终于到自己的房子了，这回可要好好休息一下，体力完全恢复。";
		} else if (currentEvent == ImageCache.ROOM_DOJO) { // 比武堂
			player.addEnergy(1);
			text = "宝玉来到比武堂，武力增加1点。";
		} else if (currentEvent == ImageCache.ROOM_RANDOM) { // 随机
			int random = randomInt(4);
			player.money += Player.EVENT_DELTAS[random];
			// Money is floored at 0 after a negative event.
			if (player.money < 0) {
				player.money = 0;
			}
			if (Player.EVENT_DELTAS[random] > 0) {
				player.lastEvent = ImageCache.ACTION_POSITIVE;
			} else {
				player.lastEvent = ImageCache.ACTION_NEGATIVE;
			}
			text = Player.EVENT_TEXTS[random];
		} else if (currentEvent == 271) { // 贾琏的家
			text = "这里这么脏，一定是那个肥老贾琏的家。";
		}

		return text;
	}

	public boolean isLeading() {
		Player owner;
		if (player.energy < rival.energy) {
			// The side with lower energy is passed to sendHome(). On a tie, the side not currently
			// acting is chosen. The result is true when that side's mode equals currentSide.
			owner = player;
		} else if (player.energy > rival.energy) {
			owner = rival;
		} else {
			owner = (currentSide == 0 ? rival : player);
		}
		// sendHome is called on the chosen side before the comparison, whatever the result.
		owner.sendHome();
		if (owner.mode == currentSide) {
			return true;
		}
		return false;
	}

	// 处理当前一方落脚方格的事件
	public void triggerCellEvent() {
		Player mover = null;
		if (currentSide == 0)
			mover = player;
		else
			mover = rival;

		// Reads the cell under the side that just moved; empty cells and track cells end the turn
		// at once.
		short cell = grid[mover.gridX][mover.gridY];
		if (cell == EMPTY_CELL || cell == BLOCKED_CELL) {
			advanceDay();
			return;
		}

		// 对手落在宝玉的家没有事件
		if (currentSide == 1 && cell == 270) {
			advanceDay();
			return;
		}

		currentEvent = cell;

		// For the rival, isEventCell is always true, so the rival gets only the text screen even
		// on hall, shop and person cells.
		if (isEventCell(currentEvent)) {
			setStatus(STATUS_EVENT);
		} else if (currentEvent == ImageCache.ROOM_HALL) { // 大厅
			setStatus(STATUS_HALL);
		} else if (currentEvent == ImageCache.ROOM_SHOP) { // 商店
			openSubScreen(GameCanvas.MENU_RETURN);
		} else if (currentEvent == ImageCache.ROOM_STRANGE) { // 奇怪的商店
			openSubScreen(GameCanvas.MENU_BUY_SKILL);
		} else if (currentEvent >= 251 && currentEvent <= 262) {
			eventIndex = currentEvent - 251;
			setStatus(STATUS_PERSON);
		}
	}

	// 是否只显示文字的事件方格
	public boolean isEventCell(int action) {

		if (currentSide == 1)
			return true; // 对手的所有方格都只显示文字

		// For the player, the text-only cells are 280, 270 and 271 and the dojo, garden, storage,
		// courtyard, study and random rooms; any other value returns false.
		if (action != 280 && action != ImageCache.ROOM_DOJO
				&& action != ImageCache.ROOM_GARDEN
				&& action != ImageCache.ROOM_STORAGE
				&& action != ImageCache.ROOM_COURTYARD && action != 270
				&& action != ImageCache.ROOM_STUDY
				&& action != ImageCache.ROOM_RANDOM && action != 271)
			return false;
		return true;
	}

	// 开始和人物对话
	private void startItemCheck() {
		canvas.showDialogue = true;
		// Picks dialogue set 0 to 2 at random and shows its first line.
		canvas.dialogueSet = randomInt(5);
		canvas.dialogueLine = 0;
		canvas.repaint();
	}

	public boolean sameCell() {
		// True when both sides stand on the same grid cell.
		return player.gridX == rival.gridX
				&& player.gridY == rival.gridY;
	}

	void startGame() {
		// frameCount starts at 1, and on the STATUS_GAME screen the soft key raises it to at most
		// 4.
		canvas.frameCount = 1;
		canvas.introY = GameCanvas.TEXT_TOP + GameCanvas.TEXT_HEIGHT;
		canvas.textHeight = canvas.introY;
		if (isFirstStart) {
		}
		try {
			resetGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This 100 ms timer runs the opening until openMenu cancels it.
		canvas.tickTimer = new Timer();
		timerTask = new GameTickTask(this);
		canvas.tickTimer.scheduleAtFixedRate(timerTask, 0, 100);

	}

	// 一方所有人物好感度之和
	public int sumStats(int side) {
		Player p = null;
		if (side == 0)
			p = player;
		else
			p = rival;
		int total = 0;

		// While each person's two values sum to 100, the two totals add up to 1200, so a total
		// above 600 beats the other side.
		for (int i = 0; i < p.friendship.length; i++) {
			total += p.friendship[i];
		}

		return total;
	}

	// 判定胜负：一方所有人物好感度都不低于对方即胜，年底比较总和
	public void computeWinner() {
		int player0Total = sumStats(0);
		int player1Total = sumStats(1);

		int player0WinCount = 0;
		int player1WinCount = 0;
		// A tie on a person counts for both sides, so with all 12 pairs equal both counts reach
		// 12, and the player wins because that test comes first.
		for (int i = 0; i < PERSON_NAMES.length; i++) {
			if (player.friendship[i] > rival.friendship[i]) {
				player0WinCount++;
			} else if (player.friendship[i] < rival.friendship[i]) {
				player1WinCount++;
			} else {
				player0WinCount++;
				player1WinCount++;
			}
		}

		if (player0WinCount == STAT_COUNT) {
			dayPhase = RESULT_WIN;
		} else if (player1WinCount == STAT_COUNT) {
			dayPhase = RESULT_LOSE;
		} else if (month == 13) {
			if (player0Total > player1Total) {
				dayPhase = RESULT_WIN;
			} else {
				dayPhase = RESULT_LOSE;
			}
		} else {
			dayPhase = RESULT_PLAYING;
		}
	}

	// 移动动画的每一帧
	public void tickMovement() {
		canvas.animFrame++;

		// ACTION_MEET and ACTION_MEET_REPLY each wait 2000 ms in 100 ms steps, which is 20 ticks at
		// the period set in startMoveAnimation. ACTION_MEET_REPLY then stops the timer and hands
		// over to the cell event or the next turn.
		if (canvas.actionKind == GameCanvas.ACTION_MEET) {
			canvas.actionStartTick += 100L;
			if (canvas.actionStartTick >= 2000L) {
				canvas.actionKind = GameCanvas.ACTION_MEET_REPLY;
				canvas.actionStartTick = 0L;
				canvas.repaint();
			}
			return;
		}
		if (canvas.actionKind == GameCanvas.ACTION_MEET_REPLY) {
			canvas.actionStartTick += 100L;
			if (canvas.actionStartTick >= 2000L) {
				canvas.actionTimer.cancel();
				canvas.actionTimer = null;
				if (canvas.flagFlipped) {
					triggerCellEvent();
				} else {
					advanceDay();
				}
			}
			return;
		}

		// 方向：1上 2下 3左 4右
		if (canvas.moveDirection == 3 || canvas.moveDirection == 4) {
			// Each tick moves the mover 4 pixels, so a 24-pixel step takes 6 ticks at the 100 ms
			// period.
			canvas.playerAX += (canvas.moveDirection == 4 ? 4 : -4);
		}
		if (canvas.moveDirection == 1 || canvas.moveDirection == 2) {
			canvas.playerAY += (canvas.moveDirection == 2 ? 4 : -4);
		}

		// On reaching the target, the grid position is committed from moveDx and moveDy before the
		// canvas decides the next step.
		if (canvas.reachedTarget()) {
			canvas.playerA.gridX = (byte) canvas.moveDx;
			canvas.playerA.gridY = (byte) canvas.moveDy;
			canvas.tickMove();
		} else {
			canvas.repaint();
		}
	}

	// 把方格写入地图，人物和大厅占两个方格
	public void placeCell(short value, short frameId, byte x, byte y)
			throws Exception {
		// Value 0 leaves the cell untouched. Person values 251 to 262 also fill the cell to the
		// left for the horizontal person image, or the cell above otherwise, and the hall also
		// fills the cell to the left. So x, or y for upright persons, must be at least 1 for these
		// values.
		if (value != 0) {
			grid[x][y] = value;

			if (value >= 251 && value <= 262) {
				if (frameId == ImageCache.IMG_PERSON_HORIZONTAL) {
					grid[x - 1][y] = value;
				} else {
					grid[x][y - 1] = value;
				}
			}

			if (value == ImageCache.ROOM_HALL) {
				grid[x - 1][y] = value;
			}
		}
	}

}
