/*
 * Sends a login request and keeps the user fields from a successful reply for the getters.
 * onSuccess parses the JSON result: rc "0" fills the fields. Any other rc, an empty body or bad
 * JSON sets error code 4 and goes through onError before the base success handling. A static flag
 * is set on construction and cleared on success or cancel.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends HttpRequestTask {

	private String  userId,token,userName,phone,returnCode,status,smsCode,verifyCode;
    private static boolean sRunning = false;

	public LoginTask(String url, Map data, Context context) {
        super(url, data, context);
        sRunning = true;
    }

    @Override
    protected void onError(Exception e) {
        // An I/O failure while the network is up asks the scheduler to rotate the server. With no
        // network, the server stays as it is.
        if (e instanceof IOException) {
            if (AppUtils.isNetworkAvailable(context)) {
                SchedulerManager.getInstance().rotateServer(context, 0);
            }
        }
        super.onError(e);
    }

    @Override
    protected void onSuccess() {
        if (getErrorCode() == 0) {
            try {
                String result = getResult();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject root = new JSONObject(result);

                    // rc is required: if it is missing, getString throws and the error code
                    // becomes 4. The other keys are optional and stay null when absent.
                    returnCode = root.getString("rc");
                    if ("0".equals(returnCode)) {
                        if (!root.isNull("lid")) {
                            userId = root.getString("lid");
                        }
                        if (!root.isNull("token")) {
                        	token = root.getString("token");
                        }
                        if (!root.isNull("name")) {
                            userName = root.getString("name");
                        }
                        if (!root.isNull("phone")) {
                            phone = root.getString("phone");
                        }
                        if (!root.isNull("status")) {
                        	status = root.getString("status");
                        }
                        
                        if (!root.isNull("sms")) {
                        	smsCode = root.getString("sms");
                        }
                        if(!root.isNull("code")){
                        	verifyCode = root.getString("code");
                        }

                    } else {
                         errorCode = 4;
                    }
                } else {
                    errorCode = 4;
                }

            } catch (JSONException e) {
                errorCode = 4;
            }
        }

        // The generic Exception passed here is not an IOException, so a rejected login never
        // rotates the server.
        if (errorCode != 0) {
            onError(new Exception());
        }

        super.onSuccess();
        sRunning = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        sRunning = false;
    }

    public String getUserId() {
        return userId;
    }
    
    public String getToken(){
    	return token;
    }
    public String getUserName(){
    	return userName;
    }
    
    public String getPhone(){
    	return phone;
    }
   
    public String getReturnCode(){
    	return returnCode;
    }
    
    public String getStatus(){
    	return status;
    }
    
    public String getSmsCode(){
    	return smsCode;
    }
    
    public String getVerifyCode(){
    	return verifyCode;
    	
    }
}
