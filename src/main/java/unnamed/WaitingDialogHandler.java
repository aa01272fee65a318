/*
 * Shows the set-password waiting dialog when message 1 arrives. The dialog is built once and
 * cached on the activity; other message codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class WaitingDialogHandler extends Handler {
	final RegisterActivity activity;

	public WaitingDialogHandler(RegisterActivity a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {

			// Drops any still-queued message 1 on the activity's handler, so stacked requests
			// produce a single show.
			activity.handler.removeMessages(1);
			if (RegisterActivity.getWaitingDialog(activity) == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Without an inflater, the dialog is neither built nor shown.
				if (inflater == null) {
					return;
				}

				View view = inflater.inflate(R.layout.progress_waiting_dialog,
						null);
				final TextView textView = (TextView) view
						.findViewById(R.id.TextView_ProgressDialog_Waiting);
				textView.setText(R.string.setpasswarding_prompt);
				RegisterActivity.setWaitingDialog(activity,new AlertDialog.Builder(activity).setView(
						view).create());
				// The dialog is not cancelable, so Back cannot close it and it must be dismissed
				// in code.
				RegisterActivity.getWaitingDialog(activity).setCancelable(false);
			}
			RegisterActivity.getWaitingDialog(activity).show();
			break;
		}
		}
	}
}
