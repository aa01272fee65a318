/*
 * Refreshes MainTabActivity's invite badge on gathering results of event type 4 or 11; the switch
 * returns early for every other type.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

public class MainTabEventListener implements GatheringListener
{
  final MainTabActivity activity;

  public MainTabEventListener(MainTabActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGatheringResult(String id, boolean flag, int eventType, int arg1, int arg2)
  {
    switch (eventType)
    {
    default:
      return;
    case 4:
    case 11:
    }
    MainTabActivity.refreshInviteBadge(this.activity);
  }
}
