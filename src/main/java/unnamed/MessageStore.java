package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Helpers of the community screens: drawing and hit tests, the rows they build (notices, pager),
 * text and time formatting, and the read marks of messages kept in RMS (one record per message id,
 * the id in UTF-8).
 */
public final class MessageStore {
	private static final String MARKS = "readmarks";

	/**
	 * Draws text in the current font with its centre at cx, cy.
	 */
	public static void drawCentered(Graphics g, String text, int cx, int cy) {
		g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	public static boolean inRect(int px, int py, int x, int y, int width, int height) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/**
	 * The placeholder row of an empty list.
	 */
	public static ListItem createEmptyRow(int width, int margin) {
		return createNoticeRow(width, margin, "暂无内容");
	}

	/**
	 * A row with a grey text (kind 2: neither an entry nor a pager, so choosing it does nothing).
	 */
	public static ListItem createNoticeRow(int width, int margin, String text) {
		ListItem row = new ListItem();
		row.kind = 2;
		row.width = width;
		ItemCell cell = new ItemCell();
		cell.marginLeft = margin;
		cell.marginTop = 2;
		cell.marginBottom = 2;
		cell.font = Theme.textFont;
		cell.showBorder = false;
		fillCell(cell, text, width, 0x808080);
		row.setCell(cell);
		return row;
	}

	/**
	 * Adds a pager row (kind 1) with the link "上一页" after the first page and "下一页" before the
	 * last; no row when there is only one page.
	 */
	public static void addPager(Tab list, int width, int pageCount, int page) {
		if (pageCount < 2) {
			return;
		}
		ListItem row = new ListItem();
		row.kind = 1;
		row.width = list.width;
		ItemCell cell = new ItemCell();
		cell.marginLeft = width / 40;
		cell.marginTop = 2;
		cell.marginBottom = 2;
		cell.font = Theme.textFont;
		cell.showBorder = false;
		row.setCell(cell);
		if (page > 1) {
			cell.buttons.addElement(cell.addLink("上一页", 0x59A9DE));
		}
		if (page < pageCount) {
			cell.buttons.addElement(cell.addLink("下一页", 0x59A9DE));
		}
		cell.layout(0);
		row.setCell(cell);
		list.addRow(row);
	}

	/**
	 * Fills the cell with text wrapped to width less the cell's margins.
	 */
	public static void fillCell(ItemCell cell, String text, int width, int color) {
		cell.addText(wrapText(text, width - 2 * cell.marginLeft, cell.font), color);
		cell.layout(0);
	}

	/**
	 * Nearest-pixel scaling to width x height.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		int[] scaled = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				scaled[y * width + x] = source[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(scaled, width, height, true);
	}

	/**
	 * Breaks text with "\n" so that no line is wider than width in the font.
	 */
	public static String wrapText(String text, int width, Font font) {
		StringBuffer wrapped = new StringBuffer();
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\n' && lineWidth > 0 && lineWidth + font.charWidth(c) > width) {
				wrapped.append('\n');
				lineWidth = 0;
			}
			wrapped.append(c);
			lineWidth = c == '\n' ? 0 : lineWidth + font.charWidth(c);
		}
		return wrapped.toString();
	}

	/**
	 * "2024-05-01 12:30" becomes "05-01 12:30": the year is dropped.
	 */
	public static String formatTime(String time) {
		return time.substring(time.indexOf('-') + 1);
	}

	/**
	 * The marks: message id to record id.
	 */
	public static Hashtable loadReadMarks() {
		Hashtable marks = new Hashtable();
		try {
			RecordStore store = RecordStore.openRecordStore(MARKS, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int recordId = records.nextRecordId();
				marks.put(new String(store.getRecord(recordId), "UTF-8"), new Integer(recordId));
			}
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			Log.error("loading read marks", e);
		}
		return marks;
	}

	public static void saveMark(String id) {
		try {
			RecordStore store = RecordStore.openRecordStore(MARKS, true);
			byte[] data = id.getBytes("UTF-8");
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			Log.error("saving read mark " + id, e);
		}
	}

	public static void deleteRecord(int recordId) {
		try {
			RecordStore store = RecordStore.openRecordStore(MARKS, true);
			store.deleteRecord(recordId);
			store.closeRecordStore();
		} catch (Exception e) {
			Log.error("deleting read mark " + recordId, e);
		}
	}
}
