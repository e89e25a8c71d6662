/*
 * Reloads the current page of the user's messages off the calling thread, replaces both lists in
 * components with a rebuilt, focused myList, and then hides the loading indicator shown by
 * reloadMessages.
 */
package unnamed;

final class ListSwitchThread extends Thread {
	
	/**
	 * Parent panel
	 */
	private MessageScreen panel;

	/**
	 * Constructor
	 * 
	 * @param panel parent panel
	 */
	ListSwitchThread(MessageScreen panel) {
		this.panel = panel;
	}

	/**
	 * Switch menu thread
	 */
	@Override
	public void run() {
		MessageScreen.refresh();
		panel.components.removeElement(panel.myList);
		panel.components.removeElement(panel.systemList);
		panel.buildMyList();
		panel.addComponent(panel.myList);
		panel.myList.focused = true;
		if (panel.systemList != null) {
			panel.systemList.focused = false;
		}
		panel.myList.focus();
		App.hideLoading();
	}

}
