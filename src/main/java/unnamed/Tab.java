package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of tabs (BaseScreen.createTabs): one label per tab in rows, side by side. While focused,
 * LEFT and RIGHT switch selectedIndex and report it to the listener. It is also the base of
 * MessageList, which keeps its rows here and scrolls them.
 */
public class Tab extends TextItem {
	public Vector rows = new Vector();

	public int selectedIndex;

	public boolean showScrollBar;

	/**
	 * How far the rows are scrolled up, in pixels.
	 */
	protected int scroll;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void addRow(TextItem row) {
		rows.addElement(row);
	}

	public TextItem getSelected() {
		return (TextItem) rows.elementAt(selectedIndex);
	}

	public void select(int index) {
		selectedIndex = index;
	}

	public void focus() {
		focused = true;
	}

	/**
	 * The next row is selected in its place, or the one before when it was the last.
	 */
	public void removeSelected() {
		int index = selectedIndex;
		rows.removeElementAt(index);
		selectedIndex = -1;
		select(Math.min(index, rows.size() - 1));
	}

	public void resetScroll() {
		scroll = 0;
	}

	public void update() {
		int action = Navigator.current.action;
		if ((action == 2 && selectedIndex > 0) || (action == 5 && selectedIndex < rows.size() - 1)) {
			selectedIndex += action == 2 ? -1 : 1;
			listener.onAction(this, selectedIndex);
		}
	}

	public void paint(Graphics g) {
		int tabWidth = width / rows.size();
		g.setColor(focused ? 0x59A9DE : 0xC1D5E0);
		g.fillRect(x + selectedIndex * tabWidth, y, tabWidth, height);
		for (int i = 0; i < rows.size(); i++) {
			((TextItem) rows.elementAt(i)).paint(g);
		}
		g.setColor(0x59A9DE);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}
}
