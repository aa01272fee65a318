package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class YearPickerListener
  implements OnNumberChangeListener
{

	final HuanHuanPicker picker;
	public YearPickerListener(HuanHuanPicker picker)
	{
		this.picker = picker;
	}
	
@Override
public void onValueChange(NumberPicker numberpicker, int oldValue, int newValue)
{
	// Stores the picked year. It then recomputes the day range before notifying and refreshing
	// the spinners.
	HuanHuanPicker.setYear(picker, newValue);
	HuanHuanPicker.updateDayRange(picker);
	HuanHuanPicker.notifyDateChanged(picker);
	HuanHuanPicker.updateSpinners(picker);
}

}
