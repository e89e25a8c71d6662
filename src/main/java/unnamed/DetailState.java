package unnamed;

/**
 * The message the view screen (16) shows, and the list it was chosen in (0 my messages, 1 system).
 */
public final class DetailState {
	public static MessageItem message;

	public static int source;
}
