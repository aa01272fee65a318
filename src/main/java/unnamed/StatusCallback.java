/*
 * Callback for a task's lifecycle: start, progress status strings, success or failure with a
 * result string, and finish.
 */
package unnamed;

public interface StatusCallback {

	public abstract void onStart();

	public abstract void onSuccess(String result);

	public abstract void onFinish();

	public abstract void onFailure(String result);

	public abstract void onProgress(String status);

}
