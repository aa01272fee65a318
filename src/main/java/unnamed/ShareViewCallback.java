package unnamed;

import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

/**
 * Switches the voice input controls as the connection state changes.
 */
public class ShareViewCallback implements RecordingListener
{
	final ShareDataActivity activity;
	
	public ShareViewCallback(ShareDataActivity paramShareDataActivity)
	{
		this.activity = paramShareDataActivity;
	}
	
	/**
	 * The reason is ignored.
	 */
	@Override
	public void onRecordingFailed(int reason) {}
	
	@Override
	public void onRecordingStarted()
	{
		// While recording, the voice button shows the release prompt and sending is disabled.
		Button localButton1 = (Button) this.activity.findViewById(R.id.Button_Voice_Input);
		localButton1.setBackgroundResource(R.drawable.tape_btn_push);
		localButton1.setText(this.activity.getString(R.string.release_over));
		Button localButton2 = (Button) this.activity.findViewById(R.id.Button_SelectFriendAndSend);
		localButton2.setEnabled(false);
		// Page 1 keeps its shake state. Any other page turns shake off and refreshes.
		if (1 != ShareDataActivity.getFromWhichPage(this.activity))
		{
			this.activity.setShakeEnabled(false);
			AppUtils.refreshActivityState(this.activity);
		}
	}
	
	@Override
	public void onPanelDismissed()
	{
		ShareDataActivity.invokeResetVoiceInputMode(this.activity);
	}
	
	@Override
	public void onRecordingQueued(boolean showWarning)
	{
		// Mirrors onRecordingStarted: other pages re-enable shake, and every page resets voice
		// input.
		if (1 != ShareDataActivity.getFromWhichPage(this.activity))
		{
			this.activity.setShakeEnabled(true);
			AppUtils.refreshActivityState(this.activity);
		}
		ShareDataActivity.invokeResetVoiceInputMode(this.activity);
	}
}
