/*
 * Hides the contact hint layout when the animation ends, looked up through the player's activity,
 * and does nothing if the activity or view is missing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.valronia.huanhuan.android.activity.R;

class HintAnimationListener implements Animation.AnimationListener {
	final AudioPlayer player;
	
	HintAnimationListener(AudioPlayer audioPlayer) {
		player = audioPlayer;
	}
	
	public void onAnimationEnd(Animation animation) {
		if (player.activity != null) {
			View view = player.activity.findViewById(R.id.RelativeLayout_Contact_Hint);
			if (view != null)
				view.setVisibility(View.INVISIBLE);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
	
}
