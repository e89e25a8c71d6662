package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bar over the feed: the player's avatar and, beside it, the info cell, which is the focusable
 * panel (its link is chosen and reported like any cell's).
 */
public final class TopBar extends TextItem {
	public ItemCell panel;

	private Image avatar;

	public TopBar(int y, int width) {
		this.y = y;
		this.width = width;
	}

	public void setAvatar(Image avatar) {
		this.avatar = avatar;
	}

	/**
	 * The cell goes right of the avatar; the bar is as high as the taller of the two.
	 */
	public void setInfo(ItemCell info) {
		panel = info;
		info.x = x + avatar.getWidth() + 4;
		info.y = y;
		info.width = width - info.x - 2 * info.marginLeft;
		info.layout(avatar.getHeight() + 4);
		height = info.height;
	}

	public void paint(Graphics g) {
		g.setColor(0xEEF5FA);
		g.fillRect(x, y, width, height);
		g.drawImage(avatar, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
		panel.paint(g);
	}
}
