/*
 * Submits the edited profile when its dialog button is clicked, whatever button index arrives. It
 * uses the same call as the editor's save button and does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class SaveDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final EditMyInfoActivity activity;

    public SaveDialogClickListener(final EditMyInfoActivity e)
    {
        activity = e;
    }

    public void onClick(final DialogInterface dialoginterface, final int i)
    {
        EditMyInfoActivity.invokeSubmitProfile(activity);
    }
}
