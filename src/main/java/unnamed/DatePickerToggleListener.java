/*
 * Keeps the date picker enabled only while the linked compound button is unchecked, so checking it
 * stops the date from being changed.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.DatePicker;

import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class DatePickerToggleListener implements CompoundButton.OnCheckedChangeListener {

	final EditTelcharActivity activity;
	final DatePicker picker;

	public DatePickerToggleListener(
			EditTelcharActivity _activity, DatePicker _picker) {
		activity = _activity;
		picker = _picker;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			picker.setEnabled(false);
		} else {
			picker.setEnabled(true);
		}
	}
}
