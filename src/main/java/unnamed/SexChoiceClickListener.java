/*
 * Applies the gender chosen in a single-choice dialog when its button is clicked. If a profile is
 * loaded and the choice differs from the stored gender, the gender is saved into the profile, the
 * gender row text is refreshed and saving is enabled.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class SexChoiceClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final EditMyInfoActivity activity;
    final ChoiceClickListener selection;

    public SexChoiceClickListener(final EditMyInfoActivity e, final ChoiceClickListener _selection)
    {
        activity = e;
        selection = _selection;
    }

    public void onClick(final DialogInterface dialoginterface, final int i)
    {
        // i is the pressed button, not the list item, so the chosen index is read from the paired
        // selection listener.
        final int j = selection.getWhich();
        // Re-choosing the current gender, or having no profile, changes nothing, so the save
        // button stays as it was.
        if (EditMyInfoActivity.getMyInfo(activity) == null || EditMyInfoActivity.getMyInfo(activity).getGender() == j)
        {
            return;
        } else
        {
            EditMyInfoActivity.getMyInfo(activity).setGender(j);
            final EditMyInfoActivity editmyinfoactivity = activity;
            final int k = R.id.MyInfoRelativeLayout_Myinfo_Sex;
            final android.view.View.OnClickListener onclicklistener = activity.clickListener;
            MyInfoHelper.setRowValue(editmyinfoactivity, k, MyInfoHelper.getSexText(activity, EditMyInfoActivity.getMyInfo(activity).getGender()), onclicklistener);
            EditMyInfoActivity.invokeSetSaveEnabled(activity, true);
            return;
        }
    }
}
