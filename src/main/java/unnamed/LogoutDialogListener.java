/*
 * On click, broadcasts the logout action through the GlobalManager instance and destroys that
 * instance when it exists. It then finishes the activity and requests garbage collection.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class LogoutDialogListener
		implements DialogInterface.OnClickListener {
	final Activity activity;

	LogoutDialogListener(Activity paramActivity) {
		this.activity = paramActivity;
	}

	@Override
	public void onClick(DialogInterface localDialogInterface, int paramInt) {
		GlobalManager localGlobalManager = GlobalManager.getInstance();
		if (localGlobalManager != null) {
			localGlobalManager.sendAction("Broadcast_Logout");
			localGlobalManager.destroy();
		}
		this.activity.finish();
		System.gc();
	}
}
