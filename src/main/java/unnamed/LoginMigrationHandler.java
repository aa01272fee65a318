/*
 * Handles LoginMigrationActivity's messages on the handler's thread: 1 shows a no-network toast, 2
 * dismisses the progress dialog, and 3 processes the server's reply to the set-password request.
 * On a success rc it saves the lid with the MD5 of the typed password, clears the account
 * preferences, confirms with a toast and goes back to LoginActivity. On any other rc the server's
 * message is shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.LoginMigrationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMigrationHandler extends Handler {
    final LoginMigrationActivity activity;

    public LoginMigrationHandler(LoginMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String resultStr = activity.getResources().getString(
                        R.string.connect_status_no_network);
                Toast.makeText(activity, resultStr, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2://关闭progress dialog
                // The dialog may not have been created yet, so it is checked for null before
                // dismissing.
                if (LoginMigrationActivity.getProgressDialog(activity) != null) {
                    LoginMigrationActivity.getProgressDialog(activity).dismiss();
                }
                break;
            case 3: {
                // msg.obj must be the JSON reply text with both "rc" and "message"; unparsable
                // text or either key missing prints the stack trace and shows a failure toast.
                String jsonString = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    String rc = obj.getString("rc");
                    String message = obj.getString("message");
                    // Success depends on rc alone, but message is read first, so a reply with a
                    // good rc and no message still ends in the failure toast.
                    if (BaseMessage.isSuccessCode(rc)) {
                        // 保存账号和密码
                        UserPrefs.saveUser(activity,
                                LoginMigrationActivity.getLid(activity),
                                LoginMigrationActivity.getLid(activity),
                                AppUtils.md5String(LoginMigrationActivity.getPasswordEditText(activity).getText().toString()), "",
                                "", "");
                        // The whole "account" preferences file is cleared after the new user is
                        // saved.
                        SharedPreferences settings = activity.getSharedPreferences(
                                "account", Context.MODE_PRIVATE);
                        Editor mEditor = settings.edit();
                        // commit writes synchronously, so the cleared file is saved before the
                        // next screen starts.
                        mEditor.clear().commit();
                        // The lid is filled into the success text's format string.
                        String resString = activity.getString(R.string.login_migration_success,
                                LoginMigrationActivity.getLid(activity));
                        Toast.makeText(activity, resString,
                                Toast.LENGTH_SHORT).show();
                        // Login starts again and this screen finishes, so back does not return to
                        // the migration screen.
                        Intent it = new Intent();
                        it.setClass(activity, LoginActivity.class);
                        activity.startActivity(it);
                        activity.finish();
                    } else {
                        // On a failure rc the server's own message text is shown.
                        Toast.makeText(activity, message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.setpassward_fail_prompt,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
}
