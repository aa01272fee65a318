/*
 * Starts the APK download to the given path only when external storage is mounted. Otherwise it
 * shows a no-sdcard toast, if the manager has a context, and returns.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

class SdcardCheckClickListener implements DialogInterface.OnClickListener {
    SdcardCheckClickListener(UpgradeManager ctx, String dest) {
        dialogHolder = ctx;
        this.path = dest;
    }

    final String path;
    final UpgradeManager dialogHolder;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any state other than MEDIA_MOUNTED counts as unavailable, including a read-only mount.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (dialogHolder.context != null) {
                String msg = dialogHolder.context.getResources().getString(R.string.no_sdcard);
                Toast.makeText(dialogHolder.context, msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        dialogHolder.downloadApk(path);
    }
}
