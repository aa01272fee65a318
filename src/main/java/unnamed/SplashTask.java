/*
 * Runs the splash screen's HTTP request and, when it succeeds, records the app's current version
 * name in user prefs. Error, work and cancel handling are left to the base task.
 */
package unnamed;

import android.content.Context;

import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import java.util.Map;

public class SplashTask extends HttpRequestTask {
	
	final SplashActivity activity;

    public SplashTask(SplashActivity activity, String url, Map data, Context context) {
        super(url, data, context);
        this.activity = activity;
    }

    @Override
    protected void onError(Exception e) {

        super.onError(e);
    }

    @Override
    protected void doWork() {

        super.doWork();
    }

    @Override
    protected void onSuccess() {
        if (getErrorCode() == 0) {

            String result = getResult();
            if (result != null)
            {

                // The version is saved only when the base error code is 0, the result is not null
                // and its rc is reported as OK.
                if (BaseMessage.isRcOk(result)) {
                    
                    String versionName= AppUtils.getAppVersionName(context, SplashActivity.class);
                   
                    UserPrefs.saveVersionName(context, versionName);
                }

            }
        }

        super.onSuccess();
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

}
