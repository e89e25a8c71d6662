package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas. Its thread ticks the current screen once per frame delay: the keys pressed
 * since the last frame, then the screen's logic, then a paint.
 */
public final class Navigator extends Canvas implements Runnable {

	/**
	 * Key mask bits: the number keys 0 to 9 are bits 0 to 9, then the arrows, fire and the soft keys.
	 */
	private static final int UP_BIT = 1 << 10;
	private static final int DOWN_BIT = 1 << 11;
	private static final int LEFT_BIT = 1 << 12;
	private static final int RIGHT_BIT = 1 << 13;
	private static final int FIRE_BIT = 1 << 14;
	private static final int SOFT_LEFT_BIT = 1 << 15;
	private static final int SOFT_RIGHT_BIT = 1 << 16;

	public static Navigator current = null;

	private static Drawable screen = null;

	private MIDlet midlet;
	private boolean running = true;
	private boolean paused = false;
	private int keys = 0;
	private int pendingAction = 0;
	private long lastKeyTime = 0;
	private long fps = 0;

	/**
	 * The game action of the key pressed in this frame, 0 when none.
	 */
	public int action = 0;
	public int pointerX = -1;
	public int pointerY = -1;

	public Navigator(MIDlet midlet) {
		this.midlet = midlet;
		current = this;
		setFullScreenMode(Config.getInstance().isFullScreen());
	}

	public static void setScreen(Drawable d) {
		screen = d;
	}

	public static Drawable getScreen() {
		return screen;
	}

	public void run() {
		Config config = Config.getInstance();
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused && config.isReady() && screen != null) {
				int pressed;
				synchronized (this) {
					pressed = keys;
					keys = 0;
					action = pendingAction;
					pendingAction = 0;
				}
				Drawable d = screen;
				d.onKey(pressed);
				d.release();
				repaint();
				serviceRepaints();
				action = 0;
			}
			long spent = System.currentTimeMillis() - start;
			if (spent > 0)
				fps = 1000 / Math.max(spent, config.getFrameDelay());
			try {
				Thread.sleep(Math.max(10, config.getFrameDelay() - spent));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (screen != null)
			screen.draw(g);
		if (Config.getInstance().isShowFps()) {
			g.setColor(0xFFFFFF);
			g.drawString(String.valueOf(fps), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		lastKeyTime = System.currentTimeMillis();
		int bit = 0;
		int gameAction = 0;
		if (keyCode == -6) {
			bit = SOFT_LEFT_BIT;
		} else if (keyCode == -7) {
			bit = SOFT_RIGHT_BIT;
		} else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			bit = 1 << (keyCode - KEY_NUM0);
			switch (keyCode) {
			case KEY_NUM2: gameAction = UP; break;
			case KEY_NUM4: gameAction = LEFT; break;
			case KEY_NUM5: gameAction = FIRE; break;
			case KEY_NUM6: gameAction = RIGHT; break;
			case KEY_NUM8: gameAction = DOWN; break;
			}
		} else {
			try {
				gameAction = getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
			}
			switch (gameAction) {
			case UP: bit = UP_BIT; break;
			case DOWN: bit = DOWN_BIT; break;
			case LEFT: bit = LEFT_BIT; break;
			case RIGHT: bit = RIGHT_BIT; break;
			case FIRE: bit = FIRE_BIT; break;
			}
		}
		keys |= bit;
		if (gameAction != 0)
			pendingAction = gameAction;
	}

	/**
	 * A held key counts again once the key delay has passed.
	 */
	protected void keyRepeated(int keyCode) {
		if (System.currentTimeMillis() - lastKeyTime >= Config.getInstance().getKeyDelay())
			keyPressed(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected void hideNotify() {
		setPaused(true);
	}

	protected void showNotify() {
		setPaused(false);
	}

	/**
	 * Stops or restarts the frames and tells the screen.
	 */
	public void setPaused(boolean paused) {
		if (this.paused != paused && screen != null)
			screen.setActive(!paused);
		this.paused = paused;
	}

	/**
	 * Ends the game thread.
	 */
	public static void close() {
		if (current != null)
			current.running = false;
	}

	/**
	 * Ends the game thread and the MIDlet.
	 */
	public static void exit() {
		close();
		if (current != null)
			current.midlet.notifyDestroyed();
	}
}
