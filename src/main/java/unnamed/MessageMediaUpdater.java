/*
 * Writes new media and thumbnail paths, through the content resolver, to the attachment rows whose
 * msg_id matches the given id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

/**
 * 更新数据库中消息的媒体文件路径和缩略图路径。
 */
public class MessageMediaUpdater {
    
    /**
     * Returns the row count reported by ContentResolver.update, or 0 when no update runs.
     */
    public static int updateMediaPaths(Context context, String mediaPath, String thumbnailPath, long msgId) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        
        // A null argument leaves its column unchanged. With both null, no update is issued and 0
        // is returned, just as when no resolver is available.
        if (mediaPath != null) {
            values.put("media_path", mediaPath);
        }
        if (thumbnailPath != null) {
            values.put("thumbnail_path", thumbnailPath);
        }
        if (values.size() > 0) {
            return resolver.update(AttachmentColumns.ATTACHMENT_URI, values, "msg_id = ?", new String[] { "" + msgId });
        } else {
            return 0;
        }
    }
}
