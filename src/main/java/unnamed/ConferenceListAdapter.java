/*
 * Feeds a list view from one of the activity's two conference vectors, chosen by the type given at
 * construction: LIST_PREVIOUS reads getPreviousList and LIST_FUTURE reads getFutureList. Each row
 * is built from a ConversationState. The avatar comes from the activity's data observer, the
 * publisher name prefers a matching friend's shown name, and a count badge, address line and
 * formatted time fill the rest. Row views are reused through a ContactItemViewHolder kept as the
 * view tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

//提供会议列表数据
public class ConferenceListAdapter extends BaseAdapter {
	/** 即将召开 */
    public static final int LIST_FUTURE = 9;  
	/** 过往掠影 */
    public static final int LIST_PREVIOUS = 8;
    
    final MyConferenceActivity activity;
    
    /**
     * LIST_PREVIOUS or LIST_FUTURE picks the source vector in every method; any other value makes
     * getCount 0, getItem null and getItemId 0.
     */
    private int listType;
    
	
	public ConferenceListAdapter(MyConferenceActivity activity, int type) {
		super();
		this.activity = activity;
		listType = type;
	}

	/**
	 * Reads the size on each call instead of caching it, so the count tracks the vector's current
	 * length.
	 */
	@Override
	public int getCount() {
		int size = 0;
		switch(listType){
		    case LIST_PREVIOUS:
			    size = MyConferenceActivity.getPreviousList(activity).size();
			    break;
		    case LIST_FUTURE:
		    	size = MyConferenceActivity.getFutureList(activity).size();
		    	break;
		    default:
		    	break;
		}
        return size;
	}

	/**
	 * A negative position, or one at or past the size, returns null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		switch(listType){
		    case LIST_PREVIOUS:
		    	if (position < MyConferenceActivity.getPreviousList(activity).size() && position >= 0) {
		    		item = (Object) MyConferenceActivity.getPreviousList(activity).get(position);
			    }
			    break;
		    case LIST_FUTURE:
		    	if (position < MyConferenceActivity.getFutureList(activity).size() && position >= 0) {
		    		item = (Object) MyConferenceActivity.getFutureList(activity).get(position);
			    }
		    	break;
		    default:
		    	break;
		}
		return item;
	}

	/**
	 * The row id is the record's endTime parsed as a long, so it stays with the conference and not
	 * with the position. Out-of-range positions give 0, and a non-numeric endTime makes parseLong
	 * throw NumberFormatException.
	 */
	@Override
	public long getItemId(int position) {
		long itemId = 0;
		switch(listType){
		    case LIST_PREVIOUS:
		    	if (position < MyConferenceActivity.getPreviousList(activity).size() && position >= 0) {
		    		ConversationState cInfo = (ConversationState) MyConferenceActivity.getPreviousList(activity).get(position);
		    		itemId = Long.parseLong(cInfo.endTime);
			    }
			    break;
		    case LIST_FUTURE:
		    	if (position < MyConferenceActivity.getFutureList(activity).size() && position >= 0) {
		    		ConversationState cInfo = (ConversationState) MyConferenceActivity.getFutureList(activity).get(position);
		    		itemId = Long.parseLong(cInfo.endTime);
			    }
		    	break;
		    default:
		    	break;
		}
		return itemId;
	}

	/**
	 * Expects a position below getCount and a known list type, since the item is read from the
	 * vector directly.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vector<ConversationState> conversationList = null;
		switch(listType){
		    case LIST_PREVIOUS:
		    	conversationList = MyConferenceActivity.getPreviousList(activity);
			    break;
		    case LIST_FUTURE:
		    	conversationList = MyConferenceActivity.getFutureList(activity);
		    	break;
		    default:
		    	break;
		}
		
		ConversationState cInfo = conversationList.get(position);
		
		ContactItemViewHolder holder = null;
		View view = convertView;
		// A new row inflates conference_item and stores its child views in a holder; a recycled
		// row takes that holder back from its tag. Holder fields point at conference views
		// whatever their names: companyLabel shows the status count and dutyLabel the conference
		// name.
		if (view == null) {
			holder = new ContactItemViewHolder(this);
			LayoutInflater inflater = MyConferenceActivity.getInflater(activity);
			view = inflater.inflate(R.layout.conference_item, null);
						
			holder.avatar = (HuanHuanBaseImageView)view.findViewById(R.id.ImageView_Conference_Item_Photo);
			holder.nameLabel = (TextView)view.findViewById(R.id.TextView_Conference_PersonName);
			holder.badgeIcon = (ImageView)view.findViewById(R.id.ImageView_Conference_PersonCount);
			holder.companyLabel = (TextView)view.findViewById(R.id.TextView_Conference_PersonCount);
			holder.dutyLabel = (TextView)view.findViewById(R.id.TextView_Conference_Name);
			holder.arrowIcon = (ImageView)view.findViewById(R.id.ImageView_Conference_Location);
			holder.phoneLabel = (TextView)view.findViewById(R.id.TextView_Conference_Address);
			holder.emailLabel = (TextView)view.findViewById(R.id.TextView_Conference_Time);
			holder.statusIcon = (ImageView)view.findViewById(R.id.ImageView_Conference_Is_Hot);
			
			view.setTag(holder);
		} else {
			holder = (ContactItemViewHolder)view.getTag();
		}
		
		// The tag is cleared before the image work and set to endTime afterwards, so when getView
		// returns it holds the current row's endTime.
		holder.avatar.setTag(null);
		// The image is fetched only when a data observer exists and hostUid is not blank.
		// Otherwise the drawable is cleared so a recycled row keeps no old picture. Key 3 with
		// endTime is set only when a bitmap actually came back.
		if (MyConferenceActivity.getDataObserver(activity) != null && !AppUtils.isBlank(cInfo.hostUid)) {
			Bitmap photo = MyConferenceActivity.getDataObserver(activity).fetchConferenceImage(cInfo.endTime, cInfo.hostUid);
			holder.avatar.setImageBitmap(photo);
			if (photo != null) {    			
				holder.avatar.setImageKey(3, cInfo.endTime);
			}
		} else {
			holder.avatar.setImageDrawable(null);
		}
		holder.avatar.setTag(cInfo.endTime);		

		// If subtitle is a known friend id, that friend's shown name replaces hostName; the chosen
		// name then fills the conference_publisher string.
		FriendListManager friendsBroadcaster = GlobalManager.getInstance().getFriendListManager();
    	String friendAccount = cInfo.subtitle;
    	
		FriendInfo fd = friendsBroadcaster.findFriendById(friendAccount);
		String companyName = cInfo.hostName;
		String userName = null;
    	if (fd != null) {
    		companyName = fd.getShownName(true);
    	} 
		userName = companyName;
		String cardName = activity.getResources().getString(R.string.conference_publisher, userName);
		holder.nameLabel.setText(cardName);
		holder.statusIcon.setVisibility(View.INVISIBLE);
		// A status above 0 is shown as a number beside its badge icon; 0 or below hides both
		// views.
		if (cInfo.status > 0) {
			holder.companyLabel.setText(cInfo.status + "");
			holder.companyLabel.setVisibility(View.VISIBLE);
			holder.badgeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.badgeIcon.setVisibility(View.INVISIBLE);
			holder.companyLabel.setVisibility(View.INVISIBLE);
		}
		// 会议名称
		holder.dutyLabel.setText(cInfo.hostAvatar);
		
		// A blank shareText hides the address line and its icon instead of leaving them empty.
		if (AppUtils.isBlank(cInfo.shareText)) {
			holder.phoneLabel.setVisibility(View.INVISIBLE);
			holder.arrowIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.phoneLabel.setText(cInfo.shareText);
			holder.phoneLabel.setVisibility(View.VISIBLE);
			holder.arrowIcon.setVisibility(View.VISIBLE);
		}
		
		//会议时间
		String time = AppUtils.formatTime(Long.parseLong(cInfo.coverUrl) * 1000, "yyyy/MM/dd HH:mm");
		holder.emailLabel.setText(time);
	    
	    return view;
	}

}
