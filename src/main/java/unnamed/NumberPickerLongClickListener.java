/*
 * Starts auto-repeat on a long press of the picker's increment or decrement button. It clears the
 * input's focus, sets the matching direction flag and posts the picker's repeater to its handler.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class NumberPickerLongClickListener implements View.OnLongClickListener
{
    final NumberPicker picker;

    public NumberPickerLongClickListener(NumberPicker paramNumberPicker) {
        this.picker = paramNumberPicker;
    }

    @Override
    public boolean onLongClick(View paramView) {
        NumberPicker.getInputText(this.picker).clearFocus();
        if (R.id.increment == paramView.getId()) {
            NumberPicker.setIncrementing(this.picker, true);
            NumberPicker.getRepeatHandler(this.picker).post(NumberPicker.getRepeater(this.picker));
        } else if (R.id.decrement == paramView.getId()) {
            NumberPicker.setDecrementing(this.picker, true);
            NumberPicker.getRepeatHandler(this.picker).post(NumberPicker.getRepeater(this.picker));
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
