/*
 * Wraps a string into lines that fit a pixel width and paints a window of them inside a clipped
 * box, either all at once or uncovered gradually over successive paint calls. layout fills the
 * line vector, the line height and the highest allowed first line that paint and paging rely on;
 * nextPage and previousPage move firstLine by one within those bounds. In reveal modes, paint
 * draws lines above revealY in full and widens a clip across the current line on each call, moving
 * down a line as it fills, until the last line sets the finished state and later paints draw
 * everything.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;
    private int firstLine = 0;
    private int lineCount;
    private int lineGap;
    private Vector lines;
    private int lineHeight;
    private int maxTopLine = 0;
    private boolean needsRepaint = false;
    private Font font;
    private int color;
    private int alignment = 0;
    /**
     * Mode 0 paints every visible line at once; modes 1 and 2 uncover text over successive paint
     * calls.
     */
    private byte revealMode = 0;
    private boolean animating = false;
    private boolean complete = false;
    /**
     * revealX is the uncovered width of the line being revealed and revealY that line's offset
     * below y; both equal width and height once the reveal is finished.
     */
    private int revealX = 0;
    private int revealY = 0;

    public final void nextPage() {
        switch (revealMode) {
        case 1: // '\001'
        case 2: // '\002'
            if (!isAtEnd()) {
                firstLine++;
                needsRepaint = true;
            }
            // After a scroll in a reveal mode, revealX restarts at 0 so the line now at revealY is
            // uncovered again from the left while revealY stays put.
            if (needsRepaint) {
                if (revealY < 0)
                    revealY = 0;
                revealX = 0;
                return;
            }
            break;

        default:
            if (!isAtEnd()) {
                firstLine++;
                needsRepaint = true;
            }
            break;
        }
    }

    public final void previousPage() {
        if (hasPreviousPage()) {
            firstLine--;
            needsRepaint = true;
        }
    }

    public final boolean hasPreviousPage() {
        if (firstLine <= 0)
            return false;
        return true;
    }

    public final boolean hasNextPage() {
        if (isAtEnd())
            return false;
        return true;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void reset() {
        text = null;
        lines = null;
        revealMode = 0;
        revealX = 0;
        revealY = 0;
    }

    public final Vector layout(String text, Font font, int x, int y, int width, int height, int lineGap) {
        reset();
        this.text = text;
        firstLine = 0;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineGap = lineGap;
        this.font = font;
        lineHeight = font.getHeight();
        lineCount = 0;
        lines = new Vector(5, 2);
        int p0 = 0;
        int p1 = 0;
        // p0 marks where the current line starts and p1 scans forward; a line closes at a newline,
        // which is dropped, or at the first character that makes it as wide as the box or wider,
        // which then starts the next line. "ab\ncd" yields "ab" and "cd".
        do {
            if (p1 >= this.text.length())
                break;
            char ch = this.text.charAt(p1);
            int sw = font.stringWidth(this.text.substring(p0, p1 + 1));
            if (ch == '\n' || sw >= this.width) {
                lines.addElement(this.text.substring(p0, p1));
                if (ch == '\n')
                    p0 = p1 + 1;
                else
                    p0 = p1;
                lineCount++;
            }
            // The last character flushes what is left as the final line, so a trailing newline
            // adds an empty last line.
            if (p1 == this.text.length() - 1) {
                lines.addElement(this.text.substring(p0, p1 + 1));
                lineCount++;
            }
            p1++;
        } while (true);
        // lineCount now holds the index of the last line, or -1 for empty text.
        lineCount--;
        maxTopLine = (lineCount - this.height / (lineHeight + this.lineGap)) + 1;
        if (maxTopLine < 0)
            maxTopLine = 0;
        return lines;
    }

    public final void paint(Graphics g) {
        if (text == null)
            return;
        int tmpClipX = g.getClipX();
        int tmpClipY = g.getClipY();
        int tmpClipW = g.getClipWidth();
        int tmpClipH = g.getClipHeight();
        int drawCount = firstLine;
        switch (revealMode) {
        case 1: // '\001'
        case 2: // '\002'
            if (revealX == width && revealY == height) {
                paintAll(g);
            } else if (revealY != height && revealY != 0) {
                g.setClip(x, y, width, revealY);
                g.setColor(color);
                g.setFont(font);
                drawCount = firstLine;
                for (; drawCount < lines.size() && (drawCount - firstLine) * (lineHeight + lineGap) < revealY; drawCount++) {
                    String line = (String) lines.elementAt(drawCount);
                    drawLine(g, line, drawCount);
                }

            }
            // Mode 1 widens the uncovered part by the width of one character per paint, mode 2 by
            // the whole box width at once.
            int w = 0;
            if (revealMode == 1)
                w = font.stringWidth("\u4E5D");
            else
                w = width;
            // Until the finished state the line at revealY is drawn, also once it is full.
            if (revealY != height && drawCount < lines.size()) {
                int bottomLine = height - revealY;
                g.setClip(x, y + revealY, revealX, bottomLine < lineHeight ? lineHeight : bottomLine);
                g.setColor(color);
                g.setFont(font);
                String line = (String) lines.elementAt(drawCount);
                switch (alignment) {
                case 1: // '\001'
                    g.drawString(line, x + width, y + revealY, Graphics.TOP | Graphics.RIGHT);
                    break;

                case 2: // '\002'
                    g.drawString(line, x + (width >> 1), y + revealY, Graphics.TOP | Graphics.HCENTER);
                    break;

                default:
                    g.drawString(line, x, y + revealY, 0);
                    break;
                }
                revealX += w;
                // When the last line fills, the reveal finishes; otherwise it moves down only if
                // the next line also fits. With height 60 and a 15-pixel step, revealY goes 0, 15,
                // 30, 45 and stays, so later text is uncovered only after nextPage scrolls.
                if (revealX >= width)
                    if (drawCount + 1 == lines.size()) {
                        revealX = width;
                        revealY = height;
                    } else if (revealY + ((lineHeight + lineGap) << 1) <= height) {
                        revealY += lineHeight + lineGap;
                        revealX = 0;
                    }
            }
            break;

        default:
            paintAll(g);
            break;
        }
        g.setClip(tmpClipX, tmpClipY, tmpClipW, tmpClipH);
        needsRepaint = false;
    }

    private void paintAll(Graphics g) {
        g.setClip(x, y, width, height);
        g.setColor(color);
        g.setFont(font);
        int i = firstLine;
        for (; i < lines.size(); i++) {
            String s = (String) lines.elementAt(i);
            drawLine(g, s, i);
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Alignment 1 anchors lines at the box's right edge, 2 centers them, and any other value draws
     * from the left edge.
     */
    private void drawLine(Graphics g, String line, int drawCount) {
        switch (alignment) {
        case 1: // '\001'
            // Each line sits (index - firstLine) line steps below y.
            g.drawString(line, x + width, y + (drawCount - firstLine) * (lineHeight + lineGap), Graphics.TOP | Graphics.RIGHT);
            break;

        case 2: // '\002'
            g.drawString(line, x + (width >> 1), y + (drawCount - firstLine) * (lineHeight + lineGap), Graphics.TOP | Graphics.HCENTER);
            break;

        default:
            g.drawString(line, x, y + (drawCount - firstLine) * (lineHeight + lineGap), 0);
            break;

        }
    }

    /**
     * Restarts a mode-1 reveal from the top-left of the box.
     */
    public final void startReveal(byte effect) {
        this.revealMode = 1;
        this.revealX = 0;
        this.revealY = 0;
    }


    /**
     * Paging stops once firstLine reaches either the last line's index or maxTopLine, whichever
     * comes first.
     */
    private boolean isAtEnd() {
        if (firstLine < lineCount && firstLine < maxTopLine)
            return false;
        return true;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
