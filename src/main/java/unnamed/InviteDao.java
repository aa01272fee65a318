/*
 * Stores invites through a content provider at InviteContract.CONTENT_URI, keyed by invite_id,
 * which holds the item's state. saveInvite upserts: it queries by that key, then updates the first
 * matching row or inserts a new one. loadPendingInvites reads every row with status 0 back into
 * TransferItems, and updateStatus rewrites status for one key, so any value other than 0 drops
 * that invite from the load. Getter names differ from column names: title goes to lid, body to
 * name, sender to duty, receiver to company, identifier to description, progress to type, pending
 * to has_avatar, sequence to timestamp and mode to status. Save and load must therefore change
 * together.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Vector;

/**
 * 邀请Dao。
 */
public class InviteDao {

    /**
     * 保存邀请。
     * 
     * @param context 当前上下文
     * @param invite 邀请的值。
     * @return 唯一标识
     */
    public static synchronized Uri saveInvite(Context context, TransferItem invite) {
        Uri uri = null;
        // Nothing is written for a null context, a null invite or a state of -1; the method then
        // returns null.
        if (context != null && invite != null && invite.getState() != -1) {
            ContentValues values = new ContentValues();
            values.put("invite_id", invite.getState());
            // Blank text fields are left out of values, so an update keeps the stored column and
            // an insert leaves that column unset.
            if (!AppUtils.isBlank(invite.getTitle())) {
                values.put("lid", invite.getTitle());
            }
            if (!AppUtils.isBlank(invite.getBody())) {
                values.put("name", invite.getBody());
            }
            if (!AppUtils.isBlank(invite.getSender())) {
                values.put("duty", invite.getSender());
            }
            if (!AppUtils.isBlank(invite.getReceiver())) {
                values.put("company", invite.getReceiver());
            }
            if (!AppUtils.isBlank(invite.getIdentifier())) {
                values.put("description", invite.getIdentifier());
            }
            values.put("type", invite.getProgress());
            // The boolean is stored as 1 or 0 and read back the same way in loadPendingInvites.
            if (invite.isPending()) {
                values.put("has_avatar", 1);
            }
            else {
                values.put("has_avatar", 0);
            }
            if (!AppUtils.isBlank(invite.getSequence())) {
                values.put("timestamp", invite.getSequence());
            }
            values.put("status", invite.getMode());
            ContentResolver resolver = context.getContentResolver();
            // Looking up the key first makes repeated saves of the same invite update one row
            // instead of adding duplicates. Column 0 of the match is used as the row id in the
            // returned uri.
            Cursor cursor = resolver.query(InviteContract.CONTENT_URI, null,
                    "invite_id = ?",
                    new String[] { "" + invite.getState() }, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                uri = ContentUris.withAppendedId(InviteContract.CONTENT_URI, id);
                cursor.close();
                resolver.update(uri, values, null, null);
            }
            else {
                if (cursor != null) {
                    cursor.close();
                }
                uri = resolver.insert(InviteContract.CONTENT_URI, values);
            }
        }
        return uri;
    }

    /**
     * 获得等待处理的邀请。
     * 
     * @param context 当前上下文
     * @return Vector，邀请列表;null，请求参数错误。
     */
    public static Vector<TransferItem> loadPendingInvites(Context context) {
        if (context == null) {
            return null;
        }
        Vector<TransferItem> invites = null;
        ContentResolver resolver = context.getContentResolver();
        // A null cursor still yields an empty vector; null is returned only for a null context.
        Cursor cursor = resolver.query(InviteContract.CONTENT_URI, null,
                "status = ? ",
                new String[] { "0" }, null);
        invites = new Vector<TransferItem>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // moveToNext past the last row leaves the position equal to the count, which ends
                // the loop.
                while (cursor.getPosition() < cursor.getCount()) {
                    TransferItem item = new TransferItem();
                    item.setSender(cursor.getString(cursor
                            .getColumnIndex("duty")));
                    item.setReceiver(cursor.getString(cursor
                            .getColumnIndex("company")));
                    int flag = cursor.getInt(cursor
                            .getColumnIndex("has_avatar"));
                    if (flag == 1) {
                        item.setPending(true);
                    }
                    else {
                        item.setPending(false);
                    }
                    item.setState(cursor.getInt(cursor
                            .getColumnIndex("invite_id")));
                    item.setTitle(cursor.getString(cursor
                            .getColumnIndex("lid")));
                    item.setBody(cursor.getString(cursor
                            .getColumnIndex("name")));
                    item.setIdentifier(cursor.getString(cursor
                            .getColumnIndex("description")));
                    item.setMode(cursor.getInt(cursor
                            .getColumnIndex("status")));
                    item.setSequence(cursor.getString(cursor
                            .getColumnIndex("timestamp")));
                    item.setProgress(cursor.getInt(cursor
                            .getColumnIndex("type")));
                    invites.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            else {
                cursor.close();
            }
        }
        return invites;
    }

    /**
     * 更新状态
     * 
     * @param context 当前上下文
     * @param status 状态
     * @param id inviteId
     */
    public static void updateStatus(Context context, int status, int id) {
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("status", status);
            // Updates every row with that invite_id and does nothing when the context is null.
            resolver.update(InviteContract.CONTENT_URI, values, "invite_id"
                    + " = ? ", new String[] { "" + id });
        }
    }
}
