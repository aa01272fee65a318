/*
 * Runs the feedback screen's result codes on the handler's thread. Code 1 closes and clears the
 * progress dialog, code 2 shows the success toast and finishes the activity, and code 3 shows the
 * failure toast but keeps the screen open, so the text can be sent again.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;

public class FeedbackMessageHandler extends Handler {

	final FeedbackActivity activity;
	
	public FeedbackMessageHandler(FeedbackActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) {
			case 1:
				if(FeedbackActivity.getProgressDialog(activity)!=null){
					FeedbackActivity.getProgressDialog(activity).dismiss();
					// Cleared after dismissing, so a second code 1 finds null and does nothing.
					FeedbackActivity.setProgressDialog(activity, (ProgressDialog) null);
				}
				break;
			case 2:
				Toast.makeText(activity, activity.getResources().getString(R.string.feedback_send_success),Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			case 3:
				Toast.makeText(activity, activity.getResources().getString(R.string.feedback_send_fail),Toast.LENGTH_LONG).show();	
				break;
			default:
				break;
		}
	}
}
