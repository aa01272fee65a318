/*
 * Handles taps on a NumberPicker's buttons. It first passes the input text to validateInput and
 * moves focus to the input field. It then steps the current value up or down by one, depending on
 * which button was tapped.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class NumberPickerClickListener implements View.OnClickListener
{
    final NumberPicker picker;

    public NumberPickerClickListener(NumberPicker paramNumberPicker) {
        this.picker = paramNumberPicker;
    }

    @Override
    public void onClick(View paramView) {
        NumberPicker.validateInput(this.picker, NumberPicker.getInputText(this.picker));
        if (!NumberPicker.getInputText(this.picker).hasFocus()) {
            NumberPicker.getInputText(this.picker).requestFocus();
        }
        // A view with neither id gets only the validation and the focus change.
        if (R.id.increment == paramView.getId())
            this.picker.changeCurrent(NumberPicker.getCurrent(this.picker) + 1);
        else if (R.id.decrement == paramView.getId())
            this.picker.changeCurrent(NumberPicker.getCurrent(this.picker) - 1);
    }
}
