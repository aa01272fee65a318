/*
 * Asks the system media scanner to index one file: the constructor connects, the connection
 * callback starts a scan of the file's absolute path, and on completion the listener, if set,
 * receives this scanner, the content Uri and the path before the connection is dropped. The
 * listener must be set before the scan completes or the result is missed.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  private final MediaScannerConnection connection;
  private final File file;
  private UriCallback listener;
  private ShareEntry2 callback;
  private long scanTime = 0L;
  
  public MediaScanner(Context context, File file)
  {
    this.file = file;
    connection = new MediaScannerConnection(context, this);
    connection.connect();
  }
  
  public ShareEntry2 getCallback()
  {
    return callback;
  }
  
  public long getScanTime()
  {
    return scanTime;
  }
  
  @Override
  public void onMediaScannerConnected()
  {
    connection.scanFile(file.getAbsolutePath(), null);
  }
  
  @Override
  public void onScanCompleted(String path, Uri uri)
  {
    if (listener != null) {
      listener.onResult(this, uri, path);
    }
    connection.disconnect();
  }
  
  public void setCallback(ShareEntry2 callback)
  {
    this.callback = callback;
  }
  
  public void setListener(UriCallback listener)
  {
    this.listener = listener;
  }
}
