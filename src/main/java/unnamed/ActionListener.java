package unnamed;

/**
 * Told by a community widget when it is chosen: source is the widget, param what it reports (the
 * selected tab, row or link, or 1 for a button).
 */
public interface ActionListener {
	void onAction(Object source, int param);
}
