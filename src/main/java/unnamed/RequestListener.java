package unnamed;

/**
 * Lifecycle callbacks for a request; each receives the task it concerns.
 */
public interface RequestListener {

	void onRequestSuccess(CancellableWorker task);
	void onRequestFailed(CancellableWorker task, Exception ex);
	void onRequestStart(CancellableWorker task);
	void onRequestCanceled(CancellableWorker task);
	void onRequestEnd(CancellableWorker task);
	
}
