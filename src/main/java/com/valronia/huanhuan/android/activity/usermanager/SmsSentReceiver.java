/*
 * Handles the broadcast that reports how sending an SMS went, and acts only on the action string
 * "Broadcast_Sent_Sms". A result code of Activity.RESULT_OK calls
 * RegisterActivity.reportActivation with the stored token and 4, then shows the success toast. Any
 * other code passes 5, shows the failure toast and logs a Flurry event. Both paths clear the
 * bind-SMS-sent flag in UserPrefs.
 */
package com.valronia.huanhuan.android.activity.usermanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

import unnamed.UserPrefs;
import unnamed.AppUtils;

public class SmsSentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		AppUtils.debugLog("SmsSentReceiver", "onReceive" + intent.getAction());

		if ("Broadcast_Sent_Sms".equals(intent.getAction())) {
			String token = UserPrefs.getToken(context);
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				RegisterActivity.reportActivation(context, token, 4);
				AppUtils.showToastByResId(context, R.string.msg_bind_phone_success, Toast.LENGTH_SHORT);
				UserPrefs.setBindSmsSent(context, false);
				break;
			default:
				RegisterActivity.reportActivation(context, token, 5);
				AppUtils.showToastByResId(context, R.string.msg_bind_phone_failed, Toast.LENGTH_SHORT);
				UserPrefs.setBindSmsSent(context, false);
				// The Flurry session is started and ended around this one event, so the receiver
				// leaves no session open after onReceive returns.
				FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
				FlurryAgent.logEvent("SentRegSmsFailed");
				FlurryAgent.onEndSession(context);
				break;
			}
		}
	}
}
