/*
 * Dialog button listener holding an InviteFriendsActivity whose click handler is empty, so the
 * button carries out no action of its own beyond what the dialog itself does.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.InviteFriendsActivity;

/**
 * 取消按钮的监听函数
 */
public class InviteFriendsCancelListener implements DialogInterface.OnClickListener {
    final InviteFriendsActivity activity;

    public InviteFriendsCancelListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // No-op
    }
}
