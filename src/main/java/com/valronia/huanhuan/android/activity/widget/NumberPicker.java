package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valronia.huanhuan.android.activity.R;

import unnamed.ItemLabelProvider;
import unnamed.NumberPickerClickListener;
import unnamed.NumberPickerFocusListener;
import unnamed.NumberPickerKeyListener;
import unnamed.NumberPickerLongClickListener;
import unnamed.NumberPickerRepeater;
import unnamed.OnNumberChangeListener;
import unnamed.TwoDigitFormatter;

/**
 * A number field between an increment and a decrement button. A click steps by one, a long press
 * repeats the step every speed ms until the button is released, and typed input is checked when
 * the field loses focus. Values wrap around at both ends of the range.
 */
public class NumberPicker extends LinearLayout {
	public static final ItemLabelProvider TWO_DIGIT_FORMATTER = new TwoDigitFormatter();

	private static final char[] DIGIT_CHARACTERS = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
	};

	private final Handler repeatHandler = new Handler();
	private final Runnable repeater = new NumberPickerRepeater(this);
	private final EditText inputText;
	private final InputFilter numberFilter = new NumberPickerKeyListener(this, null);
	private final NumberPickerButton incrementButton;
	private final NumberPickerButton decrementButton;
	private String[] displayedValues;
	private int start;
	private int end;
	private int current;
	private int previous;
	private OnNumberChangeListener listener;
	private ItemLabelProvider formatter;
	private long speed = 300;
	private boolean incrementing;
	private boolean decrementing;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		View.OnClickListener clickListener = new NumberPickerClickListener(this);
		View.OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);

		incrementButton = (NumberPickerButton) findViewById(R.id.increment);
		incrementButton.setOnClickListener(clickListener);
		incrementButton.setOnLongClickListener(longClickListener);
		incrementButton.setPicker(this);

		decrementButton = (NumberPickerButton) findViewById(R.id.decrement);
		decrementButton.setOnClickListener(clickListener);
		decrementButton.setOnLongClickListener(longClickListener);
		decrementButton.setPicker(this);

		inputText = (EditText) findViewById(R.id.numberpicker_input);
		inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
		inputText.setFilters(new InputFilter[] { numberFilter });

		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
		inputText.setEnabled(enabled);
	}

	public void setOnChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	public void setFormatter(ItemLabelProvider formatter) {
		this.formatter = formatter;
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);
	}

	/**
	 * displayedValues, when given, holds one label per value from start to end.
	 */
	public void setRange(int start, int end, String[] displayedValues) {
		this.displayedValues = displayedValues;
		this.start = start;
		this.end = end;
		current = start;
		// Digits only, unless the values are shown as labels (e.g. month names).
		inputText.setFilters(displayedValues == null
				? new InputFilter[] { numberFilter } : new InputFilter[0]);
		updateView();
	}

	/**
	 * A value outside the range is moved to the nearest end.
	 */
	public void setCurrent(int current) {
		this.current = Math.max(start, Math.min(end, current));
		updateView();
	}

	/**
	 * Delay between two steps of a long press, in ms.
	 */
	public void setSpeed(long speed) {
		this.speed = speed;
	}

	/**
	 * Steps to the value, wrapping past either end, and tells the listener.
	 */
	public void changeCurrent(int value) {
		if (value > end) {
			value = start;
		} else if (value < start) {
			value = end;
		}
		previous = current;
		current = value;
		notifyChange();
		updateView();
	}

	/**
	 * Called by the increment button when it is released: ends a long-press repeat.
	 */
	public void stopIncrementing() {
		incrementing = false;
	}

	/**
	 * Called by the decrement button when it is released: ends a long-press repeat.
	 */
	public void stopDecrementing() {
		decrementing = false;
	}

	private void notifyChange() {
		if (listener != null) {
			listener.onValueChange(this, previous, current);
		}
	}

	private String formatNumber(int value) {
		if (displayedValues != null) {
			return displayedValues[value - start];
		}
		return formatter != null ? formatter.getLabel(value) : String.valueOf(value);
	}

	private void updateView() {
		inputText.setText(formatNumber(current));
		inputText.setSelection(inputText.getText().length());
	}

	/**
	 * Takes the typed text as the new value when it is inside the range; the field then shows the
	 * current value again.
	 */
	private void validateCurrentView(CharSequence text) {
		String str = String.valueOf(text);
		if (str.length() > 0) {
			int value = parseValue(str);
			if (value >= start && value <= end && current != value) {
				previous = current;
				current = value;
				notifyChange();
			}
		}
		updateView();
	}

	/**
	 * Reads a label (for displayed values) or a number; text that is neither gives start.
	 */
	private int parseValue(String str) {
		if (displayedValues != null) {
			for (int i = 0; i < displayedValues.length; i++) {
				if (displayedValues[i].equalsIgnoreCase(str)) {
					return start + i;
				}
			}
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return start;
		}
	}

	// Accessors used by the NumberPicker helpers in unnamed

	public static boolean isIncrementing(NumberPicker picker) {
		return picker.incrementing;
	}

	public static boolean isDecrementing(NumberPicker picker) {
		return picker.decrementing;
	}

	public static void setIncrementing(NumberPicker picker, boolean incrementing) {
		picker.incrementing = incrementing;
	}

	public static void setDecrementing(NumberPicker picker, boolean decrementing) {
		picker.decrementing = decrementing;
	}

	public static int getCurrent(NumberPicker picker) {
		return picker.current;
	}

	public static long getSpeed(NumberPicker picker) {
		return picker.speed;
	}

	public static Handler getRepeatHandler(NumberPicker picker) {
		return picker.repeatHandler;
	}

	public static Runnable getRepeater(NumberPicker picker) {
		return picker.repeater;
	}

	public static EditText getInputText(NumberPicker picker) {
		return picker.inputText;
	}

	public static void validateInput(NumberPicker picker, View view) {
		picker.validateCurrentView(((EditText) view).getText());
	}

	public static char[] getDigitChars() {
		return DIGIT_CHARACTERS;
	}

	public static int parseValue(NumberPicker picker, String text) {
		return picker.parseValue(text);
	}

	public static int getMaxValue(NumberPicker picker) {
		return picker.end;
	}
}
