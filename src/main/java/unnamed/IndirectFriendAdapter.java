/*
 * Adapter that binds the friend list of an IndirectFriendActivity to list rows. It reads the list
 * through the activity's static getFriendList on every call and keeps no copy of its own. Each row
 * is inflated once, and its child views are cached in an IndirectFriendViewHolder stored as the
 * row's tag, which later binds reuse. Binding fills a title chosen by card type, a name, an
 * optional author and thumbnail line, and a photo for selected cards. It also sets up invite and
 * ignore buttons that share the activity's click listener and carry the row position or the card
 * as tags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * 让间接好友呈现数据的适配器
 */
public class IndirectFriendAdapter extends BaseAdapter {
    final IndirectFriendActivity activity;
    /**
     * Obtained once from the activity's system service and reused for every row this adapter
     * inflates.
     */
    private final LayoutInflater inflater;


    public IndirectFriendAdapter(IndirectFriendActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    @Override
    public int getCount() {
        return IndirectFriendActivity.getFriendList(activity).size();
    }


    @Override
    public Object getItem(int arg0) {
        return IndirectFriendActivity.getFriendList(activity).get(arg0);
    }


    /**
     * The id is the card title parsed as a decimal long, so a title of "1024" gives id 1024; a
     * null or non-numeric title throws NumberFormatException.
     */
    @Override
    public long getItemId(int arg0) {
        return Long.parseLong(((CardInfo) IndirectFriendActivity.getFriendList(activity).get(arg0)).title);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView;

        // A position at or past the list size returns an empty placeholder view instead of
        // indexing out of range.
        if(IndirectFriendActivity.getFriendList(activity).size() <= position){
            return new View(activity);
        }

        // new view holder
        if (convertView == null || convertView.getTag() == null) {
            IndirectFriendViewHolder indirectFriendViewHolder = new  IndirectFriendViewHolder(activity);
            currentView = inflater.inflate(R.layout.indirect_friend_list_item, null);
            indirectFriendViewHolder.title = (TextView) currentView
                    .findViewById(R.id.TextView_Indirect_Friends_Item_Title);
            indirectFriendViewHolder.name = (TextView) currentView
                    .findViewById(R.id.TextView_Indirect_Friends_Item_Name);
            indirectFriendViewHolder.company = (TextView) currentView
                    .findViewById(R.id.TextView_Indirect_Friends_Item_Company);
            indirectFriendViewHolder.photo = (HuanHuanBaseImageView)currentView
                    .findViewById(R.id.ImageView_Indirect_Friends_Item_Photo);
            indirectFriendViewHolder.inviteButton = (Button)currentView
                    .findViewById(R.id.Button_Indirect_Friends_Item_Invite);
            indirectFriendViewHolder.ignoreButton = (Button)currentView
                    .findViewById(R.id.Button_Indirect_Friends_Item_Ignore);
            currentView.setTag(indirectFriendViewHolder);
        } else {
            currentView = convertView;
        }

        IndirectFriendViewHolder gridItemView = (IndirectFriendViewHolder)currentView.getTag();
        CardInfo cardInfo = (CardInfo) IndirectFriendActivity.getFriendList(activity).get(position);

        // A null list entry also yields an empty placeholder, so the row view prepared above is
        // not used for this position.
        if(cardInfo == null){
            return new View(activity);
        }

        String name;
        // Type 1 fills a format string with the card path as its argument; every other type uses
        // its resource text with no arguments.
        if (cardInfo.type == 1) {
            name = activity
                    .getResources()
                    .getString(
                            InviteTypeResolver.getInviteTypeResId(cardInfo.type),
                            cardInfo.path);
        } else {
            name = activity
                    .getResources()
                    .getString(
                            InviteTypeResolver.getInviteTypeResId(cardInfo.type));
        }

        gridItemView.title.setText(name);
        gridItemView.name.setText(cardInfo.description);

        // The company line appears when either author or thumbnailUrl is non-blank; with only
        // author "Acme" set it reads "Acme", since a null part becomes empty text.
        if (!AppUtils.isBlank(cardInfo.author)
                || !AppUtils.isBlank(cardInfo.thumbnailUrl)) {
            gridItemView.company.setVisibility(View.VISIBLE);
            gridItemView.company.setText((cardInfo.author == null ? "" : cardInfo.author)
                    + (cardInfo.thumbnailUrl == null ? "" : cardInfo.thumbnailUrl));

            // When both are non-blank the text is replaced with both joined by a dash, for example
            // "Acme - Sales".
            if (!AppUtils.isBlank(cardInfo.author)
                    && !AppUtils.isBlank(cardInfo.thumbnailUrl)) {
                gridItemView.company.setText(cardInfo.author
                        + " - " + cardInfo.thumbnailUrl);
            }
        } else {
            gridItemView.company.setVisibility(View.GONE);
        }

        // The photo loads only for selected cards while the data manager exists; otherwise it is
        // cleared so a recycled row does not keep an earlier bitmap.
        if(IndirectFriendActivity.getSocialDataManager(activity)!=null&&cardInfo.selected){
            Bitmap pic = IndirectFriendActivity.getSocialDataManager(activity)
                    .loadImage(cardInfo.title, 1, null, null);
            gridItemView.photo.setImageBitmap(pic);
            if(pic!=null){
                gridItemView.photo.setImageKey(1, cardInfo.title);
            }
        }else {
            gridItemView.photo.setImageBitmap(null);
        }

        gridItemView.photo.setTag(cardInfo.title);
        // The invite button's tag is the position as a string, while the ignore button's tag below
        // is the card object itself.
        gridItemView.inviteButton.setTag(position+"");

        // Order values other than 0 and 1 leave the invite text as it was set on an earlier bind
        // of this row view.
        if(cardInfo.order == 0){
            gridItemView.inviteButton.setText(R.string.indirect_friend_add);
        }else if(cardInfo.order == 1){
            gridItemView.inviteButton.setText(R.string.indirect_friend_invite);
        }
        gridItemView.ignoreButton.setText(R.string.indirect_friend_ignore);
        gridItemView.ignoreButton.setTag(cardInfo);

        gridItemView.inviteButton.setOnClickListener(IndirectFriendActivity.getClickListener(activity));
        gridItemView.ignoreButton.setOnClickListener(IndirectFriendActivity.getClickListener(activity));


        return currentView;
    }
}
