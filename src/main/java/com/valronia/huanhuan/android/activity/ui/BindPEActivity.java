/*
 * Shows one of three screens chosen by the "bind_type" extra: bind a phone number (1, the
 * default), bind an email address (2) or unbind the phone (3). setupViews sets the title, checkbox
 * hint and prompt for that type. Only type 3 hides the info line and shows a button wired to a
 * BindPhoneClickListener. sendBindSms, reached through the static sendBindSmsFrom, sends a binding
 * SMS built from values stored in preferences, records that it was sent and closes the screen.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import unnamed.AppUtils;
import unnamed.BindPhoneClickListener;
import unnamed.PreferenceUtil;
import unnamed.UserPrefs;

/**
 * 
 * @Description 绑定手机号或邮箱(手机号绑定)
 */
public class BindPEActivity extends BaseActivity {
    
    /**
     * The default 1 matches the default that getIntExtra uses in readIntent.
     */
    private int bindType = 1;
    
    private String currentValue = null;
    private View.OnClickListener unbindListener = new BindPhoneClickListener(this);
    
    private void sendBindSms(Context context) {
    	// Does nothing for a null context, or once UserPrefs records that the SMS was already
    	// sent.
    	if (context != null && !UserPrefs.isBindSmsSent(context)) {
    		String imei = AppUtils.getDeviceId2(context);
    		// With a blank device id, only the no-SIM-card toast is shown and nothing is sent.
    		if (AppUtils.isBlank(imei)) {
    			Toast.makeText(context, R.string.register_no_simcard, Toast.LENGTH_LONG).show();
    		} else {
    			SharedPreferences sp = PreferenceUtil.getPreferences(getApplicationContext());
        		String num = sp.getString("phonebindsms", null);
        		String msg = sp.getString("phonebindcode", null);
        		// Both the destination ("phonebindsms") and the text ("phonebindcode") must be
        		// non-empty. Otherwise nothing is sent, the flag stays unset and the screen stays
        		// open.
        		if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(msg)) {
        			Intent intent = new Intent("Broadcast_Sent_Sms");
        			// The "Broadcast_Sent_Sms" intent is wrapped with request code 0 and no flags,
        			// and passed to sendSms as its pending intent.
        			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        			AppUtils.sendSms(num, msg, pendingIntent);
        			Toast.makeText(context, R.string.msg_after_bind_phone, Toast.LENGTH_LONG).show();
        			// The flag is set right after sending, so a later call returns at the first
        			// check; finish then closes the screen.
        			UserPrefs.setBindSmsSent(context, true);
        			finish();
        		}
    		}
    	}
    }

    private void readIntent() {
        Intent intent = getIntent();
        bindType = intent.getIntExtra("bind_type", 1);
        // Shown in the info line for types 1 and 2. It may be null if the extra is missing.
        currentValue = intent.getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
    }
    
    private void setupViews() {
        TextView titleTextView = (TextView) findViewById(R.id.TextView_Bind_Title);
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckBox_Is_Bind);
        TextView infoView = (TextView) findViewById(R.id.TextView_Bind_Info);
        TextView promptView = (TextView) findViewById(R.id.TextView_Bind_Prompt);
        View buttonView = findViewById(R.id.Button_Bind_My_Phone);
		// Any other bind type leaves every view as the layout defines it.
		switch (bindType) {
        case 1: // 绑定手机
        	titleTextView.setText(R.string.bind_phone_title);
            checkBox.setText(R.string.bind_phone_check_hint);
            infoView.setText(currentValue);
            promptView.setText(R.string.bind_phone_prompt);
            break;

        case 2: // 绑定邮箱
        	titleTextView.setText(R.string.bind_email_title);
            checkBox.setText(R.string.bind_email_check_hint);
            infoView.setText(currentValue);
            promptView.setText(R.string.bind_email_prompt);
            break;

        case 3: // 解绑手机
        	titleTextView.setText(R.string.bind_phone_title);
            checkBox.setText(R.string.unbind_phone_check_hint);
            checkBox.setButtonDrawable(R.drawable.warning_icon);
            infoView.setVisibility(View.GONE);
            promptView.setText(R.string.unbind_phone_prompt);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(unbindListener);
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        
        readIntent();
        setupViews();
        initNetworkHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public static void sendBindSmsFrom(BindPEActivity activity, Context context) {
    	activity.sendBindSms(context);
    }
    
}
