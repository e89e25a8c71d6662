/*
 * Holds one dialog's kind, message and callback, and hands showing and painting to a single static
 * SpeechBanner shared by every Dialog. setHost must be called before any Dialog is built, because
 * the constructor throws IllegalArgumentException while no host is set; activate runs the
 * listener's onAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.home.SpeechBanner;

public final class Dialog {
    private static SpeechBanner host = null;
    private String message = null;
    private String title = "\u63D0\u793A";
    private DialogListener listener = null;
    private byte kind = 0;

    public static void setHost(SpeechBanner host) {
        Dialog.host = host;
    }

    public Dialog(DialogListener listener, byte kind, String title, String message) {
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.kind = kind;
        if (host == null)
            throw new IllegalArgumentException("plese setInterfaceDialog()");
    }

    public static void drawHost(Graphics g) {
        host.paint(g);
    }

    public final void activate() {
        listener.onAction();
    }

    public final byte getKind() {
        return kind;
    }

    public final void show() {
        host.showSpeech(kind, message);
    }
}
