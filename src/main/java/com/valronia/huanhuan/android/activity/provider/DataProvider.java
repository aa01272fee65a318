/*
 * Exposes the app's local SQLite store of friends, messages, conversation threads, attachments,
 * invites and conference invites through Android's content URI interface. Each operation matches
 * the incoming URI against the static matcher table. It then either works on a whole table with
 * the caller's selection or, for the "#" forms, pins one row by the numeric path segment and ANDs
 * any caller selection onto it. Message inserts, deletes and single-message updates run in one
 * transaction with private helpers that keep the same friend's thread row in step: last message,
 * time, share type, transfer status and unread count. After such changes the two join URIs are
 * notified so cursors on the joined views refresh.
 */
package com.valronia.huanhuan.android.activity.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.ConferenceInviteColumns;
import unnamed.InviteContract;
import unnamed.MessageDatabaseHelper;
import unnamed.FriendsContract;
import unnamed.MessageJoinContract;
import unnamed.ThreadJoinFriendColumns;
import unnamed.MessageColumns;
import unnamed.AppLogger;

public class DataProvider extends ContentProvider {
  /**
   * Codes returned by the matcher, one per URI pattern; each selects a switch branch in the CRUD
   * methods. The *_ID codes belong to patterns ending in a numeric segment.
   */
  private static final int FRIEND_ID        = 1;
  private static final int FRIENDS          = 2;
  private static final int MESSAGE_ID       = 3;
  private static final int MESSAGES         = 4;
  private static final int THREAD_ID        = 5;
  private static final int THREADS          = 6;
  private static final int ATTACHMENT_ID    = 7;
  private static final int ATTACHMENT       = 8;
  private static final int THREAD_FRIENDS   = 9;
  private static final int MESSAGE_ATTACH   = 10;
  private static final int MESSAGE_FRIENDS  = 11;
  private static final int INVITE_ID        = 12;
  private static final int INVITE           = 13;
  private static final int CONFERENCEINVITE_ID = 14;
  private static final int CONFERENCEINVITE   = 15;

    private static final int MESSAGE_ATTACH_FRIENDS = 16;

  /**
   * Built once at class load and shared by all calls; paths not listed below yield NO_MATCH, which
   * reaches the default or fall-through branches.
   */
  private static final UriMatcher uriMatcher;
  static{
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI("com.valronia.huanhuan", "friend/#", FRIEND_ID);      //单个好友
    uriMatcher.addURI("com.valronia.huanhuan", "friend", FRIENDS);                //好友全集
    uriMatcher.addURI("com.valronia.huanhuan", "message/#", MESSAGE_ID);      //单个信息ID
    uriMatcher.addURI("com.valronia.huanhuan", "message", MESSAGES);               //信息全集
    uriMatcher.addURI("com.valronia.huanhuan", "thread/#", THREAD_ID);         //单个会话ID
    uriMatcher.addURI("com.valronia.huanhuan", "thread", THREADS);                 //会话全集
    uriMatcher.addURI("com.valronia.huanhuan", "attachment/#", ATTACHMENT_ID);    //单个附件ID
    uriMatcher.addURI("com.valronia.huanhuan", "attachment", ATTACHMENT);      //附件全集
    uriMatcher.addURI("com.valronia.huanhuan", "thread_join_friend", THREAD_FRIENDS);  //会话-好友  JOIN
    uriMatcher.addURI("com.valronia.huanhuan", "message_join_attachment", MESSAGE_ATTACH);   //信息-附件  JOIN
    uriMatcher.addURI("com.valronia.huanhuan", "message_join_friend", MESSAGE_FRIENDS);   //信息-好友  JOIN
    uriMatcher.addURI("com.valronia.huanhuan", "invite/#", INVITE_ID);      //单个邀请
    uriMatcher.addURI("com.valronia.huanhuan", "invite", INVITE);                //邀请全集
    uriMatcher.addURI("com.valronia.huanhuan", "conferenceinvite/#", CONFERENCEINVITE_ID);      //单个会议邀请
    uriMatcher.addURI("com.valronia.huanhuan", "conferenceinvite", CONFERENCEINVITE);

      // The three-way join is handled only by query: delete and update throw
      // IllegalArgumentException for it, insert ends in SQLException and getType returns null.
      uriMatcher.addURI("com.valronia.huanhuan", "message_join_attachment_friend", MESSAGE_ATTACH_FRIENDS);   //附件-信息-好友  JOIN
  }
  
  
  /**
   * Assigned in onCreate; query, insert, update and delete all open the database through it.
   */
  private MessageDatabaseHelper dbHelper;
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    String id = null;
    int rowsDeleted = 0;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Returns the count reported by SQLiteDatabase.delete; only the message and thread branches
    // send change notifications.
    switch (uriMatcher.match(uri)) {
        case FRIENDS:
            rowsDeleted = db.delete("friend", selection,
                  selectionArgs);
            break;
        case FRIEND_ID:
            // The id is quoted into the where clause and the caller's selection is wrapped in
            // parentheses so an OR inside it stays bound by the id; for example friend/7 with
            // "name = ?" gives "_id = '7' AND (name = ?)".
            id = uri.getPathSegments().get(1);
            rowsDeleted = db.delete("friend",
                  "_id = '" + id + "'"
                              + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ")" : ""), selectionArgs);
            break;
            
        case MESSAGES:
        case MESSAGE_ID:
            // One transaction covers the message delete and the thread repair, so a failure in
            // either rolls back both.
            db.beginTransaction();
            try {
            // Here selectionArgs is not bound to the delete (null is passed), because it carries a
            // mode and a friend id instead; any values the selection needs must be written into
            // the selection text itself.
            rowsDeleted = db.delete("message", uriMatcher.match(uri) == MESSAGE_ID
                  ? "_id = '" + uri.getPathSegments().get(1) + "'"
                              + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "")
                  : selection,
                  null);
            // selectionArgs carries the clean mode and the friend id of the thread
            if(selectionArgs!=null&&selectionArgs.length>=2){
                String clean = selectionArgs[0];
                // "delete_all" resets the thread to an empty state; "delete_item" rebuilds it from
                // the newest message left. Any other mode, or fewer than two args, leaves the
                // thread row as it was.
                if("delete_all".equals(clean)){
                  clearThread(db, selectionArgs[1]);
                }else if("delete_item".equals(clean)){
                  updateThreadFromLatestMessage(db, selectionArgs[1]);
                }
            }
            // Marking success before endTransaction commits the work; an exception thrown earlier
            // skips this line and the finally block rolls back.
            db.setTransactionSuccessful();
            } finally {
            db.endTransaction();
            }
             
            // Notifications go out after the commit, even when no rows were deleted, and target
            // the join URIs that list screens watch rather than the message URI itself.
            getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
            getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
            break;
            
        case THREADS:
            // Thread deletes touch only the thread table; the messages of that friend stay in
            // place.
            rowsDeleted = db.delete("thread", selection,
                  selectionArgs);
            getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
            break;
        case THREAD_ID:
            id = uri.getPathSegments().get(1);
            rowsDeleted = db.delete("thread",
                  "_id = '" + id + "'"
                              + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ")" : ""), selectionArgs);
            getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
            break;
            
        case ATTACHMENT:
            rowsDeleted = db.delete("attachment", selection,
                  selectionArgs);
            break;
        case ATTACHMENT_ID:
            id = uri.getPathSegments().get(1);
            rowsDeleted = db.delete("attachment",
                  "_id = '" + id + "'"
                              + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ")" : ""), selectionArgs);
            break;
            

        case INVITE:
            rowsDeleted = db.delete("invite", selection,
                    selectionArgs);
            break;
        case INVITE_ID:
            id = uri.getPathSegments().get(1);
            rowsDeleted = db.delete("invite",
                    "_id = '" + id + "'"
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ")" : ""), selectionArgs);
            break;
        case CONFERENCEINVITE:
            rowsDeleted = db.delete("conference_invite", selection,
                    selectionArgs);
            break;
        case CONFERENCEINVITE_ID:
            id = uri.getPathSegments().get(1);
            rowsDeleted = db.delete("conference_invite",
                    "_id = '" + id + "'"
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ")" : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return rowsDeleted;
    
  }

  @Override
  public String getType(Uri uri) {
    String contentType = null;
    // Single-row patterns map to "item" types and collections to "dir" types; THREAD_FRIENDS,
    // MESSAGE_ATTACH, MESSAGE_ATTACH_FRIENDS and unmatched URIs leave null.
    switch(uriMatcher.match(uri)){
        case FRIEND_ID:
          contentType="vnd.android.cursor.item/vnd.valronia.huanhuan.friend";
          break;
        case FRIENDS:
          contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.friend";
          break;
        case MESSAGE_ID:
          contentType= "vnd.android.cursor.item/vnd.valronia.huanhuan.message";
          break;
        case MESSAGES:
          contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.message";
          break;
        case THREAD_ID:
          contentType= "vnd.android.cursor.item/vnd.valronia.huanhuan.thread";
          break;
        case THREADS:
          contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.thread";
          break;
        case ATTACHMENT_ID:
          contentType= "vnd.android.cursor.item/vnd.valronia.huanhuan.attachment";
          break;
        case ATTACHMENT:
          contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.attachment";
          break;
        case MESSAGE_FRIENDS:
          contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.message";
          break;
        case INVITE_ID:
            contentType= "vnd.android.cursor.item/vnd.valronia.huanhuan.friend";
            break;
        case INVITE:
            contentType= "vnd.android.cursor.dir/vnd.valronia.huanhuan.friend";
            break;
         case CONFERENCEINVITE_ID:
            contentType = "vnd.android.cursor.item/vnd.valronia.huanhuan.friend";
            break;
        case CONFERENCEINVITE:
            contentType = "vnd.android.cursor.dir/vnd.valronia.huanhuan.friend";
            break;
        case THREAD_FRIENDS:
        case MESSAGE_ATTACH:
        default:
          break;
      }
      return contentType;
    
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long row = 0;
    Uri newUri=null;
    // Collection and single-id URIs insert alike; any id in the path is ignored and the database
    // assigns the row id.
    switch (uriMatcher.match(uri)) {
        case FRIENDS:
        case FRIEND_ID:
          row = db.insert("friend", null, values);
          // db.insert returns -1 on failure, so a non-positive row breaks out to the SQLException
          // at the end of the method.
          if (row > 0) {
            newUri = ContentUris.withAppendedId(
                  FriendsContract.contentUri, row);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
          }
            break;  
        case MESSAGES:
        case MESSAGE_ID:
          // Message row, thread row and optional attachment row are written in one transaction so
          // the thread never points at a message that was rolled back.
          db.beginTransaction();
          try {
          // Only the whitelisted message columns are copied, so attachment keys sent in the same
          // values do not reach the message table.
          row = insertMessage(db, values);
          if(row>0){
            newUri = ContentUris.withAppendedId(
                  MessageColumns.CONTENT_URI, row);
            
            // The thread is keyed by sender_id and receives the new row id as its last message.
            updateThread(db, values, row);
            // these share types carry an attachment row as well
            Integer share_type = values.getAsInteger("share_type");
            // For example share_type 3 adds an attachment row whose msg_id is the new message id;
            // share_type 1, 5 or a missing value adds none.
            if(share_type != null && (3==share_type || 2==share_type ||4== share_type||
                    6==share_type)){
              insertAttachment(db, values, row);
            }
          }
          db.setTransactionSuccessful();
          } finally {
          db.endTransaction();
          }
           
          // If the message row was not inserted, newUri stays null and null is returned here
          // rather than an exception being thrown.
          getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
          getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
          return newUri;
        case INVITE:
        case INVITE_ID:
            row = db.insert("invite", null, values);
            if (row > 0) {
                newUri = ContentUris.withAppendedId(
                        InviteContract.CONTENT_URI, row);
                getContext().getContentResolver().notifyChange(newUri, null);
                return newUri;
            }
          break;
        case CONFERENCEINVITE:
        case CONFERENCEINVITE_ID:
            row = db.insert("conference_invite", null, values);
            if (row > 0) {
                newUri = ContentUris.withAppendedId(
                        ConferenceInviteColumns.CONTENT_URI, row);
                getContext().getContentResolver().notifyChange(newUri, null);
                return newUri;
            }
          break;
          
        case ATTACHMENT:
        case ATTACHMENT_ID:
        case THREAD_FRIENDS:
        case MESSAGE_ATTACH:
          // Attachments are only created through message inserts, and the join URIs name read-only
          // views, so inserts on these URIs are refused.
          throw new SQLException("Failed to insert to row into " + uri);  
    }
    // Reached by failed friend, invite and conference invite inserts and by unmatched URIs.
    throw new SQLException("Failed to insert to row into " + uri);
  }

  @Override
  public boolean onCreate() {
    AppLogger.log("Provider", "------ onCreate-------");
    // Creates the helper that every data operation depends on; returning true reports that the
    // provider started.
    dbHelper = new MessageDatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    // Unmatched URIs throw; each branch returns a cursor over one table, one view or a raw join.
    switch(uriMatcher.match(uri)){
          case FRIENDS:
            cursor = db.query("friend", projection, selection,
                  selectionArgs, null, null, sortOrder);
            break;
          case FRIEND_ID:
            String id = uri.getPathSegments().get(1);
            cursor=db.query("friend", projection,
                        "_id = '"+id+"'"
                                    + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                         selectionArgs, null, null, sortOrder);
            break;
            
            
          case MESSAGES:
            cursor = db.query("message", projection, selection,
                  selectionArgs, null, null, sortOrder); 
            // Only message, message-attachment view, thread and thread-friend view cursors
            // register for notifications; friend, attachment, invite and raw join cursors are not
            // told of later changes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
          case MESSAGE_FRIENDS:
            // The selection is appended after "where", so it must be non-empty; projection and
            // sortOrder are ignored. message._id is qualified because friend also has an _id
            // column.
            cursor = db.rawQuery("SELECT message._id,share_type,identifier,transfer_status,body,transfer_data,account_name,account_type FROM message LEFT OUTER JOIN friend ON (message.sender_id = friend._id) where "+selection,
                              selectionArgs);
            break;
          case MESSAGE_ATTACH_FRIENDS:
            // SELECT * returns the columns of all three tables, so names they share, such as _id,
            // appear once per table; projection and sortOrder are ignored here too.
            cursor = db.rawQuery("SELECT * FROM message LEFT OUTER JOIN attachment ON (message._id = attachment.msg_id)  LEFT OUTER JOIN friend ON (message.sender_id = friend._id) where "+selection,
                              selectionArgs);
            break;
          case MESSAGE_ATTACH:
            // Reads from a database view rather than a table; the view is defined by the helper's
            // schema.
            cursor = db.query("view_message_join_attachment", projection, selection,
                  selectionArgs, null, null, sortOrder); 
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
          case MESSAGE_ID:
            String mid = uri.getPathSegments().get(1);
            cursor=db.query("message", projection,
                        "_id = '"+mid+"'"
                                    + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                         selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
            
          case THREADS:
            cursor = db.query("thread", projection, selection,
                  selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
          case THREAD_FRIENDS:
              cursor = db.query("view_thread_join_friend", projection, selection,
                    selectionArgs, null, null, sortOrder); 
              cursor.setNotificationUri(getContext().getContentResolver(), uri);
              break;

            
          case THREAD_ID:
            String tid = uri.getPathSegments().get(1);
            cursor=db.query("thread", projection,
                        "_id = '"+tid+"'"
                                    + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                         selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
            
          case ATTACHMENT:
            cursor = db.query("attachment", projection, selection,
                  selectionArgs, null, null, sortOrder);
            break;
          case ATTACHMENT_ID:
            String attId = uri.getPathSegments().get(1);
            cursor=db.query("attachment", projection,
                        "_id = '"+attId+"'"
                                    + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                         selectionArgs, null, null, sortOrder);           
          break;
            

          case INVITE:
            cursor = db.query("invite", projection, selection,
                    selectionArgs, null, null, sortOrder);
            break;
          case INVITE_ID:
            String invite_id = uri.getPathSegments().get(1);
            cursor=db.query("invite", projection,
                    "_id = '"+invite_id+"'"
                            + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                    selectionArgs, null, null, sortOrder);
            break;
            
          case CONFERENCEINVITE:
            cursor = db.query("conference_invite", projection, selection,
                    selectionArgs, null, null, sortOrder);
            break;
          case CONFERENCEINVITE_ID:
            String conference_invite_id = uri.getPathSegments().get(1);
            cursor=db.query("conference_invite", projection,
                    "_id = '"+conference_invite_id+"'"
                            + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                    selectionArgs, null, null, sortOrder);
            break;
            
          default:
            throw new IllegalArgumentException("Unknown URI " +uri);
      }
      return cursor;
  
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    String id = null;
    int rowsUpdated = 0;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Returns the count reported by SQLiteDatabase.update; friend, invite and conference invite
    // updates send no notification.
    switch (uriMatcher.match(uri)) {
      case FRIENDS:
        rowsUpdated = db.update("friend", values, selection,
              selectionArgs);
        break;
      case FRIEND_ID:
        id=uri.getPathSegments().get(1);
        rowsUpdated = db.update("friend", values,
              "_id = '"+id+"'"
                          + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
               selectionArgs);                   
        break;
        
      case MESSAGES:
        // A transaction around a single statement keeps message writes in the same locking pattern
        // as the insert and delete paths.
        db.beginTransaction();
        try {
        rowsUpdated = db.update("message", values, selection,
              selectionArgs);
        db.setTransactionSuccessful(); 
        } finally {
        db.endTransaction();
        }
          
        getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
        getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
        break;
      case MESSAGE_ID:
        db.beginTransaction();
        try {
        id = uri.getPathSegments().get(1);
        rowsUpdated = db.update("message", values,
              "_id = '"+id+"'"
                          + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
               selectionArgs);
        // Copies the new transfer status onto any thread whose last message is this one, so the
        // thread list shows the current state.
        if(values.containsKey("transfer_status")){
            int transferStatus = values.getAsInteger("transfer_status");
            updateThreadTransferStatus(db, id, transferStatus);
        }
        db.setTransactionSuccessful(); 
        } finally {
        db.endTransaction();
        }
          
        getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
        getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
        break;
        
      // Thread updates refresh the thread-friend join only; the message join is not notified.
      case THREADS:
        rowsUpdated = db.update("thread", values, selection,
              selectionArgs);
        getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
        break;
      case THREAD_ID:
        id=uri.getPathSegments().get(1);
        rowsUpdated = db.update("thread", values,
              "_id = '"+id+"'"
                          + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
               selectionArgs);  
        getContext().getContentResolver().notifyChange(ThreadJoinFriendColumns.JOIN_FRIEND_URI, null);
        break;
              
        
      case ATTACHMENT:
        // Attachment changes notify the message-attachment join because that view exposes
        // attachment columns.
        rowsUpdated = db.update("attachment", values, selection,
              selectionArgs);
        getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
        break;
      case ATTACHMENT_ID:
        id=uri.getPathSegments().get(1);
        rowsUpdated = db.update("attachment", values,
              "_id = '"+id+"'"
                          + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
               selectionArgs);
        getContext().getContentResolver().notifyChange(MessageJoinContract.JOIN_ATTACHMENT_URI, null);
        break;


    case INVITE:
        rowsUpdated = db.update("invite", values, selection,
                selectionArgs);
        break;
    case INVITE_ID:
        id=uri.getPathSegments().get(1);
        rowsUpdated = db.update("invite", values,
                "_id = '"+id+"'"
                        + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                selectionArgs);
        break;

    case CONFERENCEINVITE:
        rowsUpdated = db.update("conference_invite", values, selection,
                selectionArgs);
        break;
    case CONFERENCEINVITE_ID:
        id=uri.getPathSegments().get(1);
        rowsUpdated = db.update("conference_invite", values,
                "_id = '"+id+"'"
                        + (!TextUtils.isEmpty(selection)? " AND ("+selection+")" : ""),
                selectionArgs);
        break;


    default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return rowsUpdated;
    
  }
  
  /**
   * Each non-null value is put into a fresh ContentValues, so absent keys fall back to the table's
   * column defaults; the return value is the new row id, or -1 on failure.
   */
  private long insertMessage(SQLiteDatabase db, ContentValues values){
    String identifier = values.getAsString("identifier");
    String body = values.getAsString("body");
    Integer isInbox = values.getAsInteger("is_inbox");
    Long msgTime = values.getAsLong("msg_time");
    Integer isRead = values.getAsInteger("is_read");
    Integer saveStatus = values.getAsInteger("save_status");
    Long senderId = values.getAsLong("sender_id");
    Long mulSenderId = values.getAsLong("multi_sender_id");
    Integer shareType = values.getAsInteger("share_type");
    Integer transferStatus = values.getAsInteger("transfer_status");
    Integer forwardLock = values.getAsInteger("forward_lock");
    String transferDate = values.getAsString("transfer_data");
    Integer upDownStatus = values.getAsInteger("up_down_state");
    String	dataEx1				=	values.getAsString("data_ex1");
    String	dataEx2				=	values.getAsString("data_ex2");
    
    ContentValues cv = new ContentValues();
    if (identifier != null) {
        cv.put("identifier", identifier);
    }
    if (body != null) {
        cv.put("body", body);
    }
    if (isInbox != null) {
        cv.put("is_inbox", isInbox);
    }
    if (msgTime != null) {
        cv.put("msg_time", msgTime);
    }
    if (isRead != null) {
        cv.put("is_read", isRead);
    }
    if (saveStatus != null) {
        cv.put("save_status", saveStatus);
    }
    if (senderId != null) {
        cv.put("sender_id", senderId);
    }
    if (mulSenderId != null) {
        cv.put("multi_sender_id", mulSenderId);
    }
    if (shareType != null) {
        cv.put("share_type", shareType);
    }
    if (transferStatus != null) {
        cv.put("transfer_status", transferStatus);
    }
    if (forwardLock != null) {
        cv.put("forward_lock", forwardLock);
    }
    if (transferDate != null) {
        cv.put("transfer_data", transferDate);
    }
    if (upDownStatus != null) {
        cv.put("up_down_state", upDownStatus);
    }
    if (dataEx1 != null) {
      cv.put("data_ex1", dataEx1);
    }
    if (dataEx2 != null) {
      cv.put("data_ex2", dataEx2);
    }
    long messageId = db.insert("message", null, cv);
    return messageId;
  }
  
  /**
   * Finds the thread row whose friend_id equals sender_id and either refreshes it with the new
   * message or creates it.
   */
  private void updateThread(SQLiteDatabase db,ContentValues values,long msgId){
    
    String sender_id = values.getAsString("sender_id");
    Integer is_inbox = values.getAsInteger("is_inbox");
    String msg_body = values.getAsString("body");
    Long msg_time = values.getAsLong("msg_time");
    Integer share_type = values.getAsInteger("share_type");
    Integer transfer_status = values.getAsInteger("transfer_status");
    Integer is_read = values.getAsInteger("is_read");
    int totalUnreadCount=0;
    // The unread total is recounted only when the new message is unread or has no is_read value;
    // otherwise it stays 0 and the thread's unread_count is written as 0.
    if(is_read==null || is_read==0){
       // Counts unread inbound messages from this sender, including the row just inserted in the
       // same transaction; for example two older unread messages plus the new one give 3.
       String sql= "select count(*) from message where is_read = 0 and sender_id = ? and is_inbox = 1";
       Cursor totalUnreadCursor = db.rawQuery(sql, new String[]{sender_id});
       try{
           if(totalUnreadCursor!=null&&totalUnreadCursor.moveToFirst()){
              totalUnreadCount=totalUnreadCursor.getInt(0);
           }
       }finally{
          if(totalUnreadCursor!=null){totalUnreadCursor.close();}
       }
    }
    
    String threadId=sender_id;
    String[]projection=new String[]{"_id","msg_time","msg_id"};
    String selection="friend_id = ?";
    Cursor cursor= db.query("thread", projection, selection, new String[]{threadId}, null, null, null);
    try{
      // Null values are stored as SQL NULL, so a message without share_type clears that column on
      // the thread.
      ContentValues cv = new ContentValues();
      cv.put("is_inbox", is_inbox);
      cv.put("msg_body", msg_body);
      cv.put("msg_id", msgId);
      cv.put("msg_time", msg_time);
      cv.put("share_type", share_type);
      cv.put("transfer_status", transfer_status);
      cv.put("unread_count", totalUnreadCount);
      
      // only a newer message (or an emptied thread) replaces the thread's last message
      if(cursor!=null&&cursor.moveToFirst()){
          long time=cursor.getLong(cursor.getColumnIndex("msg_time") );
          long id=cursor.getLong(cursor.getColumnIndex("msg_id"));
          // For example a stored msg_time of 1000 and a new one of 1200 updates the row; 900 with
          // msg_id 5 leaves it untouched, including its unread count; msg_id 0, the marker
          // clearThread leaves, updates it whatever the time.
          if((msg_time!=null && msg_time>time) || 0==id){
            // Column 0 is _id because it comes first in the projection.
            db.update("thread", cv,"_id = ?", new String[]{cursor.getString(0)});
          }
      }else{
        // First message with this sender: the thread is created with friend_id set to the sender
        // id.
        cv.put("friend_id", sender_id);
        db.insert("thread", null, cv);
      }
    }finally{
      if(cursor!=null){cursor.close();}
    }
  }
  
    /**
     * Recounts unread inbound messages and writes the total to the sender's thread; a null sender
     * does nothing, and no matching thread row means the update affects 0 rows.
     */
    private void updateUnreadCount(SQLiteDatabase db, String sender_id) {
      if (sender_id != null) {
        String sql= "select count(*) from message where is_read = 0 and sender_id = ? and is_inbox = 1";
         Cursor totalUnreadCursor = db.rawQuery(sql, new String[]{sender_id});
         try {
           if(totalUnreadCursor!=null&&totalUnreadCursor.moveToFirst()){
              int totalUnreadCount=totalUnreadCursor.getInt(0);
              ContentValues cv = new ContentValues();
              cv.put("unread_count", totalUnreadCount);
              db.update("thread", cv,"friend_id = ?", new String[]{""+sender_id});
           }
        } finally {
           if(totalUnreadCursor!=null){totalUnreadCursor.close();}
        }
      }
    }
    /**
     * Matches threads whose msg_id equals this message id; the id comes from a "#" path segment,
     * so it is made of digits.
     */
    private void updateThreadTransferStatus(SQLiteDatabase db,String messageId,int transferStatus){
     ContentValues cv = new ContentValues();
     cv.put("transfer_status", transferStatus);
     db.update("thread", cv,"msg_id = " + messageId, null);
  }
  
  
  /**
   * Links the attachment to its message through msg_id and copies only the non-null media fields;
   * the caller ignores the returned row id.
   */
  private long insertAttachment(SQLiteDatabase db,ContentValues values,long messageId){
    ContentValues cv = new ContentValues();
    String media_name=values.getAsString("media_name");
    String media_path=values.getAsString("media_path");
    Long media_size=values.getAsLong("media_size");
    String mime_type=values.getAsString("mime_type");
    String thumbnail_path = values.getAsString("thumbnail_path");
    String downloadUrl = values.getAsString("download_url");
    String thumbnailUrl = values.getAsString("thumbnail_url");
    if(media_name!=null){
      cv.put("media_name", media_name);
    }
    if(media_path!=null){
      cv.put("media_path", media_path);
    }
    if(media_size!=null){
      cv.put("media_size", media_size);
    }
    if(mime_type!=null){
      cv.put("mime_type", mime_type);
    }
    if (thumbnail_path != null) {
        cv.put("thumbnail_path", thumbnail_path);
    }

    cv.put("msg_id", messageId);
    if (downloadUrl != null) {
      cv.put("download_url", downloadUrl);
    }
    if (thumbnailUrl != null) {
      cv.put("thumbnail_url", thumbnailUrl);
    }
    return db.insert("attachment", null, cv);
  }
  
  /**
   * Empties the thread's last-message fields but keeps the row and its msg_time; msg_id 0 makes
   * updateThread accept the next message whatever its time.
   */
  private void clearThread(SQLiteDatabase db, String sender_id) {
    ContentValues cv = new ContentValues();
    
    cv.put("is_inbox", 1);
    cv.put("msg_body", "");
    cv.put("msg_id", 0);
    cv.put("share_type", 0);
    cv.put("transfer_status", 0);
    cv.put("unread_count", 0);
    
    db.update("thread", cv,"friend_id = ?", new String[]{""+sender_id});
    
  }
  
  /**
   * Picks the newest remaining message whose sender_id matches, whatever its is_inbox value,
   * ordered by msg_time descending.
   */
  private void updateThreadFromLatestMessage(SQLiteDatabase db, String sender_id) {
    Cursor cursor = db.query("message", null, "sender_id = ?",
            new String[]{sender_id}, null, null, "msg_time DESC");
    
    try{
      if(cursor != null && cursor.moveToFirst()) {
        ContentValues cv = new ContentValues();
        // Values are read as strings and stored back through ContentValues; the thread columns
        // receive them without a type check here.
        cv.put("is_inbox",cursor.getString(cursor.getColumnIndex("is_inbox")) );
        cv.put("msg_body",cursor.getString(cursor.getColumnIndex("body")));
        cv.put("msg_id",cursor.getString(cursor.getColumnIndex("_id")));
        cv.put("msg_time",cursor.getString(cursor.getColumnIndex("msg_time")));
        cv.put("share_type",cursor.getString(cursor.getColumnIndex("share_type")));
        cv.put("transfer_status",cursor.getString(cursor.getColumnIndex("transfer_status")));

        db.update("thread", cv, "friend_id = ?",
                   new String[]{""+sender_id});
        
        // The unread total is recomputed separately because the deleted messages may have been
        // unread.
        updateUnreadCount(db, sender_id);
      } else {
        // No messages remain for this sender, so the thread is reset to its empty state instead.
        clearThread(db, sender_id);
      }
    } finally{
      if(cursor!=null){cursor.close();}
    }
  }
}
