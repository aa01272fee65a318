/*
 * Chains the renderer's animations. When this rotation ends, the renderer's current animation
 * starts on the full-screen card image with the reset listener attached. If an animation delay is
 * set, the assistant image also rotates from -90 to 0 degrees over that delay, pivoting on its
 * top-left corner by default.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.CardTempateImageView;

class CardRotateAnimationListener implements Animation.AnimationListener {
	final CardRenderer owner;

	CardRotateAnimationListener(final CardRenderer self) {
		owner = self;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// With no full-screen view, the chain stops here and no further animation starts.
		if (owner.fullScreenView != null) {

			owner.currentAnimation.setAnimationListener(owner.resetAnimationListener);

			CardTempateImageView mycard = (CardTempateImageView) owner.fullScreenView
					.findViewById(R.id.ImageView_Mycard_FullScreen);
			mycard.startAnimation(owner.currentAnimation);

			// animationDelay is used as the rotation's duration in milliseconds. Zero or a
			// negative value skips the assistant rotation entirely.
			if (owner.animationDelay > 0) {
				View asis = owner.fullScreenView
						.findViewById(R.id.ImageView_Mycard_FullScreen_Asisannt);

				RotateAnimation rotateAnimation = new RotateAnimation(
						-90, 0);
				rotateAnimation.setDuration(owner.animationDelay);
				rotateAnimation.setFillAfter(true);
				asis.startAnimation(rotateAnimation);
			}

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
