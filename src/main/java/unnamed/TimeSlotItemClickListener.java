/*
 * Handles taps on the three rows of the receive-time settings list: row 0 toggles the receive flag
 * and refreshes the list, while rows 1 and 2 open a time picker for the start or the end time,
 * passing type 0 or 1.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

public class TimeSlotItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ReceiveMessageTimeSlotSettingActivity activity;
  
  public TimeSlotItemClickListener(ReceiveMessageTimeSlotSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0:
      ReceiveMessageTimeSlotSettingActivity.setReceiveEnabled(activity, !ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(activity));
      ReceiveMessageTimeSlotSettingActivity.getAdapter(activity).notifyDataSetChanged();
      break;
    case 1:
      // The pickers open only while the flag is off; when it is on, taps on rows 1 and 2 do
      // nothing, and TimeSlotTouchListener consumes those touches as well.
      if (!ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(activity)) {
        ReceiveMessageTimeSlotSettingActivity.showTimePickerOf(activity, ReceiveMessageTimeSlotSettingActivity.getStartTime(activity), 0);
      }
      break;
    case 2:
      if (!ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(activity)) {
        ReceiveMessageTimeSlotSettingActivity.showTimePickerOf(activity, ReceiveMessageTimeSlotSettingActivity.getEndTime(activity), 1);
      }
      break;
    default:
      break;
    }
  }
}
