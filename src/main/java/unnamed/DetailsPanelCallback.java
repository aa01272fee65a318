package unnamed;

/**
 * Told by InputModeRelativeLayout when the soft keyboard is shown (true) or hidden (false).
 */
public interface DetailsPanelCallback {

	void onInputModeChanged(boolean inputShown);

}
