package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mapabc.mapapi.PoiItem;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

import java.util.List;

/**
 * One page of place search results of MapViewActivity: one row per PoiItem, the title over the
 * address and type. Rows keep the order of the list, so a row position is also the list index
 * (PoiItemClickListener relies on it).
 */
public class PoiListAdapter extends BaseAdapter {

	final MapViewActivity activity;
	private final LayoutInflater inflater;
	private final List items;

	public PoiListAdapter(MapViewActivity activity, Context context, List items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public List getPoiItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PoiItem item = (PoiItem) getItem(position);
		TextView titleView = (TextView) row.findViewById(android.R.id.text1);
		TextView detailView = (TextView) row.findViewById(android.R.id.text2);
		titleView.setText(item == null ? "" : item.getTitle());
		detailView.setText(MapViewActivity.formatPoiItemFor(activity, item));
		return row;
	}
}
