/*
 * HTTP task for an invite-friends screen: it gets an invitation from the server, sends it by SMS,
 * then posts a result text to the activity's response handler. An optional display name set before
 * the request personalises that text.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

import java.util.Map;

public class InvitationTask extends HttpRequestTask {

	final InviteFriendsActivity activity;
	private String displayName;

	public InvitationTask(InviteFriendsActivity activity, String url, Map<String,String> params, Context context) {
		super(url, params, context);
		this.activity = activity;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	protected void onSuccess() {
		// Starts from the failure text, which is replaced only when the error code is 0 and the
		// reply parses. Result code "0" sends the SMS and names the recipient, "8" reports someone
		// who is already a member, and any other code keeps the failure text.
		String displayMessage = activity
				.getString(R.string.get_invitation_code_failed);
		int resultCode = errorCode;
		if (resultCode == 0) {

			ApiResponse apiResponse = new ApiResponse();
			if (apiResponse.parseJson(getResult())) {

				if ("0".equals(apiResponse.getRc())) {
					// 发邀请短信
					if (AppUtils.sendSms(apiResponse.getPhone(),
							apiResponse.getContent(), null)) {
						displayMessage = activity
								.getString(R.string.your_invitation);
						// Without a display name, the phone number from the reply names the
						// recipient.
						if (!TextUtils.isEmpty(displayName)) {
							// 更新邀请按钮:你的邀请给XXX已发出
							displayMessage += displayName;
						} else {
							// 更新邀请按钮:你的邀请给手机号已发出
							displayMessage += apiResponse.getPhone();
						}
					} else {
						// 发送短信失败
						displayMessage = activity.getString(R.string.send_sms_failed);
					}
				} else if ("8".equals(apiResponse.getRc())) {
					// 已经是联普号好友
					if (!TextUtils.isEmpty(displayName)) {
						displayMessage = displayName;
					} else {
						displayMessage = apiResponse.getPhone();
					}
					displayMessage += activity
							.getString(R.string.friend_is_lianpum_member);
				}
			}
		}

		// The text is sent as message 2 after 200 ms, while message 3 is sent at once; cancelling
		// the task also sends message 3.
		Message msg = new Message();
		msg.obj = displayMessage;
		msg.what = 2;
		activity.responseHandler
				.sendMessageDelayed(msg, 200);

		activity.responseHandler.sendEmptyMessage(3);
		
		super.onSuccess();
	}
	
	@Override
	protected void onCancelled() {
		activity.responseHandler.sendEmptyMessage(3);
		super.onCancelled();
	}
}
