/*
 * A click on the footer refreshes the wrapped list by calling prepareForRefresh and then
 * onRefresh, but does neither while the list reports refresh state 4.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.PullRefreshListView;

public class RefreshFooterClickListener implements View.OnClickListener
{
  final PullRefreshListView listView;
  
  public RefreshFooterClickListener(PullRefreshListView p1)
  {
    listView = p1;
  }
  
  public void onClick(View p1)
  {
	  if (PullRefreshListView.getRefreshState(listView) != 4) {
		  listView.prepareForRefresh();
		  listView.onRefresh();
	  }
  }
}
