/*
 * End-to-end tests that start the real MIDlet in the headless emulator and play it only through
 * key presses sent on the display thread. Each test may set controller fields directly to reach a
 * chosen board state, such as a position, money, a date or friendships. It then waits on status
 * values before it checks fields on the controller and the canvas. Starting money of 2000 and
 * friendship shares of 60 to the player's side are the base that the expected numbers below build
 * on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job the game offers, driven by keys through the real MIDlet. */
public class JobsTest extends GameHarness {

	@Test
	public void startShowsSplashLogoThenTitleMenu() throws Exception {
		// launch() returns as soon as the canvas is shown, so the splash flags can be read before
		// any status is set.
		launch();
		assertTrue(game.isShowingSplash);
		until(() -> !game.isSplashFading); // Box, CompanyLogo and the loading bar
		// While the first splash fades, status still holds -1, a value below every named status.
		assertEquals(-1, game.status);
		await(GameController.STATUS_SPLASH);
		assertFalse(game.isShowingSplash);
		await(GameController.STATUS_MENU); // the 4 s logo timer, no key
	}

	@Test
	public void titleMenuWrapsAndRefusesResumeWithoutGame() throws Exception {
		toMenu();
		press(UP);
		// UP from the first entry wraps to the last, MENU_EXIT; two DOWNs then pass the first
		// entry and stop on MENU_RESUME.
		assertEquals(GameController.MENU_EXIT, canvas.menuIndex);
		press(DOWN, DOWN);
		assertEquals(GameController.MENU_RESUME, canvas.menuIndex);
		press(SOFT_L);
		assertTrue(canvas.showingHelp);
		// With no game in progress, resuming opens a help box with this text; FIRE closes only the
		// box and leaves the title menu showing.
		assertEquals("当前没有正在进行的游戏。", canvas.message);
		press(FIRE);
		assertFalse(canvas.showingHelp);
		assertEquals(GameController.STATUS_MENU, game.status);
	}

	@Test
	public void helpShowsTwoPagesThenReturns() throws Exception {
		toMenu();
		press(DOWN, DOWN, DOWN, SOFT_L);
		await(GameController.STATUS_HELP);
		// hasSubMenu marks the first help page: the first FIRE turns to the second page while
		// status stays HELP, and the second FIRE returns to the menu.
		assertTrue(canvas.hasSubMenu);
		press(FIRE);
		assertFalse(canvas.hasSubMenu);
		assertEquals(GameController.STATUS_HELP, game.status);
		press(FIRE);
		await(GameController.STATUS_MENU);
	}

	@Test
	public void aboutReturnsOnSoftKeyOnly() throws Exception {
		toMenu();
		press(UP, UP, SOFT_L);
		await(GameController.STATUS_ABOUT);
		// FIRE is ignored on the about screen; only the right soft key leaves it.
		press(FIRE);
		assertEquals(GameController.STATUS_ABOUT, game.status);
		press(SOFT_R);
		await(GameController.STATUS_MENU);
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		toMenu();
		press(UP, SOFT_L);
		// The exit entry ends the MIDlet, so the bridge's current MIDlet stops being the launched
		// one.
		until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void newGameScrollsStoryThenDialogueToFirstTurn() throws Exception {
		toMenu();
		press(SOFT_L);
		await(GameController.STATUS_GAME);
		// introY is read before waiting, so the wait proves that the intro text scrolls upward.
		int top = canvas.introY;
		until(() -> canvas.introY < top);
		press(SOFT_L, SOFT_L, SOFT_L, SOFT_L);
		// Each left soft key during the intro is counted in frameCount; after four presses the
		// status moves on to STORY.
		assertEquals(4, canvas.frameCount);
		await(GameController.STATUS_STORY);
		for (int line = 1; line < canvas.dayTexts.length; line++) {
			press(FIRE);
			assertEquals(line, canvas.selectedCell);
		}
		press(FIRE);
		assertTrue(canvas.isConfirmOpen);
		int y = canvas.textY;
		press(FIRE);
		until(() -> canvas.textY < y); // the key help scrolls
		press(FIRE);
		await(GameController.STATUS_TURN);
		// The first turn belongs to the player (side 0), on day 1 of month 1.
		assertEquals(0, game.currentSide);
		assertEquals(1, game.month);
		assertEquals(1, game.day);
		assertTrue(game.hasGameInProgress);
	}

	@Test
	public void rollWalksAlongThePathAndTurnsAtCorners() throws Exception {
		newGame();
		// Moving the rival to (0,12) keeps it off the top-row cells this walk covers, so no
		// meeting interrupts it.
		game.rival.gridX = 0;
		game.rival.gridY = 12;
		press(FIRE);
		int steps = game.player.getStepCount();
		assertTrue(steps >= 1 && steps <= 6);
		// The last step icon shows the rolled count, and the first die is drawn at y offset 104
		// right after the roll.
		assertEquals(ImageCache.offsetFrameIndex(steps), canvas.stepIcons[canvas.stepIcons.length - 1]);
		assertEquals(104, canvas.diceYOffsets[0]);
		// From (12,0) heading right, the first step reaches the corner (13,0) and the rest go down
		// the right column; with 4 steps the walk ends at (13,3), so gridY is steps - 1.
		game.player.gridX = 12;
		game.player.gridY = 0;
		game.player.direction = 4;
		await(GameController.STATUS_MOVE);
		until(() -> game.status != GameController.STATUS_MOVE);
		// right to the corner (13,0), then down the right column
		assertEquals(13, game.player.gridX);
		assertEquals(steps - 1, game.player.gridY);
		// Finishing the walk does not hand over the turn: currentSide is still 0 when status
		// leaves MOVE.
		assertEquals(0, game.currentSide);
	}

	@Test
	public void rivalRollsWalksAndShowsItsEventThenTheDayAdvances() throws Exception {
		newGame();
		walkOnto(8, 0, 4); // tavern
		await(GameController.STATUS_EVENT);
		until(() -> game.currentSide == 1 && game.status == GameController.STATUS_MOVE);
		// The rival's cell is read once its walk has started and compared again when its event
		// shows, which proves it moved.
		byte x = game.rival.gridX, y = game.rival.gridY;
		await(GameController.STATUS_EVENT);
		assertTrue(x != game.rival.gridX || y != game.rival.gridY);
		assertTrue(canvas.targetMessage.length() > 0);
		until(() -> game.currentSide == 0 && game.status == GameController.STATUS_TURN);
		// Only after both sides have played does the day advance, from 1 to 2.
		assertEquals(2, game.day);
	}

	@Test
	public void textCellShowsItsTextAndEffect() throws Exception {
		newGame();
		walkOnto(8, 0, 4); // tavern
		await(GameController.STATUS_EVENT);
		assertEquals("宝玉来到酒楼收取20G的租子。", canvas.targetMessage);
		// The tavern pays 20 rent: 2000 + 20 = 2020.
		assertEquals(2020, game.player.money);
	}

	@Test
	public void ladysRoomRefusesWithoutFlowerThenGiftRaisesFriendship() throws Exception {
		newGame();
		// Arriving at (4,0) heading left lands on the room of the lady with index 0.
		walkOnto(4, 0, 3); // 黛玉
		await(GameController.STATUS_PERSON);
		assertEquals(0, canvas.friendIndex);
		press(RIGHT, FIRE);
		await(GameController.STATUS_LIST);
		assertEquals(GameCanvas.MENU_GIFT, canvas.currentMenu);
		press(FIRE);
		// With giftCounts[0] at zero, the gift is refused and nothing changes.
		assertEquals("没有该物品, 无法赠送", canvas.messageText);
		// FIRE closes the message and the right soft key backs out to the room.
		press(FIRE, SOFT_R);
		await(GameController.STATUS_PERSON);
		game.player.giftCounts[0] = 1;
		press(RIGHT, FIRE);
		await(GameController.STATUS_LIST);
		press(FIRE);
		// Holding one gift of kind 0 lets the same keys succeed: lady 0's share moves from 60 to
		// 61 for the player, and the rival's falls to 39, so the pair still sums to 100.
		assertEquals(61, game.player.friendship[0]);
		assertEquals(39, game.rival.friendship[0]);
		assertEquals(GameCanvas.ACTION_FRIENDSHIP, canvas.actionKind);
		until(() -> game.currentSide == 1);
	}

	@Test
	public void shopBuysAndSellsAndRefuses() throws Exception {
		newGame();
		game.player.treasureCounts[0] = 1;
		// The shop sits on the bottom row at (5,17) and is reached heading left.
		walkOnto(5, 17, 3);
		await(GameController.STATUS_LIST);
		assertEquals(GameCanvas.MENU_RETURN, canvas.currentMenu);
		press(FIRE); // 买
		assertEquals(GameCanvas.MENU_BUY_ITEM, canvas.currentMenu);
		press(DOWN, FIRE); // 包子
		assertEquals(1, game.player.itemCounts[1]);
		// The bun, item 1, costs 10: 2000 to 1990.
		assertEquals(1990, game.player.money);
		// FIRE closes the message, UP selects the shoes, FIRE buys them, FIRE closes, and a second
		// FIRE is refused because one pair is already owned.
		press(FIRE, UP, FIRE, FIRE, FIRE); // 急行鞋 twice
		assertEquals(1, game.player.itemCounts[0]);
		assertEquals("已有急行鞋子，不能再购买", canvas.messageText);
		// With 30 money, item 2 cannot be bought; RulesTest shows that 39 is still too little.
		game.player.money = 30;
		press(FIRE, DOWN, DOWN, FIRE); // 灵芝
		assertEquals("金钱不足, 无法购买该物品", canvas.messageText);
		assertEquals(0, game.player.itemCounts[2]);
		// FIRE closes the message, the right soft key returns to the buy/sell choice, and DOWN
		// then FIRE opens selling.
		press(FIRE, SOFT_R, DOWN, FIRE); // 卖
		assertEquals(GameCanvas.MENU_SELL_ITEM, canvas.currentMenu);
		press(FIRE);
		// Selling the one treasure of kind 0 adds 20: 30 to 50.
		assertEquals(50, game.player.money);
		press(FIRE, FIRE);
		assertEquals("没有该物品, 无法卖出", canvas.messageText);
		// Two right soft keys back out of the sell list and the shop, which ends the player's
		// turn.
		press(FIRE, SOFT_R, SOFT_R);
		until(() -> game.currentSide == 1);
	}

	@Test
	public void strangeShopSellsSkillsOnceForMoney() throws Exception {
		newGame();
		walkOnto(13, 15, 2);
		await(GameController.STATUS_LIST);
		assertEquals(GameCanvas.MENU_BUY_SKILL, canvas.currentMenu);
		press(FIRE);
		assertTrue(game.player.skillsLearned[0]);
		// Skill 0 costs 500: 2000 to 1500.
		assertEquals(1500, game.player.money);
		press(FIRE, FIRE);
		assertEquals("已经拥有该项技能", canvas.messageText);
		game.player.money = 100;
		// With 100 money, UP from the first skill wraps to index 3, which is refused and stays
		// unlearned.
		press(FIRE, UP, FIRE);
		assertEquals("金钱不足, 无法购买技能", canvas.messageText);
		assertFalse(game.player.skillsLearned[3]);
		press(FIRE, SOFT_R);
		until(() -> game.currentSide == 1);
	}

	@Test
	public void hallShowsBarsScrollsThenEndsTurn() throws Exception {
		newGame();
		walkOnto(7, 8, 4);
		await(GameController.STATUS_HALL);
		// Eight DOWNs stop at SLIDE_MAX instead of wrapping; the following UP steps back by
		// exactly one.
		for (int i = 0; i < 8; i++) {
			press(DOWN);
		}
		assertEquals(GameCanvas.SLIDE_MAX, canvas.scrollOffset);
		press(UP);
		assertEquals(GameCanvas.SLIDE_MAX - 1, canvas.scrollOffset);
		press(SOFT_L);
		assertEquals(GameCanvas.ACTION_HALL, canvas.actionKind);
		until(() -> game.currentSide == 1);
	}

	@Test
	public void meetingSendsTheWeakerSideHome() throws Exception {
		newGame();
		// Energy 60 makes the player the stronger side when the walk ends on the rival's tavern
		// cell.
		game.player.energy = 60;
		game.rival.gridX = 8;
		game.rival.gridY = 0;
		walkOnto(8, 0, 4);
		// the mover won, so its cell event still runs
		await(GameController.STATUS_EVENT);
		assertEquals(2020, game.player.money);
		// The losing rival is sent home to (9,8); RulesTest shows the player's home at (3,8).
		assertEquals(9, game.rival.gridX);
		assertEquals(8, game.rival.gridY);
		until(() -> game.currentSide == 1 && game.status == GameController.STATUS_TURN);
		assertFalse(canvas.wasHit); // 被打在家
		// The rival's phase, set to 2 at the meeting, reads 1 by its next turn.
		assertEquals(1, game.rival.phase);
		until(() -> game.currentSide == 0);
	}

	@Test
	public void gameMenuShowsRivalUsesItemsAndTreasures() throws Exception {
		newGame();
		// Health 50 leaves room for the bun's +10, which is checked as 60 below.
		game.player.health = 50;
		press(SOFT_R);
		await(GameController.STATUS_GAME_MENU);
		press(FIRE);
		await(GameController.STATUS_INFO);
		press(FIRE);
		await(GameController.STATUS_GAME_MENU);
		// The second game-menu entry opens the item list, whose menu id is MENU_BUY_SHOE; using a
		// bun with none held gives the message.
		press(DOWN, FIRE);
		await(GameController.STATUS_LIST);
		assertEquals(GameCanvas.MENU_BUY_SHOE, canvas.currentMenu);
		press(FIRE);
		assertEquals("没有包子", canvas.messageText);
		game.player.itemCounts[1] = 1;
		// FIRE closes the message and FIRE eats the now-held bun, which returns to the turn with
		// health 60 and a bonus overlay whose pendingEvent is 10.
		press(FIRE, FIRE);
		await(GameController.STATUS_TURN);
		assertEquals(60, game.player.health);
		assertTrue(canvas.showBonus);
		assertEquals(10, canvas.rollPlayer.pendingEvent);
		// The test waits for the overlay to clear before the next keys, so they reach the game
		// menu.
		until(() -> !canvas.showBonus);
		// The third game-menu entry opens the relationship screen, and the left soft key returns
		// from it.
		press(SOFT_R, DOWN, DOWN, FIRE);
		await(GameController.STATUS_RELATION);
		press(SOFT_L);
		await(GameController.STATUS_GAME_MENU);
		press(UP, FIRE);
		await(GameController.STATUS_TURN);
	}

	@Test
	public void systemMenuSavesLoadsShowsGuideAndQuits() throws Exception {
		newGame();
		press(SOFT_L);
		await(GameController.STATUS_LIST);
		assertEquals(GameCanvas.MENU_SAVE_LOAD, canvas.currentMenu);
		press(FIRE);
		assertEquals("游戏进度成功保存", canvas.messageText);
		// Money is changed after saving so that loading visibly restores the saved 2000.
		game.player.money = 1;
		press(FIRE, DOWN, FIRE);
		await(GameController.STATUS_TURN);
		assertEquals(2000, game.player.money);
		press(SOFT_L, UP, FIRE);
		await(GameController.STATUS_DETAIL);
		// UP on the first guide page wraps to the last page; two DOWNs then wrap to page 0 and
		// move to page 1.
		press(UP);
		assertEquals(canvas.menuPlayer.length - 1, canvas.pageIndex);
		press(DOWN, DOWN);
		assertEquals(1, canvas.pageIndex);
		press(SOFT_R);
		await(GameController.STATUS_LIST);
		press(DOWN, DOWN, FIRE);
		await(GameController.STATUS_TURN);
		// From the system list, UP, UP, FIRE quits to the title screen.
		press(SOFT_L, UP, UP, FIRE);
		await(GameController.STATUS_MENU);
	}

	@Test
	public void titleLoadsTheSavedGameAndResumes() throws Exception {
		toMenu();
		try {
			// Deleting the record store makes the load entry report that no save exists; the
			// exception when there is no store is ignored.
			RecordStore.deleteRecordStore(GameController.RECORD_NAME);
		} catch (Exception none) {
		}
		press(DOWN, DOWN, SOFT_L);
		assertEquals("没有游戏进度可以读取。", canvas.message);
		// FIRE closes the message, and UP, UP moves the cursor from the load entry back to the
		// first entry, so startFromMenu starts a new game.
		press(FIRE, UP, UP);
		startFromMenu();
		game.month = 3;
		game.day = 5;
		game.player.money = 1234;
		game.player.giftCounts[1] = 2;
		game.rival.friendship[4] = 10;
		// Left soft key then FIRE saves, FIRE closes the message, and UP, UP, FIRE quits to the
		// title.
		press(SOFT_L, FIRE, FIRE, UP, UP, FIRE);
		await(GameController.STATUS_MENU);
		press(DOWN, SOFT_L); // 返回游戏
		await(GameController.STATUS_TURN);
		press(SOFT_L, UP, UP, FIRE);
		await(GameController.STATUS_MENU);
		// These fields are overwritten after quitting, so the asserts below can only pass if
		// loading restores them.
		game.month = 1;
		game.player.money = 0;
		game.player.giftCounts[1] = 0;
		press(DOWN, SOFT_L); // 读取游戏
		await(GameController.STATUS_TURN);
		assertEquals(3, game.month);
		assertEquals(5, game.day);
		assertEquals(1234, game.player.money);
		assertEquals(2, game.player.giftCounts[1]);
		// Only the rival's share (10) was set before saving, yet the player's share reads 90 after
		// loading, so the pair comes back summing to 100.
		assertEquals(90, game.player.friendship[4]);
	}

	@Test
	public void monthEndShowsSupportThenPlayGoesOn() throws Exception {
		newGame();
		// Day 31 makes the day advance after both turns roll over to month 2, day 1.
		game.day = 31;
		walkOnto(8, 0, 4);
		await(GameController.STATUS_MONTH_END);
		assertEquals(2, game.month);
		assertEquals(1, game.day);
		press(SOFT_L);
		await(GameController.STATUS_TURN);
		assertEquals(GameController.RESULT_PLAYING, game.dayPhase);
	}

	@Test
	public void endingScrollsAndReturnsToTitle() throws Exception {
		newGame();
		game.month = 12;
		game.day = 31;
		// The player's share is 70 at every lady, so the move into month 13 ends with RESULT_WIN.
		friendships(70);
		walkOnto(8, 0, 4);
		await(GameController.STATUS_MONTH_END);
		press(SOFT_R);
		await(GameController.STATUS_GAME_OVER);
		assertEquals(GameController.RESULT_WIN, game.dayPhase);
		assertFalse(game.hasGameInProgress);
		// FIRE is sent only once the ending has begun to scroll; it returns to the title.
		until(() -> canvas.endingScroll > 0);
		press(FIRE);
		await(GameController.STATUS_MENU);
	}
}
