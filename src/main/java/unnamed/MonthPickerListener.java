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
	// Stores the value unchanged and notifies. Unlike the year listener, it does not recompute the
	// day range.
	HuanHuanPicker.setMonth(picker, newValue);
	HuanHuanPicker.notifyDateChanged(picker);
}
}
