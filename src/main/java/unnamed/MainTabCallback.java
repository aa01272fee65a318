/*
 * Each active callback calls a static MainTabActivity helper: the invite badge refresh for invite
 * notices, the message count refresh for history changes, and the new-friend count refresh for
 * both friend updates and cleared counts.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

/**
 * Forwards service events to MainTabActivity. Only invite notices, history changes, friend updates,
 * cleared friend counts and logout do anything; the other callbacks are empty.
 */
public class MainTabCallback implements ActivityCallback
{
  final MainTabActivity activity;

  public MainTabCallback(MainTabActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onServiceBind()
  {
  }

  @Override
  public void onConnectStatus(int progress)
  {
  }

  @Override
  public void onMyCardChanged(String message)
  {
  }

  @Override
  public void onSensorOccured()
  {
  }

  @Override
  public void onInvitedNotify(int state)
  {
    // Only state 2 refreshes the badge; other states are ignored.
    if (state == 2)
      MainTabActivity.refreshInviteBadge(this.activity);
  }

  @Override
  public void onHistoryRecordChanged()
  {
    MainTabActivity.refreshMsgCount(this.activity);
  }

  @Override
  public void onServiceUnbind()
  {
  }

  @Override
  public void onUpdateFriends()
  {
    MainTabActivity.refreshNewFriendCount(this.activity);
  }

  @Override
  public void onLogout()
  {
    // Logout only finishes the activity and clears nothing here.
    this.activity.finish();
  }

  @Override
  public void onClearFriendsCount()
  {
    MainTabActivity.refreshNewFriendCount(this.activity);
  }

  @Override
  public void onConferenceInvitedNotify()
  {
    MainTabActivity.refreshInviteBadge(this.activity);
  }
}
