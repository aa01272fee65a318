/*
 * Forwards a dialog button press to the conference screen with the list position and pending
 * choice listener captured at construction; which button was pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;

public class ConferenceDialogClickListener implements DialogInterface.OnClickListener {

	final ConferenceActivity activity;
	final int position;
	final ConferenceChoiceListener pending;
	public ConferenceDialogClickListener(ConferenceActivity _activity, int _position, ConferenceChoiceListener _pending) { 
		this.activity = _activity;
		position = _position;
		pending = _pending;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConferenceActivity.handleDialogChoice(activity,position,pending);
	}

}
