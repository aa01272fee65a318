/*
 * Resumes the card screen once its card-area animation ends. It clears the animation from the card
 * area, turns touch input back on and moves to the details view through the activity's static
 * helper. Start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;

public class CardAnimationListener implements Animation.AnimationListener {
	final MycardActivity activity;

	public CardAnimationListener(MycardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View panelAt = activity.findViewById(R.id.RelativeLayout_CardArea);
		panelAt.clearAnimation();
		activity.setTouchEnabled(true);
		MycardActivity.goToDetailsOf(activity);
	}

	public void onAnimationRepeat(Animation animation){}

	public void onAnimationStart(Animation animation){}
}
