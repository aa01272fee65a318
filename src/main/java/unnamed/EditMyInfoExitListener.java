/*
 * Dialog button handler that first asks the activity to sync its info, then finishes it, so the
 * sync call is made before the screen closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class EditMyInfoExitListener implements DialogInterface.OnClickListener {

	final EditMyInfoActivity activity;
	public EditMyInfoExitListener(EditMyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface d, int value) {
		EditMyInfoActivity.invokeSyncMyInfo(this.activity);
		this.activity.finish();
	}
}
