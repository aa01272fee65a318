/*
 * Runs an HTTP request and, on success, passes the reply to handleResult. handleResult parses the
 * reply with the token and, when the return code is "0", hands the token and the reply's
 * description to AppUtils.sendSms. If sending succeeds, it raises the transfer status of each
 * listed card to 2.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 请求成功后发送短信，并修改对应名片的发送状态
 * 
 */
public class TemplateSaveRequest extends HttpRequestTask {
	private ArrayList cardIds; //要发送的名片的ID
	private String token;
	private Context context3;

	public TemplateSaveRequest(String remotePath, Map urlParams, Context context, String token, ArrayList cardIds) {
		super(remotePath, urlParams, context);
		context3 = context;
		this.token = token;
		this.cardIds = cardIds;
	}

	private void handleResult(String result, String params) {
		if (result == null) {
			return;
		}

		SmsVerifyResponse response = new SmsVerifyResponse();
		// Nothing happens unless parsing succeeds, the code is "0" and both the description and
		// the token are non-empty.
		if (response.parse(result, token)) {
			if ("0".equals(response.getReturnCode())) {
				if (TextUtils.isEmpty(response.getDescription()) || TextUtils.isEmpty(token)) {
					return;
				}
				
				boolean sendSms = AppUtils.sendSms(token, response.getDescription(), null);
				// 短信发送成功后修改名片ID对应的发送状态
				if (sendSms) {
					if (cardIds == null) {
						return ;
					}
					// 修改名片ID对应的status =  2
					for (int i = 0; i < cardIds.size(); ++i) {
						// Each ID must be a numeric string; parseLong throws on anything else,
						// leaving the remaining IDs unchanged.
						long id = Long.parseLong((String) cardIds.get(i));
						MessageDao.raiseTransferStatus(context3, id, 2);
					}
				}
			}
		}
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();

		String result = getResult();
		String params = getParams();
		handleResult(result, params);
	}
}
