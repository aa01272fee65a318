/*
 * When the controller's animation ends, posts FocusDescriptionInputRunnable to the invite
 * description layout, so that step runs on the UI thread after the animation is over.
 */
package unnamed;

import android.view.animation.Animation;

import com.valronia.huanhuan.android.activity.R;

class DescriptionAnimationListener implements Animation.AnimationListener {
    final InviteDialogController controller;

    DescriptionAnimationListener(InviteDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no activity there is no view to post to, so the end of the animation is ignored.
        if (controller.activity != null) {
            controller.activity.findViewById(R.id.RelativeLayout_Invite_Description).post(
                    new FocusDescriptionInputRunnable(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
