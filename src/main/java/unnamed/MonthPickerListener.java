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
	// The picker shows 1 to 12 and the month is stored zero-based. Unlike the year listener, it
	// does not recompute the day range.
	HuanHuanPicker.setMonth(picker, newValue - 1);
	HuanHuanPicker.notifyDateChanged(picker);
}
}
