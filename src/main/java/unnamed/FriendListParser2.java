/*
 * Parses a JSON response body into a role, a total count and a list of FriendInfo2 entries.
 * parseBody reads the optional roler and total_count fields. When the total is nonzero, it parses
 * the info_list string as a JSON array and appends one entry per object, copying each field only
 * when it is present. It returns true for a zero total or a fully parsed list, and false for a
 * blank list or any JSON error.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListParser2 extends BaseMessage
{
	private int total = 0;
	private Vector list = new Vector();
	/**
	 * Role 2 stays when the body has no roler field.
	 */
	private int role = 2;
	
	public int getRole()
	{
		return this.role;
	}
	
	@Override
	public boolean parseBody(String paramString)
	{
		boolean bool = false;
		try
		{
			JSONObject localJSONObject1 = new JSONObject(paramString);
			if (!localJSONObject1.isNull("roler")) {
				this.role = localJSONObject1.getInt("roler");
			}
			if (!localJSONObject1.isNull("total_count")) {
				this.total = localJSONObject1.getInt("total_count");
			}
			// A zero total counts as success without looking at info_list.
			if (this.total == 0)
			{
				bool = true;
			}
			else
			{
				String str2 = null;
				if (!localJSONObject1.isNull("info_list")) {
					str2 = localJSONObject1.getString("info_list");
				}
				// A nonzero total with a missing or blank list counts as failure.
				if (AppUtils.isBlank(str2))
				{
					bool = false;
				}
				else
				{
					JSONArray localJSONArray = new JSONArray(str2);
					int i = localJSONArray.length();
					for (int j = 0; j < i; j++)
					{
						JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
						if (localJSONObject2 != null)
						{
							FriendInfo2 aLocalObject = new FriendInfo2(this);
							if (!localJSONObject2.isNull("lid")) {
								aLocalObject.lid = localJSONObject2.getString("lid");
							}
							if (!localJSONObject2.isNull("name")) {
								aLocalObject.name = localJSONObject2.getString("name");
							}
							if (!localJSONObject2.isNull("duty")) {
								aLocalObject.duty = localJSONObject2.getString("duty");
							}
							if (!localJSONObject2.isNull("company")) {
								aLocalObject.company = localJSONObject2.getString("company");
							}
							if (!localJSONObject2.isNull("has_avatar")) {
								// has_avatar arrives as an int, and any nonzero value is stored as
								// true.
								aLocalObject.hasAvatar = (localJSONObject2.getInt("has_avatar") != 0);
							}
							if (!localJSONObject2.isNull("creator")) {
								aLocalObject.creator = localJSONObject2.getInt("creator");
							}
							if (!localJSONObject2.isNull("friend_status")) {
								aLocalObject.friendStatus = localJSONObject2.getInt("friend_status");
							}
							if (!localJSONObject2.isNull("phone")) {
								aLocalObject.phone = localJSONObject2.getString("phone");
							}
							// parseBody never clears the list, so entries from repeated calls
							// accumulate.
							this.list.add(aLocalObject);
						}
					}
					bool = true;
				}
			}
		}
		catch (JSONException localJSONException) {}
		// After a JSONException bool is still false, yet entries parsed before the bad one remain
		// in the list.
		return bool;
	}
	
	public int getTotal()
	{
		return this.total;
	}
	
	public Vector getList()
	{
		return this.list;
	}
}
