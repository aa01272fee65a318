package unnamed;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

/**
 * Forwards service events to MainTabActivity. Only state changes, login, refresh, reload, sync and
 * exit do anything; the other callbacks are empty.
 */
public class MainTabCallback implements ActivityCallback
{
  final MainTabActivity activity;

  public MainTabCallback(MainTabActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReady()
  {
  }

  @Override
  public void onProgress(int progress)
  {
  }

  @Override
  public void onMessage(String message)
  {
  }

  @Override
  public void onIdle()
  {
  }

  @Override
  public void onStateChanged(int state)
  {
    // Only state 2 refreshes the invite badge; other states are ignored.
    if (state == 2)
      MainTabActivity.refreshInviteBadge(this.activity);
  }

  @Override
  public void onLogin()
  {
    MainTabActivity.refreshMsgCount(this.activity);
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onRefresh()
  {
    MainTabActivity.refreshNewFriendCount(this.activity);
  }

  @Override
  public void onExit()
  {
    this.activity.finish();
  }

  @Override
  public void onReload()
  {
    MainTabActivity.refreshNewFriendCount(this.activity);
  }

  @Override
  public void onSync()
  {
    MainTabActivity.refreshInviteBadge(this.activity);
  }
}
