/*
 * Runs an HTTP request for adding a remark and reports its progress to the AddRemarkActivity
 * handler as empty messages. It sends 1 when the request starts and 2 on an ok response. It sends
 * 3 on an error, on cancellation, or on any other result.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;

import java.util.Map;

public class AddRemarkTask extends HttpRequestTask
{
	final AddRemarkActivity activity;

	public AddRemarkTask(AddRemarkActivity addremarkactivity, String url, Map params, Context context)
	{
		super(url, params, context);
		activity=addremarkactivity;
		
	}
	@Override
	protected void onError(Exception exception)
	{
		super.onError(exception);
		AddRemarkActivity.getHandler(activity).sendEmptyMessage(3);
	}	
	@Override
	protected void onSuccess()
	{
		// A nonzero result code, a null body or a failed rc sends 3.
		boolean sent = false;
		if(errorCode == 0)
		{
			String result = getResult();
			if (result != null)
			{
				if(BaseMessage.isRcOk(result))
				{
					AddRemarkActivity.getHandler(activity).sendEmptyMessage(2);
					sent = true;
			
				}			
			}
		}
		if(!sent)
		{
			AddRemarkActivity.getHandler(activity).sendEmptyMessage(3);
		}
		// The handler message goes out before the base class finishes its own success handling.
		super.onSuccess();
	}
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		AddRemarkActivity.getHandler(activity).sendEmptyMessage(3);
		
	}
	@Override
	protected void onPrepare()
	{		
		super.onPrepare();
		AddRemarkActivity.getHandler(activity).sendEmptyMessage(1);	
		
	}	
}
