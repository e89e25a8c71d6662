package unnamed;

/**
 * Screen 16: the message in DetailState, its sender and time over its text. Back returns to the
 * message screen.
 */
final class DetailScreen extends BaseScreen {

	DetailScreen() {
		title = "查看";
		MessageItem message = DetailState.message;
		ItemCell cell = new ItemCell();
		cell.font = Theme.textFont;
		cell.marginLeft = 5;
		cell.marginTop = 5;
		cell.x = left;
		cell.y = contentTop;
		cell.width = contentWidth - 2 * cell.marginLeft;
		cell.addText(message.sender, 0);
		cell.addRightText(message.time, 0);
		MessageStore.fillCell(cell, message.content, contentWidth, 0);
		addComponent(cell);
	}

	public void goBack() {
		App.controller.nextScreen = Controller.MESSAGES;
	}
}
