/*
 * Shows the privacy statement bundled as HTML in the app's assets inside a WebView, with
 * scrollbars, built-in zoom controls and the app cache turned off. The agree button's
 * PrivacyCloseClickListener receives this activity.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;

import unnamed.PrivacyCloseClickListener;

public class PrivacyStatementActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_privacy_statement);
		
		initNetworkHelper();
		WebView webView = (WebView) findViewById(R.id.wv);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.loadUrl("file:///android_asset/privacy.html");
		
		((Button)findViewById(R.id.agree)).setOnClickListener(new PrivacyCloseClickListener(this));
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
