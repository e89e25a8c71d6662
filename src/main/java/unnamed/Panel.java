/*
 * Draws a rectangular item in two looks taken from the inherited focused flag: focused items fill
 * their body and then draw the pressed look, and other items draw the idle fill. Both paths end
 * with the outline from paintEmpty, inset by one pixel so it stays within the item's width and
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Panel extends TextItem
{
	public Panel() { }

	public void paintIdle(Graphics g)
	{
		g.setColor(0xD5D5D5);
		g.fillRect(x, y, width, height);
		paintEmpty(g);
	}

	public void paintPressed(Graphics g)
	{
		g.setColor(0x59A9DE);
		g.fillRect(x, y, width, height);
		paintEmpty(g);
	}

	public void paintEmpty(Graphics g)
	{
		g.setColor(0x607B8B);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public void fillBody(Graphics g, int state)
	{
		g.setColor(0x59A9DE);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Focus switches to the pressed look. Subclasses draw through the paintIdle, paintPressed,
	 * fillBody and paintEmpty hooks.
	 */
	public final void paint(Graphics g)
	{
		if (focused) {
			fillBody(g, state);
			paintPressed(g);
			paintEmpty(g);
		} else {
			paintIdle(g);
			paintEmpty(g);
		}
	}
}
