/*
 * Long-click callback for items of a HuanHuanAdapterView, given the view, position and id.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public interface OnAdapterItemLongClickListener {
    boolean onItemLongClick(HuanHuanAdapterView parent, View view, int position, long id);
}
