/*
 * Repeating step for a held picker button. Each run moves the value one step in the flagged
 * direction and reposts itself after the picker's speed delay.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class NumberPickerRepeater implements Runnable
{
    final NumberPicker picker;

    public NumberPickerRepeater(NumberPicker paramNumberPicker) {
        this.picker = paramNumberPicker;
    }

    @Override
    public void run() {
        // Increment wins if both flags are set. With neither set, the runnable does not repost,
        // which ends the loop.
        if (NumberPicker.isIncrementing(this.picker)) {
            this.picker.changeCurrent(NumberPicker.getCurrent(this.picker) + 1);
            NumberPicker.getRepeatHandler(this.picker).postDelayed(this, NumberPicker.getSpeed(this.picker));
        } else if (NumberPicker.isDecrementing(this.picker)) {
            this.picker.changeCurrent(NumberPicker.getCurrent(this.picker) - 1);
            NumberPicker.getRepeatHandler(this.picker).postDelayed(this, NumberPicker.getSpeed(this.picker));
        }
    }
}
