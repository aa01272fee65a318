/*
 * HTTP task that fetches a friend's remark for DisplayRemarkActivity. On a clean request whose
 * result has an ok code, it stores the remark parsed from the response with the response timestamp
 * and sends message 4. A failed request, a null result or a non-ok code sends message 3, while an
 * ok code with no remark sends no message.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;

import java.util.Map;

public class RemarkTask extends HttpRequestTask
{
	final DisplayRemarkActivity activity;
	
	public RemarkTask(DisplayRemarkActivity paramDisplayRemarkActivity, String paramString, Map paramMap, Context paramContext)
	{
		super(paramString, paramMap, paramContext);
		this.activity = paramDisplayRemarkActivity;
	}
	
	@Override
	protected void onError(Exception paramException)
	{
		super.onError(paramException);
	}
	
	@Override
	protected void onSuccess()
	{
		if (this.errorCode == 0)
		{
			String str = getResult();
			if (str != null)
			{
				if (BaseMessage.isRcOk(str))
				{
					ChatRecordStore localChatRecordStore = new ChatRecordStore();
					String localObject = ContactDbHelper.getRemarkInfo(this.context, DisplayRemarkActivity.getAccountName(this.activity));
					if (localObject != null) {
						// The stored record is parsed first and the response's remark second into
						// the same store, and the saved body is built from both.
						localChatRecordStore.parseBody(localObject);
					}
					// An ok response without a remark skips the save and sends no message, falling
					// through to super.onSuccess.
					localObject = ChatRecordStore.parseFriendRemark(str);
					String ts = UserProfile.extractTimestamp2(str);
					if (localObject != null)
					{
						localChatRecordStore.parseBody(localObject);
						localObject = localChatRecordStore.buildBody();
						ContactDbHelper.saveContactFields(this.context, DisplayRemarkActivity.getAccountName(this.activity), null, null, localObject, ts);
						this.activity.handler.sendEmptyMessage(4);
						// Returning here skips super.onSuccess, so the listener is not told of
						// success on this path.
						return;
					}
				}
				else
				{
					this.activity.handler.sendEmptyMessage(3);
				}
			}
			else {
				this.activity.handler.sendEmptyMessage(3);
			}
		}
		else {
			this.activity.handler.sendEmptyMessage(3);
		}
		super.onSuccess();
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
}
