/*
 * Stores the picked hour and fires the time-changed notification. Unlike the minute listener, it
 * does not update the day range or refresh the spinners.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class HourPickerListener
  implements OnNumberChangeListener
{

	final HuanHuanPicker picker;
	public HourPickerListener(HuanHuanPicker picker)
	{
		this.picker = picker;
	}
	
	@Override
	public void onValueChange(NumberPicker numberpicker, int oldValue,int newValue)
	{
		HuanHuanPicker.setHour(picker, newValue);
		HuanHuanPicker.notifyTimeChanged(picker);
	}

}
