/*
 * Base for a screen that renders its own content into an off-screen image and can stack modal
 * dialogs over it. showConfirm and showMessage push a Dialog onto a vector, and the newest entry
 * becomes the active dialog and is shown. While a dialog is active, draw shades the screen and
 * paints the host over it, and onKey consumes keys for it instead of passing them to handleKey.
 * Activating or dismissing pops the top dialog, bringing back the one beneath.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.home.ItemPainter;

public abstract class DialogScreen implements Drawable {
    protected byte selection = -1;
    private ItemPainter owner = null;
    private Dialog dialog = null;
    private Config settings = Config.getInstance();
    private int screenWidth = settings.getWidth();
    private int screenHeight = settings.getHeight();
    private Graphics canvasGraphics;
    private Image backBuffer;
    private Image frameBuffer;
    private int cursor;
    private int timer;
    private boolean pendingRedraw;
    private Vector dialogs;

    public DialogScreen() {
        backBuffer = null;
        frameBuffer = null;
        cursor = 0;
        timer = 0;
        pendingRedraw = false;
        dialogs = new Vector(2);
    }

    public final void draw(Graphics g) {
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
            frameBuffer = Image.createImage(screenWidth, screenHeight);
        }
        // Subclass content is drawn into the back buffer first and then copied to g at the origin,
        // so the shade and dialog land on top of it.
        canvasGraphics = backBuffer.getGraphics();
        renderContent(canvasGraphics);
        Gfx.drawImage(g, backBuffer, 0, 0, 0);
        if (dialog != null) {
            // Tile the dimming background down the screen before drawing the dialog
            Image shade = Gfx.loadImage("/tmbg.png");
            // Tiles start at y 0 and step by the tile height while below the screen height, so the
            // last tile may reach past the bottom edge.
            for (int i = 0; i < Config.getInstance().getHeight(); i += shade.getHeight())
                Gfx.drawImage(g, shade, 0, i, 0);
            Dialog.drawHost(g);
        }
    }

    public abstract void renderContent(Graphics graphics);

    public final void showConfirm(DialogListener listener, String title, String message) {
        Dialog d = new Dialog(listener, (byte) 1, title, message);
        dialogs.addElement(d);
        refreshTop();
    }

    public final void showMessage(DialogListener listener, String title, String message) {
        Dialog d = new Dialog(listener, (byte) 0, title, message);
        dialogs.addElement(d);
        refreshTop();
    }

    public final void onKey(int keyCode) {
        if (dialog != null) {
            // A confirm dialog (kind 1) answers only mask 16416: it runs the listener and then
            // pops itself.
            if (dialog.getKind() == 1)
                if (Gfx.isPressed(keyCode, 16416)) {
                    dialog.activate();
                    popDialog();
                    return;
                }
            // A message dialog (kind 0) runs its listener and pops on mask 32768, or pops without
            // running it on mask 65536.
            if (dialog.getKind() == 0)
                if (Gfx.isPressed(keyCode, 32768)) {
                    dialog.activate();
                    popDialog();
                    return;
                }else if (Gfx.isPressed(keyCode, 65536)) {
                    popDialog();
                }
            // Keys that match nothing are dropped, so handleKey receives keys only while the
            // dialog stack is empty.
            return;
        }
        handleKey(keyCode);
    }

    public abstract void handleKey(int keyCode);

    /**
     * Calls show on the newest dialog each time, so after a pop the one beneath is shown again; an
     * empty stack clears dialog, which ends the shading in draw and the key capture in onKey.
     */
    private synchronized void refreshTop() {
        if (dialogs.size() > 0) {
            dialog = (Dialog) dialogs.elementAt(dialogs.size() - 1);
            dialog.show();
        } else {
            dialog = null;
        }
    }

    private synchronized void popDialog() {
        if (dialogs.size() > 0)
            dialogs.removeElementAt(dialogs.size() - 1);
        refreshTop();
    }

    public final void setOwner(ItemPainter g) {
        owner = g;
    }

    /**
     * Centers each soft-key item half a bt.png width in from its side and half its height above
     * the bottom; -1 leaves a side empty, and swapped soft keys exchange the two first. A 40x20
     * image on a 240x320 screen puts them at (20, 310) and (220, 310).
     */
    public void drawButtons(Graphics g, byte itemA, byte itemB) {
        if (Config.getInstance().isSoftkeysSwapped()) {
            byte swap = itemB;
            itemB = itemA;
            itemA = swap;
        }
        Image labelImage = Gfx.loadImage("/bt.png");
        int halfWidth = labelImage.getWidth() / 2;
        int halfHeight = labelImage.getHeight() / 2;
        int height = Config.getInstance().getHeight();
        int width = Config.getInstance().getWidth();
        if (itemA != -1)
            ItemPainter.drawItem(g, itemA, halfWidth, height - halfHeight);
        if (itemB != -1)
            ItemPainter.drawItem(g, itemB, width - halfWidth, height - halfHeight);
    }

    public boolean isFinished() {
        return true;
    }

    public abstract void release();

    public abstract void setActive(boolean flag);
}
