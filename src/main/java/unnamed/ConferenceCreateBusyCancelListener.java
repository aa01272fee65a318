/*
 * When the dialog it is attached to is cancelled, the owning conference creation activity's
 * contact chooser flag is set back to false through its static setter.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceCreateActivity;

public class ConferenceCreateBusyCancelListener implements DialogInterface.OnCancelListener {
    final ConferenceCreateActivity activity;
    
    public ConferenceCreateBusyCancelListener(ConferenceCreateActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        ConferenceCreateActivity.setContactChooserShown(activity, false);
    }
}
