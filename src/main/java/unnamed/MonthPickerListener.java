package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class MonthPickerListener
  implements OnNumberChangeListener
{

	final HuanHuanPicker picker;
	public MonthPickerListener(HuanHuanPicker picker)
	{
		this.picker = picker;
	}
	
@Override
public void onValueChange(NumberPicker numberpicker, int oldValue, int newValue)
{
	// The picker shows 1 to 12 and the month is stored zero-based. Like the year listener, it
	// then recomputes the day range before notifying and refreshing the spinners.
	HuanHuanPicker.setMonth(picker, newValue - 1);
	HuanHuanPicker.updateDayRange(picker);
	HuanHuanPicker.notifyDateChanged(picker);
	HuanHuanPicker.updateSpinners(picker);
}
}
