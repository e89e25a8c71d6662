package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A community dialog: while it sits in App.dialogs[1] the controller paints it over the screen
 * with the soft keys "确定" and "取消" and gives it the keys. A key answers it: result 1 for the
 * left soft key or fire, 0 for the right soft key; it then leaves the slot and onSelect runs.
 */
public abstract class Command {
	public String message;

	public int result;

	public void setMessage(String message) {
		this.message = message;
	}

	public abstract void onSelect();

	public void onKey(int keyMask) {
		if (Gfx.isPressed(keyMask, 49184)) {
			result = 1;
		} else if (Gfx.isPressed(keyMask, 65536)) {
			result = 0;
		} else {
			return;
		}
		App.dialogs[1] = null;
		onSelect();
	}

	public void paint(Graphics g) {
		Config config = Config.getInstance();
		int centerY = config.getHeight() >> 1;
		g.setColor(0xC1D5E0);
		g.fillRect(20, centerY - 30, config.getWidth() - 40, 60);
		g.setColor(0x59A9DE);
		g.drawRect(20, centerY - 30, config.getWidth() - 41, 59);
		g.setColor(0);
		g.setFont(Theme.textFont);
		MessageStore.drawCentered(g, message, config.getWidth() >> 1, centerY);
		BaseScreen.paintSoftkeys(g, "确定", "取消");
	}
}
