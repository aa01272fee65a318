/*
 * Cancel listener for a dialog on the conference info screen. It is built with the request code
 * that opened the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceCancelListener implements DialogInterface.OnCancelListener {

	final ConferenceInfoActivity activity;
	final int requestCode;

	public ConferenceCancelListener(ConferenceInfoActivity activity,
			int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only request code 12 has a cancel action: it stops the friend invitation through the
		// conference manager. Any other code does nothing.
		switch (requestCode) {
		case 12:
			activity.getConferenceManager(activity).cancelInviteFriends();
			break;
		}
	}

}
