/*
 * Dispatches clicks on ShareDataActivity's buttons by view id, reading and changing the activity's
 * state through its static accessors. The add-photo and camera buttons branch on the share type:
 * type 2 leads to the camera or a gallery pick, type 3 to a selection or voice recording. The send
 * buttons either share to the chosen friend directly or open the friend picker. The combined send
 * button first ends any recording and requires content in the share panel.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

public class ShareClickListener implements View.OnClickListener
{
	final ShareDataActivity activity;
	
	public ShareClickListener(ShareDataActivity paramShareDataActivity)
	{
		this.activity = paramShareDataActivity;
	}
	
	@Override
	public void onClick(View paramView)
	{
		switch (paramView.getId())
		{
			default:
				break;
			case R.id.Button_Add_Photo:
				switch (ShareDataActivity.getShareType(this.activity))
				{
					case 2:
						// Pic type 2 starts the camera, which first needs external storage
						// mounted; any other pic type opens a gallery pick.
						if (ShareDataActivity.getPicType(this.activity) == 2)
						{
							if (!AppUtils.isExternalStorageMounted()) {
								Toast.makeText(this.activity, this.activity.getString(R.string.no_sdcard), 1000).show();
							} else {
								AppUtils.startCamera(this.activity);
							}
						}
						else {
							AppUtils.startGalleryPick(this.activity, 1);
						}
						break;
					case 3:
						AppUtils.startSelection(this.activity, 2);
						break;
					default:
						break;
				}
				break;
			case R.id.ImageButton_Camera_Select:
				// The storage check runs before the share type is read, so voice recording is
				// refused too when no external storage is mounted.
				if (!AppUtils.isExternalStorageMounted())
				{
					Toast.makeText(this.activity, this.activity.getString(R.string.no_sdcard), 1000).show();
				}
				else
				{
					switch (ShareDataActivity.getShareType(this.activity))
					{
						case 3:
						{
							// The voice recorder is created once, bound to the voice input button,
							// and reused on later taps.
							if (ShareDataActivity.getVoiceRecorder(this.activity) == null)
							{
								ShareDataActivity.setVoiceRecorder(this.activity, new TapeRecordController(this.activity, R.id.Button_Voice_Input));
								ShareDataActivity.getVoiceRecorder(this.activity).setListener(ShareDataActivity.getVoiceCallback(this.activity));
							}
							ShareDataActivity.invokeShowVoiceInputMode(this.activity);
							ShareDataActivity.setRecording(this.activity, true);
							break;
						}
						case 2:
							AppUtils.startCamera(this.activity);
							break;
						default:
							break;
					}
				}
				break;
			case R.id.Button_Add_Contact:
				AppUtils.startImagePicker(this.activity, 0);
				break;
			case R.id.Button_SendToFriend:
				// From page 1 the share goes straight out; other pages pick a friend first.
				if (1 == ShareDataActivity.getFromWhichPage(this.activity)) {
					ShareDataActivity.invokeShareToFriend(this.activity);
				} else {
					ShareDataActivity.invokeOpenFriendPicker(this.activity);
				}
				break;
			case R.id.Button_SelectFriendAndSend:
				if (ShareDataActivity.isRecording(this.activity))
				{
					ShareDataActivity.invokeResetVoiceInputMode(this.activity);
					ShareDataActivity.setRecording(this.activity, false);
				}
				// An empty share panel only shows a prompt. With content, a missing account name
				// opens the friend picker instead of sending.
				if (ShareDataActivity.getSharePanel(this.activity).getCount() <= 0)
				{
					Toast.makeText(this.activity, R.string.select_share_content, 1000).show();
				}
				else if (TextUtils.isEmpty(ShareDataActivity.getAccountName(this.activity)))
				{
					ShareDataActivity.invokeOpenFriendPicker(this.activity);
				}
				else
				{
					ShareDataActivity.invokeShareToFriend(this.activity);
					break;
				}
				break;
		}
	}
}
