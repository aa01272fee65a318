/*
 * Dialog click listener for the profile editor whose onClick does nothing; the stored activity is
 * never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class NoOpDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final EditMyInfoActivity activity;

    public NoOpDialogClickListener(final EditMyInfoActivity e)
    {
        activity = e;
    }

    public void onClick(final DialogInterface dialoginterface, final int i)
    {
    }
}
