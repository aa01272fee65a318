/*
 * Reacts to registration status messages. Failures close the waiting dialog, show a prompt,
 * re-enable shaking and refresh the activity state. Message 4 builds the waiting dialog on first
 * use and shows it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

/**
 * Messages 2 and 3 report a failed registration; 4 shows the progress dialog held through
 * RegisterActivity.getWaitingDialog.
 */
public class RegisterHandler extends Handler
{
	final RegisterActivity activity;
	
	public RegisterHandler(RegisterActivity activity)
	{		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{	
			case 2: 
			case 3: 
				// Requires an earlier message 4 to have built the dialog; it is dismissed, not
				// discarded, so a later message 4 shows the same dialog again.
				RegisterActivity.getWaitingDialog(activity).dismiss();

				int id = R.string.register_fail_prompt;
				// Only message 2 with arg1 equal to 2 selects the invitation-code prompt; every
				// other failure, including all of message 3, shows the general prompt.
				if (msg.what == 2)
				{
					if (msg.arg1 == 2)
					{
						id = R.string.invitation_code_error;
					}
				}

				Toast.makeText(activity, id, 1000).show();
				activity.setShakeEnabled(true);
				AppUtils.refreshActivityState(activity);
				break;
			case 4:
				// The dialog and its content view are built once and stored on the activity; if no
				// inflater service is available, nothing is shown.
				if(RegisterActivity.getWaitingDialog(activity) == null)
				{
					if (RegisterActivity.getRegistering(activity) == null)
					{
						LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                if(mInflater == null)
		                {
		                	return;
		                }
		                RegisterActivity.setRegistering(activity, mInflater.inflate(R.layout.progress_waiting_dialog, null));
		                ((TextView) RegisterActivity.getRegistering(activity).findViewById(R.id.TextView_ProgressDialog_Waiting)).setText(R.string.registering_prompt);
					}
					
					RegisterActivity.setWaitingDialog(activity,  new AlertDialog.Builder(activity).setView(RegisterActivity.getRegistering(activity)).create());
					// Not cancelable, so the user cannot close it while registration runs.
					RegisterActivity.getWaitingDialog(activity).setCancelable(false);
				}
				
				RegisterActivity.getWaitingDialog(activity).show();
				break;
		}
	}
}
