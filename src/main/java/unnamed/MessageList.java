package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A focusable list of rows (ListItem) in the box setBounds gives, scrolled to keep the selected row
 * in view. UP and DOWN move the selection, FIRE reports the selected index to the listener, other
 * keys go to the selected row's cell (LEFT and RIGHT choose its links).
 */
public final class MessageList extends Tab {

	public MessageList() {
		selectedIndex = -1;
	}

	/**
	 * -1 selects nothing.
	 */
	public void select(int index) {
		if (selectedIndex >= 0) {
			((ListItem) getSelected()).cell.focused = false;
		}
		selectedIndex = index;
		if (index < 0) {
			return;
		}
		ListItem row = (ListItem) getSelected();
		row.cell.focused = true;
		row.cell.select(0);
		int top = 0;
		for (int i = 0; i < index; i++) {
			top += ((TextItem) rows.elementAt(i)).height;
		}
		if (top < scroll) {
			scroll = top;
		} else if (top + row.height > scroll + height) {
			scroll = Math.min(top, top + row.height - height);
		}
	}

	/**
	 * Focus starts on the first row.
	 */
	public void focus() {
		super.focus();
		select(0);
	}

	public void update() {
		switch (Navigator.current.action) {
		case 1:
			if (selectedIndex > 0) {
				select(selectedIndex - 1);
			}
			break;
		case 6:
			if (selectedIndex < rows.size() - 1) {
				select(selectedIndex + 1);
			}
			break;
		case 8:
			listener.onAction(this, selectedIndex);
			break;
		default:
			((ListItem) getSelected()).cell.update();
		}
	}

	public void paint(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		int rowY = y - scroll;
		for (int i = 0; i < rows.size(); i++) {
			TextItem row = (TextItem) rows.elementAt(i);
			row.x = x;
			row.y = rowY;
			row.paint(g);
			rowY += row.height;
		}
		int total = rowY - y + scroll;
		if (showScrollBar && total > height) {
			g.setColor(0xC1D5E0);
			g.fillRect(x + width - 3, y, 3, height);
			g.setColor(0x59A9DE);
			g.fillRect(x + width - 3, y + scroll * height / total, 3, height * height / total);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
