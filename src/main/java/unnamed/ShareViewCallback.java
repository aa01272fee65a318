package unnamed;

import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

/**
 * Switches the voice input controls as the connection state changes.
 */
public class ShareViewCallback implements ConnectionListener2
{
	final ShareDataActivity activity;
	
	public ShareViewCallback(ShareDataActivity paramShareDataActivity)
	{
		this.activity = paramShareDataActivity;
	}
	
	/**
	 * Status codes are ignored.
	 */
	@Override
	public void onStatus(int paramInt) {}
	
	@Override
	public void onConnected()
	{
		// On connect, the voice button shows the release prompt and sending is disabled.
		Button localButton1 = (Button) this.activity.findViewById(R.id.Button_Voice_Input);
		localButton1.setBackgroundResource(R.drawable.tape_btn_push);
		localButton1.setText(this.activity.getString(R.string.release_over));
		Button localButton2 = (Button) this.activity.findViewById(R.id.Button_SelectFriendAndSend);
		localButton2.setEnabled(false);
		// Page 1 keeps its network state. Any other page turns networking off and refreshes.
		if (1 != ShareDataActivity.getFromWhichPage(this.activity))
		{
			this.activity.setShakeEnabled(false);
			AppUtils.refreshActivityState(this.activity);
		}
	}
	
	@Override
	public void onDisconnected()
	{
		ShareDataActivity.invokeResetVoiceInputMode(this.activity);
	}
	
	@Override
	public void onNetworkChanged(boolean paramBoolean)
	{
		// Mirrors onConnected: other pages re-enable networking, and every page resets voice
		// input.
		if (1 != ShareDataActivity.getFromWhichPage(this.activity))
		{
			this.activity.setShakeEnabled(true);
			AppUtils.refreshActivityState(this.activity);
		}
		ShareDataActivity.invokeResetVoiceInputMode(this.activity);
	}
}
