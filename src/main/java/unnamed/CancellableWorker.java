/*
 * Runs one task on its own thread, with run driving the lifecycle. It marks the state RUNNING,
 * then calls onPrepare and doWork only while the cancelled flag is clear. It reads the flag once
 * more to pick the CANCELLED or FINISHED branch. Subclasses supply doWork and may override the
 * hooks, and each base hook forwards to the listener only when one is set. cancel, and interrupt
 * through it, set a volatile flag that another thread can raise at any point of run.
 */
package unnamed;

/**
 * Thread that runs one task: prepare, work, then exactly one of success or cancel, then onFinished.
 * Listener callbacks fire on this thread.
 */
public abstract class CancellableWorker extends Thread {
    private volatile TaskStatus state = TaskStatus.PENDING;
    protected String title;
    protected volatile boolean cancelled = false;
    protected String data = null;
    private TaskListener listener = null;
    protected int timeout = 300;
    /**
     * Stays 0 until onError sets it to 4. run never reads it, but the onSuccess overrides in the
     * subclasses shown here do.
     */
    protected int errorCode = 0;

    protected void onFinished() {
    }

    protected void onError(Exception paramException) {
        // The code is set before the listener is called, so the listener already sees 4 through
        // getErrorCode.
        this.errorCode = 4;
        if (this.listener != null)
            this.listener.onTaskFailed(this, paramException);
    }

    public void setListener(TaskListener paramTaskListener) {
        this.listener = paramTaskListener;
    }

    protected abstract void doWork();

    protected void onSuccess() {
        if (this.listener != null)
            this.listener.onTaskSucceeded(this);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected void onProgress() {
        if (this.listener != null)
            this.listener.onTaskProgress(this);
    }

    protected void onCancelled() {
        if (this.listener != null)
            this.listener.onTaskCancelled(this);
    }

    public void setData(String paramString) {
        this.data = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    /**
     * Only clears the data and title strings; it neither stops the thread nor drops the listener.
     */
    public void destroy() {
        this.data = null;
        this.title = null;
    }

    @Override
    public void interrupt() {
        // Routing interrupt through cancel makes every interrupt a cancellation and also raises
        // the flag that run checks.
        cancel();
    }

    protected void onPrepare() {
        if (this.listener != null)
            this.listener.onTaskStarted(this);
    }

    public void cancel() {
        // The flag is set first, then interrupting wakes a blocked doWork. The flag is then read by run.
        this.cancelled = true;
        super.interrupt();
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public String getData() {
        return this.data;
    }

    public final TaskStatus getTaskStatus() {
        return this.state;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public void run() {
        this.state = TaskStatus.RUNNING;
        // Each check re-reads the volatile flag, so a cancel that lands during onPrepare also
        // skips doWork.
        if (!this.cancelled)
            onPrepare();
        if (!this.cancelled)
            doWork();
        // A cancel that arrives while doWork runs, even after its work is done, still ends in
        // CANCELLED and onCancelled rather than success.
        if (this.cancelled) {
            this.state = TaskStatus.CANCELLED;
            onCancelled();
        } else {
            this.state = TaskStatus.FINISHED;
            onSuccess();
        }
        onFinished();
    }

    public TaskListener getListener() {
        return this.listener;
    }

    public String getTitle() {
        return this.title;
    }
}
