/*
 * Defines the message.db SQLite schema at version 7: friends, messages, threads, attachments,
 * invites and conference invites, plus two join views and two triggers. onCreate builds the whole
 * schema for a new file, while onUpgrade walks the version steps in order from the old version,
 * running each needed step once.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper
  extends SQLiteOpenHelper
{
  public MessageDatabaseHelper(Context context)
  {
    // Version 7 is what makes older files go through onUpgrade, so a schema change needs a higher
    // number here, a new step in onUpgrade and the same change in onCreate.
    super(context, "message.db", null, 7);
  }
  
  @Override
  public void onCreate(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE friend(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "account_name TEXT," + "account_type TEXT," + "avatar_path TEXT," + "avatar_url TEXT," + "display_name TEXT," + "comment_name TEXT," + "signature TEXT," + "email TEXT," + "email_md5 TEXT," + "phone TEXT," + "phone_md5 TEXT," + "Pin_Yin TEXT," + "bound_values TEXT," + "remark_update_time INTEGER DEFAULT 0," + "remark_info TEXT," + "update_time INTEGER DEFAULT 0," + "is_new INTEGER DEFAULT 0," + "card_info TEXT" + ")");
    
    database.execSQL("CREATE TABLE message(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "body TEXT," + "identifier TEXT," + "msg_time INTEGER DEFAULT 0," + "is_inbox INTEGER DEFAULT 0," + "sender_id INTEGER DEFAULT 0," + "multi_sender_id INTEGER DEFAULT 0," + "is_read INTEGER DEFAULT 0," + "save_status INTEGER DEFAULT 0," + "share_type INTEGER DEFAULT 0," + "forward_lock INTEGER DEFAULT 0," + "transfer_status INTEGER DEFAULT 0," + "up_down_state INTEGER DEFAULT 0," + "transfer_data TEXT," + "up_down_canceled INTEGER DEFAULT 0," + "data_ex1 TEXT," + "data_ex2 TEXT" + ")");
    
    database.execSQL("CREATE TABLE thread(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "friend_id INTEGER DEFAULT 0," + "msg_id INTEGER DEFAULT 0," + "msg_body TEXT," + "is_inbox INTEGER DEFAULT 0," + "msg_time INTEGER DEFAULT 0," + "share_type INTEGER DEFAULT 0," + "transfer_status INTEGER DEFAULT 0," + "unread_count INTEGER DEFAULT 0" + ")");
    database.execSQL("CREATE TABLE attachment(_id INTEGER PRIMARY KEY AUTOINCREMENT,media_name TEXT,media_path TEXT,media_size INTEGER,mime_type TEXT,msg_id INTEGER DEFAULT 0,thumbnail_path TEXT,download_url TEXT,thumbnail_url TEXT)");
    
    database.execSQL("CREATE TABLE invite(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "invite_id TEXT," + "type INTEGER DEFAULT 0," + "lid TEXT," + "name TEXT," + "duty TEXT," + "company TEXT," + "has_avatar INTEGER DEFAULT 0," + "timestamp TEXT," + "description TEXT," + "status INTEGER DEFAULT 0)");
    
    // Left outer join keeps threads whose friend row is missing, with the friend columns null.
    database.execSQL("CREATE VIEW view_thread_join_friend AS SELECT * FROM thread LEFT OUTER JOIN friend ON (thread.friend_id = friend._id)");
    
    database.execSQL("CREATE VIEW view_message_join_attachment AS SELECT * FROM message LEFT OUTER JOIN attachment ON (message._id = attachment.msg_id)");
    
    database.execSQL("CREATE TABLE conference_invite(_id INTEGER PRIMARY KEY AUTOINCREMENT,conference_invite_id TEXT,gathering_id TEXT,lid TEXT,status TEXT,content TEXT)");
    
    // Deleting a message removes its attachments, matched by msg_id.
    database.execSQL("CREATE TRIGGER delete_message_trigger AFTER DELETE ON message BEGIN  DELETE FROM attachment WHERE msg_id = OLD._id; END;");
    
    // Whenever is_read changes, the sender's thread gets unread_count recomputed as that sender's
    // unread inbox messages, e.g. marking one of three unread inbox messages read leaves 2.
    database.execSQL("CREATE TRIGGER update_message_trigger AFTER UPDATE OF is_read ON message BEGIN  UPDATE thread SET unread_count = (SELECT COUNT(*) FROM message WHERE sender_id = NEW.sender_id AND is_read = 0 AND is_inbox = 1) WHERE friend_id = NEW.sender_id; END;");
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Each check compares against the old version alone, so a file several versions behind runs
    // every later step; e.g. from version 4 the steps for 5, 6 and 7 run.
    if (oldVersion < 2) {
      database.execSQL("alter table  friend add column card_info text;");
    }
    if (oldVersion < 3)
    {
      database.execSQL("alter table  friend add column remark_info text;");
      database.execSQL("alter table  friend add column remark_update_time text;");
    }
    if (oldVersion < 4)
    {
      database.execSQL("alter table  friend add column Pin_Yin text;");
      database.execSQL("CREATE TABLE invite(_id INTEGER PRIMARY KEY AUTOINCREMENT,invite_id TEXT,type INTEGER DEFAULT 0,lid TEXT,name TEXT,duty TEXT,company TEXT,has_avatar INTEGER DEFAULT 0,timestamp TEXT,description TEXT,status INTEGER DEFAULT 0)");
    }
    // An invite table created just above already has the description column
    if (oldVersion >= 4 && oldVersion < 5) {
      database.execSQL("alter table  invite add column description text;");
    }
    if (oldVersion < 6) {
      database.execSQL("CREATE TABLE conference_invite(_id INTEGER PRIMARY KEY AUTOINCREMENT,conference_invite_id TEXT,gathering_id TEXT,lid TEXT,status TEXT,content TEXT)");
    }
    if (oldVersion < 7) {
      // Existing message rows take the default 0 for the new column.
      database.execSQL("alter table  message add column up_down_canceled INTEGER DEFAULT 0;");
    }
  }
}
