/*
 * Implements PickerListener with an empty onValueChanged, so value changes delivered to it have no
 * effect.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;

public final class NoOpPickerListener implements PickerListener {

    /**
     * No-op
     */
	@Override
	public void onValueChanged(HuanHuanPicker view, int oldValue, int newValue) {
		
	}

}
