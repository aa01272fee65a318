/*
 * Callback told when a HuanHuanPicker's value changes, with the old and new values.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;

public interface PickerListener {
	
	public void onValueChanged(HuanHuanPicker picker,
			int oldValue, int newValue);
}
