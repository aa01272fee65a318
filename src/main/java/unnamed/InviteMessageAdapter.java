/*
 * Backs a list of conference invitations held by InviteMessageActivity. Each call reads entries as
 * ConversationState from the activity's invite list instead of keeping its own copy. getCount also
 * toggles the activity's empty-state view, so the placeholder follows the list size whenever the
 * list asks for its count. getView inflates a row only once and keeps its child views in an
 * ItemViewHolder tag, then refills every field on each call. Names are resolved through the friend
 * list, avatars come through the activity's loader, and both buttons are tagged with the entry so
 * the shared click listener knows which invitation was acted on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class InviteMessageAdapter extends BaseAdapter {

	final InviteMessageActivity activity;

	public InviteMessageAdapter(InviteMessageActivity a) {

		this.activity = a;
	}

	@Override
	public int getCount() {

		int total = InviteMessageActivity.getInviteList(activity).size();

		if (total > 0) {
			this.activity.setConferenceEmptyVisible(false);
		} else {
			activity.setConferenceEmptyVisible(true);
		}

		return total;
	}

	@Override
	public Object getItem(int position) {

		return InviteMessageActivity.getInviteList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the entry's title parsed as a long, so title must hold a decimal integer or
		// Long.parseLong throws NumberFormatException.
		return Long.parseLong(((ConversationState) InviteMessageActivity.getInviteList(activity).get(position)).title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConversationState ci = (ConversationState) InviteMessageActivity.getInviteList(activity).get(position);

		View view = null;

		// Only a fresh row inflates the layout and looks up its child views; a recycled
		// convertView reuses the holder stored in its tag.
		if (convertView == null) {

			ItemViewHolder holder = new ItemViewHolder(this);

			view = InviteMessageActivity.getInflater(activity).inflate(R.layout.conference_invite_item, null);

			holder.avatar = (HuanHuanBaseImageView) view.findViewById(R.id.ImageView_Conference_Item_Photo);

			holder.nameText = (TextView) view.findViewById(R.id.TextView_Conference_PersonName);

			holder.logoImage = (ImageView) view.findViewById(R.id.ImageView_Conference_PersonCount);

			holder.levelText = (TextView) view.findViewById(R.id.TextView_Conference_PersonCount);

			holder.updatedText = (TextView) view.findViewById(R.id.TextView_Conference_Name);

			holder.extraImage = (ImageView) view.findViewById(R.id.ImageView_Conference_Location);

			holder.extraText = (TextView) view.findViewById(R.id.TextView_Conference_Address);

			holder.statusText = (TextView) view.findViewById(R.id.TextView_Conference_Time);

			holder.actionImage = (ImageView) view.findViewById(R.id.ImageView_Conference_Is_Hot);

			holder.companyText = (TextView) view.findViewById(R.id.TextView_Invite_Name);

			holder.dutyText = (TextView) view.findViewById(R.id.TextView_Invite_Time);

			holder.primaryButton = (Button) view.findViewById(R.id.Button_Conference_Invite_Item);

			holder.secondaryButton = (Button) view.findViewById(R.id.Button_Conference_Ignore_Item);

			// Both buttons share one listener from the activity; the entry each acts on comes from
			// the tags set at the end of this method.
			holder.primaryButton.setOnClickListener(InviteMessageActivity.getClickListener(activity));

			holder.secondaryButton.setOnClickListener(InviteMessageActivity.getClickListener(activity));

			view.setTag(holder);
		} else {
			view = convertView;
		}

		ItemViewHolder holder = (ItemViewHolder) view.getTag();

		// The avatar tag is cleared first and set to this entry's endTime only after the image is
		// chosen, so it always ends keyed to the current entry.
		holder.avatar.setTag(null);

		if ((InviteMessageActivity.getAvatarLoader(activity) != null) && (!AppUtils.isBlank(ci.hostUid))) {

			// endTime serves as the image key alongside hostUid; a null bitmap clears the image so
			// a recycled row does not keep the previous avatar.
			Bitmap bitmap = InviteMessageActivity.getAvatarLoader(activity).fetchConferenceImage(ci.endTime, ci.hostUid);

			if (bitmap != null) {
				holder.avatar.setImageBitmap(bitmap);
				holder.avatar.setImageKey(3, ci.endTime);
			} else {
				holder.avatar.setImageBitmap(null);
			}
		} else {
			holder.avatar.setImageBitmap(null);
		}
		holder.avatar.setTag(ci.endTime);

		FriendListManager fm = GlobalManager.getInstance().getFriendListManager();

		FriendInfo fi = fm.findFriendById(ci.description);

		String inviteManName = ci.location;

		// A name from the friend list wins over the location text stored on the entry; the line
		// stays empty when location is blank, even if a friend was found.
		String InviteName = fi == null ? inviteManName : fi.getShownName(true);

		if (!AppUtils.isBlank(ci.location)) {
			String nameText = activity.getResources().getString(R.string.invite_message_conference_invite_name, InviteName);
			holder.companyText.setText(nameText);
		} else {
			holder.companyText.setText("");
		}

		// startTime is parsed as a whole number and scaled by 1000 before formatting, e.g.
		// 1000000000 becomes 1000000000000; non-numeric text throws NumberFormatException.
		holder.dutyText.setText(AppUtils.formatTime(Long.parseLong(ci.startTime) * 1000, "yyyy/MM/dd HH:mm"));
		
		FriendInfo host_fi = fm.findFriendById(ci.subtitle);

		String hostName = ci.hostName;

		// As with the inviter, a friend-list match on subtitle overrides the stored hostName.
		String hostRealName = host_fi == null ? hostName : host_fi.getShownName(true);

		String nameText = activity.getResources().getString(R.string.conference_publisher, hostRealName);

		holder.nameText.setText(nameText);

		holder.actionImage.setVisibility(View.INVISIBLE);

		// The count text and its icon appear only for a positive status, which is shown as its
		// decimal text.
		if (ci.status > 0) {
			holder.levelText.setText(ci.status + "");
			holder.levelText.setVisibility(View.VISIBLE);
			holder.logoImage.setVisibility(View.VISIBLE);
		} else {
			holder.logoImage.setVisibility(View.INVISIBLE);
			holder.levelText.setVisibility(View.INVISIBLE);
		}

		holder.updatedText.setText(ci.hostAvatar);

		// The extra text and its icon are hidden or shown together, depending on whether shareText
		// is blank.
		if (AppUtils.isBlank(ci.shareText)) {
			holder.extraText.setVisibility(View.INVISIBLE);
			holder.extraImage.setVisibility(View.INVISIBLE);
		} else {
			holder.extraText.setText(ci.shareText);
			holder.extraText.setVisibility(View.VISIBLE);
			holder.extraImage.setVisibility(View.VISIBLE);
		}

		// coverUrl is parsed and scaled by 1000 in the same way as startTime.
		holder.statusText.setText(AppUtils.formatTime(Long.parseLong(ci.coverUrl) * 1000, "yyyy/MM/dd HH:mm"));

		holder.primaryButton.setTag(ci);
		holder.secondaryButton.setTag(ci);

		return view;
	}
}
