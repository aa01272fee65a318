/*
 * Dialog button listener for FriendsActivity: whatever button is pressed, it marks the dialog as
 * showing through AppUtils.setDialogShowing and then dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

public class FriendsDialogListener implements DialogInterface.OnClickListener {
    final FriendsActivity activity;

    public FriendsDialogListener(FriendsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.setDialogShowing(dialog,true);
        dialog.dismiss();
    }
}
