/*
 * Touch filter for the receive-time settings list that maps each touch point to a row position;
 * returning true consumes the event so the list does not handle it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

public class TimeSlotTouchListener
  implements View.OnTouchListener
{
  final ReceiveMessageTimeSlotSettingActivity activity;
  
  public TimeSlotTouchListener(ReceiveMessageTimeSlotSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int x = (int)event.getX();
    int y = (int)event.getY();
    // pointToPosition returns -1, AdapterView.INVALID_POSITION, for a point outside every row, so
    // such touches pass through.
    int position = ReceiveMessageTimeSlotSettingActivity.getTimeSlotList(activity).pointToPosition(x, y);
    // Swallow touches on the time rows while the first option is switched on
    return (ReceiveMessageTimeSlotSettingActivity.isReceiveEnabled(activity)) && (position > 0);
  }
}
