/*
 * Callback that receives a NumberPicker's old and new values after a change.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.NumberPicker;

public abstract interface OnNumberChangeListener {
  public abstract void onValueChange(NumberPicker picker, int oldValue, int newValue);
}
