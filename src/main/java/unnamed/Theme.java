/*
 * Four shared system-face fonts built once as static constants: bold for titles and buttons, plain
 * for body and text, in small or medium size.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the community screens.
 */
public final class Theme {
	public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public static final Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static final Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static final Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
}
