/*
 * Maps a tab button's view id to a tab index and passes both the view and the index to
 * MainTabActivity.selectTab.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

public class TabClickListener implements View.OnClickListener
{
  final MainTabActivity activity;

  public TabClickListener(MainTabActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Share and any unrecognised id both give index 0, so an unknown view still selects the first
    // tab.
    int tabIndex = 0;
    int id = view.getId();
    switch (id)
    {
    default:
      break;
    case R.id.Button_TabActivity_Edit_Card:
    	tabIndex = 1;
    	break;
    case R.id.Button_TabActivity_Friend_List:
        tabIndex = 2;
        break;
    case R.id.Button_TabActivity_History_Record:
        tabIndex = 3;
        break;
    case R.id.Button_TabActivity_Share:
    	tabIndex = 0;
    	break;
    case R.id.Button_TabActivity_Conference:
    	tabIndex = 4;
    	break;
    }
    
    // selectTab is always called, even for views that match no case.
    activity.selectTab(view, tabIndex);
  }
}
