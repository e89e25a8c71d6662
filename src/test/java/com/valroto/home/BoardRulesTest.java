/*
 * Checks the board's rules one test at a time on a freshly built board. boot starts the emulator
 * once and takes its current screen as the game; emptyBoard then builds a new MapView on it,
 * drives it through states 20 and 30, reaches its private tiles grid through Emulator.get, fills
 * every cell with code 1 and clears the sprite list. Each test then places cells, targets and
 * enemies by hand and asserts on cell types, bonuses, open flags, slide results and scores.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ChaserEnemy;
import unnamed.Emulator;
import unnamed.MapCell;
import unnamed.Navigator;
import unnamed.Target;

/**
 * The rules the board rests on: cell codes and types, sliding, scoring and unlocks.
 */
public class BoardRulesTest {

	static GameScreen game;
	MapView board;
	MapCell[][] tiles;

	@BeforeClass
	public static void boot() {
		Emulator.start();
		game = (GameScreen) Navigator.getScreen();
	}

	@Before
	public void emptyBoard() {
		board = new MapView(game);
		board.changeState(20);
		board.changeState(30);
		tiles = (MapCell[][]) Emulator.get(board, "tiles");
		for (int c = 0; c < tiles.length; c++)
			for (int r = 0; r < tiles[c].length; r++)
				tiles[c][r] = cell(1);
		((java.util.Vector) Emulator.get(board, "sprites")).removeAllElements();
	}

	/**
	 * Builds a cell from a code and ignores the value decode returns.
	 */
	static MapCell cell(int code) {
		MapCell cell = new MapCell();
		cell.decode(code);
		return cell;
	}

	@Test
	public void codesGiveTypeFoodAndCritter() {
		MapCell cell = new MapCell();
		// decode(1234) returns 12, and the cell then reports type 4 and bonus 3; the first
		// takeBonus yields 200 and the second 0, so a bonus can be taken only once.
		assertEquals(12, cell.decode(1234));
		assertEquals(4, cell.getType());
		assertEquals(3, cell.getBonus());
		assertEquals(200, cell.takeBonus());
		assertEquals(0, cell.takeBonus());
		// Codes 21 and 11 yield 100 and 5 from takeBonus.
		assertEquals(100, cell(21).takeBonus());
		assertEquals(5, cell(11).takeBonus());
	}

	@Test
	public void crumblingCellGoesFourFramesAfterItIsSteppedOn() {
		// A code 4 cell keeps type 4 through updates until a target interacts with it; three more
		// updates still leave type 4, and the fourth turns it to 0.
		MapCell cell = cell(4);
		cell.update();
		assertEquals(4, cell.getType());
		cell.interact(new Target(board, 1));
		for (int i = 0; i < 3; i++)
			cell.update();
		assertEquals(4, cell.getType());
		cell.update();
		assertEquals(0, cell.getType());
	}

	@Test
	public void firesBurnOnlyWhileOpen() {
		Target mouse = new Target(board, 1);
		// A code 5 cell does not put the target in state 3 until it reports open, which the loop
		// allows at most 20 updates to reach; 31 further updates close it again.
		MapCell timed = cell(5);
		timed.interact(mouse);
		assertFalse(mouse.getState() == 3);
		for (int i = 0; i < 20 && !timed.isOpen(); i++)
			timed.update();
		assertTrue(timed.isOpen());
		timed.interact(mouse);
		assertEquals(3, mouse.getState());
		for (int i = 0; i < 31; i++)
			timed.update();
		assertFalse(timed.isOpen());
		Target other = new Target(board, 1);
		// A fresh code 7 cell leaves the target out of state 3.
		MapCell switched = cell(7);
		switched.interact(other);
		assertFalse(other.getState() == 3);
	}

	@Test
	public void aSwitchTogglesTheSwitchFires() {
		tiles[1][0] = cell(6);
		tiles[3][3] = cell(7);
		Target mouse = new Target(board, 1);
		// Dropping the target on the code 6 cell at column 1, row 0 opens the code 7 cell at 3,3,
		// and a second drop there closes it.
		board.dropOn(mouse, 1, 0);
		assertTrue(tiles[3][3].isOpen());
		board.dropOn(mouse, 1, 0);
		assertFalse(tiles[3][3].isOpen());
	}

	@Test
	public void slidingNeedsACellNoCrumbleNoCatAndASpringboardLanding() {
		// canSlide with 0 first is false for a missing cell, for a code 4 cell and for the cell
		// under the cat, and true for the plain cell at 0,0.
		tiles[1][0] = null;
		tiles[2][0] = cell(4);
		ChaserEnemy cat = new ChaserEnemy(board, 2);
		cat.moveTo(3, 0);
		((java.util.Vector) Emulator.get(board, "sprites")).addElement(cat);
		assertFalse(board.canSlide(0, 1, 0));
		assertFalse(board.canSlide(0, 2, 0));
		assertFalse(board.canSlide(0, 3, 0));
		assertTrue(board.canSlide(0, 0, 0));
		// A code 3 cell at 1,2 passes; once 3,2 holds a code 4 cell, only first argument 3 out of
		// 0, 2, 3 and 5 still passes.
		tiles[1][2] = cell(3);
		assertTrue(board.canSlide(0, 1, 2));
		tiles[3][2] = cell(4);
		assertFalse(board.canSlide(0, 1, 2));
		assertFalse(board.canSlide(2, 1, 2));
		assertTrue(board.canSlide(3, 1, 2));
		assertFalse(board.canSlide(5, 1, 2));
	}

	@Test
	public void foodOneBuildsAComboAndOtherFoodEndsIt() {
		Target mouse = new Target(board, 1);
		tiles[0][0] = cell(11);
		tiles[1][0] = cell(11);
		tiles[2][0] = cell(21);
		tiles[3][0] = cell(11);
		// Foods 11, 11, 21, 11 score 5, 10, 100, 5: the second 11 in a row counts double, and the
		// 21 between breaks the run, so the last 11 is back at 5.
		for (int c = 0; c < 4; c++)
			board.dropOn(mouse, c, 0);
		assertEquals(5 + 10 + 100 + 5, board.getScore());
		// Column -1 has no tile, and dropping there puts the target in state 2.
		board.dropOn(mouse, -1, 0);
		assertEquals(2, mouse.getState());
	}

	@Test
	public void aWinKeepsTheBestScoreAndUnlocksTheNextLevel() {
		ScoreStore store = ScoreStore.getInstance();
		// Level 0 keeps the higher of 50 and 30; level 1 then reads 0 and level 2 -1, and a score
		// for level 8 gives a nine-entry array.
		store.recordScore(0, 50);
		store.recordScore(0, 30);
		assertEquals(50, store.getScores()[0]);
		assertEquals(0, store.getScores()[1]);
		assertEquals(-1, store.getScores()[2]);
		store.recordScore(8, 10);
		assertEquals(9, store.getScores().length);
		// Clearing the singleton makes getInstance build a new store, which still reads 10 and 50,
		// so the scores outlive the instance.
		Emulator.set(ScoreStore.class, "instance", null);
		assertEquals(10, ScoreStore.getInstance().getScores()[8]);
		assertEquals(50, ScoreStore.getInstance().getScores()[0]);
	}
}
