/*
 * Static helpers that read and write message and conversation-thread rows through the
 * ContentResolver, keyed by sender, friend, row id or identifier. They return 0, null or nothing
 * when the context or its resolver is null; markInboxPending, markReadInboxAsDone and
 * markSenderDone check only the resolver. Updates to transfer_status either write a target value
 * only where the stored value is lower, or OR new bits into the stored value. Queries return open
 * Cursors that the caller must close.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MessageDao {

    /**
     * Resets the friend's thread summary: empty body, zeroed ids, counts and statuses, and
     * is_inbox 1. It then deletes each message whose sender_id equals recipientId. Only the delete
     * count is returned.
     */
    public static int resetConversation(Context context, long recipientId) {
        if (context == null) {
            return 0;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("is_inbox", 1);
        values.put("msg_body", "");
        values.put("msg_id", 0);
        values.put("share_type", 0);
        values.put("transfer_status", 0);
        values.put("unread_count", 0);

        cr.update(ThreadColumns.threadUri, values, "friend_id = ?",
                new String[]{recipientId + ""});
        int count = cr.delete(MessageColumns.CONTENT_URI, "sender_id=" + recipientId, null);

        return count;
    }

    /**
     * Sets is_read to the given value on this sender's messages that still have is_read 0, and
     * returns how many rows changed.
     */
    public static int markSenderRead(Context context, long senderId, int isRead) {
        if (context == null) {
            return 0;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        } else {
            ContentValues values = new ContentValues();
            values.put("is_read", isRead);
            int count = cr.update(MessageColumns.CONTENT_URI, values,
                    "is_read = 0 and sender_id = ?",
                    new String[]{senderId + ""});
            return count;
        }
    }

    /**
     * Deletes the row whose _id equals orderNum. The strings "delete_item" and the friend id go to
     * the provider as selection arguments, and the number of removed rows is returned.
     */
    public static int deleteMessage(Context context, long orderNum, long friendId) {
        if (context == null) {
            return 0;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        }
        int count = cr.delete(MessageColumns.CONTENT_URI, "_id = " + orderNum,
                        new String[]{"delete_item", friendId + ""});
        return count;
    }

    /**
     * Builds one _id in(...) clause for the whole array, e.g. {5, 9, 12} gives "_id in(5,9,12)",
     * so all rows go in a single delete. A null or empty array returns 0 before any resolver call.
     */
    public static int deleteMessages(Context context, long[] orderNumArray, long friendId) {
        if (context == null) {
            return 0;
        }

        if (orderNumArray == null || orderNumArray.length == 0) {
            return 0;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        }

        StringBuilder deleteSb = new StringBuilder();
        deleteSb.append("_id").append(" in(");
        for (int i = 0; i < orderNumArray.length; i++) {
            deleteSb.append(orderNumArray[i]);
            if (i < orderNumArray.length - 1) {
                deleteSb.append(",");
            }
        }
        deleteSb.append(")");

        int count = cr.delete(MessageColumns.CONTENT_URI, deleteSb.toString(),
                new String[]{"delete_item", friendId + ""});
        return count;
    }

    /**
     * Returns rows from JOIN_ATTACHMENT_FRIEND_URI with transfer_status 1, is_inbox 0,
     * up_down_canceled 0 and up_down_state 0 or 3.
     */
    public static Cursor queryPendingTransfers(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }

        String queryInboxPending = "transfer_status=1 and is_inbox=0 and up_down_canceled=0 and ("
                + "up_down_state = 0 or up_down_state = 3)";
        return cr.query(MessageJoinContract.JOIN_ATTACHMENT_FRIEND_URI, null, queryInboxPending, null, null);
    }

    /**
     * With upload true, selects is_inbox 0 rows with transfer_status 1 and up_down_state 2. Either
     * selection runs against JOIN_FRIEND_URI.
     */
    public static Cursor queryTransfers(Context context, boolean upload) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }

        String selection = null;
        if (upload) {
            selection = "transfer_status=1 and is_inbox=0 and up_down_state = 2";
        } else {
            selection = "transfer_status= 0 or transfer_status =2 and is_inbox=1";
        }

        return cr.query(MessageJoinContract.JOIN_FRIEND_URI, null, selection,
                null, null);
    }

    /**
     * Maps each argument to one column, with number in data_ex1 and callName in data_ex2, and
     * returns the inserted row's Uri or null. Being static synchronized, it lets only one insert
     * through this helper run at a time.
     */
    private synchronized static Uri insertRow(Context context, String msgId,
                                                     String msgBody, int isInBox, long msgTime, int isRead,
                                                     int saveStatus, long senderId, long multiSenderId,
                                                     int shareType, int transferStatus, int forwardLock, int upDwonState,
                                                     String transferData, String number, String callName,
                                                     String mediaName, String mediaPath, long mediaSize, String mediaType,
                                                     String mediaThumb, String downloadUrlString, String thumbUrlString) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("identifier", msgId);
        values.put("body", msgBody);
        values.put("is_inbox", isInBox);
        values.put("msg_time", msgTime);
        values.put("is_read", isRead);
        values.put("save_status", saveStatus);
        values.put("sender_id", senderId);
        values.put("multi_sender_id", multiSenderId);
        values.put("share_type", shareType);
        values.put("transfer_status", transferStatus);
        values.put("forward_lock", forwardLock);
        values.put("up_down_state", upDwonState);
        values.put("transfer_data", transferData);
        values.put("data_ex1", number);
        values.put("data_ex2", callName);

        values.put("media_name", mediaName);
        values.put("media_path", mediaPath);
        values.put("media_size", mediaSize);
        values.put("mime_type", mediaType);
        values.put("thumbnail_path", mediaThumb);
        values.put("download_url", downloadUrlString);
        values.put("thumbnail_url", thumbUrlString);

        Uri msgUri = cr.insert(MessageColumns.CONTENT_URI, values);
        return msgUri;
    }

    /**
     * Passes TransferStats getters to insertRow by position, so argument order decides each
     * value's column. For example, getName becomes identifier, getLabel becomes body and
     * getNickname becomes thumbnail_url. A non-null result is logged.
     */
    public static Uri insertMessage(Context context, TransferStats transferStats) {
        Uri msgUri = insertRow(context, transferStats.getName(), transferStats.getLabel(),
                transferStats.getState(), transferStats.getStartTime(), transferStats.getRetryCount(),
                transferStats.getErrorCode(), transferStats.getTotalBytes(), transferStats.getDoneBytes(),
                transferStats.getProgress(), transferStats.getPageCount(), transferStats.getMaxRetries(),
                transferStats
                        .getLastStatus(), transferStats.getToken(),
                transferStats.getTagline(), transferStats.getCompany(), transferStats.getPhone(),
                transferStats.getQrCode(), transferStats.getLastUpdateTime(), transferStats.getSummary(),
                transferStats.getVersionName(), transferStats.getUrl(), transferStats.getNickname());
        if (msgUri != null) {
            AppUtils.debugLog("InsertMessage", msgUri.toString());
        }
        return msgUri;
    }

    /**
     * Updates only the row addressed by appending rowId to the content URI, writing save_status
     * and storing transferId in data_ex1.
     */
    public static void updateSaveStatus(Context context, long rowId, int saveStatus, long transferId) {
        if (context == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("save_status", saveStatus);
        values.put("data_ex1", transferId);

        cr.update(ContentUris.withAppendedId(MessageColumns.CONTENT_URI, rowId), values, null, null);
    }

    /**
     * Writes only the values supplied: null strings and a negative upDownState are left out, so -1
     * keeps the stored state. Note that number goes to data_ex2 here, while updateSaveStatus
     * writes data_ex1.
     */
    public static void updateTransferData(Context context, long rowId, String transferData, String number,
                                          int upDownState) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (transferData != null) {
            values.put("transfer_data", transferData);
        }
        if (number != null) {
            values.put("data_ex2", number);
        }

        if (upDownState >= 0) {
            values.put("up_down_state", upDownState);
        }

        cr.update(ContentUris.withAppendedId(MessageColumns.CONTENT_URI, rowId), values, null, null);
    }

    /**
     * Uses the same partial-update rule: null content or videoPath, and a negative upDownState or
     * isUserCancle, leave those columns untouched. videoPath is stored in transfer_data.
     */
    public static void updateMessageBody(Context context, long rowId, String content,
                                         String videoPath, int upDownState, int isUserCancle) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        ContentValues values = new ContentValues();

        if (content != null) {
            values.put("body", content);
        }

        if (videoPath != null) {
            values.put("transfer_data", videoPath);
        }

        if (upDownState >= 0) {
            values.put("up_down_state", upDownState);
        }

        if (isUserCancle >= 0) {
            values.put("up_down_canceled", isUserCancle);
        }

        cr.update(ContentUris.withAppendedId(MessageColumns.CONTENT_URI,rowId), values, null, null);
    }

    /**
     * Looks up _id for rows with this identifier and the status condition, and hands only the
     * first match to raiseTransferStatus, which applies its own lower-than condition. Exceptions
     * while reading are printed, and the cursor is closed in finally.
     */
    public static void updateTransferStatusByIdentifier(Context context, String transferId, int transferStatus) {
        if (context == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        Cursor c = cr.query(MessageColumns.CONTENT_URI, new String[]{"_id"}, "identifier = ? and " + "Message.TRANSFER_STATUS < ?", new String[]{transferId, transferStatus + ""}, null);

        try {
            if (c.moveToFirst()) {
                long id = c.getLong(0);
                raiseTransferStatus(context, id, transferStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Moves every inbox row from transfer_status 0 to 1 in one update and returns the count.
     */
    public static int markInboxPending(Context context) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        } else {
            ContentValues values = new ContentValues();
            String whereInboxPending = "is_inbox=1 and transfer_status = 0";

            values.put("transfer_status", 1);
            int count = cr.update(MessageColumns.CONTENT_URI, values, whereInboxPending, null);
            return count;
        }
    }

    /**
     * Removes the thread rows for friendId; messages are left alone, unlike resetConversation,
     * which deletes them.
     */
    public static int deleteThread(Context context, long friendId) {
        if (context == null) {
            return 0;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        }
        int count = cr.delete(ThreadColumns.threadUri, "friend_id=" + friendId, null);
        return count;
    }

    /**
     * The row-id URI and the where clause together target one row. For example, status 2 changes a
     * row stored at 1 but leaves rows at 2 or 3 as they are, so this method never lowers a status.
     */
    public static void raiseTransferStatus(Context context, long id, int status) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // only updates rows whose stored status is lower than the new one
        values.put("transfer_status", status);

        String where = "transfer_status < " + status;
        cr.update(ContentUris.withAppendedId(MessageColumns.CONTENT_URI, id), values, where, null);
    }

    /**
     * Updates every row sharing the identifier, one update per _id; status 2 also sets is_read to
     * 1. Without a match or with a null cursor, nothing is written.
     */
    public static void raiseTransferStatusByIdentifier(Context context, String identifier, int status) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }

        Cursor c = cr.query(MessageColumns.CONTENT_URI, new String[]{"_id", "transfer_status"},
                "identifier = ?", new String[]{identifier}, null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
            } else {
                // status flags are merged by bitwise or
                int upStatus = status;
                do {
                    long id = c.getLong(0);
                    // upStatus is recomputed for each row from status and that row's stored
                    // flags. For example, status 2 over stored 1 then 4 writes 3, then 6.
                    upStatus = status | c.getInt(1);
                    ContentValues values = new ContentValues();
                    if (2 == status) {
                        values.put("is_read", 1);
                    }
                    AppUtils.debugLog("update", "--------" + upStatus);
                    values.put("transfer_status", upStatus);

                    String where = "_id = " + id;
                    cr.update(MessageColumns.CONTENT_URI, values, where, null);
                } while (c.moveToNext());
                c.close();
            }
        }
    }

    /**
     * Overwrites transfer_status with 2 on read inbox rows still below 2 (e.g. 0 or 1) and returns
     * the count.
     */
    public static int markReadInboxAsDone(Context context) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        } else {
            ContentValues values = new ContentValues();
            String whereInboxPending = "is_read=1 and is_inbox=1 and transfer_status < 2";

            values.put("transfer_status", 2);
            int count = cr.update(MessageColumns.CONTENT_URI, values, whereInboxPending, null);
            return count;
        }
    }

    /**
     * Binds "1", "1" and the sender id to the three placeholders, returning rows from
     * JOIN_ATTACHMENT_URI for that sender with transfer_status 1 or up_down_state 1.
     */
    public static Cursor queryUnfinishedBySender(Context context, long senderId) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }

        String queryUnfinished = "(transfer_status = ? or up_down_state=?) and sender_id = ?";
        return cr.query(MessageJoinContract.JOIN_ATTACHMENT_URI, null, queryUnfinished,
                new String[]{"1", "1", senderId + ""}, null);
    }

    /**
     * Reads the row's stored status and ORs addStatus into it; for example, stored 1 with add 2
     * writes 3 and also sets is_read. A missing row or a null cursor writes nothing. The read and
     * the write are separate provider calls.
     */
    public static void addTransferStatusFlags(Context context, long id, int addStatus) {
        if (context == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        Cursor c = cr.query(MessageColumns.CONTENT_URI, new String[]{"transfer_status"},
                "_id = ?", new String[]{id + ""}, null);

        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
            } else {
                int upStatus = c.getInt(0) | addStatus;
                ContentValues values = new ContentValues();
                if (2 == addStatus) {
                    values.put("is_read", 1);
                }
                AppUtils.debugLog("update", "--------" + upStatus);
                values.put("transfer_status", upStatus);

                String where = "_id = " + id;
                cr.update(MessageColumns.CONTENT_URI, values, where, null);
                c.close();
            }
        }
    }

    /**
     * Returns thumbnail_path of the first JOIN_ATTACHMENT_URI row with this _id, or null when none
     * matches or reading fails.
     */
    public static String getThumbnailPath(Context context, long msgId) {
        String path = null;
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }
        Cursor c = cr.query(MessageJoinContract.JOIN_ATTACHMENT_URI,
                new String[]{"thumbnail_path"}, "_id = ?",
                new String[]{msgId + ""}, null);

        try {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return path;
    }

    /**
     * A negative isUserCancle returns before any provider call, matching the skip rule in
     * updateMessageBody.
     */
    public static void updateCanceledFlag(Context context, long rowId, int isUserCancle) {
        if (context == null) {
            return;
        }

        if (isUserCancle < 0) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("up_down_canceled", isUserCancle);

        cr.update(ContentUris.withAppendedId(MessageColumns.CONTENT_URI, rowId), values, null, null);
    }

    /**
     * Selects this sender's inbox rows at transfer_status 0 or 1 from JOIN_FRIEND_URI; the sender
     * id is concatenated into the clause.
     */
    public static Cursor queryPendingInbox(Context context, long senderId) {
        if (context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }

        String queryInboxPending = "is_inbox=1 and (transfer_status = 0 or transfer_status =1) and sender_id="
                + senderId;
        return cr.query(MessageJoinContract.JOIN_FRIEND_URI, null, queryInboxPending,
                null, null);
    }

    /**
     * Works like markReadInboxAsDone but for one sender and without the is_read condition: that
     * sender's inbox rows below 2 are set to 2.
     */
    public static int markSenderDone(Context context, long senderId) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return 0;
        } else {
            ContentValues values = new ContentValues();
            String where = "sender_id = " + senderId + " and is_inbox=1 and transfer_status < 2";

            values.put("transfer_status", 2);
            int count = cr.update(MessageColumns.CONTENT_URI, values, where, null);
            return count;
        }
    }
}
