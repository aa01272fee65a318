/*
 * Adapts one of two conference lists held by the friend-conference screen to a ListView. Type 6
 * reads the double list and type 7 the single list, both fetched fresh from the activity on each
 * call. Counts, items and ids come from the chosen list. Rows are inflated once and reused through
 * a holder kept in the row tag. Each row shows a thumbnail from the friend data source, the
 * publisher's name, a count, a share text and a time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

public class ConferenceListAdapter2 extends BaseAdapter {
	final FriendConferenceDisplayActivity activity;
	/**
	 * Fixed list selector, 6 or 7; any other value gives zero rows, null items and id 0.
	 */
	private int listType;
	
	public ConferenceListAdapter2(FriendConferenceDisplayActivity _activity,int _type) {
		activity = _activity;
		listType = _type;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		switch(listType) {
		case 6:
			count = FriendConferenceDisplayActivity.getDoubleList(activity).size();
			break;
		case 7:
			count = FriendConferenceDisplayActivity.getSingleList(activity).size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		ConversationState rs = null;
		switch(listType) {
		case 6:
			// Positions outside the list give a null item instead of throwing; the same check
			// guards case 7.
			if (arg0 >= FriendConferenceDisplayActivity.getDoubleList(activity).size() || arg0 < 0) break;
			rs = (ConversationState)FriendConferenceDisplayActivity.getDoubleList(activity).get(arg0);
			break;
		case 7:
			if (arg0 >= FriendConferenceDisplayActivity.getSingleList(activity).size() || arg0 < 0) break;
			rs = (ConversationState)FriendConferenceDisplayActivity.getSingleList(activity).get(arg0);
			break;
		}
		return rs;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the item's endTime parsed as a long, so endTime must hold a decimal number,
		// e.g. "1024" gives id 1024; out-of-range positions give 0.
		long c = 0;
		switch(listType) {
		case 6:
			if (arg0 >= FriendConferenceDisplayActivity.getDoubleList(activity).size() || arg0 < 0) break;
			c = Long.parseLong(((ConversationState)FriendConferenceDisplayActivity.getDoubleList(activity).get(arg0)).endTime);
			break;
		case 7:
			if (arg0 >= FriendConferenceDisplayActivity.getSingleList(activity).size() || arg0 < 0) break;
			c = Long.parseLong(((ConversationState)FriendConferenceDisplayActivity.getSingleList(activity).get(arg0)).endTime);
			break;
		}
		
		return c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vector vec = null;
		switch(listType) {
		case 6:
			vec = FriendConferenceDisplayActivity.getDoubleList(activity);
			break;
		case 7:
			vec = FriendConferenceDisplayActivity.getSingleList(activity);
			break;
		}
		// No range check here; the ListView only asks for positions below getCount.
		final ConversationState chatSession = (ConversationState)vec.get(position);
		
		View row = convertView;
		ViewHolder3 holder = null;
		// A new row is inflated only when there is no view to recycle; its child views are looked
		// up once and stored in the holder kept in the row's tag.
		if(row==null){
			holder = new ViewHolder3(this);
			row = FriendConferenceDisplayActivity.getInflater(activity).inflate(R.layout.conference_item, null);
			holder.thumbnail = (HuanHuanBaseImageView)row.findViewById(R.id.ImageView_Conference_Item_Photo);
        	holder.nameText = (TextView)row.findViewById(R.id.TextView_Conference_PersonName);
        	holder.iconView = (ImageView)row.findViewById(R.id.ImageView_Conference_PersonCount);
        	holder.timeText = (TextView)row.findViewById(R.id.TextView_Conference_PersonCount);
        	holder.countText = (TextView)row.findViewById(R.id.TextView_Conference_Name);
        	
            holder.badgeView = (ImageView)row.findViewById(R.id.ImageView_Conference_Location);
        	holder.titleText = (TextView)row.findViewById(R.id.TextView_Conference_Address);
    		holder.subtitleText = (TextView)row.findViewById(R.id.TextView_Conference_Time);
    		holder.arrowView = (ImageView)row.findViewById(R.id.ImageView_Conference_Is_Hot);
        	row.setTag(holder);
		}
		else{
			// A recycled row brings back the holder stored when it was first inflated.
			holder = (ViewHolder3)row.getTag();
		}
		
		// The tag is cleared while the image is replaced and set to this item's endTime
		// afterwards, so a recycled row's tag always names the item now shown.
		holder.thumbnail.setTag(null);
		// An image is fetched only when a data source exists and the host uid is not blank; in
		// every other case the image is cleared so a recycled row drops the old picture.
		if (FriendConferenceDisplayActivity.getFriendDataSource(activity) != null && !AppUtils.isBlank(chatSession.hostUid)) {
			Bitmap bmp = FriendConferenceDisplayActivity.getFriendDataSource(activity).fetchConferenceImage(chatSession.endTime,chatSession.hostUid);
			
			if (bmp != null ) {
				holder.thumbnail.setImageBitmap(bmp);
				holder.thumbnail.setImageKey(3,chatSession.endTime);
			}
			else holder.thumbnail.setImageBitmap(null);
		}
		else {
			holder.thumbnail.setImageBitmap(null);
		}
		holder.thumbnail.setTag(chatSession.endTime);
		
        // The shown name is the friend's display name when the subtitle id matches a known friend,
        // and the host name otherwise; it is then placed into the publisher string.
        FriendInfo self = GlobalManager.getInstance().getFriendListManager().findFriendById(chatSession.subtitle);
        String itemName = chatSession.hostName;
        if (self != null) {
        	itemName = self.getShownName(true);
        }
        String itemTitle = activity.getResources().getString(R.string.conference_publisher,itemName);
        
		holder.nameText.setText(itemTitle);
		holder.arrowView.setVisibility(View.INVISIBLE);
        
        // A positive status is shown as a number with its icon; zero or less hides both.
        if (chatSession.status > 0) {
        	holder.timeText.setText(""+chatSession.status);
        	holder.timeText.setVisibility(View.VISIBLE);
        	holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
        	holder.iconView.setVisibility(View.INVISIBLE);
        	holder.timeText.setVisibility(View.INVISIBLE);
        }

        holder.countText.setText(chatSession.hostAvatar);
        // A blank share text hides the title but keeps its space (INVISIBLE), while the badge is
        // removed from the layout (GONE).
        if (!AppUtils.isBlank(chatSession.shareText)) {
        	holder.titleText.setText(chatSession.shareText);
        	holder.titleText.setVisibility(View.VISIBLE);
        	holder.badgeView.setVisibility(View.VISIBLE);
        }
        else {
        	holder.titleText.setVisibility(View.INVISIBLE);
        	holder.badgeView.setVisibility(View.GONE);
        }
        
        // the stored time is in seconds
        String timeStr = AppUtils.formatTime(Long.parseLong(chatSession.coverUrl) * 1000L, "yyyy/MM/dd HH:mm");
        // coverUrl must be numeric; e.g. 60 becomes 60000 ms before formatting, and the result
        // goes into the subtitle view.
        holder.subtitleText.setText(timeStr);
		
		return (row);
	}

}
