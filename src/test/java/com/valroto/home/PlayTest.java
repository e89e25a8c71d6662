/*
 * Drives the one running game through the emulator by pressing keys or writing private fields by
 * reflection, then polling fields until the game reaches the expected value. Tests run in name
 * order and share one GameScreen taken at boot, so each starts where the previous one left the
 * game, including the progress stored by the winning test. play() sets state 3 and then 16, writes
 * the level and presses fire, then waits for state 14 and for the mouse's state 0. move() presses
 * one key and waits for the mouse's state to return to 0.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ChaserEnemy;
import unnamed.Critter;
import unnamed.Emulator;
import unnamed.MapCell;
import unnamed.Navigator;

/**
 * Level select, play, pause, restart and results in the running game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	/**
	 * The screen Navigator shows once the emulator has booted, cast to GameScreen; all tests share
	 * it and none replaces it.
	 */
	static GameScreen game;

	@BeforeClass
	public static void boot() {
		// Emulator.start returns at once when already started, so every test class in the JVM
		// drives the same midlet.
		Emulator.start();
		game = (GameScreen) Navigator.getScreen();
	}

	static int state() {
		return GameFlowTest.state(game);
	}

	static MapView board() {
		// Read by reflection on every call, searching up the class chain, so the result is
		// whatever the field holds at that moment.
		return (MapView) Emulator.get(game, "board");
	}

	static Critter mouse() {
		return (Critter) Emulator.get(board(), "hero");
	}

	static ChaserEnemy cat() {
		// The first element of the board's sprites vector; the cast fails if that sprite is not a
		// ChaserEnemy.
		return (ChaserEnemy) ((java.util.Vector) Emulator.get(board(), "sprites")).elementAt(0);
	}

	/**
	 * Opens level select on the given level and plays it.
	 */
	static void play(int level) {
		game.setState((byte) 3);
		game.setState((byte) 16);
		// The level is written directly rather than reached with keys, so any level is picked in
		// one step; test a shows that fire on a locked level opens a dialog instead of starting
		// it.
		Emulator.set(game, "selectedLevel", new Integer(level));
		Emulator.press(Emulator.FIRE);
		// waitFor polls every 20 ms for up to ten seconds; asserting its result turns a stuck load
		// into a failure rather than a hang.
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
		assertTrue(Emulator.waitFor(mouse(), "state", new Byte((byte) 0)));
	}

	static void move(int key) {
		Emulator.press(key);
		// Waiting for state 0 keeps the next key from arriving while the mouse is still moving.
		assertTrue(Emulator.waitFor(mouse(), "state", new Byte((byte) 0)));
	}

	@Test
	public void a_levelSelectOpensOnlyUnlockedLevels() {
		game.setState((byte) 16);
		// After LEFT the selection is level 8, and fire on it brings up a dialog instead of
		// starting the level.
		Emulator.press(Emulator.LEFT);
		assertEquals(8, ((Integer) Emulator.get(game, "selectedLevel")).intValue());
		Emulator.press(Emulator.FIRE);
		assertEquals("关卡尚未开通", Emulator.get(Emulator.get(game, "dialog"), "message"));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertNull(Emulator.get(game, "dialog"));
		assertEquals(16, state());
		// The load is expected to report 100 percent by the time state 14 is seen.
		Emulator.press('6');
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
		assertEquals(100, ((Integer) Emulator.get(game, "loadPercent")).intValue());
	}

	@Test
	public void b_mouseMovesAsTheKeysPointAndFoodScores() {
		play(0);
		// cell (col, row) stands at x = tileY(row), y = tileX(col): rows run across, columns down
		assertEquals(0, mouse().getCol());
		// Key '8' steps from column 0 to column 1, and the food there scores 5.
		move('8');
		assertEquals(1, mouse().getCol());
		assertEquals(5, board().getScore());
		move(Emulator.RIGHT);
		move('6');
		// two food 1 in a row build a combo: 5 then 2 x 5
		move('6');
		assertEquals(3, mouse().getRow());
		// Three moves along the row take it from row 0 to row 3; 5 already scored, plus 5 and then
		// 2 x 5 for the combo, gives 20.
		assertEquals(20, board().getScore());
		move('4');
		move(Emulator.LEFT);
		// Key '4' and LEFT each step one row back, from 3 to 1.
		assertEquals(1, mouse().getRow());
		move('2');
		assertEquals(0, mouse().getCol());
		move(Emulator.DOWN);
		move(Emulator.UP);
		// DOWN and UP cancel out, leaving the mouse at column 0, row 1.
		assertEquals(0, mouse().getCol());
		assertEquals(1, mouse().getRow());
		// the mouse stands 20 px up on its own cell, centred across it
		Image screen = Image.createImage(240, 320);
		board().paint(screen.getGraphics());
		int[] rgb = new int[1];
		// One pixel on the cell's centre line, 36 px above its foot; the mask drops alpha before
		// the colour is compared.
		screen.getRGB(rgb, 0, 1, MapView.tileY(1), MapView.tileX(0) - 36, 1, 1);
		assertEquals(0x8E8E8E, rgb[0] & 0xFFFFFF);
		// Both coordinate functions grow with the index: higher rows lie further right and higher
		// columns further down.
		assertTrue(MapView.tileY(0) < MapView.tileY(1) && MapView.tileX(0) < MapView.tileX(1));
	}

	@Test
	public void c_theBoardIsCentredInsideTheScreen() {
		// A separate MapView on the same game, so layout is checked for all nine levels without
		// touching the board in play.
		MapView board = new MapView(game);
		for (int level = 0; level < 9; level++) {
			board.setLevel(level);
			board.changeState(20);
			board.changeState(30);
			board.changeState(40);
			MapCell[][] tiles = (MapCell[][]) Emulator.get(board, "tiles");
			// Outer cell centres padded by 19 px on each side; left + right within 1 of 240 means
			// centred, e.g. 10 + 229 = 239.
			int left = MapView.tileY(0) - 19, right = MapView.tileY(tiles[0].length - 1) + 19;
			assertTrue(left >= 0 && right <= 240 && Math.abs(left + right - 240) <= 1);
			// a critter on the top column reaches 52 px above the cell's foot
			int bottom = MapView.tileX(tiles.length - 1);
			assertTrue(MapView.tileX(0) - 52 >= 0 && bottom <= 320);
			// Vertical centring allows 40 px of slack, measured from 33 px above the top cell's
			// foot to the bottom cell's foot.
			assertTrue(Math.abs(MapView.tileX(0) - 33 + bottom - 320) <= 40);
		}
	}

	@Test
	public void d_catsChaseTheMouse() {
		play(0);
		// The mouse starts at column 0, row 0, so col + row is the cat's distance along the grid
		// to the mouse.
		int before = cat().getCol() + cat().getRow();
		// 40 frames is 1.6 s of sleep, time for the cat to take at least one step.
		Emulator.frames(40);
		assertTrue(cat().getCol() + cat().getRow() < before);
	}

	@Test
	public void e_eatingAllFoodWinsAndUnlocksTheNextLevel() {
		play(0);
		// Every tile except (1, 0) loses its bonus, so the single '8' step onto (1, 0) eats the
		// last food and scores 5.
		MapCell[][] tiles = (MapCell[][]) Emulator.get(board(), "tiles");
		for (int c = 0; c < tiles.length; c++)
			for (int r = 0; r < tiles[c].length; r++)
				if (tiles[c][r] != null && !(c == 1 && r == 0))
					tiles[c][r].takeBonus();
		Emulator.press('8');
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 21)));
		// setState(21) records the score after it sets the state
		Emulator.frames(5);
		// resultCode 0 marks this win; tests f and g expect 1 for a loss.
		assertEquals(0, ((Integer) Emulator.get(game, "resultCode")).intValue());
		assertEquals(5, ScoreStore.getInstance().getScores()[0]);
		assertEquals(0, ScoreStore.getInstance().getScores()[1]);
		// a new launch reads the same progress back from RMS
		Emulator.set(ScoreStore.class, "instance", null);
		assertEquals(0, ScoreStore.getInstance().getScores()[1]);
		// confirm plays the next level
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(1, ((Integer) Emulator.get(game, "selectedLevel")).intValue());
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
	}

	@Test
	public void f_fallingOffLosesAndConfirmRetries() {
		play(0);
		// From row 0, key '4' steps off the board.
		Emulator.press('4');
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 21)));
		assertEquals(1, ((Integer) Emulator.get(game, "resultCode")).intValue());
		Emulator.press(Emulator.SOFT_LEFT);
		// Confirm keeps level 0 and replays it from the start cell.
		assertEquals(0, ((Integer) Emulator.get(game, "selectedLevel")).intValue());
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
		assertEquals(0, mouse().getCol());
	}

	@Test
	public void g_caughtLosesAndBackGoesToLevelSelect() {
		play(0);
		// The cat is placed with moveTo instead of waiting for the chase, and the catch ends the
		// level with the same resultCode 1 as a fall.
		cat().moveTo(0, 1);
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 21)));
		assertEquals(1, ((Integer) Emulator.get(game, "resultCode")).intValue());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(16, state());
	}

	@Test
	public void h_pauseMenuAndRestart() {
		play(0);
		// SOFT_LEFT during play opens the pause menu.
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(((Boolean) Emulator.get(game, "paused")).booleanValue());
		// the pause list moves with down/8 and up/2, and wraps
		Emulator.press(Emulator.DOWN);
		Emulator.press('8');
		Emulator.press(Emulator.RIGHT);
		Emulator.press('6');
		// RIGHT and '6' are expected to leave the index where DOWN and '8' put it.
		assertEquals(2, ((Integer) Emulator.get(game, "pauseIndex")).intValue());
		Emulator.press(Emulator.UP);
		Emulator.press('2');
		Emulator.press('2');
		// Three steps up from index 2 go 1, 0, then wrap to the last item.
		assertEquals(((int[]) Emulator.get(game, "pauseItems")).length - 1, ((Integer) Emulator.get(game, "pauseIndex")).intValue());
		// help from the pause menu comes back to it
		Emulator.set(game, "pauseIndex", new Integer(4));
		Emulator.press(Emulator.FIRE);
		assertEquals(4, state());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(14, state());
		assertTrue(((Boolean) Emulator.get(game, "paused")).booleanValue());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertFalse(((Boolean) Emulator.get(game, "paused")).booleanValue());
		move('8');
		Emulator.press(Emulator.SOFT_RIGHT);
		// SOFT_RIGHT during play opens a dialog, and FIRE on it restarts the level at column 0
		// with score 0.
		assertNotNull(Emulator.get(game, "dialog"));
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
		assertEquals(0, mouse().getCol());
		assertEquals(0, board().getScore());
		// back to the main menu, after a confirm
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.set(game, "pauseIndex", new Integer(5));
		Emulator.press(Emulator.FIRE);
		// The first fire on item 5 asks for confirmation and the second accepts it, reaching state
		// 3.
		Emulator.press(Emulator.FIRE);
		assertEquals(3, state());
	}

	@Test
	public void i_afterTheLastLevelNextGoesToLevelSelect() {
		((ScoreStore) Emulator.get(game, "levelProgress")).getScores()[8] = 0;
		play(8);
		// The result is forced rather than played for; SOFT_LEFT after the last level goes to
		// state 16 and keeps selectedLevel at 8.
		game.setResult(0);
		game.setState((byte) 21);
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(16, state());
		assertEquals(8, ((Integer) Emulator.get(game, "selectedLevel")).intValue());
	}
}
