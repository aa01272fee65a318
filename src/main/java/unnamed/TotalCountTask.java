/*
 * Requests a friend list. On an ok response it parses the body twice, once into a FriendListParser
 * and once for total_count, and posts the parser as what 1 to an optional handler. Cancellation
 * posts what 2. The total is stored in a static field shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class TotalCountTask extends HttpRequestTask
{
	/**
	 * May be null. Every send below checks it first.
	 */
	private Handler handler;
	public static int totalCount=0;
	
	public TotalCountTask(java.lang.String url,Map params,Context context,Handler handler)
	{
		super(url,params,context);
		this.handler=handler;
	}
	
	/*获得总数*/
	public static int parseTotalCount(String bodyData)
	{
		// Returns 0 for a null body, malformed JSON or a missing or null total_count, and
		// totalCount then keeps its earlier value. {"total_count":42} sets and returns 42.
		if(bodyData != null)
		{
			try
			{
				JSONObject msgJson = new JSONObject(bodyData);
				if(!msgJson.isNull("total_count"))
				{
					totalCount = msgJson.getInt("total_count");
					return totalCount;
				}
			}
				catch(JSONException e1)
				{
				}
			
			return 0;
		}
		return 0;
	}

	@Override
	protected void onError(Exception exception) 
	{
		super.onError(exception);
	}

	@Override
	protected void onSuccess() 
	{
		// Posts what 1 with the parser only for errorCode 0, a non-null body and an ok rc. Every
		// other case posts what 2.
		if(errorCode==0)
		{
			String result=getResult();
			if(result!=null)
			{
				if(BaseMessage.isRcOk(result))
				{
					FriendListParser parser = new FriendListParser();
					parser.parse(result);
					// The return value is ignored, so callers read the count from the static
					// totalCount field.
					parseTotalCount(result);
					if(handler!=null)
					{
	
						// obtainMessage(1) takes a pooled Message already targeted at this
						// handler.
						Message msg = handler.obtainMessage(1);
	                    msg.obj = parser;
                        handler.sendMessage(msg);
					}
				}	
				else
				{
					if(handler!=null)
						handler.sendEmptyMessage(2);
				}		
			}
			else
			{
				if(handler!=null)
				{
				    handler.sendEmptyMessage(2);
				}	
		
			}
		}
		else
		{
			if(handler!=null)
			{
				handler.sendEmptyMessage(2);
			}
		
		}
		super.onSuccess();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler!=null)
		handler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
	}

}
