/*
 * Drives a list of shared items of one kind (1 contact, 2 photo, 3 music), read from that kind's
 * bucket in the global BitmapBucketCache. The constructor wires a footer, an empty-state image and
 * a DelegatingAdapter built with this controller into the activity's list. getItem and getView
 * supply the rows. Every row delete button and the footer share one click listener, which edits
 * the cache and calls refresh to queue message 1 on the RefreshHandler. updateFootAndEmpty toggles
 * the footer and the empty image from the bucket size.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Vector;

/**
 * @description: used for control the data of the custom share adapter
 **/
public class ShareListController {
	
	/*
	 * handler that refreshes the list
	 */
	private final RefreshHandler handler = new RefreshHandler(this);
	
	
	/*
	 * the view shown when there is no shared data
	 */
	private final ImageView emptyView;
	/**
	 * the footer view of the list
	 */
	private final View footView;
	private final LayoutInflater inflater;
	
	/**
	 * One listener instance serves the footer and every row's delete button, and tells them apart
	 * by view id.
	 */
	View.OnClickListener clickListener = new ShareFootClickListener(this);
	/**
	 * Returns the entry at position in the current type's bucket. It returns null when the cache
	 * or bucket is missing, and Integer 0 when position falls outside 0 to size-1, so a bucket of
	 * 3 yields Integer 0 for position 3 or -1.
	 */
	Object getItem(int position) {
		Object item = null;
		
		BitmapBucketCache cache =
			getCurrentData();
		if(null == cache) {
			return item;
		}
		
		Vector data = cache.getBucket(shareType);
		if(null != data) {
			if(position >= 0 && position <= data.size()-1) {
				item = data.get(position);
			} else {
				item = Integer.valueOf(0);
			}
		}
		
		return item;
	}

	
	DelegatingAdapter adapter;
	
	/**
	 * Fixed at construction; it selects the bucket, the row layout, the empty image and the bucket
	 * the footer clears.
	 */
	final int shareType; /*指定CustomShare的类型*/
	
	/**
	 * 
	 * @param shareType
	 * @param activity	the show activity
	 */
	public ShareListController(int shareType, Activity activity) {
		super();
		this.shareType = shareType;
		
		/*initialize data*/ 
		inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		footView = inflater.inflate(R.layout.share_list_foot_view,
				null);
		RelativeLayout layoutFootView = (RelativeLayout) footView.findViewById(R.id.RelativeLayout_Share_Foot_View);
		layoutFootView.setOnClickListener(clickListener);
		
		// The footer starts hidden; updateFootAndEmpty shows it once the bucket has entries.
		footView.setVisibility(View.GONE);
		
			
		// The activity's layout must already contain ImageView_Empty and ListView_ShareMusic,
		// since both are looked up here.
		emptyView = (ImageView) activity.findViewById(R.id.ImageView_Empty);
		ListView list = (ListView) activity.findViewById(R.id.ListView_ShareMusic);
		list.setDividerHeight(10);
		list.setFocusable(true);		
		// The footer is added before setAdapter because older Android releases reject
		// addFooterView once an adapter is set.
		list.addFooterView(footView);
		
		// The switch has only a default branch, so every share type gets the same
		// DelegatingAdapter.
		switch(shareType) {
		default:
		{			
			adapter = new DelegatingAdapter(this);
			list.setAdapter(adapter);
		}
			break;
		}

	}
	
	private int sizeOf(BitmapBucketCache cache) {
		return (null == cache) || (null == cache.getBucket(shareType)) 
		?0
		:cache.getBucket(shareType).size();
	}
	
	/**
	 * Type 2 gives photo rows, 1 gives contact rows and 3 gives music rows; any other type returns
	 * null.
	 */
	final View getView(int position, 
			View convertView, ViewGroup parent) {
		View v = null;
		switch(shareType) {
		case 2:
			v = createPhotoView(position, convertView, parent);
			break;
		case 1:
			v = createContactView(position, convertView, parent);
			break;
		case 3:
			v = createMusicView(position, convertView, parent);
			break;
		}
		
		return v;
	}


	private View createContactView(int position,
			View convertView, ViewGroup parent) {
		ViewHolder4 holder;
		// Rows are recycled: a new view stores its holder in its tag, and a reused view reads the
		// holder back.
		if (convertView == null) {
			holder = new ViewHolder4(this);
			convertView = inflater.inflate(
					R.layout.share_contact_view_item, null);
			holder.avatarView = (HuanHuanBaseImageView) convertView
					.findViewById(R.id.ImageView_Contact_Item_Photo);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.TextView_Contact_Item_Name);
			holder.remarkView = (TextView) convertView
					.findViewById(R.id.TextView_Contact_Item_SingleName);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.TextView_Contact_Item_Phone);
			holder.actionButton = (ImageButton) convertView.
					findViewById(R.id.ImageButton_Contact_Item_Delete);
			holder.actionButton.setOnClickListener(clickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder4) convertView.getTag();
		}

		ShareEntry2 item = (ShareEntry2)getItem(position);
		// A missing entry returns null instead of the recycled view, unlike the music and photo
		// builders.
		if(null == item)
			return null;
		
		// An entry without a parser keeps the recycled view's old content.
		Contact m = (Contact)item.parser;
		if (m == null) {
			return convertView;
		}
		holder.avatarView.setImageBitmap(m.getPhotoBitmap(3));
		// ShareFootClickListener removes this item name from bucket 1 when delete is tapped.
		holder.actionButton.setTag(item.name);
		
		// With neither a name nor a phone, the remark line shows the unknown-name text; the else
		// branch below then sets no text, so that text stays.
		if(TextUtils.isEmpty(m.getDisplayName()) 
				&& TextUtils.isEmpty(m.getPrimaryPhone())) {
			holder.remarkView.setText(R.string.contact_unknow_name);
			holder.remarkView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
		}

		// With both present, name and phone go on two lines. Otherwise at most one exists, and the
		// remark line shows it alone.
		if(!TextUtils.isEmpty(m.getDisplayName()) 
				&& !TextUtils.isEmpty(m.getPrimaryPhone())) {
			holder.nameView.setText(m
					.getDisplayName());
			holder.timeView.setText(m.getPrimaryPhone());
			holder.nameView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.remarkView.setVisibility(View.GONE);
		} else {
			if(!TextUtils.isEmpty(m.getDisplayName())) {
				holder.remarkView.setText(m
						.getDisplayName());
			}
			if(!TextUtils.isEmpty(m.getPrimaryPhone())) {
				holder.remarkView.setText(m
						.getPrimaryPhone());
			}
			holder.remarkView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
		}

		
		return convertView;
	}


	private View createMusicView(int position,
			View convertView, ViewGroup parent) {
		// Music rows reuse ContactViewHolder, whose title, subtitle and detail show the artist,
		// album and song title.
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder(this);
			convertView = inflater.inflate(
					R.layout.share_music_view_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.TextView_Music_Item_Singer);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.TextView_Music_Item_Special);
			holder.detail = (TextView) convertView
					.findViewById(R.id.TextView_Music_Item_Song);
			holder.actionButton = (ImageButton) convertView.
				findViewById(R.id.ImageButton_Music_Item_Delete);
			holder.actionButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		ShareEntry2 item = (ShareEntry2)getItem(position);
		if(null == item || null == item.parser)
			return convertView;
		
		// Only SongInfo parsers are bound; any other parser leaves the recycled row as it was.
		if(item.parser instanceof SongInfo) {
			SongInfo info = (SongInfo)item.parser;
			holder.title.setText(info.getArtist());
			holder.subtitle.setText(info.getAlbum());
			holder.detail.setText(info.getTitle());
			holder.actionButton.setTag(item.name);
			
			HuanHuanBaseImageView iv = 
				(HuanHuanBaseImageView)convertView.findViewById(R.id.ImageView_Music_Item_Icon);
			// The icon is looked up on every bind rather than held in the holder. With no
			// thumbnail, it is cleared only when it still shows a drawable.
			if(null != iv) {
				if(null != item.thumbnail) {
					iv.setImageBitmap(item.thumbnail);
				} else if(null != iv.getDrawable()){
					iv.setImageBitmap(null);
				}
			}
		}
		
		return convertView;
	}


	private View createPhotoView(int position,
			View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		if (convertView == null) {
			holder = new ImageHolder(this);
			convertView = inflater.inflate(
					R.layout.photo_grid_item, null);
			holder.avatar = (HuanHuanBaseImageView) convertView
					.findViewById(R.id.ImageView_Photo);
			holder.button = (ImageButton) convertView.
				findViewById(R.id.ImageButton_Photo_Item_Delete);
			holder.button.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		
		ShareEntry2 item = (ShareEntry2)getItem(position);
		if(null == item)
			return convertView;
		// The tag lets the delete handler remove this photo from bucket 2.
		holder.button.setTag(item.name);
		holder.avatar.setImageBitmap(item.bitmap);
		
		return convertView;
	}

	/**
	 * With a non-empty bucket, it shows the footer, hides the empty image and returns the size, so
	 * 4 entries return 4. Otherwise it hides the footer, shows an empty image chosen by type and
	 * returns 0.
	 */
	final int updateFootAndEmpty(){
		BitmapBucketCache cache =
			getCurrentData();
		
		int ret = 0;
		if((null != cache) && (sizeOf(cache) > 0)) {
			footView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			ret = sizeOf(cache);
		} else {
			footView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
			switch(shareType){
			case 1:
				emptyView.setBackgroundResource(R.drawable.contact_empty);
				break;
			case 3:
				emptyView.setBackgroundResource(R.drawable.music_empty);
				break;
			case 2:
				emptyView.setBackgroundResource(R.drawable.photo_empty);
				break;
				
			}
		}
		
		return ret;
	}
	
	private BitmapBucketCache getCurrentData() {
		GlobalManager mgr = GlobalManager.getInstance();
		if(null != mgr) {
			return mgr.getShareBuckets();
		}
		
		return null;
	}
	
	/**
	 * Queues message 1 on the RefreshHandler instead of redrawing at once, so calls from click
	 * handlers only post a message.
	 */
	public void refresh() {
		
		handler.sendEmptyMessage(1);
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return adapter.getCount();
	}
	

}
