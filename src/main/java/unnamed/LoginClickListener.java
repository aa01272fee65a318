/*
 * Click handler for LoginActivity. The forgot-password link logs an analytics event and opens the
 * reset page in a browser, the login button starts the login, and the register button opens
 * RegisterActivity and closes the login screen.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Forget_Password:
                // The analytics session is opened and ended around this one event.
                FlurryAgent.onStartSession(activity
                        , "YOUR_FLURRY_API_KEY");
                FlurryAgent
                        .logEvent("ForgetPassword");
                FlurryAgent.onEndSession(activity);
                Uri uri = Uri.parse("http://m.cardshare.example/mobile/card/sendresetsms.php");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
                break;
            case R.id.Button_Login:
                LoginActivity.startLogin(activity);
                break;
            case R.id.Button_Titlebar_Register:
                Intent intent = new Intent(activity,
                        RegisterActivity.class);
                activity.startActivity(intent);
                // Finishing removes the login screen, so pressing back on the registration screen
                // does not return to it.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
