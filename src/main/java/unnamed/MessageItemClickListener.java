package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.MessageActivity;

public class MessageItemClickListener implements AdapterView.OnItemClickListener
{
	final MessageActivity activity;
	
    public MessageItemClickListener(MessageActivity activity){
		this.activity = activity;
    }

    /**
     * Called when an item is clicked.
	 * 
     * @param Adapter view whose item was clicked.
     * @param The view within the Adapter view that was clicked.
     * @param The position of the view in the Adapter.
     * @param The row id of the item that was clicked.
     */
    public void onItemClick(AdapterView<?> p1, View v, int index, long rowid)
    {
      // The listener fires only for the message list view. Clicks from any other adapter view are
      // ignored.
      if(p1 == MessageActivity.getMessageListView(activity))
      {
        MessageActivity.openDetailsFor(activity, p1, index, true);
      }
    }   
}
