/*
 * Dialog button handler that marks the dialog with AppUtils.setDialogShowing(dialog, true) and
 * then dismisses it, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity;

	public DismissDialogListener(
			com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.setDialogShowing(dialog, true);
		dialog.dismiss();
	}
}
