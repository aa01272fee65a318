/*
 * Handles the confirm button of a date dialog in EditTelcharActivity by writing the picked date
 * into a start or end time field. A checked checkBox short-circuits this and puts the "now" string
 * in the end field. Otherwise pickerType 1 targets the start field and any other value targets the
 * end field. The date is refused with a toast when isDateLater reports it out of order against the
 * other field, if that field is non-empty. Accepted dates are shown underlined via Html.fromHtml.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class DateSetListener implements DialogInterface.OnClickListener
{
  final EditTelcharActivity activity;
  final CheckBox checkBox;
  final TextView endTimeView;
  final DatePicker datePicker;
  final int pickerType;
  final TextView startTimeView;

  public DateSetListener(EditTelcharActivity activity, CheckBox checkBox, TextView endTimeView, DatePicker datePicker, int pickerType, TextView startTimeView)
  {
    this.activity = activity;
    this.checkBox = checkBox;
    this.endTimeView = endTimeView;
    this.datePicker = datePicker;
    this.pickerType = pickerType;
    this.startTimeView = startTimeView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.checkBox.isChecked())
      this.endTimeView.setText(R.string.now);
    else
    {
      // The picker's month is passed as DatePicker returns it, which is zero-based.
      String str = AppUtils.formatDate(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
      // A date that isDateLater rejects against an empty string is refused before either field is
      // touched.
      if (EditTelcharActivity.isDateLater(activity, str, ""))
        Toast.makeText(this.activity, R.string.time_err, 1000).show();
      else if (this.pickerType == 1)
      {
        String endTime = this.endTimeView.getText().toString().trim();
        if ((!TextUtils.isEmpty(endTime)) && (EditTelcharActivity.isDateLater(this.activity, str, endTime)))
          Toast.makeText(this.activity, R.string.start_time_err, 1000).show();
        else{
        	this.startTimeView.setText(Html.fromHtml("<u>"+str+"</u>"));
        }
      }
      else
      {
        String startTime = this.startTimeView.getText().toString().trim();
        // For the end field the picked date is the second argument to isDateLater, the reverse of
        // the start-field check above.
        if ((!TextUtils.isEmpty(startTime)) && (EditTelcharActivity.isDateLater(this.activity, startTime, str))){
          Toast.makeText(this.activity, R.string.end_time_err, 1000).show();
        }
        else{
        	this.endTimeView.setText(Html.fromHtml("<u>"+str+"</u>"));
        }
      }
    }
  }
}
