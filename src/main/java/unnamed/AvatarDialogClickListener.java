/*
 * Handles the choice made in the avatar options dialog of the profile editor. Index 0 opens the
 * camera, 1 starts an image crop and 2 clears the avatar, and the dialog is dismissed afterwards
 * whichever index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class AvatarDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final EditMyInfoActivity activity;

    public AvatarDialogClickListener(final EditMyInfoActivity e)
    {
        activity = e;
    }

    public void onClick(final DialogInterface dialoginterface, final int i)
    {
        switch (i)
        {
        default:
            break;

        case 0: // '\0'
            AppUtils.startCamera(activity);
            break;

        case 1: // '\001'
            if (EditMyInfoActivity.getAvatarView(activity) != null)
            {
                // The crop is requested at 160 by 160, and only when the activity's avatar view
                // exists.
                AppUtils.startImageCrop(activity, 160, 160);
            }
            break;

        case 2: // '\002'
            // Clearing counts as a profile change, so the view is redrawn and saving is enabled.
            EditMyInfoActivity.getMyInfo(activity).setAvatar(null);
            EditMyInfoActivity.refreshAvatarView(activity);
            EditMyInfoActivity.invokeSetSaveEnabled(activity, true);
            break;
        }
        dialoginterface.dismiss();
    }
}
