/*
 * Applies a date picked in the birthday picker. It stores year, month and day in the activity's
 * birthday array. When the formatted date differs from the profile's stored value, it writes the
 * date into the profile, refreshes the birthday row and enables saving.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class BirthdayDateSetListener
    implements DatePickerDialog.OnDateSetListener
{

    final EditMyInfoActivity activity;

    public BirthdayDateSetListener(final EditMyInfoActivity e)
    {
        activity = e;
    }

    public void onDateSet(final DatePicker datepicker, final int i, final int j, final int k)
    {
        // The array is updated even when no profile is loaded, so the next picker opens at this
        // date; the month is kept exactly as the picker reports it.
        EditMyInfoActivity.getBirthday(activity)[0] = i;
        EditMyInfoActivity.getBirthday(activity)[1] = j;
        EditMyInfoActivity.getBirthday(activity)[2] = k;
        final String dstr = AppUtils.formatDate(i, j, k);
        // Picking the date already stored leaves the profile and the save button untouched.
        if (EditMyInfoActivity.getMyInfo(activity) != null && !AppUtils.equalsNullSafe(dstr, EditMyInfoActivity.getMyInfo(activity).getBirthday()))
        {
            EditMyInfoActivity.getMyInfo(activity).setBirthday(dstr);
            final EditMyInfoActivity editmyinfoactivity = activity;
            final int l = R.id.MyInfoRelativeLayout_Myinfo_Birthday;
            final String s = EditMyInfoActivity.getMyInfo(activity).getBirthday();
            final android.view.View.OnClickListener onclicklistener = activity.clickListener;
            MyInfoHelper.setRowValue(editmyinfoactivity, l, s, onclicklistener);
            EditMyInfoActivity.invokeSetSaveEnabled(activity, true);
        }
    }
}
