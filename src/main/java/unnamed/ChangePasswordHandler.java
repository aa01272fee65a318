/*
 * Receives the outcome of a password change on the handler's thread, keyed by message code. Code 1
 * reports no network, and code 2 dismisses the progress dialog when one exists. Code 3 parses the
 * server's JSON reply. On a success code the new password is saved to preferences and the activity
 * closes; otherwise the server's message is shown and the form stays open.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordHandler extends Handler
{

    final ChangePasswordActivity activity;

    public ChangePasswordHandler(final ChangePasswordActivity e)
    {
        activity = e;
    }

    public void handleMessage(final Message message)
    {
        switch (message.what)
        {
        // Message codes other than 1, 2 and 3 are ignored.
        default:
            return;

        case 2: // '\002'
            if (ChangePasswordActivity.getProgressDialog(activity) != null)
            {
                ChangePasswordActivity.getProgressDialog(activity).dismiss();
                return;
            }
            break;

        case 3: // '\003'
            // The reply must contain "rc" and "message". A missing key throws JSONException, which
            // is printed with a failure toast, and the activity stays open.
            String s2 = (String)message.obj;
            try
            {
                JSONObject jsonobject = new JSONObject(s2);
                String s = jsonobject.getString("rc");
                String s1 = jsonobject.getString("message");
                // Whether rc means success is decided by BaseMessage.isSuccessCode; the server's
                // message text is shown in both branches.
                if (BaseMessage.isSuccessCode(s))
                {
                    // The saved password is read again from the form field, not from the reply, so
                    // the field must still hold the value that was sent.
                    UserPrefs.savePassword(activity, ChangePasswordActivity.getNewPasswordField(activity).getText().toString());
                    Toast.makeText(activity, s1, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                } else
                {
                    Toast.makeText(activity, s1, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
                Toast.makeText(activity, R.string.setpassward_fail_prompt, Toast.LENGTH_SHORT).show();
                return;
            }

        case 1: // '\001'
            AppUtils.showToastByResId(activity, R.string.connect_status_no_network, Toast.LENGTH_SHORT);
            return;
        }
    }
}
