/*
 * Walks the game screen from first launch to quitting by pressing keys on the emulator's canvas,
 * reading private fields such as state, menuIndex and dialogState through Emulator.get. All tests
 * share one GameScreen and the stored sound choice, so the NAME_ASCENDING order matters: a_ must
 * run while no choice is stored, and the choice it stores is what makes fresh screens start at
 * state 1 in c_ and f_. g_ stops the canvas thread, so it has to come last.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.Emulator;
import unnamed.Navigator;
import unnamed.TextPager;

/**
 * The game's screens up to the main menu, driven through the running GameMidlet's canvas.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {

	static GameScreen game;

	@BeforeClass
	public static void boot() {
		Emulator.start();
		game = (GameScreen) Navigator.getScreen();
	}

	/**
	 * state is held as a Byte, so it is unboxed after the reflective read.
	 */
	static int state(GameScreen screen) {
		return ((Byte) Emulator.get(screen, "state")).intValue();
	}

	/**
	 * Jumps straight to state 3, which e_, f_ and g_ expect to come back to.
	 */
	static void toMenu() {
		game.setState((byte) 3);
	}

	@Test
	public void a_firstLaunchAsksSoundAndKeepsTheChoice() {
		// A first launch opens in state 7 with no stored choice; the left soft key turns sound on,
		// stores that choice and moves to state 38.
		assertEquals(7, state(game));
		assertFalse(Config.getInstance().hasSoundSetting());
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(38, state(game));
		assertTrue(Config.getSound().isEnabled());
		assertTrue(Config.getInstance().hasSoundSetting());
	}

	@Test
	public void b_introRevealsThreePagesThenMenu() {
		game.setState((byte) 38);
		TextPager text = (TextPager) Emulator.get(game, "textPager");
		// Waits at most 100 frames for the pager's revealX to leave 0 before pressing anything.
		for (int i = 0; i < 100 && ((Integer) Emulator.get(text, "revealX")).intValue() == 0; i++)
			Emulator.frames(1);
		assertTrue(((Integer) Emulator.get(text, "revealX")).intValue() > 0);
		// The first two presses keep state 38 and the third reaches 3, one press per page.
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(38, state(game));
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(3, state(game));
	}

	@Test
	public void c_storedChoiceStartsWithSplashThenCover() {
		// A new screen starts in state 1 once a choice is stored; it is put on the canvas, and
		// finally puts the shared screen back so later tests still drive game.
		GameScreen next = new GameScreen();
		assertEquals(1, state(next));
		Navigator.setScreen(next);
		try {
			Emulator.frames(12);
			// After 12 frames the right soft key turns sound off; the screen then reaches state 2
			// by itself, and since it is not online it raises dialog 95.
			Emulator.press(Emulator.SOFT_RIGHT);
			assertFalse(Config.getSound().isEnabled());
			assertTrue(Emulator.waitFor(next, "state", new Byte((byte) 2)));
			// not online yet: the prompt asks to connect, and no closes it
			assertTrue(Emulator.waitFor(next, "dialogState", new Integer(95)));
			Emulator.press(Emulator.SOFT_RIGHT);
			// Declining leaves dialog state -1, and key 1 then moves to state 38.
			assertEquals(-1, next.getDialogState());
			Emulator.press('1');
			assertEquals(38, state(next));
		} finally {
			Navigator.setScreen(game);
		}
	}

	@Test
	public void d_menuCyclesEightItemsWithArrowsAndDigits() {
		toMenu();
		// Eight RIGHT presses bring menuIndex back to 0, so the menu wraps after eight items; '4'
		// steps back to 7, '8' and UP cancel out, and '6' wraps to 0 again.
		for (int i = 0; i < 8; i++)
			Emulator.press(Emulator.RIGHT);
		assertEquals(0, ((Integer) Emulator.get(game, "menuIndex")).intValue());
		Emulator.press('4');
		assertEquals(7, ((Integer) Emulator.get(game, "menuIndex")).intValue());
		Emulator.press('8');
		Emulator.press(Emulator.UP);
		Emulator.press('6');
		assertEquals(0, ((Integer) Emulator.get(game, "menuIndex")).intValue());
		Emulator.press(Emulator.FIRE);
		// FIRE on position 0 gives state 16.
		assertEquals(16, state(game));
	}

	/**
	 * Finds the menu position whose entry in menuItems equals item, sets menuIndex to it and
	 * presses '5' to choose it.
	 */
	private static void select(int item) {
		toMenu();
		int[] items = (int[]) Emulator.get(game, "menuItems");
		int i = 0;
		while (items[i] != item)
			i++;
		Emulator.set(game, "menuIndex", new Integer(i));
		Emulator.press('5');
	}

	/**
	 * Lays out ten lines in the page of help (helpPager) or about (aboutPager), three at a time,
	 * then turns it with down/8 and up/2; left and right leave it.
	 */
	private static void turnPages(String pager) {
		TextPager page = (TextPager) Emulator.get(game, pager);
		page.layout("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", Config.getInstance().getFont(), 15, 50, 200, 3 * (Config.getInstance().getFont().getHeight() + 3), 3);
		int[] keys = { Emulator.DOWN, '8', Emulator.RIGHT, '6', Emulator.LEFT, '4', Emulator.UP };
		// firstLine reads 1 after DOWN, 2 after '8', stays at 2 through RIGHT, '6', LEFT and '4',
		// and drops back to 1 after UP.
		int[] lines = { 1, 2, 2, 2, 2, 2, 1 };
		for (int i = 0; i < keys.length; i++) {
			Emulator.press(keys[i]);
			assertEquals(lines[i], ((Integer) Emulator.get(page, "firstLine")).intValue());
		}
		Emulator.press('2');
		assertFalse(page.hasPreviousPage());
	}

	@Test
	public void e_helpAndAboutPageAndGoBack() {
		// Item 2 opens state 4 and item 3 opens state 5; in each, the right soft key returns to 3.
		select(2);
		assertEquals(4, state(game));
		turnPages("helpPager");
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(3, state(game));
		select(3);
		assertEquals(5, state(game));
		turnPages("aboutPager");
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(3, state(game));
	}

	@Test
	public void f_soundFromTheMenuIsKept() {
		// Item 1 reopens the sound question in state 7; the right soft key turns sound off and
		// returns to 3, and because a choice is stored a new screen still starts at 1.
		select(1);
		assertEquals(7, state(game));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(3, state(game));
		assertFalse(Config.getSound().isEnabled());
		assertEquals(1, state(new GameScreen()));
		select(1);
		// The left soft key then turns sound back on.
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(3, state(game));
		assertTrue(Config.getSound().isEnabled());
	}

	@Test
	public void g_exitAsksThenShowsMoreGamesThenQuits() {
		// Item 4 raises a dialog; FIRE clears it and moves to state 18, and the right soft key
		// there sets Navigator's running flag to false.
		select(4);
		assertNotNull(Emulator.get(game, "dialog"));
		Emulator.press(Emulator.FIRE);
		assertEquals(18, state(game));
		assertEquals(null, Emulator.get(game, "dialog"));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertFalse(((Boolean) Emulator.get(Navigator.current, "running")).booleanValue());
	}
}
