/*
 * Closes the privacy statement screen on any click of the view it is attached to, since the view
 * id is never checked.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.ui.PrivacyStatementActivity;

public class PrivacyCloseClickListener implements View.OnClickListener {

	final PrivacyStatementActivity	activity;
	
	/**
	 * Get a new instance of PrivacyCloseClickListener.
	 *
	 */
	public PrivacyCloseClickListener(PrivacyStatementActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
