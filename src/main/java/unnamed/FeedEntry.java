package unnamed;

/**
 * One line of the player feed or the friend feed.
 */
public final class FeedEntry {
	public String content;
}
