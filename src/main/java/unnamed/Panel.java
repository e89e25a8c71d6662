package unnamed;

import javax.microedition.lcdui.Graphics;

public class Panel extends TextItem
{
	public boolean selected = false;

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

	public void fillBody(Graphics g, int state)
	{
		g.setColor(0x59A9DE);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Selection switches to the pressed look. Subclasses draw through the paintIdle, paintPressed,
	 * fillBody and paintEmpty hooks.
	 */
	public final void paint(Graphics g)
	{
		if (selected) {
			fillBody(g, state);
			paintPressed(g);
			paintEmpty(g);
		} else {
			paintIdle(g);
			paintEmpty(g);
		}
	}
}
