/*
 * Sets up the process and handles low memory for the whole app. onCreate initialises the pinyin
 * helper and the logger, sets GlobalCounter.count for some device manufacturers, loads the
 * scheduler's servers and starts HuanhuanService only if a user is logged in. onLowMemory logs out
 * when GlobalManager is missing, shows a floating dialog while the app is in the foreground, and
 * otherwise logs out from the second warning on. The floating dialog is added straight to the
 * WindowManager and tracked in lowMemoryView, so a second one is not stacked on top.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.GlobalCounter;
import unnamed.GlobalManager;
import unnamed.PinyinHelper;
import unnamed.QuitDialogClickListener;
import unnamed.SchedulerManager;
import unnamed.UserPrefs;

public class QKApplication extends Application {
    /**
     * The last overlay added to the window manager; a non-null parent means it is still attached.
     */
    private View lowMemoryView = null;
    /**
     * Counts calls to onLowMemory since onCreate, whether they happened in the foreground or the
     * background.
     */
    private int lowMemoryCount = 0;
    View.OnClickListener dialogClickListener = new QuitDialogClickListener(this);

    public static View getLowMemoryView(QKApplication application) {
        return application.lowMemoryView;
    }

    public void showLowMemoryDialog() {
        // Returns early while the previous overlay is still attached, so repeated warnings do not
        // stack dialogs.
        if (null != lowMemoryView && null != lowMemoryView.getParent()) {
            return;
        }
        View dialog = View.inflate(getApplicationContext(), R.layout.lowmemory_dialog, null);
        if (null != dialog) {
            Button button = (Button) dialog.findViewById(R.id.Button_Confirm);
            if (null != button) {
                button.setOnClickListener(dialogClickListener);
            }
            button = (Button) dialog.findViewById(R.id.Button_Cancel);
            if (null != button) {
                button.setOnClickListener(dialogClickListener);
            }

            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // TYPE_PHONE puts the view in its own window above the app's activities, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.x = 0;
            layoutParams.y = 0;
            lowMemoryView = dialog;
            windowManager.addView(dialog, layoutParams);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PinyinHelper.init(this);
        String manufacturer = AppUtils.getDeviceManufacturer();
        if (null != manufacturer) {
            String manu = manufacturer.toLowerCase();
            // "meizu" is matched as a prefix, but "m9" only as the whole lower-cased name.
            if (manu.startsWith("meizu") || manu.equalsIgnoreCase("m9")) {
                GlobalCounter.count = 2;
            } else if (manu.startsWith("omap")) {
                GlobalCounter.count = 1;
            }
        }

        lowMemoryCount = 0;
        AppLogger.init();
        SchedulerManager.getInstance().loadServers(this);
        // The background service starts only when a user is logged in.
        if (UserPrefs.isLoggedIn(QKApplication.this.getApplicationContext())) {
            Intent intentService = new Intent();
            intentService.setClass(getApplicationContext(), HuanhuanService.class);
            startService(intentService);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("HHApplication", "onLowMemory");
        AppLogger.log("HHApplication", "------ onLowMemory-------");
        GlobalManager global = GlobalManager.getInstance();
        if (null == global) {
            AppLogger.log("HHApplication", "LowMemory and Exit App");
            AppUtils.logout(getApplicationContext(), false);
        } else if (AppUtils.isAppInForeground(this)) {
            showLowMemoryDialog();
        } else {
            // In the background the first warning is only counted and does not log out. For
            // example, count 0 means no logout and the count becomes 1; the next background
            // warning then logs out. Foreground warnings also raise the count.
            if (0 < lowMemoryCount) {
                AppUtils.logout(getApplicationContext(), false);
            }
        }
        lowMemoryCount++;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLogger.close();
    }
}
