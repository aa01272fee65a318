package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

/**
 * Click handler that does nothing; any closing of the dialog comes from the dialog itself.
 */
public class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final ReceiveMessageTimeSlotSettingActivity activity;
  
  public NoOpDialogListener(ReceiveMessageTimeSlotSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
