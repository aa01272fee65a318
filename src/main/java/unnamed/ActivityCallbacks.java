package unnamed;

import com.valronia.huanhuan.android.activity.ui.BaseActivity;

/**
 * Forwards each broadcast to the activity hook whose name differs, e.g. onLogout calls
 * exitActivity and onSensorOccured (a shake) calls onUserChanged.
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
    public void onServiceBind()
    {
        activity.onDataReady();
        // onConnectStatus(0) already refreshes the activity state, so an unpaused activity is
        // refreshed twice here.
        onConnectStatus(0);
        if(!activity.paused)
            AppUtils.refreshActivityState(activity);
    }

    @Override
    public void onConnectStatus(int i)
    {
        activity.updateNetworkStatus(i);
        AppUtils.refreshActivityState(activity);
    }

    @Override
    public void onMyCardChanged(String s)
    {
        activity.onMessageReceived(s);
    }

    @Override
    public void onSensorOccured()
    {
        activity.onUserChanged();
    }

    @Override
    public void onInvitedNotify(int i)
    {
        activity.onStatusCode(i);
    }

    @Override
    public void onHistoryRecordChanged()
    {
        activity.onReconnect();
    }

    @Override
    public void onServiceUnbind()
    {
        // The logout dialog is shown only while the activity is not paused.
        if(!activity.paused)
            activity.showLogoutDialog();
    }

    @Override
    public void onUpdateFriends()
    {
        activity.onPageHidden();
    }

    @Override
    public void onLogout()
    {
        activity.exitActivity();
    }

    @Override
    public void onClearFriendsCount()
    {
        activity.onNetworkLost();
    }

    @Override
    public void onConferenceInvitedNotify()
    {
        activity.onNetworkRestored();
    }
}
