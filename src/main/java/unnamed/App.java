package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.valroto.home.GameMidlet;

/**
 * Client of the game platform's server: log-in, feeds, messages and score submission, plus the
 * community's shared state. Requests are HTTP GETs to the URL of the setting platform.url (the
 * MIDlet's application property, else the system property); without the setting every request
 * fails. An answer is UTF-8 lines: the result code ("0" is success), then rows of tab-separated
 * fields; list answers give "page\tpages" in their second line.
 */
public final class App {
	public static Player player;

	public static Image avatarImage;

	public static Image newIcon;

	/** Set by every list call: the number of pages and the page the server served (1-based). */
	public static int pageCount;

	public static int currentPage;

	public static Command[] dialogs = new Command[2];

	public static Controller controller = new Controller();

	private static int gameType;

	private static String gameCode;

	private static String gameKey;

	private static int who;

	private static int star;

	/** The session the log-in answered, sent with every later request. */
	private static String session = "";

	private static boolean loading;

	public static void init(int type, String code, String key) {
		gameType = type;
		gameCode = code;
		gameKey = key;
	}

	public static void setPlayerInfo(int playerWho, int playerStar) {
		who = playerWho;
		star = playerStar;
	}

	/**
	 * Logs in with the game's id and key and the player info. On success player, avatarImage and
	 * newIcon are filled; any failure returns false.
	 */
	public static boolean login() {
		String[] answer = request("login?type=" + gameType + "&id=" + encode(gameCode) + "&key="
				+ encode(gameKey) + "&who=" + who + "&star=" + star);
		if (answer == null || !answer[0].equals("0") || answer.length < 2) {
			return false;
		}
		String[] f = Gfx.split(answer[1], "\t");
		Player p = new Player();
		try {
			p.name = f[1];
			p.detail = Integer.parseInt(f[2]);
			p.detailUnit = f[3];
		} catch (RuntimeException e) {
			Log.error("bad log-in answer", e);
			return false;
		}
		session = f[0];
		player = p;
		avatarImage = Gfx.loadImage("/avatar.png");
		newIcon = Gfx.loadImage("/new.png");
		return true;
	}

	/** Opens the community at the feed screen on the game's canvas. */
	public static void startGame(MIDlet midlet) {
		controller.show(Controller.FEED);
	}

	/**
	 * Opens the community at the message screen on the game's canvas and hands screen the result
	 * code of the platform's answer to the latest system messages request, when an answer came.
	 */
	public static void startGameWith(MIDlet midlet, Screen screen) {
		controller.show(Controller.MESSAGES);
		if (screen != null) {
			String[] answer = request("sysmsg?sid=" + session + "&page=1&size=1&more=0");
			if (answer != null) {
				screen.onMessage(answer[0]);
			}
		}
	}

	/** Vector of FeedEntry. */
	public static Vector loadFeed(int page, int size) {
		return feedEntries(list("feed?", page, size));
	}

	/** Vector of FeedEntry. */
	public static Vector loadFriendFeed(int page, int size) {
		return feedEntries(list("friendfeed?", page, size));
	}

	/** Vector of MessageItem. */
	public static Vector fetchMessages(int page, int size) {
		return messageItems(list("messages?", page, size));
	}

	/** Vector of MessageItem: the latest system messages, or with more all of them. */
	public static Vector fetchSystemMessages(int page, int size, boolean more) {
		return messageItems(list("sysmsg?more=" + (more ? 1 : 0) + "&", page, size));
	}

	public static boolean deleteMessage(String id) {
		return succeeded(request("delete?sid=" + session + "&id=" + encode(id)));
	}

	public static boolean sendMessage(String text) {
		return succeeded(request("send?sid=" + session + "&text=" + encode(text)));
	}

	/** On success the player's name becomes the one the server answers. */
	public static boolean rename(String name) {
		String[] answer = request("rename?sid=" + session + "&name=" + encode(name));
		if (!succeeded(answer) || answer.length < 2) {
			return false;
		}
		player.name = answer[1];
		return true;
	}

	public static boolean submitScore(String levelCode, int score) {
		return succeeded(request("score?sid=" + session + "&level=" + encode(levelCode) + "&score=" + score));
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
	}

	public static boolean isLoading() {
		return loading;
	}

	/** On entering the feed screen no load is running: a loading indicator left over goes. */
	public static void resume() {
		hideLoading();
	}

	/**
	 * Rows of one page, each split at tabs; pageCount and currentPage come from the answer, and
	 * are 0 with no rows when the request failed.
	 */
	private static Vector list(String action, int page, int size) {
		Vector rows = new Vector();
		pageCount = 0;
		currentPage = 0;
		String[] answer = request(action + "sid=" + session + "&page=" + page + "&size=" + size);
		if (!succeeded(answer) || answer.length < 2) {
			return rows;
		}
		String[] paging = Gfx.split(answer[1], "\t");
		currentPage = Integer.parseInt(paging[0]);
		pageCount = Integer.parseInt(paging[1]);
		for (int i = 2; i < answer.length; i++) {
			rows.addElement(Gfx.split(answer[i], "\t"));
		}
		return rows;
	}

	private static Vector feedEntries(Vector rows) {
		Vector entries = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			FeedEntry entry = new FeedEntry();
			entry.content = ((String[]) rows.elementAt(i))[0];
			entries.addElement(entry);
		}
		return entries;
	}

	private static Vector messageItems(Vector rows) {
		Vector items = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			String[] f = (String[]) rows.elementAt(i);
			MessageItem item = new MessageItem();
			item.id = f[0];
			item.status = Integer.parseInt(f[1]);
			item.sender = f[2];
			item.time = f[3];
			item.content = f[4];
			items.addElement(item);
		}
		return items;
	}

	private static boolean succeeded(String[] answer) {
		return answer != null && answer[0].equals("0");
	}

	/**
	 * GETs base URL + query and returns the answer's lines, or null when there is no setting, the
	 * server cannot be reached or does not answer 200.
	 */
	private static String[] request(String query) {
		String url = null;
		if (GameMidlet.getInstance() != null) {
			url = GameMidlet.getInstance().getAppProperty("platform.url");
		}
		if (url == null) {
			url = System.getProperty("platform.url");
		}
		if (url == null) {
			return null;
		}
		if (!url.endsWith("/")) {
			url += "/";
		}
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url + query);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return Gfx.split(new String(out.toByteArray(), "UTF-8"), "\n");
		} catch (Exception e) {
			Log.error("platform request failed: " + url + query, e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				Log.error("closing platform connection", e);
			}
		}
	}

	/** URL-encodes a value as UTF-8; letters, digits and "-_.~" stay as they are. */
	private static String encode(String value) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] bytes = value.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xff;
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
					sb.append((char) b);
				} else {
					sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			Log.error("no UTF-8", e);
		}
		return sb.toString();
	}
}
