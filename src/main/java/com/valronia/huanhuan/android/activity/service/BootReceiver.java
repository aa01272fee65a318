package com.valronia.huanhuan.android.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;
import unnamed.UserPrefs;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.debugLog("BootReceiver", "onReceive" + intent.getAction());
        // Starts the service after boot only when the user is logged in and auto start is on.
        // Other actions start nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && UserPrefs.isLoggedIn(context)
                && UserPrefs.isAutoStartApp(context)) {
            Intent in = new Intent(context, HuanhuanService.class);
            context.startService(in);
        }
    }
}
