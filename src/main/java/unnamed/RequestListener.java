/*
 * Callbacks for the stages of a CancellableWorker request: start, progress, success, failure with
 * its exception, and cancellation.
 */
package unnamed;

public interface RequestListener {

	void onRequestStarted(CancellableWorker task);
	void onRequestFailed(CancellableWorker task, Exception ex);
	void onRequestProgress(CancellableWorker task);
	void onRequestSucceeded(CancellableWorker task);
	void onRequestCancelled(CancellableWorker task);
	
}
