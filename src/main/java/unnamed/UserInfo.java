/*
 * Parses an account lookup reply into an account id, name, avatar flag, phone list and status.
 * Parsing stops with false unless the reply's rc is 0. Absent fields keep their defaults, and
 * phones are appended to the existing list.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo 
{
	private String accountId = "";
	private String name = "";
	
	private int hasAvatar = 0;
	
	private Vector phones = new Vector();
	private int status = 1;
	
	/**
	 * Starts at 1, so a reply without rc counts as a failure.
	 */
	private int returnCode = 1;
	
	public String getAccountId()
	{
		return this.accountId;
	}
	
	public void addPhone(String phone)
	{
		this.phones.add(phone);
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns false on a nonzero rc or a JSON error; in both cases fields already set keep their
	 * values.
	 */
	public boolean parseJson(String js)
	{
		
		try 
		{
			
			JSONObject muJO = new JSONObject(js);
			

            if(!muJO.isNull("rc"))
            {
                this.returnCode = muJO.getInt("rc");
            }
    		
            // The account fields are read only after this check, so a failed reply never changes
            // them.
            if (returnCode != 0)
            {
                return false;
            }
            
            if(!muJO.isNull("account_info"))
            {
            	JSONObject accountInfoJO = muJO.getJSONObject("account_info");
            	if(!accountInfoJO.isNull("lid"))
            	{
            		this.accountId = accountInfoJO.getString("lid");
            	}
            	if(!accountInfoJO.isNull("name"))
            	{
            		this.name = accountInfoJO.getString("name");
            	}
            	if(!accountInfoJO.isNull("has_avatar"))
            	{
            		this.hasAvatar = accountInfoJO.getInt("has_avatar");
            	}
            	if(!accountInfoJO.isNull("phone"))
            	{
            		JSONArray muJA = accountInfoJO.getJSONArray("phone");
            		JSONObject muJO2 = null;
            			
					// Each array element must be an object; elements without a phone field are
					// skipped, and a non-object element throws and makes the parse return false.
					for(int i = 0; i < muJA.length(); i++)
					{
						muJO2 = muJA.getJSONObject(i);
						if (!muJO2.isNull("phone"))
                    	{
							// Phones are appended, not replaced, so parsing twice into the same
							// object lists each phone twice.
							this.addPhone(muJO2.getString("phone"));
                    	}
					}	
            	}
            	if(!accountInfoJO.isNull("status"))
            	{
            		this.status = accountInfoJO.getInt("status");
            	}
            }
			
		} 
		catch (JSONException ex) 
		{
			return false;
		}
		 
		return true;
	}
	
	public int getHasAvatar()
	{
		return this.hasAvatar;
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in this object.
	 */
	public Vector getPhones()
	{
		return this.phones;
	}
}
