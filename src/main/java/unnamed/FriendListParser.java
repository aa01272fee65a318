/*
 * Parses the friend-list JSON reply into ShareItem entries and a timestamp, and separately pulls
 * out plain friend id strings. parse sets success from the rc code when one is present and leaves
 * it true when rc is absent. Only on success does it read the timestamp and the friends array, and
 * callers read the results afterwards through the getters. Each friend's fields go into ShareItem
 * slots whose names differ from their contents, for example the account in name and the phone in
 * url.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListParser
{
  private Vector friends;
  private boolean success = true;
  private long timestamp = 0L;
  private String resultCode = null;

  /**
   * The Vector returned is never null. Bad JSON or a missing friends key gives an empty one, and
   * an error part way through gives the ids read so far.
   */
  public static Vector parseFriendIds(String jsonString)
  {
    Vector ids = new Vector();
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      if (!jsonObject.isNull("friends")) {
        JSONArray friendsArray = jsonObject.getJSONArray("friends");
        int length = friendsArray.length();
        for (int j = 0; j < length; j++)
          ids.add(friendsArray.getString(j));
      }
    }
    catch (JSONException ignored)
    {
    }

    return ids;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public void parse(String jsonString)
  {
    // Blank input leaves every field as it was, so on a fresh parser success stays true and
    // friends stays null.
    if (!AppUtils.isBlank(jsonString))
      try {
        JSONObject rootObject = new JSONObject(jsonString);
        if (!rootObject.isNull("rc")) {
          this.resultCode = rootObject.getString("rc");
        }
        if (this.resultCode != null) {
          this.success = BaseMessage.isSuccessCode(this.resultCode);
        }
        if (this.success) {
          if (!rootObject.isNull("timestamp")) {
            this.timestamp = rootObject.getLong("timestamp");
          }
          if ((!rootObject.isNull("friends")))
          {
        	JSONArray friendsArray = rootObject.getJSONArray("friends");
            // An empty array leaves friends unchanged, so getFriends can return null even on
            // success.
            if (friendsArray.length() != 0) {
              this.friends = new Vector();
              for (int i = 0; i < friendsArray.length(); i++) {
                JSONObject friendObject = friendsArray.getJSONObject(i);
                // lid is required. A missing one throws, the outer catch stops the loop, and
                // friends parsed before it stay in the list.
                String contactAccount = friendObject.getString("lid");
                String friendName = friendObject.isNull("name") ? "" : friendObject.getString("name");
                String remarkName = friendObject.isNull("remark_name") ? "" : friendObject.getString("remark_name");
                String phone = friendObject.isNull("phone") ? "" : friendObject.getString("phone");
                String position = friendObject.isNull("duty") ? "" : friendObject.getString("duty");
                String company = friendObject.isNull("company") ? "" : friendObject.getString("company");
                String phonekey = friendObject.isNull("phonekey") ? "" : friendObject.getString("phonekey");
                String email = friendObject.isNull("email") ? "" : friendObject.getString("email");
                JSONObject avatarObj = friendObject.isNull("avatar_url") ? null : friendObject.getJSONObject("avatar_url");
                String avatarAddr = avatarObj == null ? "" : avatarObj.getString("addr");
                // Absent keys get defaults: is_new becomes -1, status, category and type become 0,
                // and has_avatar becomes false. Any nonzero has_avatar counts as true.
                int i_new = friendObject.isNull("is_new") ? -1 : friendObject.getInt("is_new");
                int status = friendObject.isNull("status") ? 0 : friendObject.getInt("status");
                int category = friendObject.isNull("category") ? 0 : friendObject.getInt("category");
                int type = friendObject.isNull("type") ? 0 : friendObject.getInt("type");
                boolean hasAvatar = friendObject.isNull("has_avatar") ? false : friendObject.getInt("has_avatar") != 0;
                String tempName;
                if(friendName!=null){
                	tempName = friendName.trim();
                }else{
                	tempName = friendName;
                }
                // The remark name wins when it is not blank, and the pinyin of the label becomes
                // the sort key stored in mimeType. For example, name " Li Lei " with no remark
                // gives the label "Li Lei".
                String label = (AppUtils.isBlank(remarkName)) ? tempName : remarkName;
                String sortKey = PinyinHelper.toPinyin(label);
                ShareItem friendInfo = new ShareItem();
                friendInfo.setName(contactAccount);
                friendInfo.setPath(tempName);
                friendInfo.setUrl(phone);
                friendInfo.setRemark(position);
                friendInfo.setSignature(company);
                friendInfo.setSelected(hasAvatar);
                friendInfo.setTitle(email);
                friendInfo.setSummary(avatarAddr);
                friendInfo.setMd5(phonekey);
                friendInfo.setIndex(i_new);
                friendInfo.setDuration(status);
                friendInfo.setMimeType(sortKey);
                friendInfo.setWidth(category);
                friendInfo.setType(type);
                friendInfo.setThumbnail(remarkName);
                this.friends.add(friendInfo);
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  public Vector getFriends()
  {
    return this.friends;
  }

  public boolean isSuccess()
  {
    return this.success;
  }
}
