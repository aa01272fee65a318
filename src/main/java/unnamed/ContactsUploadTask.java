package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the phone book (name and phone of each number) to the chat server as a ContactsRequest
 * ("@contacts", mtype 257), which the server answers with the friends it found. The upload is
 * skipped when the phone book is unchanged since the last one, unless all is asked for or an
 * upload is still pending.
 */
public class ContactsUploadTask extends CancellableWorker {

	private final Context context;
	private final String token;
	private final String account;
	private final boolean fetchAll;
	private boolean needsUpload = false;

	public ContactsUploadTask(Context context, String token, String account, boolean fetchAll) {
		this.context = context;
		this.token = token;
		this.account = account;
		this.fetchAll = fetchAll;
	}

	/** Whether the last run found something to upload (and sent it). */
	public boolean needsUpload() {
		return needsUpload;
	}

	@Override
	protected void doWork() {
		if (context == null || AppUtils.isBlank(token) || AppUtils.isBlank(account)) {
			errorCode = 3;
			return;
		}
		String contacts = readPhoneBook();
		if (contacts == null || cancelled) {
			errorCode = 5;
			return;
		}
		String hash = AppUtils.md5String(contacts);
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);
		String uploaded = prefs.getString(UserPrefs.Keys.MD5_CONTACT_PHONE, null);
		needsUpload = fetchAll || UserPrefs.isFirstUploadContact(context)
				|| UserPrefs.isNeedUploadContact(context) || !AppUtils.equalsNullSafe(hash, uploaded);
		if (!needsUpload) {
			return;
		}
		GlobalManager manager = GlobalManager.getInstance();
		GroupManager sender = manager == null ? null : manager.getMessageSender();
		if (sender == null) {
			errorCode = 4;
			return;
		}
		ContactsRequest request = new ContactsRequest();
		request.assignId();
		request.setContacts(contacts);
		// Pending until the server acknowledges the upload (GroupManager.onMessageSent).
		UserPrefs.setNeedUploadContact(context, true);
		if (sender.send(request, null, null, 0) != 0) {
			errorCode = 4;
			return;
		}
		prefs.edit().putString(UserPrefs.Keys.MD5_CONTACT_PHONE, hash).commit();
	}

	/** A JSON array of {name, phone}, one per phone number; null when the book cannot be read. */
	private String readPhoneBook() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			JSONArray list = new JSONArray();
			while (cursor != null && cursor.moveToNext() && !cancelled) {
				String phone = AppUtils.normalizePhoneNumber(cursor.getString(1));
				if (AppUtils.isBlank(phone)) {
					continue;
				}
				JSONObject entry = new JSONObject();
				entry.put("name", AppUtils.nullToEmpty(cursor.getString(0)));
				entry.put("phone", phone);
				list.put(entry);
			}
			return list.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			// No permission to read the contacts, or no contacts provider.
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
