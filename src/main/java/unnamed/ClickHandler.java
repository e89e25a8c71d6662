package unnamed;

final class ClickHandler extends Command {
	
	/**
	 * Parent screen
	 */
	private Screen screen;

	/**
	 * Constructor
	 * 
	 * @param screen parent screen
	 */
	ClickHandler(Screen screen) {
		this.screen = screen;
	}

	/**
	 * Callback called when command selected
	 */
	@Override
	public void onSelect() {
		// Only result 1 confirms, and it uses the static Screen.selection.
		if (result == 1) {
			Screen.confirm(screen, Screen.selection);
		}
	}

}
