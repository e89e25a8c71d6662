package unnamed;

/**
 * One message of my messages or the system messages. status 1 marks a new (unread) message.
 */
public final class MessageItem {
	public String id;
	public int status;
	public String sender;
	public String time;
	public String content;
}
