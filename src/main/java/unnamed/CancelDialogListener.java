/*
 * Cancelling the upgrade dialog cancels the manager's update task, when one exists.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    CancelDialogListener(UpgradeManager ctx) {
        dialogHolder = ctx;
    }

    final UpgradeManager dialogHolder;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialogHolder.updateTask != null) {
            dialogHolder.updateTask.cancel();
        }
    }
}
