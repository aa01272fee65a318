/*
 * When a dialog is cancelled, cancels the login task registered for the handler's activity, and
 * does nothing if no such task is running.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final LoginHandler owner;

    DialogCancelListener(LoginHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (LoginActivity.getRunningTask(owner.activity) != null) {
            LoginActivity.getRunningTask(owner.activity).cancel();
        }
    }
}
