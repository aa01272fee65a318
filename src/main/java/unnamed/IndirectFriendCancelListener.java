package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

/**
 * On dialog cancel, aborts the request matching action (the waiting dialog's type): 1 invite, 2
 * and 3 add or ignore, 4 refresh of the list. Other values do nothing.
 */
public class IndirectFriendCancelListener implements DialogInterface.OnCancelListener {
    final IndirectFriendActivity activity;
    final int action;
   
    
    public IndirectFriendCancelListener(IndirectFriendActivity activity,int action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) 
    {
        
        switch(action)
        {
        case 1:
            IndirectFriendActivity.getFriendshipManager(activity).cancelInviteTask();
            break;
        case 2:
            IndirectFriendActivity.getFriendshipManager(activity).cancelRecommendConfirm();
            break;
        case 3:
            IndirectFriendActivity.getFriendshipManager(activity).cancelRecommendConfirm();
            break;
        case 4:
            IndirectFriendActivity.getFriendshipManager(activity).cancelLoad();
            break;
        default:
            break;            
        }
        
    }

}
