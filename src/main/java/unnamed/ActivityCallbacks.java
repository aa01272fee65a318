package unnamed;

import com.valronia.huanhuan.android.activity.ui.BaseActivity;

/**
 * Forwards each callback to an activity method whose name differs, e.g. onResume calls
 * exitActivity and onStop calls onRefresh.
 */
public class ActivityCallbacks
    implements ActivityCallback
{
	final BaseActivity activity;
	public ActivityCallbacks(BaseActivity activity)
	{
	this.activity = activity;
	}
	
    @Override
    public void onLoaded()
    {
        activity.onDataReady();
        // onProgress(0) already refreshes the activity state, so an unpaused activity is refreshed
        // twice here.
        onProgress(0);
        if(!activity.paused)
            AppUtils.refreshActivityState(activity);
    }

    @Override
    public void onProgress(int i)
    {
        activity.updateNetworkStatus(i);
        AppUtils.refreshActivityState(activity);
    }

    @Override
    public void onError(String s)
    {
        activity.onMessageReceived(s);
    }

    @Override
    public void onStop()
    {
        activity.onRefresh();
    }

    @Override
    public void onStep(int i)
    {
        activity.onStatusCode(i);
    }

    @Override
    public void onFinish()
    {
        activity.onReconnect();
    }

    @Override
    public void onRetry()
    {
        // The logout dialog is shown only while the activity is not paused.
        if(!activity.paused)
            activity.showLogoutDialog();
    }

    @Override
    public void onPause()
    {
        activity.onPageHidden();
    }

    @Override
    public void onResume()
    {
        activity.exitActivity();
    }

    @Override
    public void onDismiss()
    {
        activity.onNetworkLost();
    }

    @Override
    public void onRefresh()
    {
        activity.onNetworkRestored();
    }
}
