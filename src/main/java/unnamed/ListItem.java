package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a MessageList holding a cell. kind 0 is an entry, 1 a pager row (links to other pages),
 * 2 a notice row (MessageStore.createNoticeRow), which no action reads.
 */
public final class ListItem extends TextItem {
	public ItemCell cell;

	/**
	 * The cell gets the row's width less its margins, and the row the cell's height; called again
	 * once the cell is filled.
	 */
	public void setCell(ItemCell cell) {
		this.cell = cell;
		cell.width = width - 2 * cell.marginLeft;
		height = cell.height;
	}

	public void paint(Graphics g) {
		if (cell.focused && cell.focusable) {
			g.setColor(0xD6EAF8);
			g.fillRect(x, y, width, height);
		}
		cell.x = x;
		cell.y = y;
		cell.paint(g);
		if (cell.showBorder) {
			g.setColor(0xB5B5B5);
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
	}
}
