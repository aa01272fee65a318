/*
 * Hides the invite description panel and the dialog background button of the activity reached
 * through the listener's controller.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.R;
import android.view.View;

class HideInviteDescriptionRunnable
    implements Runnable
{

    final InviteAnimationListener target;

    HideInviteDescriptionRunnable(final InviteAnimationListener animationlistener)
    {
        target = animationlistener;
    }

    public void run()
    {
        // INVISIBLE keeps both views' layout space, so neighbouring views do not shift when these
        // disappear.
        target.controller.activity.findViewById(R.id.RelativeLayout_Invite_Description).setVisibility(View.INVISIBLE);
        target.controller.activity.findViewById(R.id.ImageButton_Invite_Dlg_Bg).setVisibility(View.INVISIBLE);
    }
}
