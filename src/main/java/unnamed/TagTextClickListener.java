/*
 * On a click, reads the phone text from the subtitle of the ViewHolder2 tagged on the clicked view
 * and dials it through the loader's activity. The clicked view must carry that tag.
 */
package unnamed;

import android.view.View;

class TagTextClickListener implements View.OnClickListener {

	final ContactCardLoader owner;

	TagTextClickListener(ContactCardLoader loader) {
		owner = loader;
	}

	/**
	 * 该方法用于处理标签文本视图的点击事件，首先获取到用户点击的视图所对应的 ViewHolder2 对象，然后从该对象中获取到对应的子标签文本视图的文本内容，最后使用 AppUtils.dialPhone() 方法并传入当前 Activity 和该文本作为参数。
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		ViewHolder2 holder = (ViewHolder2) v.getTag();
		String phone = holder.subtitleView.getText().toString();
		AppUtils.dialPhone(owner.activity, phone);
	}
}
