package unnamed;

import android.widget.TextView;

/**
 * Holds the title and subtitle views of one account row, together with the owning adapter.
 */
class AccountViewHolder {
	final AccountListAdapter adapter;

	AccountViewHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView subtitleView;
}
