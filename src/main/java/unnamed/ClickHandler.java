package unnamed;

final class ClickHandler extends Command {
	
	/**
	 * Parent screen
	 */
	private MessageScreen screen;

	/**
	 * Constructor
	 * 
	 * @param screen parent screen
	 */
	ClickHandler(MessageScreen screen) {
		this.screen = screen;
	}

	/**
	 * Callback called when command selected
	 */
	@Override
	public void onSelect() {
		// Only result 1 confirms, and it deletes the static MessageScreen.selected.
		if (result == 1) {
			MessageScreen.deleteSelected(screen);
		}
	}

}
