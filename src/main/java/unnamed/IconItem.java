package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image in a cell, sized to the image.
 */
public final class IconItem extends TextItem {
	private Image image;

	public IconItem(Image image) {
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
	}

	public void paint(Graphics g) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
