package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing, resource and key helpers shared by all screens.
 */
public final class Gfx {

	public static final int DEFAULT = 0;

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private static Hashtable images = new Hashtable();

	private static Random rand = new Random();

	/**
	 * Loads an image once and keeps it until clearCache. Returns null when the resource is missing.
	 */
	public static Image loadImage(String path) {
		Image img = (Image) images.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
				images.put(path, img);
			} catch (IOException e) {
				return null;
			}
		}
		return img;
	}

	public static void clearCache() {
		images.clear();
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (w > 0 && h > 0)
			g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * Tiles an image over the whole screen.
	 */
	public static void drawBackground(Graphics g, String path) {
		Image img = loadImage(path);
		Config c = Config.getInstance();
		for (int y = 0; y < c.getHeight(); y += img.getHeight())
			for (int x = 0; x < c.getWidth(); x += img.getWidth())
				g.drawImage(img, x, y, 0);
	}

	public static void fill(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, Config.getInstance().getWidth(), Config.getInstance().getHeight());
	}

	/**
	 * Draws number with a strip of ten digit glyphs. With whole set the anchor places the whole
	 * number, else it places the first digit and the rest follow to the right.
	 */
	public static void drawNumber(Graphics g, Image digits, boolean whole, int number, int x, int y, int anchor) {
		String s = String.valueOf(number);
		int w = digits.getWidth() / 10;
		int h = digits.getHeight();
		if (whole) {
			if ((anchor & Graphics.HCENTER) != 0)
				x -= (s.length() - 1) * w / 2;
			else if ((anchor & Graphics.RIGHT) != 0)
				x -= (s.length() - 1) * w;
		}
		for (int i = 0; i < s.length(); i++) {
			drawRegion(g, digits, (s.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y, anchor);
		}
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int random(int min, int max) {
		return min + (rand.nextInt() >>> 1) % (max - min + 1);
	}

	/**
	 * True when any key of mask is in keys.
	 */
	public static boolean isPressed(int keys, int mask) {
		return (keys & mask) != 0;
	}

	public static byte[] readResource(String path) {
		InputStream in = Gfx.class.getResourceAsStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
		} catch (IOException e) {
			Log.error("read " + path, e);
		}
		return out.toByteArray();
	}

	public static String[] split(String s, String sep) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + sep.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
