/*
 * Callback reporting a MediaScanner result with the destination URI and the source file path.
 */
package unnamed;

import android.net.Uri;

public interface UriCallback {
    public abstract void onResult(MediaScanner sender, Uri destUri, String srcFile);
}
