/*
 * Fetches friend suggestions for RecommendManager. On an ok response it parses a
 * FriendSuggestionResponse and sends it as what 1 to the host handler. Any other outcome sends
 * what 2. onFinished clears host.recommendTask before the base class runs.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.Map;

public class PreloadTask extends HttpRequestTask {

	final RecommendManager host;

	public PreloadTask(RecommendManager recommendManager, String url,
			Map params, Context context) {
		super(url, params, context);
        host = recommendManager;
	}

	@Override
	protected void onFinished()
	{
		host.recommendTask = null;
		super.onFinished();
	}
	@Override
	protected void onSuccess()
	{		
		boolean ok = false;
		FriendSuggestionResponse obj = null;
		if( errorCode == 0 )
		{
			String result = getResult();
			// Unlike the other tasks, the result is passed to isRcOk without a null check.
			if( BaseMessage.isRcOk(result) )
			{
				ok = true;
				obj = new FriendSuggestionResponse();
				obj.parseBody(result);
				
			}
		}
		if( ok )
		{
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			host.handler.sendMessage(msg);
			
		}else{
			host.handler.sendEmptyMessage(2);
			
		}
		super.onSuccess();		
	}
	
}
