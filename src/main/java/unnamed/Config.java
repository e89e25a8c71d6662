/*
 * Holds the program's display, timing, text and storage settings in one instance made on first
 * use, plus a SoundPlayer kept apart as a static field, so it exists before that instance. Screens
 * read the size when they are built: BaseScreen takes getHeight at construction, so a size set
 * later does not reach screens already made.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared settings. GameMidlet fills them before the first screen is built.
 */
public final class Config {

	/**
	 * Created by the first getInstance call and kept for the rest of the run.
	 */
	private static Config instance = null;

	private static SoundPlayer sound = new SoundPlayer();

	private int screenWidth = 240;
	/**
	 * With the default 240x320, a BaseScreen gets a content height of 320 - 30 - 25 = 265.
	 */
	private int screenHeight = 320;
	private boolean fullScreen = false;
	private boolean showFps = false;
	private int frameDelay = 100;
	private int keyDelay = 200;
	private String helpText = "";
	private String aboutText = "";
	private String storeName = null;
	private int mode = 0;
	private int gfx = Gfx.DEFAULT;
	private boolean ready = false;
	/**
	 * getValueSlots hands out this array itself, so a caller writing into it changes the values
	 * every other caller sees.
	 */
	private int[] valueSlots = new int[9];
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public static SoundPlayer getSound() {
		return sound;
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	public int getCenterX() {
		// The shift rounds down: an odd width of 175 gives 87.
		return screenWidth >> 1;
	}

	public int getCenterY() {
		return screenHeight >> 1;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setShowFps(boolean showFps) {
		this.showFps = showFps;
	}

	public boolean isShowFps() {
		return showFps;
	}

	public void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	public int getFrameDelay() {
		return frameDelay;
	}

	public void setKeyDelay(int delay) {
		keyDelay = delay;
	}

	public int getKeyDelay() {
		return keyDelay;
	}

	/**
	 * The sound state until the player makes a choice; a stored choice wins.
	 */
	public void setSoundEnabled(boolean enabled) {
		sound.setDefault(enabled);
	}

	public boolean hasSoundSetting() {
		return sound.hasSetting();
	}

	public void setHelpText(String text) {
		helpText = text;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setAboutText(String text) {
		aboutText = text;
	}

	public String getAboutText() {
		return aboutText;
	}

	public void setStoreName(String name) {
		storeName = name;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setGfx(int gfx) {
		this.gfx = gfx;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Soft keys sit on their usual sides: left confirms, right goes back.
	 */
	public boolean isSoftkeysSwapped() {
		return false;
	}

	/**
	 * The more-games screen is shown when its art is there.
	 */
	public boolean hasMoreGames() {
		// Gfx.loadImage caches a found image, so later checks do not reload it; a missing resource
		// returns null and is looked up again on each call.
		return Gfx.loadImage("/bbx/last.png") != null;
	}

	public int[] getValueSlots() {
		return valueSlots;
	}
}
