package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the community on the game's canvas and opens its screens by number: 0 back to the game
 * (the Drawable that was on the canvas when the community opened), 1 the name and 5 the message
 * text entry (InputBox), FEED, MESSAGES, and 16 the message view (DetailScreen). Each frame it
 * opens the screen asked for in nextScreen, gives the keys to the dialog in App.dialogs[1] or else
 * to the screen (none while App.isLoading()), and paints the screen, the dialog and the loading
 * indicator.
 */
public final class Controller implements Drawable {
	public static final int FEED = 2;

	public static final int MESSAGES = 3;

	/**
	 * A screen number to open on the next frame, -1 for none.
	 */
	public int nextScreen = -1;

	private BaseScreen screen;

	private Drawable game;

	private int keys;

	public void show(int screenId) {
		BaseScreen next;
		switch (screenId) {
		case 0:
			screen.onExit();
			screen = null;
			Navigator.setScreen(game);
			return;
		case 1:
		case 5:
			new InputBox(screenId);
			return;
		case FEED:
			next = new FeedScreen();
			break;
		case MESSAGES:
			next = new MessageScreen();
			break;
		case 16:
			next = new DetailScreen();
			break;
		default:
			return;
		}
		if (screen != null) {
			screen.onLeave();
		}
		screen = next;
		screen.onEnter();
		if (Navigator.getScreen() != this) {
			game = Navigator.getScreen();
			Navigator.setScreen(this);
		}
	}

	public void onKey(int keyMask) {
		keys = keyMask;
	}

	public void release() {
		if (nextScreen != -1) {
			int screenId = nextScreen;
			nextScreen = -1;
			show(screenId);
		}
		if (screen == null || App.isLoading()) {
			return;
		}
		if (App.dialogs[1] != null) {
			App.dialogs[1].onKey(keys);
			return;
		}
		screen.onKey(keys);
		screen.update();
	}

	public void draw(Graphics g) {
		if (screen == null) {
			return;
		}
		screen.paint(g);
		if (App.dialogs[1] != null) {
			App.dialogs[1].paint(g);
		}
		if (App.isLoading()) {
			Config config = Config.getInstance();
			g.setColor(0x59A9DE);
			g.fillRect((config.getWidth() >> 1) - 50, (config.getHeight() >> 1) - 15, 100, 30);
			g.setColor(0xFFFFFF);
			g.setFont(Theme.textFont);
			MessageStore.drawCentered(g, "请稍后...", config.getWidth() >> 1, config.getHeight() >> 1);
		}
	}

	public boolean isFinished() {
		return screen == null;
	}

	/**
	 * The canvas is hidden while a text box or another application is shown.
	 */
	public void setActive(boolean active) {
		if (!active && screen != null) {
			screen.onHide();
		}
	}
}
