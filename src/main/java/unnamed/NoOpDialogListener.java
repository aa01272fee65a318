/*
 * A dialog button listener whose click does nothing; it can be built for either of two activities
 * and keeps the one given, so a button can be wired without any action of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.ReceiveMessageTimeSlotSettingActivity;

public class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  
  public NoOpDialogListener(ReceiveMessageTimeSlotSettingActivity activity)
  {
    this.activity = activity;
  }

   public NoOpDialogListener(MainTabActivity activity) {
      this.activity = activity;
   }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
