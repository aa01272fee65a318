/*
 * Callback contract for an adapter view: one method reports a tapped item with its position and
 * id, and the other reports a changed adapter.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public abstract interface AdapterItemListener
{
  public abstract void onItemClick(HuanHuanAdapterView adapterView, View view, int position, long id);

  public abstract void onAdapterChanged(HuanHuanAdapterView adapterView);
}
