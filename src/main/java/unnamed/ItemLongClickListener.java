/*
 * Callback for a long press on a child of the adapter view, given the host, the child and its
 * position.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public interface ItemLongClickListener
{
	public boolean onItemLongClick(HuanHuanAdapterView hostView, View childView, int childPosition);
}
