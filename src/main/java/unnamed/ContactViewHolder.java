/*
 * Holds the views of one share-list row, with a reference to the ShareListController it belongs
 * to.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

class ContactViewHolder {
        TextView detail;
        TextView subtitle;
        TextView title;
        ImageButton actionButton;
	final ShareListController owner;

	ContactViewHolder(ShareListController owner) {
		this.owner = owner;
	}
}
