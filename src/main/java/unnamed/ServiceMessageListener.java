/*
 * Reacts to media upload results for HuanhuanService. On success with a non-blank URL, the message
 * stored under the session id is updated to status 2, with its body rebuilt for media types 4 and
 * 5. Then priority 1 messages are sent through the message sender and priority 3 messages go to
 * the upload dispatcher as succeeded. On failure or cancellation, priority 3 messages go to the
 * dispatcher as failed.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

public class ServiceMessageListener implements PairCallback {

	final HuanhuanService service;

	public ServiceMessageListener(HuanhuanService service) {
		this.service = service;
	}

	@Override
	public void notifySucceeded(MediaMessage msg, MediaMessage srcMsg,
			String sessionId) {
		if (msg != null && sessionId != null) {
			if (!AppUtils.isBlank(msg.getUrl())) {
				// Update message to status 2
				long mid = Long.parseLong(sessionId);
				String body = null;
				int mediaType = msg.getMtype();
				if (mediaType == 5
						|| mediaType == 4) {
					body = msg.buildBody();
				}
				MessageDao.updateMessageBody(
						service.getApplicationContext(), mid, null, body,
						2,
						-1);
				if (HuanhuanService.messageSenderOf(service) != null) {
					// When a sender exists, only priorities 1 and 3 are acted on after the status
					// update; other priorities get only that update.
					if (msg.getPriority() == 1) {
						HuanhuanService.messageSenderOf(service).send(msg,
								sessionId, sessionId,
								0);
					} else if (msg.getPriority() == 3) {
						HuanhuanService.dispatchMediaUpload(service, msg,
								true, sessionId);
					}
				}
			}
		}
	}

	@Override
	public void notifyFailed(MediaMessage msg, MediaMessage srcMsg,
			String sessionId) {
		if (HuanhuanService.messageSenderOf(service) != null) {
			if (msg.getPriority() == 3) {
				HuanhuanService.dispatchMediaUpload(service, msg,
						false, sessionId);
			}
		}
	}

	@Override
	public void notifyCancelled(MediaMessage msg, MediaMessage srcMsg,
			String sessionId) {
		if (HuanhuanService.messageSenderOf(service) != null) {
			if (msg.getPriority() == 3) {
				HuanhuanService.dispatchMediaUpload(service, msg,
						false, sessionId);
			}
		}
	}

}
