package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

/**
 * Callback for item clicks in a {@link HuanHuanAdapterView}.
 *
 */
public interface ItemClickListener {
	/**
	 * Invoked for a click on one item of the parent view.
	 */
	public void onItemClick(HuanHuanAdapterView parent, View view, int position, long id);
}
