/*
 * Copies the chosen entry of a choice dialog into a TextView when an item is clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class TelcharChoiceListener implements DialogInterface.OnClickListener {
	final EditTelcharActivity activity;
	final TextView view;
	final String[] items;
	
	public TelcharChoiceListener (EditTelcharActivity activity, TextView view, String[] items) {
		this.activity = activity;
		this.view = view;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes items directly, so it must be a list position; a negative button constant
		// would throw ArrayIndexOutOfBoundsException.
		this.view.setText(items[which]);
	}

}
