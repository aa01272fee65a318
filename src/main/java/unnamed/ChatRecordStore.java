/*
 * Converts chat records between a list of RequestInfo objects and a JSON array string, in both
 * directions. buildBody walks the shared messages vector and writes one JSON object per non-null
 * record. parseBody reads a JSON array and appends one new RequestInfo per element to that same
 * vector, so parsed records and those added through addMessage build up together and are never
 * cleared here. Nested location and address objects go through paired helpers that skip zero or
 * empty fields on output and missing or null keys on input.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordStore extends BaseMessage {

	/**
	 * Raw Vector holding RequestInfo entries; buildBody casts each element back to RequestInfo.
	 */
	private Vector messages = new Vector();

	public ChatRecordStore() {
	}

	/**
	 * 获得好友备注
	 * 
	 * @param content json string
	 * @return friend remark
	 */
	public static String parseFriendRemark(String content) {
		// Returns null when content is null, when the key is missing or JSON null, or when the
		// text is not valid JSON; in that last case the exception is only printed.
		String name = null;
		if (content != null) {
			JSONObject friend;
			try {
				friend = new JSONObject(content);
				if (!friend.isNull("friend_remark")) {
					name = friend.getString("friend_remark");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return name;
	}

	/**
	 * Maps longitude to x, latitude to y and accuracy to z, overwriting the constructor's defaults
	 * only for keys that are present and non-null. Any exception is swallowed, so fields read
	 * before a failing one are kept and the rest stay at their defaults.
	 */
	private Vector3D parseLocation(JSONObject dlJSON) {
		Vector3D location = new Vector3D(this);
		try {
			if (!dlJSON.isNull("longitude")) {
				location.x = dlJSON.getDouble("longitude");
			}
			if (!dlJSON.isNull("latitude")) {
				location.y = dlJSON.getDouble("latitude");
			}
			if (!dlJSON.isNull("accuracy")) {
				location.z = dlJSON.getDouble("accuracy");
			}

		} catch (Exception e) {

		}
		return location;
	}

	/**
	 * Inverse of parseLocation, but a value of exactly 0.0 is left out: x=0.0, y=31.2, z=0.0 gives
	 * only {"latitude":31.2}, which parses back with x and z at their defaults.
	 */
	private JSONObject locationToJson(Vector3D location) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (0.0 != location.x) {
				jsonObject.put("longitude", location.x);
			}
			if (0.0 != location.y) {
				jsonObject.put("latitude", location.y);
			}
			if (0.0 != location.z) {
				jsonObject.put("accuracy", location.z);
			}
		} catch (Exception e) {

		}
		return jsonObject;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both are dropped. The key names here
	 * (street_number, addr, zip_code) must match those read in parseAddress.
	 */
	private JSONObject addressToJson(AddressInfo2 addressInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(addressInfo.country)) {
				jsonObject.put("country", addressInfo.country);
			}
			if (!TextUtils.isEmpty(addressInfo.province)) {
				jsonObject.put("province", addressInfo.province);
			}
			if (!TextUtils.isEmpty(addressInfo.city)) {
				jsonObject.put("city", addressInfo.city);
			}
			if (!TextUtils.isEmpty(addressInfo.district)) {
				jsonObject.put("district", addressInfo.district);
			}
			if (!TextUtils.isEmpty(addressInfo.street)) {
				jsonObject.put("street", addressInfo.street);
			}
			if (!TextUtils.isEmpty(addressInfo.streetNumber)) {
				jsonObject.put("street_number", addressInfo.streetNumber);
			}
			if (!TextUtils.isEmpty(addressInfo.address)) {
				jsonObject.put("addr", addressInfo.address);
			}
			if (!TextUtils.isEmpty(addressInfo.zipCode)) {
				jsonObject.put("zip_code", addressInfo.zipCode);
			}
		} catch (Exception e) {

		}
		return jsonObject;

	}

	/**
	 * Mirror of addressToJson; a failure partway keeps the fields already set and returns the
	 * partly filled object.
	 */
	private AddressInfo2 parseAddress(JSONObject aJSON) {
		AddressInfo2 addressInfo = new AddressInfo2(this);
		try {
			if (!aJSON.isNull("country")) {
				addressInfo.country = aJSON.getString("country");
			}
			if (!aJSON.isNull("province")) {
				addressInfo.province = aJSON.getString("province");
			}
			if (!aJSON.isNull("city")) {
				addressInfo.city = aJSON.getString("city");
			}
			if (!aJSON.isNull("district")) {
				addressInfo.district = aJSON.getString("district");
			}
			if (!aJSON.isNull("street")) {
				addressInfo.street = aJSON.getString("street");
			}
			if (!aJSON.isNull("street_number")) {
				addressInfo.streetNumber = aJSON.getString("street_number");
			}
			if (!aJSON.isNull("addr")) {
				addressInfo.address = aJSON.getString("addr");
			}
			if (!aJSON.isNull("zip_code")) {
				addressInfo.zipCode = aJSON.getString("zip_code");
			}
		} catch (Exception e) {

		}
		return addressInfo;
	}

	@Override
	public String buildBody() {
		// Field names differ from JSON keys: key goes to "lid", label to "tag", tag to "content",
		// hint to "timestamp" and title to "id". A JSONException stops the loop, and the records
		// already put are still returned.
		JSONArray records = new JSONArray();
		try {
			RequestInfo info;
			int count = messages.size();
			for (int i = 0; i < count; ++i) {
				info = (RequestInfo) messages.get(i);
				// Null entries are skipped rather than written as JSON null.
				if (info == null)
					continue;

				JSONObject rcJSON = new JSONObject();

				rcJSON.put("ver", "1.7");
				if (!TextUtils.isEmpty(info.key)) {
					rcJSON.put("lid", info.key);
				}
				if (!TextUtils.isEmpty(info.label)) {
					rcJSON.put("tag", info.label);
				}
				if (!TextUtils.isEmpty(info.tag)) {
					rcJSON.put("content", info.tag);
				}
				if (!TextUtils.isEmpty(info.hint)) {
					rcJSON.put("timestamp", info.hint);
				}
				// Location and address are written only when present and not reported zero or
				// empty by their own checks.
				if (info.photo != null && !info.photo.isZero()) {
					rcJSON.put("location", locationToJson(info.photo));
				}
				if (info.style != null && !info.style.isEmpty()) {
					rcJSON.put("address", addressToJson(info.style));
				}
				// status and type are always written, even when zero, unlike the string fields,
				// which are omitted when empty.
				rcJSON.put("status", info.width);
				rcJSON.put("type", info.height);
				if (!TextUtils.isEmpty(info.title)) {
					rcJSON.put("id", info.title);
				}
				records.put(rcJSON);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records.toString();
	}

	/**
	 * Returns the live vector itself, so changes made by callers show up in the next buildBody.
	 */
	public Vector getMessages() {
		return messages;
	}

	public void addMessage(RequestInfo msg) {
		messages.add(msg);
	}

	/**
	 * Returns true only when the whole array parsed; blank content returns false and leaves
	 * messages untouched. Example: [{"lid":"a","status":1}] appends one record with key "a" and
	 * width 1, and returns true.
	 */
	@Override
	public boolean parseBody(String content) {
		boolean success = false;
		if (!AppUtils.isBlank(content)) {
			JSONObject rcJSON;
			JSONArray chatRecords;
			try {
				chatRecords = new JSONArray(content);
				int count = chatRecords.length();
				RequestInfo record;
				// A non-object element or a non-integer status or type throws, ending with false;
				// records appended before that point stay in messages.
				for (int i = 0; i < count; ++i) {
					rcJSON = chatRecords.getJSONObject(i);
					if (rcJSON != null) {

						record = new RequestInfo(this);
						if (!rcJSON.isNull("lid")) {
							record.key = rcJSON.getString("lid");
						}
						if (!rcJSON.isNull("tag")) {
							record.label = rcJSON.getString("tag");
						}
						if (!rcJSON.isNull("content")) {
							record.tag = rcJSON.getString("content");
						}
						if (!rcJSON.isNull("status")) {
							record.width = rcJSON.getInt("status");
						}
						if (!rcJSON.isNull("type")) {
							record.height = rcJSON.getInt("type");
						}
						if (!rcJSON.isNull("timestamp")) {
							record.hint = rcJSON.getString("timestamp");
						}
						if (!rcJSON.isNull("id")) {
							record.title = rcJSON.getString("id");
						}
						if (!rcJSON.isNull("location")) {
							record.photo = parseLocation(rcJSON
									.getJSONObject("location"));
						}
						if (!rcJSON.isNull("address")) {
							record.style = parseAddress(rcJSON
									.getJSONObject("address"));
						}
						messages.add(record);
					}
				}
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

}
