/*
 * Keeps a HuanHuanAdapterView in step with its adapter by writing the view's count and selection
 * fields directly and then requesting layout. With stable ids, an invalidation saves the view's
 * state. That state is restored on the first change that takes the count from zero to above zero;
 * otherwise the view remembers its sync position.
 */
package unnamed;

import android.database.DataSetObserver;
import android.os.Parcelable;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public class HuanHuanAdapterObserver
  extends DataSetObserver
{
  final HuanHuanAdapterView view;
  private Parcelable savedState = null;
  
  public HuanHuanAdapterObserver(HuanHuanAdapterView view)
  {
	  this.view = view;
  }
  
  @Override
  public void onChanged()
  {
	view.dataChanged = true;
	view.oldItemCount = view.itemCount;
	view.itemCount = view.getAdapter().getCount();
    // Restores only when saved state exists and the list refills from empty; the state is then
    // dropped so it is applied once.
    if ((view.getAdapter().hasStableIds()) && (savedState != null) && (view.oldItemCount == 0) && (view.itemCount > 0))
    {
    	HuanHuanAdapterView.restoreState(view, savedState);
      savedState = null;
    }
    else
    {
    	view.rememberSyncState();
    }
    view.checkFocus();
    view.requestLayout();
  }
  
  @Override
  public void onInvalidated()
  {
	view.dataChanged = true;
    if (view.getAdapter().hasStableIds()) {
      savedState = HuanHuanAdapterView.saveState(view);
    }
    view.oldItemCount = view.itemCount;
    view.itemCount = 0;
    // Invalidation clears the current and next selection to -1 and Long.MIN_VALUE and cancels any
    // pending sync.
    view.selectedPosition = -1;
    view.selectedRowId = Long.MIN_VALUE;
    
    view.nextSelectedPosition = -1;
    view.nextSelectedRowId = Long.MIN_VALUE;
    view.needSync = false;
    
    view.checkSelectionChanged();
    view.checkFocus();
    view.requestLayout();
  }
}
