/*
 * Sends a login request and parses the JSON reply. On rc "0" it keeps any lid, token, sms text and
 * verification code present, for the getters. Any other rc, a JSON error or an empty body sets
 * error code 4.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask2 extends HttpRequestTask {

	private String token;
	private String lid;
	private int resultCode=0;
	private String verifyCode;
	private String smsText;

	public LoginTask2(String serviceName, Map<String, String> params,
			Context context) {
		super(serviceName, params, context);
	}

	@Override
	protected void onError(Exception e) {
		// On an I/O error with the network available, the scheduler rotates the server before the
		// base error handling runs.
		if(e instanceof IOException)
		if(AppUtils.isNetworkAvailable(context))
			SchedulerManager.getInstance().rotateServer(context, 0);
		super.onError(e);
	}

	@Override
	protected void onSuccess() {
		String content=getResult();
		if(!TextUtils.isEmpty(content))
			try {
				JSONObject jobj=new JSONObject(content);
				String rc=jobj.getString("rc");
				if("0".equals(rc)){
					if(!jobj.isNull("lid"))
						lid=jobj.getString("lid");
					if(!jobj.isNull("token"))
						token=jobj.getString("token");
					if(!jobj.isNull("sms"))
						smsText=jobj.getString("sms");
					if(!jobj.isNull("code"))
						verifyCode=jobj.getString("code");
				}else{
					errorCode=4;
					onError(new Exception());
				}
				// rc becomes the result code on both paths; for example, rc "3" leaves the fields
				// unset, calls onError and makes getResultCode return 3.
				resultCode=Integer.parseInt(rc);
			} catch (JSONException e) {
				errorCode=4;
				onError(new Exception());
			}else{
			// An empty body sets the error code without calling onError.
			errorCode=4;
		}
		super.onSuccess();
	}
	
	public String getSmsText() {
		return smsText;
	}
	
	public String getVerifyCode() {
		return verifyCode;
	}

	public String getLid() {
		return lid;
	}

	public String getToken() {
		return token;
	}

	public int getResultCode() {
		return resultCode;
	}
	
	
}
