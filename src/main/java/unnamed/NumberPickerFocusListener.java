/*
 * Passes the view to the picker's validateInput when the view loses focus; gaining focus does
 * nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class NumberPickerFocusListener implements View.OnFocusChangeListener
{
    final NumberPicker picker;

    public NumberPickerFocusListener(NumberPicker paramNumberPicker) {
        this.picker = paramNumberPicker;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        if (!paramBoolean) NumberPicker.validateInput(this.picker, paramView);
    }
}
