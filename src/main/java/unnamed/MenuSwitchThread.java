/*
 * Loads a page of system messages through fetchPage, replaces both lists in components with a
 * rebuilt, focused systemList, and hides the loading indicator shown by reloadSystemMessages.
 */
package unnamed;

final class MenuSwitchThread extends Thread {
	
	/**
	 * Parent screen
	 */
	private MessageScreen screen;

	/**
	 * Constructor
	 * 
	 * @param screen parent screen
	 */
	MenuSwitchThread(MessageScreen screen) {
		this.screen = screen;
	}

	/**
	 * Switch menu thread
	 */
	@Override
	public void run() {
		MessageScreen.fetchPage(screen);
		screen.components.removeElement(screen.myList);
		screen.components.removeElement(screen.systemList);
		MessageScreen.rebuildSystemList(screen);
		screen.addComponent(screen.systemList);
		screen.systemList.focused = true;
		if (screen.myList != null) {
			screen.myList.focused = false;
		}
		screen.systemList.focus();
		App.hideLoading();
	}

}
