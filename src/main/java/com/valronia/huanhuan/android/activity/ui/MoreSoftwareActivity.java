/*
 * Shows a web page built from a scheduler-supplied base URL with the account token appended,
 * loaded once from onCreate. The page loads only when both the global manager and its user manager
 * exist; otherwise the web view stays blank.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.R;

import unnamed.GlobalManager;
import unnamed.MoreSoftwareItemClickListener;
import unnamed.SchedulerManager;
import unnamed.UserManager;

/**
 * 更多软件页面
 */
public class MoreSoftwareActivity extends Activity
{
    private AdapterView.OnItemClickListener itemClickListener = new MoreSoftwareItemClickListener(this);

    private void loadAdvertPage()
    {
        // Base URL from the scheduler for index 0; the query ends in token=, so the token appended
        // below becomes its value.
        String base = SchedulerManager.getInstance().buildUrl(0,
                "/examplecorp/advert.htm?type=1&token=");

        WebView webView = (WebView) findViewById(R.id.WebView_More_Software);

        // Scroll bars and zoom controls are turned off before the page is loaded.
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(false);

        GlobalManager global = GlobalManager.getInstance();
        if (global != null)
        {
            UserManager manager = global.getUserManager();
            if (manager != null)
            {
                base += manager.getAccountToken();
                webView.loadUrl(base);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.activity_more_software);

        loadAdvertPage();
    }
}
