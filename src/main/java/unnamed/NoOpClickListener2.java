/*
 * Dialog click handler that keeps a reference to the upgrade manager but does nothing when
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {
    NoOpClickListener2(UpgradeManager ctx) {
        dialogHolder = ctx;
    }

    final UpgradeManager dialogHolder;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
