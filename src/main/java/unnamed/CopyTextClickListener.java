/*
 * Sends the subtitle text of the clicked row to AppUtils.sendEmail; the row's ViewHolder2 must be
 * stored as the view's tag.
 */
package unnamed;

import android.view.View;

class CopyTextClickListener implements View.OnClickListener {
	final ContactCardLoader fragment;
	
	CopyTextClickListener (ContactCardLoader fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
	      ViewHolder2 holder = (ViewHolder2)view.getTag();
	      AppUtils.sendEmail(fragment.activity, holder.subtitleView.getText().toString());
	}
}
