/*
 * Converts between server JSON and an in-memory model of gatherings. There are two models: a list
 * of summaries (gatherings) that parseGatheringList fills through parseGathering, and one current
 * gathering (gathering) that parseGatheringDetail fills and gatheringToJson serialises back.
 * addFriend queues invitees in the current gathering's pendingList. removeFriend and the
 * removeMissing methods prune that list, and the join methods flatten it into comma-joined strings
 * or a friend_list array. The static helpers handle join results: parseResultCode reduces a server
 * rc to 0–4, and getJoinStatusCode and getJoinResultMessage turn that code into a status string or
 * a localized message. Parsing only adds to or overwrites the shared instance state, so each call
 * builds on what earlier calls left.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceContent {
	/**
	 * Last total_count seen by parseGatheringList; a response without that key leaves the earlier
	 * value in place.
	 */
	private int totalCount = 0;
	/**
	 * ConversationState summaries; parseGatheringList appends to this and nothing here clears it,
	 * so repeated parses accumulate entries.
	 */
	private Vector gatherings = new Vector();
	
	/**
	 * The single gathering being shown or edited: parseGatheringDetail writes into it, the
	 * serialisers read from it, and its pendingList holds the queued invitees.
	 */
	private ConversationState gathering = new ConversationState(this);
	private String currentId = "0";
	
	/**
	 * Maps a tier index 0–3 to a member-limit string; for example 2 gives "50000", and any other
	 * index gives "0".
	 */
	public static String getMemberLimit(int limitIndex) {
		String limit = "0";
		switch (limitIndex) {
		case 0:
			limit = "2000";
			break;
		case 1:
			limit = "20000";
			break;
		case 2:
			limit = "50000";
			break;
		case 3:
			limit = "100000";
			break;
		default:
			break;
		}
		return limit;
	}
	
	/**
	 * Returns the matching text only for codes 2, 3 and 4; success (0), the generic error (1) and
	 * unknown codes give null.
	 */
	public static String getJoinErrorMessage(int rc,Context context) {
		String message = null;
		switch (rc) {
		case 2:
		case 3:
		case 4:
			message = getJoinResultMessage(rc,context);
			break;
		default:
			break;
		}
		return message;
	}
	
	/**
	 * Sets the top-level status to statusCode, replacing any old value; if sResult does not parse
	 * as a JSON object it is returned unchanged.
	 */
	public static String setJsonStatus(String sResult,int statusCode) {
		String updatedJson = sResult;
		try {
			JSONObject root = new JSONObject(sResult);
			if (!root.isNull("status")) {
				root.remove("status");
			}
			root.put("status", statusCode);
			updatedJson = root.toString();
		} catch (JSONException e) {
		}
		return updatedJson;
	}
	
	/**
	 * A null location is sent as longitude and latitude 0, with accuracy at whatever LocationInfo
	 * defaults to; altitude is set but never written. A NaN or infinite value makes put throw,
	 * giving "".
	 */
	public static String locationToJson(LocationInfo location) {
		if (location == null) {
			location = new LocationInfo();
			location.setAltitude(0d);
			location.setLatitude(0d);
			location.setLongitude(0d);
		}
		String json = "";
		try {
			JSONObject locationJson = new JSONObject();
			locationJson.put("longitude", location.getLongitude());
			locationJson.put("latitude", location.getLatitude());
			locationJson.put("accuracy", location.getAccuracy());
			json = locationJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Returns null for null or empty input so gatheringToJson leaves out friend_list; each
	 * ContactItem becomes an object with lid and/or mobile_code, skipping blank values, so an item
	 * with both blank gives {}.
	 */
	public static JSONArray contactsToJsonArray(Vector contacts) {
		if (contacts == null || contacts.size() == 0)
			return null;
		JSONArray contactsArray = null;
		try {
			contactsArray = new JSONArray();
			int count = contacts.size();
			JSONObject item = null;
			for (int i = 0; i < count; ++i) {
				item = new JSONObject();
				ContactItem contact = (ContactItem)contacts.get(i);
				if (!AppUtils.isBlank(contact.lid))
					item.put("lid", contact.lid);
				if (!AppUtils.isBlank(contact.phoneNumber))
					item.put("mobile_code", contact.phoneNumber);
				contactsArray.put(item);
			}
		} catch (JSONException e) {
			contactsArray = null;
		}
		return contactsArray;
	}
	
	/**
	 * Same keys as locationToJson, but returns the object itself, or null when a NaN or infinite
	 * coordinate makes put throw.
	 */
	public static JSONObject locationToJsonObject(GeoPoint2 location) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("longitude", location.longitude);
			json.put("latitude", location.latitude);
			json.put("accuracy", location.accuracy);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}
	
	/**
	 * Turns a parseResultCode result into a status string, e.g. 4 gives "30"; unknown codes give
	 * "0".
	 */
	public static String getJoinStatusCode(int rc) {
		String statusCode = "0";
		switch (rc) {
		case 0:
			statusCode = "20";
			break;
		case 1:
			statusCode = "21";
			break;
		case 2:
			statusCode = "22";
			break;
		case 3:
			statusCode = "23";
			break;
		case 4:
			statusCode = "30";
			break;
		default:
			break;
		}
		return statusCode;
	}
	
	/**
	 * Starts from the generic error text, so code 1 and any unlisted code both get it.
	 */
	public static String getJoinResultMessage(int rc,Context context) {
		String message = context.getString(R.string.conference_join_err);
		switch (rc) {
		case 0:
			message = context.getString(R.string.conference_join_success);
			break;
		case 1:
			message = context.getString(R.string.conference_join_err);
			break;
		case 2:
			message = context.getString(R.string.conference_join_over);
			break;
		case 3:
			message = context.getString(R.string.conference_join_private);
			break;
		case 4:
			message = context.getString(R.string.conference_join_delete);
			break;
		default:
			break;
		}
		return message;
	}
	
	/**
	 * Builds {"friend_list":[...]} as text. Relation 1 contributes the account name as lid,
	 * relation 3 contributes the full name as mobile_code, and other relations add {}. Null or
	 * empty input gives null.
	 */
	public static String friendsToJsonString(Vector friends) {
		if (friends == null || friends.size() == 0)
			return null;
		String friendList = null;
		JSONObject root = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			int count = friends.size();
			JSONObject element;
			for (int i = 0; i < count; ++i) {
				element = new JSONObject();
				FriendInfo item = (FriendInfo)friends.get(i);
				if (1 == item.getRelation()) {
					String lid = item.getAccountName();
					if (!AppUtils.isBlank(lid))
						element.put("lid", lid);
				}
				if (3 == item.getRelation()) {
					String mobileStr = item.getFullName();
					if (!AppUtils.isBlank(mobileStr))
						element.put("mobile_code", mobileStr);
				}
				array.put(element);
			}
			root.put("friend_list", array);
			friendList = root.toString();
		} catch (JSONException e) {
			friendList = null;
		}
		return friendList;
	}
	
	/**
	 * Reduces a reply to 0 for rc 0 and 2, 3 or 4 for rc 81, 82 or 83. Null input, bad JSON, a
	 * missing rc and any other rc all give 1; e.g. {"rc":"82"} gives 3. rc is read with getString,
	 * so both "82" and 82 are accepted.
	 */
	public static int parseResultCode(String sResult) {
		int serverCode;
		if (sResult == null)
			serverCode = 1;
		else {
			try {
				JSONObject json = new JSONObject(sResult);
				serverCode = 1;
				if (!json.isNull("rc")) {
					int rc = Integer.parseInt(json.getString("rc"));
					switch (rc) {
					case 0:
						serverCode = 0;
						break;
					case 81:
						serverCode = 2;
						break;
					case 82:
						serverCode = 3;
						break;
					case 83:
						serverCode = 4;
						break;
					default:
						break;
					}
				} else {
					serverCode = 1;
				}
			} catch (JSONException e) {
				serverCode = 1;
			}
		}
		return serverCode;
	}
	
	public String getCurrentId() {
		return currentId;
	}
	
	public void setCurrentId(String cId) {
		currentId = cId;
	}
	
	/**
	 * imagePath is stored in avatarUrl, and the type-3 join and removal methods read that field.
	 * contains relies on ContactItem.equals to reject duplicates.
	 */
	public void addFriend(String lid,String friendName,String mobileStr,String imagePath,int type) {
		// type becomes status, which picks the handlers: 1 is read by joinFriendLids and
		// removeMissingLids, and 3 by the mobile-code pair.
		ContactItem item = new ContactItem(this);
		item.lid = lid;
		item.displayName = friendName;
		item.phoneNumber = mobileStr;
		item.avatarUrl = imagePath;
		item.status = type;
		if (!gathering.pendingList.contains(item))
			gathering.pendingList.add(item);
	}
	
	/**
	 * Returns true early when restoring a zero total, without reading the list. A missing
	 * gathering_list gives false, and a blank one gives true with nothing added. For server data
	 * the raw entry JSON is kept in inviteCode. A JSONException partway leaves earlier entries
	 * already appended.
	 */
	public boolean parseGatheringList(String sResult,boolean restoreFromPref) {
		boolean isSuccess = false;
		
		try {
			JSONObject json = new JSONObject(sResult);
			if (!json.isNull("total_count"))
				totalCount = json.getInt("total_count");
			
			if (restoreFromPref && totalCount == 0)
				isSuccess = true;
			else if (!json.isNull("gathering_list")) {
				// Read with getString and parsed again, so the list is accepted both as a nested
				// array and as a string holding JSON.
				String sList = json.getString("gathering_list");
				if (AppUtils.isBlank(sList))
					isSuccess = true;
				else {
					JSONArray array = new JSONArray(sList);
					JSONObject jsonValue = null;
					int count = array.length();
					for (int i = 0; i < count; ++i) {
						jsonValue = array.getJSONObject(i);
						if (jsonValue == null)
							continue;
						String jsonStr = jsonValue.toString();
						ConversationState item = parseGathering(jsonStr);
						if (!restoreFromPref)
							item.inviteCode = jsonStr;
						
						gatherings.add(item);
					}
					isSuccess = true;
				}
			} else
				isSuccess = false;
		} catch (JSONException e) {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	/**
	 * Copies each key only when present and not null, into fields whose names differ from the
	 * keys, e.g. gathering_id into endTime, title into hostAvatar and start_time into coverUrl. A
	 * JSONException, such as a non-numeric attend_count, stops parsing silently and the partly
	 * filled object is returned.
	 */
	public ConversationState parseGathering(String sResult) {
		ConversationState conference = new ConversationState(this);
		try {
			JSONObject json = new JSONObject(sResult);
			if (!json.isNull("gathering_id"))
				conference.endTime = json.getString("gathering_id");
			if (!json.isNull("invite_id"))
				conference.title = json.getString("invite_id");
			if (!json.isNull("lid"))
				conference.subtitle = json.getString("lid");
			if (!json.isNull("invited_lid"))
				conference.description = json.getString("invited_lid");
			if (!json.isNull("invited_name"))
				conference.location = json.getString("invited_name");
			if (!json.isNull("invited_time"))
				conference.startTime = json.getString("invited_time");
			if (!json.isNull("publisher"))
				conference.hostName = json.getString("publisher");
			if (!json.isNull("title"))
				conference.hostAvatar = json.getString("title");
			if (!json.isNull("icon"))
				conference.hostUid = json.getString("icon");
			if (!json.isNull("start_time"))
				conference.coverUrl = json.getString("start_time");
			if (!json.isNull("end_time"))
				conference.note = json.getString("end_time");
			if (!json.isNull("attend_count"))
				conference.status = json.getInt("attend_count");
			if (!json.isNull("area"))
				conference.pageSize = json.getInt("area");
			if (!json.isNull("creator"))
				conference.sortType = json.getInt("creator");
			if (!json.isNull("gathering_type"))
				conference.retryCount = json.getInt("gathering_type");
			if (!json.isNull("private"))
				conference.maxRetries = json.getInt("private");
			if (!json.isNull("distance"))
				conference.sortOrder = json.getString("distance");
			if (!json.isNull("display_address"))
				conference.shareText = json.getString("display_address");
			if (!json.isNull("industry"))
				conference.shareTitle = json.getString("industry");
			if (!json.isNull("tag"))
				conference.shareImage = json.getString("tag");
			
			// A nested address becomes an Address2 in invitees; without it invitees keeps its
			// default.
			if (!json.isNull("address")) {
				JSONObject addressJson = json.getJSONObject("address");
				Address2 address = new Address2(this);
				if (!addressJson.isNull("street"))
					address.street = addressJson.getString("street");
				if (!addressJson.isNull("pobox"))
					address.pobox = addressJson.getString("pobox");
				if (!addressJson.isNull("neighborhood"))
					address.neighborhood = addressJson.getString("neighborhood");
				if (!addressJson.isNull("city"))
					address.city = addressJson.getString("city");
				if (!addressJson.isNull("region"))
					address.region = addressJson.getString("region");
				if (!addressJson.isNull("postcode"))
					address.postcode = addressJson.getString("postcode");
				if (!addressJson.isNull("country"))
					address.country = addressJson.getString("country");
				conference.invitees = address;
			}
		} catch (JSONException e) {
		}
		return conference;
	}
	
	public Vector getGatherings() {
		return gatherings;
	}

	/**
	 * Out-of-range indexes are ignored; e.g. index 3 with three items does nothing.
	 */
	public void removeFriend(int index) {
		if (index < 0 || index > gathering.pendingList.size() - 1)
			return;
		gathering.pendingList.remove(index);
	}

	/**
	 * Keeps a status-1 item only if its lid equals some friend's non-blank account name; blank
	 * lids are dropped, and other statuses are untouched. The i-- after each removal keeps the
	 * item that shifts into slot i from being skipped.
	 */
	public void removeMissingLids(Vector friendsTmp) {
		Vector items = gathering.pendingList;
		ContactItem item = null;
		FriendInfo friend = null;
		boolean isContactLid = false;
		int count = 0;
		for (int i = 0; i < items.size(); ++i) {
			item = (ContactItem)items.get(i);
			if (item.status != 1)
				continue;
			
			if (!AppUtils.isBlank(item.lid)) {
				isContactLid = false;
				count = friendsTmp.size();
				for (int j = 0; j < count; ++j) {
					friend = (FriendInfo)friendsTmp.get(j);
					if (!AppUtils.isBlank(friend.getAccountName())) {
						if (item.lid.equals(friend.getAccountName())) {
							isContactLid = true;
							break;
						}
					}
				}
				if (!isContactLid) {
					items.remove(i);
					i--;
				}
			} else {
				items.remove(i);
				i--;
			}
		}
	}

	/**
	 * Overwrites only the keys present in gathering_detail and keeps the raw detail in inviteCode.
	 * Returns true and sets muted only when the whole parse succeeds; a JSONException leaves the
	 * gathering partly updated and returns false.
	 */
	public boolean parseGatheringDetail(String sResult) {
		boolean isSuccess = false;
		try {
			JSONObject json = new JSONObject(sResult);
			if (json.isNull("gathering_detail"))
				return isSuccess;
			JSONObject detail = json.getJSONObject("gathering_detail");
			if (detail == null)
				return isSuccess;
			gathering.inviteCode = detail.toString();
			if (!detail.isNull("gathering_id"))
				gathering.endTime = detail.getString("gathering_id");
			if (!detail.isNull("publisher"))
				gathering.hostName = detail.getString("publisher");
			if (!detail.isNull("title"))
				gathering.hostAvatar = detail.getString("title");
			if (!detail.isNull("description"))
				gathering.password = detail.getString("description");
			if (!detail.isNull("start_time"))
				gathering.coverUrl = detail.getString("start_time");
			if (!detail.isNull("end_time"))
				gathering.note = detail.getString("end_time");
			
			if (!detail.isNull("address")) {
				JSONObject addressJson = detail.getJSONObject("address");
				Address2 address = new Address2(this);
				if (!addressJson.isNull("street"))
					address.street = addressJson.getString("street");
				if (!addressJson.isNull("pobox"))
					address.pobox = addressJson.getString("pobox");
				if (!addressJson.isNull("neighborhood"))
					address.neighborhood = addressJson.getString("neighborhood");
				if (!addressJson.isNull("city"))
					address.city = addressJson.getString("city");
				if (!addressJson.isNull("region"))
					address.region = addressJson.getString("region");
				if (!addressJson.isNull("postcode"))
					address.postcode = addressJson.getString("postcode");
				if (!addressJson.isNull("country"))
					address.country = addressJson.getString("country");
				gathering.invitees = address;
			}
			
			if (!detail.isNull("display_address"))
				gathering.shareText = detail.getString("display_address");
			
			if (!detail.isNull("location")) {
				JSONObject locationJson = detail.getJSONObject("location");
				GeoPoint2 location = new GeoPoint2(this);
				if (!locationJson.isNull("longitude"))
					location.longitude = locationJson.getDouble("longitude");
				if (!locationJson.isNull("latitude"))
					location.latitude = locationJson.getDouble("latitude");
				if (!locationJson.isNull("accuracy"))
					location.accuracy = locationJson.getDouble("accuracy");
				gathering.seatState = location;
			}
			
			if (!detail.isNull("attend_count"))
				gathering.status = detail.getInt("attend_count");
			if (!detail.isNull("website"))
				gathering.roomId = detail.getString("website");
			
			// Read as text and parsed again like poster; each entry becomes a ListItemData of url
			// and type appended to members, so parsing twice duplicates entries.
			if (!detail.isNull("weibo")) {
				String weiboStr = detail.getString("weibo");
				if (!AppUtils.isBlank(weiboStr)) {
					JSONArray array = new JSONArray(weiboStr);
					int count = array.length();
					for (int i = 0; i < count; ++i) {
						ListItemData item = new ListItemData(this);
						JSONObject element = array.getJSONObject(i);
						if (!element.isNull("url"))
							item.url = element.getString("url");
						if (!element.isNull("type"))
							item.type = element.getInt("type");
						gathering.members.add(item);
					}
				}
			}
			
			if (!detail.isNull("poster")) {
				String poster = detail.getString("poster");
				if (!AppUtils.isBlank(poster)) {
					JSONArray array = new JSONArray(poster);
					JSONObject item = null;
					int count = array.length();
					String remoteUrl = null;
					// tags is sized to the poster array, and entries without url stay null.
					gathering.tags = new String[count];
					for (int i = 0; i < count; ++i) {
						item = array.getJSONObject(i);
						if (!item.isNull("url")) {
							remoteUrl = item.getString("url");
							gathering.tags[i] = remoteUrl;
						}
					}
				}
			}
			
			if (!detail.isNull("contacts")) {
				JSONObject contactsJson = detail.getJSONObject("contacts");
				if (!contactsJson.isNull("phone"))
					gathering.mediaState.phone = contactsJson.getString("phone");
				if (!contactsJson.isNull("email"))
					gathering.mediaState.email = contactsJson.getString("email");
			}
			
			if (!detail.isNull("icon"))
				gathering.hostUid = detail.getString("icon");
			if (!detail.isNull("creator"))
				gathering.sortType = detail.getInt("creator");
			if (!detail.isNull("private"))
				gathering.maxRetries = detail.getInt("private");
			if (!detail.isNull("gathering_type"))
				gathering.retryCount = detail.getInt("gathering_type");
			if (!detail.isNull("industry"))
				gathering.shareTitle = detail.getString("industry");
			if (!detail.isNull("tag"))
				gathering.shareImage = detail.getString("tag");
			if (!detail.isNull("lid"))
				gathering.subtitle = detail.getString("lid");
		} catch (JSONException e) {
			return isSuccess;
		}
		// Reached only after every field parsed without error.
		gathering.muted = true;
		return true;
	}

	public ConversationState getCurrentGathering() {
		return gathering;
	}

	/**
	 * For type-3 items, avatarUrl is compared against each friend's getAccountName(), not against a mobile
	 * code. A blank avatarUrl removes the item.
	 */
	public void removeMissingMobileCodes(Vector friendsTmp) {
		Vector items = gathering.pendingList;
		boolean isMobileCode = false;
		for (int i = 0; i < items.size(); ++i) {
			ContactItem item = (ContactItem)items.get(i);
			if (item.status != 3)
				continue;
			
			if (!AppUtils.isBlank(item.avatarUrl)) {
				isMobileCode = false;
				
				int count = friendsTmp.size();
				FriendInfo friend = null;
				for (int j = 0; j < count; ++j) {
					friend = (FriendInfo)friendsTmp.get(j);
					if (!AppUtils.isBlank(friend.getAccountName())) {
						if (item.avatarUrl.equals(friend.getAccountName())) {
							isMobileCode = true;
							break;
						}
					}
				}
				
				if (!isMobileCode) {
					items.remove(i);
					i--;
				}
			} else {
				items.remove(i);
				i--;
			}
		}
	}

	/**
	 * Writes the seven invitees fields; since put with a null value drops the key, unset fields
	 * are simply absent.
	 */
	public JSONObject addressToJson() {
		JSONObject address = null;
		try {
			address = new JSONObject();
			address.put("street", gathering.invitees.street);
			address.put("pobox", gathering.invitees.pobox);
			address.put("neighborhood", gathering.invitees.neighborhood);
			address.put("city", gathering.invitees.city);
			address.put("region", gathering.invitees.region);
			address.put("postcode", gathering.invitees.postcode);
			address.put("country", gathering.invitees.country);
		} catch (JSONException e) {
			address = null;
		}
		
		return address;
	}
	
	/**
	 * Any exception, including a cast failure, yields null, and gatheringToJson then leaves out
	 * weibo.
	 */
	public JSONArray weiboToJsonArray() {
		JSONArray weibo = null;
		try {
			weibo = new JSONArray();
			
			Vector members = gathering.members;
			ListItemData item = null;
			JSONObject element = null;
			for (int i = 0; i < members.size(); ++i) {
				item = (ListItemData)members.get(i);
				element = new JSONObject();
				element.put("url", item.url);
				element.put("type", item.type);
				weibo.put(element);
			}
		} catch (Exception e) {
			weibo = null;
		}
		return weibo;
	}

	public JSONObject contactsToJson() {
		JSONObject contacts = null;
		
		try {
			contacts = new JSONObject();
			contacts.put("phone", gathering.mediaState.phone);
			contacts.put("email", gathering.mediaState.email);
		} catch (Exception e) {
			contacts = null;
		}
		
		return contacts;
	}

	/**
	 * A null tags array throws inside the try and yields null, so poster is left out; null entries
	 * become {} because put drops null values.
	 */
	public JSONArray posterToJsonArray() {
		JSONArray posterUrls = null;
		try {
			posterUrls = new JSONArray();
			
			String[] tags = gathering.tags;
			String localUrl = null;
			JSONObject element = null;
			for (int i = 0; i < tags.length; ++i) {
				localUrl = tags[i];
				element = new JSONObject();
				element.put("url", localUrl);
				posterUrls.put(element);
			}
		} catch (Exception e) {
			posterUrls = null;
		}
		return posterUrls;
	}

	/**
	 * Comma-joins the lids of status-1 items in list order; valid puts commas only between items,
	 * e.g. "a,b", and no matches give "".
	 */
	public String joinFriendLids() {
		Vector items = gathering.pendingList;
		int valid = 0;
		String lids = "";
		int count = items.size();
		ContactItem item = null;
		for (int i = 0; i < count; ++i) {
			item = (ContactItem)items.get(i);
			if (item.status == 1) {
				if (valid != 0)
					lids += ",";
				lids += item.lid;
				valid++;
			}
		}
		return lids;
	}

	/**
	 * Joins the avatarUrl of type-3 items in the same way as joinFriendLids.
	 */
	public String joinFriendMobileCodes() {
		Vector items = gathering.pendingList;
		int valid = 0;
		String mobileCodes = "";
		int count = items.size();
		ContactItem item = null;
		for (int i = 0; i < count; ++i) {
			item = (ContactItem)items.get(i);
			if (item.status == 3) {
				if (valid != 0)
					mobileCodes += ",";
				mobileCodes += item.avatarUrl;
				valid++;
			}
		}
		return mobileCodes;
	}

	/**
	 * Builds the publish payload from gathering. coverUrl and note hold milliseconds and are sent
	 * as seconds, e.g. "1500000000000" becomes "1500000000"; a blank note sends end_time as "".
	 * Nested parts are added only when their helper returns non-null.
	 */
	public String gatheringToJson() {
		JSONObject json = new JSONObject();
		String jsonStr = null;
		try {
			json.put("start_time", "" + (Long.parseLong(gathering.coverUrl)/1000));
			if (AppUtils.isBlank(gathering.note))
				json.put("end_time", "");
			else
				json.put("end_time", "" + (Long.parseLong(gathering.note)/1000));
			json.put("title", gathering.hostAvatar);
			json.put("description", gathering.password);
			json.put("attend_count", gathering.status);
			json.put("location", locationToJsonObject(gathering.seatState));
			
			JSONObject address = addressToJson();
			if (address != null)
				json.put("address", address);
			json.put("display_address", gathering.shareText);
			json.put("website", gathering.roomId);
			
			JSONArray weibo = weiboToJsonArray();
			if (weibo != null)
				json.put("weibo", weibo);

			JSONObject contacts = contactsToJson();
			if (contacts != null)
				json.put("contacts", contacts);
			json.put("icon", gathering.hostUid);
			
			JSONArray poster = posterToJsonArray();
			if (poster != null)
				json.put("poster", poster);

			JSONArray pendingFriends = contactsToJsonArray(gathering.pendingList);
			if (pendingFriends != null)
				json.put("friend_list", pendingFriends);
			json.put("private", gathering.maxRetries);
			json.put("industry", gathering.shareTitle);
			json.put("tag", gathering.shareImage);
			
			jsonStr = json.toString();
		} catch (JSONException e) {
			jsonStr = null;
		}
		return jsonStr;
	}
	
}
