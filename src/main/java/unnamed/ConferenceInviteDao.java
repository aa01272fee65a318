/*
 * Stores and queries conference invite rows through the ContentResolver at
 * ConferenceInviteColumns.CONTENT_URI, keyed by conference_invite_id and also by gathering_id.
 * saveInvite upserts a ConversationState, mapping title, subtitle, endTime, pageIndex and
 * inviteCode onto columns. A status of 0 marks a row as pending for loadPendingInvites and
 * countPendingInvites. Both update methods rewrite the status column and also the status inside
 * the stored JSON content, so the two agree. Every method is static and returns null, 0 or nothing
 * for a null context.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Vector;

public class ConferenceInviteDao
{
  /**
   * Returns null without touching storage when context or invite is null or invite.title is blank.
   * Otherwise it updates an existing row with that title and returns its id-appended URI, or
   * inserts a new row and returns the insert's URI. Blank optional fields are left out of the
   * values, so an update keeps their old column values. Being synchronized on the class keeps two
   * saves from both finding no row and both inserting.
   */
  public static synchronized Uri saveInvite(Context context, ConversationState invite)
  {
    Uri uri;
    if ((context != null) && (invite != null) && (!AppUtils.isBlank(invite.title)))
    {
      ContentValues values = new ContentValues();
      values.put("conference_invite_id", invite.title);
      if (!AppUtils.isBlank(invite.subtitle))
        values.put("lid", invite.subtitle);
      if (!AppUtils.isBlank(invite.endTime))
        values.put("gathering_id", invite.endTime);
      values.put("status", Integer.valueOf(invite.pageIndex));
      if (!AppUtils.isBlank(invite.inviteCode))
        values.put("content", invite.inviteCode);
      ContentResolver contentResolver = context.getContentResolver();
      String sql = "conference_invite_id = ?";
      String[] selectionArgs = new String[1];
      selectionArgs[0] = ("" + invite.title);
      Cursor cursor = contentResolver.query(ConferenceInviteColumns.CONTENT_URI, null, sql, selectionArgs, null);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        // The row id is read from column 0, and the cursor is closed before the update runs.
        uri = ContentUris.withAppendedId(ConferenceInviteColumns.CONTENT_URI, cursor.getLong(0));
        cursor.close();
        contentResolver.update(uri, values, null, null);
      }
      else
      {
        if (cursor != null)
          cursor.close();
        uri = contentResolver.insert(ConferenceInviteColumns.CONTENT_URI, values);
      }
    }
    else
      uri = null;
    return uri;
  }

  /**
   * Returns null only for a null context; a null or empty cursor gives an empty vector. Each
   * pending row's content is parsed by ConferenceContent.
   */
  public static Vector loadPendingInvites(Context context)
  {
    Vector invites;
    if (context == null)
      invites = null;
    else
    {
      invites = new Vector();
      Cursor cursor = context.getContentResolver().query(ConferenceInviteColumns.CONTENT_URI, null, "status = ? ", new String[] { "0" }, null);
      ConferenceContent gatheringJson = new ConferenceContent();
      if (cursor != null)
      {
        if (cursor.getCount() > 0)
        {
          cursor.moveToFirst();
          // Walks every row by position, and each row's content string becomes one vector element
          // in cursor order.
          while (cursor.getPosition() < cursor.getCount())
          {
            invites.add(gatheringJson.parseGathering(cursor.getString(cursor.getColumnIndex("content"))));
            cursor.moveToNext();
          }
          cursor.close();
        }
        else
        {
          cursor.close();
        }
      }
    }
    return invites;
  }

  /**
   * Nothing is written when no row matches. Only the first matching row's content is read and
   * re-stamped, but the where clause writes that content and status to every row with the same
   * conference_invite_id.
   */
  public static void updateInviteStatus(Context context, int status, String inviteId)
  {
    if (context != null)
    {
      ContentResolver contentResolver = context.getContentResolver();
      Cursor cursor = contentResolver.query(ConferenceInviteColumns.CONTENT_URI, null, "conference_invite_id = ? ", new String[] { inviteId }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() > 0))
      {
        String str = ConferenceContent.setJsonStatus(cursor.getString(cursor.getColumnIndex("content")), status);
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        values.put("content", str);
        contentResolver.update(ConferenceInviteColumns.CONTENT_URI, values, "conference_invite_id = ? ", new String[] { inviteId });
      }
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Counts rows with status 0; a null context or a null cursor gives 0.
   */
  public static int countPendingInvites(Context context)
  {
    int count;
    if (context == null)
      count = 0;
    else
    {
      Cursor cursor = context.getContentResolver().query(ConferenceInviteColumns.CONTENT_URI, null, "status = ? ", new String[] { "0" }, null);
      if (cursor == null)
        count = 0;
      else
      {
        count = cursor.getCount();
        cursor.close();
      }
    }
    return count;
  }

  /**
   * Works like updateInviteStatus but matches on gathering_id, which saveInvite fills from
   * invite.endTime.
   */
  public static void updateGatheringStatus(Context context, int status, String gatheringId)
  {
    if (context != null)
    {
      ContentResolver contentResolver = context.getContentResolver();
      Cursor cursor = contentResolver.query(ConferenceInviteColumns.CONTENT_URI, null, "gathering_id = ? ", new String[] { gatheringId }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() > 0))
      {
        String str = ConferenceContent.setJsonStatus(cursor.getString(cursor.getColumnIndex("content")), status);
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        values.put("content", str);
        contentResolver.update(ConferenceInviteColumns.CONTENT_URI, values, "gathering_id = ? ", new String[] { gatheringId });
      }
      if (cursor != null)
        cursor.close();
    }
  }
}
