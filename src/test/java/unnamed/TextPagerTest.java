/*
 * Checks TextPager against the emulator's font: scrolling limits, wrapping at width and at
 * newlines, the reveal animation and the splash screen's banner buttons. The emulator is booted
 * first because the font comes from Config.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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
		// A nextPage call past the end does not stop the way back from working.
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
		// A box 2 glyphs wide plus 1 px wraps five glyphs as 2, 2 and 1; the newline adds a fourth
		// line.
		assertEquals(4, pager.layout("\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\n\u4E5D", font, 0, 0, 2 * w + 1, 100, 0).size());
	}

	@Test
	public void revealKeepsTheBottomLineOnAFullPage() {
		Font font = Config.getInstance().getFont();
		TextPager pager = new TextPager();
		int w = font.stringWidth("\u4E5D");
		int step = font.getHeight() + 1;
		// a box exactly four glyphs wide and two lines high, with more lines than fit
		pager.layout("\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D\u4E5D", font, 0, 0, 4 * w, 2 * step, 1);
		pager.startReveal((byte) 1);
		for (int i = 0; i < 20; i++)
			pager.paint(Image.createImage(4 * w, 2 * step).getGraphics());
		Image page = Image.createImage(4 * w, 2 * step);
		pager.paint(page.getGraphics());
		int[] bottom = new int[4 * w * (step - 1)];
		// Reads the second line's band, from y = step, and expects at least one non-white pixel
		// after 20 reveal frames.
		page.getRGB(bottom, 0, 4 * w, 0, step, 4 * w, step - 1);
		boolean drawn = false;
		for (int i = 0; i < bottom.length; i++)
			drawn |= (bottom[i] & 0xFFFFFF) != 0xFFFFFF;
		assertTrue(drawn);
	}

	@Test
	public void bannerTakesTheButtonsItIsAskedFor() {
		SplashScreen screen = (SplashScreen) Navigator.getScreen();
		// The banner reports the three buttons it was asked for, and resetBanner puts it back for
		// whatever uses the splash screen next.
		screen.showMessage("?", 3);
		assertEquals(3, screen.getDialogState());
		screen.resetBanner();
	}
}
