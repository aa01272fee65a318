/*
 * Checks the change-password form when its confirm button is pressed. The old and new password
 * fields must both be non-empty and the network must be reachable before the activity is asked to
 * send the change. Each failed check shows a toast instead and stops there.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;

public class ChangePasswordClickListener
    implements android.view.View.OnClickListener
{

    final ChangePasswordActivity activity;

    public ChangePasswordClickListener(final ChangePasswordActivity e)
    {
        activity = e;
    }

    public void onClick(final View view)
    {
        // Clicks on any other view fall through and do nothing.
        if (view.getId() == R.id.Button_Change_Pwd_Confirm)
        {
            final String s = ChangePasswordActivity.getOldPasswordField(activity).getText().toString();
            final String s1 = ChangePasswordActivity.getNewPasswordField(activity).getText().toString();
            // The old password is checked first, so when both fields are empty only the
            // old-password prompt appears.
            if (TextUtils.isEmpty(s))
            {
                Toast.makeText(activity, activity.getString(R.string.change_pwd_input_oldpwd), Toast.LENGTH_SHORT).show();
            } else
            {
                if (TextUtils.isEmpty(s1))
                {
                    Toast.makeText(activity, activity.getString(R.string.change_pwd_input_newpwd), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a network no request is attempted, and the login failure prompt is shown
                // instead.
                if (AppUtils.isNetworkAvailable(activity))
                {
                    ChangePasswordActivity.changePasswordFrom(activity, s, s1);
                    return;
                } else
                {
                    Toast.makeText(activity, R.string.login_fail_prompt, 1000).show();
                    return;
                }
            }
        }
    }
}
