/*
 * Drives the login screen from messages sent during login. Message 1 starts the background service
 * and the global manager's service. Messages 2 and 3 close the progress dialog and show a failure
 * toast chosen by the login task's return code. Message 4 builds the waiting dialog on first use
 * and shows it. Messages 5, 6 and 7 close the dialog, connect the global service, clear the
 * forced-login flag, open the main tab screen and finish the login screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;

public class LoginHandler extends Handler {
	final LoginActivity activity;

	private LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * The listener argument is not used; both constructors only store the activity.
	 */
	public LoginHandler(LoginActivity activity, PasswordVisibilityListener listener) {
		this(activity);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		int what = msg.what;
		switch (what) {
		case 2:
		// Messages 2 and 3 close the progress dialog and pick a toast by the server's return code.
		// "1" and "3" each have their own prompt, and any other value, null included, gets the
		// generic one.
		case 3: {
			if (LoginActivity.getProgressDialog(activity) != null)
				LoginActivity.getProgressDialog(activity).dismiss();
			String token = LoginActivity.getLoginTask(activity).getReturnCode();
			if ("1".equals(token))
				Toast.makeText(activity, R.string.login_fail_no_account_prompt, 1000).show();
			else if ("3".equals(token))
				Toast.makeText(activity, R.string.login_fail_password_error_prompt, 1000).show();
			else
				Toast.makeText(activity, R.string.login_fail_prompt, 1000).show();
			break;
		}
		case 1: {
			Intent intent = new Intent(activity, HuanhuanService.class);
			activity.startService(intent);
			GlobalManager manager = GlobalManager.getInstance();
			if (manager != null)
				manager.startService();
			break;
		}
		case 4: {
			// The dialog and its view are created once and kept on the activity, so later 4
			// messages reuse them.
			if (LoginActivity.getProgressDialog(activity) == null) {
				if (LoginActivity.getProgressView(activity) == null) {
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Without an inflater, nothing is built or shown.
					if (inflater == null)
						break;
					LoginActivity.setProgressView(activity, inflater
							.inflate(R.layout.progress_waiting_dialog, null));
					LoginActivity
							.setProgressTextView(
									activity,
									(TextView) LoginActivity.getProgressView(
											activity).findViewById(
											R.id.TextView_ProgressDialog_Waiting));
					LoginActivity
							.getProgressTextView(activity)
							.setText(R.string.logining_prompt);
				}
				LoginActivity
						.setProgressDialog(
								activity,
								new AlertDialog.Builder(activity).setView(
										LoginActivity.getProgressView(activity))
										.create());
				// The cancel listener is attached only when the dialog is first created.
				LoginActivity.getProgressDialog(activity).setOnCancelListener(
						new DialogCancelListener(this));
			}
			LoginActivity.getProgressDialog(activity).show();
			break;
		}
		case 6:
		case 5:
		case 7: {
			if (LoginActivity.getProgressDialog(activity) != null)
				LoginActivity.getProgressDialog(activity).dismiss();
			GlobalManager manager = GlobalManager.getInstance();
			if (manager != null)
				manager.connectService();
			UserPrefs.setForceLogin(activity, false);
			Intent intent = new Intent(activity, MainTabActivity.class);
			activity.startActivity(intent);
			// Finishing after the start removes the login screen from the back stack.
			activity.finish();
		}
			break;
		}
	}
}
