/*
 * On dismissal of the upgrade dialog, clears the manager's upgradeDialog reference by setting it
 * to null.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissReset implements DialogInterface.OnDismissListener {
    DialogDismissReset(UpgradeManager ctx) {
        dialogHolder = ctx;
    }

    final UpgradeManager dialogHolder;

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogHolder.upgradeDialog = null;
    }
}
