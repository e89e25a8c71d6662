package unnamed;

final class ListSwitchThread extends Thread {
	
	/**
	 * Parent panel
	 */
	private ListScreen panel;

	/**
	 * Constructor
	 * 
	 * @param panel parent panel
	 */
	ListSwitchThread(ListScreen panel) {
		this.panel = panel;
	}

	/**
	 * Switch menu thread
	 */
	@Override
	public void run() {
		// Runs in the background. The current lists are removed before buildList replaces them,
		// and the loading indicator is hidden last.
		ListScreen.loadData(panel);
		panel.components.removeElement(panel.firstList);
		panel.components.removeElement(panel.secondList);
		panel.buildList();
		panel.addComponent(panel.firstList);
		panel.firstList.focused = true;
		if (panel.secondList != null) {
			panel.secondList.focused = false;
		}
		panel.firstList.focus();
		App.hideLoading();
	}

}
