package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base widget of the community screens: a box at x, y that paints its text (lines split at
 * "\n") and, while focused, reports the fire key to its listener.
 */
public class TextItem {
	public int x;

	public int y;

	public int width;

	public int height;

	public String text;

	public Font font;

	public int color;

	public int state;

	public boolean focused;

	public ActionListener listener;

	public int kind;

	public TextItem() {
	}

	/**
	 * Sized to fit the text in the font.
	 */
	public TextItem(int color, String text, Font font) {
		this.color = color;
		this.text = text;
		this.font = font;
		String[] lines = Gfx.split(text, "\n");
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, font.stringWidth(lines[i]));
		}
		height = lines.length * font.getHeight();
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		String[] lines = Gfx.split(text, "\n");
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public void update() {
		if (Navigator.current.action == 8) {
			listener.onAction(this, 1);
		}
	}
}
