/*
 * Settings screen for the daily time window in which messages are received, plus an on/off flag.
 * Times are held as "hour-minute" strings such as "8-0" for 08:00. loadSettings reads the stored
 * values and keeps copies of them. The list adapter and the listeners change the fields through
 * the static accessors and open TimePicker dialogs through showTimePickerOf. onDestroy writes
 * everything back and, only if something changed, asks GlobalManager to reschedule its connect
 * window.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.valronia.huanhuan.android.activity.R;

import unnamed.GlobalManager;
import unnamed.NoOpDialogListener;
import unnamed.PreferenceUtil;
import unnamed.TimeSlotAdapter;
import unnamed.TimeSlotItemClickListener;
import unnamed.TimeSlotPickerDialogListener;
import unnamed.TimeSlotTouchListener;

public class ReceiveMessageTimeSlotSettingActivity extends BaseActivity {
    private LayoutInflater inflater;
    private ListView timeSlotList;

    private TimeSlotAdapter adapter;

    private boolean receiveEnabled;
    /**
     * These defaults match the fallbacks that loadSettings passes to PreferenceUtil.
     */
    private String startTime = "8-0";
    private String endTime = "23-0";

    /**
     * Copies of the loaded values; saveSettings compares against them to decide whether anything
     * changed.
     */
    private String originalStartTime;
    private String originalEndTime;
    private boolean originalEnabled;

    private AdapterView.OnItemClickListener itemClickListener = new TimeSlotItemClickListener(this);
    View.OnTouchListener touchListener = new TimeSlotTouchListener(this);

    /**
     * The string is split on "-", so "23-30" gives hour 23 and minute 30. An empty string, or one
     * without a dash, opens no dialog; parts after the second are ignored, and a non-numeric part
     * makes Integer.parseInt throw NumberFormatException. requestCode is only passed on to
     * TimeSlotPickerDialogListener.
     */
    private void showTimePickerDialog(String curTime, int requestCode) {
        if (!TextUtils.isEmpty(curTime)) {
            int hour;
            int minute;
            String[] time = curTime.split("-");
            if (time.length >= 2) {
                hour = Integer.parseInt(time[0]);
                minute = Integer.parseInt(time[1]);

                TimePicker timePicker = new TimePicker(this);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                AlertDialog timeDialog = new AlertDialog.Builder(this).setTitle(R.string.receive_msg_check_time).setView(timePicker)
                        .setPositiveButton(R.string.confirm, new TimeSlotPickerDialogListener(this, timePicker, requestCode))
                        .setNegativeButton(R.string.cancel, new NoOpDialogListener(this)).create();
                timeDialog.show();
            }
        }
    }

    private void loadSettings() {
        // The flag is stored under the all-day preference keys, both when it is read here and when
        // it is written in saveSettings.
        receiveEnabled = PreferenceUtil.isAllDay(this, false);
        originalEnabled = receiveEnabled;
        startTime = PreferenceUtil.getStartTime(this, "8-0");
        endTime = PreferenceUtil.getStopTime(this, "23-0");
        // Copies are kept separately from the working fields, which the listeners replace as they
        // edit.
        originalStartTime = new String(startTime);
        originalEndTime = new String(endTime);
    }

    /**
     * All three values are written every time. scheduleConnectWindow runs only when something actually
     * changed.
     */
    private void saveSettings() {
        boolean changed = false;
        if (receiveEnabled != originalEnabled) {
            changed = true;
        } else if (null != startTime && !startTime.equals(originalStartTime)) {
            changed = true;
        } else if (null != endTime && !endTime.equals(originalEndTime)) {
            changed = true;
        }
        PreferenceUtil.setAllDay(this, receiveEnabled);
        PreferenceUtil.setStartTime(this, startTime);
        PreferenceUtil.setStopTime(this, endTime);
        if (changed) {
            GlobalManager manager = GlobalManager.getInstance();
            if (null != manager) {
                manager.scheduleConnectWindow();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network helper is initialised after the layout is set and before the list is wired.
        setContentView(R.layout.activity_time_slot);

        initNetworkHelper();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        timeSlotList = (ListView) findViewById(R.id.ListView_Time_Slot);
        timeSlotList.setOnTouchListener(touchListener);
        // The adapter starts with null data; the list gets touch and item-click listeners that
        // work on this activity.
        adapter = new TimeSlotAdapter(this, null);
        timeSlotList.setAdapter(adapter);
        timeSlotList.setOnItemClickListener(itemClickListener);

        // Loaded after the list is wired, so the saved values replace the field defaults.
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Settings are saved only here, when the screen is destroyed, and not on pause.
        saveSettings();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The static accessors below let the adapter and listener classes read and change this
     * screen's private state.
     */
    public static LayoutInflater getInflater(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.inflater;
    }

    public static String setStartTime(ReceiveMessageTimeSlotSettingActivity activity, String startTime) {
        activity.startTime = startTime;
        return startTime;
    }

    public static void showTimePickerOf(ReceiveMessageTimeSlotSettingActivity activity, String curTime, int requestCode) {
        activity.showTimePickerDialog(curTime, requestCode);
    }

    public static boolean setReceiveEnabled(ReceiveMessageTimeSlotSettingActivity activity, boolean receiveEnabled) {
        activity.receiveEnabled = receiveEnabled;
        return receiveEnabled;
    }

    public static String setEndTime(ReceiveMessageTimeSlotSettingActivity activity, String endTime) {
        activity.endTime = endTime;
        return endTime;
    }

    public static boolean isReceiveEnabled(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.receiveEnabled;
    }

    public static String getStartTime(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.startTime;
    }

    public static String getEndTime(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.endTime;
    }

    public static TimeSlotAdapter getAdapter(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.adapter;
    }

    public static ListView getTimeSlotList(ReceiveMessageTimeSlotSettingActivity activity) {
        return activity.timeSlotList;
    }

}
