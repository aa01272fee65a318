/*
 * When its dialog is cancelled, clears the conference info screen's dialog-showing flag.
 * InviteChoiceListener performs the same reset when an option is picked.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceResetListener implements DialogInterface.OnCancelListener {

	final ConferenceInfoActivity activity;
	
	public ConferenceResetListener(ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setDialogShowing(activity, false);
	}

}
