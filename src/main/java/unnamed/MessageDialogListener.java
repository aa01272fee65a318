package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.MessageActivity;

import java.util.Vector;

/**
 * Handles the choice made in a message's long-press dialog: 0 opens details, 1 deletes the history
 * record.
 */
class MessageDialogListener implements DialogInterface.OnClickListener {
    final MessageItemLongClickListener listener;

    MessageDialogListener(MessageItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     * 
     * @param dialog
     *            the dialog that received the click
     * @param which
     *            the button that was clicked (ex. <code>BUTTON1</code>) or the
     *            position of the item clicked
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // The pending contact is read again on each use; when it is null, neither choice
                // does anything.
                if (MessageActivity.getPendingContact(listener.activity) != null) {
                    Intent msgIntent = new Intent();
                    GlobalManager gm = GlobalManager.getInstance();
                    // Without a GlobalManager the details screen still opens, but no current
                    // contact is set.
                    if (gm != null) {
                        Vector pending = gm.getPendingMessages();
                        if (pending != null) {
                            pending.clear();
                        }
                        gm.queueMessage(MessageActivity.getPendingContact(listener.activity));
                    }
                    msgIntent
                            .setClass(listener.activity, DetailsActivity.class);
                    listener.activity.startActivity(msgIntent);
                }
                break;
            case 1:
                if (MessageActivity.getPendingContact(listener.activity) != null) {
                    // The record is deleted by the pending contact's id.
                    AppUtils.deleteHistoryRecord(listener.activity,
                            MessageActivity.getPendingContact(listener.activity).id,
                            true);
                }
                break;
            default:
                break;
        }
    }
}
