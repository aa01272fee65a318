/*
 * Applies the details screen's UI messages, and ignores every message while the activity has no
 * proximity listener. Message 1 shows the panel. Message 2 shows the screen cover view for
 * MODE_IN_CALL and hides it otherwise. It also switches the audio mode to arg1, unless the saved
 * audio preference is 2 or the mode already matches.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;

public class ScreenModeHandler extends Handler {
	final DetailsActivity activity;

	public ScreenModeHandler(DetailsActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		SensorEventListener proximityListener = DetailsActivity.getProximityListener(activity);
		if (proximityListener == null) {
			return;
		}
		switch (msg.what) {
			case 1:
				activity.setPanelVisible(true);
				break;
	
			case 2:
				AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				
				View screenBg = activity.findViewById(R.id.ImageButton_Screen_Bg);
				if (msg.arg1 == AudioManager.MODE_IN_CALL) {
					screenBg.setVisibility(View.VISIBLE);
				} else {
					screenBg.setVisibility(View.INVISIBLE);
				}
				int mode = PreferenceUtil.getAudioMode(activity.getApplicationContext());
				if (mode != 2) {
					if (audioManager.getMode() != msg.arg1)
						audioManager.setMode(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
}
