/*
 * Handles messages posted to the friend-info screen: a fetch-failure toast, a profile refresh that
 * also updates the stored contact, showing the waiting dialog, and the failure or success of
 * saving a remark name. On success the new name goes to the screen, the contact database and the
 * in-memory friend, each with a recomputed pinyin sort key. Unknown codes are ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

public class FriendsInfoHandler extends Handler {
	final FriendsInfoActivity activity;
	public FriendsInfoHandler(FriendsInfoActivity _activity) {
		super();
		this.activity = _activity;
	}
	@Override
	public void handleMessage(Message msg) {
		final int what = msg.what;
		switch (what) {
		case 1:
			Toast.makeText(activity, R.string.get_friendinfo_fail,Toast.LENGTH_SHORT).show();
			break;
		case 2:
			FriendsInfoActivity.refreshProfile(activity,false);
			FriendListHelper.updateContact(FriendsInfoActivity.getAccountName(activity),FriendsInfoActivity.getFriendInfo(activity));
			break;
		case 5:
			FriendsInfoActivity.showWaitingDialog(activity,4);
			break;
		case 6:
			FriendsInfoActivity.dismissWaitingDialogFor(activity);
			Toast.makeText(activity, R.string.friendsinfo_upload_commentname_fail,Toast.LENGTH_SHORT).show();
			break;
		case 7:
			FriendsInfoActivity.dismissWaitingDialogFor(activity);
			Toast.makeText(activity, R.string.friendsinfo_upload_commentname_success,Toast.LENGTH_SHORT).show();
			
			// msg.obj must carry the new remark name as a String; it may be blank.
			String cmtName = (String)msg.obj;
			FriendsInfoActivity.setCommentName(activity,cmtName);
			ViewGroup v = (ViewGroup)activity.findViewById(R.id.MyInfoRelativeLayout_Myinfo_CommentName);
			MyInfoHelper.setValueText(v,cmtName);
			
			ContentValues cv = new ContentValues();
			cv.put("comment_name", cmtName);
			// The sort key comes from the remark, or from the friend's own name when the remark is
			// blank, so clearing a remark sorts the contact by its name again.
			String newSortKey = PinyinHelper.toPinyin(AppUtils.isBlank(cmtName)
					?FriendsInfoActivity.getFriendInfo(activity).getName()
					:cmtName);
			cv.put("comment_name", cmtName);
			cv.put("Pin_Yin", newSortKey);
			// The database row gets the same alias and sort key that the cached friend receives
			// below.
			ContactDbHelper.updateContactValues(activity, FriendsInfoActivity.getAccountName(activity), 1, cv);
			
			// A missing manager or friend skips only the cache update; the database write has
			// already happened.
			GlobalManager gm = GlobalManager.getInstance();
			if (gm != null) {
				FriendListManager mgr = gm.getFriendListManager();
				if (mgr != null) {
					FriendInfo friend = mgr.findFriendById(FriendsInfoActivity.getAccountName(activity));
					if (friend != null) {
						friend.setAlias(cmtName);
						friend.setSortKey(newSortKey);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
