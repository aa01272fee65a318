package unnamed;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MessageActivity;

public class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final MessageActivity activity;

	public MessageItemLongClickListener(MessageActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Called when an item is long-clicked.  open the details of the one who was long-clicked.
	 * 
	 * @param Adapter view whose item was long-clicked.
	 * @param The view within the Adapter view that was clicked.
	 * @param The position of the view in the Adapter.
	 * @param The row id of the item that was clicked.
	 * @return True if the long click was handled.
	 */
	public boolean onItemLongClick(AdapterView<?> p1, View v, int index, long rowid)
	{
		// Returning false when there is no cursor leaves the long click unconsumed.
		Cursor cursor = (Cursor) p1.getItemAtPosition(index);
		if (cursor == null)
			return false;
		TextView nameView = (TextView) v.findViewById(R.id.TextView_Friends_Item_Name);

		MessageActivity.openDetailsFor(activity, p1, index, false);

		// Action Menu
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog reports the chosen position, so this order is the index MessageDialogListener
		// receives.
		final String[] items =
		{ activity.getString(R.string.message_menu_open_session),
				activity.getString(R.string.message_menu_delete_session) };

		if (nameView != null)
			builder.setTitle(nameView.getText());
		builder.setItems(items, new MessageDialogListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Consuming the long click keeps the list from also delivering a regular click.
		return true;
	}
}
