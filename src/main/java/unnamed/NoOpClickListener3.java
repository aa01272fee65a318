/*
 * Dialog click listener for EditTelcharActivity that does nothing, so a button only gets the
 * dialog's default close.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class NoOpClickListener3 implements DialogInterface.OnClickListener {
	final EditTelcharActivity activity;
	
	public NoOpClickListener3 (EditTelcharActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
