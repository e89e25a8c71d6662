package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A community screen: a title bar, the content area below it with the components, and the soft
 * key bar at the bottom. The left soft key opens the menu (it switches between the feed and the
 * message screen), the right one goes back. The controller calls onKey, update and paint each
 * frame, and onEnter, onLeave, onHide and onExit as the screen is shown, replaced, covered and
 * closed.
 */
public abstract class BaseScreen implements ActionListener {
	private static final int SOFTKEY_BAR = 25;

	public Vector components = new Vector();

	public int contentTop = 30;

	public int left = 0;

	public int width = Config.getInstance().getWidth();

	public int contentWidth = width - 2 * left;

	public int contentHeight = Config.getInstance().getHeight() - contentTop - SOFTKEY_BAR;

	public String title = "互动";

	/**
	 * 1 the feed screen, 2 the message screen.
	 */
	public int screenType;

	/**
	 * The font of the tabs createTabs makes.
	 */
	public Font font = Theme.titleFont;

	public String[] softkeyLabels = { "菜单", "返回" };

	/**
	 * Painted in order; components added report to this screen.
	 */
	public void addComponent(TextItem component) {
		component.listener = this;
		components.addElement(component);
	}

	/**
	 * Adds a tab row with two labels, each inset by padding in its half.
	 */
	public Tab createTabs(String first, String second, int x, int y, int width, int height, int padding) {
		Tab tabs = new Tab();
		tabs.setBounds(x, y, width, height);
		for (int i = 0; i < 2; i++) {
			TextItem label = new TextItem(0, i == 0 ? first : second, font);
			label.x = x + i * (width >> 1) + padding;
			label.y = y + ((height - label.height) >> 1);
			tabs.addRow(label);
		}
		addComponent(tabs);
		return tabs;
	}

	public void onKey(int keyMask) {
		if (Gfx.isPressed(keyMask, 32768)) {
			App.controller.nextScreen = screenType == 1 ? Controller.MESSAGES : Controller.FEED;
		} else if (Gfx.isPressed(keyMask, 65536)) {
			goBack();
		}
	}

	/**
	 * A pointer press since the last frame reaches the buttons, once.
	 */
	public void update() {
		if (Navigator.current.pointerX >= 0) {
			for (int i = 0; i < components.size(); i++) {
				if (components.elementAt(i) instanceof TextButton) {
					((TextButton) components.elementAt(i)).checkClick();
				}
			}
			Navigator.current.pointerX = -1;
		}
	}

	/**
	 * The base screen has no widget of its own to answer.
	 */
	public void onAction(Object source, int param) {
	}

	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, Config.getInstance().getHeight());
		g.setColor(0x59A9DE);
		g.fillRect(0, 0, width, contentTop);
		g.setColor(0xFFFFFF);
		g.setFont(Theme.titleFont);
		MessageStore.drawCentered(g, title, width >> 1, contentTop >> 1);
		// Loading threads swap components meanwhile.
		synchronized (components) {
			for (int i = 0; i < components.size(); i++) {
				((TextItem) components.elementAt(i)).paint(g);
			}
		}
		paintSoftkeys(g, softkeyLabels[0], softkeyLabels[1]);
	}

	static void paintSoftkeys(Graphics g, String leftLabel, String rightLabel) {
		Config config = Config.getInstance();
		int bottom = config.getHeight();
		g.setColor(0x59A9DE);
		g.fillRect(0, bottom - SOFTKEY_BAR, config.getWidth(), SOFTKEY_BAR);
		g.setColor(0xFFFFFF);
		g.setFont(Theme.buttonFont);
		int y = bottom - ((SOFTKEY_BAR + Theme.buttonFont.getHeight()) >> 1);
		g.drawString(leftLabel, 4, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(rightLabel, config.getWidth() - 4, y, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Focus starts on the first component.
	 */
	public void onEnter() {
		if (components.size() > 0) {
			((TextItem) components.elementAt(0)).focused = true;
		}
	}

	public void onLeave() {
	}

	public void onHide() {
	}

	public void onExit() {
	}

	/**
	 * Back to where the community was opened from.
	 */
	public void goBack() {
		App.controller.nextScreen = 0;
	}
}
