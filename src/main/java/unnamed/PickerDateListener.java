/*
 * Callback for a date chosen on a HuanHuanPicker, given as year, month and day.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;

public abstract interface PickerDateListener
{
  public abstract void onDatePicked(HuanHuanPicker picker, int year, int month, int dayOfMonth);
}
