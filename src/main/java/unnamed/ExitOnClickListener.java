/*
 * Dialog button handler that kills the app's own process when built with restart true, and
 * otherwise does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    ExitOnClickListener(UpgradeManager dialogHolder, boolean restart) {
        this.dialogHolder = dialogHolder;
        this.restartApp = restart;
    }

    final UpgradeManager dialogHolder;
    final boolean restartApp;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (restartApp) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
