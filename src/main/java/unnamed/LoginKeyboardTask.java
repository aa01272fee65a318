/*
 * Timer task that toggles LoginActivity's soft keyboard through InputMethodManager when it runs.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;

import java.util.TimerTask;

public class LoginKeyboardTask extends TimerTask {
    final LoginActivity activity;

    public LoginKeyboardTask(LoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 弹出键盘
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
        // second run undoes the first.
        inputManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
