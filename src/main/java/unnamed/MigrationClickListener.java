/*
 * Checks the two password fields when LoginMigrationActivity's confirm button is pressed and, if
 * the network is up, sends the first set-password request. The checks run in order (new password
 * empty, repeat empty, mismatch), and the first one that fails shows its toast and returns. The
 * request sends the lid, the device id and the MD5 of the new password through LoginMigrationTask.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.LoginMigrationActivity;

import java.util.HashMap;

public class MigrationClickListener implements View.OnClickListener {
    final LoginMigrationActivity activity;

    public MigrationClickListener(LoginMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_LoginMigration_Confirm:
            {
                String newPassWord = LoginMigrationActivity.getPasswordEditText(activity).getText().toString();
                String repeatPassWord = LoginMigrationActivity.getRepeatPasswordEditText(activity).getText().toString();
                if (TextUtils.isEmpty(newPassWord)) {
                    Toast.makeText(activity, activity.getString(R.string.change_pwd_input_newpwd),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(repeatPassWord)) {
                    Toast.makeText(activity, activity.getString(R.string.change_pwd_repeat_newpwd),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equality is checked only after both fields are non-empty; for example, "abc"
                // against "abd" shows the mismatch prompt.
                if (!newPassWord.equals(repeatPassWord)) {
                    Toast.makeText(activity, activity.getString(R.string.change_pwd_twopwd_differ),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a network no dialog is opened and no request is sent.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.login_fail_prompt, 1000)
                            .show();
                } else {
                    // The progress dialog is created and stored before the task starts, so it is
                    // in place before any reply arrives.
                    LoginMigrationActivity.setProgressDialog(activity, LoginMigrationActivity.createProgressDialog(activity));
                    String url = "/cardshare/manager/account/first_setpwd.htm";
                    HashMap map = new HashMap();
                    map.put("lid", LoginMigrationActivity.getLid(activity));
                    map.put("imei", AppUtils.getDeviceId2(activity));
                    // Only the MD5 digest is sent, the same digest of the typed password that
                    // LoginMigrationHandler saves on success.
                    map.put("password", AppUtils.md5String(newPassWord));
                    LoginMigrationTask loginTask = new LoginMigrationTask(activity,
                            url, map, activity);
                    loginTask.start();
                }
                break;
            }
            default:
                break;
        }
    }
}
