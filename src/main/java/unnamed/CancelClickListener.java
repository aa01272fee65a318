/*
 * Dialog button listener that keeps the edit-info activity but performs no action of its own when
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {

	final EditMyInfoActivity activity;

	public CancelClickListener(EditMyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
