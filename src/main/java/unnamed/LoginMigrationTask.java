/*
 * HTTP task for LoginMigrationActivity that turns its outcome into handler messages. On success it
 * sends message 1 when error code 4 was recorded, then message 3 carrying the result string if
 * there is one, then message 2. On cancel it sends only message 2.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.LoginMigrationActivity;

import java.util.Map;

public class LoginMigrationTask extends HttpRequestTask
{
	final LoginMigrationActivity activity;
	
	public LoginMigrationTask(LoginMigrationActivity paramLoginMigrationActivity, String paramString, Map paramMap, Context paramContext)
	{
		super(paramString, paramMap, paramContext);
		this.activity = paramLoginMigrationActivity;
	}
	
	@Override
	protected void onError(Exception paramException)
	{
		super.onError(paramException);
	}
	
	@Override
	protected void doWork()
	{
		super.doWork();
	}
	
	@Override
	protected void onSuccess()
	{
		super.onSuccess();
		// Code 4 is the value the base onError sets, so message 1 reports a failed request even
		// though run reached the success branch.
		if (!this.cancelled && 4 == this.errorCode)
		{
			Message localMessage2 = this.activity.handler.obtainMessage(1);
			this.activity.handler.sendMessage(localMessage2);
		}
		String str = getResult();
		if (str != null)
		{
			Message localMessage1 = this.activity.handler.obtainMessage(3);
			localMessage1.obj = str;
			this.activity.handler.sendMessage(localMessage1);
		}
		// Message 2 goes out on both the success and cancel paths.
		this.activity.handler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		this.activity.handler.sendEmptyMessage(2);
	}
}
