/*
 * HTTP task for the UpgradeManager's version check. Success and cancellation both post message 1
 * to the owner's handler, and on success the raw result then goes to checkVersion.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.Map;

class ConferenceRequest extends HttpRequestTask {
	final UpgradeManager owner;
	
	public ConferenceRequest(UpgradeManager owner, String url, Map<String, Object> ids,
			Context context) {
		super(url, ids, context);
		this.owner = owner;
	}
	
	@Override
	protected void onError(Exception ex) {
		super.onError(ex);
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();
		owner.handler.sendEmptyMessage(1);
		// Message 6 is posted only for a check the user started that was not cancelled and ended
		// with a non-zero error code.
		if (!cancelled && owner.userInitiated) {
			if (getErrorCode() != 0) {
				Message msg = owner.handler.obtainMessage(6);
				owner.handler.sendMessage(msg);
			}
		}
		
		String result = getResult();
		owner.checkVersion(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		owner.handler.sendEmptyMessage(1);
	}
	
}
