/*
 * Digit-only key listener for NumberPicker that rejects edits whose result would exceed the
 * picker's maximum. filter runs the digit filter, splices the accepted text into the current
 * contents and parses the whole string through the picker. An empty result is allowed, and a value
 * above the maximum drops the input.
 */
package unnamed;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public class NumberPickerKeyListener extends NumberKeyListener {

	final NumberPicker numberPicker;
	
    private NumberPickerKeyListener(NumberPicker picker) {
    	this.numberPicker = picker;
	}

    public NumberPickerKeyListener(NumberPicker picker, NumberPickerAccess access) {
    	// The second argument is not used.
    	this(picker);
    }

    @Override
    protected char[] getAcceptedChars() {
        return NumberPicker.getDigitChars();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // A null from the parent filter means the source is accepted unchanged, so the original
        // span is used.
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }

        // For example, with field text "12", typing "3" at the end and a maximum of 100, the
        // result is "123". That parses above 100, so "" is returned and the keystroke is
        // discarded.
        String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());

        if ("".equals(result)) {
            return result;
        }
        int val = NumberPicker.parseValue(numberPicker, result);
        if (val > NumberPicker.getMaxValue(numberPicker)) {
            return "";
        } else {
            return filtered;
        }
    }
    
}
