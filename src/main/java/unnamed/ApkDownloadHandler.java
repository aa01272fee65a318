/*
 * Turns numeric message codes into UI work on the owning UpgradeManager. It can show the upgrade
 * or no-upgrade dialog, dismiss the check dialog, advance and close the download progress dialog,
 * launch the package installer, or toast a no-network notice. Each dialog field on the owner is
 * set to null after it is dismissed, so later messages for that dialog are skipped by the null
 * checks.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.File;

class ApkDownloadHandler extends Handler {

	final UpgradeManager owner;
	
	ApkDownloadHandler(UpgradeManager owner) {
		
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 2:

			// obj must be a ListItem or null; its selected, title and subtitle fields feed the
			// upgrade dialog, and a null obj shows nothing.
			ListItem item = (ListItem) msg.obj;
			if (item != null) {
				owner.showUpgradeDialog(item.selected, item.title, item.subtitle);
			}
			break;

		case 3:
			
			String upgradeTitle = null;
			if (msg.obj != null) {
				upgradeTitle = (String) msg.obj;
			}
			// The dialog is shown even when obj is null, with a null title passed through.
			owner.showNoUpgradeDialog(upgradeTitle);
			break;

		case 1:

			if (owner.checkDialog != null) {
				owner.checkDialog.dismiss();
				owner.checkDialog = null;
			}
			break;

		case 4:
			
			if (owner.downloadDialog != null) {
				// arg1 is used directly as the progress bar value.
				owner.downloadDialog.setProgress(msg.arg1);
			}
			break;

		case 5:
			if (owner.downloadDialog != null) {
				owner.downloadDialog.dismiss();
				owner.downloadDialog = null;
			}

			// The installer opens only when arg1 equals FINISHED's ordinal and arg2 is 0; any
			// other outcome just closes the progress dialog.
			if (owner.context != null && TaskStatus.FINISHED.ordinal() == msg.arg1 && msg.arg2 == 0) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The installer is pointed at a fixed file name under StoragePaths.rootDir, so the
				// download must have been written there.
				File apkFile = new File(StoragePaths.rootDir, "HuanHuan.apk");
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				owner.context.startActivity(intent);
			}

			break;
		case 6:
			if (owner.context != null) {
				String no_network = owner.context.getResources().getString(R.string.connect_status_no_network);
				Toast.makeText(owner.context, no_network, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
