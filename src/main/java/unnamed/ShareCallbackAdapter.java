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
	public void onTaskPaused(CancellableWorker task) {
		// The names do not line up: paused goes to onTaskFinished, completed to onTaskRemoved,
		// cancelled to onTaskDone.
		controller.onTaskFinished(task);
	}

	@Override
	public void onTaskCompleted(CancellableWorker task) {
		controller.onTaskRemoved(task);
	}

	@Override
	public void onTaskCancelled(CancellableWorker task) {
		controller.onTaskDone(task);
	}

}
