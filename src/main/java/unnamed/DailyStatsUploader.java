/*
 * Starts a GetServerListTask with app, device and time parameters when the stored server-info
 * timestamp falls on a different day from now.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class DailyStatsUploader {

    public void refreshServerListDaily(Context context) {
        // A missing stored timestamp reads as 0L, and that value is what gets compared against the
        // current time.
        boolean sameDay = DateUtils.isSameDay(PreferenceUtil.getServerInfoTimestamp(context, 0L), System
                .currentTimeMillis());
        if (!sameDay) {
            HashMap params = new HashMap();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("os", AppUtils.getOsInfo());
            params.put("model", AppUtils.getDeviceModel());
            params.put("version", "" + AppUtils.getVersionCode(context));
            params.put("timestamp", "" + System.currentTimeMillis());
            GetServerListTask task = new GetServerListTask(
                    this, params, context);
            task.start();
        }
    }

}
