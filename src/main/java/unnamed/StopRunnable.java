package unnamed;

/**
 * Posted every 500 ms while a clip is recorded: refreshes the level meter of the recording panel
 * (TapeRecordController.updateProgress reposts it while recording goes on).
 */
public class StopRunnable implements Runnable {

	final TapeRecordController controller;

	public StopRunnable(TapeRecordController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.updateProgress();
	}
}
