/*
 * On a button click, passes true to AppUtils.setDialogShowing for the dialog and then dismisses
 * it.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateDismissListener implements DialogInterface.OnClickListener {
    final ConferenceCreateActivity activity;
    
    public ConferenceCreateDismissListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // Set before the dismiss. PhoneInviteClickListener2 uses the same call and passes false
        // again when its input is rejected.
        AppUtils.setDialogShowing(dialog, true);
        dialog.dismiss();
    }
}
