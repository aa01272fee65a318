/*
 * Binds the conference member list to rows built from the friends list item layout, reading the
 * list from the activity through static accessors on every call. Each row shows an avatar from the
 * activity's image cache and the member's shown name, with a second line for company and duty when
 * either is set. It also shows an exchange-card button with an arrow, a time text, or nothing,
 * depending on friend status and on whether the member is the current user. When the activity has
 * no member list, the adapter reports zero rows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceAdapter extends BaseAdapter {
	final ConferenceInfoActivity activity;

	public ConferenceAdapter(ConferenceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null member list counts as empty, so no rows are shown.
		return ConferenceInfoActivity.getMemberList(activity) == null ? 0
				: ConferenceInfoActivity.getMemberList(activity).size();
	}

	@Override
	public Object getItem(int index) {
		// With no member list, the item is Integer 0 instead of a member.
		return ConferenceInfoActivity.getMemberList(activity) == null ? Integer
				.valueOf(0) : ConferenceInfoActivity.getMemberList(activity)
				.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is the member's lid parsed as a long, so a lid that is not a decimal number
		// throws NumberFormatException.
		return ConferenceInfoActivity.getMemberList(activity) == null ? 0
				: Long.parseLong(((FriendInfo2)ConferenceInfoActivity.getMemberList(activity).get(
						index)).lid);
	}

	@Override
	public View getView(int position, View orginalView,
			ViewGroup parent) {
		// A holder is created only when no view is being recycled; for a recycled view it is read
		// back from the view's tag below.
		ContactViewHolder2 display=null;
		View view=orginalView;
		if (view == null) {
			display=new ContactViewHolder2(this);
			view = ConferenceInfoActivity
					.getLayoutInflater(activity)
					.inflate(
							R.layout.friends_list_display_item,
							null);
			display.avatar=((HuanHuanBaseImageView) view
					.findViewById(R.id.ImageView_Friends_Item_Photo));
			display.nameText = ((TextView) view
					.findViewById(R.id.TextView_Friends_Item_Name));
            display.countText=((TextView) view
                    .findViewById(R.id.TextView_Friends_Item_Phone));
            display.badgeText=((TextView) view
                    .findViewById(R.id.TextView_Friends_Item_SingleName));
            display.icon=((ImageView) view
                    .findViewById(R.id.TextView_Friends_Item_Arrow));
            display.detailText=((TextView) view
                    .findViewById(R.id.TextView_Friends_Item_Invite));
            display.timeText=((TextView) view
                    .findViewById(R.id.TextView_Friends_Item_Friend));
			view.setTag(display);
		}
		// display is non-null here only for a freshly inflated row, so only that row's avatar tag
		// is cleared at this point; the tag is set to the member's lid further down.
		if(display!=null&&display.avatar!=null)
			display.avatar.setTag(null);
		// On both paths the holder is now taken from the view's tag.
		display = (ContactViewHolder2) view.getTag();
		if (ConferenceInfoActivity.getMemberList(activity) != null) {
            final FriendInfo2 info = (FriendInfo2) ConferenceInfoActivity
					.getMemberList(activity).get(
							position);
			// The avatar is loaded only when a cache exists and the member has one; otherwise the
			// image is set to null, so a recycled row does not keep an earlier picture.
			if (ConferenceInfoActivity.getImageCache(activity) != null
					&& info.hasAvatar) {
				final Bitmap bmp = ConferenceInfoActivity.getImageCache(
						activity).loadImage(info.lid,
						1, null, null);
                display.avatar.setImageBitmap(bmp);
				// The image key is recorded only for a bitmap that was found.
				if (bmp != null)
                    display.avatar.setImageKey(1,
							info.lid);
			} else
                display.avatar.setImageBitmap(null);
            // Tagging the avatar with the lid marks which member the row now shows.
            display.avatar.setTag(info.lid);
			String masterId= UserPrefs.getUserId(activity);
			// Friend status 1 or a too-short account name shows the time text with no button or
			// arrow.
			if (info.friendStatus == 1
					|| AppUtils.isTooShort(info.lid)) {
                display.detailText.setVisibility(View.GONE);
                display.timeText.setVisibility(View.VISIBLE);
                display.icon.setVisibility(View.INVISIBLE);
			} else {
				// The current user's own row hides the button, the time text and the arrow.
				if (!masterId.equals(info.lid)) {
                    display.detailText.setVisibility(View.VISIBLE);
                    display.detailText
							.setText(R.string.conference_exchange_card);
                    display.detailText.setPadding(5, 0, 5, 0);
                    display.detailText
							.setOnClickListener(ConferenceInfoActivity
									.getClickListener(activity));
                    // The row position is stored on the button as a string tag, for the shared
                    // click listener.
                    display.detailText.setTag(""
							+ position);
                    display.timeText.setVisibility(View.GONE);
                    display.icon.setVisibility(View.VISIBLE);
				} else {
                    display.detailText.setVisibility(View.GONE);
                    display.timeText.setVisibility(View.INVISIBLE);
                    display.icon.setVisibility(View.INVISIBLE);
				}
			}
			// A matching local friend supplies the shown name; otherwise the member's own name is
			// used.
			FriendInfo localFriend = GlobalManager.getInstance().getFriendListManager().findFriendById(info.lid);
			String shownName = info.name;
			if (localFriend != null) {
				shownName = localFriend.getShownName(true);
			}
			// With a company or duty, shows the name above a second line. For example, company
			// "Acme" and duty "Sales" give "Acme-Sales". Otherwise the name alone goes in the badge
			// text.
			if (!AppUtils.isBlank(info.duty)
					|| !AppUtils.isBlank(info.company)) {
                display.badgeText.setVisibility(View.INVISIBLE);
                display.nameText.setVisibility(View.VISIBLE);
                display.countText.setVisibility(View.VISIBLE);
                display.nameText.setText(shownName);
				// When only one of duty and company is set, that value fills the second line
				// alone.
				if (AppUtils.isBlank(info.duty))
                    display.countText
							.setText(info.company);
				else if (AppUtils.isBlank(info.company))
                    display.countText
							.setText(info.duty);
				else
                    display.countText
							.setText(new StringBuilder(
									info.company)
									.append("-")
									.append(info.duty));
			} else {
                display.badgeText.setVisibility(View.VISIBLE);
                display.nameText.setVisibility(View.INVISIBLE);
                display.countText.setVisibility(View.INVISIBLE);
                display.badgeText.setText(shownName);
			}
		}
		return view;
	}

}
