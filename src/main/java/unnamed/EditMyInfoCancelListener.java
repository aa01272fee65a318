/*
 * Cancelling the dialog tells the GlobalManager singleton to cancel the profile upload, doing
 * nothing when getInstance returns null.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class EditMyInfoCancelListener
  implements DialogInterface.OnCancelListener
{
  final EditMyInfoActivity activity;
  
  public EditMyInfoCancelListener(EditMyInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    GlobalManager manager = GlobalManager.getInstance();
    if (manager != null) {
      manager.cancelProfileUpload();
    }
  }
}
