/*
 * When the animation ends, posts a FocusContentInputRunnable built from this listener onto the
 * activity's title text view, if that view exists. Start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

public class MapAnimationListener implements Animation.AnimationListener {
	final MapViewActivity activity;
	
	public MapAnimationListener(final MapViewActivity paramMapViewActivity) {
		activity = paramMapViewActivity;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		if (MapViewActivity.getTitleText(activity) != null) {
			MapViewActivity.getTitleText(activity).post(new FocusContentInputRunnable(this));
		}	
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {

	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {

	}
	
}
