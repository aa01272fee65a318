package com.valronia.huanhuan.android.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.IntentLauncher;

/**
 * Static because the system builds a new receiver for each broadcast. While it is null, alarms are
 * dropped.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static IntentLauncher intentLauncher = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the alarm action set by the service is forwarded.
        if (intent.getAction().equals("Broadcast_Alarm") && intentLauncher != null) {
            intentLauncher.launch(context, intent);
        }
    }

    public static void setLauncher(IntentLauncher intentLauncher) {
        AlarmReceiver.intentLauncher = intentLauncher;
    }
}
