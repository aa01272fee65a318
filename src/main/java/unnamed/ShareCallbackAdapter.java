/*
 * Forwards each task lifecycle event to the matching TaskManager method: success maps to
 * onTaskFinished, and failure maps to onTaskError along with its exception.
 */
package unnamed;

class ShareCallbackAdapter implements TaskListener {
	final TaskManager controller;

	ShareCallbackAdapter(TaskManager controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onTaskStarted(CancellableWorker task) {
		controller.onTaskStart(task);
	}

	@Override
	public void onTaskFailed(CancellableWorker task,
			Exception e) {
		controller.onTaskError(task, e);

	}

	@Override
	public void onTaskSucceeded(CancellableWorker task) {
		controller.onTaskFinished(task);
	}

	@Override
	public void onTaskCancelled(CancellableWorker task) {
		controller.onTaskCancelled(task);
	}

	@Override
	public void onTaskProgress(CancellableWorker task) {
		controller.onTaskProgress(task);
	}

}
