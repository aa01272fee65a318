/*
 * Feeds the conference screen's comment list, which is read from the activity on every call, into
 * list rows. Each row holds two layouts in one inflated view. State 1 shows a join notice with up
 * to four member photos and their names. Any other state shows a single comment with its photo,
 * subject, time and place, and, unless the state is 2, a tappable thumbnail. A view holder kept in
 * the row tag saves repeated child lookups.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.widget.CustomImageView;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

public class ConferenceCommentAdapter extends BaseAdapter {

	final ConferenceInfoActivity activity;

	public ConferenceCommentAdapter(ConferenceInfoActivity act) {

		this.activity = act;

	}

	/**
	 * Shows the photo view and fills it from the activity's image cache only when a cache exists
	 * and latest is true; otherwise the picture is cleared. The tag is cleared first and set to
	 * url only at the end, and the image key is recorded only when a bitmap was found.
	 */
	private void bindImage(CustomImageView iv, String url, boolean latest,
			String name, int size) {

		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(ConferenceInfoActivity.getClickListener(activity));

		iv.userId = url;
		iv.userName = name;
		iv.userType = size;
		iv.setTag(null);
		if (ConferenceInfoActivity.getImageCache(activity) != null && latest) {
			Bitmap bmp = ConferenceInfoActivity.getImageCache(activity).loadImage(
					url, 1, null, null);
			iv.setImageBitmap(bmp);
			if (bmp != null)
				iv.setImageKey(1, url);
		} else
			iv.setImageBitmap(null);

		iv.setTag(url);

	}

	/**
	 * An absent list counts as empty, so no rows are shown.
	 */
	public int getCount() {
		int len = 0;

		len = ConferenceInfoActivity.getCommentList(activity) == null ? 0 : ConferenceInfoActivity
				.getCommentList(activity).size();

		return len;
	}

	public Object getItem(int position) {
		Object obj = null;

		obj = ConferenceInfoActivity.getCommentList(activity) == null ? null : ConferenceInfoActivity
				.getCommentList(activity).get(position);

		return obj;
	}

	/**
	 * The row id is the detail's sortOrder, or 0 while the list is absent.
	 */
	public long getItemId(int position) {
		long id = 0l;

		id = ConferenceInfoActivity.getCommentList(activity) == null ? 0l : ((ConferenceDetail) ConferenceInfoActivity
				.getCommentList(activity).get(position)).sortOrder;
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ConferenceDetail detail = null;
		ConversationViewHolder holder = null;

		// A position past the end gets a blank view. It has no tag, so if it is recycled later,
		// the check below inflates a proper row instead of reusing it.
		if (position >= 0
				&& position >= ConferenceInfoActivity.getCommentList(activity).size()) {

			return new View(activity);
		}

		// Only a recycled view that carries a holder tag is reused; the holder caches every child
		// view, so rebinding skips findViewById.
		if (v == null || v.getTag() == null) {
			holder = new ConversationViewHolder(this);
			v = ConferenceInfoActivity.getInflater(activity).inflate(
					R.layout.conference_comment_item, null);

			holder.layout = (LinearLayout) v.findViewById(R.id.LinearLayout_Join);
			holder.contentLayout = (RelativeLayout) v
					.findViewById(R.id.RelativeLayout_Msg);

			holder.photoView1 = (CustomImageView) v
					.findViewById(R.id.ImageView_Photo_One);
			holder.photoView2 = (CustomImageView) v
					.findViewById(R.id.ImageView_Photo_Two);
			holder.photoView3 = (CustomImageView) v
					.findViewById(R.id.ImageView_Photo_Three);
			holder.photoView4 = (CustomImageView) v
					.findViewById(R.id.ImageView_Photo_Four);
			holder.arrowView = (ImageView) v
					.findViewById(R.id.ImageView_Photo_More);
			holder.photoView5 = (CustomImageView) v
					.findViewById(R.id.ImageView_Comment_Photo);
			holder.avatarView = (HuanHuanBaseImageView) v
					.findViewById(R.id.ImageView_Image);
			holder.badgeLayout = (RelativeLayout) v
					.findViewById(R.id.RelativeLayout_Image);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.ProgressBar_Image);

			holder.titleView = (TextView) v.findViewById(R.id.TextView_Join_Info);
			holder.subtitleView = (TextView) v
					.findViewById(R.id.TextView_Join_Time);

			holder.timeView = (TextView) v.findViewById(R.id.TextView_Name);
			holder.infoView = (TextView) v.findViewById(R.id.TextView_Time);
			holder.remindView = (TextView) v.findViewById(R.id.TextView_Company);
			holder.nameView = (TextView) v.findViewById(R.id.TextView_Msg);
			v.setTag(holder);
		} else
			holder = (ConversationViewHolder) v.getTag();

		detail = (ConferenceDetail) ConferenceInfoActivity.getCommentList(activity)
				.get(position);

		if (detail.state == 1) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);

			// startTime holds seconds as a decimal string; multiplied by 1000 it becomes the
			// milliseconds that formatTime takes.
			holder.subtitleView.setText(AppUtils.formatTime(
					Long.parseLong(detail.startTime) * 1000,
					"yyyy/MM/dd HH:mm"));

			Vector<ContactDraft> nameList = detail.members;

			// All four photo slots and the arrow are hidden first, so a recycled row keeps no
			// photos from a longer member list; the loop below shows only the slots it fills.
			holder.photoView1.setVisibility(View.INVISIBLE);
			holder.photoView2.setVisibility(View.INVISIBLE);
			holder.photoView3.setVisibility(View.INVISIBLE);
			holder.photoView4.setVisibility(View.INVISIBLE);
			holder.arrowView.setVisibility(View.INVISIBLE);

			String names = "";
			ContactDraft model = null;
			for (int i = 0; i < nameList.size(); i++) {

				model = nameList.get(i);

				// Members 0 to 2 add their name and photo, member 3 adds only a photo, and member
				// 4 only reveals the arrow. With five members A to E, the text reads A, B, C, then
				// the more string for 5, then the join title; four photos show and the arrow
				// appears.
				switch (i) {
				case 0:
					names += model.content;
					bindImage(holder.photoView1, model.name, model.modified, model.content, model.index);
					break;
				case 1:
					names += activity.getString(R.string.setting_comma) + model.content;
					bindImage(holder.photoView2, model.name, model.modified, model.content, model.index);
					break;
				case 2:
					names += activity.getString(R.string.setting_comma) + model.content;
					bindImage(holder.photoView3, model.name, model.modified, model.content, model.index);
					break;
				case 3:
					bindImage(holder.photoView4, model.name, model.modified, model.content, model.index);
					break;
				case 4:
					holder.arrowView.setVisibility(View.VISIBLE);
					break;
				}
			}

			if (nameList.size() > 3)
				names += activity.getResources().getString(
						R.string.conference_comment_more, "" + nameList.size());

			names += activity.getString(R.string.conference_comment_join_title);

			holder.titleView.setText(names);
		} else {

			bindImage(holder.photoView5, detail.name, detail.pinned, detail.subject, detail.memberCount);
			holder.layout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			holder.timeView.setText(detail.subject);
			holder.infoView.setText(AppUtils.formatTime(
					Long.parseLong(detail.startTime) * 1000,
					"yyyy/MM/dd HH:mm"));
			// When location or time is blank, the two are joined with no separator, and a null
			// location counts as empty. When both are present, the comma string joins them.
			if (AppUtils.isBlank(detail.location)
					|| AppUtils.isBlank(detail.time))
				holder.remindView.setText((detail.location == null ? "" : detail.location.trim()) + detail.time);
			else
				holder.remindView.setText(detail.location
						+ activity.getString(R.string.setting_comma)
						+ detail.time);

			// Clearing the tag keeps a recycled row from carrying another comment's sortOrder into
			// a state 2 row.
			holder.badgeLayout.setTag(null);
			// State 2 shows the owner's text and no thumbnail. Other states show a tappable
			// thumbnail whose tag carries the sortOrder for the shared click listener.
			if (detail.state == 2) {
				holder.nameView.setText(detail.owner.getContent());
				holder.badgeLayout.setVisibility(View.GONE);
			} else {
				holder.nameView.setText("");
				holder.badgeLayout.setVisibility(View.VISIBLE);
				holder.badgeLayout.setTag("" + detail.sortOrder);
				holder.badgeLayout.setOnClickListener(ConferenceInfoActivity
						.getClickListener(activity));
				holder.progressBar.setVisibility(View.INVISIBLE);

				// For sortOrder 42 the thumbnail path ends in /thumbnail/comment_42 under the temp
				// dir, and the thumbnail URL is passed along with it.
				String imgId = "comment_" + detail.sortOrder;

				String path = StoragePaths.tempDir + "/thumbnail/" + imgId;
				Bitmap bmp = activity.loadImage(path, "" + detail.sortOrder, detail.extra.getThumbnailUrl(),
						imgId);
				// With no bitmap, a 60 by 45 minimum size keeps an empty placeholder area. Once a
				// bitmap is loaded, the minimum is dropped and image key 6 is recorded with the
				// sortOrder.
				if (bmp == null) {
					holder.avatarView.setImageBitmap(null);
					holder.avatarView.setMinimumHeight(45);
					holder.avatarView.setMinimumWidth(60);
				} else {
					holder.avatarView.setImageBitmap(bmp);
					holder.avatarView.setMinimumHeight(0);
					holder.avatarView.setMinimumWidth(0);
					holder.avatarView.setImageKey(6, "" + detail.sortOrder);
				}
			}
		}

		return v;
	}
}
