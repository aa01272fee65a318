/*
 * HTTP task that applies a fetched contact card to local storage for the account shown in
 * FriendsInfoActivity. The stored card is parsed first to capture the old name and first verified
 * number. The response's card is then parsed over it and saved with the response timestamp. Only
 * the name or number columns that changed are written to the contact row. The activity's handler
 * receives 2 after a saved card, and 1 after a failed request or an unexpected result code.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

import java.util.Map;

public class FriendsInfoSaveTask extends HttpRequestTask {
	final FriendsInfoActivity activity;
			
	public FriendsInfoSaveTask(FriendsInfoActivity activity, String url,
			Map ids, Context context) {
		super(url, ids, context);
		this.activity = activity;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
	}

	@Override
	protected void onError(Exception ex) {
		super.onError(ex);
	}

	@Override
	protected void onSuccess() {
		if (errorCode == 0) {
			
			// 成功取到返回结果
			String result = getResult();
			String code = BaseMessage.getRc(result);
			boolean succ = BaseMessage.isSuccessCode(code);
			if (succ) {
				UserProfile userInfo = new UserProfile(context, false);
				
				// 加载该联系人名片
				String content = ContactDbHelper.getCardInfo(context, FriendsInfoActivity.getAccountName(activity));
				if (content != null) {
					userInfo.parseBody(content);
				}
				
				String oldDisplayName = userInfo.getName();
                String oldDisplayNumber = userInfo.getVerifiedPhoneNumber(0);
				if (oldDisplayNumber == null) {
				    oldDisplayNumber = "";
				}
				
                if (oldDisplayName == null) {
                    oldDisplayName = "";
                }
				String cardInfo = UserProfile.extractProfileInfo(result);
				String updateTime = UserProfile.extractTimestamp2(result);
				// Without card data in a successful response, nothing is saved and no message is
				// sent; control falls through to super.onSuccess.
				if (cardInfo != null) {
					userInfo.parseBody(cardInfo);
					
					String newDisplayNumber = userInfo.getVerifiedPhoneNumber(0);
					if (newDisplayNumber == null) {
					    newDisplayNumber = "";
					}					
					
					String newDisplayName = userInfo.getName();
					
					String newContent = userInfo.buildBody();
					ContactDbHelper.saveContactWithFlag(context, FriendsInfoActivity.getAccountName(activity), newContent, updateTime, "", false);
					// Example: old name "A" and new name "A", with old number "" and new number
					// "123", writes only the phone column. When both pairs match, nothing is
					// written and the display name is left alone.
					if (!AppUtils.equalsNullSafe(oldDisplayName, newDisplayName)
					        || !AppUtils.equalsNullSafe(oldDisplayNumber, newDisplayNumber)) {
    					ContentValues values = new ContentValues();
    					if (!AppUtils.equalsNullSafe(oldDisplayName, newDisplayName)) {
    					    values.put("display_name", newDisplayName);
    					}
    					if (!AppUtils.equalsNullSafe(oldDisplayNumber, newDisplayNumber)) {
                            values.put("phone", newDisplayNumber);
    					}
    					ContactDbHelper.updateContactValues(context, FriendsInfoActivity.getAccountName(activity), 1, values);
					    // 同步更新显示名称
                        if (!AppUtils.isBlank(newDisplayName)) {
                            FriendsInfoActivity.setDisplayName(activity, newDisplayName);
                        }
					}
					
					// Returning here skips the super.onSuccess call that the other paths make at
					// the end.
					activity.handler.sendEmptyMessage(2);
					return ;
				}
			} else if (code != null && !code.equals("1") && !code.equals("11")) {
				activity.handler.sendEmptyMessage(1);
			}
		} else {
			// 不成功
			activity.handler.sendEmptyMessage(1);
		}
		super.onSuccess();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}	

}
