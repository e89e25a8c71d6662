/*
 * Starts the server process, logs in, keeps the current screen as game and opens the message
 * screen with App.startGameWith. It then checks unread marks, deletion, the system tab, TextButton
 * painting and the send flow. Tests a to f run in name order on one screen and rely on the focus
 * and server data that earlier tests leave, such as messages served as read and messages deleted.
 * The static helpers read private state by reflection, and CommunityTest reuses them.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.home.GameMidlet;

/**
 * The message screen on the stand-in seeded from community-data.txt (12 messages, 1 and 2 unread;
 * 11 system messages, 2 latest), its delete rules, and its send button as a TextButton.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageScreenTest {

	/**
	 * The screen shown before the message screen opened; test f expects back to return to it.
	 */
	static Drawable game;

	@BeforeClass
	public static void boot() throws Exception {
		Platform.start("src/test/resources/community-data.txt");
		start();
		assertTrue(App.login());
		game = Navigator.getScreen();
		App.startGameWith(GameMidlet.getInstance(), null);
	}

	@AfterClass
	public static void stop() throws Exception {
		Platform.stop();
	}

	static BaseScreen screen() {
		// The cast fails if the controller is showing some other screen.
		return (BaseScreen) get(App.controller, "screen");
	}

	static Tab list() {
		return ((MessageScreen) screen()).myList;
	}

	static Tab sys() {
		return ((MessageScreen) screen()).systemList;
	}

	static String text(Vector items) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < items.size(); i++)
			if (((TextItem) items.elementAt(i)).text != null)
				s.append(((TextItem) items.elementAt(i)).text);
		return s.toString();
	}

	static String row(Tab list, int row) {
		return text(((ListItem) list.rows.elementAt(row)).cell.items);
	}

	static boolean unread(int row) {
		// An IconItem in second place in a row's cell marks the message unread.
		return ((ListItem) list().rows.elementAt(row)).cell.items.elementAt(1) instanceof IconItem;
	}

	static void loaded() {
		// Waits for up to 500 frames (20 s) and returns without failing if loading never ends.
		for (int i = 0; i < 500 && App.isLoading(); i++)
			frames(1);
	}

	/** Answers the text box of screen 1 or 5: OK with text, or back when text is null. */
	static TextBox answer(String text) {
		Display display = Display.getDisplay(GameMidlet.getInstance());
		for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++)
			frames(1);
		TextBox box = (TextBox) display.getCurrent();
		CommandListener input = (CommandListener) get(box, "listener");
		if (text != null)
			box.setString(text);
		// The listener's private ok command is fired directly; a null command is taken as back.
		input.commandAction(text == null ? null : (javax.microedition.lcdui.Command) get(input, "ok"), box);
		loaded();
		frames(5);
		return box;
	}

	static void delete(int key) {
		press(FIRE);
		// The confirmation sits in App.dialogs[1] and is cleared whether the key confirms or
		// cancels.
		assertEquals("确认删除?", App.dialogs[1].message);
		press(key);
		assertNull(App.dialogs[1]);
	}

	static void repeat(int key, int times) {
		for (int i = 0; i < times; i++)
			press(key);
	}

	@Test
	public void a_unreadMessagesAreMarkedUntilViewed() {
		// Twelve messages at ten per page give ten rows plus the pager row.
		assertEquals(11, list().rows.size());
		assertTrue(unread(0) && unread(1) && !unread(2));
		assertEquals(2, MessageStore.loadReadMarks().size());
		// Set to 1 so the test can see that opening a message resets it to 0.
		DetailState.source = 1; // as viewing a system message leaves it
		repeat(DOWN, 2);
		press(FIRE);
		assertTrue(screen() instanceof DetailScreen);
		assertEquals(0, DetailState.source);
		// Sender, time and content of message 1 joined into one string.
		assertEquals("u12024-05-01m1", text(((ItemCell) screen().components.elementAt(0)).items));
		press(SOFT_RIGHT);
		// the server serves all as read now: the kept mark alone shows the second one unread
		assertTrue(!unread(0) && unread(1));
		assertFalse(MessageStore.loadReadMarks().containsKey("1"));
		assertTrue(MessageStore.loadReadMarks().containsKey("2"));
	}

	@Test
	public void b_deleteAsksThenRemovesOnServerAndInList() {
		// the unread one: its read mark goes too
		repeat(DOWN, 3);
		press(RIGHT);
		delete(FIRE);
		assertEquals(10, list().rows.size());
		// The list drops to 10 rows and message 3 moves up to row 1; the server then refuses a
		// second delete, and the mark for message 2 is gone too.
		assertTrue(row(list(), 1).startsWith("u3"));
		assertFalse(App.deleteMessage("2"));
		assertEquals(0, MessageStore.loadReadMarks().size());
	}

	@Test
	public void c_deleteRules() {
		// the last one of a page gone, the page is fetched again: the server serves the one before
		repeat(DOWN, 10);
		press(FIRE);
		loaded();
		// After the earlier delete, 11 messages remain, so page 2 holds u12 alone.
		assertTrue(row(list(), 0).startsWith("u12"));
		press(RIGHT);
		delete(FIRE);
		loaded();
		assertEquals(10, list().rows.size());
		// With 10 messages left there is one page, and the server clamps the refetched page 2 to
		// page 1.
		assertTrue(row(list(), 0).startsWith("u1"));
		// cancelled; then refused by the server (gone already): the list keeps it
		press(DOWN);
		press(RIGHT);
		delete(SOFT_RIGHT);
		// Deleting message 3 on the server behind the screen makes the confirmed delete fail, so
		// the row stays.
		assertTrue(App.deleteMessage("3"));
		delete(FIRE);
		assertEquals(10, list().rows.size());
		assertTrue(row(list(), 1).startsWith("u3"));
	}

	@Test
	public void d_systemTabShowsTheLatestAndMorePagesThroughAll() {
		repeat(UP, 2);
		press(RIGHT);
		loaded();
		// The two latest system messages plus the more link make 3 rows.
		assertEquals(3, sys().rows.size());
		assertEquals("系统05-01s1", row(sys(), 0));
		assertEquals("查看更多", row(sys(), 2));
		repeat(DOWN, 3);
		press(FIRE);
		loaded();
		// With more=1 all 11 system messages are served: ten rows plus the pager row.
		assertEquals("下一页", row(sys(), 10));
		repeat(DOWN, 10);
		press(FIRE);
		loaded();
		assertEquals("系统05-01s11", row(sys(), 0));
		assertEquals("上一页", row(sys(), 1));
	}

	/**
	 * Paints a TextButton with the given style and focus into an image of its own size and returns
	 * its pixels.
	 */
	static int[] look(int style, boolean pressed) {
		TextButton button = new TextButton("发消息", Theme.buttonFont);
		button.style = (byte) style;
		button.focused = pressed;
		Image image = Image.createImage(button.width, button.height);
		button.paint(image.getGraphics());
		int[] pixels = new int[button.width * button.height];
		image.getRGB(pixels, 0, button.width, 0, 0, button.width, button.height);
		return pixels;
	}

	@Test
	public void e_textButtonPaintsByStyleAndTakesAClick() {
		assertEquals(0xC1D5E0, look(0, false)[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, look(1, false)[0] & 0xFFFFFF);
		assertEquals(0x3296D4, look(0, true)[0] & 0xFFFFFF);
		// Style 2 focused must differ from style 0 focused in at least one pixel.
		assertFalse(Arrays.equals(look(0, true), look(2, true)));
		TextButton send = (TextButton) get(screen(), "sendButton");
		// A pointer press 2 px inside the button's corner opens the send text box, and
		// answer(null) backs out of it.
		Navigator.current.pointerPressed(send.x + 2, send.y + 2);
		assertEquals("发消息", answer(null).getTitle());
	}

	@Test
	public void f_sendButtonOpensTheTextEntryAndBackReturnsToTheGame() {
		repeat(UP, 2);
		press(FIRE);
		assertEquals("发消息", answer("你好").getTitle());
		press(SOFT_RIGHT);
		// After sending, SOFT_RIGHT returns to the very screen kept at boot.
		assertSame(game, Navigator.getScreen());
	}
}
