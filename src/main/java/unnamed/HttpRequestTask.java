/*
 * Runs a form request on a worker and retries I/O failures. doWork makes up to three attempts.
 * With no network it stops at once with errorCode 4; otherwise sendRequest builds the URL through
 * SchedulerManager and fetches the response text into result. Errors pass through onError, which
 * broadcasts a server-change request only when no listener is set and the error is an IOException.
 * Success and cancellation both call destroy, which drops the URL, context and client and empties
 * the params map; result itself is kept.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Map;

public class HttpRequestTask extends CancellableWorker {

	protected String url;
	protected Map params;
	protected int failureCount = 0;
	protected String result;
	protected Context context;
	private HttpFetcher client;
	
	public HttpRequestTask(String url, Map params, Context context) {
		this.url = url;
		this.params = params;
		this.context = context;
	}

	private void sendRequest() throws Exception {
		String encodedUrl = SchedulerManager.getInstance().buildUrl(0, url);
		this.client = new HttpFetcher(encodedUrl, params, null, 0);
		this.result = client.fetchString(1);
	}

	@Override
	protected void onError(Exception ex) {
		super.onError(ex);
		if (this.getListener() == null && ex instanceof IOException) {
			GlobalManager api = GlobalManager.getInstance();
			if (api != null) {
				Intent i = new Intent();
				i.setAction("Broadcast_Request_ChangeServer");
				i.putExtra("type", 4);
				api.sendIntent(i);
			}
		}
	}

	@Override
	protected void doWork() {
		// Up to three attempts; only I/O failures are retried
		for (int i = 0; (i < 3) && !this.cancelled; i++) {
			// 检测是否无网络
			if (context != null && !AppUtils.isNetworkAvailable(context)) {
				this.errorCode = 4;
				break;
			} else {
				// 有网络情况
				this.errorCode = 0;
				boolean needRetry = true;
				try {
					sendRequest();
					
					// 成功获得输出
					needRetry = false;
				} catch (IOException ex) {
					ex.printStackTrace();
					// Only I/O failures are counted and retried. Any other exception ends the loop
					// after one attempt.
					failureCount++;
					needRetry = true;
					this.errorCode = 4;
					onError(ex);
				} catch (Exception ex) {
					ex.printStackTrace();
					this.errorCode = 4;
					onError(ex);
					needRetry = false;
				} finally {
					// The client is shut down after every attempt, whether the fetch succeeded or
					// threw.
					if (client != null) {
						client.shutdownClient();
					}
				}

				// 确认是否完成
				if (!needRetry) {
					break;
				}
			}
		}
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();
		destroy();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		destroy();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		this.url = null;
		if (this.params != null) {
			this.params.clear();
		}
		this.context = null;
		this.client = null;
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
	}

	// ------------------------------------------
	public String getResult() {
		return this.result;
	}

	/**
	 * The request parameters as form text (name=value joined by &amp;); null once destroyed.
	 */
	public String getParams() {
		if (this.params == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		// Keys follow the map's iteration order, and keys and values are appended as-is with no
		// URL encoding. For example, a map of a to 1 and b to 2 gives "a=1&b=2".
		for (Object key : this.params.keySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(key).append('=').append(this.params.get(key));
		}
		return text.toString();
	}

	@Override
	public void cancel() {
		super.cancel();
		
		// Also aborts the current client, if there is one. Any exception thrown by abort is only
		// printed.
		try {
			if (this.client != null) {
				this.client.abort();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
