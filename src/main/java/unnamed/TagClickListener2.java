/*
 * Opens a map search for the address text in the subtitle of the row whose holder is the clicked
 * view's tag.
 */
package unnamed;

import android.view.View;

class TagClickListener2 implements View.OnClickListener
{
	final ContactCardLoader owner;
	
	TagClickListener2(ContactCardLoader aowner)
	{
		owner = aowner;
	}
	
	@Override
	public void onClick(View v)
	{
		ViewHolder2 holder2 = (ViewHolder2)v.getTag();
		String address = holder2.subtitleView.getText().toString();
		                	
		AppUtils.searchMapLocation(owner.activity, address);
	}
}
