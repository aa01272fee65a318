/*
 * Stores the picked day and fires the time-changed notification. It does not recompute the day
 * range or refresh the spinners.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class DayPickerListener
  implements OnNumberChangeListener
{

	final HuanHuanPicker picker;
	public DayPickerListener(HuanHuanPicker picker)
	{
		this.picker = picker;
	}
	
@Override
public void onValueChange(NumberPicker numberpicker, int oldValue, int newValue)
{
	HuanHuanPicker.setDay(picker, newValue);
	HuanHuanPicker.notifyTimeChanged(picker);
}
}
