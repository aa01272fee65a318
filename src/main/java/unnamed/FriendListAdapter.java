/*
 * Backs the friends ListView with a Vector of friend entries and hands row building to
 * FriendListHelper. The display mode decides whether a group letter title is passed in. When the
 * owning controller is in mode 2, each row's checkbox is wired to the controller's listener and
 * checked from its selected-account map. The count stays zero until setData supplies data.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

/**
 * Friends list with group title.
 * 
 */
public class FriendListAdapter extends BaseAdapter {

	final FriendsListController owner;

	Context context = null;

	/**
	 * 3 builds rows without a group title, 1 and 2 build them with one, and any other value reuses
	 * convertView as it is.
	 */
	private int displayMode = 0;
	
	Vector items = null;
	
	private LetterIndex groupInfo = null;
	
	private int selectedPosition = 0;

	public FriendListAdapter(FriendsListController controller, Context context,
			int displayMode) {

		super();
		
		owner = controller;
		
		this.context = context;

		this.displayMode = displayMode;
	}
	
	public void setScrollState(int position) {
		this.selectedPosition = position;
	}
	
	/**
	 * Bind data to ListView adapter.
	 * 
	 * @param data
	 *            List of {@link FriendInfo}.
	 * @param info
	 *            Group index used to look up the title of each position.
	 */
	public void setData(Vector data, LetterIndex info) {
		
		// A null argument empties the old Vector in place before dropping it, so any other holder
		// of that same Vector also sees it empty.
		if(data == null && items != null)
			items.clear();
		
		items = data;
		groupInfo = info;
	}
	
	@Override
	public int getCount () {
		
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem (int position) {
		
		return items == null ? null : items.get(position);
	}
	
	@Override
	public long getItemId (int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		if(this.displayMode == 3) {
			
			view = FriendListHelper.getFriendView(context, position, convertView, parent, items, selectedPosition, null);
		} else if((displayMode == 1) || (displayMode == 2)) {
			
			String group = null;
			if(groupInfo != null) {
				
				int groupStart = groupInfo.sectionStart(position);
				// Only a non-negative section start is turned into a letter; otherwise the row
				// gets a null title.
				if(groupStart >= 0) {
					
					group = groupInfo.toLetter(groupStart);
				}
			}
			
			view = FriendListHelper.getFriendView(context, position, convertView, parent, this.items, selectedPosition, group);
		} else {
			
			view = convertView;
		}
		
		if(owner.mode == 2) {
			
			CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.CheckBox_Friends_Select);
			if (mCheckBox != null) {
				
				FriendInfo info = (FriendInfo) items.get(position);
				if (info != null) {
					
					mCheckBox.setVisibility(View.VISIBLE); 
					mCheckBox.setTag("CheckBox_" + info.getAccountName());
					mCheckBox.setOnCheckedChangeListener(owner.checkedListener);
					
					// When the map is null, the checked state is left as it was, so a recycled row
					// keeps its earlier state.
					if(owner.selectedNumbers != null) {
						if(owner.selectedNumbers.containsKey(info.getAccountName())) {
							mCheckBox.setChecked(true);
						} else {
							mCheckBox.setChecked(false);
						}
					}
				}
			}
		}
		
		// Falls back to an empty View so the list never receives null.
		return view != null ? view : new View(context);
	}
	
}
