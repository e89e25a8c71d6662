package unnamed;

/**
 * Submits a score on its own thread: the screen's pending code is 2 while the request runs, then
 * 0 when the platform accepted the score or 1 when it did not.
 */
public final class ScoreSubmitter implements Runnable {
	private SplashScreen screen;

	private String levelCode;

	private int score;

	public ScoreSubmitter(SplashScreen screen, String levelCode, int score) {
		this.screen = screen;
		this.levelCode = levelCode;
		this.score = score;
	}

	public void run() {
		screen.setPendingCode((byte) 2);
		screen.setPendingCode(App.submitScore(levelCode, score) ? (byte) 0 : (byte) 1);
	}
}
