/*
 * Turns task callbacks into immediate or delayed messages on LoginActivity's handler, telling
 * LoginTask from FriendsSyncTask by type. For login, start sends 4, progress sends 3 after 1 s,
 * and success sends 1 at once for error code 0, else 2 after 1 s. For friends sync, progress sends
 * 7, success sends 5 and failure sends 6, each after 1 s. Login failures and cancellations send
 * nothing.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.LoginActivity;

public class LoginTaskListener implements TaskListener {
    final LoginActivity activity;

    public LoginTaskListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onTaskStarted(CancellableWorker cm) {
        if (cm instanceof LoginTask) {
            LoginActivity.getHandler(activity).sendEmptyMessage(4);
        }
    }

    public void onTaskFailed(CancellableWorker cm, Exception e) {
        if (cm instanceof LoginTask) {
        } else if (cm instanceof FriendsSyncTask) {
            // delay 1 second
            LoginActivity.getHandler(activity).sendEmptyMessageDelayed(
                    6, 1000);
        }
    }

    public void onTaskProgress(CancellableWorker cm) {
        if (cm instanceof LoginTask) {
            // delay 1 second
            LoginActivity.getHandler(activity).sendEmptyMessageDelayed(
                    3, 1000);
        } else if (cm instanceof FriendsSyncTask) {
            LoginActivity.getHandler(activity).sendEmptyMessageDelayed(
                    7, 1000);
        }
    }

    public void onTaskSucceeded(CancellableWorker cm) {
        if (cm instanceof LoginTask) {
            // 账户和密码符合——
            if (cm.getErrorCode() == 0) {
                // The task is stored on the activity before the message is sent, in both branches,
                // so it is already set when the handler runs.
                LoginActivity.setLoginTask(activity,(LoginTask) cm);
                LoginActivity.getHandler(activity).sendEmptyMessage(1);
            } else {
                LoginActivity.setLoginTask(activity,(LoginTask) cm);
                // delay 1 second
                LoginActivity.getHandler(activity).sendEmptyMessageDelayed(
                        2, 1000);
            }
        } else if (cm instanceof FriendsSyncTask) {
            LoginActivity.getHandler(activity).sendEmptyMessageDelayed(
                    5, 1000);
        }
    }

    public void onTaskCancelled(CancellableWorker cm) {
    }
}
