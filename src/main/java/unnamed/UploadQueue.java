/*
 * Queues media messages for upload, keeping each one as a row in the message store so its status
 * can be changed when its task ends. sendMessage either writes a new row or updates an existing
 * one, builds an UploadTask titled with that row id, adds it to the shared task list and hands it
 * to the executor. loadPendingMessages and loadMessageFromCursor rebuild messages from stored rows
 * and resend them through sendMessage under their existing ids. When a task ends, onTaskFinished
 * or onTaskCancelled parse the title back into a row id, update that row where needed and report
 * to the PairCallback set through setListener.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.ByteArrayInputStream;

public class UploadQueue extends TaskManager
{
    /**
     * Receives success, failure and cancel notices; it is null until setListener is called, and
     * each notice is skipped while it is null.
     */
    private PairCallback listener2;
    /**
     * Given to every task built by sendMessage as its thumbnail listener.
     */
    private ContentCallback uploadCallback;
    
    public UploadQueue(final Context context) {
        super(context);
        this.listener2 = null;
        this.uploadCallback = new ResultCallback2(this);
        this.maxThreads = 1;
        this.createExecutor(4);
    }
    
    /**
     * Writes a new message row and returns its id as a string, or null when the message is null or
     * the insert gives no Uri; an insert Uri ending in 42 gives "42". Common fields are set first,
     * then fields chosen by the message's runtime class.
     */
    private String saveMessageRecord(final MediaMessage message, final String s) {
        String value;
        if (message == null) {
            value = null;
        }
        else {
            final TransferStats stats = new TransferStats();
            stats.setName(message.getId());
            stats.setProgress(message.getServerType());
            stats.setState(0);
            stats.setStartTime(System.currentTimeMillis());
            stats.setTotalBytes(message.getTimestamp());
            stats.setPageCount(1);
            stats.setLastStatus(1);
            if (message instanceof ImageMessage) {
                stats.setLastUpdateTime(message.getSize());
                stats.setPhone(message.getName());
                stats.setQrCode(message.getLocalPath());
            }
            else if (message instanceof Contact) {
                final Contact contact = (Contact)message;
                // Url and display name share one label, each null turned into an empty string,
                // joined by a fixed separator.
                stats.setLabel(AppUtils.nullToEmpty(contact.getUrl()) + "!@#$" + AppUtils.nullToEmpty(contact.getDisplayName()));
                stats.setNickname(contact.getTitle());
                // Photo bytes are Base64-encoded only when present and non-empty; otherwise no
                // company value is set.
                if (contact.getPhotoData() != null && contact.getPhotoData().length != 0) {
                    stats.setCompany(Base64Utils.encode(contact.getPhotoData()));
                }
                String json;
                // Only mtype 3 stores contact JSON, with server type 0 choosing toJson(true) and
                // any other server type choosing toJson(false); every other mtype stores a null
                // token.
                if (message.getMtype() == 3) {
                    if (message.getServerType() == 0) {
                        json = contact.toJson(true);
                    }
                    else {
                        json = contact.toJson(false);
                    }
                }
                else {
                    json = null;
                }
                stats.setToken(json);
            }
            else if (message instanceof SongInfo) {
                final SongInfo song = (SongInfo)message;
                stats.setLabel(AppUtils.buildTdKey(song));
                stats.setLastUpdateTime(message.getSize());
                stats.setPhone(message.getName());
                stats.setQrCode(message.getLocalPath());
                stats.setToken(song.toJsonString());
            }
            else if (message instanceof LocationInfo) {
                stats.setLabel(AppUtils.buildUqKey((LocationInfo)message));
                stats.setToken(message.buildBody());
            }
            else if (message instanceof DurationRequest) {
                stats.setLabel("" + ((DurationRequest)message).getDuration());
                stats.setLastUpdateTime(message.getSize());
                stats.setPhone(message.getName());
                stats.setQrCode(message.getLocalPath());
            }
            stats.setSummary(message.getThumbnailMimeType());
            stats.setName(message.getId());
            final Uri insertMessage = MessageDao.insertMessage(this.context, stats);
            if (insertMessage != null) {
                value = String.valueOf(ContentUris.parseId(insertMessage));
            }
            else {
                value = null;
            }
        }
        return value;
    }
    
    /**
     * Passes the task title, parsed as a row id, together with s to MessageMediaUpdater; a null
     * task or title does nothing, and a non-numeric title makes Long.valueOf throw.
     */
    synchronized void recordTransfer(final UploadTask task, final String s) {
        if (task != null) {
            final String title = task.getTitle();
            if (title != null) {
                MessageMediaUpdater.updateMediaPaths(this.context, null, s, Long.valueOf(title));
            }
        }
    }
    
    /**
     * Updates the existing row for id s with status 1 and 0 before a resend; a null id is ignored.
     */
    private void markMessageSent(final String s) {
        if (s != null) {
            MessageDao.updateMessageBody(this.context, Long.valueOf(s), null, null, 1, 0);
        }
    }
    
    /**
     * Queues a prepared task and returns 0, or the first failing check: 3 for a null task, 7 when
     * tag is null, 6 when a task with the same data is already queued. The task joins the list
     * under the list's lock before it is executed.
     */
    public int enqueueUpload(final UploadTask task) {
        int n = 0;
        if (task == null) {
            n = 3;
        }
        else if (this.tag == null) {
            n = 7;
        }
        else if (this.containsTask(task.getData())) {
            n = 6;
        }
        else {
            task.setListener(this.loader);
            synchronized (this.tasks) {
                this.tasks.add(task);
            }
            if (this.executor != null) {
                this.executor.execute(task);
            }
        }
        return n;
    }
    
    /**
     * Returns 0 once the task is queued, or the first failing check: 3 for a null message, 7 for a
     * null tag, 9 when a local path is set but the file is missing, 6 when a task keyed by s is
     * already queued. A message with no local path skips the file check.
     */
    public int sendMessage(final MediaMessage message, final MediaMessage thumbnail, final String s, final String s2) {
        int n = 0;
        if (message == null) {
            n = 3;
        }
        else if (this.tag == null) {
            n = 7;
        }
        else if (message.getLocalPath() != null && !FileUtils.fileExists(message.getLocalPath())) {
            n = 9;
        }
        else if (this.containsTask(s)) {
            n = 6;
        }
        else {
            String s3;
            // With no existing row id s2 a new row is written and its id used; with one, that row
            // is updated and reused, so a resend with s2 "42" keeps the title "42".
            if (s2 == null) {
                s3 = this.saveMessageRecord(message, s2);
            }
            else {
                this.markMessageSent(s2);
                s3 = s2;
            }
            String string;
            // The duplicate key is s when given, otherwise the row id, so a new message sent with
            // a null s is keyed by its fresh row id.
            if ((string = s) == null) {
                string = s3;
            }
            // The row id becomes the task title, which recordTransfer, onTaskFinished and
            // onTaskCancelled parse back into a row id.
            final UploadTask task = new UploadTask(message, this.token);
            if (thumbnail != null) {
                task.setSecondaryMedia(thumbnail);
            }
            task.setUrl("/valronia/manager/file/upload.htm");
            task.setListener(this.loader);
            task.setThumbnailListener(this.uploadCallback);
            task.setData(string);
            task.setTitle(s3);
            synchronized (this.tasks) {
                this.tasks.add(task);
            }
            if (this.executor != null) {
                this.executor.execute(task);
            }
        }
        return n;
    }
    
    @Override
    public void release() {
        super.release();
    }
    
    /**
     * Rebuilds a message from the cursor's current row and resends it; share_type picks the kind:
     * 2 is an image with a thumbnail, 3 a song, 4 a duration message, 0 or 1 a contact from JSON,
     * and any other value is dropped. A null cursor does nothing.
     */
    public void loadMessageFromCursor(final Cursor cursor, final boolean pending, final String accountName, final int accountType, final String phone, final String displayName) {
        if (cursor != null) {
            final int shareType = cursor.getInt(cursor.getColumnIndex("share_type"));
            long rowId;
            // Pending rows take the id from column 0, all other rows from the _id column.
            if (pending) {
                rowId = cursor.getLong(0);
            }
            else {
                rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            final String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
            MediaMessage message = null;
            MediaMessage thumbnail = null;
            if (shareType == 2) {
                final String mediaPath = cursor.getString(cursor.getColumnIndex("media_path"));
                // Only non-pending rows require the media file; a missing file shows a toast and
                // stops, while pending rows go on with whatever path is stored.
                if (!pending && (mediaPath == null || !FileUtils.fileExists(mediaPath))) {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.none_file), Toast.LENGTH_SHORT).show();
                    return;
                }
                message = new ImageMessage();
                message.setLocalPath(mediaPath);
                final String fileName = FileUtils.getFileName(mediaPath);
                message.setName(fileName);
                final String thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
                thumbnail = new MediaMessage();
                thumbnail.setMtypeFromServer(shareType);
                // The thumbnail keeps its path only if that file exists; it always gets the
                // image's file name and a JPEG mime type.
                if (thumbnailPath != null && FileUtils.fileExists(thumbnailPath)) {
                    thumbnail.setLocalPath(thumbnailPath);
                }
                thumbnail.setName(fileName);
                thumbnail.setMimeType("image/jpeg");
                thumbnail.setThumbnail(true);
            }
            else if (shareType == 3 || shareType == 4) {
                final String mediaPath = cursor.getString(cursor.getColumnIndex("media_path"));
                if (!pending && (mediaPath == null || !FileUtils.fileExists(mediaPath))) {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.none_file), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (shareType == 3) {
                    final SongInfo song = new SongInfo();
                    song.setLocalPath(mediaPath);
                    song.setName(FileUtils.getFileName(mediaPath));
                    song.fromJsonString(cursor.getString(cursor.getColumnIndex("transfer_data")));
                    message = song;
                }
                else {
                    final String body = cursor.getString(cursor.getColumnIndex("body"));
                    int duration;
                    if (body != null) {
                        // The body holds the duration as an integer string; null gives 0, and a
                        // non-numeric body makes parseInt throw.
                        duration = Integer.parseInt(body);
                    }
                    else {
                        duration = 0;
                    }
                    final DurationRequest durationRequest = new DurationRequest();
                    durationRequest.setLocalPath(mediaPath);
                    durationRequest.setName(FileUtils.getFileName(mediaPath));
                    durationRequest.setDuration(duration);
                    message = durationRequest;
                }
                thumbnail = null;
            }
            else if (shareType == 1 || shareType == 0) {
                final String transferData = cursor.getString(cursor.getColumnIndex("transfer_data"));
                // A contact row with no transfer data is skipped.
                if (transferData == null) {
                    return;
                }
                final Contact contact = new Contact(this.context);
                contact.fromJson(transferData);
                // The same JSON text is also kept as the contact's input stream, encoded with the
                // platform default charset.
                contact.setInputStream(new ByteArrayInputStream(transferData.getBytes()));
                // A contact with no display name is named after its primary phone, or after the
                // stranger string when that is blank too.
                if (AppUtils.isBlank(contact.getDisplayName())) {
                    String primaryPhone;
                    if (AppUtils.isBlank(primaryPhone = contact.getPrimaryPhone())) {
                        primaryPhone = this.context.getString(R.string.stranger);
                    }
                    contact.setName(primaryPhone);
                    contact.setDisplayName(primaryPhone);
                }
                message = contact;
            }
            else {
                message = null;
            }
            if (message != null) {
                message.setMtypeFromServer(shareType);
                message.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                message.setSize(cursor.getLong(cursor.getColumnIndex("media_size")));
                message.setTimestamp(cursor.getLong(cursor.getColumnIndex("sender_id")));
                message.setTo(accountName);
                message.setId(identifier);
                // Account type 3 also sets phone, display name, priority 3, a session id from the
                // current time and a count of 1.
                if (3 == accountType) {
                    message.setExtra(phone);
                    message.setSubject(displayName);
                    message.setPriority(3);
                    message.setSessionId("" + System.currentTimeMillis());
                    message.setCount(1);
                }
                // rowId is passed as both key and existing id, so sendMessage updates this row
                // instead of inserting another.
                this.sendMessage(message, thumbnail, "" + rowId, "" + rowId);
            }
        }
    }
    
    public void setListener(final PairCallback listener) {
        this.listener2 = listener;
    }
    
    /**
     * Walks every pending transfer row and resends each through loadMessageFromCursor with that
     * row's own account name, account type, phone and display name. The cursor is closed after the
     * loop, also when it has no rows.
     */
    public void loadPendingMessages() {
        if (this.context != null) {
            final Cursor pendingTransfers = MessageDao.queryPendingTransfers(this.context);
            if (pendingTransfers != null) {
                if (pendingTransfers.moveToFirst()) {
                    do {
                        this.loadMessageFromCursor(pendingTransfers, true, pendingTransfers.getString(pendingTransfers.getColumnIndex("account_name")), pendingTransfers.getInt(pendingTransfers.getColumnIndex("account_type")), pendingTransfers.getString(pendingTransfers.getColumnIndex("phone")), pendingTransfers.getString(pendingTransfers.getColumnIndex("display_name")));
                    } while (pendingTransfers.moveToNext());
                }
                pendingTransfers.close();
            }
        }
    }
    
    @Override
    protected synchronized void onTaskFinished(final CancellableWorker worker) {
        int i = 0;
        if (worker != null) {
            final UploadTask task = (UploadTask)worker;
            i = task.getErrorCode();
            if (task.getSecondaryMedia() != null) {
                if (AppUtils.isBlank(task.getSecondaryMedia().getUrl())) {
                    i = 4;
                }
            }
            if (i != 0) {
                final String title = worker.getTitle();
                if (title != null) {
                    MessageDao.updateMessageBody(this.context, Long.valueOf(title), null, null, 3, -1);
                }
                if (this.listener2 != null) {
                    this.listener2.notifyFailed(task.getPrimaryMedia(), task.getSecondaryMedia(), task.getTitle());
                }
            }
            if (this.listener2 != null) {
                if (i == 0) {
                    final MediaMessage primaryMedia = task.getPrimaryMedia();
                    final MediaMessage secondaryMedia = task.getSecondaryMedia();
                    if (secondaryMedia != null) {
                        if (primaryMedia instanceof ImageMessage) {
                            ((ImageMessage)primaryMedia).setWidth(secondaryMedia.getWidth());
                            ((ImageMessage)primaryMedia).setHeight(secondaryMedia.getHeight());
                            ((ImageMessage)primaryMedia).setThumbnailUrl(secondaryMedia.getUrl());
                            ((ImageMessage)primaryMedia).setThumbnailMimeType(secondaryMedia.getThumbnailMimeType());
                        }
                    }
                    this.listener2.notifySucceeded(task.getPrimaryMedia(), task.getSecondaryMedia(), task.getTitle());
                }
            }
        }
        super.onTaskFinished(worker);
    }
    
    @Override
    protected synchronized void onTaskCancelled(final CancellableWorker worker) {
        if (worker != null) {
            final String title = worker.getTitle();
            if (title != null) {
                MessageDao.updateMessageBody(this.context, Long.valueOf(title), null, null, 3, -1);
            }
            final UploadTask task = (UploadTask)worker;
            if (this.listener2 != null) {
                this.listener2.notifyCancelled(task.getPrimaryMedia(), task.getSecondaryMedia(), task.getTitle());
            }
        }
        super.onTaskCancelled(worker);
    }
}
