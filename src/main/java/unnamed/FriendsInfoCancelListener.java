/*
 * Cancels the background work behind a waiting dialog when that dialog is cancelled, choosing the
 * task by the step given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

public class FriendsInfoCancelListener implements DialogInterface.OnCancelListener {

	final FriendsInfoActivity activity;
	final int step;
	
	public FriendsInfoCancelListener(FriendsInfoActivity _activity,int _step) { 
		this.activity = _activity;
		step = _step;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Steps 2 and 3 cancel the recommend confirmation, 5 and 6 the invite confirmation, 1 the
		// invite task and 4 the global profile upload; other steps do nothing.
		switch(step) {
		case 1:
			FriendsInfoActivity.getRecommendManager(activity).cancelInviteTask();
			break;
		case 2:
			FriendsInfoActivity.getRecommendManager(activity).cancelRecommendConfirm();
			break;
		case 3:
			FriendsInfoActivity.getRecommendManager(activity).cancelRecommendConfirm();
			break;
		case 4:
			GlobalManager gm = GlobalManager.getInstance();
			if (gm != null) gm.cancelProfileUpload();
			break;
		case 5:
			FriendsInfoActivity.getRecommendManager(activity).cancelInviteConfirm();
			break;
		case 6:
			FriendsInfoActivity.getRecommendManager(activity).cancelInviteConfirm();
			break;
		}
	}
}
