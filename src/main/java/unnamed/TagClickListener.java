/*
 * Opens the subtitle text of a clicked row as a URL in the owner's activity; the clicked view's
 * tag must be a ViewHolder2.
 */
package unnamed;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	final ContactCardLoader owner;
	TagClickListener(ContactCardLoader paramContactCardLoader) {
		this.owner = paramContactCardLoader;
	}

	public void onClick(View paramView) {
		ViewHolder2 localViewHolder2 = (ViewHolder2)paramView.getTag();
		AppUtils.openUrl(owner.activity, localViewHolder2.subtitleView.getText().toString());
	}
}
