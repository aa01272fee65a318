/*
 * Adapts the invitation list held by InviteMessageActivity for a list view. Each method reads the
 * list fresh from the activity, so the adapter keeps no data of its own, and getCount also toggles
 * the activity's empty view as a side effect. getView reuses a tagged row or inflates a new one
 * and fills it from the TransferItem at that position. It also tags both buttons with the item, so
 * the activity's shared click listener can tell which invitation was acted on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.InviteMessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * InviteMessageActivity 中邀请消息列表的适配器。
 * 每一项显示名称、公司/职位、说明和头像，并提供接受和忽略两个按钮，
 * 按钮的点击事件交给 InviteMessageActivity 提供的监听器处理。
 * 列表为空时通知 InviteMessageActivity 显示空视图。
 */

public class InviteFriendsAdapter extends BaseAdapter {

	final InviteMessageActivity activity;

	private InviteFriendsAdapter(InviteMessageActivity activity) {
		this.activity = activity;
	}

	public InviteFriendsAdapter(InviteMessageActivity activity, InviteDialogCancelListener cancelListener) {
		this(activity);
	}

	@Override
	public int getCount() {
		// The empty view is shown for a null list as well as an empty one; each getCount call
		// refreshes it.
		if (activity.getFriendList(activity) == null || activity.getFriendList(activity).size() == 0) {
			activity.setEmptyViewVisible(true);
		} else {
			activity.setEmptyViewVisible(false);
		}
		// A null list counts as zero rows.
		return activity.getFriendList(activity) == null ? 0 : activity.getFriendList(activity).size();
	}

	@Override
	public Object getItem(int id) {
		TransferItem message = null;
		// A position at or past the end returns null instead of throwing.
		if (activity.getFriendList(activity).size() > id) {
			message = (TransferItem) activity.getFriendList(activity).get(id);
		}
		return message;
	}

	@Override
	public long getItemId(int id) {

		// The id returned is the item's state value rather than its position; -1 marks a position
		// past the end.
		long state = -1;
		if (activity.getFriendList(activity).size() > id) {
			state = ((TransferItem) activity.getFriendList(activity).get(id)).getState();
		}
		return state;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		View view = null;

		// Past the end, an empty placeholder View is returned so the list still receives a view.
		if (activity.getFriendList(activity).size() <= id) {
			view = new View(activity);
		} else {

			// A recycled view is reused only if it carries a holder tag. Placeholder views have no
			// tag, so they cause a fresh inflate.
			if (convertView == null || convertView.getTag() == null) {
				InviteMessageViewHolder holders = new InviteMessageViewHolder(activity);
				view = activity.getInflater(activity).inflate(R.layout.invite_friend_list_item, null);
				holders.titleView = (TextView) view.findViewById(R.id.TextView_Indirect_Friends_Item_Title);
				holders.timeView = (TextView) view.findViewById(R.id.TextView_Indirect_Friends_Item_Name);

				//设置公司名称的TextView控件
				holders.contentView = (TextView) view.findViewById(R.id.TextView_Indirect_Friends_Item_Company);
				holders.avatarView = (HuanHuanBaseImageView) view.findViewById(R.id.ImageView_Indirect_Friends_Item_Photo);
				holders.acceptButton = (Button) view.findViewById(R.id.Button_Indirect_Friends_Item_Invite);
				holders.rejectButton = (Button) view.findViewById(R.id.Button_Indirect_Friends_Item_Ignore);

				//设置邀请说明的TextView控件
				holders.statusView = (TextView) view.findViewById(R.id.TextView_Invite_Description);
				view.setTag(holders);
			} else {
				view = convertView;
			}
			InviteMessageViewHolder holder = (InviteMessageViewHolder) view.getTag();
			//将相关信息设置到当前Activity的界面上
			TransferItem message = (TransferItem) activity.getFriendList(activity).get(id);

			// A null entry also yields an untagged placeholder, which will not be reused as a row
			// later.
			if (message == null) {
				view = new View(activity);
			} else {
				holder.titleView.setVisibility(View.GONE);
				holder.timeView.setText(message.getBody());

				// When both sender and receiver are non-blank, the company line shows them joined
				// by " - "; otherwise it shows whichever one is non-blank. It is hidden when both
				// are blank. For example, "Acme" and "" give "Acme".
				if (!AppUtils.isBlank(message.getSender()) && !AppUtils.isBlank(message.getReceiver())) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(message.getSender() + " - " + message.getReceiver());
				} else if (!AppUtils.isBlank(message.getSender())) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(message.getSender());
				} else if (!AppUtils.isBlank(message.getReceiver())) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(message.getReceiver());
				} else {
					holder.contentView.setVisibility(View.GONE);
				}

				if (!AppUtils.isBlank(message.getIdentifier())) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText(message.getIdentifier());
				} else {
					holder.statusView.setVisibility(View.GONE);
				}

				// The avatar is loaded only for pending items and only when a loader exists;
				// otherwise the image is cleared so a recycled row does not keep another item's
				// picture. The image key is set only when a bitmap came back.
				if (activity.getAvatarLoader(activity) != null && message.isPending()) {
					Bitmap original = activity.getAvatarLoader(activity).loadImage(message.getTitle(), 1, null, null);
					holder.avatarView.setImageBitmap(original);
					if (original != null) {
						holder.avatarView.setImageKey(1, message.getTitle());
					}
				} else {
					holder.avatarView.setImageBitmap(null);
				}

				holder.avatarView.setTag(message.getTitle());
				holder.acceptButton.setText(R.string.invite_message_accept);
				// Both buttons carry the same item as their tag and share one listener, so that
				// listener tells accept from ignore by the clicked view.
				holder.acceptButton.setTag(message);
				holder.rejectButton.setText(R.string.indirect_friend_ignore);
				holder.rejectButton.setTag(message);
				holder.acceptButton.setOnClickListener(activity.getClickListener(activity));
				holder.rejectButton.setOnClickListener(activity.getClickListener(activity));
			}
		}
		return view;
	}
}
