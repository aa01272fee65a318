/*
 * When the dialog is cancelled, clears the activity's busy state and then asks it to sync time for
 * the stored kind. It passes whether the check box is ticked at the moment of cancelling.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * 对话框取消时解除 ConferenceEditActivity 的繁忙状态，并按复选框的选中状态同步时间。
 */
public class CheckBoxCancelListener implements DialogInterface.OnCancelListener {

	final ConferenceEditActivity activity;
	final CheckBox checkBox;
	final int kind;

	public CheckBoxCancelListener(ConferenceEditActivity activity, CheckBox checkBox, int kind) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.kind = kind;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The busy flag is cleared before the sync call, so the activity is idle again whatever
		// the sync does.
		activity.setBusy(activity, false);
		boolean alwaysTg = checkBox.isChecked();		//复选框的选中状态
		activity.syncTimeFor(activity, alwaysTg, kind);
	}
}
