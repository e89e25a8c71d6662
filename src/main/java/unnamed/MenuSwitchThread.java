package unnamed;

final class MenuSwitchThread extends Thread {
	
	/**
	 * Parent screen
	 */
	private Screen screen;

	/**
	 * Constructor
	 * 
	 * @param screen parent screen
	 */
	MenuSwitchThread(Screen screen) {
		this.screen = screen;
	}

	/**
	 * Switch menu thread
	 */
	@Override
	public void run() {
		// Runs in the background. The current lists are removed before buildList replaces them,
		// and the loading indicator is hidden last.
		Screen.loadData(screen);
		screen.components.removeElement(screen.firstList);
		screen.components.removeElement(screen.secondList);
		screen.buildList();
		screen.addComponent(screen.secondList);
		screen.secondList.focused = true;
		if (screen.firstList != null) {
			screen.firstList.focused = false;
		}
		screen.secondList.focus();
		App.hideLoading();
	}

}
