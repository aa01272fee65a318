package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/**
 * Fetches the card template catalogue. The owner's handler gets message 1 when the request starts,
 * then message 0 with the template list (JSON array text) or message 2 with the error code. The
 * reply's timestamp is kept as template_updatetime for the next request.
 */
class TemplateSyncTask extends HttpRequestTask {

	final TemplateManager owner;

	public TemplateSyncTask(TemplateManager owner, String path, Map params, Context context) {
		super(path, params, context);
		this.owner = owner;
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		owner.handler.sendEmptyMessage(1);
	}

	@Override
	protected void onSuccess() {
		String result = getResult();
		Message msg = new Message();
		if (errorCode == 0 && BaseMessage.isRcOk(result)) {
			String timestamp = BaseMessage.extractTimestamp(result);
			if (timestamp != null && context != null) {
				PreferenceUtil.putString(context, "SettingInformation", "template_updatetime", timestamp);
			}
			msg.what = 0;
			msg.obj = BaseMessage.getJsonString(result, "template_list");
		} else {
			msg.what = 2;
			msg.obj = errorCode != 0 ? String.valueOf(errorCode) : BaseMessage.getRc(result);
		}
		super.onSuccess();
		owner.handler.sendMessage(msg);
	}
}
