/*
 * Handles the confirm button of the phone entry dialog. A phone of exactly 11 characters is added
 * as a friend of kind 3, with the phone as two values and "new" plus the phone as a third, and the
 * friend list is refreshed. Any other input shows an invalid-phone toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class PhoneInviteClickListener2 implements DialogInterface.OnClickListener {
    final EditText phoneField;
    final ConferenceCreateActivity activity;
    public PhoneInviteClickListener2(ConferenceCreateActivity activity,EditText editText) {
        this.activity = activity;
        phoneField = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.setDialogShowing(dialog, true);
        // 按钮获取要添加的用户的电话  
        String phone = phoneField.getText().toString();
        
        // Only blankness and length are checked: 11 characters pass, while 10 or 12 show the
        // toast.
        if (!AppUtils.isBlank(phone) && phone.length() == 11) {
            ConferenceCreateActivity.getUserInfoManager(activity).addFriend(null, 
                    phone, phone, "new" + phone, 
                    3);
    
            ConferenceCreateActivity.refreshFriends(activity);
        }
        else {
            AppUtils.showToastByResId(activity, R.string.menu_sendto_invalid_phone, Toast.LENGTH_SHORT);
            // Set back to false after the rejection, undoing the true set at the start of the
            // click.
            AppUtils.setDialogShowing(dialog, false);
        }
    }
}
