/*
 * Lifecycle callbacks for a CancellableWorker: start, progress, cancellation, failure with its
 * exception, and success.
 */
package unnamed;

public interface TaskListener {
	
	public void onTaskCancelled(CancellableWorker task);
	
	public void onTaskProgress(CancellableWorker task);
	
	public void onTaskStarted(CancellableWorker task);
	
	public void onTaskFailed(CancellableWorker task, Exception ex);
	
	public void onTaskSucceeded(CancellableWorker task);
}
