/*
 * Drives going online, score submission and the community screens end to end. boot starts
 * Platform, saves its platform.url, starts the emulator and puts the game in state 3. Some tests
 * point platform.url at an unused or a silent local port so that requests fail, and they restore
 * the saved URL in finally so later tests reach the server again. The NAME_ASCENDING order
 * matters: a_ logs in, b_ opens the community right away without any prompt, and e_ expects
 * App.player to have been set by then.
 */
package com.valroto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.App;
import unnamed.Emulator;
import unnamed.FeedScreen;
import unnamed.MessageScreen;
import unnamed.Navigator;
import unnamed.Platform;
import unnamed.Player;

/**
 * Going online, submitting a score and the community, against the platform stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformTest {

	static GameScreen game;

	static String url;

	@BeforeClass
	public static void boot() throws Exception {
		Platform.start();
		url = System.getProperty("platform.url");
		Emulator.start();
		game = (GameScreen) Navigator.getScreen();
		game.setState((byte) 3);
	}

	@AfterClass
	public static void shutDown() throws Exception {
		Platform.stop();
	}

	/**
	 * Unlike the menu helper in GameFlowTest, this helper chooses with FIRE and does not go back
	 * to the menu first.
	 */
	static void select(int item) {
		int[] items = (int[]) Emulator.get(game, "menuItems");
		int i = 0;
		while (items[i] != item)
			i++;
		Emulator.set(game, "menuIndex", new Integer(i));
		Emulator.press(Emulator.FIRE);
	}

	/** Waits up to ten seconds for the canvas to show the screen. */
	static boolean shows(Object screen) {
		for (int i = 0; i < 500 && Navigator.getScreen() != screen; i++)
			Emulator.frames(1);
		return Navigator.getScreen() == screen;
	}

	/** The community opens on the canvas at the screen of that class, and back returns to the menu. */
	static void communityReturns(Class shown) {
		// The community runs under App.controller, whose screen must be of the expected class; the
		// test waits out App.isLoading before the right soft key, then expects the game again in
		// state 3.
		assertTrue(shows(App.controller));
		assertTrue(shown.isInstance(Emulator.get(App.controller, "screen")));
		for (int i = 0; i < 500 && App.isLoading(); i++)
			Emulator.frames(1);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(shows(game));
		assertEquals(new Byte((byte) 3), Emulator.get(game, "state"));
	}

	static int freePort() throws Exception {
		// Binding port 0 picks an unused port; closing the socket right away leaves nothing
		// listening there.
		ServerSocket probe = new ServerSocket(0);
		probe.close();
		return probe.getLocalPort();
	}

	@Test
	public void a_onlinePromptNoStaysOfflineYesLogsInAndReplays() throws Exception {
		// Item 6 while offline raises dialog 95, and the right soft key declines, leaving no
		// dialog.
		select(6);
		assertEquals(95, game.getDialogState());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(-1, game.getDialogState());
		// yes with the server down: the game stays offline and goes on
		System.setProperty("platform.url", "http://127.0.0.1:" + freePort() + "/");
		select(6);
		// Accepting with nothing listening still leaves the game shown after 10 frames, with no
		// player and the game not loaded.
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.frames(10);
		System.setProperty("platform.url", url);
		assertSame(game, Navigator.getScreen());
		assertNull(App.player);
		assertFalse(game.isLoaded());
		// yes with the server up: log-in, then the deferred item opens the community
		select(6);
		// With the saved URL restored, accepting logs in, fills App.player, marks the game loaded
		// and opens FeedScreen.
		Emulator.press(Emulator.SOFT_LEFT);
		communityReturns(FeedScreen.class);
		assertEquals("小老鼠", App.player.name);
		assertTrue(game.isLoaded());
	}

	@Test
	public void b_communityItemsOpenOnTheCanvasAndReturn() {
		// Now online, item 7 opens MessageScreen and item 6 opens FeedScreen with no prompt.
		select(7);
		communityReturns(MessageScreen.class);
		select(6);
		communityReturns(FeedScreen.class);
	}

	static void toResults(int score) {
		// FIRE in state 16 must lead to state 14; the board's score is then written directly,
		// result 0 recorded, state 21 set and the pending code cleared to -1, so any change made
		// by a submission shows.
		game.setState((byte) 16);
		Emulator.press(Emulator.FIRE);
		assertTrue(Emulator.waitFor(game, "state", new Byte((byte) 14)));
		Emulator.set(Emulator.get(game, "board"), "score", new Integer(score));
		game.setResult(0);
		game.setState((byte) 21);
		game.setPendingCode((byte) -1);
	}

	static String ask(String query) throws Exception {
		InputStream in = new URL(url + query).openStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return answer;
	}

	@Test
	public void c_winSubmitsScoreThroughThePromptAndServerStoresIt() throws Exception {
		toResults(730);
		Emulator.set(game, "loaded", Boolean.FALSE); // not online yet
		// Marked offline, '5' on the results raises dialog 95 first; accepting logs in and
		// submits, and the test waits for pending code 0.
		Emulator.press('5');
		assertEquals(95, game.getDialogState());
		Emulator.press(Emulator.SOFT_LEFT);
		assertTrue(Emulator.waitFor(game, "pendingCode", new Byte((byte) 0)));
		// The sid is the first tab field on the second line of the log-in answer; the score query
		// with it answers "0\n730", so the server kept the submitted 730.
		String sid = ask("login?type=10604&id=YOUR_APP_ID&key=YOUR_APP_KEY").split("\n")[1].split("\t")[0];
		assertEquals("0\n730", ask("score?sid=" + sid + "&level=10504&score=0"));
	}

	@Test
	public void d_submissionWaitsThenFailsWhenTheServerDropsIt() throws Exception {
		toResults(100);
		// The socket accepts but never answers: pending code must be 2 while the request is held,
		// and closing both sockets has to end it at 1. setSoTimeout limits accept to ten seconds.
		ServerSocket silent = new ServerSocket(0);
		silent.setSoTimeout(10000);
		System.setProperty("platform.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		try {
			Emulator.press('5');
			Socket request = silent.accept();
			assertEquals(2, game.getPendingCode());
			silent.close();
			request.close();
			assertTrue(Emulator.waitFor(game, "pendingCode", new Byte((byte) 1)));
		} finally {
			silent.close();
			System.setProperty("platform.url", url);
		}
	}

	@Test
	public void e_clientFailsWithoutSettingAndOnARefusedLogIn() {
		// With no platform.url set, login fails, both lists come back empty and pageCount is 0.
		System.clearProperty("platform.url");
		try {
			assertFalse(App.login());
			assertEquals(0, App.loadFeed(1, 3).size());
			assertEquals(0, App.fetchSystemMessages(1, 3, true).size());
			assertEquals(0, App.pageCount);
		} finally {
			System.setProperty("platform.url", url);
		}
		Player player = App.player;
		// A wrong key makes login fail and leaves the earlier App.player in place; finally
		// restores the correct key.
		App.init(10604, "YOUR_APP_ID", "WRONG_KEY");
		try {
			assertFalse(App.login());
			assertSame(player, App.player);
		} finally {
			App.init(10604, "YOUR_APP_ID", "YOUR_APP_KEY");
		}
	}
}
