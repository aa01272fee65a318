package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

/**
 * On dialog cancel, aborts the request matching action: 1 indirect list, 2 and 3 sync, 4 add
 * friend. Other values do nothing.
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
            IndirectFriendActivity.getFriendshipManager(activity).cancelIndirectListRequest();
            break;
        case 2:
            IndirectFriendActivity.getFriendshipManager(activity).cancelSyncRequest();
            break;
        case 3:
            IndirectFriendActivity.getFriendshipManager(activity).cancelSyncRequest();
            break;
        case 4:
            IndirectFriendActivity.getFriendshipManager(activity).cancelAddFriendRequest();
            break;
        default:
            break;            
        }
        
    }

}
