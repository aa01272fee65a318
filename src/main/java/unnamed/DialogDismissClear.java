/*
 * When the upgrade dialog is dismissed, sets the manager's upgradeDialog field back to null.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissClear implements DialogInterface.OnDismissListener {
    DialogDismissClear(UpgradeManager ctx) {
        dialogHolder = ctx;
    }

    final UpgradeManager dialogHolder;

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogHolder.upgradeDialog = null;
    }
}
