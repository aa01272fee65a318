/*
 * Loads one account's avatar in three phases run in order: onPrepare fills in a missing path and
 * URL from the friends provider and decodes a local copy, doWork downloads only when that left no
 * bitmap, and onFinished delivers or discards the result. Mode 3 skips both the local lookup and
 * the disk write, and is reported under a different message code.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the avatar from a local file in onPrepare or downloads it in doWork, then hands it to the
 * loader's handler in onFinished.
 */
class AvatarLoadTask
  extends FileDownloadTask
{
  final BitmapLoader loader;
  private Context context;
  private String accountName = null;
  /**
   * Cleared in onPrepare when the fallback download URL is used, so that download is not written
   * to disk.
   */
  private boolean saveToCache = true;
  private Bitmap bitmap = null;
  private String avatarPath = null;
  private int accountType = 0;
  private int mode;
  private int size;
  
  public AvatarLoadTask(BitmapLoader loader, Context context, String accountName, int accountType, String avatarPath, String url, int mode, int size)
  {
    super(url, null);
    this.loader = loader;
    this.context = context;
    this.accountName = accountName;
    this.accountType = accountType;
    this.mode = mode;
    this.size = size;
    this.avatarPath = avatarPath;
  }
  
  /**
   * Reads the file at the avatarPath field and decodes it with the task's mode and size, leaving
   * the result in bitmap; returns true only when decoding yields a bitmap.
   */
  private boolean decodeLocalFile(String path)
  {
    byte[] bytes = FileUtils.readFileBytes(avatarPath);
    if (bytes != null)
    {
      bitmap = loader.decodeBitmap(bytes, mode, size);
      if (bitmap != null) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void destroy()
  {
    super.destroy();
    context = null;
    avatarPath = null;
    accountName = null;
    bitmap = null;
  }
  
  @Override
  protected void doWork()
  {
    // Without a context or network the download is skipped and errorCode becomes 4, but a bitmap
    // already decoded from disk is kept and still delivered.
    if ((context != null) && (AppUtils.isNetworkAvailable(context)))
    {
      // A bitmap from onPrepare means the local copy sufficed, so nothing is downloaded.
      if ((bitmap == null) && (url != null))
      {
        super.doWork();
        byte[] bytes = getContent();
        // Content under 200 bytes is neither decoded nor saved, so bitmap stays null.
        if ((bytes != null) && (bytes.length >= 200))
        {
          try
          {
            bitmap = loader.decodeBitmap(bytes, mode, size);
            // Keep a copy of the downloaded avatar on external storage
            if ((saveToCache) && (mode != 3) && (AppUtils.isExternalStorageMounted()))
            {
              String dirPath = StoragePaths.avatarDir;
              File dir = new File(dirPath);
              if (!dir.exists()) {
                dir.mkdirs();
              }
              // The name comes from AppUtils.md5String over the bytes read as ISO-8859-1, which
              // maps each byte to exactly one char, so no byte is lost or merged in the string.
              String fileName = AppUtils.md5String(new String(bytes, "ISO-8859-1"));
              File file = new File(dir, fileName);
              FileOutputStream stream = new FileOutputStream(file);
              try {
                stream.write(bytes);
              } finally {
                stream.close();
              }
              if (context != null) {
                // Only the bare file name is stored; onPrepare later prefixes
                // StoragePaths.avatarDir and a slash to rebuild the full path.
                ContactDbHelper.updateAvatarPath(context, accountName, accountType, fileName);
              }
            }
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // A failure after decoding still leaves bitmap set, so onFinished may deliver an image
            // while errorCode is 4.
            errorCode = 4;
          }
          catch (Exception e)
          {
            e.printStackTrace();
            errorCode = 4;
          }
        }
      }
    }
    else
    {
      errorCode = 4;
    }
  }
  
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
  }
  
  @Override
  protected void onError(Exception exception)
  {
    super.onError(exception);
  }
  
  @Override
  protected void onPrepare()
  {
    super.onPrepare();
    if ((mode != 3) && (AppUtils.isExternalStorageMounted()))
    {
      // The provider is queried only when the caller passed no path; a given path is used as is.
      if ((context != null) && (AppUtils.isBlank(avatarPath)))
      {
        Cursor cursor = null;
        try
        {
          // account_name goes in as a bound argument, while the numeric account type is
          // concatenated into the selection; only the first matching row is read.
          cursor = context.getContentResolver().query(FriendsContract.contentUri, new String[] { "avatar_path", "avatar_url" }, "account_name = ? and " + "account_type" + "=" + accountType, new String[] { accountName }, null);
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            avatarPath = cursor.getString(0);
            // The stored URL replaces any URL given to the constructor, even when the column is
            // null.
            url = cursor.getString(1);
            if (!AppUtils.isBlank(avatarPath)) {
              avatarPath = (StoragePaths.avatarDir + "/" + avatarPath);
            }
          }
          else if (url == null)
          {
            // With no matching row and no URL, fall back to a relative download path keyed by the
            // account name and skip writing that image to the cache.
            url = ("/example/manager/file/downloadavatar.htm?lid=" + accountName);
            saveToCache = false;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      // If decoding fails, bitmap stays null and doWork goes on to download.
      if ((!AppUtils.isBlank(avatarPath)) && (FileUtils.fileExists(avatarPath))) {
        decodeLocalFile(avatarPath);
      }
    }
  }
  
  @Override
  protected void onFinished()
  {
    super.onFinished();
    // The result is delivered only while the loader is live and the task is not cancelled;
    // otherwise the bitmap is recycled here.
    if ((!loader.released) && (!isCancelled()))
    {
      Message message = new Message();
      // what 1 marks the normal modes and 3 marks mode 3; the bitmap, possibly null, travels with
      // getData() and size.
      if (mode != 3) {
        message.what = 1;
      } else {
        message.what = 3;
      }
      message.obj = new CachedBitmap(loader, bitmap, getData(), size);
      loader.handler.sendMessage(message);
    }
    else if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      bitmap.recycle();
      bitmap = null;
    }
    // Runs on both paths, clearing context, path, account name and the bitmap field after the
    // result has been handed off or recycled.
    destroy();
  }
}
