/*
 * Forwards a media scan result to the loader's handler as message 9. The scan time, cast to int,
 * goes in arg1 and the path without its mount prefix goes in obj. Results missing a scanner, path
 * or loader context are dropped.
 */
package unnamed;

import android.net.Uri;
import android.os.Message;

class HandlerBridge implements UriCallback {
   
  final BitmapLoader host;
  
  HandlerBridge(BitmapLoader loader) {
    host = loader;
  }
  
  @Override
  public void onResult(MediaScanner scanner, Uri source, String path) {
    if (((scanner != null)) && (host.context != null) && (path != null)) {
      int expected = (int) scanner.getScanTime();
      String base = FileUtils.stripMntPrefix(path);
      Message msg = new Message();
      msg.what = 9;
      msg.arg1 = expected;
      msg.obj = base;
      host.handler.sendMessage(msg);
    } 
  }
}
