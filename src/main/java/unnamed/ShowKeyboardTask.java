/*
 * Timer task that toggles the soft keyboard for the change-password screen when it fires. Because
 * it toggles, a keyboard that is already open would be closed instead.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valronia.huanhuan.android.activity.ui.ChangePasswordActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {
    final ChangePasswordActivity activity;

    public ShowKeyboardTask(ChangePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
