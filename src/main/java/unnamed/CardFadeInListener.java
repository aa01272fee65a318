/*
 * Listens to the card renderer's fade-in animation. While it runs, dismissing is blocked and the
 * source view is hidden. When it ends, dismissing is allowed again, the host activity is notified,
 * the full-screen background fades in and the full-screen window flag is set.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valronia.huanhuan.android.activity.R;

class CardFadeInListener implements Animation.AnimationListener {
	final CardRenderer owner;

	CardFadeInListener(CardRenderer self) {
		owner = self;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dismissEnabled = true;
		owner.notifyHostActivity(true);
		Animation af = AnimationUtils.loadAnimation(owner.context,
				R.anim.alpha0to1);
		// The fixed 300 ms overrides whatever duration the alpha0to1 resource declares.
		af.setDuration(300);
		owner.fullScreenBackground.setAnimation(af);
		owner.fullScreenBackground.setVisibility(View.VISIBLE);

		owner.setFullScreenWindowFlag(true);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.dismissEnabled = false;
		owner.sourceView.setVisibility(View.INVISIBLE);


	}

}
