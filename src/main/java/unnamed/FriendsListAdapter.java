/*
 * Feeds a list view with rows from one of two lists held by FriendsListDisplayActivity. The choice
 * is made on every call by getFriendGrade: when it returns 1 the rows come from getFriendList as
 * ShareItem objects, otherwise from getCommonFriendList as FriendInfo objects. getCount, getItem
 * and getView each read the grade afresh, so changing the grade in the activity and notifying the
 * adapter switches all of them together. getView reuses row views through a FriendListHolder kept
 * in the view's tag, loads avatars through the activity's social data manager, and shows or hides
 * the row's text views according to the item's fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class FriendsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The activity owns both backing lists, the grade flag, the click listener and the social data
     * manager; the adapter keeps no copy of any list, so each call sees the list as it stands at
     * that moment.
     */
    final FriendsListDisplayActivity activity;

    public FriendsListAdapter(FriendsListDisplayActivity activity) {
        super();
        this.activity = activity;
        // The inflater is fetched once here and reused for every new row built in getView.
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The grade is read on every call rather than cached, so the count always matches the list
        // that getView indexes; grade 1 selects the friend list and any other value selects the
        // common-friend list.
        if (FriendsListDisplayActivity.getFriendGrade(this.activity) == 1) {
            return FriendsListDisplayActivity.getFriendList(this.activity).size();
        } else {
            return FriendsListDisplayActivity.getCommonFriendList(this.activity).size();
        }

    }

    @Override
    public Object getItem(int location) {
        if (FriendsListDisplayActivity.getFriendGrade(this.activity) == 1) {
            return FriendsListDisplayActivity.getFriendList(this.activity).get(location);
        } else {
            return FriendsListDisplayActivity.getCommonFriendList(this.activity).get(location);
        }
    }

    @Override
    public long getItemId(int pos) {
        // The position itself serves as the id, so an id names the same item only while the chosen
        // list keeps its order.
        return pos;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendListHolder holder = null;

        // A recycled view is reused only when it carries a holder in its tag; a view without one,
        // such as the plain placeholder Views returned below, is replaced by a freshly inflated
        // row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new FriendListHolder(activity);
            convertView = inflater.inflate(R.layout.friends_list_display_item, null);
            holder.avatar = (HuanHuanBaseImageView) convertView
                    .findViewById(R.id.ImageView_Friends_Item_Photo);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.TextView_Friends_Item_Name);
            holder.companyText = (TextView) convertView
                    .findViewById(R.id.TextView_Friends_Item_Phone);
            holder.dutyText = (TextView) convertView
                    .findViewById(R.id.TextView_Friends_Item_SingleName);

            holder.logoImage = (ImageView) convertView
                    .findViewById(R.id.TextView_Friends_Item_Arrow);

            holder.levelText = (TextView) convertView
                    .findViewById(R.id.TextView_Friends_Item_Invite);

            holder.updatedText = (TextView) convertView
                    .findViewById(R.id.TextView_Friends_Item_Friend);

            // Storing the holder in the tag lets later calls for this view skip all the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = null;
        }

        // Only a newly built holder has its avatar tag cleared here; a reused row's avatar tag is
        // overwritten at the end of whichever branch runs.
        if (holder != null && holder.avatar != null) {
            holder.avatar.setTag(null);
        }

        if (FriendsListDisplayActivity.getFriendGrade(this.activity) == 1) {
            // An out-of-range position or a null entry yields an empty placeholder View instead of
            // a row; that view has no holder tag, so it is never treated as a reusable row later.
            if (FriendsListDisplayActivity.getFriendList(activity).size() <= position) {
                return new View(activity);
            }
            ShareItem contact = (ShareItem) FriendsListDisplayActivity.getFriendList(activity).get(
                    position);
            if (contact == null) {
                return new View(activity);
            }

            // The holder is read back from the tag in both the new and the recycled case, because
            // the local holder is null for a recycled view.
            holder = (FriendListHolder) convertView.getTag();

            // An avatar is loaded only when the activity has a social data manager and the
            // contact's isSelected is true; otherwise the image is cleared, so a recycled row
            // never keeps a previous contact's picture.
            if (FriendsListDisplayActivity.getSocialDataManager(this.activity) != null
                    && contact.isSelected()) {
                String friendId = contact.getName();
                Bitmap bmp = FriendsListDisplayActivity
                        .getSocialDataManager(this.activity).loadImage(friendId,
                                1, null, null);
                // The bitmap is set even when it is null, which clears any old picture; the image
                // key made of 1 and the contact's name is attached only when a bitmap came back.
                holder.avatar.setImageBitmap(bmp);
                if (bmp != null) {
                    holder.avatar.setImageKey(1, friendId);
                }
            } else {
                holder.avatar.setImageBitmap(null);
            }

            // A contact whose getWidth is 2 hides the level button and shows the update text;
            // every other width shows a clickable level button whose text depends on whether
            // getWidth is 1.
            if (contact.getWidth() == 2) {

                holder.levelText.setVisibility(View.GONE);
                holder.updatedText.setVisibility(View.VISIBLE);

                holder.logoImage.setVisibility(View.INVISIBLE);

                // The displayed name is the shown name of a FriendInfo found by the contact's
                // name, falling back to the raw name when no friend matches.
                FriendInfo friendInfo = GlobalManager.getInstance().getFriendListManager()
                        .findFriendById(contact.getName());

                String fullName = contact.getName();

                if (friendInfo != null) {
                    fullName = friendInfo.getShownName(true);
                }
                // With a blank URL, dutyText alone shows the name; otherwise nameText shows the
                // name and companyText shows the URL, and the unused views are made invisible.
                if (AppUtils.isBlank(contact.getUrl())) {
                    holder.dutyText.setText(fullName);
                    holder.dutyText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.INVISIBLE);
                    holder.companyText.setVisibility(View.INVISIBLE);
                } else {
                    holder.nameText.setText(fullName);
                    holder.companyText.setText(contact.getUrl());
                    holder.dutyText.setVisibility(View.INVISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.companyText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.levelText.setVisibility(View.VISIBLE);
                holder.updatedText.setVisibility(View.GONE);
                holder.levelText.setOnClickListener(FriendsListDisplayActivity
                        .getClickListener(this.activity));
                // The row position goes into the button's tag; one listener from the activity is
                // shared by every row, so this tag is what tells the rows apart.
                holder.levelText.setTag(position);
                if (contact.getWidth() == 1) {
                    holder.levelText
                            .setText(R.string.indirect_friend_invite);
                } else {
                    holder.levelText.setText(R.string.indirect_friend_add);
                }
                holder.logoImage.setVisibility(View.VISIBLE);

                // With remark and signature both blank, getPath is shown alone in dutyText.
                // Otherwise getPath goes to nameText, and companyText gets the signature alone,
                // the remark alone, or both joined with " - ", e.g. remark "A" and signature "B"
                // give "A - B".
                if (AppUtils.isBlank(contact.getRemark()) && AppUtils.isBlank(contact.getSignature())) {
                    holder.dutyText.setText(contact.getPath());
                    holder.dutyText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.INVISIBLE);
                    holder.companyText.setVisibility(View.INVISIBLE);
                } else {
                    holder.dutyText.setVisibility(View.INVISIBLE);

                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.companyText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(contact.getPath());
                    if (AppUtils.isBlank(contact.getRemark()) && !AppUtils.isBlank(contact.getSignature())) {
                        holder.companyText.setText(contact.getSignature());
                    } else if (!AppUtils.isBlank(contact.getRemark()) && AppUtils.isBlank(contact.getSignature())) {
                        holder.companyText.setText(contact.getRemark());
                    } else {
                        holder.companyText.setText(contact.getRemark() + " - "
                                + contact.getSignature());
                    }
                }

            }

            // The avatar tag records the name this row now belongs to, replacing the tag left by
            // any earlier contact shown in a recycled row.
            holder.avatar.setTag( contact.getName());

        } else {

            if (FriendsListDisplayActivity.getCommonFriendList(activity).size() <= position) {
                return new View(activity);
            }

            FriendInfo info = (FriendInfo) FriendsListDisplayActivity.getCommonFriendList(activity).get(position);
            if (info == null) {
                return new View(activity);
            }

            holder = (FriendListHolder) convertView.getTag();

            // Common-friend rows never show the arrow image or the level button, and they load an
            // avatar whenever a social data manager exists, keyed by the account name.
            holder.logoImage.setVisibility(View.INVISIBLE);

            if (FriendsListDisplayActivity.getSocialDataManager(this.activity) != null) {
                String friendId = info.getAccountName();
                Bitmap bmp = FriendsListDisplayActivity
                .getSocialDataManager(this.activity).loadImage(friendId,
                        1, null, null);
                holder.avatar.setImageBitmap(bmp);
                if (bmp != null) {
                    holder.avatar.setImageKey(1, friendId);
                }
            } else {
                holder.avatar.setImageBitmap(null);
            }

            // The shown name goes in dutyText and the full name in updatedText, which is styled
            // here at size 12 in the gray color resource.
            String fullName = info.getShownName(true);
            holder.dutyText.setText(fullName);
            holder.dutyText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.levelText.setVisibility(View.GONE);

            holder.companyText.setVisibility(View.GONE);

            holder.updatedText.setText(info.getFullName());
            holder.updatedText.setVisibility(View.VISIBLE);
            holder.updatedText.setTextSize(12);
            holder.updatedText.setTextColor(activity.getResources().getColor(R.color.gray));

            holder.avatar.setTag( info.getAccountName());
        }

        return convertView;
    }
}
