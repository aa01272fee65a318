/*
 * Parses an SMS verification reply from JSON into a return code, message, timestamp and, for the
 * entry under sms_url named by the caller's key, a verification code with its expiry plus a URL
 * description and address. Only the return code and description can be read back.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerifyResponse 
{
	/**
	 * Kept at -1 when the reply has no rc field, so callers can tell a missing code from a real
	 * one.
	 */
	private String returnCode = "-1";
    private String message;
    private Long timestamp;
    private String verificationCode;
    private long expireDate;
    private String description;
    private String address;

	
	public String getReturnCode()
	{
		return this.returnCode;
	}
	
	/**
	 * Returns false for null input or malformed JSON, and true otherwise even if every field is
	 * absent; fields read before a parse error keep their new values.
	 */
	public boolean parse(String js, String key)
	{
		if (js == null)
		{
			return false;
		}
		
		try 
		{
			JSONObject muJO = new JSONObject(js);

            // Each field is copied only when present and not null, so missing keys leave the
            // previous value in place.
            if (!muJO.isNull("rc"))
            {
                this.returnCode = muJO.getString("rc");
            }

            if (!muJO.isNull("message"))
            {
                this.message = muJO.getString("message");
            }

            if (!muJO.isNull("timestamp"))
            {
                this.timestamp = muJO.getLong("timestamp");
            }
            
            // With key "k", a reply {"rc":"0","sms_url":{"k":{"url":{"description":"d"}}}} yields
            // return code "0" and description "d", and the verification fields stay unset.
            if(!muJO.isNull("sms_url"))
            {
                JSONObject smsUrlJO = muJO.getJSONObject("sms_url");

                JSONObject muJO2 = null;
                // Entries under other keys are ignored, and an unknown key leaves all nested
                // fields untouched.
                if(!smsUrlJO.isNull(key))
                {
                    muJO2 = smsUrlJO.getJSONObject(key);
                    
                    if(!muJO2.isNull("verification_code"))
                	{
                		JSONObject verificationJO = muJO2.getJSONObject("verification_code");
                		if(!verificationJO.isNull("code"))
                    	{
                    		this.verificationCode = verificationJO.getString("code");
                    	}
                		if(!verificationJO.isNull("expire_date"))
                    	{
                    		this.expireDate = verificationJO.getLong("expire_date");
                    	}
                		
                	}
                    
                    if(!muJO2.isNull("url"))
                	{
                		JSONObject urlJO = muJO2.getJSONObject("url");
                		if(!urlJO.isNull("description"))
                    	{
                    		this.description = urlJO.getString("description");
                    	}
                		if(!urlJO.isNull("addr"))
                    	{
                    		this.address = urlJO.getString("addr");
                    	}
                	}
                    
                    
                }                
            }
			
		} 
		catch (JSONException ex) 
		{
			// Returning false here still keeps whatever fields were set before the error.
			return false;
		}
		
		return true;
	}
	
	public String getDescription()
	{
		return this.description;
	}
}
