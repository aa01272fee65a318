/*
 * Dialog button listener that, on any click, passes its InviteFriendsActivity to the static
 * uploadContacts; the dialog and button index are not consulted.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

/**
 * 确定按钮的监听函数
 */
public class InviteFriendsConfirmListener implements DialogInterface.OnClickListener {

    final InviteFriendsActivity activity;


    public InviteFriendsConfirmListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InviteFriendsActivity.uploadContacts(activity);
    }
}
