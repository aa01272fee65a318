/*
 * Dialog click listener whose onClick does nothing, so a click has no effect beyond the dialog's
 * own handling.
 */
package unnamed;

import android.content.DialogInterface;

public final class EmptyDialogClickListener2
        implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
