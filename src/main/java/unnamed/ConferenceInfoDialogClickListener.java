/*
 * Handles a choice in the conference photo-option dialog: it clears the activity's dialog-showing
 * flag, passes the chosen item index to pickPhotoOption, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceInfoDialogClickListener implements android.content.DialogInterface.OnClickListener{
	final ConferenceInfoActivity activity;
	
	public ConferenceInfoDialogClickListener(ConferenceInfoActivity i){
		this.activity = i;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConferenceInfoActivity.setDialogShowing(activity, false);
		ConferenceInfoActivity.pickPhotoOption(activity, which);
		dialog.dismiss();
	}

}
