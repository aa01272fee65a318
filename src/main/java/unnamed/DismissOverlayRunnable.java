/*
 * Removes a full-screen view from the window manager, makes the source view visible again,
 * notifies the host activity and then clears the owner's references. When that activity is a
 * MainActivity or MycardActivity that is not paused and the connection state is 2, shake detection
 * is restarted.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.valronia.huanhuan.android.activity.ui.BaseActivity;
import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;

class DismissOverlayRunnable implements Runnable {

	final CardFlipEndListener owner;

	DismissOverlayRunnable(CardFlipEndListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.sourceView.setVisibility(View.VISIBLE);
		owner.owner.sourceView = null;

		owner.owner.fullScreenShown = false;
		WindowManager mgr = (WindowManager) owner.owner.context.getSystemService(Context.WINDOW_SERVICE);
		mgr.removeView(owner.owner.fullScreenView);

		owner.owner.notifyHostActivity(true);

		if ((owner.owner.activity instanceof MainActivity || owner.owner.activity instanceof MycardActivity)
				&& !((BaseActivity) owner.owner.activity).isPaused()) {
			GlobalManager mgr2 = GlobalManager.getInstance();
			if (mgr2 != null) {
				if (mgr2.getConnectionState() == 2) {
					mgr2.startShakeDetection();
				}
			}
		}

		// Cleared last because the instanceof checks above still read it.
		owner.owner.activity = null;

	}
}
