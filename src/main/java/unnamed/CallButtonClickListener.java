/*
 * Handles clicks on the match popup's buttons by view id and drives the controller. Cancel ends
 * the match, closes the popup and restarts shake detection. Shut-up aborts. Confirm starts a
 * timeout before its own cancelMatchFor call.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;

class CallButtonClickListener implements View.OnClickListener 
{
	final ShakeMatchPopup controller;
	
	CallButtonClickListener(ShakeMatchPopup controller)
	{
		this.controller=controller;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.Button_Cancel:
			ShakeMatchPopup.cancelMatchFor(controller, true);
			controller.dismissPopup();
			GlobalManager.getInstance().startShakeDetection();
			break;
		case R.id.Button_ShutUp:
			controller.abort();
			break;
		case R.id.Button_Confirm:
			// 60 * 1000 ms gives a 60-second timeout.
			ShakeMatchPopup.scheduleTimeoutFor(controller, 60*1000);
			ShakeMatchPopup.cancelMatchFor(controller, false);
			break;
		}
	}
}
