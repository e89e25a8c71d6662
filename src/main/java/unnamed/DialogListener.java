package unnamed;

/**
 * Called when a dialog is confirmed.
 */
public interface DialogListener {
	void onAction();
}
