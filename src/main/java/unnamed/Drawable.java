/*
 * An element that draws itself, takes key codes, toggles active, reports finishing and is
 * released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
	void draw(Graphics g);
	boolean isFinished();
	void onKey(int key);
	void release();
	void setActive(boolean active);
}
