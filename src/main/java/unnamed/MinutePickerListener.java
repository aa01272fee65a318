/*
 * Stores the picked minute, then recomputes the day range, fires the date-changed notification and
 * refreshes the spinners. The day and hour listeners fire time-changed instead.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class MinutePickerListener
  implements OnNumberChangeListener
{

	final HuanHuanPicker picker;
	public MinutePickerListener(HuanHuanPicker picker)
	{
		this.picker = picker;
	}
	
@Override
public void onValueChange(NumberPicker numberpicker, int oldValue, int newValue){
	HuanHuanPicker.setMinute(picker, newValue);
	HuanHuanPicker.updateDayRange(picker);
	HuanHuanPicker.notifyDateChanged(picker);
	HuanHuanPicker.updateSpinners(picker);
}

}
