/*
 * Holds two text views of one row for PhoneListAdapter, together with the adapter that created it.
 */
package unnamed;

import android.widget.TextView;

class ConferenceViewHolder2 {
	public TextView phoneView;
	public TextView nameView;
	final PhoneListAdapter adapter;

	ConferenceViewHolder2(PhoneListAdapter adapter) {
		this.adapter = adapter;
	}
}
