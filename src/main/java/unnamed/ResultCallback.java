/*
 * Callback that receives a single BaseMessage as a result.
 */
package unnamed;

public interface ResultCallback {
	public void onResult(BaseMessage r);
}
