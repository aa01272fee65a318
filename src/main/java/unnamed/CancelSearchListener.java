/*
 * Listens for the search dialog being cancelled. When the owning handler's activity holds a search
 * task, that task is cancelled; otherwise nothing happens.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;

class CancelSearchListener implements DialogInterface.OnCancelListener {
	final SearchDialogHandler owner;

	CancelSearchListener(final SearchDialogHandler self) {
		owner = self;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		//取消搜索请求
		if (SearchAndAddFriendActivity.getSearchTask(owner.activity) != null) {
			SearchAndAddFriendActivity.getSearchTask(owner.activity).cancel();
		}
		
	}

}
