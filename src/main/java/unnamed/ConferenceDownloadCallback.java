/*
 * Receives gathering download results for a FriendConferenceDisplayActivity and refreshes one of
 * its two conference lists. Source 6 drives the double list and source 7 the single list: each
 * dismisses the waiting dialog, then on success reloads the list from the activity's conference
 * manager for its account and redraws adapter and footer, or on failure shows an error toast
 * unless suppressErrorToast is set.
 */
package unnamed;


import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;

public class ConferenceDownloadCallback implements GatheringListener
{

    final FriendConferenceDisplayActivity activity;

    public ConferenceDownloadCallback(FriendConferenceDisplayActivity friendconferencedisplayactivity)
    {
        activity = friendconferencedisplayactivity;
    }

    @Override
    public void onGatheringResult(String s, boolean flag, int sourceId, int result, int what)
    {    	
       // Only sourceId chooses the branch; any other value does nothing, not even dismissing the
       // dialog.
       switch(sourceId)
       {
       case 6:    	            
           FriendConferenceDisplayActivity.dismissWaitingDialog(activity);
           if(flag)
           {    
           // The null check guards only the list replacement; the adapter is notified and the
           // footer refreshed even without a manager, redrawing the previous data.
           if(FriendConferenceDisplayActivity.getConferenceManager(activity) != null)         	   
           		FriendConferenceDisplayActivity.setDoubleList(activity,FriendConferenceDisplayActivity.getConferenceManager(activity).getMembersFor(FriendConferenceDisplayActivity.getAccountName(activity)));
            FriendConferenceDisplayActivity.getDoubleAdapter(activity).notifyDataSetChanged();
            FriendConferenceDisplayActivity.refreshDoubleFooter(activity);
           }else if(!activity.suppressErrorToast)
               AppUtils.showToastByResId(activity, R.string.friends_conference_download_double_err, 1000);
               // The else has no braces and covers only the toast, so updateDoubleEmpty(activity,
               // false) runs after success and failure alike.
               FriendConferenceDisplayActivity.updateDoubleEmpty(activity, false);
           break;

       case 7: 
           FriendConferenceDisplayActivity.dismissWaitingDialog(activity);
           if(flag)
           {    
           if(FriendConferenceDisplayActivity.getConferenceManager(activity) != null)         	   
           FriendConferenceDisplayActivity.setSingleList(activity,FriendConferenceDisplayActivity.getConferenceManager(activity).getFriendsFor(FriendConferenceDisplayActivity.getAccountName(activity)));
            FriendConferenceDisplayActivity.getSingleAdapter(activity).notifyDataSetChanged();
            FriendConferenceDisplayActivity.refreshSingleFooter(activity);
           }else if(!activity.suppressErrorToast)
               AppUtils.showToastByResId(activity, R.string.friends_conference_download_single_err, 1000);
               // As with source 6, this runs on both outcomes.
               FriendConferenceDisplayActivity.updateSingleEmpty(activity, false);
           break;    
      }
    }
}
