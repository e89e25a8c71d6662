/*
 * Starts the server process seeded from community-data.txt, logs in and starts the game through
 * App, then checks the feed screen, its friend tab, its top bar, the log, the pager row and the
 * read marks. Tests a to c run in name order on one FeedScreen, and each leaves focus where the
 * next one expects it. The last three call static methods only. The helpers text, row, repeat and
 * loaded come from MessageScreenTest.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;
import static unnamed.MessageScreenTest.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.home.GameMidlet;

/**
 * The feed screen on the stand-in seeded from community-data.txt, the log, the pager row and the
 * read marks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {

	static FeedScreen feed;

	@BeforeClass
	public static void boot() throws Exception {
		// Platform.start sets the platform.url property, so it runs before login reaches the
		// server.
		Platform.start("src/test/resources/community-data.txt");
		start();
		assertTrue(App.login());
		App.startGame(GameMidlet.getInstance());
		feed = (FeedScreen) get(App.controller, "screen");
	}

	@AfterClass
	public static void stop() throws Exception {
		Platform.stop();
	}

	@Test
	public void a_feedListsTheServersEntriesAndPages() {
		// Ten entries per page plus the pager row make 11 rows; page 2 holds f11 and a back link.
		assertEquals(11, feed.feedList.rows.size());
		assertEquals("f1", row(feed.feedList, 0));
		assertEquals("下一页", row(feed.feedList, 10));
		repeat(DOWN, 11);
		press(FIRE);
		loaded();
		assertEquals(2, feed.feedList.rows.size());
		assertEquals("f11", row(feed.feedList, 0));
		assertEquals("上一页", row(feed.feedList, 1));
		press(DOWN);
		press(FIRE);
		loaded();
		assertEquals("f1", row(feed.feedList, 0));
	}

	static Thread fetcher;

	@Test
	public void b_friendTabLoadsOnFirstVisitOnItsOwnThread() {
		final Object gate = new Object();
		ProxySelector direct = ProxySelector.getDefault();
		// a request asks for its proxy before it connects: the friend feed's waits at the gate
		ProxySelector.setDefault(new ProxySelector() {
			public List select(URI uri) {
				if (uri.getPath().equals("/friendfeed")) {
					fetcher = Thread.currentThread();
					synchronized (gate) {
					}
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			press(UP);
			// While the fetch is held, the test checks that the fetch runs on a FriendLoader
			// thread, that App reports loading and that the list is still unset.
			synchronized (gate) {
				press(RIGHT);
				// Polls for up to 100 frames (4 s) for the fetch to reach the selector.
				for (int i = 0; i < 100 && fetcher == null; i++)
					frames(1);
				assertTrue(fetcher instanceof FriendLoader);
				assertTrue(App.isLoading());
				assertNull(feed.friendList);
			}
		} finally {
			// Restored even when an assertion fails, so later requests connect directly.
			ProxySelector.setDefault(direct);
		}
		loaded();
		// The friend list replaces the feed list among the components, and an empty friend feed
		// shows one placeholder row.
		assertTrue(feed.components.contains(feed.friendList));
		assertFalse(feed.components.contains(feed.feedList));
		assertEquals(1, feed.friendList.rows.size());
		assertEquals("暂无内容", row(feed.friendList, 0));
	}

	@Test
	public void c_topBarShowsThePlayerAndItsLinkRenames() {
		// text joins every non-null TextItem, so the name, the link and the points run together.
		assertEquals("小老鼠(修改)120积分", text(feed.topBar.panel.items));
		press(UP);
		press(FIRE);
		// UP and FIRE reach the link and open a text box titled as the link; answer types the new
		// name and confirms it.
		assertEquals("修改", answer("阿鼠").getTitle());
		press(DOWN);
		assertEquals("阿鼠(修改)120积分", text(feed.topBar.panel.items));
	}

	@Test
	public void logDropsInfoAndPrintsErrorsAtTheirLevel() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An autoflushing stream, so each line reaches the buffer before it is read; the old
		// stream is restored in finally.
		System.setErr(new PrintStream(out, true));
		try {
			Log.info("quiet");
			Log.error("loud", new IllegalStateException("why"));
		} finally {
			System.setErr(err);
		}
		String printed = out.toString();
		assertFalse(printed.contains("quiet"));
		// The error line carries the level tag and the exception's class and message, while the
		// info line is not printed.
		assertTrue(printed.contains("[4] loud") && printed.contains("IllegalStateException: why"));
	}

	static String pager(int pages, int page) {
		MessageList list = new MessageList();
		MessageStore.addPager(list, 240, pages, page);
		// With a single page no row is added, so the helper returns an empty string.
		return list.rows.isEmpty() ? "" : text(((ListItem) list.rows.elementAt(0)).cell.buttons);
	}

	@Test
	public void pagerRowLinksTheNeighbourPages() {
		assertEquals("", pager(1, 1));
		assertEquals("下一页", pager(3, 1));
		// Of three pages, the first links forward only, the middle one both ways and the last one
		// back only.
		assertEquals("上一页下一页", pager(3, 2));
		assertEquals("上一页", pager(3, 3));
	}

	@Test
	public void readMarksAreSavedLoadedAndDeletedOneByOne() {
		MessageStore.saveMark("7");
		MessageStore.saveMark("8");
		MessageStore.deleteRecord(((Integer) MessageStore.loadReadMarks().get("7")).intValue());
		// The map pairs a message id with its record id; deleting the record for 7 leaves only 8,
		// at record 2.
		assertEquals("{8=2}", MessageStore.loadReadMarks().toString());
	}
}
