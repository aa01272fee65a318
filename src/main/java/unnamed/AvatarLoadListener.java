/*
 * Puts a freshly loaded picture into the details screen's avatar view, but only when the loaded
 * account matches the path of the record shown there. Source 1 takes the bitmap from
 * loadSelfPhoto, and source 2 takes it from getContactBitmap. In both cases the image key is set
 * before the bitmap, so key and picture stay paired. Every other case goes to the presenter's
 * refreshThumbnail, and a failed load only reports the contact as changed.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class AvatarLoadListener implements ImageLoadCallback {
	final DetailsActivity activity;

	public AvatarLoadListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(int from, String friendAccount, int resId) {
		TransferRecord friendInfo = DetailsActivity.getFriendInfo(activity);
		if (friendInfo == null || friendAccount == null) {
			return;
		}
		Bitmap photo = null;
		HuanHuanBaseImageView avatar = (HuanHuanBaseImageView) activity
				.findViewById(R.id.ImageView_Avatar);

		// The path match is checked for each source, so source 1 or 2 with another account also
		// ends in the presenter branch below.
		if (from == 1
				&& friendAccount.equals(friendInfo.path)) {
			if (DetailsActivity.getImageManager(activity) != null) {
				photo = DetailsActivity
						.getImageManager(activity)
						.loadSelfPhoto(
								friendAccount,
								1);
			}
			if (photo != null) {
				
				avatar.setImageKey(
						1,
						friendAccount);
			}
			if (photo != null && avatar != null) {

				avatar.setImageBitmap(photo);
			}

		} else if (from == 2
				&& friendAccount.equals(friendInfo.path)) {

			photo = DetailsActivity.getImageManager(activity)
					.getContactBitmap(friendAccount);
			if (photo != null) {
			
				avatar.setImageKey(
						2,
						friendAccount);
			}
			if (photo != null && avatar != null) {

				avatar.setImageBitmap(photo);
			}

		} else {
			if (DetailsActivity.getPresenter(activity) != null) {
				DetailsActivity.getPresenter(activity).refreshThumbnail(
						from, friendAccount);
			}
		}
	}
	
	@Override
	public void onImageFailed(int from, final String userId, final int result) {
		// A failure never touches the view; the same source and user id are passed on unchanged.
		FriendListHelper.onContactChanged(from, userId);
	}
}
