/*
 * Sends the feedback typed on the feedback screen when the send button is clicked. The text is
 * trimmed, and blank text only shows a toast asking for input; otherwise it goes to the activity's
 * submitFeedback.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FeedbackActivity;

public class SendFeedbackClickListener implements View.OnClickListener {

	final FeedbackActivity activity;
	
	public SendFeedbackClickListener(FeedbackActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		String feedback = 
			FeedbackActivity.getFeedbackEdit(activity).getText().toString().trim();
		if(AppUtils.isBlank(feedback)){
			Toast.makeText(activity, activity.getResources().getString(R.string.feedback_send_none), Toast.LENGTH_LONG).show();
			return;
		}
		FeedbackActivity.submitFeedback(activity, feedback);
	}

}
