/*
 * Uploads the user's own contact card to the server on the service's worker thread, but only when
 * the card's content hash has changed or no upload has been recorded yet. onHandleIntent reads the
 * user id and name from preferences, builds the card and compares an MD5 of its JSON with the
 * stored hash. It stores the new hash and the upload flag before calling uploadVcard. uploadVcard
 * posts the card JSON, the token and a small profile JSON as a UTF-8 form, and clears the stored
 * hash when the upload does not succeed.
 */
package com.valronia.huanhuan.android.activity.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Contact;
import unnamed.ContactCardManager;
import unnamed.AppUtils;
import unnamed.PreferenceUtil;
import unnamed.SchedulerManager;

public class UploadMycardIntentService extends IntentService {

	public UploadMycardIntentService() {
		super("Mycard");
	}

	/**
	 * Success needs both HTTP 200 and a JSON body whose "rc" string is "0". Any other status,
	 * another rc value or an exception leaves uploadSuccessed false.
	 */
	public void uploadVcard(Contact myCard, int type, String label) {
		String vcardInfo = myCard.toJson(false);
		// If no token is stored, an empty token field is sent rather than the call being skipped.
		String token = PreferenceUtil.getPreferences(UploadMycardIntentService.this)
				.getString("token", "");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", type);
			jo.put("label", label);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String profileInfo = jo.toString();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(SchedulerManager.getInstance().buildUrl(
				0, "/valronia/manager/vcard/upload_vcard.htm"));
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("vcard_info", vcardInfo));
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("profile_info", profileInfo));
		boolean uploadSuccessed = false;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) { // 判断是否成功返回
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(result);
				if ("0".equals(jsonObject.getString("rc"))) {
					uploadSuccessed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Each call creates its own client, so its connection manager is shut down after
				// every attempt, whether it succeeded or failed.
				client.getConnectionManager().shutdown();
			}
			// onHandleIntent saved the new hash before calling here. Resetting it to "" makes the
			// next hash comparison differ, so the card is sent again on the next run.
			if (!uploadSuccessed) {
				PreferenceUtil.setMyCardMd5(UploadMycardIntentService.this, "");
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sp = PreferenceUtil.getPreferences(UploadMycardIntentService.this);
		String userId = sp.getString("userid", null);
		String name = sp.getString("name", null);
		// With a blank user id, no card is built and nothing is sent.
		if (!AppUtils.isBlank(userId)) {
			long cardId = ContactCardManager.getInstance().getOrCreateCardId(this, userId, name);
			Contact myCard = ContactCardManager.getInstance().queryRecordByName(this, "" + cardId, 80, 80, true);
			String newHash = AppUtils.md5String(myCard.toJson(false));
			String oldHash = PreferenceUtil.getMyCardMd5(UploadMycardIntentService.this);
			// The card is uploaded when the hash differs or the upload flag is unset. For example,
			// an unchanged card with the flag already true is skipped.
			if (!oldHash.equals(newHash) || !PreferenceUtil.isUploadMyCard(this)) {
				PreferenceUtil.setUploadMyCard(this, true);
				PreferenceUtil.setMyCardMd5(UploadMycardIntentService.this, newHash);
				uploadVcard(myCard, 1, "");
			}
			stopSelf();
		}
	}
}
