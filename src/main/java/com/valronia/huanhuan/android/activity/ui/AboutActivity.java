/*
 * Shows the about screen. It loads the layout, starts BaseActivity's network helper and sets the
 * version label to the localized prefix followed by the app's version name. Taps on that label go
 * to a DebugInfoListener bound to this activity.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import unnamed.AppUtils;
import unnamed.DebugInfoListener;

/**
 * 
 * @Description 关于界面
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initNetworkHelper();

		TextView version = (TextView) findViewById(R.id.huanhuan_version);
		version.setText(getString(R.string.version) + "  " + AppUtils.getAppVersionName(this, AboutActivity.class));
		version.setOnClickListener(new DebugInfoListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
