/*
 * A download task that also records whether the request was accepted and its request type, and
 * releases itself after success or cancellation.
 */
package unnamed;

public class RequestTask extends FileDownloadTask {

	private boolean accepted = false;
	private int requestType = 0;

	public RequestTask(String path, String method, boolean accepted, int extra) {
		super(path, method);	
		this.accepted = accepted;
		this.requestType = extra;		
		// Types 2, 3 and 6 turn on the inherited minSizeCheck; every other type leaves it as the
		// parent set it.
		if(2 == extra || 3 == extra
				|| 6 == extra) {
			minSizeCheck = true;
		}
	}

	@Override
	protected void onError(Exception e) {
		super.onError(e);
	}
	
	@Override
	protected void doWork() {
		super.doWork();
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		
		destroy();
	}
	
	@Override
	protected void onProgress() {
		super.onProgress();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		destroy();
	}

	public boolean getAccepted() {
		return accepted;
	}
	
	public int getRequestType() {
		return requestType;
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
	}
}
