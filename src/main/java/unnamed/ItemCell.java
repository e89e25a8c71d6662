package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The content of a row or of the top bar: texts laid out line by line from marginLeft and
 * marginTop (width is the room for them), with links, items and a right-aligned text on the line
 * of the item before. The links registered in buttons are chosen with LEFT and RIGHT while the
 * cell is focused; selectedIndex is the chosen one, -1 for none. Positions of items are relative
 * to the cell.
 */
public final class ItemCell extends TextItem {
	public Vector items = new Vector();

	public Vector buttons = new Vector();

	public int selectedIndex = -1;

	public int marginLeft;

	public int marginTop;

	public int marginBottom;

	/**
	 * A row whose cell is not focusable is not highlighted when selected.
	 */
	public boolean focusable = true;

	/**
	 * A line under the row.
	 */
	public boolean showBorder = true;

	/**
	 * Height of the lines laid out so far, below marginTop.
	 */
	private int lineHeight;

	/**
	 * Adds a text on a new line.
	 */
	public TextItem addText(String text, int color) {
		TextItem item = new TextItem(color, text, font);
		item.x = marginLeft;
		item.y = marginTop + lineHeight;
		lineHeight += item.height;
		items.addElement(item);
		return item;
	}

	/**
	 * Adds a link after the last item, on its line.
	 */
	public TextItem addLink(String text, int color) {
		TextItem item = new TextItem(color, text, font);
		addItem(item);
		return item;
	}

	/**
	 * Adds an item after the last one, on its line.
	 */
	public void addItem(TextItem item) {
		item.x = marginLeft;
		item.y = marginTop;
		if (!items.isEmpty()) {
			TextItem last = (TextItem) items.lastElement();
			item.x = last.x + last.width + 4;
			item.y = last.y;
		}
		lineHeight = Math.max(lineHeight, item.y + item.height - marginTop);
		items.addElement(item);
	}

	/**
	 * Adds a text at the right edge, on the line of the last item.
	 */
	public void addRightText(String text, int color) {
		TextItem item = new TextItem(color, text, font);
		item.x = marginLeft + width - item.width;
		item.y = ((TextItem) items.lastElement()).y;
		items.addElement(item);
	}

	/**
	 * Starts the cell over with only this text ("" leaves it empty).
	 */
	public void setText(String text) {
		items.removeAllElements();
		buttons.removeAllElements();
		lineHeight = 0;
		if (text.length() > 0) {
			addText(text, color);
		}
	}

	/**
	 * Takes the height of the lines and margins, and at least minHeight.
	 */
	public void layout(int minHeight) {
		height = Math.max(minHeight, marginTop + lineHeight + marginBottom);
	}

	public void select(int index) {
		selectedIndex = index < buttons.size() ? index : -1;
	}

	/**
	 * LEFT and RIGHT choose among the buttons, FIRE reports the chosen one.
	 */
	public void update() {
		switch (Navigator.current.action) {
		case 2:
			if (selectedIndex > 0) {
				selectedIndex--;
			}
			break;
		case 5:
			if (selectedIndex < buttons.size() - 1) {
				selectedIndex++;
			}
			break;
		case 8:
			listener.onAction(this, selectedIndex);
			break;
		}
	}

	/**
	 * The chosen button of a focused cell gets a frame.
	 */
	public void paint(Graphics g) {
		g.translate(x, y);
		for (int i = 0; i < items.size(); i++) {
			((TextItem) items.elementAt(i)).paint(g);
		}
		if (focused && selectedIndex >= 0) {
			TextItem button = (TextItem) buttons.elementAt(selectedIndex);
			g.setColor(0xFF8F00);
			g.drawRect(button.x - 1, button.y, button.width + 1, button.height - 1);
		}
		g.translate(-x, -y);
	}
}
