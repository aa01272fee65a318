/*
 * Passes each view that the list moves to its scrap heap, together with the owning list, to
 * HuanHuanBaseListView.recycleView.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseListView;

public class ListRecycleListener implements AbsListView.RecyclerListener {
	final HuanHuanBaseListView view;
	public ListRecycleListener(final HuanHuanBaseListView paramXTListView) {
		view = paramXTListView;
	}

	@Override public void onMovedToScrapHeap(View paramView) {
		HuanHuanBaseListView.recycleView(view, paramView);
	}
}
