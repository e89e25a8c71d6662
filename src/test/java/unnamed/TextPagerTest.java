package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pager behind help, about, the intro and the dialogs.
 */
public class TextPagerTest {

	@BeforeClass
	public static void boot() {
		Emulator.start();
	}

	@Test
	public void pagesLineByLineBetweenTheEnds() {
		Font font = Config.getInstance().getFont();
		TextPager pager = new TextPager();
		int lineHeight = font.getHeight();
		// ten short lines in a box three lines high: the top line goes from 0 to 7
		pager.layout("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", font, 0, 0, 100, 3 * (lineHeight + 1), 1);
		assertFalse(pager.hasPreviousPage());
		int steps = 0;
		while (pager.hasNextPage()) {
			pager.nextPage();
			steps++;
		}
		assertEquals(7, steps);
		pager.nextPage();
		assertTrue(pager.hasPreviousPage());
		while (pager.hasPreviousPage())
			pager.previousPage();
		assertTrue(pager.hasNextPage());
	}

	@Test
	public void wrapsAtTheWidthAndAtNewlines() {
		Font font = Config.getInstance().getFont();
		TextPager pager = new TextPager();
		int w = font.stringWidth("\u4E5D");
		assertEquals(4, pager.layout("\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\n\u4E5D", font, 0, 0, 2 * w + 1, 100, 0).size());
	}
}
