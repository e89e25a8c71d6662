package unnamed;

/**
 * Receives what the platform answers.
 */
public interface Screen {
	void onMessage(String message);
}
