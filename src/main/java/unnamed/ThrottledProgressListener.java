/*
 * Records every progress report on the UploadTask2 but calls target.onProgress at most once per
 * target.timeout milliseconds. The interval is measured from construction or from the last
 * forwarded report.
 */
package unnamed;

class ThrottledProgressListener implements ProgressListener {

	final UploadTask2 target;
	
	long lastNotifyTime;

	ThrottledProgressListener(UploadTask2 target) {

		this.target = target;
		lastNotifyTime = System.currentTimeMillis();
	}

	public void onProgress(long progress) {

		target.bytesSent = progress;
		
		long now = System.currentTimeMillis();
		long elapsed = now - lastNotifyTime;
		
		// E.g. with timeout 500, reports at 200 and 450 ms only update bytesSent; a report at 520
		// ms calls onProgress and restarts the clock.
		if (elapsed >= target.timeout) {
			
			target.onProgress();
			lastNotifyTime = now;
		}
	}
	
}
