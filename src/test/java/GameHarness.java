import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's Headless host and drives the shown GameCanvas
 * with the default device's key codes.
 */
abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

	MIDlet midlet;
	GameCanvas canvas;
	GameController game;

	/** Launches the MIDlet and waits for its canvas. */
	void launch() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		Displayable shown = null;
		for (int i = 0; i < 400 && !(shown instanceof GameCanvas); i++) {
			midlet = MIDletBridge.getCurrentMIDlet();
			shown = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
			Thread.sleep(25);
		}
		canvas = (GameCanvas) shown;
		game = canvas.controller;
	}

	/**
	 * Ends the MIDlet as the host does. The next launch then closes only the host's launcher, and no
	 * launcher's event thread is left to paint the next test's canvas beside its own.
	 */
	@After
	public void destroyMidlet() throws Exception {
		MIDletContext context = MIDletBridge.getMIDletContext(midlet);
		if (context != null) {
			context.getMIDletAccess().destroyApp(true);
		}
	}

	/** Launches and skips the game logo to the title menu. */
	void toMenu() throws Exception {
		launch();
		await(GameController.STATUS_SPLASH);
		// Let the logo's paint start its timer before the key cancels it.
		until(() -> canvas.introTimer != null);
		press(FIRE);
		await(GameController.STATUS_MENU);
	}

	/** 开始游戏 on a new launch. */
	void newGame() throws Exception {
		toMenu();
		startFromMenu();
	}

	/** From the title menu's first entry through the story and the dialogue to the first turn. */
	void startFromMenu() throws Exception {
		press(SOFT_L);
		await(GameController.STATUS_GAME);
		press(SOFT_R);
		await(GameController.STATUS_STORY);
		for (int i = 0; i < 7; i++) {
			press(FIRE);
		}
		int y = canvas.textY; // read before the key that starts the scroll, whose first tick is at once
		press(FIRE);
		until(() -> canvas.textY < y); // the key help scrolls
		press(FIRE);
		await(GameController.STATUS_TURN);
	}

	/**
	 * Rolls on the player's turn, then puts the player as many cells before (x, y), heading dir
	 * (1 up, 2 down, 3 left, 4 right), as the dice show, and waits for the walk to end there.
	 */
	void walkOnto(int x, int y, int dir) throws Exception {
		press(FIRE);
		int steps = game.player.getStepCount();
		game.player.gridX = (byte) (x - steps * (dir == 4 ? 1 : dir == 3 ? -1 : 0));
		game.player.gridY = (byte) (y - steps * (dir == 2 ? 1 : dir == 1 ? -1 : 0));
		game.player.direction = (byte) dir;
		await(GameController.STATUS_MOVE);
		until(() -> game.status != GameController.STATUS_MOVE);
	}

	/** Sets the player's friendship with each lady, cycling through the rates; the rival holds the rest of 100. */
	void friendships(int... playerRates) {
		for (int i = 0; i < GameController.STAT_COUNT; i++) {
			game.player.friendship[i] = (byte) playerRates[i % playerRates.length];
			game.rival.friendship[i] = (byte) (100 - game.player.friendship[i]);
		}
	}

	/** Presses each key on the display's event thread, after the paints queued before it, as a device does. */
	void press(int... keys) throws Exception {
		for (int k : keys) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(() -> {
				canvas.keyPressed(k);
				done.countDown();
			});
			done.await();
		}
	}

	void await(int status) throws Exception {
		until(() -> game.status == status);
	}

	/** Waits for the condition; fails on the error screen or after twenty seconds. */
	void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 2000; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			if (game != null && game.status == GameController.STATUS_ERROR) {
				throw new AssertionError("error screen: " + game.errorMessage);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out at status " + (game == null ? "none" : "" + game.status));
	}
}
