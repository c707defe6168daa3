/*
 * Tests the controller's rules by calling its methods directly on the controller of a launched
 * game, with little key input. Each test reaches the title menu and calls resetGame() first, then
 * sets the fields a rule reads and checks the return codes and changed fields. The rules covered
 * include path turns, day and month roll-over, the winner check, friendship transfers, save and
 * load, refusals, meetings, text-cell effects, dice counts, and one room dialogue driven by keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, called on the running game's own controller. */
public class RulesTest extends GameHarness {

	@Before
	public void startGame() throws Exception {
		toMenu();
		game.resetGame();
	}

	/**
	 * The helper wraps resolveCell, which returns the new heading (1 up, 2 down, 3 left, 4 right)
	 * for a walker on (x,y); the board runs from x 0 to 13 and y 0 to 17.
	 */
	private byte turn(int x, int y, int ori, boolean keep) {
		return game.resolveCell((short) x, (short) y, (byte) ori, keep);
	}

	@Test
	public void pathTurnsOnlyAtCornersAndJunctions() {
		// At each corner, both arriving headings turn onto the next edge; for example, at (0,0)
		// heading up turns right and heading left turns down.
		assertEquals(4, turn(0, 0, 1, true));
		assertEquals(2, turn(0, 0, 3, true));
		assertEquals(4, turn(0, 17, 2, true));
		assertEquals(1, turn(0, 17, 3, true));
		assertEquals(2, turn(13, 0, 4, true));
		assertEquals(3, turn(13, 0, 1, true));
		assertEquals(3, turn(13, 17, 2, true));
		assertEquals(1, turn(13, 17, 4, true));
		// (5,0) is not a junction, so heading left continues left even with keep false.
		assertEquals(3, turn(5, 0, 3, false));
		// With keep true, the middle-row junctions pass straight through: (0,8) heading down stays
		// down, and (13,8) heading up stays up.
		assertEquals(2, turn(0, 8, 2, true));
		assertEquals(1, turn(13, 8, 1, true));
		boolean up = false, down = false, on = false, into = false;
		// With keep false the junction choice is random, so 200 tries are expected to show both
		// outcomes at (0,8) and both at (13,8).
		for (int i = 0; i < 200; i++) {
			byte fromMiddle = turn(0, 8, 3, false);
			assertTrue(fromMiddle == 1 || fromMiddle == 2);
			up |= fromMiddle == 1;
			down |= fromMiddle == 2;
			byte along = turn(13, 8, 2, false);
			assertTrue(along == 2 || along == 3);
			on |= along == 2;
			into |= along == 3;
		}
		assertTrue(up && down && on && into);
	}

	@Test
	public void dayAdvancesAfterBothSidesAndRollsMonths() throws Exception {
		// Each case gives the month and day before, the month and day after, and the expected
		// status. Ordinary days return to TURN, February ends at 28, and December 31 rolls into
		// month 13.
		int[][] cases = { { 1, 15, 1, 16, GameController.STATUS_TURN }, { 1, 31, 2, 1, GameController.STATUS_MONTH_END },
				{ 2, 28, 3, 1, GameController.STATUS_MONTH_END }, { 12, 31, 13, 1, GameController.STATUS_MONTH_END } };
		for (int[] c : cases) {
			game.month = (byte) c[0];
			game.day = (byte) c[1];
			// advanceDay is called as the rival (side 1) finishes and hands the turn back to side
			// 0.
			game.currentSide = 1;
			game.advanceDay();
			assertEquals(0, game.currentSide);
			assertEquals(c[2], game.month);
			assertEquals(c[3], game.day);
			assertEquals(c[4], game.status);
		}
	}

	@Test
	public void winnerLeadsAllTwelveOrHasTheLargerTotalAfterDecember() {
		game.month = 5;
		// In month 5, leading every lady (60 each) wins, trailing every lady loses, and an all-50
		// tie counts as a win.
		friendships(60);
		game.computeWinner();
		assertEquals(GameController.RESULT_WIN, game.dayPhase);
		friendships(40);
		game.computeWinner();
		assertEquals(GameController.RESULT_LOSE, game.dayPhase);
		friendships(50); // all tied: the player is checked first
		game.computeWinner();
		assertEquals(GameController.RESULT_WIN, game.dayPhase);
		// With shares cycling 60, 40, 45, neither side leads everywhere, so month 5 keeps playing.
		// In month 13 totals decide: per three ladies 145 against 155 loses, 155 against 145 with
		// 55 wins, and 100 against 100 loses.
		friendships(60, 40, 45);
		game.computeWinner();
		assertEquals(GameController.RESULT_PLAYING, game.dayPhase);
		game.month = 13;
		game.computeWinner();
		assertEquals(GameController.RESULT_LOSE, game.dayPhase);
		friendships(60, 40, 55);
		game.computeWinner();
		assertEquals(GameController.RESULT_WIN, game.dayPhase);
		friendships(60, 40);
		game.computeWinner(); // equal totals in month 13 lose
		assertEquals(GameController.RESULT_LOSE, game.dayPhase);
	}

	@Test
	public void friendshipMovesBetweenSidesAndEachPairStaysAt100() {
		game.player.giftCounts[2] = 1;
		game.player.skillsLearned[3] = true;
		game.player.health = 100;
		game.eventIndex = 8;
		assertTrue(game.giveGift((byte) 2));
		assertEquals(GameController.USE_OK, game.useSkill((byte) 3));
		assertEquals(GameController.BUY_OK, game.spendNight((byte) 0));
		// The gift adds 2, the skill 4 and the night 1 to lady 8's starting share of 60, and the
		// skill and the night together cost 60 health.
		assertEquals(60 + 2 + 4 + 1, game.player.friendship[8]);
		assertEquals(100 - 40 - 20, game.player.health);
		game.currentSide = 1;
		game.month = 8;
		// An event of 251 + 8 on the rival's side in month 8 moves 3 points to the rival: 67 to
		// 64.
		game.currentEvent = 251 + 8;
		assertEquals("熙凤对贾琏增加3点友好度。", game.eventTextForRival());
		assertEquals(64, game.player.friendship[8]);
		// After every transfer each lady's two shares still sum to 100.
		for (int i = 0; i < GameController.STAT_COUNT; i++) {
			assertEquals(100, game.player.friendship[i] + game.rival.friendship[i]);
		}
	}

	@Test
	public void loadGivesBackTheSavedState() throws Exception {
		game.month = 7;
		game.day = 9;
		game.player.gridX = 5;
		game.player.gridY = 17;
		game.player.direction = 3;
		game.player.health = 42;
		game.player.money = 777;
		game.player.energy = 61;
		game.rival.mood = 58;
		game.rival.phase = 2;
		game.player.skillsLearned[1] = true;
		game.player.treasureCounts[2] = 4;
		game.player.itemCounts[0] = 1;
		friendships(70, 20);
		assertTrue(game.saveGame());
		game.resetGame();
		assertTrue(game.loadGame());
		assertEquals(7, game.month);
		assertEquals(9, game.day);
		assertEquals(5, game.player.gridX);
		assertEquals(17, game.player.gridY);
		assertEquals(3, game.player.direction);
		assertEquals(42, game.player.health);
		assertEquals(777, game.player.money);
		assertEquals(61, game.player.energy);
		assertEquals(58, game.rival.mood);
		assertEquals(2, game.rival.phase);
		assertTrue(game.player.skillsLearned[1]);
		assertEquals(4, game.player.treasureCounts[2]);
		assertEquals(1, game.player.itemCounts[0]);
		assertEquals(20, game.player.friendship[1]);
		assertEquals(80, game.rival.friendship[1]);
		// A successful load leaves the game on the turn screen.
		assertEquals(GameController.STATUS_TURN, game.status);
	}

	@Test
	public void buySellUseGiftAndRestRefuse() {
		game.eventIndex = 0;
		game.player.itemCounts[0] = 1;
		// Each refusal leaves money at 39: shoes already owned, item 2 and skill 1 too dear, and
		// no treasure 1 to sell.
		assertFalse(game.buyItem((byte) 0)); // a second pair of shoes
		game.player.money = 39;
		assertFalse(game.buyItem((byte) 2));
		assertFalse(game.sellTreasure((byte) 1));
		assertEquals(GameController.BUY_NO_MONEY, game.buySkill((byte) 1));
		game.player.skillsLearned[1] = true;
		assertEquals(GameController.BUY_OWNED, game.buySkill((byte) 1));
		assertEquals(39, game.player.money);
		assertFalse(game.useItem((byte) 0));
		assertFalse(game.useItem((byte) 1));
		assertFalse(game.giveGift((byte) 0));
		assertEquals(GameController.USE_NOT_OWNED, game.useSkill((byte) 0));
		game.player.health = 24;
		// Health 24 is too low for skill 1, and 39 too low for a night.
		assertEquals(GameController.USE_NO_HEALTH, game.useSkill((byte) 1));
		game.player.health = 39;
		assertEquals(GameController.USE_NO_HEALTH, game.spendNight((byte) 1));
		game.player.health = 100;
		friendships(90);
		// A night needs a share above 90, so exactly 90 is refused as not owned.
		assertEquals(GameController.USE_NOT_OWNED, game.spendNight((byte) 1)); // 90 is not above 90
		assertEquals(90, game.player.friendship[0]);
		// None of the refused calls changed the friendship or the health.
		assertEquals(100, game.player.health);
	}

	@Test
	public void meetingRestsTheWeakerSide() {
		game.currentSide = 0;
		game.player.energy = 40;
		game.rival.energy = 41;
		game.player.health = 20;
		game.player.gridX = 10;
		game.player.gridY = 0;
		// The player moves with energy 40 against 41 and loses: phase 2, health from 20 to 0, and
		// sent home to (3,8).
		assertTrue(game.isLeading()); // the mover was the weaker
		assertEquals(2, game.player.phase);
		assertEquals(0, game.player.health);
		assertEquals(3, game.player.gridX);
		assertEquals(8, game.player.gridY);
		// With equal energy, the side that is not acting (the rival) is sent home to (9,8).
		game.rival.energy = 40; // a tie sends the side not acting
		assertFalse(game.isLeading());
		assertEquals(2, game.rival.phase);
		assertEquals(9, game.rival.gridX);
	}

	@Test
	public void eachTextCellHasItsEffect() {
		game.currentSide = 0;
		game.player.health = 50;
		game.currentEvent = ImageCache.ROOM_COURTYARD;
		// The courtyard restores 30 health (50 to 80), and a second visit caps it at 100.
		assertEquals("宝玉来到亭子，体力恢复30。", game.eventTextForPlayerOrRival());
		assertEquals(80, game.player.health);
		game.eventTextForPlayer();
		assertEquals(100, game.player.health);
		game.currentEvent = ImageCache.ROOM_STUDY;
		game.eventTextForPlayer();
		// The study adds 1 mood and the dojo 1 energy, both starting from 50; event 270 brings
		// health from 1 up to 100.
		assertEquals(51, game.player.mood);
		game.currentEvent = ImageCache.ROOM_DOJO;
		game.eventTextForPlayer();
		assertEquals(51, game.player.energy);
		game.player.health = 1;
		game.currentEvent = 270;
		game.eventTextForPlayer();
		assertEquals(100, game.player.health);
		// Over 30 rounds, storage and garden each give either one find or nothing. The random room
		// picks one of Player.EVENT_TEXTS, adds the matching EVENT_DELTAS to money and marks
		// lastEvent positive or negative by its sign.
		for (int i = 0; i < 30; i++) {
			game.currentEvent = ImageCache.ROOM_STORAGE;
			String text = game.eventTextForPlayer();
			int items = game.player.treasureCounts[0] + game.player.treasureCounts[1] + game.player.treasureCounts[2];
			assertTrue(text, text.startsWith("宝玉来到仓库，得到1个") || text.equals("真是个穷地方，啥都没有。"));
			game.currentEvent = ImageCache.ROOM_GARDEN;
			text = game.eventTextForPlayer();
			assertTrue(text, text.startsWith("宝玉来到花园，得到1个") || text.equals("闲逛了半天，什么也没有发现。"));
			game.currentEvent = ImageCache.ROOM_RANDOM;
			game.player.money = 100;
			text = game.eventTextForPlayer();
			int k = java.util.Arrays.asList(Player.EVENT_TEXTS).indexOf(text);
			assertEquals(100 + Player.EVENT_DELTAS[k], game.player.money);
			assertEquals(Player.EVENT_DELTAS[k] > 0 ? ImageCache.ACTION_POSITIVE : ImageCache.ACTION_NEGATIVE, game.player.lastEvent);
			assertTrue(items <= i + 1);
		}
		assertTrue(game.player.treasureCounts[0] + game.player.treasureCounts[1] + game.player.treasureCounts[2] > 0);
	}

	@Test
	public void shoesOrLateMonthsRollTwoDice() {
		// The dice are 3 and 5: only the first counts until shoes are owned, and then both count,
		// giving 8.
		game.player.firstDie = 3;
		game.player.secondDie = 5;
		assertEquals(3, game.player.getStepCount());
		game.player.itemCounts[0] = 1;
		assertEquals(8, game.player.getStepCount());
		game.rival.firstDie = 2;
		game.rival.secondDie = 6;
		// Without shoes, the rival moves by one die through month 10 and by the sum of both from
		// month 11.
		game.month = 10;
		assertEquals(2, game.rival.getStepCount());
		game.month = 11;
		assertEquals(8, game.rival.getStepCount());
	}

	@Test
	public void roomTalkStepsThroughLinesThenEndsTurn() throws Exception {
		// Lady 3's room is opened by setting the status directly; FIRE starts the talk.
		game.eventIndex = 3;
		game.setStatus(GameController.STATUS_PERSON);
		press(FIRE);
		assertTrue(canvas.showDialogue);
		int lines = GameCanvas.dialogueScript[3][canvas.dialogueSet].length;
		// Each LEFT moves the column, and the following FIRE steps to the next line and resets
		// columnIndex to 0; the FIRE after the last line ends the player's turn.
		for (int i = 1; i < lines; i++) {
			press(LEFT, FIRE);
			assertEquals(i, canvas.dialogueLine);
			assertEquals(0, canvas.columnIndex);
		}
		press(FIRE);
		assertEquals(1, game.currentSide);
	}
}
