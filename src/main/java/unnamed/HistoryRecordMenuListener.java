package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;

/**
 * Message item menu click listener
 *
 * @see DetailItemLongClickListener
 */
class HistoryRecordMenuListener implements DialogInterface.OnClickListener {

    final long recordId;
    final long peerId;
    final int recordType;
    final int mode;
    final int subType;
    final String text;
    final DetailItemLongClickListener owner;

    HistoryRecordMenuListener(DetailItemLongClickListener owner, long recordId, long peerId, int recordType,
                              int mode, int subType, String text) {

        this.owner = owner;
        this.recordId = recordId;
        this.peerId = peerId;
        this.recordType = recordType;
        this.mode = mode;
        this.subType = subType;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Which is the index of the menu item: 0 deletes the record and 1 copies its text.
        switch (which) {
            case 0://Delete current record
                //Delete DB record
                MessageDao.deleteMessage(owner.host.activity, recordId, peerId);
                // Received (type 1) records are downloaded through the download queue; sent ones go
                // through the upload queue and have their image in the chat cache. In both, the key
                // is the record id as a string.
                if (1 == recordType) {
                    if (0 == mode) {
                        //Message list update broadcast
                        Intent intent = new Intent("Broadcast_HistoryRecord_Changed");
                        owner.host.activity.sendBroadcast(intent);
                    }

                    //Delete message related data files
                    if (owner.host.dataSource != null) {
                        owner.host.dataSource.removeByName("" + recordId);
                        // Sub-type 2 also has a thumbnail entry, for example "thumbnail#42" next
                        // to "42".
                        if (2 == subType)
                            owner.host.dataSource.removeByName("thumbnail#" + recordId);
                    }
                } else {
                    if (owner.host.imageCache != null)
                        owner.host.imageCache.removeEntry("" + recordId, 5);
                    if (owner.host.sender != null)
                        owner.host.sender.removeByName("" + recordId);
                }
                // Playback stops only when the deleted record is the one playing (state 2).
                if (owner.host.playingId == recordId && owner.host.playState == 2)
                    owner.host.resetPlayback();
                break;
            case 1://Copy contents
                ClipboardManager clip = (ClipboardManager)
                        owner.host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
                break;
            default:
                break;
        }
    }
}
