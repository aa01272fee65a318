/*
 * When the dialog is cancelled, false is passed to the owning info activity's static
 * setDialogShowing so that the activity stops counting the dialog as showing.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceInfoCancelListener implements DialogInterface.OnCancelListener {
    final ConferenceInfoActivity activity;
    public ConferenceInfoCancelListener(ConferenceInfoActivity activity) {
        this.activity = activity;
    }
    public void onCancel(DialogInterface dialog) {
        ConferenceInfoActivity.setDialogShowing(activity, false);
    }
}
