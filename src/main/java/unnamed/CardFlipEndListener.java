/*
 * Blocks dismissing while the renderer's flip animation runs. At its end, dismissing is allowed
 * again and overlay dismissal is posted to the source view's message queue, so it runs after the
 * current callback returns.
 */
package unnamed;

import android.view.animation.Animation;

class CardFlipEndListener implements Animation.AnimationListener {
	final CardRenderer owner;

	CardFlipEndListener(CardRenderer self) {
		owner = self;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dismissEnabled = true;
		if (owner.sourceView != null) {
			owner.sourceView.post(new DismissOverlayRunnable(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.dismissEnabled = false;
	}


}
