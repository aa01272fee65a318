/*
 * Dispatches clicks on the my-info screen by view id. The edit, conference, invite and settings
 * rows start their activities, and the card image opens full screen. The sign row opens an edit
 * dialog, the friend count switches the parent tab, and logout shows dialog 2. Unknown ids do
 * nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;
import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.SettingActivity;

public class MyInfoClickListener2
  implements View.OnClickListener
{
  final MyInfoActivity activity;
  
  public MyInfoClickListener2(MyInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.Button_Edit: 
      String userId = MyInfoHelper.getCurrentUserId();
      // Editing is refused with a waiting toast until a user id of at least five characters is
      // known; a blank or shorter id never opens the editor.
      if ((AppUtils.isBlank(userId)) || (userId.length() < 5))
      {
        AppUtils.showToastByResId(this.activity, R.string.myinfo_getting_myinfo, Toast.LENGTH_SHORT);
      } else {
    		  Intent intent = new Intent(this.activity, EditMyInfoActivity.class);
    	      this.activity.startActivity(intent);
      }
      return;
    case R.id.ImageView_CardContext:
      CardRenderer cardRenderer = MyInfoHelper.getCardRenderer();
      // With no renderer available the click is ignored.
      if (cardRenderer != null) cardRenderer.showFullScreenCard(activity, view, false);
      return;
    case R.id.MyInfoRelativeLayout_Sign:
      MyInfoActivity.showEditSignDialogOf(activity);
      return;
    case R.id.RelativeLayout_Friend_Count:
      ((MainTabActivity)activity.getParent()).selectTab(null, 2);
      return;
    case R.id.RelativeLayout_MyConfrence_Count:
      Intent jmaIntent = new Intent(this.activity, MyConferenceActivity.class);
      this.activity.startActivity(jmaIntent);
      return;
    case R.id.RelativeLayout_Invite_Count:
      Intent inviteMemberAct = new Intent(activity, InviteMessageActivity.class);
      this.activity.startActivity(inviteMemberAct);
      return;
    case R.id.RelativeLayout_Setting: 
      Intent settingAct = new Intent(activity, SettingActivity.class);
      this.activity.startActivity(settingAct);
      return;
    case R.id.Button_Setting_Logout:
    	// Shows managed dialog id 2 through Activity.showDialog; as the last case it needs no
    	// return.
    	this.activity.showDialog(2);
    }
  }
}
