/*
 * On the picker dialog's click, reads the chosen hour and minute and stores them as an "H-M"
 * string for the start (timeType 0) or the end (timeType 1) of the receive window, then refreshes
 * the list. A value that would not keep the start strictly before the end is refused with a toast;
 * the other bound is checked only when it is non-empty and splits into two parts.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

public class TimeSlotPickerDialogListener
  implements DialogInterface.OnClickListener
{
  final ReceiveMessageTimeSlotSettingActivity activity;
  final TimePicker picker;
  final int timeType;
  
  public TimeSlotPickerDialogListener(ReceiveMessageTimeSlotSettingActivity activity, TimePicker picker, int timeType)
  {
    this.activity = activity;
    this.picker = picker;
    this.timeType = timeType;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    int hour = picker.getCurrentHour();
    int currentMinute = picker.getCurrentMinute();
    View focused = picker.findFocus();
    int minute;
    // Use the minute still being typed into the picker's minute field
    if (focused instanceof EditText)
    {
      View parent = (View)focused.getParent();
      // The minute field is taken as the second child of the picker's first child, and the typed
      // text is used only when the focused EditText sits directly inside that view.
      ViewGroup spinners = (ViewGroup)picker.getChildAt(0);
      if (spinners != null)
      {
        View minuteSpinner = spinners.getChildAt(1);
        if ((parent != null) && (minuteSpinner != null) && (parent == minuteSpinner))
        {
          String text = ((EditText)focused).getText().toString();
          if (!AppUtils.isBlank(text))
          {
            // The typed text wins over the picker's value, e.g. the picker reports 15 but the
            // field holds 40, so minute becomes 40.
            minute = Integer.parseInt(text);
            if (currentMinute == minute) {
              minute = currentMinute;
            }
          }
          else
          {
            minute = currentMinute;
          }
        }
        else
        {
          minute = currentMinute;
        }
      }
      else
      {
        minute = currentMinute;
      }
    }
    else
    {
      minute = currentMinute;
    }
    if (timeType == 0)
    {
      if (!TextUtils.isEmpty(ReceiveMessageTimeSlotSettingActivity.getEndTime(activity)))
      {
        String[] parts = ReceiveMessageTimeSlotSettingActivity.getEndTime(activity).split("-");
        if (parts.length == 2)
        {
          int endHour = Integer.parseInt(parts[0]);
          int endMinute = Integer.parseInt(parts[1]);
          // Start must be strictly before end: with end "18-30", a start of 18:30 or 19:00 is
          // refused and 18:29 is accepted.
          if ((endHour < hour) || ((endHour == hour) && (endMinute <= minute)))
          {
            Toast.makeText(activity, R.string.input_error_start_time, 500).show();
            return;
          }
        }
      }
      // Stored without zero padding, e.g. 8:05 becomes "8-5", which the split on "-" reads back as
      // 8 and 5.
      ReceiveMessageTimeSlotSettingActivity.setStartTime(activity, hour + "-" + minute);
    }
    else if (timeType == 1)
    {
      if (!TextUtils.isEmpty(ReceiveMessageTimeSlotSettingActivity.getStartTime(activity)))
      {
        String[] parts = ReceiveMessageTimeSlotSettingActivity.getStartTime(activity).split("-");
        if (parts.length == 2)
        {
          int startHour = Integer.parseInt(parts[0]);
          int startMinute = Integer.parseInt(parts[1]);
          // Mirror of the start check: with start "9-0", an end of 9:00 or 8:45 is refused and
          // 9:01 is accepted.
          if ((startHour > hour) || ((startHour == hour) && (startMinute >= minute)))
          {
            Toast.makeText(activity, R.string.input_error_stop_time, 500).show();
            return;
          }
        }
      }
      ReceiveMessageTimeSlotSettingActivity.setEndTime(activity, hour + "-" + minute);
    }
    // Reached after a stored value; a refused value returns early and skips this refresh.
    ReceiveMessageTimeSlotSettingActivity.getAdapter(activity).notifyDataSetChanged();
  }
}
