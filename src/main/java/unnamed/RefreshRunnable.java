package unnamed;

/**
 * Posted 500 ms after the "too short" warning of the recording panel: closes the panel.
 */
public class RefreshRunnable implements Runnable {

	final TapeRecordController controller;

	public RefreshRunnable(TapeRecordController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.dismissPannel();
	}
}
