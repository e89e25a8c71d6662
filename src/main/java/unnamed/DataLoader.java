package unnamed;

/**
 * Submits a score on its own thread: the screen's pending code is 2 while the request runs, then
 * 0 when the platform accepted the score or 1 when it did not.
 */
public final class DataLoader implements Runnable {
	private SplashScreen screen;

	private String path;

	private int id;

	public DataLoader(SplashScreen screen, String path, int id) {
		this.screen = screen;
		this.path = path;
		this.id = id;
	}

	public void run() {
		screen.setPendingCode((byte) 2);
		screen.setPendingCode(App.submitScore(path, id) ? (byte) 0 : (byte) 1);
	}
}
