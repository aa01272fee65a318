package unnamed;

import android.widget.ListView;

/**
 * Pull-to-refresh callback of a PullRefreshListView: called with the list that was pulled.
 */
public interface ViewListener {
	void onLoad(ListView listView);
}
