/*
 * Handles a choice in the conference invite dialog. Item 0 opens the friend picker preloaded with
 * the joined friend lids and share type 10. Item 1 preloads the joined friend mobile codes with
 * share type 20. Any other index opens the send-to-stranger prompt instead. The dialog is
 * dismissed in every case.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

public class InviteChoiceListener2 implements DialogInterface.OnClickListener {
    final ConferenceCreateActivity activity;
    public InviteChoiceListener2(ConferenceCreateActivity activity) {
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first, as the cancel path in ConferenceCreateBusyCancelListener does.
        ConferenceCreateActivity.setContactChooserShown(activity, false);
        
        Intent callIntent = new Intent(activity, FriendsActivity.class);
        callIntent.putExtra("is_selectfriend", 2);
        callIntent.putExtra("title_res_id", R.string.indirect_friend_invite);
        if (which == 0) {
        	callIntent.putExtra("share_type", 10);
            callIntent.putExtra("selected_list", 
                    ConferenceCreateActivity.getUserInfoManager(activity).joinFriendLids());
            // The request code equals the chosen item, so the picker's result comes back under 0
            // for lids and 1 for mobile codes.
            activity.startActivityForResult(callIntent, 0);
        }
        else if (which == 1) {
            callIntent.putExtra("share_type", 20);
            callIntent.putExtra("selected_list", 
                    ConferenceCreateActivity.getUserInfoManager(activity).joinFriendMobileCodes());
            activity.startActivityForResult(callIntent, 1);
        }
        else {
            ConferenceCreateActivity.showSendToStranger(activity);
        }
        
        dialog.dismiss();
    }
}
