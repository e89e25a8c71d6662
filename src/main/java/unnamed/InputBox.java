package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.valroto.home.GameMidlet;

/**
 * Screens 1 and 5: a text box in place of the canvas for the player's new name (1) or a message to
 * send (5). OK sends it through the server (App.rename, App.sendMessage) on a thread with the
 * loading indicator shown; either command returns to the canvas.
 */
final class InputBox implements CommandListener, Runnable {
	private final int screenId;

	private final TextBox box;

	private final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("确定",
			javax.microedition.lcdui.Command.OK, 1);

	InputBox(int screenId) {
		this.screenId = screenId;
		box = new TextBox(screenId == 1 ? "修改" : "发消息", screenId == 1 ? App.player.name : "", 100, TextField.ANY);
		box.addCommand(ok);
		box.addCommand(new javax.microedition.lcdui.Command("返回", javax.microedition.lcdui.Command.BACK, 1));
		box.setCommandListener(this);
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(box);
	}

	public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		if (command == ok) {
			App.showLoading();
			new Thread(this).start();
		}
		Display.getDisplay(GameMidlet.getInstance()).setCurrent(GameMidlet.getGameCanvas());
	}

	public void run() {
		if (screenId == 1) {
			App.rename(box.getString());
		} else {
			App.sendMessage(box.getString());
		}
		App.hideLoading();
	}
}
