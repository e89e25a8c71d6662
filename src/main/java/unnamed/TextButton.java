/*
 * Turns a text label into a clickable Panel that sizes itself from its font, draws in one of three
 * styles, and reports a pointer hit inside its bounds to its listener. paintEmpty and fillBody are
 * empty, so Panel.paint draws only paintIdle or paintPressed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextButton extends Panel
{
	public boolean enabled = true;
	/**
	 * Styles 0 and 2 fill a light background when idle, style 1 draws orange text only, and style
	 * 2 uses white text when pressed.
	 */
	public byte style = 0x00;

	public TextButton(String text, Font f)
	{
		super();
		this.text = text;
		font = f;
		int w = f.stringWidth(text);
		height = font.getHeight() + 4;
		// Width is the text width plus 24 px of padding, so text 50 px wide gives 74. Height is
		// the font height plus 4.
		width = w + 10 + 10 + 4;
	}

	public static TextButton createCompact(String text, Font f)
	{
		int w = f.stringWidth(text);
		TextButton ret = new TextButton(text, f);
		// The compact form uses 8 px of padding instead, so text 50 px wide gives 58.
		ret.width = w + 2*2 + 4;
		return ret;
	}

	public TextButton(String text, Font f, int w)
	{
		this(text, f);
		// A given width replaces the computed one, and the height stays as the font height plus 4.
		width = w;
	}

	public final void paintEmpty(Graphics g)
	{
	}

	public final void paintIdle(Graphics g)
	{
		if (font != null) g.setFont(font);
		switch (style) {
			case 0x00:
			case 0x02:
				g.setColor(0xC1D5E0);
				g.fillRect(x, y, width, height);
				if (enabled) g.setColor(0x000000);
				else g.setColor(0x607B8B);
				MessageStore.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
				break;
			case 0x01:
				if (enabled) g.setColor(0xFF8F00);
				else g.setColor(0x607B8B);
				MessageStore.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
				break;
		}
	}

	public final void paintPressed(Graphics g)
	{
		if (font != null) g.setFont(font);
		switch (style) {
			case 0x00:
			case 0x01:
				if (enabled) g.setColor(0x3296D4);
				else g.setColor(0x969696);
				g.fillRect(x, y, width, height);
				if (enabled) g.setColor(0x000000);
				else g.setColor(0x607B8B);
				MessageStore.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
				break;
			case 0x02:
				if (enabled) g.setColor(0x3296D4);
				else g.setColor(0x969696);
				g.fillRect(x, y, width, height);
				if (enabled) g.setColor(0xFFFFFF);
				else g.setColor(0x607B8B);
				MessageStore.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
				break;
		}

	}

	public final void fillBody(Graphics g, int state)
	{
	}

	public final void checkClick()
	{
		// Hit-testing uses the pointer position stored on Navigator.current. A hit passes this
		// button and 1 to the listener, if one is set.
		if (MessageStore.inRect(Navigator.current.pointerX, Navigator.current.pointerY, x, y, width, height)) {
			System.out.println("**********button has pressed*********************");
			if (listener != null) listener.onAction(this, 1);
		}
	}
}
