/*
 * Dialog button listener that passes the typed text to FriendsActivity.selectContact with a null
 * contact.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.ui.FriendsActivity;

public class FriendsNameDialogListener implements DialogInterface.OnClickListener {
    final FriendsActivity activity;
    final EditText input;

    public FriendsNameDialogListener(FriendsActivity activity, EditText editText) {
        this.activity = activity;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // The dialog is marked as showing first, and set back to not showing only when
        // selectContact returns false.
        AppUtils.setDialogShowing(dialog, true);
        String value = input.getText().toString();
        if (!FriendsActivity.selectContact(activity, null,
                value)) {
            AppUtils.setDialogShowing(dialog, false);
        }
    }
}
